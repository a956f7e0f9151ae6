package com.jalvedex.game;

import com.jalvedex.si.bl;
import com.jalvedex.si.c;

class ShowWelcomeRunnable implements Runnable {
   final GameEngine gameEngine;
   
   ShowWelcomeRunnable(GameEngine engine) {
      this.gameEngine = engine;
   }
   
   @Override
   public void run() {
      bl.getInstance().showWelcome(c.getApplicationContext());
      // Finishes the game activity after showing the welcome screen, but only if the engine's
      // context is one.
      if (gameEngine.context instanceof CanvasActivity)
         ((CanvasActivity)gameEngine.context).finish();
   }
}
