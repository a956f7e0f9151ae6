/*
 * A record that GameEngine keeps under its id until popNotification removes it. Meanwhile tick
 * marks func, so the function survives.
 */
package com.jalvedex.si;

import com.jalvedex.game.ObjNative;

/** A posted notification: its id, the script function a tap calls and the param it gets. */
public class NotificationInfo {
	public final int id;
	public final ObjNative func;
	public final Object param;

	public NotificationInfo(int id, ObjNative func, Object param) {
		this.id = id;
		this.func = func;
		this.param = param;
	}
}
