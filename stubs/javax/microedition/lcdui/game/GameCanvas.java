/*
 * Stand-in for the MIDP API over Android, written for this project: a canvas with an
 * off-screen image of the canvas size. getGraphics() draws into it; flushGraphics() copies it
 * to the image the view shows and asks the view to redraw.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends Canvas {

	private final Image buffer;
	private final Image shown;
	private final Graphics shownGraphics;

	/**
	 * suppressKeyEvents is ignored here; in MIDP, true keeps game key events from reaching
	 * keyPressed and its kin.
	 */
	protected GameCanvas(boolean suppressKeyEvents) {
		buffer = Image.createImage(getWidth(), getHeight());
		shown = Image.createImage(getWidth(), getHeight());
		shownGraphics = shown.getGraphics();
	}

	protected Graphics getGraphics() {
		return buffer.getGraphics();
	}

	public void flushGraphics() {
		synchronized (shown) {
			shownGraphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		repaint();
	}

	public void paint(Graphics g) {
		synchronized (shown) {
			g.drawImage(shown, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}
}
