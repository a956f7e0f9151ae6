package com.jalvedex.base;

import android.app.Activity;
import android.os.Bundle;

import com.jalvedex.game.CanvasActivity;
import com.jalvedex.si.b;

/** The launcher activity: starts the game unless one is alive, then finishes. */
public class EntryActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (b.findActivity(CanvasActivity.class) == null) {
			b.startGameActivity(this);
		}
		finish();
	}
}
