/*
 * Lays a row of seven tap keys along the bottom of the Android window and turns taps on it into
 * key presses and releases for the current LCDUI screen. setVisible records the wish and, on the
 * UI thread, builds the view once; follow shows it only while it is wanted and the current
 * displayable is a SoftKeyBoardHolder, and runs on every global layout so the bar keeps up with
 * screen changes.
 */
package com.evvevia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import j2ab.android.app.J2ABMIDletActivity;

import javax.microedition.lcdui.Display;

/**
 * The on-screen keyboard: a row of keys (soft keys, arrows, OK) over the bottom of the window.
 * It lies on the window's decor view, shown while the current screen is a SoftKeyBoardHolder,
 * to which its keys go; other screens (forms) are left uncovered.
 */
public class SoftKeyboard {
	/**
	 * CODES and LABELS pair by index: the key drawn in column i sends CODES[i], so both arrays
	 * must keep the same length.
	 */
	private static final int[] CODES = { -6, -1, -2, -3, -4, -5, -7 };
	private static final String[] LABELS = { "左键", "上", "下", "左", "右", "确定", "右键" };
	/**
	 * Bar height in pixels, used both for the layout params and for drawing each key.
	 */
	private static final int HEIGHT = 48;

	private static SoftKeyboard instance;

	private View view;

	public static SoftKeyboard getInstance() {
		if (instance == null) {
			instance = new SoftKeyboard();
		}
		return instance;
	}

	/** Whether the bar is asked for; it shows only over a SoftKeyBoardHolder, the only screen it drives. */
	private boolean wanted;

	/**
	 * The body runs on the UI thread because views may be added and changed only there, while
	 * callers can be on the game thread.
	 */
	public void setVisible(final boolean visible) {
		final Activity activity = J2ABMIDletActivity.DEFAULT_ACTIVITY;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				wanted = visible;
				// view doubles as the built-once flag, so the layout listener is added only on the
				// first call.
				if (view == null) {
					view = new KeyView(activity);
					ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
					decor.addView(view,
							new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HEIGHT, Gravity.BOTTOM));
					// A new screen is laid out when it is shown: the bar follows it.
					decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							follow();
						}
					});
				}
				follow();
			}
		});
	}

	private void follow() {
		int v = wanted && Display.getDisplay(GameMIDlet.getInstance()).getCurrent() instanceof SoftKeyBoardHolder
				? View.VISIBLE : View.GONE;
		if (view.getVisibility() != v) {
			view.setVisibility(v);
		}
	}

	private static class KeyView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int key = -1;

		KeyView(Context context) {
			super(context);
			paint.setTextSize(18);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		protected void onDraw(Canvas canvas) {
			// Integer division: on a 720-wide bar each key is 102 pixels wide and the last 6
			// pixels stay undrawn.
			int w = getWidth() / CODES.length;
			for (int i = 0; i < CODES.length; i++) {
				paint.setColor(i == key ? 0xc08d661b : 0xa02f2c39);
				canvas.drawRect(i * w + 1, 1, (i + 1) * w - 1, HEIGHT - 1, paint);
				paint.setColor(0xffffc700);
				canvas.drawText(LABELS[i], i * w + w / 2, HEIGHT / 2 + 6, paint);
			}
		}

		public boolean onTouchEvent(MotionEvent e) {
			int action = e.getActionMasked();
			Object holder = Display.getDisplay(GameMIDlet.getInstance()).getCurrent();
			if (action == MotionEvent.ACTION_DOWN) {
				// The cast truncates x before the multiply: x 350 on a 700-wide bar gives 350 * 7
				// / 700 = 3, so CODES[3]; min puts a touch at the very right edge on the last key.
				key = Math.min((int) e.getX() * CODES.length / getWidth(), CODES.length - 1);
				if (holder instanceof SoftKeyBoardHolder) {
					((SoftKeyBoardHolder) holder).onPointKey((int) e.getX(), (int) e.getY());
					((SoftKeyBoardHolder) holder).invokeKeyPressed(CODES[key]);
				}
			} else if (action == MotionEvent.ACTION_UP && key != -1) {
				if (holder instanceof SoftKeyBoardHolder) {
					((SoftKeyBoardHolder) holder).invokeKeyReleased(CODES[key]);
				}
				// Going back to -1 means each press gets one release.
				key = -1;
			}
			invalidate();
			// Returning true claims the gesture, so its ACTION_UP comes back to this view and taps
			// do not fall through to the view beneath.
			return true;
		}
	}
}
