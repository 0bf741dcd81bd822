/*
 * Checks IoBuffer byte for byte against java.io.DataOutputStream: the put methods must produce the
 * same big-endian numbers and length-prefixed writeUTF strings, and the get methods must read them
 * back in the same order, with the read index ending on length. The second test feeds short-tagged
 * messages back to back and checks that clearSend empties the outgoing side while clearRecived
 * resets both length and index to zero.
 */
package com.evvevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** IoBuffer: big-endian numbers, writeUTF strings, messages back to back. */
public class IoBufferTest {

	@Test
	public void writesWhatDataOutputStreamWritesAndReadsItBack() throws Exception {
		IoBuffer b = new IoBuffer();
		b.putByte((byte) -3);
		b.putBoolean(true);
		b.putInt(0x12345678);
		b.putLong(-5L);
		// A multibyte string and an empty one: writeUTF prefixes each with a two-byte length, so
		// even the empty string takes two bytes.
		b.putString("服务器 a");
		b.putString("");

		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(expected);
		d.writeByte(-3);
		d.writeBoolean(true);
		d.writeInt(0x12345678);
		d.writeLong(-5L);
		d.writeUTF("服务器 a");
		d.writeUTF("");
		byte[] bytes = b.toBuffer();
		assertArrayEquals(expected.toByteArray(), bytes);

		// setBuffer makes the written bytes the read side; nothing in the bytes marks a type, so
		// the gets must follow the order of the puts.
		b.setBuffer(bytes, bytes.length);
		assertEquals(-3, b.getByte());
		assertTrue(b.getBoolean());
		assertEquals(0x12345678, b.getInt());
		assertEquals(-5L, b.getLong());
		assertEquals("服务器 a", b.getString());
		assertEquals("", b.getString());
		assertEquals(b.length, b.getIndex());
	}

	@Test
	public void readsMessagesBackToBackAndClears() throws Exception {
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(in);
		d.writeShort(605);
		d.writeUTF("x");
		d.writeShort(606);
		d.writeBoolean(false);
		d.writeInt(7);
		byte[] bytes = in.toByteArray();
		IoBuffer b = new IoBuffer();
		b.putInt(1);
		b.clearSend();
		// clearSend drops the int written just before, leaving nothing to send.
		assertEquals(0, b.toBuffer().length);

		b.setBuffer(bytes, bytes.length);
		assertEquals(605, b.getShort());
		assertEquals("x", b.getString());
		assertEquals(606, b.getShort());
		assertFalse(b.getBoolean());
		assertEquals(7, b.getInt());
		// After the last get the index equals length, so no byte of either message was skipped or
		// left over.
		assertEquals(b.length, b.getIndex());
		b.clearRecived();
		assertEquals(0, b.length);
		assertEquals(0, b.getIndex());
	}
}
