/*
 * Stand-in for the MIDP API over Android, written for this project: a font backed by an
 * android.graphics.Paint. Sizes: SIZE_SMALL 12 px, SIZE_MEDIUM 16 px, SIZE_LARGE 20 px; any
 * other size value (the game asks for 18) is taken as a size in pixels.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class Font {

	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;

	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;

	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	private static final Hashtable fonts = new Hashtable();

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int height;
	private final int baseline;

	private Font(int face, int style, int size) {
		// Any face or style value is taken here, and unknown faces fall back to the default
		// typeface, while MIDP getFont throws IllegalArgumentException for values outside its
		// constants.
		Typeface base = face == FACE_MONOSPACE ? Typeface.MONOSPACE : face == FACE_PROPORTIONAL ? Typeface.SANS_SERIF : Typeface.DEFAULT;
		paint.setTypeface(Typeface.create(base, style & (STYLE_BOLD | STYLE_ITALIC)));
		paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		paint.setTextSize(size == SIZE_SMALL ? 12 : size == SIZE_MEDIUM ? 16 : size == SIZE_LARGE ? 20 : size);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		baseline = -fm.ascent;
		height = fm.descent - fm.ascent;
	}

	public static Font getFont(int face, int style, int size) {
		Integer key = Integer.valueOf((face << 16) | (style << 8) | size);
		synchronized (fonts) {
			Font f = (Font) fonts.get(key);
			if (f == null) {
				f = new Font(face, style, size);
				fonts.put(key, f);
			}
			return f;
		}
	}

	public static Font getDefaultFont() {
		return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	public int substringWidth(String str, int offset, int len) {
		return (int) Math.ceil(paint.measureText(str, offset, offset + len));
	}

	public int charWidth(char ch) {
		return stringWidth(String.valueOf(ch));
	}

	public int getHeight() {
		return height;
	}

	public int getBaselinePosition() {
		return baseline;
	}
}
