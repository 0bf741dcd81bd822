/*
 * Opens a socket when built, starts a reader thread that queues frames, and lets the game thread
 * drain them in one batch and write frames under a lock. State travels through tcpState for this
 * link and the static tcpOpen and sendBlock flags that others read; stop() marks its close as
 * intended so the reader's exception does not become an error state.
 */
package com.evvevia;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * The TCP link to the login server or to a game server.
 *
 * Frame, both directions: int length (big-endian, the number of bytes that follow), then short
 * type, then the body (numbers big-endian, strings as DataOutputStream.writeUTF writes them).
 * A reader thread queues the inbound frames without their length; getBuffData hands the type+body
 * of every queued frame, back to back, to StartGame.readBuffer.
 */
public class TcpNetwork implements Runnable {
	/** No link, or the link was closed by stop(). */
	public static final byte TCP_NORMAL_STATE = 0;

	public static final byte TCP_OPEN = 1;

	/** The link could not be opened, or it broke. */
	public static final byte TCP_ERROR_STATE = 2;

	/** "socket://host:port" of the next link; null means the Auth-Server setting (login server). */
	public static String connection;

	/** Whether the last link built was opened. */
	public static volatile boolean tcpOpen;

	/** Set while the link is taken for broken: SendData sends nothing. A newly opened link clears it. */
	public static volatile boolean sendBlock;

	/**
	 * Written by the constructor, the reader thread, SendData and stop, hence volatile.
	 */
	public volatile byte tcpState = TCP_NORMAL_STATE;

	private StartGame startGame;

	private Socket socket;

	private DataInputStream in;

	private DataOutputStream out;

	private Vector frames = new Vector();

	private volatile boolean stopped;

	public TcpNetwork(StartGame startGame) {
		this.startGame = startGame;
		String url = connection != null ? connection : "socket://" + GameMIDlet.getInstance().getAppProperty("Auth-Server");
		String address = url.substring(url.indexOf("://") + 3);
		int colon = address.lastIndexOf(':');
		try {
			socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			tcpState = TCP_OPEN;
			tcpOpen = true;
			sendBlock = false;
			// The reader starts only after the streams exist, and never when the socket failed to
			// open.
			new Thread(this).start();
		} catch (IOException e) {
			System.out.println("TcpNetwork: cannot connect to " + url + ": " + e);
			tcpState = TCP_ERROR_STATE;
			tcpOpen = false;
		}
	}

	/** Reader thread: queues each inbound frame's type+body and notes the time it came. */
	public void run() {
		try {
			while (true) {
				// The length prefix counts type plus body, so the array holds exactly those bytes.
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				Defaults.lastRecvedTime = Util.getTime();
				frames.addElement(frame);
			}
		} catch (IOException e) {
			// A close by stop() also ends the read with an exception; stopped keeps that from
			// being reported as an error.
			if (!stopped) {
				tcpState = TCP_ERROR_STATE;
			}
		}
	}

	/** Moves every queued frame (type+body, back to back) into startGame.readBuffer. */
	public void getBuffData() {
		byte[] all;
		// Vector's methods lock the vector itself, so holding that lock keeps the reader's
		// addElement from landing between the count and removeAllElements.
		synchronized (frames) {
			int n = 0;
			for (int i = 0; i < frames.size(); i++) {
				n += ((byte[]) frames.elementAt(i)).length;
			}
			if (n == 0) {
				return;
			}
			all = new byte[n];
			n = 0;
			for (int i = 0; i < frames.size(); i++) {
				byte[] frame = (byte[]) frames.elementAt(i);
				System.arraycopy(frame, 0, all, n, frame.length);
				n += frame.length;
			}
			frames.removeAllElements();
		}
		// Example: queued frames of 5 and 7 bytes become one 12-byte array handed to readBuffer.
		startGame.readBuffer.setBuffer(all, all.length);
	}

	/** Sends one frame; false when sending is blocked or the write failed. */
	public synchronized boolean SendData(int type, byte[] body) {
		if (sendBlock) {
			return false;
		}
		try {
			// The length covers the 2-byte type and the body: a 10-byte body is sent with length
			// 12.
			out.writeInt(2 + body.length);
			out.writeShort(type);
			out.write(body);
			out.flush();
			return true;
		} catch (IOException e) {
			tcpState = TCP_ERROR_STATE;
			return false;
		}
	}

	public void stop() {
		stopped = true;
		tcpOpen = false;
		tcpState = TCP_NORMAL_STATE;
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
