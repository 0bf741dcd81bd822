/*
 * Stand-in for the MIDP API over Android, written for this project: MIDP drawing on an
 * android.graphics.Canvas. Coordinates follow MIDP: translate() moves the origin, the clip is
 * kept in translated coordinates, outlines cover width+1 by height+1 pixels, anchors place
 * text and images as MIDP does. resizeImage is the bridge's own: it draws an image scaled.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private final android.graphics.Canvas canvas;
	private final int saveCount;
	private final Paint fill = new Paint();
	private final Paint stroke = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint scaled = new Paint(Paint.FILTER_BITMAP_FLAG);

	private int color;
	private Font font;
	private int tx, ty;
	private int clipX, clipY, clipW, clipH;

	Graphics(android.graphics.Canvas canvas, int width, int height) {
		this.canvas = canvas;
		saveCount = canvas.save();
		fill.setStyle(Paint.Style.FILL);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(0);
		setColor(0);
		setFont(Font.getDefaultFont());
		setClip(0, 0, width, height);
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		int argb = 0xFF000000 | color;
		fill.setColor(argb);
		stroke.setColor(argb);
		text.setColor(argb);
	}

	public void setColor(int red, int green, int blue) {
		// There is no range check here, while MIDP throws IllegalArgumentException for a component
		// outside 0..255; here green 256 gives 0x10000, which adds 1 to red.
		setColor((red << 16) | (green << 8) | blue);
	}

	public void setFont(Font f) {
		font = f == null ? Font.getDefaultFont() : f;
		text.setTypeface(font.paint.getTypeface());
		text.setTextSize(font.paint.getTextSize());
		text.setUnderlineText(font.paint.isUnderlineText());
	}

	public Font getFont() {
		return font;
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x + tx;
		clipY = y + ty;
		clipW = width;
		clipH = height;
		applyClip();
	}

	public void clipRect(int x, int y, int width, int height) {
		int x1 = Math.max(clipX, x + tx);
		int y1 = Math.max(clipY, y + ty);
		int x2 = Math.min(clipX + clipW, x + tx + width);
		int y2 = Math.min(clipY + clipH, y + ty + height);
		clipX = x1;
		clipY = y1;
		clipW = Math.max(0, x2 - x1);
		clipH = Math.max(0, y2 - y1);
		applyClip();
	}

	private void applyClip() {
		canvas.restoreToCount(saveCount);
		canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	public int getClipX() {
		return clipX - tx;
	}

	public int getClipY() {
		return clipY - ty;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		x1 += tx;
		y1 += ty;
		x2 += tx;
		y2 += ty;
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, stroke);
		canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, stroke);
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x + tx, y + ty, x + tx + width, y + ty + height, fill);
	}

	public void drawRect(int x, int y, int width, int height) {
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y + 1, 1, height - 1);
		fillRect(x + width, y + 1, 1, height - 1);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		float l = x + tx + 0.5f, t = y + ty + 0.5f;
		canvas.drawRoundRect(new RectF(l, t, l + width, t + height), arcWidth / 2f, arcHeight / 2f, stroke);
	}

	/** MIDP angles run counter-clockwise from 3 o'clock, Android ones clockwise. */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		float l = x + tx + 0.5f, t = y + ty + 0.5f;
		canvas.drawArc(new RectF(l, t, l + width, t + height), -startAngle, -arcAngle, false, stroke);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		canvas.drawArc(new RectF(x + tx, y + ty, x + tx + width, y + ty + height), -startAngle, -arcAngle, true, fill);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		Path p = new Path();
		p.moveTo(x1 + tx, y1 + ty);
		p.lineTo(x2 + tx, y2 + ty);
		p.lineTo(x3 + tx, y3 + ty);
		p.close();
		canvas.drawPath(p, fill);
	}

	public void drawString(String str, int x, int y, int anchor) {
		x += tx;
		y += ty;
		if ((anchor & HCENTER) != 0) {
			x -= font.stringWidth(str) / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= font.stringWidth(str);
		}
		if ((anchor & BOTTOM) != 0) {
			y -= font.getHeight() - font.getBaselinePosition();
		} else if ((anchor & VCENTER) != 0) {
			// VCENTER is taken for text here, while MIDP's drawString throws
			// IllegalArgumentException for it.
			y += font.getBaselinePosition() - font.getHeight() / 2;
		} else if ((anchor & BASELINE) == 0) {
			y += font.getBaselinePosition();
		}
		canvas.drawText(str, x, y, text);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		x += tx;
		y += ty;
		if ((anchor & HCENTER) != 0) {
			x -= img.getWidth() / 2;
		} else if ((anchor & RIGHT) != 0) {
			x -= img.getWidth();
		}
		// BASELINE is ignored for images here, which leaves the top at y, while MIDP throws
		// IllegalArgumentException for it.
		if ((anchor & VCENTER) != 0) {
			y -= img.getHeight() / 2;
		} else if ((anchor & BOTTOM) != 0) {
			y -= img.getHeight();
		}
		canvas.drawBitmap(img.bitmap, x, y, null);
	}

	/** Draws the whole image scaled into the given rectangle. */
	public void resizeImage(Image img, int x, int y, int width, int height) {
		x += tx;
		y += ty;
		canvas.drawBitmap(img.bitmap, null, new Rect(x, y, x + width, y + height), scaled);
	}

	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
		// A region reaching outside the source image is not checked here, while MIDP's drawRegion
		// throws IllegalArgumentException for it.
		boolean turned = (transform & 4) != 0;
		int w = turned ? height : width;
		int h = turned ? width : height;
		xDest += tx;
		yDest += ty;
		if ((anchor & HCENTER) != 0) {
			xDest -= w / 2;
		} else if ((anchor & RIGHT) != 0) {
			xDest -= w;
		}
		if ((anchor & VCENTER) != 0) {
			yDest -= h / 2;
		} else if ((anchor & BOTTOM) != 0) {
			yDest -= h;
		}
		drawTransformed(canvas, src.bitmap, xSrc, ySrc, width, height, transform, xDest, yDest);
	}

	/**
	 * Draws the region with a Sprite transform (0 none, 1 mirror+rot180, 2 mirror, 3 rot180,
	 * 4 mirror+rot270, 5 rot90, 6 rot270, 7 mirror+rot90; rotations clockwise) so that the
	 * result's top left corner is at (x, y).
	 */
	static void drawTransformed(android.graphics.Canvas canvas, Bitmap src, int xSrc, int ySrc, int w, int h, int transform, int x, int y) {
		float[] m;
		switch (transform) {
		case 1:
			m = new float[] { 1, 0, 0, 0, -1, h };
			break;
		case 2:
			m = new float[] { -1, 0, w, 0, 1, 0 };
			break;
		case 3:
			m = new float[] { -1, 0, w, 0, -1, h };
			break;
		case 4:
			m = new float[] { 0, 1, 0, 1, 0, 0 };
			break;
		case 5:
			m = new float[] { 0, -1, h, 1, 0, 0 };
			break;
		case 6:
			m = new float[] { 0, 1, 0, -1, 0, w };
			break;
		case 7:
			m = new float[] { 0, -1, h, -1, 0, w };
			break;
		// Unknown transform values draw the region unchanged here, while MIDP throws
		// IllegalArgumentException for them.
		default:
			m = new float[] { 1, 0, 0, 0, 1, 0 };
			break;
		}
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] { m[0], m[1], m[2] + x, m[3], m[4], m[5] + y, 0, 0, 1 });
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(src, new Rect(xSrc, ySrc, xSrc + w, ySrc + h), new Rect(0, 0, w, h), null);
		canvas.restore();
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
		canvas.drawBitmap(rgbData, offset, scanlength, x + tx, y + ty, width, height, processAlpha, null);
	}
}
