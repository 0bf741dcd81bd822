/*
 * Runs a selectable list dialog shown while screen.dialogId is -32. Server message 610 fills mapID
 * and mapInfo, builds the UList and opens the dialog. Confirming a row sends message 611 with that
 * row's map id. Reply 611 updates showWait, and draw uses it to mark a row as waiting. setContext
 * must run before any other call, because every method uses screen, gameWorld or their buffers.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

public class QTeam {
	private static QTeam qTeam = null;
	private GameWorld gameWorld = null;
	private GameScreen screen = null;
	private IoBuffer sendBuffer = null;
	private IoBuffer readBuffer = null;

	public int[] mapID = null;
	public String[] mapInfo = null;
	private UList list = null;

	private byte showWait = -1;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so its
	 * fields last until release clears the list data.
	 */
	public static QTeam getInstance() {
		if (qTeam == null) {
			qTeam = new QTeam();
		}
		return qTeam;
	}

	/**
	 * Adds up the width of each character in Defaults.sf and returns 0 for null. draw uses it to
	 * place the wait label just after a row's text.
	 */
	private int getStrWidth(String str) {
		int l = 0;
		if (str == null) {
			return 0;
		}
		char ch[] = str.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			l += Defaults.sf.charWidth(ch[i]);
		}
		return l;
	}

	private void release() {
		list = null;
		mapID = null;
		mapInfo = null;
	}

	public void draw(Graphics g) {
		if (screen.dialogId == -32) {
			DraftingUtil.paintFloatingDailog(g, "便捷组队");
			if (list != null) {
				list.draw(g);
				// Draws the label only while row showWait is inside the visible window; for
				// example, showWait 3, rowY 1 and rowH 20 put it at list.y + 40 + rowStrOffy.
				if (showWait >= list.rowY && showWait <= list.rowY + list.rowNum) {
					Util.drawString("  （等待中）", list.x + getStrWidth(list.str[showWait]), list.y + (showWait - list.rowY) * list.rowH + list.rowStrOffy, Graphics.LEFT | Graphics.TOP, -1, -1, g);
				}
			}
		}
	}

	public void init() {
		list = new UList();
		// init needs mapInfo to be filled first, which processMsg 610 does; every row gets colour
		// -1.
		int[] fontColors = new int[mapInfo.length];

		for (int p = 0; p < fontColors.length; p++) {
			fontColors[p] = -1;
		}
		list.init(mapInfo, fontColors);
		list.setPos(Defaults.DIALOG_LEFTX + 14, 37, 332, 168, Defaults.sfh + 5);
		list.autoLayout();
	}

	public void keyEvent(int key) {
		if (screen.dialogId == -32) {
			if (key == -7) {
				screen.setState(screen.PreState, false);
				// Drops the list and map arrays after the screen goes back to its previous state,
				// so a later 610 reply builds them again.
				release();
			} else if (list != null) {
				int result = list.keyEvent(key);
				if (result == -5 || result == -6) {
					sendListMsg();
				}
			}
		}
	}

	public void pointerEvent() {
		if (screen.dialogId == -32) {

		}
	}

	public void processMsg(int cmdType) {

		switch (cmdType) {
		case 610: {
			gameWorld.setLoadingState(GameWorld.LOADINGBACK);

			// The count is a signed byte, so at most 127 entries are read; a count of 0 means the
			// reply carries only a text message.
			byte length = readBuffer.getByte();
			if (length != 0) {
				mapID = new int[length];
				mapInfo = new String[length];
				for (byte i = 0; i < length; i++) {
					mapID[i] = readBuffer.getInt();
					mapInfo[i] = readBuffer.getString();
				}
				// showWait comes after all the entries, and init has to follow because it reads
				// mapInfo.
				showWait = readBuffer.getByte();
				init();
				screen.setDialog((byte) -32);
			} else {
				gameWorld.addmsg(readBuffer.getString());
			}
		}
			break;
		case 611: {
			gameWorld.setLoadingState(GameWorld.LOADINGBACK);
			String tmp = readBuffer.getString();
			showWait = readBuffer.getByte();
			gameWorld.addmsg(tmp);
		}
			break;

		}

	}

	public void sendListDialogMsg() {
		gameWorld.setLoadingState(GameWorld.ONLOADING);
		gameWorld.sendBuffer.clearSend();
		// Clears the shared send buffer and sends it empty under command 610.
		gameWorld.network.SendData(610, sendBuffer.toBuffer());

	}

	public void sendListMsg() {
		gameWorld.setLoadingState(GameWorld.ONLOADING);
		gameWorld.sendBuffer.clearSend();
		// list.getCmd() indexes mapID, so it must lie between 0 and length - 1; the same row index
		// is then sent as a byte.
		gameWorld.sendBuffer.putInt(mapID[list.getCmd()]);
		gameWorld.sendBuffer.putByte((byte) list.getCmd());
		gameWorld.network.SendData(611, sendBuffer.toBuffer());
	}

	public void setContext(GameScreen screen) {
		gameWorld = screen.gameWorld;
		this.screen = screen;
		sendBuffer = gameWorld.sendBuffer;
		readBuffer = gameWorld.readBuffer;
	}
}
