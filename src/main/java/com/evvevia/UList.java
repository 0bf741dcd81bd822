/*
 * Scrollable list of strings with one highlighted row. init supplies the strings and colours and
 * setPos the box; autoLayout needs both, fits a whole number of rows into the height and counts
 * rows after wrapping. rowY is the first string shown and index the selection. keyEvent moves both
 * and returns -5 or -6 unchanged, or -1000 for any other key.
 */
package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class UList {
	public int x = 0, y = 0, w = 100, h = 100;
	public int rowNum = 1;//可显示的行数
	private int rowTotalNum = 1;//总行数
	public int rowH = Defaults.sfh;
	public int rowY = 0;//起始行标
	public int index = 0;
	public int rowStrOffy = 0;
	public boolean bFocus = true;
	public boolean bColorFont = false;

	public String[] str = null;
	private int[] color = null;
	public Vector[] values = null;

	/**
	 * 根据字符串和表格高度自动分行并修改行数
	 */
	public void autoLayout() {
		rowTotalNum = str.length;
		for (int i = 0; i < str.length; i++) {
			if (str[i].indexOf("</#>") > -1) {
				// Tagged strings are measured without their <#...$> opening and </#> closing
				// markup and add one row when the rest is wider than w; strings without "</" add
				// one row for each extra wrapped line.
				if (Defaults.sf.stringWidth(str[i]) -
						Defaults.sf.stringWidth(str[i].substring(
								str[i].indexOf("<#"), str[i].indexOf("$>") +
								2) +
								"</#>") > w) {
					rowTotalNum++;
				}
			} else if (str[i].indexOf("</") <= -1) {
				String[] tmp = Util.splitStringOneScreen(str[i], w, Defaults.sf);
				rowTotalNum += tmp.length - 1;
			}
		}

		// rowNum uses rowH before it is raised to the font height below, and h is trimmed to whole
		// rows: h 100 with rowH 16 gives 6 rows and h 96.
		rowNum = h / rowH;
		h = rowNum * rowH;

		// Capped at str.length; once wrapped rows let the view scroll, draw stops at the last
		// string.
		if (str.length < rowNum) {
			rowNum = str.length;
		}

		if (rowH < Defaults.sfh) {
			rowH = Defaults.sfh;
		}
		// Centres text vertically; the subtraction binds tighter than the shift.
		rowStrOffy = rowH - Defaults.sfh >> 1;
	}

	public boolean bFocus() {
		return bFocus;
	}

	public void draw(Graphics g) {
		if (bFocus) {
			UIPainter.getInstance().drawPanel((byte) 10,x, y + (index - rowY) *
					rowH, w, rowH);
		}
		int count=0;
		for (int i = 0; i < rowNum && i + rowY < str.length; i++) {
			count=i + rowY;
			if (bColorFont) {
				CF.draw(str[count], g, x, y + rowStrOffy + rowH * i, i,
						color[count]);
			} else {
				Util.drawString(str[count], x, y + rowStrOffy + rowH * i,
						Graphics.TOP | Graphics.LEFT, color[count],
						color[count], g);
			}
		}
	}

	public void drawWithUnderLine(Graphics g, int uColor) {
		if (bFocus) {
			g.setColor(0x764E00);
			g.fillRect(x, y + (index - rowY) * rowH, this.w, rowH);
		}
		int i = this.rowY;
		// j also skips the extra lines each string took, so long strings push later ones down and
		// the loop ends when the visible rows run out.
		for (int j = 0; j < this.rowNum && i <= str.length - 1; i++, j++) {
			if (bColorFont) {
				CF.draw(str[i], g, this.x, this.y + rowStrOffy + rowH * j, j,
						color[i]);
			} else {
				if (str[i].indexOf("</#>") > -1) {
					TagString ts = new TagString(str[i], 0xFFC700,
							(short) 210);
					ts.paint(x, y + rowStrOffy + rowH * j, 0, 1, g, 0);
					j += ts.getTotalLine() - 1;
				} else {
					j += Util.drawStringCutLineWithUnderLine(str[i], x,
							y + rowStrOffy + rowH * j, uColor, color[i], g) -
							1;
				}
			}
		}
	}

	public int getCmd() {
		return index;
	}

	public void init(String[] s, int fontColor) {
		str = s;
		color = new int[str.length];
		for (int i = 0; i < s.length; i++) {
			color[i] = fontColor;
		}
		values = new Vector[str.length];
	}

	public void init(String[] s, int[] fontColor) {
		str = s;
		color = fontColor;
		values = new Vector[str.length];
	}

	public int keyEvent(int keyCode) {
		int command = -1000;
		switch (keyCode) {
		case -6:
		case -5:
			command = keyCode;
			break;
		case -1:
			// The window scrolls up with the selection when it sits on the first row shown.
			if (index == rowY && rowY > 0) {
				rowY--;
			}
			// At index 0, -1 clears bFocus instead of moving.
			if (index > 0) {
				index--;
			} else {
				bFocus = false;
			}
			break;
		case -2:
			// The first -2 after focus was lost only regains it.
			if (!bFocus) {
				bFocus = true;
				return command;
			}
			if (index - rowY == rowNum - 1) {
				if (rowY + rowNum < rowTotalNum) {
					rowY++;
				}
			}
			// Past the last counted row the selection wraps to the top and the window resets.
			if (index < rowTotalNum - 1) {
				index++;
			} else if (index == rowTotalNum - 1) {
				index = 0;
				rowY = 0;
			}
			break;
		}
		return command;
	}

	public void released() {
		str = null;
		color = null;
	}

	public void setColorFont(boolean b) {
		bColorFont = b;
	}

	public void setPos(int x, int y, int w, int h, int RowH) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		rowH = RowH;
	}

}
