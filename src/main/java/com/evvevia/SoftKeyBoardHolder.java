/*
 * Lets the on-screen keyboard pass its taps to whichever screen is current.
 */
package com.evvevia;

/**
 * A screen the on-screen keyboard drives: its keys arrive as key presses and releases, and a
 * touch on the keyboard as a point.
 */
public interface SoftKeyBoardHolder {
	void invokeKeyPressed(int keycode);

	void invokeKeyReleased(int keycode);

	void onPointKey(int x, int y);
}
