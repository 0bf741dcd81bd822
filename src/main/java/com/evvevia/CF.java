/*
 * Draws a string one character at a time in two alternating tones for a striped look, stepping by
 * the character widths of Defaults.sf.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * Colour font: draws a string character by character, alternating the given colour with a
 * lighter tone of it. The row number shifts the pattern, so neighbouring rows alternate the other
 * way round.
 */
public class CF {
	public static void draw(String str, Graphics g, int x, int y, int row, int color) {
		// halfway between the colour and white
		int light = ((color & 0xfefefe) >> 1) + 0x7f7f7f;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			g.setColor(((i + row) & 1) == 0 ? color : light);
			g.drawString(String.valueOf(c), x, y, Graphics.TOP | Graphics.LEFT);
			// Steps by Defaults.sf's widths, so g should be drawing with that font or the
			// characters will overlap or gap.
			x += Defaults.sf.charWidth(c);
		}
	}
}
