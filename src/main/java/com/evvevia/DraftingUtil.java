/*
 * Static drawing helpers built on MIDP Graphics calls and UIPainter panels, all using Defaults'
 * font and screen sizes. Besides painting, several helpers record where they drew tappable things.
 * The full-screen soft keys go to PointerUtil buttons, the full-screen menu to PointerUtil's menu
 * fields, and scroll lists and page triangles to LogicalMapping hotspots, so they must be drawn
 * before taps on them are tested. A few static fields carry state between frames: PaintMsg's
 * message timer and the loading bar length.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the common parts of the screens: dialogs, soft keys and command buttons, alerts,
 * messages, outlined strings, lists, page counters, arrows, scroll bars, icon cells and the
 * loading bar. Positions of the tappable parts are those PointerUtil tests: soft keys in the
 * bottom corners of the command bar, the full-screen arrows either side of its centre, the alert
 * keys 120x30 and 36 px apart sfh below the middle of the canvas, the '0' key command at
 * (PointerUtil.FAST_VIEW_X, 235).
 */
public class DraftingUtil {

	/** 浮动对话框内容区的高 */
	public static int dialogBodyHight = Defaults.dialogBodyHight;
	/** 对话框底部命令按钮的高 */
	public static int commandRectHight = 20;
	/** 加载条已走的长度，换界面时清零 */
	public static int loading_leng_cur = 0;

	/**
	 * Dialog palette. C_TEXT is also the gold frame paintFaceBoxSmall uses for -2.
	 */
	private static final int C_BG = 0x1F1A17;
	private static final int C_FRAME = 0xA08356;
	private static final int C_TITLE = 0x3A2C1C;
	private static final int C_TEXT = 0xFFC700;
	private static final int C_RULE = 0x5C4B35;
	private static final int C_SELECT = 0xFFFF00;
	/**
	 * TITLE_H and BAR_H match the 28 and 32 px that Defaults.linesOfScreen and
	 * Authenticate.centerAreas subtract, so changing them here moves those layouts out of line.
	 */
	private static final int TITLE_H = 28;
	private static final int BAR_H = 32;
	private static final int LOADING_W = 200;

	/** Frames the message of PaintMsg has been shown, and that message. */
	private static int msgFrames = 0;
	private static String msgShown;

	/**
	 * Message box in the middle of the screen. It stays about 3 s (30 frames), then clears
	 * Defaults.showMsg.
	 */
	public static void PaintMsg(Graphics g, String msg) {
		// a new message gets its full time, also when the last one was dismissed early
		if (msg != msgShown) {
			msgShown = msg;
			msgFrames = 0;
		}
		// Wrapped to 300 px inside the 320 px box, leaving 10 px each side. Two lines at sfh 20
		// give h 60, so the box starts at CANVAS_HH - 30.
		String[] lines = Util.splitStringOneScreen(msg, 300, Defaults.sf);
		int h = lines.length * Defaults.sfh + 20;
		int y = Defaults.CANVAS_HH - (h >> 1);
		UIPainter.getInstance().drawPanel((byte) 8, Defaults.CANVAS_WW - 160, y, 320, h);
		for (int i = 0; i < lines.length; i++) {
			drawString(lines[i], Defaults.CANVAS_WW, y + 10 + i * Defaults.sfh, Defaults.TOP_HCENTER, -1, 0xffffff,
					g);
		}
		// Counted per draw call, so the time on screen follows the frame rate.
		if (++msgFrames >= 30) {
			msgFrames = 0;
			Defaults.showMsg = false;
		}
	}

	/**
	 * Fills the area with an ARGB colour, blending by its alpha.
	 */
	public static void drawAlphaImage(int argb, int x, int y, int w, int h, Graphics g) {
		// One row of pixels is built once and drawn h times; drawRGB with processAlpha true blends
		// it over what is already there.
		int[] row = new int[w];
		for (int i = 0; i < w; i++) {
			row[i] = argb;
		}
		for (int j = 0; j < h; j++) {
			g.drawRGB(row, 0, w, x, y + j, w, 1, true);
		}
	}

	/**
	 * Wraps text to the screen less a margin of x on both sides and draws the lines from
	 * startLine on, at most lines of them, from (x, y) in color (only counts them when draw is
	 * false). Returns the number of wrapped lines of the whole text.
	 */
	public static int drawPage(Graphics g, String text, int x, int y, int color, int startLine, int lines,
			boolean draw) {
		// Wrapped afresh on every call. x is a margin on both sides, so x 20 on a 640 px canvas
		// wraps at 600.
		String[] all = Util.splitStringOneScreen(text, Defaults.CANVAS_W - (x << 1), Defaults.sf);
		if (draw) {
			for (int i = startLine; i < all.length && i < startLine + lines; i++) {
				drawString(all[i], x, y + (i - startLine) * Defaults.sfh, Defaults.TOP_LEFT, -1, color, g);
			}
		}
		return all.length;
	}

	/**
	 * Rectangle outline in the current colour with its corners cut by cut pixels (0: square).
	 */
	public static void drawRectM(int x, int y, int w, int h, int cut, Graphics g) {
		drawRectM(x, y, w, h, cut, cut, g);
	}

	/**
	 * Rectangle outline in the current colour with its corners cut cutX pixels along the top
	 * and bottom and cutY pixels along the sides.
	 */
	public static void drawRectM(int x, int y, int w, int h, int cutX, int cutY, Graphics g) {
		int r = x + w;
		int b = y + h;
		// The straight edges stop cut pixels short of each corner, and the diagonals below join
		// them. With a cut of 0 the edges meet and no diagonals are drawn.
		g.drawLine(x + cutX, y, r - cutX, y);
		g.drawLine(x + cutX, b, r - cutX, b);
		g.drawLine(x, y + cutY, x, b - cutY);
		g.drawLine(r, y + cutY, r, b - cutY);
		if (cutX > 0 || cutY > 0) {
			g.drawLine(x, y + cutY, x + cutX, y);
			g.drawLine(r - cutX, y, r, y + cutY);
			g.drawLine(x, b - cutY, x + cutX, b);
			g.drawLine(r - cutX, b, r, b - cutY);
		}
	}

	/**
	 * Text in color placed by anchor, with the current font. An outline colour other than -1
	 * gives a 1 px shadow; when Defaults.drawStringBounds is set, a full outline instead (the
	 * flag holds for this one call).
	 */
	public static void drawString(String s, int x, int y, int anchor, int outline, int color, Graphics g) {
		if (outline != -1) {
			g.setColor(outline);
			// The flag is consumed only when an outline colour is given; with -1 it stays set for
			// the next call.
			if (Defaults.drawStringBounds != 0) {
				Defaults.drawStringBounds = 0;
				g.drawString(s, x - 1, y, anchor);
				g.drawString(s, x + 1, y, anchor);
				g.drawString(s, x, y - 1, anchor);
				g.drawString(s, x, y + 1, anchor);
			} else {
				g.drawString(s, x + 1, y + 1, anchor);
			}
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * One row of tagged text, in the colour already set on g.
	 */
	public static void drawStringWithImage(Graphics g, String s, int x, int y) {
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Alert in the middle of the screen: the message, and by type the keys at the alert-key
	 * places: 0 and 1 确定, 3 确定 / 取消, 2 none (a notice such as "connecting").
	 */
	public static void paintAlert(Graphics g, String msg, byte type) {
		// Types 0 and 1 draw the same.
		String left = type == 2 ? null : "确定";
		String right = type == 3 ? "取消" : null;
		String[] lines = Util.splitStringOneScreen(msg, 320, Defaults.sf);
		int[] colors = new int[lines.length];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = 0xffffff;
		}
		paintAlertBox(g, lines, colors, left, right);
	}

	/**
	 * Alert whose text has one colour per line: line i of text (split at '\n', each wrapped)
	 * is drawn in colors[i]. The keys are left and right.
	 */
	public static void paintAlertColorSplit(Graphics g, String text, int[] colors, String left, String right) {
		// colors needs one entry for every part split at a line break, and a part wrapped into
		// several rows gives all of them its colour. Rows are counted first so the arrays can be
		// sized exactly.
		String[] src = Util.split(text, "\n");
		String[][] parts = new String[src == null ? 0 : src.length][];
		int n = 0;
		for (int i = 0; i < parts.length; i++) {
			parts[i] = Util.splitStringOneScreen(src[i], 320, Defaults.sf);
			n += parts[i].length;
		}
		String[] lines = new String[n];
		int[] c = new int[n];
		n = 0;
		for (int i = 0; i < parts.length; i++) {
			for (int j = 0; j < parts[i].length; j++, n++) {
				lines[n] = parts[i][j];
				c[n] = colors[i];
			}
		}
		paintAlertBox(g, lines, c, left, right);
	}

	/**
	 * The alert box: text rows above the key row, which sits sfh below the middle of the canvas.
	 */
	private static void paintAlertBox(Graphics g, String[] lines, int[] colors, String left, String right) {
		// Laid out upward from the key row. With CANVAS_HH 180, sfh 20 and two lines, the keys are
		// at 200, the bottom at 240 and the top at 200 - 10 - 40 - 10 = 140. Keys sit 18 px either
		// side of centre, 36 apart, where PointerUtil tests them.
		int keyY = Defaults.CANVAS_HH + Defaults.sfh;
		// With no keys, the box ends at the key row.
		int bottom = keyY + (left != null || right != null ? 30 + 10 : 0);
		int top = keyY - 10 - lines.length * Defaults.sfh - 10;
		paintDialogFrame(Defaults.CANVAS_WW - 170, top, 340, bottom - top);
		for (int i = 0; i < lines.length; i++) {
			drawString(lines[i], Defaults.CANVAS_WW, top + 10 + i * Defaults.sfh, Defaults.TOP_HCENTER, -1, colors[i], g);
		}
		if (left != null) {
			paintCommand(left, Defaults.CANVAS_WW - 18 - 120, keyY, 120, 30, g, false);
		}
		if (right != null) {
			paintCommand(right, Defaults.CANVAS_WW + 18, keyY, 120, 30, g, false);
		}
	}

	/**
	 * Command button: s centred in a w x h box, lit when focused.
	 */
	public static void paintCommand(String s, int x, int y, int w, int h, Graphics g, boolean focused) {
		UIPainter.getInstance().drawPanel(focused ? (byte) 13 : (byte) 23, x, y, w, h);
		g.setFont(Defaults.sf);
		// The text is centred vertically by (h - sfh) / 2 and gets a 1 px dark shadow.
		drawString(s, x + (w >> 1), y + ((h - Defaults.sfh) >> 1), Defaults.TOP_HCENTER, 0x300506,
				focused ? 0xffffff : 0xffd100, g);
	}

	/**
	 * The box of a command button without its text.
	 */
	public static void paintCommandBack(int x, int y, int w, int h, Graphics g) {
		UIPainter.getInstance().drawPanel((byte) 23, x, y, w, h);
	}

	public static void paintCommandButton(Graphics g, String s, int x, int y, int w, int h, boolean focused) {
		paintCommand(s, x, y, w, h, g, focused);
	}

	/**
	 * Soft keys of a full-screen dialog: left and right labels (null: none) in the bottom corners
	 * of the command bar. Their areas are also buttons 1 and 2 of PointerUtil.
	 */
	public static void paintCommand_FullScreen(String left, String right, Graphics g) {
		// Each soft key takes a quarter of the width: on 640 px the left area is 0 to 160 and the
		// right 480 to 640, with the label centred in it. The areas are registered on every draw,
		// and only for keys that have a label.
		int q = Defaults.CANVAS_W >> 2;
		int y = Defaults.CANVAS_H - BAR_H;
		int ty = y + ((BAR_H - Defaults.sfh) >> 1);
		g.setFont(Defaults.sf);
		if (left != null) {
			drawString(left, q >> 1, ty, Defaults.TOP_HCENTER, 0, C_TEXT, g);
			PointerUtil.setButtonCoordinate(1, 0, y, q, BAR_H);
		}
		if (right != null) {
			drawString(right, Defaults.CANVAS_W - (q >> 1), ty, Defaults.TOP_HCENTER, 0, C_TEXT, g);
			PointerUtil.setButtonCoordinate(2, Defaults.CANVAS_W - q, y, q, BAR_H);
		}
	}

	/**
	 * Horizontal rule w x h.
	 */
	public static void paintCutOffRuleH(Graphics g, int x, int y, int w, int h) {
		g.setColor(C_RULE);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Vertical rule w x h.
	 */
	public static void paintCutOffRuleV(Graphics g, int x, int y, int w, int h) {
		g.setColor(C_RULE);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Full-screen dialog: background, title bar (28 px) and command bar (32 px).
	 */
	public static void paintDialog(String title, Graphics g) {
		g.setColor(C_BG);
		g.fillRect(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
		g.setColor(C_TITLE);
		g.fillRect(0, 0, Defaults.CANVAS_W, TITLE_H);
		g.fillRect(0, Defaults.CANVAS_H - BAR_H, Defaults.CANVAS_W, BAR_H);
		g.setColor(C_FRAME);
		g.drawLine(0, TITLE_H - 1, Defaults.CANVAS_W, TITLE_H - 1);
		g.drawLine(0, Defaults.CANVAS_H - BAR_H, Defaults.CANVAS_W, Defaults.CANVAS_H - BAR_H);
		g.setFont(Defaults.sf);
		drawString(title, Defaults.CANVAS_WW, (TITLE_H - Defaults.sfh) >> 1, Defaults.TOP_HCENTER, 0, C_TEXT, g);
	}

	/**
	 * Dialog w x h at (x, y) with its title in a 28 px bar.
	 */
	public static void paintDialog(Graphics g, String title, int x, int y, int w, int h) {
		paintDialogFrame(x, y, w, h);
		g.setColor(C_TITLE);
		g.fillRect(x + 2, y + 2, w - 4, TITLE_H - 2);
		g.setFont(Defaults.sf);
		drawString(title, x + (w >> 1), y + ((TITLE_H - Defaults.sfh) >> 1), Defaults.TOP_HCENTER, 0, C_TEXT, g);
	}

	private static void paintDialogFrame(int x, int y, int w, int h) {
		UIPainter.getInstance().drawPanel((byte) 8, x, y, w, h);
	}

	/**
	 * The floating dialog split into a left pane leftW wide and a right pane.
	 */
	public static void paintDialog_SplitFloating_H2(Graphics g, String title, int leftW) {
		paintFloatingDailog(g, title);
		// The divider runs the body height down from Defaults.lableTop.
		paintCutOffRuleV(g, Defaults.DIALOG_LEFTX + leftW - 1, Defaults.lableTop, 1, Defaults.dialogBodyHight);
	}

	/**
	 * Progress bar now/all in w x h at (x, y) with the figures on it; outline is the figures'
	 * outline colour (-1: none).
	 */
	public static void paintExp(Graphics g, int now, int all, int x, int y, int w, int h, int outline) {
		g.setColor(0x121212);
		g.fillRect(x, y, w, h);
		if (all > 0) {
			g.setColor(0x2F8F2F);
			// Widened to long before multiplying so large values do not overflow, and now is
			// capped at all so the fill never passes w. Example: w 100, now 30, all 120 fills 25
			// px; all 0 fills nothing.
			g.fillRect(x, y, (int) ((long) w * Math.min(now, all) / all), h);
		}
		g.setColor(C_RULE);
		g.drawRect(x, y, w - 1, h - 1);
		drawString(now + "/" + all, x + (w >> 1), y + ((h - Defaults.sfh) >> 1), Defaults.TOP_HCENTER, outline,
				0xffffff, g);
	}

	/**
	 * Box filled with fill and framed on the left, right and bottom only.
	 */
	public static void paintFaceBoxNoTop(int x, int y, int w, int h, int fill, Graphics g) {
		g.setColor(fill);
		g.fillRect(x, y, w, h);
		g.setColor(C_RULE);
		g.drawLine(x, y, x, y + h - 1);
		g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
	}

	/**
	 * Frame with cut corners in color; -2 is the highlighted (gold) frame.
	 */
	public static void paintFaceBoxSmall(int x, int y, int w, int h, int color, Graphics g) {
		g.setColor(color == -2 ? C_TEXT : color);
		drawRectM(x, y, w - 1, h - 1, 2, g);
	}

	/**
	 * The standard floating dialog: 360 x 260 at (DIALOG_LEFTX, 4).
	 */
	public static void paintFloatingDailog(Graphics g, String title) {
		paintDialog(g, title, Defaults.DIALOG_LEFTX, 4, 360, 260);
	}

	/**
	 * Up and down arrows of a full-screen list, either side of the centre of the command bar.
	 */
	public static void paintFullScreenUPDNarrow(Graphics g) {
		// The arrows are 16 px wide and 11 high, centred 20 px left (up) and right (down) of the
		// middle of the bar.
		int cy = Defaults.CANVAS_H - (BAR_H >> 1);
		int l = Defaults.CANVAS_WW - 20;
		int r = Defaults.CANVAS_WW + 20;
		g.setColor(C_TEXT);
		g.fillTriangle(l - 8, cy + 5, l + 8, cy + 5, l, cy - 6);
		g.fillTriangle(r - 8, cy - 5, r + 8, cy - 5, r, cy + 6);
	}

	/**
	 * Selection frame on an icon cell.
	 */
	public static void paintFunctionBlockSelect(int x, int y, Graphics g) {
		g.setColor(C_SELECT);
		// Two frames, 27 and 25 px, inside a 28 px cell.
		g.drawRect(x, y, 26, 26);
		g.drawRect(x + 1, y + 1, 24, 24);
	}

	/**
	 * The '0' key command: "0键" and s at (PointerUtil.FAST_VIEW_X, 235), sfw*6 x sfh.
	 */
	public static void paintFunctionEndAlert(String s, Graphics g) {
		paintCommand("0键" + s, PointerUtil.FAST_VIEW_X, 235, Defaults.sfw * 6, Defaults.sfh, g, false);
	}

	/**
	 * Empty icon cell, 28 x 28.
	 */
	public static void paintIconBlock(int x, int y, Graphics g) {
		paintIconBlock_withColor(x, y, g, 0x121212, 0x7A654A);
	}

	/**
	 * Icon cell not opened yet: crossed out.
	 */
	public static void paintIconBlockNoOpen(int x, int y, Graphics g) {
		paintIconBlock_withColor(x, y, g, 0x2B2825, C_RULE);
		g.drawLine(x + 4, y + 4, x + 23, y + 23);
		g.drawLine(x + 23, y + 4, x + 4, y + 23);
	}

	public static void paintIconBlock_withColor(int x, int y, Graphics g, int fill, int border) {
		g.setColor(fill);
		g.fillRect(x, y, 28, 28);
		g.setColor(border);
		// drawRect with 27 covers 28 px, the same area as the fill.
		g.drawRect(x, y, 27, 27);
	}

	/**
	 * Loading bar in the middle of the screen on a dark background; it grows every frame and
	 * starts again when full.
	 */
	public static void paintLoading(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
		int x = Defaults.CANVAS_WW - (LOADING_W >> 1);
		int y = Defaults.CANVAS_HH - 12;
		g.setColor(C_RULE);
		g.drawRect(x - 1, y - 1, LOADING_W + 1, 8 + 1);
		g.setColor(C_TEXT);
		// The bar grows 10 px a frame from 0 to 200, 21 frames a run, then starts over.
		g.fillRect(x, y, loading_leng_cur, 8);
		loading_leng_cur += 10;
		if (loading_leng_cur > LOADING_W) {
			loading_leng_cur = 0;
		}
	}

	/**
	 * Full-screen menu: title, the rows of names (at most lines of them, centred in the area
	 * x..x+w, y..y+h), the selected row lit when focus is set, and a scroll bar when they do not
	 * all fit. The rows are the menu area PointerUtil.getMenuIndex tests.
	 */
	public static void paintMenuInFullScreen(int x, int w, int y, int h, String title, String[] names, byte index,
			Graphics g, boolean focus, int lines) {
		paintDialog(title, g);
		// se holds the first row shown and one past the last, chosen so that index falls inside.
		int[] se = Util.getScrollStartAndEnd(names.length, lines, index);
		// The rows are centred as a block of lines rows, even when fewer are shown.
		int top = y + ((h - lines * Defaults.sfh) >> 1);
		for (int i = se[0]; i < se[1]; i++) {
			int ry = top + (i - se[0]) * Defaults.sfh;
			if (i == index && focus) {
				UIPainter.getInstance().drawPanel((byte) 10, x + 20, ry, w - 40, Defaults.sfh);
			}
			drawString(names[i], x + (w >> 1), ry, Defaults.TOP_HCENTER, -1, i == index ? 0xffffff : C_TEXT, g);
		}
		if (names.length > lines) {
			paintScrossFlag(names.length, lines, index, x + w + 4, top, lines * Defaults.sfh, g);
		}
		PointerUtil.s_iMenuX = x;
		PointerUtil.s_iMenuY = top;
		PointerUtil.s_iMenuWidth = w;
		PointerUtil.s_iMenuSpace = Defaults.sfh;
		// The height covers only the rows drawn, so a tap below the last row hits no item.
		PointerUtil.s_iMenuHeight = (se[1] - se[0]) * Defaults.sfh;
	}

	/**
	 * Page counter "current/total" (current counts from 0) at (x, y), with a triangle toward
	 * each page there is (up/down when vertical, else left/right), swinging by tick pixels.
	 */
	public static void paintPageNumberAndTriangle(Graphics g, byte current, byte total, int tick, int x, int y,
			boolean vertical) {
		// Shown counting from 1: current 0 of 5 reads 1/5 and gets only the forward triangle.
		String s = (current + 1) + "/" + total;
		int w = Defaults.sf.stringWidth(s);
		drawString(s, x, y, Defaults.TOP_LEFT, 0, 0xffffff, g);
		int cx = x + (w >> 1);
		int cy = y + (Defaults.sfh >> 1);
		g.setColor(C_TEXT);
		if (current > 0) {
			if (vertical) {
				paintTriangle(g, cx, y - 2 - tick, true);
			} else {
				g.fillTriangle(x - 8 - tick, cy, x - 2 - tick, cy - 5, x - 2 - tick, cy + 5);
			}
		}
		if (current < total - 1) {
			if (vertical) {
				paintTriangle(g, cx, y + Defaults.sfh + 2 + tick, false);
			} else {
				g.fillTriangle(x + w + 8 + tick, cy, x + w + 2 + tick, cy - 5, x + w + 2 + tick, cy + 5);
			}
		}
	}

	/**
	 * Triangle 10 wide and 6 high pointing up (tip at (cx, y - 6)) or down (tip at (cx, y + 6)).
	 */
	private static void paintTriangle(Graphics g, int cx, int y, boolean up) {
		g.fillTriangle(cx - 5, y, cx + 5, y, cx, up ? y - 6 : y + 6);
	}

	/**
	 * s in color, one line clipped to w x h at (x, y), and at least to the font's height (h 0
	 * draws one line); when it is wider than w it runs from right to left over and over.
	 */
	public static void paintScrollString(String s, int x, int y, int w, int h, int color, Graphics g) {
		int sw = Defaults.sf.stringWidth(s);
		// The clip is saved here and restored afterwards, so callers keep their own clip.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, Math.max(h, Defaults.sf.getHeight()));
		g.setColor(color);
		int off = 0;
		if (sw > w) {
			// 30 px a second, with a gap of a quarter of the width between two runs.
			off = (int) (Util.getTime() / 33 % (sw + (w >> 2)));
		}
		g.drawString(s, x - off, y, Graphics.TOP | Graphics.LEFT);
		// A second copy follows after the gap, so the start of the text comes in while its end
		// leaves. Example: sw 300 and w 200 give a cycle of 350 px.
		if (sw > w) {
			g.drawString(s, x - off + sw + (w >> 2), y, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Rows of coloured pieces (info[i][j] in color[i][j], taking other[i][j] pixels, -1: its own
	 * width) in w x h at (x, y), rowH apart, scrolled by the keys that LogicalMapping gives list
	 * id; a scroll bar when they do not all fit.
	 */
	public static void paintScrollTextListInVertDir(Graphics g, String[][] info, int[][] color, int[][] other, int id,
			int x, int y, int w, int h, int rowH) {
		// The bar is drawn only when there are more rows than fit: h 100 and rowH 20 show 5.
		paintScrollTextListInVertDir(g, info, color, other, id, x, y, w, h, rowH, info.length > h / rowH);
	}

	/**
	 * As above; bar says whether to draw the scroll bar.
	 */
	public static void paintScrollTextListInVertDir(Graphics g, String[][] info, int[][] color, int[][] other, int id,
			int x, int y, int w, int h, int rowH, boolean bar) {
		int visible = h / rowH;
		int start = scrollStart(id, info.length, visible, x, y, w, h, rowH);
		for (int i = start; i < info.length && i < start + visible; i++) {
			int px = x;
			for (int j = 0; j < info[i].length; j++) {
				drawString(info[i][j], px, y + (i - start) * rowH, Defaults.TOP_LEFT, -1, color[i][j], g);
				px += other[i][j] == -1 ? Defaults.sf.stringWidth(info[i][j]) : other[i][j];
			}
		}
		if (bar) {
			paintScrossFlag(info.length, visible, start, x + w + 2, y, h, g);
		}
	}

	/**
	 * Rows of lines in color (outline: -1 none) in w x h at (x, y), rowH apart, scrolled by the
	 * keys that LogicalMapping gives list id; bar says whether to draw the scroll bar.
	 */
	public static void paintScrollTextListInVertDir(Graphics g, String[] lines, int id, int x, int y, int w, int h,
			int rowH, int outline, int color, boolean bar) {
		int visible = h / rowH;
		int start = scrollStart(id, lines.length, visible, x, y, w, h, rowH);
		for (int i = start; i < lines.length && i < start + visible; i++) {
			drawString(lines[i], x, y + (i - start) * rowH, Defaults.TOP_LEFT, outline, color, g);
		}
		if (bar) {
			paintScrossFlag(lines.length, visible, start, x + w + 2, y, h, g);
		}
	}

	/**
	 * First row shown of list id: the list is hotspot id of LogicalMapping, one column of rows
	 * cells rowH high, whose focused row (moved by LogicalMapping.keyEvent) is the first row
	 * shown, kept within 0..rows-visible.
	 */
	private static int scrollStart(int id, int rows, int visible, int x, int y, int w, int h, int rowH) {
		// The hotspot is set up again on each draw with the current size and row count.
		LogicalMapping.setHotspotPosition(id, x, y, w, h, w, rowH);
		LogicalMapping.setHotspotInfo(id, rows, 1, rows);
		// Clamped so the last window stays full: 12 rows with 5 visible allow a start of 0 to 7.
		// The clamped start is written back as the focus, so keys cannot move past it.
		int start = Math.min(LogicalMapping.getIndexInAll(id), Math.max(0, rows - visible));
		LogicalMapping.specifyFocusedRowAndColByNum(id, (byte) start, start);
		return start;
	}

	/**
	 * Vertical scroll bar h high at (x, y) for a list of total rows showing visible of them, at
	 * row index.
	 */
	public static void paintScrossFlag(int total, int visible, int index, int x, int y, int h, Graphics g) {
		g.setColor(0x121212);
		g.fillRect(x, y, 8, h);
		g.setColor(C_RULE);
		g.drawRect(x, y, 7, h - 1);
		int thumb = h;
		int ty = y;
		if (total > visible) {
			// The thumb is at least 6 px. Example: h 100, total 20 and visible 5 give a thumb of
			// 25; index 15 puts it at y + 75 * 15 / 15 = y + 75, the bottom. When all rows fit,
			// the thumb is full height.
			thumb = Math.max(6, h * visible / total);
			int pos = Math.max(0, Math.min(index, total - visible));
			ty = y + (h - thumb) * pos / (total - visible);
		}
		g.setColor(C_TEXT);
		g.fillRect(x + 2, ty + 1, 4, thumb - 2);
	}

	/**
	 * s wrapped to width w, the rows drawn from (x, y) sfh apart, each placed by anchor.
	 */
	public static void paintString(String s, int x, int y, int w, int anchor, int outline, int color, Graphics g) {
		String[] lines = Util.splitStringOneScreen(s, w, Defaults.sf);
		for (int i = 0; i < lines.length; i++) {
			drawString(lines[i], x, y + i * Defaults.sfh, anchor, outline, color, g);
		}
	}

	/**
	 * One line in w x h at (x, y): running (as paintScrollString) when scroll is set and it
	 * does not fit, else drawn clipped, placed by anchor.
	 */
	public static void paintStringInScrollType(Graphics g, String s, int x, int y, int w, int h, int anchor,
			int outline, int color, boolean scroll) {
		if (scroll) {
			paintScrollString(s, x, y, w, h, color, g);
			return;
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		// An anchor of 0 means TOP_LEFT.
		drawString(s, x, y, anchor == 0 ? Defaults.TOP_LEFT : anchor, outline, color, g);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Page page (from 1) of lines in w x h at (x, y), rowH apart; with triangles set, an up
	 * triangle (hotspot upId) top right when there is a page before and a down triangle (hotspot
	 * downId) bottom right when there is one after. Returns the number of pages.
	 */
	public static int paintTextListInVertDirByPagination(Graphics g, String[] lines, int x, int y, int w, int h,
			int outline, int color, int page, int rowH, byte upId, byte downId, boolean triangles) {
		int perPage = h / rowH;
		int pages = Math.max(1, (lines.length + perPage - 1) / perPage);
		int first = (Math.min(page, pages) - 1) * perPage;
		for (int i = first; i < lines.length && i < first + perPage; i++) {
			drawString(lines[i], x, y + (i - first) * rowH, Defaults.TOP_LEFT, outline, color, g);
		}
		if (triangles) {
			int tx = x + w - 6;
			g.setColor(C_TEXT);
			if (page > 1) {
				paintTriangle(g, tx, y + 8, true);
			}
			if (page < pages) {
				paintTriangle(g, tx, y + h - 8, false);
			}
			// The hotspots are registered whether or not their triangle is drawn.
			LogicalMapping.setHotspotPosition(upId, tx - 10, y, 20, 16, 20, 16);
			LogicalMapping.setHotspotInfo(upId, 1, 1);
			LogicalMapping.setHotspotPosition(downId, tx - 10, y + h - 16, 20, 16, 20, 16);
			LogicalMapping.setHotspotInfo(downId, 1, 1);
		}
		return pages;
	}

	/**
	 * Draws the w x h region at (sx, sy) of img at (x, y).
	 */
	public static void showFr(Image img, int x, int y, int sx, int sy, int w, int h, Graphics g) {
		g.drawRegion(img, sx, sy, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * n in the small digit strip Defaults.norMalNumImag (digit d at d*5, 5 px wide), from
	 * (x, y) on.
	 */
	public static void showNumberNormal(int x, int y, int n, Graphics g) {
		Image img = Defaults.norMalNumImag;
		// The sign is dropped, so negative numbers show as their size. Each digit is a 5 px column
		// of the strip.
		String s = String.valueOf(Math.abs(n));
		for (int i = 0; i < s.length(); i++) {
			g.drawRegion(img, (s.charAt(i) - '0') * 5, 0, 5, img.getHeight(), 0, x + i * 5, y,
					Graphics.TOP | Graphics.LEFT);
		}
	}
}
