/*
 * Holds the last pressed, released, any-released, input and soft-key points as static fields that
 * the canvases write and the screens read. Tests on the released and soft-key points clear the
 * point when they hit. Tests on the pressed point leave it, so a press can be tested again. Menu
 * row tests share lastMenuIndex, so a second tap on the same row is a confirm until
 * clearConfirmInMenu.
 */
package com.evvevia;

/**
 * Pointer positions recorded by the canvases and the hit tests the screens make with them. -1
 * means no position. A test that takes a tap consumes it (sets it back to -1), so a release fires
 * once.
 *
 * Fixed areas: the soft keys are the bottom corners of the 32 px command bar, a quarter of the
 * canvas wide each; the full-screen up/down arrows are the 40 px either side of the centre of
 * that bar; the alert keys are the two 120x30 buttons of a centred dialog, 36 px apart, sfh
 * below the middle of the canvas; the fast view key is the sfw*6 x sfh command at
 * (FAST_VIEW_X, 235).
 */
public class PointerUtil {
	public static int s_iPointerPressedX = -1, s_iPointerPressedY = -1;
	public static int s_iPointerReleasedX = -1, s_iPointerReleasedY = -1;
	public static int s_iPointerAnyReleasedX = -1, s_iPointerAnyReleasedY = -1;
	public static int s_iPointerReleasedInputX = -1, s_iPointerReleasedInputY = -1;
	public static int s_iPointerSoftKeyX = -1, s_iPointerSoftKeyY = -1;

	/** 菜单区域、行高，以及 getPointerMenuIndex 得到的行 */
	public static int s_iMenuX, s_iMenuY, s_iMenuWidth, s_iMenuHeight, s_iMenuSpace;
	public static int s_iPointerMenuIndex = -1;

	/** 主菜单的区域及按钮的间距 */
	public static int MM_MASTER_MENU_X, MM_MASTER_MENU_Y, MM_MASTER_MENU_WIDTH, MM_MASTER_MENU_HEIGHT;
	public static int MM_MASTER_MENU_ITEM_PADDING_H, MM_MASTER_MENU_ITEM_PADDING_V, MM_MASTER_MENU_ITEM_SAPCE;

	/** '0'键快捷查看按钮的 x (y 为 235) */
	public static int FAST_VIEW_X;

	private static final int BAR_H = 32;
	private static int[][] buttons = new int[10][4];
	private static int lastMenuIndex = -1;
	private static boolean menuConfirm = false;

	public static boolean isPointerInArea(int x, int px, int y, int py, int w, int h) {
		// Left and top edges are inside, right and bottom outside: with x 10 and w 20, px 29 hits
		// and px 30 misses.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/**
	 * @param area left, top, right, bottom
	 */
	public static boolean isPointerInArea(int px, int py, int[] area) {
		// The same half-open rule, with the area given as corners rather than as width and height.
		return px >= area[0] && px < area[2] && py >= area[1] && py < area[3];
	}

	public static boolean isAnyPointerReleased() {
		// Only x is checked, but both coordinates are reset together so they stay a pair.
		if (s_iPointerAnyReleasedX == -1) {
			return false;
		}
		s_iPointerAnyReleasedX = -1;
		s_iPointerAnyReleasedY = -1;
		return true;
	}

	public static void clearReleasePointer() {
		s_iPointerReleasedX = -1;
		s_iPointerReleasedY = -1;
	}

	public static void setButtonCoordinate(int id, int x, int y, int w, int h) {
		buttons[id][0] = x;
		buttons[id][1] = y;
		buttons[id][2] = w;
		buttons[id][3] = h;
	}

	/**
	 * 按下点是否在按钮上
	 */
	public static boolean isPointerOnButton(int id) {
		int[] b = buttons[id];
		return isPointerInArea(b[0], s_iPointerPressedX, b[1], s_iPointerPressedY, b[2], b[3]);
	}

	/**
	 * 抬起点是否在按钮上，是则消耗该抬起
	 */
	public static boolean isreleasedOnButton(int id) {
		int[] b = buttons[id];
		return takeRelease(b[0], b[1], b[2], b[3]);
	}

	public static boolean isPointerLeftSoftKey() {
		return takeSoftKey(0);
	}

	public static boolean isPointerRightSoftKey() {
		// The right soft key starts three quarters across: on a 240 px canvas, at x 180.
		return takeSoftKey(Defaults.CANVAS_W - (Defaults.CANVAS_W >> 2));
	}

	public static boolean isPointerLeftAlertKey() {
		return takeRelease(Defaults.CANVAS_WW - 18 - 120, Defaults.CANVAS_HH + Defaults.sfh, 120, 30);
	}

	public static boolean isPointerRightAlertKey() {
		return takeRelease(Defaults.CANVAS_WW + 18, Defaults.CANVAS_HH + Defaults.sfh, 120, 30);
	}

	public static boolean isPointerUpArrow_FullScreen() {
		// The up arrow ends at the centre and the down arrow starts there, so a tap at x equal to
		// CANVAS_WW counts as down.
		return takeRelease(Defaults.CANVAS_WW - 40, Defaults.CANVAS_H - BAR_H, 40, BAR_H);
	}

	public static boolean isPointerDownArrow_FullScreen() {
		return takeRelease(Defaults.CANVAS_WW, Defaults.CANVAS_H - BAR_H, 40, BAR_H);
	}

	public static boolean isPointerFastViewKey() {
		// Tests the pressed point and never clears it, unlike the soft key and arrow tests.
		return isPointerInArea(FAST_VIEW_X, s_iPointerPressedX, 235, s_iPointerPressedY, Defaults.sfw * 6,
				Defaults.sfh);
	}

	/**
	 * Row of the released point in the menu area (s_iMenuX/Y/Width/Height, rows s_iMenuSpace
	 * high), or -1. With record set the row is remembered, and a tap on the row remembered last
	 * becomes a confirm (isPointerConfirmInMenu).
	 */
	public static byte getMenuIndex(boolean record) {
		if (!isPointerInArea(s_iMenuX, s_iPointerReleasedX, s_iMenuY, s_iPointerReleasedY, s_iMenuWidth,
				s_iMenuHeight)) {
			return -1;
		}
		// The row is the offset divided by the row height: with s_iMenuY 50 and s_iMenuSpace 20, a
		// release at y 95 is row 2.
		int index = (s_iPointerReleasedY - s_iMenuY) / s_iMenuSpace;
		if (record) {
			recordMenuIndex(index);
		}
		return (byte) index;
	}

	/**
	 * As getMenuIndex, for the given point and area; the row goes to s_iPointerMenuIndex.
	 */
	public static boolean getPointerMenuIndex(int px, int py, int x, int y, int w, int h, int space,
			boolean record) {
		if (!isPointerInArea(x, px, y, py, w, h)) {
			return false;
		}
		// s_iPointerMenuIndex is written only on a hit; a miss leaves the previous row in place.
		s_iPointerMenuIndex = (py - y) / space;
		if (record) {
			recordMenuIndex(s_iPointerMenuIndex);
		}
		return true;
	}

	public static boolean isPointerConfirmInMenu() {
		return menuConfirm;
	}

	public static void clearConfirmInMenu() {
		// Forgetting the last row means the next tap cannot be a confirm, even on the same row.
		lastMenuIndex = -1;
		menuConfirm = false;
	}

	private static void recordMenuIndex(int index) {
		// Confirm holds only when this row equals the last recorded one, so the first tap on a row
		// only records it.
		menuConfirm = index == lastMenuIndex;
		lastMenuIndex = index;
	}

	private static boolean takeRelease(int x, int y, int w, int h) {
		if (!isPointerInArea(x, s_iPointerReleasedX, y, s_iPointerReleasedY, w, h)) {
			return false;
		}
		// Only the released point is cleared, so the any-released point stays for
		// isAnyPointerReleased.
		clearReleasePointer();
		return true;
	}

	private static boolean takeSoftKey(int x) {
		if (!isPointerInArea(x, s_iPointerSoftKeyX, Defaults.CANVAS_H - BAR_H, s_iPointerSoftKeyY,
				Defaults.CANVAS_W >> 2, BAR_H)) {
			return false;
		}
		s_iPointerSoftKeyX = -1;
		s_iPointerSoftKeyY = -1;
		return true;
	}
}
