/*
 * Forwards drawing to each child in list order, passing the same vertical offset py; a container
 * with no child list draws nothing.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/** Holds a panel's page tabs (id -2 in the panel's alignment records) and draws them. */
public class UI_TabContainer extends UI_Super {

	public UI_TabContainer(GameUi ui) {
		super(ui);
		id = -2;
	}

	public void draw(Graphics g, short py) {
		if (childList == null) {
			return;
		}
		for (int i = 0; i < childList.size(); i++) {
			((UI_Super) childList.elementAt(i)).draw(g, py);
		}
	}
}
