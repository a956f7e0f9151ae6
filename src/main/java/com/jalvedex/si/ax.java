package com.jalvedex.si;

/** Build flags. */
public class ax {
	public static final boolean DEBUG = false;
}
