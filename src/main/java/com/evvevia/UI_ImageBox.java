/*
 * Loads an image named in the item stream once, at init, and draws it unscaled; release drops it.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A picture from the resources, drawn at the item's top left. */
public class UI_ImageBox extends UI_Super {

	Image img;

	public UI_ImageBox(GameUi ui) {
		super(ui);
		type = GameUi.TYPE_UI_IMAGEITEM;
	}

	/** Body: UTF resource path of the image ("" for none). */
	public void init(DataInputStream is) throws IOException {
		super.init(is);
		String path = is.readUTF();
		// An empty path leaves img null, so draw paints nothing.
		if (path.length() > 0) {
			img = Util.createImage(path);
		}
	}

	public void draw(Graphics g, short py) {
		if (img != null) {
			g.drawImage(img, x, y - py, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void release() {
		img = null;
	}
}
