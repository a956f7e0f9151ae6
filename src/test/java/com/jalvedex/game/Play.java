/*
 * Prints a text snapshot of a launched game: the chat lines, the menu tree with sub-entries
 * indented, and the latest dialog's message. The half-second wait lets the game act before the
 * snapshot.
 */
package com.jalvedex.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.jalvedex.si.MenuInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the game as the launcher does and prints its first screen: mvn -q test -Dtest=Play */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		CanvasActivity game = GameTest.launch();
		Thread.sleep(500);
		System.out.print("Chat:\n" + GameTest.chat(game) + "Menu" + (game.menuvisible ? " (open)" : "") + ":\n");
		for (MenuInfo m : game.menuVector) {
			System.out.println(m.getTitle());
			for (MenuInfo sub : m.getSubs()) {
				System.out.println("  " + sub.getTitle());
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is null if none was ever created, and it is skipped once dismissed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}
		game.finish();
	}
}
