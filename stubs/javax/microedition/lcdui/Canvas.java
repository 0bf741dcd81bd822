/*
 * Stand-in for the MIDP API over Android, written for this project: a canvas shown as a
 * focusable Android view. The view draws through paint(Graphics), turns Android keys into MIDP
 * key codes (-1..-4 arrows, -5 fire, -6/-7 soft keys, 48..57 digits, 42 '*', 35 '#') and
 * touches into pointer events in canvas pixels. The canvas is as big as the activity's screen.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

public abstract class Canvas extends Displayable {

	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	private static final int SOFT_RIGHT = -7;

	protected Canvas() {
	}

	public int getWidth() {
		return MIDlet.DEFAULT_TOOLKIT.getScreenWidth();
	}

	public int getHeight() {
		return MIDlet.DEFAULT_TOOLKIT.getScreenHeight();
	}

	/** The view always fills the activity's window. */
	public void setFullScreenMode(boolean mode) {
	}

	protected abstract void paint(Graphics g);

	public final void repaint() {
		View v = currentView();
		if (v != null) {
			v.postInvalidate();
		}
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	/** BACK is the right soft key: pressed here, released when BACK comes up (CanvasView.onKeyUp). */
	public boolean onCancel() {
		keyPressed(SOFT_RIGHT);
		return true;
	}

	View createView() {
		return new CanvasView(MIDlet.DEFAULT_ACTIVITY);
	}

	/** MIDP key code of an Android key code, 0 for keys the canvas does not take. */
	static int midpKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return -7;
		case KeyEvent.KEYCODE_STAR:
			return KEY_STAR;
		case KeyEvent.KEYCODE_POUND:
			return KEY_POUND;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return KEY_NUM0 + keyCode - KeyEvent.KEYCODE_0;
		}
		return 0;
	}

	private class CanvasView extends View {

		CanvasView(Context c) {
			super(c);
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		protected void onDraw(android.graphics.Canvas canvas) {
			paint(new Graphics(canvas, getWidth(), getHeight()));
		}

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			int key = midpKey(keyCode);
			if (key == 0) {
				return super.onKeyDown(keyCode, event);
			}
			// Held keys report nothing more here, while MIDP reports them through keyRepeated on
			// devices that have repeat events.
			if (event.getRepeatCount() == 0) {
				keyPressed(key);
			}
			return true;
		}

		public boolean onKeyUp(int keyCode, KeyEvent event) {
			int key = midpKey(keyCode);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				keyReleased(SOFT_RIGHT);
			}
			if (key == 0) {
				return super.onKeyUp(keyCode, event);
			}
			keyReleased(key);
			return true;
		}

		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased(x, y);
				break;
			}
			return true;
		}
	}
}
