/*
 * Shows a table of ListItem rows with a cursor (index) and a first drawn row (start). init reads
 * the column widths, setTitle sets the title row and moves the row area below it through
 * autoLayout, and addChoice appends rows. Keys and taps move index and keep it inside the window
 * of visibleRows rows; a second tap on the chosen row returns the item's id as a confirm.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Rows of cells under an optional title row. Up and down move the chosen row and scroll; past the
 * ends they move the panel's focus. GetCommand reports the chosen row.
 */
public class UI_List extends UI_Super {

	public int Row_H;

	/** Background of the chosen row. */
	public int Focus_ServerList_Color;

	/** Top of the row area. */
	public short Sub_Y;

	short[] columnW;

	String[] titles;

	int titleColor;

	int titleTextColor;

	Vector rows = new Vector();

	int index;

	int start;

	public UI_List(GameUi ui) {
		super(ui);
		type = GameUi.TYPE_UI_LIST;
	}

	/**
	 * Body: byte row height; int colour of the chosen row; byte column count; that many short column
	 * widths (the last column runs to the right edge).
	 */
	public void init(DataInputStream is) throws IOException {
		super.init(is);
		Row_H = is.readByte();
		Focus_ServerList_Color = is.readInt();
		columnW = new short[is.readByte()];
		for (int i = 0; i < columnW.length; i++) {
			columnW[i] = is.readShort();
		}
		// Until setTitle runs, rows start at the item's top.
		Sub_Y = y;
	}

	public int getColumn() {
		return columnW.length;
	}

	/** titles null: no title row. titleColor fills the title row, titleTextColor writes it. */
	public void setTitle(String[] titles, int titleColor, int titleTextColor) {
		this.titles = titles;
		this.titleColor = titleColor;
		this.titleTextColor = titleTextColor;
		autoLayout();
	}

	public void addChoice(ListItem[] row) {
		rows.addElement(row);
	}

	public int GetCommand() {
		return index;
	}

	public void autoLayout() {
		Sub_Y = (short) (titles == null ? y : y + Row_H);
	}

	int visibleRows() {
		// Rows that fit below Sub_Y: y 40, h 100, row height 20 and a title row give Sub_Y 60 and
		// 80 / 20 = 4 rows.
		return (y + h - Sub_Y) / Row_H;
	}

	int columnX(int c) {
		int cx = x;
		for (int i = 0; i < c; i++) {
			cx += columnW[i];
		}
		return cx;
	}

	int columnWidth(int c) {
		// The last column takes what is left: x 0, w 200 and widths {50, 60, 40} put column 2 at
		// 110 with width 90, not 40.
		return c == columnW.length - 1 ? x + w - columnX(c) : columnW[c];
	}

	public void draw(Graphics g, short py) {
		g.setFont(Defaults.sf);
		int off = (Row_H - Defaults.sfh) >> 1;
		if (titles != null) {
			g.setColor(titleColor);
			g.fillRect(x, y - py, w, Row_H);
			g.setColor(titleTextColor);
			// Titles beyond the column count are not drawn.
			for (int c = 0; c < titles.length && c < columnW.length; c++) {
				g.drawString(titles[c], columnX(c) + (columnWidth(c) >> 1), y - py + off,
						Graphics.TOP | Graphics.HCENTER);
			}
		}
		int n = visibleRows();
		for (int i = start; i < rows.size() && i < start + n; i++) {
			int top = Sub_Y - py + (i - start) * Row_H;
			if (i == index) {
				g.setColor(Focus_ServerList_Color);
				g.fillRect(x, top, w, Row_H);
				if (isFocus) {
					g.setColor(0xFFFF00);
					g.drawRect(x, top, w - 1, Row_H - 1);
				}
			}
			ListItem[] row = (ListItem[]) rows.elementAt(i);
			for (int c = 0; c < row.length; c++) {
				row[c].draw(g, columnX(c), top + off, columnWidth(c));
			}
		}
		if (rows.size() > n) {
			DraftingUtil.paintScrossFlag(rows.size(), n, index, x + w - 14, Sub_Y - py, n * Row_H, g);
		}
	}

	public void keyEvent(int key) {
		if (key == -1 && index > 0) {
			index--;
		} else if (key == -2 && index < rows.size() - 1) {
			index++;
		} else {
			super.keyEvent(key);
		}
		// Keeps index in view: with 4 visible rows, moving to row 4 from start 0 sets start to 1.
		if (index < start) {
			start = index;
		} else if (index >= start + visibleRows()) {
			start = index - visibleRows() + 1;
		}
	}

	/**
	 * A tap on the chosen row returns the id (a second tap confirms); a tap on another row only
	 * chooses it.
	 */
	public byte pointEvent(int px, int py) {
		// Top of the row area on screen after the panel's scroll offset; taps on the title row
		// fall outside it, while any tap inside it gives the list the panel focus, even below the
		// last row.
		int top = Sub_Y - ((GameUi) parent).focusY;
		if (px < x || px > x + w || py < top || py >= top + visibleRows() * Row_H) {
			return -1;
		}
		((GameUi) parent).setFocus(id);
		int i = start + (py - top) / Row_H;
		if (i >= rows.size()) {
			return -1;
		}
		if (i == index) {
			return id;
		}
		index = i;
		return -1;
	}

	public void release() {
		// Empties the rows but keeps the columns and title.
		rows.removeAllElements();
	}
}
