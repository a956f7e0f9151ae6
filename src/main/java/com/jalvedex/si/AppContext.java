/*
 * Holds one static Context for the whole process, and every look-up dereferences it, so setContext
 * must run before any of them.
 */
package com.jalvedex.si;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The application context, handed in by the Application, and look-ups through it. */
public class AppContext {
	static Context context;

	public static void setContext(Context applicationContext) {
		context = applicationContext;
	}

	public static Context getApplicationContext() {
		return context;
	}

	/** The string resource with that name. */
	public static String getString(String name) {
		// getIdentifier gives 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(name, "string",
		        context.getPackageName()));
	}

	/** The bytes of an asset, or null when it can't be read. */
	public static byte[] readAsset(String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies in 4096-byte chunks until read reports no more: a 10,000-byte asset takes
			// reads of 4096, 4096 and 1808.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			Logger.w("Failed to read asset %s: %s", name, e);
			return null;
		}
	}
}
