/*
 * Hosts the game engine as the full-screen content view and runs a background thread that
 * repeatedly ticks the engine and fires its timers. Lifecycle, key, options-menu and chat-input
 * events become calls on the engine. Script-registered menus live in menuVector and are rebuilt
 * into real menu items each time the menu is prepared, with menuhash mapping items back to their
 * entries. finish stops the tick thread before the engine is cleaned up and the static instance
 * cleared.
 */
package com.jalvedex.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvedex.si.ActivityTracker;
import com.jalvedex.si.BuildConfig;
import com.jalvedex.si.ChatAdapter;
import com.jalvedex.si.Logger;
import com.jalvedex.si.MenuInfo;

import java.util.Vector;
import java.util.WeakHashMap;

public class CanvasActivity extends Activity {
	public GameEngine engine;

	/**
	 * Set in onCreate and cleared in finish; the menu runnables and the resume service reach the
	 * activity through it.
	 */
	public static CanvasActivity instance;

	private Thread tickThread = new Thread() {
		// Time of the last timer run; it starts at 0, so the first computed deadline is already
		// past and the first sleep is 1 ms.
		long lastt = 0;
		public void run() {
			int count = 0;
			while (!finished && engine != null) {
				engine.tick();
				Thread.yield();

				// Aims to run timers 50 ms after the previous run, but the engine may move the
				// deadline; if it does so on 20 iterations in a row, a warning is logged and the
				// counter restarts.
				long next_timer = lastt + 50;
				next_timer = engine.next_timer(next_timer);
				if (next_timer != lastt + 50) {
					if (++count >= 20) {
						Logger.w("Warning: Timer thread is blocking.");
						count = 0;
					}
				} else {
					count = 0;
				}

				long wait_ms = next_timer - System.currentTimeMillis();
				try {
					// Sleeps at least 1 ms even when the deadline is past, so an overdue deadline
					// still gives up the CPU briefly.
					Thread.sleep(Math.max(1, wait_ms));
				} catch (InterruptedException e) {
				}

				lastt = System.currentTimeMillis();
				engine.run_timer(lastt);

			}
		}
	};

	Vector<MenuInfo> menuVector = new Vector<MenuInfo>();

	/**
	 * Volatile because the tick thread reads it while finish sets it on another thread.
	 */
	volatile boolean finished = false;

	boolean menuvisible = false;

	@Override
	public void finish() {
		ActivityTracker.onFinished(this);
		finished = true;
		try {
			// Waits for the tick thread to leave its loop so the engine is not ticked after it is
			// cleaned up and nulled below.
			tickThread.join();
		} catch (InterruptedException e) {
		}
		super.finish();
		if (instance != null) {
			cleanMenu();
			engine.cleanup();
			chat = null;
			chatinput = null;
			content = null;
			instance = null;
			engine = null;
		}
	}

	ChatAdapter content;
	ListView chat;
	EditText chatinput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.onCreated(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		engine = new GameEngine(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(engine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		        ViewGroup.LayoutParams.FILL_PARENT));

		// An up event whose summed x and y distance from the down point is under 20 pixels counts
		// as a tap and opens the chat input with the soft keyboard; a move of 12 px right and 9 px
		// down sums to 21 and counts as a drag.
		chat = new ListView(this) {
			float downx;
			float downy;

			public boolean onTouchEvent(MotionEvent event) {
				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN) {
					downx = event.getX();
					downy = event.getY();
				} else if (action == MotionEvent.ACTION_UP) {
					float dx, dy;
					dx = Math.abs(event.getX() - downx);
					dy = Math.abs(event.getY() - downy);
					if (dx + dy < 20) {
						if (instance != null) {
							engine.addView(chatinput,
							        new AbsListView.LayoutParams(
							                LayoutParams.FILL_PARENT,
							                LayoutParams.FILL_PARENT));
							chatinput.requestFocusFromTouch();
							((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							        .showSoftInput(chatinput, 0);
						}
					}
				}
				return super.onTouchEvent(event);
			}
		};
		chat.setBackgroundColor(0);
		chat.setCacheColorHint(0);
		chat.setDivider(new ColorDrawable(0));
		chat.setDividerHeight(0);
		chat.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		chat.setDrawSelectorOnTop(false);
		chat.setSelector(new ColorDrawable(0));
		chatinput = new EditText(this);
		content = new ChatAdapter(this);
		chat.setAdapter(content);

		chatinput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Enter sends the trimmed text as a chatmessage call only when it is non-empty,
				// but always removes the input view; returning false leaves the key to default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					String msg = chatinput.getText().toString().trim();
					if (msg.length() > 0) {
						chatinput.setText("");
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
						        chatinput.getWindowToken(), 0);
						engine.call("chatmessage", new Object[] { msg });
					}
					engine.removeView(chatinput);
				}

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					engine.removeView(chatinput);
				}

				return false;
			}
		});

		Intent intent = getIntent();
		byte[] script = intent.getByteArrayExtra("script");
		setRequestedOrientation(intent.getIntExtra("orientation",
		        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
		// Published before initialize and before the tick thread starts calling into the engine.
		instance = this;
		engine.initialize(script);
		tickThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed here, so it never reaches the default handling that would finish the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			if (BuildConfig.DEBUG) {
				if (engine != null) {
					Logger.w("Runtime PC: %d",engine.getPC());
				}
			}
		}

		return super.onKeyDown(keyCode, msg);
	}

	public void cleanMenu() {
		// Removes entries from the front one at a time, calling clean on each as it leaves.
		while (menuVector.size() > 0) {
			menuVector.remove(0).clean();
		}
	}

	@Override
	public void onPause() {
		ActivityTracker.onPaused(this);
		if (engine != null) {
			// The script is told about the pause before the pause flag is set under the
			// engine.timers lock; onResume clears the flag first and notifies the script last.
			engine.call("onpause", null);
			synchronized(engine.timers) {
				engine.shouldPause = true;
			}
			if (engine.glview != null) {
				GLSurfaceView view = engine.glview.get();
				if (view != null) {
					view.onPause();
				}
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		ActivityTracker.onResumed(this);
		super.onResume();
		if (engine != null) {
			synchronized(engine.timers) {
				engine.shouldPause = false;
			}
			if (engine.glview != null) {
				GLSurfaceView view = engine.glview.get();
				if (view != null) {
					view.onResume();
				}
			}
			engine.call("onresume", null);
		}
	}

	@Override
	public void onDestroy() {
		ActivityTracker.onDestroyed(this);
		super.onDestroy();
	}

	/**
	 * Weak keys let entries for discarded menu items drop away; the map is cleared and refilled
	 * whenever the menu is prepared.
	 */
	WeakHashMap<MenuItem, MenuInfo> menuhash = new WeakHashMap<MenuItem, MenuInfo>();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		menuvisible = false;

		MenuInfo menu = menuhash.get(item);
		if (menu != null && menu.getAction() != null) {
			engine.callfunc(menu.getAction(), new Object[0]);
		}

		return false;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		menuvisible = false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menuvisible = true;
		// With no registered entries this returns false and no menu is shown. Top-level entries
		// use their index as group id, and submenu children use their position in the submenu as
		// item id.
		if (menuVector != null && menuVector.size() > 0) {

			menuhash.clear();
			menu.clear();
			for (int i = 0; i < menuVector.size(); i++) {
				MenuInfo m = menuVector.get(i);
				if (m.isSubMenu()) {
					SubMenu sub = menu.addSubMenu(i, -1, 0, m.getTitle());
					sub.setIcon(m.getIcon());
					menuhash.put(sub.getItem(), m);
					for (int j = 0; j < m.getSubs().size(); ++j) {
						MenuItem item = sub.add(i, j, 0, m.getSubs().get(j).getTitle());
						menuhash.put(item, m.getSubs().get(j));
					}
				} else {
					MenuItem menuitem = menu.add(i, i, 0, m.getTitle());
					menuitem.setIcon(m.getIcon());
					menuhash.put(menuitem, m);
				}
			}
			return true;
		}

		return false;
	}

	public void addMessage(int mid, String text) {
		content.addMessage(mid, text);
	}

	public void addSystemMessage(String message) {
		content.addSystemMessage(message);
	}

	public void addMenu(MenuInfo menuInfo) {
		menuVector.add(menuInfo);
	}

	public void removeMenu(MenuInfo menuInfo) {
		menuVector.remove(menuInfo);
		menuInfo.clean();
	}

	public void touchCallbacks() {
		// Holds the menuVector lock while walking every entry and its submenus recursively,
		// passing each non-null action to engine.touchobj.
		synchronized (menuVector) {
			for (MenuInfo item : menuVector) {
				touchMenu(item);
			}
		}
	}

	private void touchMenu(MenuInfo menuInfo) {
		ObjNative action = menuInfo.getAction();
		if (action != null) { // It's a func object.
			engine.touchobj(action);
		}
		for (MenuInfo m : menuInfo.getSubs()) {
			touchMenu(m);
		}
	}
}
