package com.jalvedex.si;

/** Build flags. */
public class BuildConfig {
	public static final boolean DEBUG = false;
}
