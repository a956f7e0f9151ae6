/*
 * Launch entry point that runs and finishes at once, so it never stays on screen whether or not it
 * starts a game.
 */
package com.jalvedex.base;

import android.app.Activity;
import android.os.Bundle;

import com.jalvedex.game.CanvasActivity;
import com.jalvedex.si.ActivityTracker;

/** The launcher activity: starts the game unless one is alive, then finishes. */
public class EntryActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findActivity also matches subclasses. If a tracked game is alive, this launch neither
		// restarts it nor hands it a new intent.
		if (ActivityTracker.findActivity(CanvasActivity.class) == null) {
			ActivityTracker.startGameActivity(this);
		}
		finish();
	}
}
