/*
 * Draws an entry field with its current text, masked with stars when asked; setString and
 * clearInput replace the text, and draw reads it fresh every frame.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line entry field; its text comes from the text input that writes ShowString.
 */
public class UI_InputBox extends UI_Super {

	public String ShowString = "";

	/** 0: digits only, 1: any text. */
	public byte inputType;

	/** false shows the text as '*'. */
	boolean showPlain = true;

	public UI_InputBox(GameUi ui) {
		super(ui);
		type = GameUi.TYPE_UI_INPUTBOX;
	}

	/** Body: byte inputType (0 digits, 1 any text). */
	public void init(DataInputStream is) throws IOException {
		super.init(is);
		inputType = is.readByte();
	}

	public void setString(String s, boolean showPlain) {
		ShowString = s;
		this.showPlain = showPlain;
	}

	public void clearInput() {
		ShowString = "";
	}

	public void draw(Graphics g, short py) {
		int top = y - py;
		g.setColor(0x1A1208);
		g.fillRect(x, top, w, h);
		g.setColor(isFocus ? 0xFFFF00 : 0x8D661B);
		g.drawRect(x, top, w - 1, h - 1);
		String s = ShowString;
		if (!showPlain) {
			// One star per character, so the mask still shows the text's length.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < s.length(); i++) {
				sb.append('*');
			}
			s = sb.toString();
		}
		g.setFont(Defaults.sf);
		g.setColor(0xFFFFFF);
		// The clip keeps long text inside the border; the next call resets it to the whole canvas
		// for the drawing that follows.
		g.setClip(x + 2, top, w - 4, h);
		g.drawString(s, x + 4, top + ((h - Defaults.sfh) >> 1), Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
	}
}
