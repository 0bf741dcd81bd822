/*
 * Static helpers that hold no state of their own: image loading and drawing, text measuring and
 * wrapping in Defaults.sf, text-table lookup, time formatting, scroll windows, menu cursors and
 * small string and array tools. The wrapping core is wrap, which splitStringOneScreen,
 * getStringArrayBySpecifiedWidth and both drawStringCutLine methods build on. The drawing helpers
 * set the font and colour themselves before they draw.
 */
package com.evvevia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * General helpers: images from resources, text measuring and wrapping, times, small array
 * helpers.
 */
public class Util {

	/**
	 * Loads an image from the class path. A missing or unreadable image is logged and gives null.
	 */
	public static Image createImage(String name) {
		// Any exception is caught, not only an I/O one, so callers must check the result for null.
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			System.out.println("Util.createImage: cannot load " + name + " (" + e + ")");
			return null;
		}
	}

	/**
	 * Draws the whole image with its top left corner at (x, y), mirrored left-right and/or
	 * upside down.
	 */
	public static void drawImage(Graphics g, Image img, int x, int y, boolean flipH, boolean flipV) {
		// Passes the full source rectangle, so only the flips differ from a plain draw; img must
		// not be null, although createImage can return null.
		GUtil.drawImageRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), x, y, flipH, flipV);
	}

	/**
	 * Rectangle outline with its corners cut by cut pixels, in the current colour.
	 */
	public static void drawRectM(int x, int y, int w, int h, int cut, Graphics g) {
		DraftingUtil.drawRectM(x, y, w, h, cut, g);
	}

	/**
	 * Text with an outline colour (-1: none) and a text colour.
	 */
	public static void drawString(String s, int x, int y, int anchor, int outline, int color, Graphics g) {
		DraftingUtil.drawString(s, x, y, anchor, outline, color, g);
	}

	/**
	 * Wraps s to the dialog's right edge and draws it from (x, y) in color.
	 */
	public static void drawStringCutLine(String s, int x, int y, int color, Graphics g) {
		// Uses restWidth with no indent and drops the line count that the wider overload returns.
		drawStringCutLine(s, x, y, restWidth(x), 0, color, g);
	}

	/**
	 * Wraps s to width w, the first line indented by indent pixels, and draws the lines from
	 * (x, y) in color. Returns the number of lines.
	 */
	public static byte drawStringCutLine(String s, int x, int y, int w, int indent, int color, Graphics g) {
		String[] lines = wrap(s, w, indent, Defaults.sf);
		g.setFont(Defaults.sf);
		g.setColor(color);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x + (i == 0 ? indent : 0), y + i * Defaults.sfh, Graphics.TOP | Graphics.LEFT);
		}
		return (byte) lines.length;
	}

	/**
	 * Wraps s to the dialog's right edge, draws it in color and underlines each line in
	 * underColor. Returns the number of lines.
	 */
	public static int drawStringCutLineWithUnderLine(String s, int x, int y, int underColor, int color, Graphics g) {
		String[] lines = splitStringOneScreen(s, restWidth(x), Defaults.sf);
		g.setFont(Defaults.sf);
		for (int i = 0; i < lines.length; i++) {
			int ly = y + i * Defaults.sfh;
			g.setColor(color);
			g.drawString(lines[i], x, ly, Graphics.TOP | Graphics.LEFT);
			g.setColor(underColor);
			// The underline sits on the last pixel row of each line and is only as long as that
			// line's own text.
			g.drawLine(x, ly + Defaults.sfh - 1, x + Defaults.sf.stringWidth(lines[i]), ly + Defaults.sfh - 1);
		}
		return lines.length;
	}

	public static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Rows needed for count cells at perLine cells a row.
	 */
	public static int getLineNumInt(int count, byte perLine) {
		// Ceiling division: 7 cells at 3 a row give (7 + 2) / 3 = 3 rows; a perLine of 0 throws.
		return (count + perLine - 1) / perLine;
	}

	/**
	 * All bytes of a stream (the offset table of a text table).
	 */
	public static byte[] getOffsetData(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[1024];
			int n;
			// Reads until read stops returning data. An IOException keeps the bytes read so far
			// and still returns them; is.close is reached only when reading ends normally.
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
		} catch (IOException e) {
			System.out.println("Util.getOffsetData: " + e);
		}
		return out.toByteArray();
	}

	/**
	 * Entry index of a text table: offsets holds big-endian 4-byte start offsets into data, one
	 * per entry; an entry runs to the next start (or the end of data) and is UTF-8.
	 */
	public static String getString(byte[] data, byte[] offsets, int index) {
		// index << 2 is the byte position of the entry's start: entry 3 starts at offsets[12..15].
		int start = readInt(offsets, index << 2);
		// The last entry has no following offset, so it ends at data.length: with 16 offset bytes
		// (4 entries), entry 3 tests 16 < 16, which fails.
		int end = (index + 1) * 4 < offsets.length ? readInt(offsets, (index + 1) << 2) : data.length;
		try {
			return new String(data, start, end - start, "UTF-8");
		} catch (IOException e) {
			return new String(data, start, end - start);
		}
	}

	private static int readInt(byte[] b, int i) {
		// Big-endian: the bytes 00 00 01 02 give 258, and & 0xff stops bytes above 127 from
		// sign-extending.
		return ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
	}

	/**
	 * Visible window {start, end (exclusive)} of a list of total rows showing visible rows, so
	 * that index stays on screen (on the bottom row once it is past the first screen).
	 */
	public static int[] getScrollStartAndEnd(int total, int visible, byte index) {
		// With visible 5 and total 10, index 2 gives {0, 5}, while index 7 gives start 3 and end
		// 8, so index 7 is the bottom row.
		int start = index + 1 > visible ? index + 1 - visible : 0;
		int end = Math.min(total, start + visible);
		return new int[] { start, end };
	}

	/**
	 * Wraps every string of lines to width w (with Defaults.sf) and returns all rows.
	 */
	public static String[] getStringArrayBySpecifiedWidth(String[] lines, int w) {
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < lines.length; i++) {
			String[] part = splitStringOneScreen(lines[i], w, Defaults.sf);
			for (int j = 0; j < part.length; j++) {
				v.addElement(part[j]);
			}
		}
		String[] out = new String[v.size()];
		v.copyInto(out);
		return out;
	}

	public static int getStringWidth(String s) {
		return Defaults.sf.stringWidth(s);
	}

	/**
	 * The ids sorted ascending without repeats.
	 */
	public static short[] getTaxisId(short[] ids) {
		// Insertion sort into s: each id already among the first n is skipped, otherwise it slides
		// in before larger ones; {5, 2, 5, 1} gives {1, 2, 5}.
		short[] s = new short[ids.length];
		int n = 0;
		for (int i = 0; i < ids.length; i++) {
			int j = n;
			boolean dup = false;
			for (int k = 0; k < n; k++) {
				if (s[k] == ids[i]) {
					dup = true;
				}
			}
			if (dup) {
				continue;
			}
			while (j > 0 && s[j - 1] > ids[i]) {
				s[j] = s[j - 1];
				j--;
			}
			s[j] = ids[i];
			n++;
		}
		short[] out = new short[n];
		System.arraycopy(s, 0, out, 0, n);
		return out;
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Seconds as a duration rounded up to whole hours: "2天3小时" or "5小时".
	 */
	public static String getTimePrecisionInHour(int seconds) {
		// Rounds up: 3601 seconds give 2 hours, and 97200 seconds (27 hours) give "1天3小时".
		int hours = (seconds + 3599) / 3600;
		if (hours >= 24) {
			return hours / 24 + "天" + hours % 24 + "小时";
		}
		return hours + "小时";
	}

	/**
	 * Seconds as a count-down clock "hh:mm:ss".
	 */
	public static String getTimeCountDown(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// Hours are not capped at 24: 90061 seconds give "25:01:01".
		return two(seconds / 3600) + ":" + two(seconds / 60 % 60) + ":" + two(seconds % 60);
	}

	private static String two(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/**
	 * Line of st ({start, end} character offsets per line, inclusive) that holds position pos.
	 */
	public static short getlineNum(short[][] st, short pos) {
		// Linear search over the line ranges; a pos outside every range yields the last line, and
		// an empty st yields -1.
		for (short i = 0; i < st.length; i++) {
			if (pos >= st[i][0] && pos <= st[i][1]) {
				return i;
			}
		}
		return (short) (st.length - 1);
	}

	/**
	 * Plain box for a pop-up message: dark fill, light border.
	 */
	public static void paintAlertBox(int x, int y, int w, int h, int type, Graphics g) {
		UIPainter.getInstance().drawPanel((byte) 8, x, y, w, h);
	}

	/**
	 * Draws the pieces one after another from (x, y), each in its colour; null pieces are
	 * skipped.
	 */
	public static void paintColorString(int x, int y, String[] strs, int[] colors, Graphics g) {
		g.setFont(Defaults.sf);
		for (int i = 0; i < strs.length; i++) {
			if (strs[i] != null) {
				g.setColor(colors[i]);
				g.drawString(strs[i], x, y, Graphics.TOP | Graphics.LEFT);
				// Each piece starts where the previous one ended; colors must be at least as long
				// as strs.
				x += Defaults.sf.stringWidth(strs[i]);
			}
		}
	}

	/**
	 * Moves a menu selection: up/left go back, down/right forward, wrapping within 0..count-1.
	 */
	public static byte pressedFunctionMenu(byte index, byte count, int keyCode) {
		if (keyCode == -1 || keyCode == -3) {
			// Wraps: back from 0 goes to count - 1, and keys other than these four leave index as
			// it is.
			index = (byte) (index > 0 ? index - 1 : count - 1);
		} else if (keyCode == -2 || keyCode == -4) {
			index = (byte) (index < count - 1 ? index + 1 : 0);
		}
		return index;
	}

	/**
	 * Removes line-break characters from each row.
	 */
	public static String[] refreashChat(String[] lines) {
		for (int i = 0; i < lines.length; i++) {
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < lines[i].length(); j++) {
				char c = lines[i].charAt(j);
				// Drops '\r' and '\n' wherever they appear in a row, not just at its end.
				if (c != '\r' && c != '\n') {
					sb.append(c);
				}
			}
			lines[i] = sb.toString();
		}
		return lines;
	}

	/**
	 * Turns real line breaks into the "/r/n" marker that chat text is split on.
	 */
	public static String refreashChatString(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				// Each '\n' becomes the four characters "/r/n" (slashes, not escapes) and '\r' is
				// dropped, so "a\r\nb" gives "a/r/nb".
				sb.append("/r/n");
			} else if (c != '\r') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits s at every sep. Without sep the whole string is the only piece; an empty string
	 * gives null.
	 */
	public static String[] split(String s, String sep) {
		if (s == null || s.length() == 0) {
			return null;
		}
		java.util.Vector v = new java.util.Vector();
		int from = 0;
		int at;
		// split("a,,b", ",") gives {"a", "", "b"}; a trailing separator adds an empty last piece.
		while ((at = s.indexOf(sep, from)) != -1) {
			v.addElement(s.substring(from, at));
			from = at + sep.length();
		}
		v.addElement(s.substring(from));
		String[] out = new String[v.size()];
		v.copyInto(out);
		return out;
	}

	/**
	 * Wraps s into rows no wider than w in font f. A '\n' ends a row (and is dropped); a row
	 * is otherwise filled as far as it fits, and a run of letters or digits that would be cut
	 * moves whole to the next row when the row has a space before it. No other character is
	 * dropped, so the rows put together give s without its line breaks.
	 */
	public static String[] splitStringOneScreen(String s, int w, Font f) {
		return wrap(s, w, 0, f);
	}

	/**
	 * As splitStringOneScreen, with the first row indent pixels narrower.
	 */
	private static String[] wrap(String s, int w, int indent, Font f) {
		java.util.Vector v = new java.util.Vector();
		int start = 0;
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '\n') {
				// A '\r' just before the '\n' is left off the row, so "ab\r\ncd" gives rows "ab"
				// and "cd".
				int end = i > start && s.charAt(i - 1) == '\r' ? i - 1 : i;
				v.addElement(s.substring(start, end));
				start = ++i;
				continue;
			}
			int left = v.size() == 0 ? indent : 0;
			// Measures the row including c, narrowed by indent only while no row has been emitted.
			// i > start keeps at least one character per row, so a character wider than w still
			// gets a row of its own.
			if (i > start && left + f.substringWidth(s, start, i + 1 - start) > w) {
				int cut = i;
				// Inside an ASCII word the cut backs up to just after the last space in the row,
				// and with no space the word is cut at i: "go home" overflowing at 'm' becomes "go
				// " and "home".
				if (isWordChar(c) && isWordChar(s.charAt(i - 1))) {
					int sp = s.lastIndexOf(' ', i - 1);
					if (sp >= start) {
						cut = sp + 1;
					}
				}
				v.addElement(s.substring(start, cut));
				start = cut;
				i = cut;
				continue;
			}
			i++;
		}
		// An empty s still gives one empty row, while text ending in '\n' gets no extra empty row.
		if (start < s.length() || v.size() == 0) {
			v.addElement(s.substring(start));
		}
		String[] out = new String[v.size()];
		v.copyInto(out);
		return out;
	}

	private static boolean isWordChar(char c) {
		// ASCII only, so CJK text never moves whole to the next row and may be cut after any
		// character.
		return c < 128 && Character.isLetterOrDigit(c);
	}

	/**
	 * Sets arr[index] = s, growing (or creating) the array when needed.
	 */
	public static String[] strArrayGrow(String[] arr, int index, String s) {
		// Grows to exactly index + 1 slots and copies the old entries; the new slots in between
		// stay null.
		if (arr == null || index >= arr.length) {
			String[] n = new String[index + 1];
			if (arr != null) {
				System.arraycopy(arr, 0, n, 0, arr.length);
			}
			arr = n;
		}
		arr[index] = s;
		return arr;
	}

	/**
	 * Opens url in the phone's browser.
	 */
	public static void OpenIE(MIDlet midlet, String url) {
		try {
			// Any exception from platformRequest is printed and swallowed, so callers cannot tell
			// whether the browser opened.
			midlet.platformRequest(url);
		} catch (Exception e) {
			System.out.println("Util.OpenIE: " + e);
		}
	}

	/**
	 * Width left from x to the in-game dialog's right edge (4 px margin).
	 */
	private static int restWidth(int x) {
		// x 20 pixels past DIALOG_LEFTX gives 360 - 4 - 20 = 336.
		return Defaults.DIALOG_LEFTX + 360 - 4 - x;
	}
}
