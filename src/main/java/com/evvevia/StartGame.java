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

	private MainMenu mainMenu;

	public StartGame(GameMIDlet midlet) {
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
		TcpNetwork.connection = "socket://" + ip;
		mainMenu.linkAuthByTcp();
	}

	/** The main menu is done; the game screen takes over the link (it comes with a later issue). */
	public void doneMainMenuScreen() {
		System.out.println("StartGame: main menu done, game server " + TcpNetwork.connection + (network != null ? " linked" : " not linked"));
	}

	public void quitApp() {
		midlet.quitApp();
	}
}
