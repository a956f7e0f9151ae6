/*
 * Interprets a line-based script for CanvasActivity. initialize splits the script into lines,
 * indexes every ':' label as a function and runs the lines above the first label. exec breaks each
 * line into an op and '|'-separated values, does menu, timer and notification work at once, and
 * posts screen work to the main thread. Timers, notifications, the alert and the menus refer to
 * functions as ObjNative objects, and tick drops those that nothing marks. All script execution
 * and every change to this shared state happen while holding the timers lock, so callers on
 * different threads can't interleave.
 */
package com.jalvedex.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jalvedex.si.AppContext;
import com.jalvedex.si.Logger;
import com.jalvedex.si.MenuInfo;
import com.jalvedex.si.NotificationInfo;
import com.jalvedex.si.ScriptValues;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the game script: one instruction a line, "op arg|arg", and ":name" starts function name.
 * The lines before the first function run in initialize.
 */
public class GameEngine extends FrameLayout {
	final Context context;

	/** Pending timers, each { due time, function }; script code runs holding this lock. */
	final Vector<Object[]> timers = new Vector<Object[]>();

	/**
	 * run_timer reads this flag. While it is true, due timers stay queued and fire on the first
	 * run_timer call after it clears.
	 */
	boolean shouldPause = false;

	WeakReference<GLSurfaceView> glview;

	final Handler ui = new Handler(Looper.getMainLooper());
	/**
	 * The script split on LF or CRLF. A line's index is what pc holds and what funcs maps to.
	 */
	String[] lines;
	/**
	 * Maps a function name to the index of the line after its label. A repeated label keeps its
	 * later index, because put overwrites.
	 */
	final HashMap<String, Integer> funcs = new HashMap<String, Integer>();
	/**
	 * The index of the line being run. It stays at the last line run after run returns.
	 */
	int pc;
	/** Every function object made and not yet collected by tick. */
	final Vector<ObjNative> objs = new Vector<ObjNative>();
	/**
	 * Keyed by notification id, so a second notify with the same id replaces the earlier entry.
	 */
	final Hashtable<Integer, NotificationInfo> notifications =
	        new Hashtable<Integer, NotificationInfo>();
	/**
	 * The function of the latest alert. A new alert replaces it, so only the newest dialog's
	 * callback reaches a function.
	 */
	ObjNative alert;
	/**
	 * The entry that addsub appends to, so addsub needs an earlier addmenu.
	 */
	MenuInfo lastMenu;

	public GameEngine(Context context) {
		super(context);
		this.context = context;
	}

	public void initialize(byte[] script) {
		// The context must be a CanvasActivity, and its chat view becomes this layout's first
		// child.
		addView(((CanvasActivity) context).chat);
		lines = ScriptValues.utf8_decode(script).split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith(":")) {
				funcs.put(lines[i].substring(1), i + 1);
			}
		}
		synchronized (timers) {
			// The top lines run under the same lock as every later call.
			run(0, null);
		}
	}

	/** Runs function name with args, if the script has it. */
	public void call(String name, Object[] args) {
		// A name the script doesn't define is ignored silently.
		Integer start = funcs.get(name);
		if (start != null) {
			synchronized (timers) {
				run(start, args);
			}
		}
	}

	/** Runs obj's function while the engine still holds obj. */
	public void callfunc(ObjNative obj, Object[] args) {
		synchronized (timers) {
			// An object that tick or cleanup dropped no longer runs. objs never holds null, so a
			// null function, such as alert before any alert op, does nothing.
			if (objs.contains(obj)) {
				call(obj.name, args);
			}
		}
	}

	public int getPC() {
		return pc;
	}

	public void alertCallback(int j) {
		callfunc(alert, new Object[] { j });
	}

	public NotificationInfo popNotification(int id) {
		return notifications.remove(id);
	}

	private void run(int start, Object[] args) {
		// Stops at the next label, so a function ends where the next one begins and top-level code
		// ends at the first label.
		for (int i = start; i < lines.length && !lines[i].startsWith(":"); i++) {
			pc = i;
			// Empty lines are skipped but still count as lines, so indices stay true to the text.
			if (lines[i].length() > 0) {
				exec(lines[i], args);
			}
		}
	}

	/** $N is the N-th argument, @name a new function object, a whole number an int, else UTF-8 text. */
	private Object value(String word, Object[] args) {
		if (word.startsWith("$")) {
			int n = Integer.parseInt(word.substring(1));
			// "$1" is the first argument. Calls without args, such as timer calls, get null.
			return args != null && n <= args.length ? args[n - 1] : null;
		}
		if (word.startsWith("@")) {
			// A fresh object is made each time the line runs. It is tracked in objs until a tick
			// finds nothing marking it.
			ObjNative obj = new ObjNative(word.substring(1));
			objs.add(obj);
			return obj;
		}
		try {
			// "-5" gives -5 and "007" gives 7. Digits beyond int range fall through to text.
			return Integer.valueOf(word);
		} catch (NumberFormatException e) {
		}
		try {
			return word.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return word;
		}
	}

	private void exec(String line, Object[] args) {
		int space = line.indexOf(' ');
		String op = space < 0 ? line : line.substring(0, space);
		// "addmessage 1|$1" gives op "addmessage" and words ["1", "$1"]. Trailing empty words are
		// dropped by split, so "addmenu More|0" gives two values and no action.
		String[] words = space < 0 ? new String[0] : line.substring(space + 1).split("\\|");
		final Object[] values = new Object[words.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = value(words[i], args);
		}
		final CanvasActivity activity = (CanvasActivity) context;
		switch (op) {
		case "addmessage":
			// The lambdas read values later on the main thread, which is why the array is final.
			ui.post(() -> activity.addMessage(ScriptValues.intValue(values[0]),
			        ScriptValues.utf8_decode(values[1])));
			break;
		case "addsystemmessage":
			ui.post(() -> activity.addSystemMessage(ScriptValues.utf8_decode(values[0])));
			break;
		case "addmenu":
			lastMenu = new MenuInfo(ScriptValues.utf8_decode(values[0]), ScriptValues.intValue(values[1]),
			        values.length > 2 ? (ObjNative) values[2] : null);
			// Unlike chat messages, menu changes are made directly on the calling thread.
			activity.addMenu(lastMenu);
			break;
		case "addsub":
			lastMenu.getSubs().add(new MenuInfo(ScriptValues.utf8_decode(values[0]), 0,
			        values.length > 1 ? (ObjNative) values[1] : null));
			break;
		case "removemenu":
			// Breaks right after the first title match, so only that entry goes and iteration
			// doesn't continue over the changed list.
			for (MenuInfo m : activity.menuVector) {
				if (m.getTitle().equals(ScriptValues.utf8_decode(values[0]))) {
					activity.removeMenu(m);
					break;
				}
			}
			break;
		case "openmenu":
			ui.post(new OpenOptionsMenuRunnable(this));
			break;
		case "closemenu":
			ui.post(new CloseOptionsMenuRunnable(this));
			break;
		case "alert":
			alert = (ObjNative) values[0];
			// The alert runnable gets its own copy of every value, function object first.
			ui.post(new AlertRunnable(this, new Vector<Object>(Arrays.asList(values))));
			break;
		case "timer":
			// The due time is absolute: at now = 10,000 ms, "timer 1000|@t" stores 11,000, boxed
			// as Long.
			timers.add(new Object[] { System.currentTimeMillis() + ScriptValues.intValue(values[0]),
			        values[1] });
			break;
		case "notify":
			int id = ScriptValues.intValue(values[0]);
			// A tap starts ResumeGameService. Using id as the request code keeps the
			// PendingIntents of different ids apart.
			Intent tap = new Intent(context, ResumeGameService.class);
			tap.putExtra("notification_id", id);
			Notification notification = new Notification.Builder(context)
			        .setSmallIcon(android.R.drawable.stat_notify_chat)
			        .setContentText(ScriptValues.utf8_decode(values[1]))
			        .setContentIntent(PendingIntent.getService(context, id, tap, 0))
			        .build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
			        .notify(id, notification);
			// The tap function and its param wait here until popNotification(id) takes them.
			notifications.put(id, new NotificationInfo(id, (ObjNative) values[2], values[3]));
			break;
		case "setscore":
			ui.post(new SetScoreRunnable(this, ScriptValues.intValue(values[0]),
			        ScriptValues.utf8_decode(values[1])));
			break;
		case "updatescore":
			ui.post(new UpdateScoreRunnable(this, ScriptValues.intValue(values[0]),
			        ScriptValues.utf8_decode(values[1])));
			break;
		case "postnewsfeed":
			ui.post(new PostNewsfeedRunnable(this, ScriptValues.utf8_decode(values[0]),
			        ScriptValues.utf8_decode(values[1]),
			        values.length > 2 ? AppContext.readAsset(ScriptValues.utf8_decode(values[2])) : null));
			break;
		case "showwelcome":
			ui.post(new ShowWelcomeRunnable(this));
			break;
		case "finish":
			ui.post(new FinishActivityRunnable(this));
			break;
		default:
			// An unknown op only logs, and the function carries on with its next line.
			Logger.w("Unknown op: %s", op);
		}
	}

	/** The earliest timer's due time if it is before d, else d. */
	public long next_timer(long d) {
		synchronized (timers) {
			for (Object[] t : timers) {
				// With timers due at 1,500 and 1,200 and d = 2,000, the result is 1,200. With no
				// timers, d comes back unchanged.
				d = Math.min(d, (Long) t[0]);
			}
		}
		return d;
	}

	/** Runs each timer due by now, unless the game is paused. */
	public void run_timer(long now) {
		synchronized (timers) {
			if (shouldPause) {
				return;
			}
			// Iterates a copy, so removals are safe and timers added by the called functions wait
			// for a later pass.
			for (Object[] t : new Vector<Object[]>(timers)) {
				if ((Long) t[0] <= now) {
					// The timer is removed before its function runs, so a function that sets a new
					// timer for itself schedules a fresh one.
					timers.remove(t);
					callfunc((ObjNative) t[1], null);
				}
			}
		}
	}

	/** Keeps the function objects that timers, notifications, the alert or the menu hold. */
	public void tick() {
		synchronized (timers) {
			// Mark-and-sweep: every object is cleared, the holders mark what they reference, and
			// then unmarked ones are removed.
			for (ObjNative obj : objs) {
				obj.marked = false;
			}
			for (Object[] t : timers) {
				touchobj((ObjNative) t[1]);
			}
			for (NotificationInfo n : notifications.values()) {
				touchobj(n.func);
			}
			touchobj(alert);
			((CanvasActivity) context).touchCallbacks();
			// Runs backwards so that removing by index doesn't skip the next element.
			for (int i = objs.size() - 1; i >= 0; i--) {
				if (!objs.get(i).marked) {
					objs.remove(i);
				}
			}
		}
	}

	public void touchobj(ObjNative obj) {
		if (obj != null) {
			obj.marked = true;
		}
	}

	public void cleanup() {
		synchronized (timers) {
			// Afterwards callfunc finds no object, so callbacks still pending after this run
			// nothing.
			timers.clear();
			notifications.clear();
			alert = null;
			objs.clear();
		}
	}
}
