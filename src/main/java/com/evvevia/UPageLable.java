/*
 * Keeps the selected tab index and whether the page below has the focus; keyPressEvent and
 * keyPointEvent change them. draw fills the selected tab brighter and outlines it in yellow only
 * while the tabs themselves hold the focus. The owner reads getIndex to choose the page and clears
 * bFocus to take the focus back.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * A row of tabs over a page of content. Left and right switch the tab while the tabs have the
 * focus; down hands the focus to the page (bFocus) and the page's owner gives it back.
 */
public class UPageLable {

	public int x, y, w, h;

	/** true while the page below the tabs has the focus. */
	public boolean bFocus;

	String[] labels;

	int index;

	public UPageLable(String[] labels, int x, int y, int w, int h) {
		this.labels = labels;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public int getIndex() {
		return index;
	}

	int tabW() {
		// Integer division: w 200 over 3 labels gives 66-pixel tabs, leaving 2 pixels unused at
		// the right.
		return w / labels.length;
	}

	public void draw(Graphics g) {
		g.setFont(Defaults.sf);
		for (int i = 0; i < labels.length; i++) {
			int tx = x + i * tabW();
			g.setColor(i == index ? 0x8D661B : 0x2A252A);
			g.fillRect(tx, y, tabW() - 2, h);
			g.setColor(i == index && !bFocus ? 0xFFFF00 : 0xFFC700);
			g.drawRect(tx, y, tabW() - 3, h - 1);
			g.drawString(labels[i], tx + (tabW() >> 1), y + ((h - Defaults.sfh) >> 1),
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void keyPressEvent(int keyCode) {
		if (bFocus) {
			return;
		}
		if (keyCode == -3) {
			// Left from the first tab wraps to the last, and right from the last wraps to the
			// first.
			index = index == 0 ? labels.length - 1 : index - 1;
		} else if (keyCode == -4) {
			index = index == labels.length - 1 ? 0 : index + 1;
		} else if (keyCode == -2) {
			bFocus = true;
		}
	}

	/** A tap on a tab (at the last press) switches to it and gives the focus back to the tabs. */
	public void keyPointEvent() {
		int px = PointerUtil.s_iPointerPressedX;
		int py = PointerUtil.s_iPointerPressedY;
		if (px >= x && px < x + tabW() * labels.length && py >= y && py <= y + h) {
			index = (px - x) / tabW();
			bFocus = false;
		}
	}

	public void release() {
		labels = null;
	}
}
