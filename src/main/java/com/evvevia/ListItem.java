/*
 * Holds a cell's lines and colours as Init sets them. It draws them one line per Defaults.sfh
 * pixels down from y, either centred in width w or 4 px in from x.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/** One cell of a UI_List row: text lines with their colours. */
public class ListItem {

	String[] texts;

	int[] colors;

	/** Centre the text in the column instead of starting at its left. */
	boolean center;

	/**
	 * icon, focusIcon, data and iconIndex describe a picture in the cell; this project's lists
	 * show text only and pass none.
	 */
	public void Init(Object icon, int[] colors, String[] texts, Object focusIcon, Object data,
			int iconIndex, Object focusColors, boolean center) {
		this.colors = colors;
		this.texts = texts;
		this.center = center;
	}

	void draw(Graphics g, int x, int y, int w) {
		for (int i = 0; i < texts.length; i++) {
			// Lines beyond the colour array reuse its last colour: three lines with two colours
			// draw the third in colors[1].
			g.setColor(colors[i < colors.length ? i : colors.length - 1]);
			if (center) {
				g.drawString(texts[i], x + (w >> 1), y + i * Defaults.sfh, Graphics.TOP | Graphics.HCENTER);
			} else {
				g.drawString(texts[i], x + 4, y + i * Defaults.sfh, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
