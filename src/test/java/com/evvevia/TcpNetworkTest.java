/*
 * Checks TcpNetwork's framing against a real ServerSocket on a free local port. Each frame is an
 * int length that counts the short type plus the body, then the type, then the body. The test
 * sends one frame out and writes two frames in. It polls getBuffData until both are parsed from
 * StartGame.readBuffer, then closes the peer and waits for the error state. close() resets the
 * static connection so no later test reuses this port.
 */
package com.evvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

/** TcpNetwork frames (int length, short type, body) both ways against a plain server socket. */
public class TcpNetworkTest {

	private ServerSocket server;

	private TcpNetwork network;

	@After
	public void close() throws Exception {
		if (network != null) {
			network.stop();
		}
		server.close();
		TcpNetwork.connection = null;
	}

	/** A StartGame with its buffers only: its constructor would build the main menu. */
	private static StartGame bareStartGame() throws Exception {
		// allocateInstance creates the object without running any constructor, so every field but
		// the two buffers set below stays null or zero.
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		StartGame startGame = (StartGame) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, StartGame.class);
		startGame.sendBuffer = new IoBuffer();
		startGame.readBuffer = new IoBuffer();
		return startGame;
	}

	@Test
	public void framesBothWays() throws Exception {
		// Port 0 lets the system choose a free port; the connection string is built from the port
		// it chose.
		server = new ServerSocket(0);
		TcpNetwork.connection = "socket://127.0.0.1:" + server.getLocalPort();
		StartGame startGame = bareStartGame();
		network = new TcpNetwork(startGame);
		assertTrue(TcpNetwork.tcpOpen);
		assertEquals(TcpNetwork.TCP_OPEN, network.tcpState);
		Socket peer = server.accept();
		DataInputStream in = new DataInputStream(peer.getInputStream());
		DataOutputStream out = new DataOutputStream(peer.getOutputStream());

		startGame.sendBuffer.putString("a");
		startGame.sendBuffer.putInt(9);
		assertTrue(network.SendData(543, startGame.sendBuffer.toBuffer()));
		// The length 9 counts the 2-byte type, the UTF string "a" as a 2-byte length plus 1 byte,
		// and the 4-byte int: 2 + 3 + 4.
		assertEquals(2 + 3 + 4, in.readInt());
		assertEquals(543, in.readShort());
		assertEquals("a", in.readUTF());
		assertEquals(9, in.readInt());

		// Two frames go in back to back: type 601 with a one-byte body (length 2 + 1), then type
		// 548 with the UTF string "b" (length 2 + 3).
		out.writeInt(2 + 1);
		out.writeShort(601);
		out.writeByte(5);
		out.writeInt(2 + 3);
		out.writeShort(548);
		out.writeUTF("b");
		out.flush();
		// Read as MainMenu.processMessage does: type then body, back to back.
		IoBuffer read = startGame.readBuffer;
		String got = "";
		long end = System.currentTimeMillis() + 5000;
		// got reaches 12 characters only once both "601:5;" and "548:b;" have been read; the 5
		// second deadline stops a frame that never arrives from hanging the test.
		while (got.length() < 12 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			network.getBuffData();
			while (read.getIndex() < read.length) {
				short type = read.getShort();
				got += type + (type == 601 ? ":" + read.getByte() : ":" + read.getString()) + ";";
			}
			read.clearRecived();
		}
		assertEquals("601:5;548:b;", got);

		// Closing the peer end must drive tcpState to TCP_ERROR_STATE; the loop polls for it for
		// up to 5 seconds.
		peer.close();
		end = System.currentTimeMillis() + 5000;
		while (network.tcpState != TcpNetwork.TCP_ERROR_STATE && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(TcpNetwork.TCP_ERROR_STATE, network.tcpState);
	}
}
