/*
 * Implements a panel container whose layout is read from a binary stream. `init` reads the bounds,
 * initial focus, and content and focus heights. `readData` then builds each child item by its type
 * code and registers it in `UIHash` under its id string; page labels go to a lazily created tab
 * container instead of the panel's own child list. Directional focus moves follow each item's
 * neighbour indices. Key and pointer input record the chosen item in `returnUI` and a static
 * `actionType` that all panels share. `draw` clips and offsets the children for scrolling and
 * paints a hover bubble whose lifetime is counted by a tick.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class GameUi extends UI_Super {

	public static final byte TYPE_UI_FOUNCTION = 1;

	public static final byte TYPE_UI_INPUTBOX = 2;

	public static final byte TYPE_UI_TEXTBOX = 3;

	public static final byte TYPE_UI_IMAGEITEM = 4;

	public static final byte TYPE_UI_TITLEBAR = 5;

	public static final byte TYPE_UI_MONEYBOX = 6;

	public static final byte TYPE_UI_GOODBOX = 7;

	public static final byte TYPE_UI_LIST = 8;

	public static final byte TYPE_UI_CHOICEBOX = 9;

	public static final byte TYPE_UI_PAGELABLE = 10;

	public static final byte TYPE_UI_COMMANDBUTTOM = 11;

	public static final byte TYPE_UI_GOODSBOX = 12;

	public byte BoundType = 0;

	public byte focus;

	/**
	 * -1 means no command button was read; 0 or 1 means only buttons of that command type exist; 2
	 * means both exist. `keyEvent` reads this to decide which keys produce an action.
	 */
	byte commandType = -1;

	short totalHight;

	short px;

	short py;

	/**
	 * -1000 means no blocked move. Otherwise it holds the direction code from the last
	 * `setFocus(byte, int)` that found no neighbour.
	 */
	int lose_focus = -1000;

	/**
	 * Static, so shared by every panel. -1 means no action; `clearAction`, `release` and
	 * `pointEvent` reset it.
	 */
	static byte actionType = -1;
	public static GameUi topGameUI;

	/**
	 * Keys are `String.valueOf` of the byte id, so every lookup must format the id the same way.
	 */
	Hashtable UIHash = new Hashtable();

	UI_Super returnUI = null;

	/**
	 * Keys are `Byte` ids; items listed here are skipped by `draw` and `pointEvent`.
	 */
	public Hashtable notShow = new Hashtable();

	public GameUi(UI_Super parent) {
		super(parent);
		id = -1;
	}

	public GameUi() {
		super(null);
	}

	public void clearAction() {
		returnUI = null;
		actionType = -1;
	}

	private void readData(DataInputStream is) throws IOException {
		// The count and loop index are signed bytes, so at most 127 items are read. Type codes not
		// listed here create no item.
		byte size = is.readByte();
		for (byte i = 0; i < size; i++) {
			byte type = is.readByte();
			if (type == TYPE_UI_FOUNCTION) {
				UI_FunctionItem temp = new UI_FunctionItem(this);
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_CHOICEBOX) {
				UI_ChoiceBox temp = new UI_ChoiceBox(this);
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_COMMANDBUTTOM) {
				UI_CommandButtom temp = new UI_CommandButtom(this);
				temp.init(is);
				// Button types combine in order of reading, e.g. a type 0 button then a type 1
				// button gives 0, then 2.
				if (temp.commandType == 0) {
					if (commandType == -1) {
						commandType = 0;
					} else if (commandType == 1) {
						commandType = 2;
					}
				} else if (temp.commandType == 1) {
					if (commandType == -1) {
						commandType = 1;
					} else if (commandType == 0) {
						commandType = 2;
					}
				}
				addItem(temp);
			} else if (type == TYPE_UI_GOODBOX) {
				UI_GoodBox temp = new UI_GoodBox(this);
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_IMAGEITEM) {
				UI_ImageBox temp = new UI_ImageBox(this);
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_INPUTBOX) {
				UI_InputBox temp = new UI_InputBox(this);
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_LIST) {
				UI_List temp = new UI_List(this);
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_MONEYBOX) {
				UI_MoneyBox temp = new UI_MoneyBox(this);
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_PAGELABLE) {
				// Each page label gets a fresh panel whose parent is this panel's tab container.
				UI_PageLable temp = new UI_PageLable(this, new GameUi(
						getTabC()));
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_TEXTBOX) {
				UI_TextBox temp = new UI_TextBox(this);
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_TITLEBAR) {
				UI_TitleBar temp = new UI_TitleBar(this);
				temp.init(is);
				addItem(temp);
			} else if (type == TYPE_UI_GOODSBOX) {
				UI_GoodsBox temp = new UI_GoodsBox(this);
				temp.init(is);
				addItem(temp);
			}
		}
		// Alignment records are read only after every item exists, so their ids resolve. Java
		// evaluates the arguments left to right, which matches the record's field order.
		byte size1 = is.readByte();
		if (size1 > 0) {
			for (byte i = 0; i < size1; i++) {
				setAlignment(is.readByte(), getRef(is.readByte()),
						getUI(is), is.readShort());
			}
		}
	}


	static final byte topAletIntroMinTick = 1;
	static final byte topAletIntroMaxTick = 40;

	private byte topAletIntroTick = 0;

	/**
	 * True while the tick is between 1 and 40 inclusive.
	 */
	private boolean testShowTopAletIntro() {
		return topAletIntroTick >= topAletIntroMinTick && topAletIntroTick <= topAletIntroMaxTick;
	}


	/**
	 * The tick stops at 41, so starting from 1 the bubble can show for 40 more draws. A tick of 0
	 * stays idle until `openBubble` raises it.
	 */
	private void topAletIntroTick() {
		if (topAletIntroTick >= topAletIntroMinTick && topAletIntroTick < topAletIntroMaxTick + 1)
			topAletIntroTick++;


	}


	/**
	 * -1 refers to this panel, -2 to the tab container, and any other value to a registered item.
	 */
	private UI_Super getRef(byte id) {
		UI_Super ref;
		if (id == -1)
			ref = this;
		else if (id == -2)
			ref = getTabC();
		else
			ref = getUI(id);
		return ref;
	}

	public void addItem(UI_Super ui) {
		if (ui == null)
			return;
		// A repeated id replaces the hash entry, while `addChild` still appends the new item.
		UIHash.put(String.valueOf(ui.id), ui);
		if (ui.type == TYPE_UI_PAGELABLE) {
			getTabC().addChild(ui);
		} else {
			addChild(ui);
		}
	}

	public void addNotShowComponentId(Byte uid, Object o) {
		if (notShow == null) {
			notShow = new Hashtable();
		}
		notShow.put(uid, o);
	}

	public void clearFocus() {
		// Focus resets to 0, not -1, so later `setFocus(byte)` calls still take effect.
		UI_Super obj = getUI(focus);
		if (obj != null) {
			obj.setFocus(false);
		}
		focus = 0;
	}

	public void clearNotShow() {
		if (notShow != null) {
			notShow.clear();
		}
	}

	/**
	 * Children are cloned; cloned page labels go into the clone's own tab container.
	 */
	protected UI_Super clone() {
		GameUi clone = new GameUi();
		super.clone(clone);

		clone.BoundType = BoundType;
		clone.totalHight = totalHight;
		clone.focusH = focusH;
		Enumeration em = UIHash.elements();
		// A fresh table keeps the clone's `addItem` calls out of this panel's table.
		clone.UIHash = new Hashtable();
		while (em.hasMoreElements()) {
			UI_Super temp = (UI_Super) em.nextElement();
			clone.addItem(temp.clone());
		}
		return clone;
	}

	protected void clone(UI_Super ui) {
	}

	/**
	 * With `screen` null and the tick at 0, `drawBubble` draws nothing until `openBubble` runs
	 * again.
	 */
	public void closeBubble() {
		screen = null;
		roleGood = null;
		alert = null;
		isOnBody = false;
		topAletIntroTick = 0;
	}

	/**
	 * Links each neighbour past the removed item so directional focus skips it. The item leaves
	 * the child list it was added to (the tab container's for a page label).
	 */
	public void deleteItem(int id) {
		// The id must be registered. Its four neighbours are relinked before the item leaves the
		// table.
		UI_Super ui = getUI((byte) id);
		UI_Super temp = getUI(ui.upFocusIndex);
		if (temp != null) {
			temp.dnFocusIndex = ui.dnFocusIndex;
		}
		temp = getUI(ui.dnFocusIndex);
		if (temp != null) {
			temp.upFocusIndex = ui.upFocusIndex;
		}
		temp = getUI(ui.lfFocusIndex);
		if (temp != null) {
			temp.rtFocusIndex = ui.rtFocusIndex;
		}
		temp = getUI(ui.rtFocusIndex);
		if (temp != null) {
			temp.lfFocusIndex = ui.lfFocusIndex;
		}
		UIHash.remove(String.valueOf((byte) id));
		(ui.type == TYPE_UI_PAGELABLE ? getTabC() : this).childList.removeElement(ui);
	}

	public void deleteNotShowComponentId(Byte uid) {
		if (notShow == null) {
			return;
		}
		if (notShow.containsKey(uid)) {
			notShow.remove(uid);
		}
	}

	public void draw(Graphics g) {
		draw(g, (short) 0);
	}

	public void draw(Graphics g, short py) {
		super.draw(g, py);
		// Clipping is applied only when the content is scrolled.
		if (focusY > 0) {
			g.setClip(x, py, w, h);
		}
		if (childList != null) {
			Enumeration em = childList.elements();
			while (em.hasMoreElements()) {
				UI_Super ui = (UI_Super) em.nextElement();
				if ((notShow != null)
						&& notShow.containsKey(new Byte(ui.id))) {
					continue;
				}
				// A focused good box is held back here and drawn after all other items, so it
				// appears on top.
				if (ui.type == GameUi.TYPE_UI_GOODBOX) {
					if (ui.isFocus) continue;
				}
				ui.draw(g, focusY);
			}
			if (focus != -1) {
				UI_Super ui = getUI(focus);
				if (ui != null && ui.type == GameUi.TYPE_UI_GOODBOX) {
					if (ui.isFocus) ui.draw(g, focusY);
				}
			}
			// The scroll marker is drawn 17 px in from the right edge, 5 px below the top, and `h
			// - 10` tall.
			paintScrossFlag(totalHight, h, focusH, x + w
					- 14 - 3, py+5, h - 10, g);
		}
		if (focusY > 0) {
			// Restores the full-canvas clip set up before scrolling.
			g.setClip(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
		}
		drawBubble(g);
	}

	private GameScreen screen;

	private RoleGoods roleGood;

	private String alert;

	private int bubbleX;

	private int bubbleY;

	private boolean isOnBody;
	
	private int bubbleColor;

	/**
	 * The bubble shows while the screen reports it still on screen. Otherwise it uses the tick
	 * window and advances the tick each draw.
	 */
	public void drawBubble(Graphics g) {
		if (screen != null) {
			boolean b = screen.stillOnScreen();
			if (!b) {
				b = testShowTopAletIntro();
				if (b)
					topAletIntroTick();
			}
			if (b) {
				screen.paintGoodsName(roleGood, bubbleX, bubbleY, g);
				if (roleGood == null && isOnBody) {
					screen.paintFunctionIntro(alert, bubbleX, bubbleY, g,bubbleColor);
				}
			}
		}
	}

	public void drawBubbleWithRoleGoodGrade(Graphics g, int[] equip) {
		if (screen != null) {
			boolean b = screen.stillOnScreen();
			if (!b) {
				b = testShowTopAletIntro();
				if (b)
					topAletIntroTick();
			}
			if (b) {
				screen.paintGoodsNameWithRoleGoodGrade(roleGood, bubbleX, bubbleY, g, equip);
				if (roleGood == null && isOnBody) {
					screen.paintFunctionIntro(alert, bubbleX, bubbleY, g,bubbleColor);
				}
			}
		}
	}

	public UI_Super getAction() {
		return returnUI;
	}

	private UI_TabContainer tabC = null;

	/**
	 * Created on first request and added as a child at that point in the child list.
	 */
	UI_TabContainer getTabC() {
		if (tabC == null) {
			tabC = new UI_TabContainer(this);
			addChild(tabC);
		}
		return tabC;
	}

	public UI_Super getUI(byte id) {
		if (id == -2) {
			return getTabC();
		}
		return (UI_Super) UIHash.get(String.valueOf(id));
	}

	/**
	 * Reads a count, then that many ids; unregistered ids give null entries.
	 */
	public UI_Super[] getUI(DataInputStream is) throws IOException {
		byte size = is.readByte();
		UI_Super[] uis = new UI_Super[size];
		for (byte i = 0; i < size; i++) {
			byte id = is.readByte();
			uis[i] = getUI(id);
		}
		return uis;
	}

	private boolean isPointerConfirm;

	/**
	 * Reading the flag clears it, so a confirmation is reported once.
	 */
	public boolean getUiPointerConfirm() {
		boolean re = false;
		if (isPointerConfirm) {
			re = true;
			isPointerConfirm = false;
		}
		return re;
	}

	/**
	 * `px` and `py` are zero, so `x` and `y` are taken as read. Any exception is printed and
	 * swallowed, which leaves the panel partly initialised.
	 */
	public void init(DataInputStream is) {
		px = py = 0;
		try {
			x = (short) (is.readShort() + px);
			y = (short) (is.readShort() + py);
			w = is.readShort();
			h = is.readShort();

			focus = is.readByte();
			BoundType = is.readByte();
			totalHight = is.readShort();
			focusH = is.readShort();
			readData(is);
			if (focus != -1) {
				setFocus(focus);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void init(String source) {
		px = py = 0;
		try {
			DataInputStream is = new DataInputStream(getClass()
					.getResourceAsStream(source));
			x = (short) (is.readShort() + px);
			y = (short) (is.readShort() + py);
			w = is.readShort();
			h = is.readShort();
			// Centres horizontally, e.g. canvas 240 and width 200 give `rx` 20. `ry` is set to 4
			// only for panels shorter than the canvas.
			rx = (short)((Defaults.CANVAS_W - w)>> 1);
			if (h < Defaults.CANVAS_H) ry = 4;
			focus = is.readByte();
			BoundType = is.readByte();
			totalHight = is.readShort();
			focusH = is.readShort();
			readData(is);
			if (focus != -1) {
				setFocus(focus);
				lastPointedUi = focus;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		topGameUI = this;
	}

	/**
	 * The key goes first to the focused item; a focus id with no item ends handling. For command
	 * type 2, keys -5 and -6 give action 0 and key -7 gives action 1. Because `actionType` is
	 * static, an action left pending from earlier also triggers `setAction` here.
	 */
	public void keyEvent(int key) {
		UI_Super ui = null;
		if (focus != -1) {
			ui = getUI(focus);
			if (ui == null)
				return;
			ui.keyEvent(key);
		}
		if (commandType == 0) {
			if (key == -5 || key == -6)
				actionType = 0;
		} else if (commandType == 1) {
			if (key == -5 || key == -7)
				actionType = 1;
		} else if (commandType == 2) {
			if (key == -5 || key == -6) {
				actionType = 0;
			} else if (key == -7) {
				actionType = 1;
			}
		}
		if (actionType != -1) {
			setAction(ui);
		}
	}

	public void openBubble(GameScreen screen, RoleGoods roleGood, String name,
			int x, int y,int bubbleColor, boolean isOnBody) {
		this.screen = screen;
		this.roleGood = roleGood;
		this.alert = name;
		this.bubbleX = x;
		this.bubbleY = y;
		this.bubbleColor = bubbleColor;
		this.isOnBody = isOnBody;

		// Starts the tick only when idle, so reopening during a countdown does not restart it.
		if (topAletIntroTick < topAletIntroMinTick)
			topAletIntroTick = topAletIntroMinTick;

	}

	/**
	 * Converts pixel heights to rows of font height, e.g. with `sfh` 20, total 200, visible 100
	 * and index 60 give 10, 5 and 3. Nothing is drawn when the content fits.
	 */
	public void paintScrossFlag(int total, int visible, int index, int x, int y, int h,
			Graphics g) {
		if (total > visible) {
			total = total / Defaults.sfh;
			visible = visible / Defaults.sfh;
			index = index / Defaults.sfh;
			DraftingUtil.paintScrossFlag(total, visible, index, x, y, h, g);
		}
	}

	public byte pointEvent(int x, int y) {
	    // A panel other than `topGameUI` accepts its full bounds. The top panel ignores 28 px at
	    // its top and 32 px at its bottom. A point outside the accepted area clears the action and
	    // returns 0.
	    if (topGameUI != this){
            if (x >= this.x && y >= this.y && x <= this.x + w && y <= this.y + h)
            {
            }
            else
            {
                actionType = -1;
                return 0;
            }
	    }
	    else if (x >= this.x && y >= this.y + 28 && x <= this.x + w && y <= (this.y + h) - 32)
	    {
	    }
	    else
	    {
	        actionType = -1;
	        return 0;
	    }
	    if (actionType == 0){
            actionType = -1;
	    }
		// Visits items in hash order and asks only those whose `focus` flag is set. The first hit
		// ends the loop. Pointing at the same id as last time sets action 0, as a confirm; a new
		// id is remembered and becomes `returnUI`. The method returns -1 when nothing is hit.
		Enumeration em = UIHash.elements();
		byte type = -1;
		while (em.hasMoreElements()) {
			UI_Super ui = (UI_Super) em.nextElement();
			if ((notShow != null)
					&& notShow.containsKey(new Byte(ui.id))) {
				continue;
			}
			byte id = -1;
			if (ui.focus) {
				id = ui.pointEvent(x, y);
			} else {
				id = -1;
			}
			if (id >= 0) {
				type = id;
			}
			if (id < 0) {
				actionType = -1;
			} else {
				if (lastPointedUi == type) {
					actionType = 0;
				} else{
					lastPointedUi = type;
					setAction(ui);
					actionType = -1;
				}
				break;
			}
		}
		return type;
	}
	byte lastPointedUi = 0;

	/**
	 * Releases every registered item and empties the table.
	 */
	public void release() {
		Enumeration em = UIHash.elements();
		while (em.hasMoreElements()) {
			UI_Super temp = (UI_Super) em.nextElement();
			temp.release();
		}
		UIHash.clear();
		actionType = -1;
	}

	public void setAction(UI_Super ui) {
		returnUI = ui;
	}

	/**
	 * Does nothing while the current focus is -1, or when the current focus id has no item. Moving
	 * to a different id clears pending pointer confirmations.
	 */
	public void setFocus(byte focus) {
		if (this.focus == -1)
			return;
		lose_focus = -1000;
		UI_Super temp = getUI(this.focus);
		if (temp != null) {
			temp.setFocus(false);
			if (this.focus != focus){
				PointerUtil.clearConfirmInMenu();
				lastPointedUi = -1;
			}
			this.focus = focus;
			temp = getUI(focus);
			temp.setFocus(true);
			returnUI = temp;
			// Scrolls so the new item's bottom edge is visible.
			setFocusY((short) (temp.h + temp.y));
		}
	}

	/**
	 * Direction codes -1, -2, -3 and -4 pick the up, down, left and right neighbour. A neighbour
	 * index of -1 keeps focus and records the direction in `lose_focus`.
	 */
	public void setFocus(byte type, int lose) {
		lose_focus = -1000;
		UI_Super temp = getUI(type);
		if (lose == -1) {
			if (temp.upFocusIndex != -1) {
				focus = temp.upFocusIndex;
			}
		} else if (lose == -2) {
			if (temp.dnFocusIndex != -1) {
				focus = temp.dnFocusIndex;
			}
		} else if (lose == -3) {
			if (temp.lfFocusIndex != -1) {
				focus = temp.lfFocusIndex;
			}
		} else if (lose == -4) {
			if (temp.rtFocusIndex != -1) {
				focus = temp.rtFocusIndex;
			}
		}
		if (focus == type) {
			lose_focus = lose;
		} else {
			UI_Super temp1 = getUI(focus);
			// Moving between two page labels closes the inside view of the label being left.
			if (temp.type == GameUi.TYPE_UI_PAGELABLE
					&& temp1.type == GameUi.TYPE_UI_PAGELABLE) {
				((UI_PageLable) temp).showInside = false;
			}
			temp.setFocus(false);
			temp1.setFocus(true);
			setFocusY((short) (temp1.y + temp1.h));
		}
	}

	public void setFocus(boolean focus) {

	}

	/**
	 * `focusY` is how far the item's bottom lies below the panel's bottom, e.g. `y` 10, `h` 100
	 * and item bottom 130 give `focusY` 20 and `focusH` 120.
	 */
	public void setFocusY(short y) {
		if (y - (this.y + h) > 0) {
			focusY = (short) (y - (this.y + h));
		} else {
			focusY = 0;
		}
		focusH = (short) (y - this.y);
	}

}
