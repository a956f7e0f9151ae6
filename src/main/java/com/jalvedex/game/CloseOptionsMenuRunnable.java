/*
 * Closes the options menu of CanvasActivity.instance, which must be set when run.
 */
package com.jalvedex.game;

class CloseOptionsMenuRunnable implements Runnable {
   final GameEngine gameEngine;
   
   CloseOptionsMenuRunnable(GameEngine engine) {
      this.gameEngine = engine;
   }
   @Override
   public void run() {
      CanvasActivity.instance.closeOptionsMenu();
   }
}
