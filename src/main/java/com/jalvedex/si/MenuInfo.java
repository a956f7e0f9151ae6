/*
 * A node of the script's options menu tree. addmenu builds the top entries, and addsub appends to
 * the latest one's subs, which the activity reads. isSubMenu becomes true once any sub-entry
 * exists.
 */
package com.jalvedex.si;

import com.jalvedex.game.ObjNative;

import java.util.Vector;

/** An options menu entry: title, drawable id (0 for none), script action and sub-entries. */
public class MenuInfo {
	String title;
	int icon;
	ObjNative action;
	Vector<MenuInfo> subs = new Vector<MenuInfo>();

	public MenuInfo(String title, int icon, ObjNative action) {
		this.title = title;
		this.icon = icon;
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public ObjNative getAction() {
		return action;
	}

	public Vector<MenuInfo> getSubs() {
		return subs;
	}

	public boolean isSubMenu() {
		return subs.size() > 0;
	}

	/** Drops the action and cleans and drops the sub-entries. */
	public void clean() {
		// Clears actions through the whole tree, so none of these entries keeps an ObjNative
		// referenced.
		action = null;
		for (MenuInfo m : subs) {
			m.clean();
		}
		subs.clear();
	}
}
