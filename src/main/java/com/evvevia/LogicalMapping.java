/*
 * Keeps up to eight hot spots in static arrays indexed by id, shared by every screen.
 * setHotspotPosition and setHotspotInfo describe a hot spot; keyEvent or pointerEvent then move
 * its focus and set the current hot spot. getIndexInAll, getHotspotIndex and isConfirm read the
 * result. Position and info must be set before events arrive, as the cell sizes divide the tap
 * offsets.
 */
package com.evvevia;

/**
 * Hot spots: numbered screen areas, each a grid of cells with one focused cell. Keys move the
 * focus inside a hot spot; a tap focuses the cell under it, and a tap on the cell that was
 * already focused in the hot spot last used is a confirm.
 */
public class LogicalMapping {
	private static final int MAX = 8;
	/** x, y, w, h, cell w, cell h */
	private static int[][] position = new int[MAX][6];
	/** rows, cols, cell count, first row shown */
	private static int[][] info = new int[MAX][4];
	private static int[] focus = new int[MAX];
	private static byte current = -1;
	private static boolean confirm = false;

	public static void setHotspotPosition(int id, int x, int y, int w, int h, int cellW, int cellH) {
		int[] p = position[id];
		p[0] = x;
		p[1] = y;
		p[2] = w;
		p[3] = h;
		p[4] = cellW;
		p[5] = cellH;
	}

	/**
	 * A grid of count cells in rows rows.
	 */
	public static void setHotspotInfo(int id, int rows, int count) {
		// Columns are count divided by rows, rounded up: 10 cells in 3 rows make 4 columns.
		setHotspotInfo(id, rows, (count + rows - 1) / rows, count);
	}

	public static void setHotspotInfo(int id, int rows, int cols, int count) {
		info[id][0] = rows;
		info[id][1] = cols;
		info[id][2] = count;
		// A focus past the new count would name a missing cell, so it goes back to the first.
		if (focus[id] >= count) {
			focus[id] = 0;
		}
	}

	/**
	 * Focuses cell num (counted row by row) and shows the grid from row top.
	 */
	public static void specifyFocusedRowAndColByNum(int id, byte num, int top) {
		focus[id] = num;
		info[id][3] = top;
	}

	public static boolean isPointerInHotspot(int id, int px, int py) {
		int[] p = position[id];
		return PointerUtil.isPointerInArea(p[0], px, p[1], py, p[2], p[3]);
	}

	/**
	 * Arrow keys move the focus of hot spot id by one cell and make it the current hot spot.
	 */
	public static void keyEvent(int id, int keyCode) {
		current = (byte) id;
		confirm = false;
		int cols = info[id][1];
		// With no columns there is no grid to move in; returning here also avoids dividing by
		// zero.
		if (cols == 0) {
			return;
		}
		int row = focus[id] / cols;
		int col = focus[id] % cols;
		if (keyCode == -1 && row > 0) {
			row--;
		} else if (keyCode == -2 && (row + 1) * cols + col < info[id][2]) {
			row++;
		} else if (keyCode == -3 && col > 0) {
			col--;
		} else if (keyCode == -4 && col + 1 < cols && row * cols + col + 1 < info[id][2]) {
			col++;
		}
		focus[id] = row * cols + col;
		// keep the focused row among the rows shown
		int shown = position[id][3] / position[id][5];
		// shown is how many rows fit in the height. A focus above the first shown row scrolls the
		// view up to it; one below the last shown row scrolls it so that row becomes the last one.
		if (row < info[id][3]) {
			info[id][3] = row;
		} else if (shown > 0 && row >= info[id][3] + shown) {
			info[id][3] = row - shown + 1;
		}
	}

	/**
	 * Makes the hot spot under the point current (-1 if none) and focuses the cell under it.
	 */
	public static void pointerEvent(int px, int py) {
		confirm = false;
		for (byte i = 0; i < MAX; i++) {
			if (isPointerInHotspot(i, px, py)) {
				int[] p = position[i];
				int cols = info[i][1];
				// A tap in the leftover right edge is clamped to the last column. The row adds the
				// first row shown, so taps map to scrolled cells.
				int col = Math.min((px - p[0]) / p[4], cols - 1);
				int index = (info[i][3] + (py - p[1]) / p[5]) * cols + col;
				if (index < info[i][2]) {
					// Confirm only when this hot spot was already current and the same cell was
					// focused; a tap elsewhere only moves the focus.
					confirm = current == i && focus[i] == index;
					focus[i] = index;
				}
				current = i;
				return;
			}
		}
		current = -1;
	}

	public static byte getHotspotIndex() {
		return current;
	}

	public static int getIndexInAll(int id) {
		return focus[id];
	}

	public static boolean isConfirm(byte id) {
		return confirm && current == id;
	}
}
