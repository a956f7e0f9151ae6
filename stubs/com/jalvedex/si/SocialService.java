// Stand-in for the online social service (leaderboards, welcome screen), which can't be had here:
// it keeps the scores in memory and logs them, and shows the welcome screen as a short Toast.
package com.jalvedex.si;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

public class SocialService {
	static final SocialService instance = new SocialService();
	final HashMap<String, Integer> scores = new HashMap<String, Integer>();

	public static SocialService getInstance() {
		return instance;
	}

	public void setScore(int score, String board) {
		scores.put(board, score);
		Logger.w("Score on %s: %d", board, scores.get(board));
	}

	/** Keeps the score only if it is higher than the board's. */
	public void updateScore(int score, String board) {
		Integer old = scores.get(board);
		setScore(old != null && old >= score ? old : score, board);
	}

	public void showWelcome(Context context) {
		Toast.makeText(context, "Welcome!", Toast.LENGTH_SHORT).show();
	}
}
