/*
 * Supplies what every item shares: init reads the common header, draw and the event methods give
 * defaults that subclasses override or extend, and a panel uses addChild and setAlignment to hold
 * its items and place them relative to one another. Alignment records are replayed by autoLayout
 * after children lay out, so items sized later still end up placed. Focus moves by neighbour ids
 * through the parent, which must be a GameUi for the event methods to work.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every panel item: id, geometry, focus neighbours, children and the alignment records
 * of a panel. Items take their panel (a GameUi) as parent; arrow keys move the focus to the
 * neighbour in that direction through it.
 */
public class UI_Super implements Cloneable {

	public static final byte ALIGN_LEFT = 0;

	public static final byte ALIGN_RIGHT = 1;

	public static final byte ALIGN_HCENTER = 2;

	public static final byte ALIGN_TOP = 3;

	public static final byte ALIGN_BOTTOM = 4;

	public static final byte ALIGN_VCENTER = 5;

	/** Frame counter for blinking marks; counted up by every panel drawn. */
	public static int tick;

	UI_Super parent;

	public byte id;

	public int type;

	/**
	 * Position and size in panel coordinates; drawing subtracts the panel's scroll offset from y.
	 */
	public short x, y, w, h;

	/** Scroll offset of a panel's content, and the bottom of its focused item. */
	public short focusY, focusH;

	/** Where a panel would sit centred on the canvas. */
	public short rx;

	public int ry;

	/** Ids of the neighbours up, down, left and right; -1 means none. */
	public byte upFocusIndex = -1, dnFocusIndex = -1, lfFocusIndex = -1, rtFocusIndex = -1;

	/** Whether the item takes the focus and taps. */
	public boolean focus;

	/** Whether the item has the focus now. */
	public boolean isFocus;

	public Vector childList;

	private Vector alignList;

	public UI_Super(UI_Super parent) {
		this.parent = parent;
	}

	/**
	 * Item header, read in this order (big-endian): byte id; short x, y, w, h; byte up, down, left,
	 * right (neighbour ids, -1 none); byte focusable (1 takes the focus and taps). Each item's own
	 * body follows.
	 */
	public void init(DataInputStream is) throws IOException {
		id = is.readByte();
		x = is.readShort();
		y = is.readShort();
		w = is.readShort();
		h = is.readShort();
		upFocusIndex = is.readByte();
		dnFocusIndex = is.readByte();
		lfFocusIndex = is.readByte();
		rtFocusIndex = is.readByte();
		focus = is.readByte() == 1;
	}

	public void addChild(UI_Super ui) {
		if (childList == null) {
			childList = new Vector();
		}
		childList.addElement(ui);
	}

	/**
	 * Keeps the record and applies it at once; autoLayout applies all records again after the
	 * items have taken their texts.
	 */
	public void setAlignment(byte align, UI_Super ref, UI_Super[] items, short value) {
		if (alignList == null) {
			alignList = new Vector();
		}
		// Boxed so the whole record fits in one Object array.
		Object[] rec = {new Byte(align), ref, items, new Short(value)};
		alignList.addElement(rec);
		align(align, ref, items, value);
	}

	private void align(byte align, UI_Super ref, UI_Super[] items, short value) {
		// An align value outside 0..5 leaves every item where it is.
		for (int i = 0; i < items.length; i++) {
			UI_Super ui = items[i];
			switch (align) {
			case ALIGN_LEFT:
				ui.x = (short) (ref.x + value);
				break;
			case ALIGN_RIGHT:
				// Example: ref x 10, width 100, item width 30 and value 5 put the item at 75, its
				// right edge 5 short of the ref's.
				ui.x = (short) (ref.x + ref.w - ui.w - value);
				break;
			case ALIGN_HCENTER:
				// Example: ref x 10, width 100, item width 30 and value 0 give 10 + 35 = 45.
				ui.x = (short) (ref.x + ((ref.w - ui.w) >> 1) + value);
				break;
			case ALIGN_TOP:
				ui.y = (short) (ref.y + value);
				break;
			case ALIGN_BOTTOM:
				ui.y = (short) (ref.y + ref.h - ui.h - value);
				break;
			case ALIGN_VCENTER:
				ui.y = (short) (ref.y + ((ref.h - ui.h) >> 1) + value);
				break;
			}
		}
	}

	/** Lets every child lay out its content, then applies the alignment records in order. */
	public void autoLayout() {
		// Children first, so the content they lay out is settled before this panel's records move
		// them.
		if (childList != null) {
			for (int i = 0; i < childList.size(); i++) {
				((UI_Super) childList.elementAt(i)).autoLayout();
			}
		}
		if (alignList != null) {
			for (int i = 0; i < alignList.size(); i++) {
				// Records run in the order they were added, so a later record sees positions set
				// by an earlier one.
				Object[] rec = (Object[]) alignList.elementAt(i);
				align(((Byte) rec[0]).byteValue(), (UI_Super) rec[1], (UI_Super[]) rec[2],
						((Short) rec[3]).shortValue());
			}
		}
	}

	/** A shallow copy of this item. */
	protected UI_Super clone() {
		try {
			// Works because the class implements Cloneable; the copy shares childList and the
			// other references with this item.
			return (UI_Super) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/** Copies the header fields into ui; its children stay its own. */
	protected void clone(UI_Super ui) {
		// parent, childList, isFocus and the scroll fields are not copied.
		ui.id = id;
		ui.type = type;
		ui.x = x;
		ui.y = y;
		ui.w = w;
		ui.h = h;
		ui.rx = rx;
		ui.ry = ry;
		ui.upFocusIndex = upFocusIndex;
		ui.dnFocusIndex = dnFocusIndex;
		ui.lfFocusIndex = lfFocusIndex;
		ui.rtFocusIndex = rtFocusIndex;
		ui.focus = focus;
	}

	/** py is the panel's scroll offset; the base only counts the frame. */
	public void draw(Graphics g, short py) {
		tick++;
	}

	/** Arrow keys -1..-4 move the panel's focus to the neighbour in that direction. */
	public void keyEvent(int key) {
		// The key code itself is passed on as the direction.
		if (key <= -1 && key >= -4) {
			((GameUi) parent).setFocus(id, key);
		}
	}

	/** A tap inside the item focuses it and returns its id; -1 when it misses. */
	public byte pointEvent(int px, int py) {
		GameUi ui = (GameUi) parent;
		// Edges count as hits, and y is compared after subtracting the panel's scroll offset
		// focusY.
		if (px >= x && px <= x + w && py >= y - ui.focusY && py <= y + h - ui.focusY) {
			ui.setFocus(id);
			return id;
		}
		return -1;
	}

	public void release() {
		childList = null;
	}

	public void setFocus(boolean focus) {
		isFocus = focus;
	}
}
