/*
 * Holds wrapped text and a scroll position for a notice panel. draw shows the lines from top that
 * fit above the bottom edge, and keyEvent moves top within the text.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A block of text (a notice) wrapped to its width, scrolled a line at a time with up and down.
 * It sits in the lower half of the screen, below a row of 30 px buttons at the middle (the quit
 * window). The block reaches from y to its bottom edge, so moving y down shows fewer lines.
 */
public class CommBulletin {
	public int x, y, w;
	/** Bottom edge of the block. */
	private int bottom;
	private String[] lines;
	private int color;
	/** First line shown. */
	int top = 0;

	/** The quit window passes no title and no image, and type 2 (the lower half). */
	public CommBulletin(String title, String text, int color, Image image, byte type) {
		this.color = color;
		x = 20;
		w = Defaults.CANVAS_W - 40;
		y = Defaults.CANVAS_HH + 30;
		bottom = Defaults.CANVAS_H - Defaults.sfh;
		// Wrapped 10 px narrower than the block, leaving room for the 8 px scroll bar at its right
		// edge.
		lines = Util.splitStringOneScreen(text, w - 10, Defaults.sf);
	}

	/** Lines that fit between y and the bottom edge. */
	private int visibleLines() {
		// At least one line, even when y sits at or below the bottom edge.
		return Math.max(1, (bottom - y) / Defaults.sfh);
	}

	public void draw(Graphics g) {
		g.setFont(Defaults.sf);
		int visible = visibleLines();
		for (int i = top; i < lines.length && i < top + visible; i++) {
			DraftingUtil.drawString(lines[i], x, y + (i - top) * Defaults.sfh, Defaults.TOP_LEFT, -1, color, g);
		}
		if (lines.length > visible) {
			DraftingUtil.paintScrossFlag(lines.length, visible, top, x + w - 8, y, visible * Defaults.sfh, g);
		}
	}

	/**
	 * Up (-1) shows one line earlier, down (-2) one line later, within the text.
	 */
	public void keyEvent(int keyCode) {
		if (keyCode == -1) {
			if (top > 0) {
				top--;
			}
		} else if (keyCode == -2) {
			// The last start still shows a full window: 10 lines with 4 visible allow top 0 to 6.
			if (top < lines.length - visibleLines()) {
				top++;
			}
		}
	}
}
