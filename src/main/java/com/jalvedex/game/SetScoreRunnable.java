/*
 * Submits score to the board named by boardID through the shared SocialService instance; run never
 * reads the stored engine reference.
 */
package com.jalvedex.game;

import com.jalvedex.si.SocialService;

class SetScoreRunnable implements Runnable {
   final GameEngine gameEngine;
   final int score;
   final String boardID;
   
   SetScoreRunnable(GameEngine engine, int score, String boardID) {
      this.gameEngine = engine;
      this.score = score;
      this.boardID = boardID;
   }
   
   @Override
   public void run() {
      SocialService.getInstance().setScore(score, boardID);
   }
}
