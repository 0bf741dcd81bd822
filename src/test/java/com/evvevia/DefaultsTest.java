/*
 * Sets an 800 by 480 resolution through Defaults.setResolutionRatio and checks what it derives:
 * half-size canvas bounds, a centred 360 px dialog, positive font sizes and the help page's line
 * count.
 */
package com.evvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Defaults.setResolutionRatio: the figures the screens lay themselves out by. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultsTest {

	@Test
	public void dialogIsCentredAndAHelpPageFitsBetweenTitleAndCommandBar() {
		Defaults.setResolutionRatio(800, 480);
		assertEquals(400, Defaults.CANVAS_WW);
		assertEquals(240, Defaults.CANVAS_HH);
		assertEquals(800, Defaults.DIALOG_LEFTX * 2 + 360);
		assertTrue(Defaults.sfh > 0 && Defaults.sfw > 0);
		// AuthenticateCommon.drawHelp draws linesOfScreen + 2 lines between a 28 px title and a
		// 32 px command bar
		assertTrue(Defaults.sfh * (Defaults.linesOfScreen + 2) <= 480 - 28 - 32);
		// One line more would pass the 420 px left between the bars (480 - 28 - 32), so
		// linesOfScreen must be the largest count that fits.
		assertTrue(Defaults.sfh * (Defaults.linesOfScreen + 3) > 480 - 28 - 32);
	}
}
