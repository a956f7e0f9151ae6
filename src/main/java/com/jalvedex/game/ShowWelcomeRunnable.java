/*
 * Shows the social service welcome screen, then finishes the engine's context if it is a
 * CanvasActivity; any other context is left open.
 */
package com.jalvedex.game;

import com.jalvedex.si.AppContext;
import com.jalvedex.si.SocialService;

class ShowWelcomeRunnable implements Runnable {
   final GameEngine gameEngine;
   
   ShowWelcomeRunnable(GameEngine engine) {
      this.gameEngine = engine;
   }
   
   @Override
   public void run() {
      SocialService.getInstance().showWelcome(AppContext.getApplicationContext());
      if (gameEngine.context instanceof CanvasActivity)
         ((CanvasActivity)gameEngine.context).finish();
   }
}
