/*
 * Holds only the function's name, plus the marked flag tick sets and reads.
 */
package com.jalvedex.game;

/** A script function object, made by "@name"; the engine keeps it until tick finds nothing holds it. */
public class ObjNative {
	final String name;
	boolean marked;

	ObjNative(String name) {
		this.name = name;
	}
}
