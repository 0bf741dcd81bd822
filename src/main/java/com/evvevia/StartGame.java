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

	public StartGame(GameMIDlet midlet) {
		instance = this;
		this.midlet = midlet;
		// The login phase talks to the login server (the Auth-Server setting).
		TcpNetwork.connection = null;
		Display.getDisplay(midlet).setCurrent(new MainMenu(this));
	}

	public static StartGame getInstance() {
		return instance;
	}

	/**
	 * Replaces the link with one to the chosen game server.
	 * 
	 * @param ip the server list's address column, "host:port"
	 */
	public void relink(String ip) {
		if (network != null) {
			network.stop();
			network = null;
		}
		TcpNetwork.connection = "socket://" + ip;
		TcpNetwork tcpNetwork = new TcpNetwork(this);
		if (TcpNetwork.tcpOpen) {
			network = tcpNetwork;
		}
	}

	/** The main menu is done; the game screen takes over the link (it comes with a later issue). */
	public void doneMainMenuScreen() {
		System.out.println("StartGame: main menu done, game server " + TcpNetwork.connection + (network != null ? " linked" : " not linked"));
	}

	public void quitApp() {
		midlet.quitApp();
	}
}
