/*
 * Paints a filled dark box at its place, shifted up by the scroll offset py, with the title from
 * init drawn over it in gold; init must run before draw, because title starts as null.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** A bar with a centred heading. */
public class UI_TitleBar extends UI_Super {

	String title;

	public UI_TitleBar(GameUi ui) {
		super(ui);
		type = GameUi.TYPE_UI_TITLEBAR;
	}

	/** Body: UTF title. */
	public void init(DataInputStream is) throws IOException {
		super.init(is);
		title = is.readUTF();
	}

	public void draw(Graphics g, short py) {
		g.setColor(0x2A252A);
		g.fillRect(x, y - py, w, h);
		g.setFont(Defaults.sf);
		g.setColor(0xFFC700);
		// (h - sfh) >> 1 centres one font row: a 30-pixel bar with 20-pixel text puts the text 5
		// pixels down.
		g.drawString(title, x + (w >> 1), y - py + ((h - Defaults.sfh) >> 1),
				Graphics.TOP | Graphics.HCENTER);
	}
}
