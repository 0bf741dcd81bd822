/*
 * Draws an empty goods slot and, when focused, a selection frame one pixel up and left of it.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/** A single goods slot; the panel draws it last while it has the focus. No body after the header. */
public class UI_GoodBox extends UI_Super {

	public UI_GoodBox(GameUi ui) {
		super(ui);
		type = GameUi.TYPE_UI_GOODBOX;
	}

	public void draw(Graphics g, short py) {
		DraftingUtil.paintIconBlock(x, y - py, g);
		if (isFocus) {
			DraftingUtil.paintFunctionBlockSelect(x - 1, y - py - 1, g);
		}
	}
}
