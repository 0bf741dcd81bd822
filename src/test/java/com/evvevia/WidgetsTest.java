package com.evvevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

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
		GameUi.actionType = -1;
	}

	@Test
	public void arrowsMoveTheFocusAlongTheNeighbours() {
		GameUi ui = GameUiLayoutTest.load("login");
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
		assertArrayEquals(new byte[] {0}, one.GetCommand());
		one.keyEvent(-2);
		one.keyEvent(-5);
		assertArrayEquals(new byte[] {1}, one.GetCommand());
		UI_ChoiceBox check = (UI_ChoiceBox) GameUiLayoutTest.load("login").getUI((byte) 2);
		check.setChoice(new String[] {"x"}, null);
		check.keyEvent(-5);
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
		assertTrue(tab0.showInside);
		ui.keyEvent(-4);
		assertTrue(tab1.showInside);
		assertFalse(tab0.showInside);
		assertEquals(0, tab0.pointEvent(150, 50));
		assertTrue(tab0.showInside);
		assertFalse(tab1.showInside);
	}

	@Test
	public void pageLableSwitchesTabsUntilThePageTakesTheFocus() {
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
