/*
 * Reads script values back: byte arrays decode as UTF-8 and anything else goes through
 * String.valueOf, so null reads as "null".
 */
package com.jalvedex.si;

import java.io.UnsupportedEncodingException;

/** Script value helpers: text is kept as UTF-8 bytes, whole numbers as Integer. */
public class ScriptValues {
	public static String utf8_decode(Object value) {
		if (value instanceof byte[]) {
			try {
				return new String((byte[]) value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return String.valueOf(value);
	}

	public static int intValue(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		// Text is trimmed and parsed, so bytes " 42" give 42. Other text throws
		// NumberFormatException.
		return Integer.parseInt(utf8_decode(value).trim());
	}
}
