/*
 * Reads a label and a command kind from the item stream and paints itself as a command button, lit
 * when focused.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A soft-key button. commandType 0 answers the left soft key and fire, 1 the right soft key; the
 * panel merges them into its own commandType.
 */
public class UI_CommandButtom extends UI_Super {

	public String showText;

	public int commandType;

	public UI_CommandButtom(GameUi ui) {
		super(ui);
		type = GameUi.TYPE_UI_COMMANDBUTTOM;
	}

	/** Body: UTF showText; byte commandType (0 left/confirm, 1 right/back). */
	public void init(DataInputStream is) throws IOException {
		super.init(is);
		showText = is.readUTF();
		commandType = is.readByte();
	}

	public void draw(Graphics g, short py) {
		// Drawn at y minus the panel's scroll offset, filling the item's own width and height.
		DraftingUtil.paintCommand(showText, x, y - py, w, h, g, isFocus);
	}
}
