/*
 * Robolectric tests that drive CanvasActivity with small inline scripts. start builds the activity
 * directly with the script's bytes, while launch goes through EntryActivity as the launcher does.
 * chat runs the main looper, so posted engine work takes effect, then reads the chat lines. The
 * tests check engine state through its package-private fields, and finishGame ends any running
 * game after each test.
 */
package com.jalvedex.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvedex.base.EntryActivity;
import com.jalvedex.si.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	static ActivityController<CanvasActivity> start(String script) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CanvasActivity.class);
		// setup runs create, start and resume, so the script's top lines have run by the time this
		// returns.
		return Robolectric.buildActivity(CanvasActivity.class,
		        intent.putExtra("script", script.getBytes())).setup();
	}

	/** Starts the game as the launcher does, through EntryActivity. */
	static CanvasActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
		assertTrue(entry.isFinishing());
		// The intent EntryActivity started is the one used to build the game, extras included.
		Intent started = shadowOf(entry).getNextStartedActivity();
		return Robolectric.buildActivity(CanvasActivity.class, started).setup().get();
	}

	/** Runs what the game posted to the UI thread, then the chat lines, one a line. */
	static String chat(CanvasActivity activity) {
		// Runs everything posted to the main looper, including the addmessage and addsystemmessage
		// lambdas.
		shadowOf(Looper.getMainLooper()).idle();
		String lines = "";
		for (int i = 0; i < activity.content.getCount(); i++) {
			lines += ((TextView) activity.content.getItem(i)).getText() + "\n";
		}
		return lines;
	}

	@After
	public void finishGame() {
		if (CanvasActivity.instance != null) {
			CanvasActivity.instance.finish();
		}
	}

	@Test
	public void launcherStartsGameAndTopLinesRun() {
		CanvasActivity game = launch();
		assertArrayEquals(AppContext.readAsset("script"), game.getIntent().getByteArrayExtra("script"));
		assertTrue(chat(game).startsWith("Tap the chat"));
		// The shipped script's top lines are expected to add four menus and a chat line starting
		// "Tap the chat".
		assertEquals(4, game.menuVector.size());
	}

	@Test
	public void timerRunsAfterItsDelayAndNotWhilePaused() throws Exception {
		// The timer is due 1000 ms after start. It must not fire during 1300 ms of pause, and must
		// fire once within 300 ms of resume, giving "t\n".
		ActivityController<CanvasActivity> game = start("timer 1000|@t\n:t\naddsystemmessage t");
		assertEquals("", chat(game.get()));
		game.pause();
		Thread.sleep(1300);
		assertEquals("", chat(game.get()));
		game.resume();
		Thread.sleep(300);
		assertEquals("t\n", chat(game.get()));
	}

	@Test
	public void pauseAndResumeReachTheScript() {
		ActivityController<CanvasActivity> game = start(
		        ":onpause\naddsystemmessage p\n:onresume\naddsystemmessage r");
		game.pause().resume();
		// Expects "r\np\nr\n": r from setup's resume, p from pause, and r from the second resume.
		assertEquals("r\np\nr\n", chat(game.get()));
	}

	@Test
	public void finishOpEndsGameAndCleansUpOnce() throws Exception {
		// After 50 ms, end runs finish. Cleanup must also clear the 100000 ms timer, and
		// reflection reads the private tickThread to check it stopped.
		CanvasActivity game = start("timer 100000|@t\ntimer 50|@end\n:t\n:end\nfinish").get();
		// Kept aside because the activity sets engine to null when it finishes.
		GameEngine engine = game.engine;
		java.lang.reflect.Field tick = CanvasActivity.class.getDeclaredField("tickThread");
		tick.setAccessible(true);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertFalse(((Thread) tick.get(game)).isAlive());
		assertTrue(engine.timers.isEmpty() && engine.objs.isEmpty());
		assertNull(game.engine);
		// A second finish, with engine already null, must go through without error.
		game.finish();
	}

	@Test
	public void backIsConsumed() {
		CanvasActivity game = start("").get();
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK,
		        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(game.isFinishing());
	}

	@Test
	public void collectionDropsUnheldFunctionAndKeepsTimerHeldOne() throws Exception {
		// After 200 ms the zero-delay timer has fired and left the timers list. tick then marks
		// only kept, so one object with that name remains.
		CanvasActivity game = start("timer 100000|@kept\ntimer 0|@gone\n:kept\n:gone").get();
		Thread.sleep(200);
		game.engine.tick();
		assertEquals(1, game.engine.objs.size());
		assertEquals("kept", game.engine.objs.get(0).name);
	}

	static void tap(View view) {
		// A press and a release one pixel apart, sent straight to the view's onTouchEvent.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 6, 6, 0));
	}

	@Test
	public void chatTapOpensInputAndEnterSendsText() {
		// chatmessage gets the entered text as $1. Entered text is expected trimmed, blank input
		// sends nothing, and the input leaves the engine after enter or back.
		CanvasActivity game = start(":chatmessage\naddmessage 1|$1").get();
		tap(game.chat);
		assertSame(game.engine, game.chatinput.getParent());
		game.chatinput.setText("  hello there ");
		game.chatinput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("hello there\n", chat(game));
		assertNull(game.chatinput.getParent());
		tap(game.chat);
		game.chatinput.setText("   ");
		game.chatinput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("hello there\n", chat(game));
		assertNull(game.chatinput.getParent());
		tap(game.chat);
		game.chatinput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(game.chatinput.getParent());
	}

	@Test
	public void menuEntriesShowAndRunTheirFunctions() {
		// Play carries an action. More has no action but two subs, Help with @help and About
		// without one. The clear function removes both top entries.
		CanvasActivity game = start("addmenu Play|0|@play\naddmenu More|0\naddsub Help|@help\n"
		        + "addsub About\n:play\naddsystemmessage play\n:help\naddsystemmessage help\n"
		        + ":clear\nremovemenu Play\nremovemenu More").get();
		RoboMenu menu = new RoboMenu(game);
		assertTrue(game.onPrepareOptionsMenu(menu));
		assertEquals("Play", menu.getItem(0).getTitle());
		assertEquals(2, menu.getItem(1).getSubMenu().size());
		// A tick before selecting checks that menu actions survive collection.
		game.engine.tick();
		game.onOptionsItemSelected(menu.getItem(0));
		game.onOptionsItemSelected(menu.getItem(1).getSubMenu().getItem(0));
		assertEquals("play\nhelp\n", chat(game));
		ObjNative play = game.menuVector.get(0).getAction();
		game.engine.call("clear", null);
		// With both menus removed, nothing holds play's object, so tick drops it and an empty menu
		// makes onPrepareOptionsMenu return false.
		game.engine.tick();
		assertFalse(game.engine.objs.contains(play));
		assertFalse(game.onPrepareOptionsMenu(new RoboMenu(game)));
	}

	@Test
	public void alertShowsButtonsAndCallsBackWithTheIndex() {
		// Values are @f, "Go on?", 0 and three labels. The test expects the title "Note", the
		// third label on the neutral button, and a negative click to pass 4 to f.
		CanvasActivity game = start("alert @f|Go on?|0|Yes|No|Later\n:f\naddsystemmessage $1").get();
		chat(game);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Note", shadowOf(dialog).getTitle());
		assertEquals("Go on?", shadowOf(dialog).getMessage());
		assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("4\n", chat(game));
	}

	@Test
	public void alertWithoutLabelsShowsNoButton() {
		CanvasActivity game = start("alert @f|Plain|0\n:f").get();
		chat(game);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// -3, -2 and -1 are BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE.
		for (int button = -3; button < 0; button++) {
			assertEquals(View.GONE, dialog.getButton(button).getVisibility());
		}
	}

	@Test
	public void notificationTapBringsGameBackAndCallsItsFunction() {
		// Notify posts id 7 with function back and param "gift". A tap must cancel the
		// notification, call back with 7 and "gift", and start EntryActivity, which starts nothing
		// while the game is alive.
		CanvasActivity game = start("notify 7|Come back|@back|gift\n:back\naddsystemmessage $1\n"
		        + "addsystemmessage $2").get();
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getNotification(7);
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		Robolectric.buildService(ResumeGameService.class, tap).create().startCommand(0, 1);
		assertEquals(0, shadowOf(nm).size());
		assertEquals("7\ngift\n", chat(game));
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
		assertNull(shadowOf(entry).getNextStartedActivity());
		// The same tap again must not call the function a second time.
		Robolectric.buildService(ResumeGameService.class, tap).create().startCommand(0, 2);
		assertEquals("7\ngift\n", chat(game));
		game.finish();
		// Once the game has finished, a tap must start CanvasActivity afresh, carrying the script
		// bytes.
		Robolectric.buildService(ResumeGameService.class, tap).create().startCommand(0, 3);
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CanvasActivity.class.getName(), restart.getComponent().getClassName());
		assertNotNull(restart.getByteArrayExtra("script"));
	}

	@Test
	public void socialOpsReachTheService() {
		// SocialService logs every score under the tag "game". updatescore 20 keeps 50, while 70
		// replaces it.
		CanvasActivity game = start("setscore 50|main\nupdatescore 20|main\nupdatescore 70|main\n"
		        + "postnewsfeed Playing|https://example.com|news.png\nshowwelcome").get();
		String scores = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			scores += item.msg + "\n";
		}
		assertTrue(scores.endsWith("Score on main: 50\nScore on main: 50\nScore on main: 70\n"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Playing\nhttps://example.com", shadowOf(dialog).getMessage());
		assertEquals("Welcome!", ShadowToast.getTextOfLatestToast());
		// After showwelcome the activity is expected to be finishing.
		assertTrue(game.isFinishing());
	}
}
