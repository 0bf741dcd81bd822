/*
 * Draws the yes/no confirmation dialog for activating, upgrading or demolishing a hall. It also
 * holds the name and colour tables, which share indices, and two small drawing helpers. For
 * activation and upgrade, the cost list is shown first and the values list second under "can
 * gain"; demolition reverses the two, showing values as possible losses and the cost list as
 * returned materials. drawAlert sizes and places the box and then hands off to drawContent, which
 * lays out the rows with a running y and places the question and buttons from a fixed top.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

public class FairyHouseUtil {
	/**
	 * Shares indices with qualityColor: both have six entries.
	 */
	public static final String[] qualityStrings = new String[] {
			"地仙",
			"天仙",
			"真仙",
			"金仙",
			"玄仙",
			"天尊", };

	public static final int[] qualityColor = new int[] {
			0xffffff,
			0x00ff00,
			0x0090ff,
			0xc018c0,
			0xffa500,
			0xff0000,
	};

	public static final String[] attributeStrings = new String[] {
			"天",
			"地",
			"人" };

	public static void drawAlert(Graphics g, int state, String[] updateCostNames, String[] updateCostAfterValues) {
		// Reserves one row per entry plus six rows for two headings, the question and the buttons:
		// 2 names and 3 values give 11 text rows.
		int h = (updateCostNames.length + updateCostAfterValues.length + 3 * 2) * Defaults.sfh;

		int x = Defaults.DIALOG_LEFTX + 60;
		int y = Defaults.CANVAS_H - h;
		// The box top is a quarter of (CANVAS_H - h). The content top is (CANVAS_H - h + 2*sfh) >>
		// 2, which is about half a row lower, so text starts inside the box.
		Util.paintAlertBox(x, y >> 2, 240, h, 0, g);
		x += Defaults.sfw;
		y = Defaults.CANVAS_H - h + (Defaults.sfh << 1);
		// The width is used only to wrap the demolition heading.
		drawContent(g, state, x, y >> 2, Defaults.CANVAS_W - (Defaults.sfw << 2),
						updateCostNames, updateCostAfterValues);

	}


	public static void drawContent(Graphics g, int state, int x, int y, int w,
			String[] costList, String[] costValues) {
		// 按钮和提问行相对起始位置定位
		int top = y;
		// A state outside the three cases draws no heading, but the lists below are still drawn.
		switch (state) {
			case FairyHouse.type_alertDialog_CREATE:// 激活
				Util.drawString("激活该仙殿需要消耗：",
						x, y, 0, -1, 0xffc700, g);
				break;
			case FairyHouse.type_alertDialog_UPDATE:// 升级
				Util
						.drawString("升级该仙殿需要消耗：",
								x, y, 0, -1, 0xffc700, g);
				break;
			case FairyHouse.type_alertDialog_DEMOLITION:// 拆除
				Util
						.drawString("拆除该仙殿您可能损失：",
								x, y, 0, -1, 0xffc700, g);
				break;
		}

		y += Defaults.sfh;
		// Demolition shows costValues here as losses; the other states show costList as costs.
		if (state == FairyHouse.type_alertDialog_DEMOLITION) {
			for (byte i = 0; i < costValues.length; i++) {
				Util.drawString(costValues[i], x + Defaults.sfw, y, 0, -1, 0xffc700, g);
				y += Defaults.sfh;
			}
		} else {
			for (byte i = 0; i < costList.length; i++) {
				Util.drawString(costList[i], x + Defaults.sfw, y, 0, -1, 0xffc700, g);
				y += Defaults.sfh;
			}
		}

		switch (state) {
			case FairyHouse.type_alertDialog_CREATE:// 激活
				Util.drawString("激活完后可获得：",
						x, y, 0, -1, 0xffc700, g);
				break;
			case FairyHouse.type_alertDialog_UPDATE:// 升级
				Util.drawString("升级完后可获得：",
						x, y, 0, -1, 0xffc700, g);
				break;
			case FairyHouse.type_alertDialog_DEMOLITION:// 拆除
				// Only this heading wraps to w, yet y still advances by one row, so a wrapped
				// heading overlaps the next line.
				Util.drawStringCutLine("将返还您部分材料：",
						x, y, w, 0, 0xffc700, g);
				break;
		}
		y += Defaults.sfh;
		if (state == FairyHouse.type_alertDialog_DEMOLITION) {
			for (int i = 0; i < costList.length; i++) {
				Util.drawString(costList[i],
						x + Defaults.sfw, y, 0, -1, 0xffc700, g);
				y += Defaults.sfh;
			}
		} else {
			for (byte i = 0; i < costValues.length; i++) {
				Util.drawString(costValues[i],
						x + Defaults.sfw, y, 0, -1, 0xffc700, g);
				y += Defaults.sfh;
			}

		}
		// Placed from top, not the running y. With n entries the lists end at top + (n+2)*sfh, so
		// the question sits half a row below the last entry.
		switch (state) {
			case FairyHouse.type_alertDialog_CREATE:// 激活
				Util.drawString("是否激活？",
						x, (costValues.length + costList.length + 2)
						* Defaults.sfh + top + (Defaults.sfh >> 1), 0, -1, 0xffc700, g);
				break;
			case FairyHouse.type_alertDialog_UPDATE:// 升级
				Util.drawString("是否升级？",
						x, (costValues.length + costList.length + 2)
						* Defaults.sfh + top + (Defaults.sfh >> 1), 0, -1, 0xffc700, g);
				break;
			case FairyHouse.type_alertDialog_DEMOLITION:// 拆除
				Util.drawString("是否拆除？",
						x, (costValues.length + costList.length + 2)
						* Defaults.sfh + top + (Defaults.sfh >> 1), 0, -1, 0xffc700, g);
				break;
		}

		// Buttons sit at top + (n+4)*sfh. "是" is inset 7 pixels in its button, and "否" is half a
		// character width inside a button at DIALOG_LEFTX + 270 - 3*sfw.
		DraftingUtil.paintCommandBack(x, top + (costList.length + costValues.length + 4)
						* Defaults.sfh, Defaults.sfw + 14, Defaults.sfh + 4,
				g);
		Util.drawString("是",
				x + 14 / 2, top + (costList.length + costValues.length + 4)
						* Defaults.sfh + 2, Defaults.TOP_LEFT, 0x300506, 0xffd100, g);

		DraftingUtil.paintCommandBack(Defaults.DIALOG_LEFTX + 270 - 3 * Defaults.sfw, top
						+ (costList.length + costValues.length + 4) * Defaults.sfh,
				Defaults.sfw + 14, Defaults.sfh + 4, g);
		Util.drawString("否", Defaults.DIALOG_LEFTX
				+ 270 - Defaults.sfw * 5 / 2, top
				+ (costList.length + costValues.length + 4) * Defaults.sfh + 2,
				Defaults.TOP_LEFT, 0x300506, 0xffd100, g);
	}

	/**
	 * Leaves the Graphics colour set to white for later drawing.
	 */
	public static void draw_line(Graphics g, int x, int y, int w) {
		g.setColor(0xffffff);
		g.drawLine(x, y, x + w, y);
	}

	/**
	 * Offset by one pixel; the MIDP drawRect outline spans w+1 by h+1 pixels.
	 */
	public static void paintIconBlockSelected(int x, int y, int w, int h, int frameColor, Graphics g) {
		g.setColor(frameColor);
		g.drawRect(x + 1, y + 1, w, h);
	}
}
