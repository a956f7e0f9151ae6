/*
 * Opens the options menu on CanvasActivity.instance, which must be non-null when run.
 */
package com.jalvedex.game;

class OpenOptionsMenuRunnable implements Runnable {
	final GameEngine gameEngine;

	OpenOptionsMenuRunnable(GameEngine engine) {
		this.gameEngine = engine;
	}

	@Override
	public void run() {
		CanvasActivity.instance.openOptionsMenu();
	}
}
