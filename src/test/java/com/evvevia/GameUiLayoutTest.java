/*
 * Loads the packed UI layout resources through GameUi and checks what each one yields: that
 * parsing takes every stream to its end, which item class sits at each id, and a few layout
 * figures such as list columns, goods-grid size and focus links after an item is deleted. setUp
 * fixes the static screen width, height and font height in Defaults before any load, since the
 * items size themselves from those figures. load builds a fresh GameUi from a resource path for
 * each check, and assertTypes walks an id range checking both class and carried id.
 */
package com.evvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The layout files /data/ui/*.bin hold what their loaders take out of them. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameUiLayoutTest {

	/**
	 * Base names of the resources under /data/ui; everyFileIsReadToItsEnd parses each of them from
	 * a raw stream rather than through load.
	 */
	static final String[] FILES = {"login", "server_List", "QueryChange", "sms_recharge", "card_recharge",
			"NewMobile_recharge", "store", "pack_view", "commList1"};

	@Before
	public void setUp() {
		// the screen figures the items use, without a font
		Defaults.CANVAS_W = 800;
		Defaults.CANVAS_H = 480;
		Defaults.sfh = 20;
	}

	static GameUi load(String name) {
		GameUi ui = new GameUi();
		ui.init("/data/ui/" + name + ".bin");
		return ui;
	}

	/**
	 * Both ends are inclusive, so assertTypes(ui, X, 2, 2) checks the single item 2, both its
	 * class and that the item's own id field equals the id it was looked up by.
	 */
	static void assertTypes(GameUi ui, Class type, int from, int to) {
		for (int i = from; i <= to; i++) {
			assertTrue("item " + i, type.isInstance(ui.getUI((byte) i)));
			assertEquals(i, ui.getUI((byte) i).id);
		}
	}

	@Test
	public void everyFileIsReadToItsEnd() throws Exception {
		for (int i = 0; i < FILES.length; i++) {
			DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/data/ui/" + FILES[i] + ".bin"));
			new GameUi().init(is);
			// read() returning -1 shows init consumed every byte, so the item count and field
			// sizes the parser takes match the file exactly; the file name becomes the failure
			// message.
			assertEquals(FILES[i], -1, is.read());
		}
	}

	@Test
	public void loginHoldsInputsChoiceAndItemsInIdOrder() {
		GameUi ui = load("login");
		assertTypes(ui, UI_InputBox.class, 0, 1);
		assertTypes(ui, UI_ChoiceBox.class, 2, 2);
		assertTypes(ui, UI_FunctionItem.class, 3, 12);
		// the items sit in the child list in id order
		for (int i = 0; i <= 10; i++) {
			assertEquals(i, ((UI_Super) ui.childList.elementAt(i)).id);
		}
		// Deleting item 10 must rewire its neighbours: item 8's down link comes back to 0, item 9
		// loses its right link (-1), and focus ends on item 5.
		ui.deleteItem(10);
		assertEquals(0, ui.getUI((byte) 8).dnFocusIndex);
		assertEquals(-1, ui.getUI((byte) 9).rtFocusIndex);
		assertEquals(5, ui.focus);
	}

	@Test
	public void listsHaveTheirColumns() {
		assertEquals(3, ((UI_List) load("server_List").getUI((byte) 0)).getColumn());
		UI_List l = (UI_List) load("commList1").getUI((byte) 0);
		assertEquals(1, l.getColumn());
		// The row height may not fall below the font height setUp gave, 20.
		assertTrue(l.Row_H >= Defaults.sfh);
	}

	@Test
	public void rechargeLayoutsHoldTheirItems() {
		GameUi ui = load("QueryChange");
		assertTypes(ui, UI_TextBox.class, 0, 1);
		assertTypes(ui, UI_FunctionItem.class, 2, 2);
		assertTypes(ui, UI_InputBox.class, 3, 3);
		assertTypes(ui, UI_CommandButtom.class, 4, 4);
		ui = load("sms_recharge");
		assertTypes(ui, UI_TextBox.class, 0, 0);
		assertTypes(ui, UI_InputBox.class, 1, 1);
		assertTypes(ui, UI_FunctionItem.class, 2, 2);
		assertTypes(ui, UI_CommandButtom.class, 3, 3);
		ui = load("card_recharge");
		assertTypes(ui, UI_TextBox.class, 0, 0);
		assertTypes(ui, UI_FunctionItem.class, 1, 4);
		assertTypes(ui, UI_InputBox.class, 5, 8);
		assertTypes(ui, UI_CommandButtom.class, 9, 9);
		ui = load("NewMobile_recharge");
		assertTypes(ui, UI_TextBox.class, 0, 0);
		assertTypes(ui, UI_ChoiceBox.class, 1, 1);
		assertTypes(ui, UI_CommandButtom.class, 2, 2);
	}

	@Test
	public void storeHasTwoGoodsGridsAndMoney() {
		GameUi ui = load("store");
		assertTypes(ui, UI_GoodsBox.class, 0, 0);
		assertTypes(ui, UI_MoneyBox.class, 1, 1);
		assertTypes(ui, UI_GoodsBox.class, 2, 2);
		assertTrue(((UI_GoodsBox) ui.getUI((byte) 0)).leng > 0);
	}

	@Test
	public void packViewShowsTheWholeBodyGridUnderAShownTab() {
		GameUi ui = load("pack_view");
		UI_GoodsBox box = (UI_GoodsBox) ui.getUI((byte) 0);
		// The body-equipment grid must have one cell per entry of GameScreen.EQUE_POST_MAP,
		// counted as columns per line times rows.
		int cells = GameScreen.EQUE_POST_MAP.length;
		assertEquals(cells, box.numOneLine * box.rowMax);
		assertTrue(ui.getUI((byte) 1) instanceof UI_PageLable);
		assertTrue(((UI_PageLable) ui.getUI((byte) 1)).showInside);
		// The grid starts without focus even though the tab above it is shown.
		assertFalse(box.isFocus);
	}
}
