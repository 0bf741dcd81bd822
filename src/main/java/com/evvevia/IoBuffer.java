/*
 * Decodes received messages and encodes outgoing ones using two independent stores: the received
 * array, read forward by index, and a send array that grows as values are appended. setBuffer must
 * come before reading, and clearSend before building a new message. toBuffer copies out only the
 * bytes appended so far.
 */
package com.evvevia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message buffer. The get* methods read, from index on, the bytes given to setBuffer; the put*
 * methods append to a separate send part whose bytes toBuffer returns. Numbers are big-endian,
 * strings as DataOutputStream.writeUTF writes them.
 */
public class IoBuffer {
	/** Number of bytes to read in the received part. */
	public int length;

	private byte[] recv = new byte[0];

	private int index;

	private byte[] send = new byte[256];

	private int sendLength;

	public void setBuffer(byte[] buf, int len) {
		recv = buf;
		length = len;
		index = 0;
	}

	public int getIndex() {
		return index;
	}

	public void clearRecived() {
		recv = new byte[0];
		length = 0;
		index = 0;
	}

	public void clearSend() {
		sendLength = 0;
	}

	public byte[] toBuffer() {
		byte[] b = new byte[sendLength];
		System.arraycopy(send, 0, b, 0, sendLength);
		return b;
	}

	private long get(int n) {
		long v = 0;
		for (int i = 0; i < n; i++) {
			// Shifts in one byte at a time, most significant first; & 0xff stops a negative byte
			// from spreading sign bits, so bytes 0x01 0xFF give 511.
			v = (v << 8) | (recv[index++] & 0xff);
		}
		return v;
	}

	public byte getByte() {
		return recv[index++];
	}

	public boolean getBoolean() {
		return recv[index++] != 0;
	}

	public short getShort() {
		return (short) get(2);
	}

	public int getInt() {
		return (int) get(4);
	}

	public long getLong() {
		return get(8);
	}

	public String getString() {
		// readUTF data starts with a two-byte length, so the string takes that length plus two
		// bytes: a prefix of 0x00 0x03 makes n 5.
		int n = 2 + (((recv[index] & 0xff) << 8) | (recv[index + 1] & 0xff));
		try {
			String s = new DataInputStream(new ByteArrayInputStream(recv, index, n)).readUTF();
			index += n;
			return s;
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	private void put(byte[] b, int off, int len) {
		if (sendLength + len > send.length) {
			// Doubling the needed size leaves room for later appends, so the array is copied only
			// now and then.
			byte[] grown = new byte[(sendLength + len) * 2];
			System.arraycopy(send, 0, grown, 0, sendLength);
			send = grown;
		}
		System.arraycopy(b, off, send, sendLength, len);
		sendLength += len;
	}

	private void put(long v, int n) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (v >> ((7 - i) * 8));
		}
		// The value is laid out as eight big-endian bytes and only the last n are kept, which
		// drops the high bytes: putInt(258) writes 00 00 01 02.
		put(b, 8 - n, n);
	}

	public void putByte(byte v) {
		put(v, 1);
	}

	public void putBoolean(boolean v) {
		put(v ? 1 : 0, 1);
	}

	public void putInt(int v) {
		put(v, 4);
	}

	public void putLong(long v) {
		put(v, 8);
	}

	public void putString(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			new DataOutputStream(b).writeUTF(s);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		put(b.toByteArray(), 0, b.size());
	}
}
