/*
 * Keeps one shared painter whose Graphics is swapped in by setGraphics each time a screen paints;
 * drawPanel looks the panel type up in a table of fill and border colours and draws whichever
 * parts are present.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the UI's panels as plain rectangles, each panel type in its own colours, on the
 * Graphics set with setGraphics.
 */
public class UIPainter {

	private static UIPainter instance;

	/**
	 * {fill, border} per panel type; -1 leaves that part out. Types the code uses: 6 full-screen
	 * background, 7 inner pane, 8 menu/pop-up board, 9 list row, 10 focus bar, 12/13 menu item
	 * (normal/lit), 18/19 tab (normal/selected), 23 command button.
	 */
	private static final int[][] COLORS = {
			{ 0x2B2825, 0x7A654A }, // 0
			{ 0x2B2825, 0x7A654A }, // 1
			{ 0x2B2825, 0x7A654A }, // 2
			{ 0x2B2825, 0x7A654A }, // 3
			{ 0x2B2825, 0x7A654A }, // 4
			{ 0x2B2825, 0x7A654A }, // 5
			{ 0x1F1A17, 0x1F1A17 }, // 6 full-screen background
			{ 0x181412, 0x5C4B35 }, // 7 inner pane
			{ 0x231D19, 0xA08356 }, // 8 menu / pop-up board
			{ 0x2E2620, -1 }, // 9 list row
			{ 0x764E00, 0xFFC700 }, // 10 focus bar
			{ 0x2B2825, 0x7A654A }, // 11
			{ 0x3A302A, 0x7A654A }, // 12 menu item
			{ 0x8D661B, 0xFFC700 }, // 13 menu item, lit
			{ 0x2B2825, 0x7A654A }, // 14
			{ 0x2B2825, 0x7A654A }, // 15
			{ 0x2B2825, 0x7A654A }, // 16
			{ 0x2B2825, 0x7A654A }, // 17
			{ 0x3A302A, 0x5C4B35 }, // 18 tab
			{ 0x8D661B, 0xFFC700 }, // 19 tab, selected
			{ 0x2B2825, 0x7A654A }, // 20
			{ 0x2B2825, 0x7A654A }, // 21
			{ 0x2B2825, 0x7A654A }, // 22
			{ 0x4A3A22, 0xC8A060 }, // 23 command button
	};

	private Graphics g;

	public static UIPainter getInstance() {
		if (instance == null) {
			instance = new UIPainter();
		}
		return instance;
	}

	/**
	 * Must be called before drawPanel; the painter keeps this Graphics until the next call.
	 */
	public void setGraphics(Graphics g) {
		this.g = g;
	}

	public void drawPanel(byte type, int x, int y, int w, int h) {
		// Out-of-range types fall back to row 0, so type 30 paints like type 0.
		int[] c = COLORS[type >= 0 && type < COLORS.length ? type : 0];
		if (c[0] != -1) {
			g.setColor(c[0]);
			g.fillRect(x, y, w, h);
		}
		if (c[1] != -1) {
			g.setColor(c[1]);
			// MIDP drawRect spans w+1 by h+1 pixels, so w-1 and h-1 keep the border on the edge of
			// the filled area.
			g.drawRect(x, y, w - 1, h - 1);
		}
	}
}
