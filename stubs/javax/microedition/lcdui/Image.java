/*
 * Stand-in for the MIDP API over Android, written for this project: an image held in an
 * android.graphics.Bitmap. Images made with createImage(width, height) are mutable (white at
 * first) and can be drawn on with getGraphics(); all others are immutable.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image {

	final Bitmap bitmap;
	private final boolean mutable;

	private Image(Bitmap bitmap, boolean mutable) {
		this.bitmap = bitmap;
		this.mutable = mutable;
	}

	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b, true);
	}

	/** An image from a class path resource such as "/ui/x.png". */
	public static Image createImage(String name) throws IOException {
		InputStream in = Image.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		try {
			return createImage(in);
		} finally {
			in.close();
		}
	}

	public static Image createImage(InputStream stream) throws IOException {
		Bitmap b = BitmapFactory.decodeStream(stream);
		if (b == null) {
			throw new IOException("not an image");
		}
		return new Image(b, false);
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		Bitmap b = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		if (b == null) {
			throw new IllegalArgumentException("not an image");
		}
		return new Image(b, false);
	}

	/** A copy of a region of the image, turned by a Sprite transform. */
	public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
		boolean turned = (transform & 4) != 0;
		Bitmap b = Bitmap.createBitmap(turned ? height : width, turned ? width : height, Bitmap.Config.ARGB_8888);
		Graphics.drawTransformed(new android.graphics.Canvas(b), image.bitmap, x, y, width, height, transform, 0, 0);
		return new Image(b, false);
	}

	public Graphics getGraphics() {
		if (!mutable) {
			throw new IllegalStateException("immutable image");
		}
		return new Graphics(new android.graphics.Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
