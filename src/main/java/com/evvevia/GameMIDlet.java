/*
 * Runs the game as a MIDlet: startApp builds StartGame only once, so a restart after a pause keeps
 * the same game.
 */
package com.evvevia;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: its start builds the controller, StartGame, once.
 */
public class GameMIDlet extends MIDlet {
	private static GameMIDlet instance;

	private StartGame startGame;

	public GameMIDlet() {
		instance = this;
	}

	public static GameMIDlet getInstance() {
		return instance;
	}

	protected void startApp() {
		if (startGame == null) {
			startGame = new StartGame(this);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// Destroying stops StartGame's network if one exists.
		if (startGame != null && startGame.network != null) {
			startGame.network.stop();
		}
	}

	public void quitApp() {
		destroyApp(true);
		notifyDestroyed();
	}
}
