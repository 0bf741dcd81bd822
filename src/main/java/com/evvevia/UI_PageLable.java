/*
 * Draws a tab and, for the selected tab, its page panel, which is read from the stream right after
 * the tab's text. Focusing a tab clears showInside on every tab in the panel's tab container and
 * sets it on this one, so exactly one page shows.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A page tab. The panel puts it into its tab container; the tab whose page shows (showInside)
 * draws its own panel of items below the tabs. Focusing a tab shows its page and hides the
 * others.
 */
public class UI_PageLable extends UI_Super {

	public boolean showInside;

	String text;

	GameUi inside;

	public UI_PageLable(GameUi ui, GameUi inside) {
		super(ui);
		this.inside = inside;
		type = GameUi.TYPE_UI_PAGELABLE;
	}

	/**
	 * Body: UTF tab text; then the page's own panel as GameUi.init(DataInputStream) reads it
	 * (short x, y, w, h; byte focus; byte BoundType; short totalHight, focusH; the items; the
	 * alignment records).
	 */
	public void init(DataInputStream is) throws IOException {
		super.init(is);
		text = is.readUTF();
		// The page's data follows the text in the same stream, so these reads must stay in this
		// order.
		inside.init(is);
	}

	public void autoLayout() {
		inside.autoLayout();
	}

	public void draw(Graphics g, short py) {
		int top = y - py;
		g.setColor(showInside ? 0x8D661B : 0x2A252A);
		g.fillRect(x, top, w, h);
		g.setColor(isFocus ? 0xFFFF00 : 0xFFC700);
		g.drawRect(x, top, w - 1, h - 1);
		g.setFont(Defaults.sf);
		g.drawString(text, x + (w >> 1), top + ((h - Defaults.sfh) >> 1), Graphics.TOP | Graphics.HCENTER);
		if (showInside) {
			inside.draw(g, py);
		}
	}

	public void setFocus(boolean focus) {
		isFocus = focus;
		if (focus) {
			UI_Super tabs = ((GameUi) parent).getTabC();
			// Every child of the tab container is cast to UI_PageLable, so it must hold only tabs.
			for (int i = 0; i < tabs.childList.size(); i++) {
				((UI_PageLable) tabs.childList.elementAt(i)).showInside = false;
			}
			showInside = true;
		}
	}

	public void release() {
		inside.release();
	}
}
