/*
 * Handles a tap on a posted notification: cancels it, stops itself, and either brings the running
 * game to the front or starts the game fresh. When the game is running, the matching notification
 * entry is removed from the engine and, if it carries a function, that function is called with the
 * entry's id and parameter.
 */
package com.jalvedex.game;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvedex.base.EntryActivity;
import com.jalvedex.si.ActivityTracker;
import com.jalvedex.si.AppContext;
import com.jalvedex.si.Logger;
import com.jalvedex.si.NotificationInfo;

public class ResumeGameService extends Service {

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }
   
   @Override
   public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);
      // A missing notification_id defaults to 0, which is then cancelled and looked up like any
      // other id.
      int notificationID = intent.getExtras().getInt("notification_id", 0);
      try {
         NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
         nm.cancel(notificationID);
      } catch (Exception e) {
         Logger.w("Failed in clearNotification:" + e);
      }
      stopSelf();

      if (ActivityTracker.findActivity(CanvasActivity.class) != null) {
         Intent i = new Intent(AppContext.getApplicationContext(), EntryActivity.class);
         i.setAction(Intent.ACTION_MAIN);
         i.addCategory(Intent.CATEGORY_LAUNCHER);
         // NEW_TASK is required to start an activity from a non-activity context such as the
         // application context.
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         AppContext.getApplicationContext().startActivity(i);
         if (CanvasActivity.instance != null && CanvasActivity.instance.engine != null) {
            NotificationInfo not = CanvasActivity.instance.engine.popNotification(notificationID);
            if (not != null && not.func != null) {
               CanvasActivity.instance.engine.callfunc(not.func, new Object[] {
						not.id,
						not.param
					});
            }
         }
      } else {
         ActivityTracker.startGameActivity(AppContext.getApplicationContext());
      }
   }
}
