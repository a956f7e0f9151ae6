/*
 * Calls String.format only when args are passed, so a message without args containing a literal %
 * logs unchanged.
 */
package com.jalvedex.si;

import android.util.Log;

/** Logger: w(fmt, args...) writes a warning line to the log under the tag "game". */
public class Logger {
	public static void w(String fmt, Object... args) {
		Log.w("game", args.length == 0 ? fmt : String.format(fmt, args));
	}
}
