/*
 * Finishes the engine's context only when it is a CanvasActivity, which also stops its tick thread
 * and cleans up the engine.
 */
package com.jalvedex.game;

class FinishActivityRunnable implements Runnable {
   final GameEngine gameEngine;
   
   FinishActivityRunnable(GameEngine engine) {
      this.gameEngine = engine;
   }
   
   @Override
   public void run() {
      if (gameEngine.context instanceof CanvasActivity)
         ((CanvasActivity)gameEngine.context).finish();
   }
}
