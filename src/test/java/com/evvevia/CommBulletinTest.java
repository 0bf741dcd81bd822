/*
 * Builds a 40-line bulletin at 800 by 480 and checks its top row index: up at the start stays at
 * 0, down stops once the last line shows, and keys other than up and down change nothing.
 */
package com.evvevia;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** CommBulletin (the quit window's notice): scrolling stays within the text. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommBulletinTest {
	private CommBulletin b;
	private int lines;

	@Before
	public void setUp() {
		Defaults.setResolutionRatio(800, 480);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 40; i++) {
			text.append("第").append(i).append("行\n");
		}
		b = new CommBulletin(null, text.toString(), 0xffffff, null, (byte) 2);
		// Moves the box down two font rows, which makes visible() two rows smaller.
		b.y += Defaults.sfh + Defaults.sfh;
		lines = 40;
	}

	private int visible() {
		// Rows between the box top and one font row above the canvas bottom; the last reachable
		// top is lines - visible().
		return (Defaults.CANVAS_H - Defaults.sfh - b.y) / Defaults.sfh;
	}

	@Test
	public void upAtTheTopStaysAtTheFirstLine() {
		b.keyEvent(-1);
		assertEquals(0, b.top);
	}

	@Test
	public void downStopsWhenTheLastLineIsShown() {
		for (int i = 0; i < 100; i++) {
			b.keyEvent(-2);
		}
		assertEquals(lines - visible(), b.top);
		b.keyEvent(-1);
		assertEquals(lines - visible() - 1, b.top);
	}

	@Test
	public void otherKeysDoNotScroll() {
		b.keyEvent(-2);
		b.keyEvent(-5);
		b.keyEvent(53);
		assertEquals(1, b.top);
	}
}
