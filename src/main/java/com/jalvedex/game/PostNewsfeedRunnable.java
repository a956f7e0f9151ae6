/*
 * Opens a newsfeed post dialog on the engine's context, filled with the message, link and picture
 * bytes captured at construction.
 */
package com.jalvedex.game;

import com.jalvedex.social.PPYPostNewsfeedDialog;

class PostNewsfeedRunnable implements Runnable {
   final GameEngine gameEngine;
   final String msg;
   final String link;
   final byte[] pic;
   
   PostNewsfeedRunnable(GameEngine engine, String msg, String link, byte[] pic) {
      this.gameEngine = engine;
      this.msg = msg;
      this.link = link;
      this.pic = pic;
   }
   @Override
   public void run() {
      new PPYPostNewsfeedDialog(gameEngine.context, msg, link, pic).show();
   }
}
