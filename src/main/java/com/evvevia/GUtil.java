/*
 * Small helpers: two wrappers over Graphics.drawRegion, a formatter that turns a scaled integer
 * into decimal text, and readers for big-endian shorts and writeUTF strings on raw streams.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image-region drawing and stream readers.
 */
public class GUtil {

	/**
	 * Draws the w x h region at (sx, sy) of img with a MIDP Sprite transform at (x, y) placed by
	 * anchor.
	 */
	public static void drawImageRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x,
			int y, int anchor) {
		g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
	}

	/**
	 * Draws the w x h region at (sx, sy) of img with its top left corner at (x, y), mirrored
	 * left-right and/or upside down.
	 */
	public static void drawImageRegion(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y,
			boolean flipH, boolean flipV) {
		// Sprite transforms: 2 mirror, 1 mirror + rot180 (= upside down), 3 rot180 (= both).
		int transform = flipH ? (flipV ? 3 : 2) : (flipV ? 1 : 0);
		g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * value / 10^digits written with digits decimals, e.g. (1234, 2) gives "12.34".
	 */
	public static String getFloatString(int value, int digits) {
		// p becomes 10^digits, e.g. 100 for digits 2.
		int p = 1;
		for (int i = 0; i < digits; i++) {
			p *= 10;
		}
		int a = Math.abs(value);
		// Adding p before taking the text keeps leading zeros: value 1205 with digits 2 gives 100
		// + 5 = 105, whose tail is "05", so the result is "12.05".
		String frac = String.valueOf(p + a % p).substring(1);
		// The sign is written apart from the magnitude, so -1205 gives "-12.05" instead of a
		// negative remainder.
		return (value < 0 ? "-" : "") + a / p + (digits > 0 ? "." + frac : "");
	}

	/**
	 * Big-endian short.
	 */
	public static short readShort(InputStream is) throws IOException {
		int hi = is.read();
		int lo = is.read();
		// read returns -1 at the end of the stream, so OR-ing both bytes gives a negative result
		// if either one is missing.
		if ((hi | lo) < 0) {
			throw new IOException("end of stream");
		}
		return (short) ((hi << 8) | lo);
	}

	/**
	 * String as DataOutputStream.writeUTF writes it.
	 */
	public static String readUTF(InputStream is) throws IOException {
		return DataInputStream.readUTF(new DataInputStream(is));
	}
}
