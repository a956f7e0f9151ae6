/*
 * Passes score and boardID to SocialService.updateScore; it differs from SetScoreRunnable only in
 * which service method it calls.
 */
package com.jalvedex.game;

import com.jalvedex.si.SocialService;

class UpdateScoreRunnable implements Runnable {
   final GameEngine gameEngine;
   final int score;
   final String boardID;
   
   UpdateScoreRunnable(GameEngine engine, int score, String boardID) {
      this.gameEngine = engine;
      this.score = score;
      this.boardID = boardID;
   }
   
   @Override
   public void run() {
      SocialService.getInstance().updateScore(score, boardID);
   }
}
