/*
 * setString stores the text and autoLayout wraps it with Util.splitStringOneScreen to the box
 * width less a 4-pixel margin. It then cuts the rows into pages of h / Defaults.sfh rows, and draw
 * paints only the rows of current_page. keyEvent changes the page before passing other keys to
 * UI_Super. init reads the text colour after the common fields that super.init reads.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Wrapped text shown a page at a time; pages count from 1. Up and down turn the page while there
 * is one in that direction, and otherwise move the focus.
 */
public class UI_TextBox extends UI_Super {

	public int current_page = 1;

	public int sum_page = 1;

	String text;

	String[] lines;

	int color;

	public UI_TextBox(GameUi ui) {
		super(ui);
		type = GameUi.TYPE_UI_TEXTBOX;
	}

	/** Body: int text colour (0xRRGGBB). */
	public void init(DataInputStream is) throws IOException {
		super.init(is);
		color = is.readInt();
	}

	public void setString(String s) {
		text = s;
		autoLayout();
	}

	int linesOfPage() {
		return h / Defaults.sfh;
	}

	/** Wraps the text to the width and counts the pages; shows the first page. */
	public void autoLayout() {
		if (text == null) {
			return;
		}
		lines = Util.splitStringOneScreen(text, w - 4, Defaults.sf);
		// Ceiling division: 25 rows at 10 rows a page give (25 + 9) / 10 = 3 pages.
		sum_page = (lines.length + linesOfPage() - 1) / linesOfPage();
		if (sum_page < 1) {
			sum_page = 1;
		}
		current_page = 1;
	}

	public void draw(Graphics g, short py) {
		int top = y - py;
		if (isFocus) {
			g.setColor(0x8D661B);
			g.drawRect(x, top, w - 1, h - 1);
		}
		if (lines == null) {
			return;
		}
		g.setFont(Defaults.sf);
		g.setColor(color);
		int n = linesOfPage();
		// The row index (current_page - 1) * n + i stops at the last row, so the final page may be
		// partly empty.
		for (int i = 0; i < n && (current_page - 1) * n + i < lines.length; i++) {
			g.drawString(lines[(current_page - 1) * n + i], x + 2, top + i * Defaults.sfh,
					Graphics.TOP | Graphics.LEFT);
		}
		if (sum_page > 1) {
			g.drawString(current_page + "/" + sum_page, x + w - 2, top + h - Defaults.sfh,
					Graphics.TOP | Graphics.RIGHT);
		}
	}

	public void keyEvent(int key) {
		if (key == -1 && current_page > 1) {
			current_page--;
		} else if (key == -2 && current_page < sum_page) {
			current_page++;
		} else {
			super.keyEvent(key);
		}
	}
}
