/*
 * Builds and shows a dialog from a script-supplied vector: element 1 is the message, element 2 the
 * icon, and elements 3 to 5 become up to three buttons. Each button passes its own element index
 * to gameEngine.alertCallback, so the engine learns which choice was taken.
 */
package com.jalvedex.game;

import android.content.DialogInterface;

import com.jalvedex.si.AppContext;
import com.jalvedex.si.ScriptValues;
import com.jalvedex.view.CustomDialog;

import java.util.Vector;

class AlertRunnable implements Runnable {
   final GameEngine gameEngine;
   /**
    * Read by index only; elements past index 5 are ignored.
    */
   final Vector alertData;
   
   AlertRunnable(GameEngine engine, Vector data) {
      this.gameEngine = engine;
      this.alertData = data;
   }
   @Override
   public void run() {
      CustomDialog dialog = new CustomDialog.Builder(gameEngine.context)
                                 .setTitle(AppContext.getString("note"))
                                 .setIcon(ScriptValues.intValue(alertData.get(2)))
                                 .setMessage(ScriptValues.utf8_decode(alertData.get(1)))
                                 .create();

      // The bound caps the dialog at three buttons; a vector of size 5 yields only the positive
      // (3) and negative (4) buttons, and a size of 3 or less yields none.
      for (int i = 3; i < Math.min(alertData.size(), 6); i++) {
         if (i == 3) {
            // Copied into a final local so the listener captures the fixed index rather than the
            // loop variable.
            final int j = i;
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                  ScriptValues.utf8_decode(alertData.get(i)),
                  new DialogInterface.OnClickListener() {
                     public void onClick(
                           DialogInterface dialogInterface, int k) {
                        gameEngine.alertCallback(j);
                     }
                  });
         } else if (i == 4) {
            final int j = i;
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                  ScriptValues.utf8_decode(alertData.get(i)),
                  new DialogInterface.OnClickListener() {
                     public void onClick(
                           DialogInterface dialogInterface, int k) {
                        gameEngine.alertCallback(j);
                     }
                  });
         } else if (i == 5) {
            final int j = i;
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                  ScriptValues.utf8_decode(alertData.get(i)),
                  new DialogInterface.OnClickListener() {
                     public void onClick(
                           DialogInterface dialogInterface, int k) {
                        gameEngine.alertCallback(j);
                     }
                  });
         }
      }
      dialog.show();
   }
}
