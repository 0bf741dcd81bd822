/*
 * Shows a text line read from the stream, drawn either as a command button or as coloured text
 * that is underlined when focused.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A line of text: a plain label, or a button the user picks (the panel reports it as its action).
 */
public class UI_FunctionItem extends UI_Super {

	public static final byte STYLE_BUTTON = 1;

	public String showText;

	byte style;

	int color;

	public UI_FunctionItem(GameUi ui) {
		super(ui);
		type = GameUi.TYPE_UI_FOUNCTION;
	}

	/** Body: UTF showText; byte style (0 text, 1 button); int text colour (0xRRGGBB). */
	public void init(DataInputStream is) throws IOException {
		super.init(is);
		showText = is.readUTF();
		style = is.readByte();
		color = is.readInt();
	}

	public void draw(Graphics g, short py) {
		if (style == STYLE_BUTTON) {
			DraftingUtil.paintCommand(showText, x, y - py, w, h, g, isFocus);
			return;
		}
		g.setFont(Defaults.sf);
		g.setColor(isFocus ? 0xFFFF00 : color);
		// Centred vertically: h 24 and font height 14 put the text 5 pixels below the top.
		g.drawString(showText, x, y - py + ((h - Defaults.sfh) >> 1), Graphics.TOP | Graphics.LEFT);
		if (isFocus) {
			// The underline sits at the text's bottom, (24 + 14) >> 1 = 19 pixels below the top,
			// and spans the string's width.
			int ly = y - py + ((h + Defaults.sfh) >> 1);
			g.drawLine(x, ly, x + Defaults.sf.stringWidth(showText), ly);
		}
	}
}
