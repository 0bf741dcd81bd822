/*
 * Lists choice strings with a box or circle each and lets keys or taps move a cursor and tick
 * entries. setChoice must run before the box can draw or handle choice keys; keyEvent and
 * pointEvent change index and ticks through pick and keep start, the first row drawn, such that
 * index stays on screen. GetCommand turns the ticks into a list of indexes.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Choices one per row: check boxes that fire toggles, or a set of which fire picks exactly one.
 * ChoiceNum holds 1 for a ticked choice and -1 for the others.
 */
public class UI_ChoiceBox extends UI_Super {

	String[] choices;

	public byte[] ChoiceNum;

	/** true: check boxes; false: exactly one choice. */
	boolean multiple;

	int index;

	int start;

	public UI_ChoiceBox(GameUi ui) {
		super(ui);
		type = GameUi.TYPE_UI_CHOICEBOX;
	}

	/** Body: byte multiple (1 check boxes, 0 one of many). */
	public void init(DataInputStream is) throws IOException {
		super.init(is);
		multiple = is.readByte() == 1;
	}

	int rowH() {
		// Row pitch: the font height plus 6 pixels of padding.
		return Defaults.sfh + 6;
	}

	/** Sets the choices, none ticked (the first one for a one-of-many box). icons is unused here. */
	public void setChoice(String[] choices, Object icons) {
		this.choices = choices;
		ChoiceNum = new byte[choices.length];
		for (int i = 0; i < choices.length; i++) {
			ChoiceNum[i] = -1;
		}
		if (!multiple && choices.length > 0) {
			// A one-of-many box always has one tick, so the first choice starts ticked.
			ChoiceNum[0] = 1;
		}
		index = 0;
		start = 0;
	}

	/** The indexes of the ticked choices, in order. */
	public byte[] GetCommand() {
		// Two passes: the first counts ticks to size the array, the second fills it; ticks {1, -1,
		// 1} give {0, 2}.
		int n = 0;
		for (int i = 0; i < ChoiceNum.length; i++) {
			if (ChoiceNum[i] == 1) {
				n++;
			}
		}
		byte[] r = new byte[n];
		n = 0;
		for (byte i = 0; i < ChoiceNum.length; i++) {
			if (ChoiceNum[i] == 1) {
				r[n++] = i;
			}
		}
		return r;
	}

	void pick(int i) {
		if (multiple) {
			// Negating flips between 1 and -1, so a check box toggles.
			ChoiceNum[i] = (byte) -ChoiceNum[i];
		} else {
			for (int j = 0; j < ChoiceNum.length; j++) {
				ChoiceNum[j] = -1;
			}
			ChoiceNum[i] = 1;
		}
	}

	public void draw(Graphics g, short py) {
		if (choices == null) {
			return;
		}
		// Example: h 60 and font height 14 give rows 20 pixels high, so 3 rows show.
		int rows = h / rowH();
		g.setFont(Defaults.sf);
		for (int i = start; i < choices.length && i < start + rows; i++) {
			int top = y - py + (i - start) * rowH();
			int box = Defaults.sfh - 4;
			int by = top + ((rowH() - box) >> 1);
			g.setColor(isFocus && i == index ? 0xFFFF00 : 0xFFC700);
			if (multiple) {
				g.drawRect(x + 2, by, box, box);
			} else {
				g.drawArc(x + 2, by, box, box, 0, 360);
			}
			if (ChoiceNum[i] == 1) {
				if (multiple) {
					g.fillRect(x + 5, by + 3, box - 5, box - 5);
				} else {
					g.fillArc(x + 5, by + 3, box - 5, box - 5, 0, 360);
				}
			}
			g.drawString(choices[i], x + box + 8, top + 3, Graphics.TOP | Graphics.LEFT);
		}
		if (choices.length > rows) {
			DraftingUtil.paintScrossFlag(choices.length, rows, index, x + w - 14, y - py, h, g);
		}
	}

	public void keyEvent(int key) {
		if (choices == null) {
			super.keyEvent(key);
			return;
		}
		if (key == -1 && index > 0) {
			index--;
		} else if (key == -2 && index < choices.length - 1) {
			index++;
		} else if (key == -5) {
			pick(index);
		} else {
			super.keyEvent(key);
		}
		// With 3 rows, moving index down to 3 while start is 0 sets start to 1, so rows 1 to 3
		// show.
		int rows = h / rowH();
		if (index < start) {
			start = index;
		} else if (index >= start + rows) {
			start = index - rows + 1;
		}
	}

	/** A tap on a row moves there and ticks it. */
	public byte pointEvent(int px, int py) {
		byte r = super.pointEvent(px, py);
		if (r >= 0 && choices != null) {
			// The row is the tap's distance below the item top, shifted by the panel's scroll
			// offset, divided by the row height and counted from start.
			int i = start + (py - (y - ((GameUi) parent).focusY)) / rowH();
			if (i < choices.length) {
				index = i;
				pick(i);
			}
		}
		return r;
	}
}
