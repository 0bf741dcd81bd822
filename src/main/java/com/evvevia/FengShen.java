/*
 * Shows a challenger list dialog (dialog id -37) with three tabs, one list per tab. processMsg
 * parses the server reply into three string arrays and then calls init, which builds the tab label
 * and the three lists from them, so the message must arrive before draw or keyEvent can work.
 * draw, keyEvent and pointEvent do nothing unless the screen is showing dialog -37. Closing with
 * key -7 restores the previous screen state and clear drops the widgets.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FengShen {
	/**
	 * Screen, world and both buffers are captured once; the buffers are GameWorld's own shared
	 * objects.
	 */
	private GameScreen screen = null;
	private GameWorld gw = null;
	private IoBuffer sendBuffer = null;
	private IoBuffer readBuffer = null;

	private UPageLable page = null;

	private UList list1 = null;
	private UList list2 = null;
	private UList list3 = null;

	/**
	 * Each holds a heading string at index 0 followed by the counted entries; processMsg fills
	 * them.
	 */
	private String[] strList1;
	private String[] strList2;
	private String[] strList3;
	private String[] strPage = null;

	Image image = null;

	public FengShen(GameScreen screen) {
		this.screen = screen;
		this.gw = screen.gameWorld;
		this.sendBuffer = gw.sendBuffer;
		this.readBuffer = gw.readBuffer;
	}

	public void clear() {
		// clear requires init to have run, and leaves the widgets null until the next message
		// rebuilds them.
		page.release();
		page = null;

		list1.released();
		list1 = null;
		list2.released();
		list2 = null;
		list3.released();
		list3 = null;
	}

	public void draw(Graphics g) {
		if (screen.dialogId == -37) {
			DraftingUtil.paintFloatingDailog(g,
			"挑战者名单");
			page.draw(g);
			// Only the list for the selected tab is drawn.
			switch (page.getIndex()) {
				case 0:
					list1.draw(g);
					break;
				case 1:
					list2.draw(g);
					break;
				case 2:
					list3.draw(g);
					break;
			}

		}
	}

	public void init() {
        strPage = new String[]{
        		"东国",
        		"北国",
        		"南国"};
		page = new UPageLable(strPage, Defaults.DIALOG_LEFTX,
				Defaults.lableTop
						+ (Defaults.lableTop >> 1), 360, 20);
		list1 = new UList();
		list1.init(strList1, -1);
		list1.bFocus = false;
		// All three lists share one rectangle under the tab strip. list3 differs by using coloured
		// font, a white default and rows 4 pixels taller.
		list1.setPos(
				Defaults.DIALOG_LEFTX + 14,
				page.y + page.h + 2,
				332,
				DraftingUtil.dialogBodyHight
						- 32 - page.h - 2, Defaults.sfh);
		list1.autoLayout();

		list2 = new UList();
		list2.init(strList2, -1);
		list2.bFocus = false;
		list2.setPos(
				Defaults.DIALOG_LEFTX + 14,
				page.y + page.h + 2,
				332,
				DraftingUtil.dialogBodyHight
						- 32 - page.h - 2, Defaults.sfh);
		list2.autoLayout();
		list3 = new UList();
		list3.setColorFont(true);

		list3.init(strList3, 0xffffff);
		list3.bFocus = false;
		list3.setPos(Defaults.DIALOG_LEFTX + 14,
				page.y + page.h + 2, 332,
				DraftingUtil.dialogBodyHight
						- 32 - page.h - 2,
				Defaults.sfh + 4);
		list3.autoLayout();

	}

	public void keyEvent(int keyCode) {
		if (screen.dialogId == -37) {
			if (keyCode == -7) {
				// The state is restored before clear so the screen leaves dialog -37 before the
				// widgets are nulled.
				screen.setState(screen.PreState, false);
				clear();
			} else {
				// The tab label sees every key first. While it holds focus, keys also go to the
				// current list, and when that list drops focus the tab row takes it back.
				page.keyPressEvent(keyCode);
				if (page.bFocus)
					switch (page.getIndex()) {
						case 0:
							list1.keyEvent(keyCode);
							if (!list1.bFocus()) {
								page.bFocus = false;
							}
							break;
						case 1:
							list2.keyEvent(keyCode);
							if (!list2.bFocus()) {
								page.bFocus = false;
							}

							break;
						 case 2:
							list3.keyEvent(keyCode);
							if (!list3.bFocus()) {
								page.bFocus = false;
							}
							break;
					}

			}
		}

	}

	/**
	 * Touch input reaches only the tab label, never the lists.
	 */
	public void pointEvent() {
		if (screen.dialogId == -37) {
			page.keyPointEvent();
		}
	}

	public void processMsg(int type) {
		// Message 618 holds three sections in page order. Each is a skipped byte, a string stored
		// at index 0, a count byte, then that many more strings.
		if (type == GameWorld.FENGSHEN) {
			gw.setLoadingState(GameWorld.LOADINGBACK);
			readBuffer.getByte();
			String str0 = readBuffer.getString();
			byte count0 = readBuffer.getByte();
			// One slot more than the count for the heading: a count of 3 gives 4 entries.
			strList1 = new String[count0 + 1];
			strList1[0] = str0;
			for (byte i = 1; i <= count0; i++) {
				strList1[i] = readBuffer.getString();
			}
			readBuffer.getByte();
			String str1 = readBuffer.getString();
			byte count1 = readBuffer.getByte();
			strList2 = new String[count1 + 1];
			strList2[0] = str1;
			for (byte i = 1; i <= count1; i++) {
				strList2[i] = readBuffer.getString();
			}
			readBuffer.getByte();
			String str2 = readBuffer.getString();
			byte count2 = readBuffer.getByte();
			strList3 = new String[count2 + 1];
			strList3[0] = str2;
			for (byte i = 1; i <= count2; i++) {
				strList3[i] = readBuffer.getString();
			}
			// The widgets are rebuilt from the new arrays on every such message.
			init();

		}
	}

	public void released() {
		// Only references are dropped; the page and lists are left to clear.
		readBuffer = null;
		sendBuffer = null;
		gw = null;
		screen = null;
		strPage = null;
	}

}
