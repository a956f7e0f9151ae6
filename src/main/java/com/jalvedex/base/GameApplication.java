package com.jalvedex.base;

import android.app.Application;

import com.jalvedex.si.c;

/** Hands com.jalvedex.si.c the application context (ResumeGameService may run with no activity). */
public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		c.setContext(this);
	}
}
