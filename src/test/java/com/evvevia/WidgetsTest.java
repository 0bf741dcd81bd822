/*
 * Drives the panel items with key codes and pointer coordinates. Focus moves between neighbours, a
 * list scrolls and confirms, choice boxes tick, page tabs switch and menus take taps. Lists must
 * keep their rows in step, and a money box must lay out its figures. Layouts come from
 * GameUiLayoutTest.load or are written byte by byte in the order GameUi.init reads. As the
 * assertions use them, -1 is up, -2 down, -3 left, -4 right and -5 fire. setUp fixes the 800x480
 * figures and resets the static GameUi.actionType before each test.
 */
package com.evvevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Keys and taps on the panel items. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	@Before
	public void setUp() {
		// the screen figures the items use, without a font
		Defaults.CANVAS_W = 800;
		Defaults.CANVAS_H = 480;
		Defaults.sfh = 20;
		// actionType is static; a value left by another test would otherwise spoil the check for 0
		// after a fire key.
		GameUi.actionType = -1;
	}

	@Test
	public void arrowsMoveTheFocusAlongTheNeighbours() {
		GameUi ui = GameUiLayoutTest.load("login");
		// Down from the login layout's first focus lands on item 7, then right lands on 8. A
		// further right finds no neighbour, so focus stays on 8 and lose_focus keeps the key -4.
		ui.keyEvent(-2);
		assertEquals(7, ui.focus);
		ui.keyEvent(-4);
		assertEquals(8, ui.focus);
		assertTrue(ui.getUI((byte) 8).isFocus);
		assertFalse(ui.getUI((byte) 7).isFocus);
		ui.keyEvent(-4);
		assertEquals(8, ui.focus);
		assertEquals(-4, ui.lose_focus);
	}

	@Test
	public void listScrollsAndReportsItsChosenRow() {
		GameUi ui = GameUiLayoutTest.load("server_List");
		UI_List list = (UI_List) ui.getUI((byte) 0);
		list.setTitle(new String[] {"a", "b", "c"}, 0, 0xFFC700);
		for (int i = 0; i < 30; i++) {
			ListItem[] row = new ListItem[list.getColumn()];
			for (int j = 0; j < row.length; j++) {
				row[j] = new ListItem();
				row[j].Init(null, new int[] {0xFFFFFF}, new String[] {i + "-" + j}, null, null, -1, null, j != 0);
			}
			list.addChoice(row);
		}
		ui.commandType = 2;
		for (int i = 0; i < 20; i++) {
			ui.keyEvent(-2);
		}
		// After 20 downs row 20 is chosen, and the view starts so that row 20 is its last visible
		// row: start = 20 - visibleRows + 1.
		assertEquals(20, list.GetCommand());
		assertEquals(20 - list.visibleRows() + 1, list.start);
		ui.keyEvent(-5);
		assertEquals(0, GameUi.actionType);
		assertSame(list, ui.getAction());
		// a tap on another row only chooses it; a tap on the chosen row confirms
		int y = list.Sub_Y + list.Row_H + 2;
		assertEquals(-1, list.pointEvent(list.x + 5, y));
		assertEquals(list.start + 1, list.GetCommand());
		assertEquals(0, list.pointEvent(list.x + 5, y));
	}

	@Test
	public void choiceBoxTicksOneOrToggles() {
		UI_ChoiceBox one = (UI_ChoiceBox) GameUiLayoutTest.load("NewMobile_recharge").getUI((byte) 1);
		one.setChoice(new String[] {"a", "b", "c"}, null);
		// Item 1 of NewMobile_recharge is a single choice: it starts on option 0, and down then
		// fire moves the choice to option 1.
		assertArrayEquals(new byte[] {0}, one.GetCommand());
		one.keyEvent(-2);
		one.keyEvent(-5);
		assertArrayEquals(new byte[] {1}, one.GetCommand());
		UI_ChoiceBox check = (UI_ChoiceBox) GameUiLayoutTest.load("login").getUI((byte) 2);
		check.setChoice(new String[] {"x"}, null);
		check.keyEvent(-5);
		// Item 2 of login toggles instead: each fire flips ChoiceNum[0] between 1 and -1.
		assertEquals(1, check.ChoiceNum[0]);
		check.keyEvent(-5);
		assertEquals(-1, check.ChoiceNum[0]);
	}

	/** A panel with two page tabs side by side, ids 0 and 1, each with an empty page. */
	static GameUi twoTabs() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bytes);
		writePanel(os, 0, 2);
		for (int i = 0; i < 2; i++) {
			os.writeByte(GameUi.TYPE_UI_PAGELABLE);
			os.writeByte(i);
			os.writeShort(100 + i * 100);
			os.writeShort(40);
			os.writeShort(100);
			os.writeShort(30);
			os.writeByte(-1);
			os.writeByte(-1);
			os.writeByte(i == 1 ? 0 : -1);
			os.writeByte(i == 0 ? 1 : -1);
			os.writeByte(1);
			os.writeUTF("tab" + i);
			writePanel(os, -1, 0);
			os.writeByte(0);
		}
		os.writeByte(0);
		GameUi ui = new GameUi();
		ui.init(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return ui;
	}

	/**
	 * Panel header in the order GameUi.init reads it: x, y, w and h as shorts, the focused item
	 * id, a byte and two shorts written as zero, then the item count.
	 */
	static void writePanel(DataOutputStream os, int focus, int items) throws IOException {
		os.writeShort(0);
		os.writeShort(0);
		os.writeShort(800);
		os.writeShort(480);
		os.writeByte(focus);
		os.writeByte(0);
		os.writeShort(0);
		os.writeShort(0);
		os.writeByte(items);
	}

	@Test
	public void pageTabsSwitchByKeyAndByTap() throws IOException {
		GameUi ui = twoTabs();
		UI_PageLable tab0 = (UI_PageLable) ui.getUI((byte) 0);
		UI_PageLable tab1 = (UI_PageLable) ui.getUI((byte) 1);
		// Tab 0 is the panel's focus (writePanel(os, 0, 2)), so its page shows. Key -4 follows its
		// neighbour link to tab 1. The tap at (150, 50) falls inside tab 0's box, 100..200 by
		// 40..70; it brings tab 0 back and returns 0.
		assertTrue(tab0.showInside);
		ui.keyEvent(-4);
		assertTrue(tab1.showInside);
		assertFalse(tab0.showInside);
		assertEquals(0, tab0.pointEvent(150, 50));
		assertTrue(tab0.showInside);
		assertFalse(tab1.showInside);
		// a copy keeps its tabs to itself; a deleted tab leaves the tab container
		GameUi copy = (GameUi) ui.clone();
		assertEquals(2, ui.getTabC().childList.size());
		assertEquals(2, copy.getTabC().childList.size());
		ui.deleteItem(1);
		assertNull(ui.getUI((byte) 1));
		assertEquals(1, ui.getTabC().childList.size());
		assertSame(tab0, ui.getTabC().childList.elementAt(0));
	}

	@Test
	public void menuTakesTapsOnItsShownRowsAndOnlyItsOwnConfirm() throws Exception {
		Graphics g = screen();
		// ROW_H is read by reflection from a throwaway menu, so taps below can be aimed at a given
		// row.
		int rowH = ((Integer) GameRun.field(new UI_Menu(new String[] {"a"}), "ROW_H")).intValue();
		String[] names = new String[30];
		for (int i = 0; i < names.length; i++) {
			names[i] = "e" + i;
		}
		UI_Menu menu = new UI_Menu(names);
		menu.keyEvent(-1); // up from the first row: the return row, the view scrolled to it
		menu.draw(g);
		// The release point is 2 pixels above the menu's bottom edge, on a row shown after the
		// scroll above; pointerEvent must leave index below leng.
		tapMenu(menu.x + 10, menu.y + menu.h - 2);
		menu.pointerEvent();
		assertTrue(menu.index < menu.leng);
		menu.draw(g);
		// a confirm on the first menu's second row is no confirm on the titled menu opened by it
		UI_Menu first = new UI_Menu(new String[] {"a", "b"});
		first.draw(g);
		// Two releases at 5 pixels plus one ROW_H plus 2 below the top hit the second row: the
		// first chooses it, the second confirms, so getCommand gives 1.
		for (int i = 0; i < 2; i++) {
			tapMenu(first.x + 10, first.y + 5 + rowH + 2);
			first.pointerEvent();
		}
		assertEquals(1, first.getCommand());
		UI_Menu titled = new UI_Menu(new String[] {"c", "d"}, new String[] {"t"});
		titled.draw(g);
		// On the titled menu one more ROW_H is added and the tap lands on index 1. A single tap
		// only chooses the row, so getCommand stays -1.
		tapMenu(titled.x + 10, titled.y + 5 + rowH * 2 + 2);
		titled.pointerEvent();
		assertEquals(1, titled.index);
		assertEquals(-1, titled.getCommand());
	}

	/** The 800x480 screen figures with their font, and a canvas that the painter draws on. */
	private static Graphics screen() {
		Defaults.setResolutionRatio(800, 480);
		Graphics g = Image.createImage(800, 480).getGraphics();
		UIPainter.getInstance().setGraphics(g);
		return g;
	}

	/**
	 * Only the release coordinates are set; the menus read them in pointerEvent.
	 */
	private static void tapMenu(int x, int y) {
		PointerUtil.s_iPointerReleasedX = x;
		PointerUtil.s_iPointerReleasedY = y;
	}

	@Test
	public void listsKeepTheirRowsInStep() {
		Graphics g = screen();
		// a wrapped entry makes more rows than strings; scrolling to the last row draws
		UList ulist = new UList();
		ulist.init(new String[] {"a", "abcdefgh abcdefgh abcdefgh abcdefgh", "c"}, 0xffffff);
		ulist.setPos(0, 0, 100, Defaults.sfh * 10, Defaults.sfh);
		ulist.autoLayout();
		for (int i = 0; i < 3; i++) {
			ulist.keyEvent(-2);
		}
		// Three downs over three strings whose middle one wraps end with rowY at 1; drawing at
		// that position must not fail.
		assertEquals(1, ulist.rowY);
		ulist.draw(g);
		// down two rows and up again: one more up leaves the list, and focus comes back on row 0
		List list = new List(null);
		list.init((short) 0, (short) 0, (short) 100, (short) 20, new String[] {"a", "b", "c", "d"});
		list.keyEvent(-2);
		list.keyEvent(-2);
		// keyEvent returns true only when the key leaves the list. From index 2, two ups stay
		// inside and the third leaves. After one down, up returns to index 0 and the next up
		// leaves again.
		assertFalse(list.keyEvent(-1));
		assertFalse(list.keyEvent(-1));
		assertTrue(list.keyEvent(-1));
		list.keyEvent(-2);
		assertFalse(list.keyEvent(-1));
		assertEquals(0, list.index);
		assertTrue(list.keyEvent(-1));
	}

	@Test
	public void moneyBoxLaysOutTheFiguresItDraws() {
		Graphics g = screen();
		UI_MoneyBox box = new UI_MoneyBox(new GameUi());
		box.money = 1234567; // drawn as 12345 and 67; the top and middle figures are 123 and 45
		// The width holds "12345" plus 12 pixels on each side plus 4, so show types 2 and 3 both
		// split 1234567 over two lines.
		box.w = (short) (Defaults.sf.stringWidth("12345") + 12 * 2 + 4);
		for (byte type = 2; type <= 3; type++) {
			box.showType = type;
			box.isRefresh = true;
			box.draw(g, (short) 0);
			assertEquals(2, box.lines);
		}
		box.showType = 1;
		// Show type 1 writes the 金银铜 form. At a width just over "0金0银5铜", 1234567 needs two
		// strings, while 5 fits in one.
		box.w = (short) (Defaults.sf.stringWidth("0金0银5铜") + 10);
		box.isRefresh = true;
		box.draw(g, (short) 0);
		assertEquals(2, box.strMoney.length);
		box.money = 5;
		box.isRefresh = true;
		box.draw(g, (short) 0);
		assertArrayEquals(new String[] {"0金0银5铜"}, box.strMoney);
	}

	@Test
	public void pageLableSwitchesTabsUntilThePageTakesTheFocus() {
		// Left from tab 0 wraps to the last tab, 2, and right from 2 wraps back to 0. Down hands
		// the focus to the page (bFocus), after which right no longer switches tabs. A press at x
		// 150 on the 300-wide strip picks the middle tab and takes the focus back from the page.
		UPageLable page = new UPageLable(new String[] {"a", "b", "c"}, 0, 0, 300, 20);
		page.keyPressEvent(-3);
		assertEquals(2, page.getIndex());
		page.keyPressEvent(-4);
		assertEquals(0, page.getIndex());
		page.keyPressEvent(-2);
		assertTrue(page.bFocus);
		page.keyPressEvent(-4);
		assertEquals(0, page.getIndex());
		PointerUtil.s_iPointerPressedX = 150;
		PointerUtil.s_iPointerPressedY = 10;
		page.keyPointEvent();
		assertEquals(1, page.getIndex());
		assertFalse(page.bFocus);
	}
}
