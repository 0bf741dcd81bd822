package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A block of text (a notice) wrapped to its width, scrolled a line at a time with up and down.
 * Type 2 sits in the lower half of the screen, below a row of 30 px buttons at the middle (the
 * quit window); any other type fills the body of the floating dialog. The block reaches from y
 * to its bottom edge, so moving y down shows fewer lines.
 */
public class CommBulletin {
	public int x, y, w;
	/** Bottom edge of the block. */
	private int bottom;
	private String title;
	private Image image;
	private String[] lines;
	private int color;
	/** First line shown. */
	int top = 0;

	public CommBulletin(String title, String text, int color, Image image, byte type) {
		this.title = title;
		this.image = image;
		this.color = color;
		if (type == 2) {
			x = 20;
			w = Defaults.CANVAS_W - 40;
			y = Defaults.CANVAS_HH + 30;
			bottom = Defaults.CANVAS_H - Defaults.sfh;
		} else {
			x = Defaults.DIALOG_LEFTX + 10;
			w = 340;
			y = Defaults.lableTop;
			bottom = Defaults.lableTop + Defaults.dialogBodyHight;
		}
		int textW = image == null ? w - 10 : w - 10 - image.getWidth() - 4;
		lines = Util.splitStringOneScreen(text, textW, Defaults.sf);
	}

	/**
	 * Lines that fit between the text's top (below the title) and the bottom edge.
	 */
	private int visibleLines() {
		int textTop = title == null ? y : y + Defaults.sfh;
		return Math.max(1, (bottom - textTop) / Defaults.sfh);
	}

	public void draw(Graphics g) {
		g.setFont(Defaults.sf);
		int ty = y;
		if (title != null) {
			DraftingUtil.drawString(title, x + (w >> 1), ty, Defaults.TOP_HCENTER, 0, 0xffc700, g);
			ty += Defaults.sfh;
		}
		int tx = x;
		if (image != null) {
			g.drawImage(image, x, ty, Defaults.TOP_LEFT);
			tx += image.getWidth() + 4;
		}
		int visible = visibleLines();
		for (int i = top; i < lines.length && i < top + visible; i++) {
			DraftingUtil.drawString(lines[i], tx, ty + (i - top) * Defaults.sfh, Defaults.TOP_LEFT, -1, color, g);
		}
		if (lines.length > visible) {
			DraftingUtil.paintScrossFlag(lines.length, visible, top, x + w - 8, ty, visible * Defaults.sfh, g);
		}
	}

	/**
	 * Up (-1) shows one line earlier, down (-2) one line later, within the text.
	 */
	public void keyEvent(int keyCode) {
		if (keyCode == -1) {
			if (top > 0) {
				top--;
			}
		} else if (keyCode == -2) {
			if (top < lines.length - visibleLines()) {
				top++;
			}
		}
	}
}
