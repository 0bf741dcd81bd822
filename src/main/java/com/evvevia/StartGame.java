/*
 * Runs the phases of a session: the constructor shows MainMenu against the login server,
 * doneMainMenuScreen swaps it for the game screen, and backToLogin tears the game and link down
 * and shows a fresh MainMenu. Where links go is set through TcpNetwork.connection, which each
 * phase resets before a link is made.
 */
package com.evvevia;

import javax.microedition.lcdui.Display;

/**
 * The controller: it owns the network link and its buffers and starts with MainMenu (start
 * screens, login, server list), which hands over to the game through doneMainMenuScreen().
 */
public class StartGame {
	private static StartGame instance;

	public GameMIDlet midlet;

	public TcpNetwork network;

	public IoBuffer sendBuffer = new IoBuffer();

	public IoBuffer readBuffer = new IoBuffer();

	/** The value last typed for the game screen. */
	public static InputText inputText = new InputText();

	private MainMenu mainMenu;

	private GameScreen gameScreen;

	public StartGame(GameMIDlet midlet) {
		// instance is set before MainMenu is built, so getInstance already returns this object
		// during that construction.
		instance = this;
		this.midlet = midlet;
		// The login phase talks to the login server (the Auth-Server setting).
		TcpNetwork.connection = null;
		mainMenu = new MainMenu(this);
		Display.getDisplay(midlet).setCurrent(mainMenu);
	}

	public static StartGame getInstance() {
		return instance;
	}

	/**
	 * Replaces the link with one to the chosen game server, as the main menu makes its links.
	 * 
	 * @param ip the server list's address column, "host:port"
	 */
	public void relink(String ip) {
		// connection must be set before the new link is built, because a TcpNetwork reads it in
		// its constructor.
		TcpNetwork.connection = "socket://" + ip;
		mainMenu.linkAuthByTcp();
	}

	/**
	 * The main menu is done: the game takes over the link to the chosen server and asks to enter
	 * with the account.
	 */
	public void doneMainMenuScreen() {
		mainMenu = null;
		GameWorld gameWorld = new GameWorld(this);
		gameScreen = new GameScreen(this, gameWorld);
		gameScreen.showCanvas();
		// With no link, no enter request is sent.
		if (network != null) {
			gameWorld.sendEnterGame(Defaults.userInfo[0], Defaults.HEAD_SERVERID);
		}
	}

	/** The game has ended (its link broke): back to the login screen on a new link. */
	public void backToLogin() {
		// Needs gameScreen, so this may run only after doneMainMenuScreen.
		gameScreen.stop();
		gameScreen = null;
		if (network != null) {
			network.stop();
			network = null;
		}
		TcpNetwork.connection = null;
		mainMenu = new MainMenu(this);
		Display.getDisplay(midlet).setCurrent(mainMenu);
	}

	public void quitApp() {
		midlet.quitApp();
	}
}
