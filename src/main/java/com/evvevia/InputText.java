/*
 * Holds one typed string and a digits-only flag; the setters only store, so the code that reads
 * numLock does any filtering.
 */
package com.evvevia;

/**
 * The value last typed for the game screen (a count, an amount, a password), which the screen
 * shows where it asked for it; with the number lock set only digits are taken.
 */
public class InputText {

	public String text = "";

	public boolean numLock;

	public void setText(String text) {
		this.text = text;
	}

	public void setMunLock() {
		numLock = true;
	}

	public void clearMunLock() {
		numLock = false;
	}
}
