/*
 * Application.onCreate runs before any activity or service starts, so AppContext look-ups work
 * from their first use.
 */
package com.jalvedex.base;

import android.app.Application;

import com.jalvedex.si.AppContext;

/** Hands AppContext the application context (ResumeGameService may run with no activity). */
public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppContext.setContext(this);
	}
}
