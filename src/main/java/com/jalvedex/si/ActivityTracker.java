/*
 * Keeps a process-wide list of live activities that EntryActivity and game starts consult. Only
 * onCreated adds, and onFinished or onDestroyed remove; removing one that is absent is harmless.
 */
package com.jalvedex.si;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvedex.game.CanvasActivity;

import java.util.Vector;

/** Tracks the activities that are alive, and starts the game. */
public class ActivityTracker {
	static final Vector<Activity> alive = new Vector<Activity>();

	public static void onCreated(Activity activity) {
		alive.add(activity);
	}

	public static void onPaused(Activity activity) {
	}

	public static void onResumed(Activity activity) {
	}

	public static void onFinished(Activity activity) {
		alive.remove(activity);
	}

	public static void onDestroyed(Activity activity) {
		alive.remove(activity);
	}

	public static Activity findActivity(Class<?> cls) {
		for (Activity activity : alive) {
			// Gives the first matching live activity in the order they were added.
			if (cls.isInstance(activity)) {
				return activity;
			}
		}
		return null;
	}

	/** Starts CanvasActivity with the script asset's bytes; the context may be the application. */
	public static void startGameActivity(Context context) {
		Intent intent = new Intent(context, CanvasActivity.class);
		// The game reads its script from this extra. An unreadable asset leaves the extra null.
		intent.putExtra("script", AppContext.readAsset("script"));
		// Needed because the context may be the application or a service, which can't start an
		// activity without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
