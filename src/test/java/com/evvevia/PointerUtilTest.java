/*
 * Checks the static touch bookkeeping in PointerUtil: each test writes press and release
 * coordinates straight into its static fields, as a tap would, then asks the hit tests for
 * buttons, soft keys, alert keys, full-screen arrows and menu rows. Many queries use up the
 * release they report, so a second call on the same tap answers false, and menu taps keep a
 * confirm state between calls. All of this state is static and shared, so setUp resets the canvas
 * size and every pointer field before each test.
 */
package com.evvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** PointerUtil: buttons, soft keys, alert keys, arrows and menus on an 800x480 canvas. */
public class PointerUtilTest {

	/**
	 * Runs before every test because PointerUtil and Defaults hold static state; -1 puts each
	 * pointer coordinate off the 800x480 canvas, so nothing counts as pressed.
	 */
	@Before
	public void setUp() {
		Defaults.CANVAS_W = 800;
		Defaults.CANVAS_H = 480;
		Defaults.CANVAS_WW = 400;
		Defaults.CANVAS_HH = 240;
		// With sfh at 20, the alert keys below the middle start at y 240 + 20 = 260.
		Defaults.sfh = 20;
		PointerUtil.s_iPointerPressedX = PointerUtil.s_iPointerPressedY = -1;
		PointerUtil.s_iPointerAnyReleasedX = PointerUtil.s_iPointerAnyReleasedY = -1;
		PointerUtil.s_iPointerSoftKeyX = PointerUtil.s_iPointerSoftKeyY = -1;
		// Also drops a pending release and the menu's remembered row, so the once-only checks
		// start from nothing.
		PointerUtil.clearReleasePointer();
		PointerUtil.clearConfirmInMenu();
	}

	/** As MainMenu.pointerPressed and pointerReleased record a tap. */
	private static void tap(int x, int y) {
		tap(x, y, x, y);
	}

	/**
	 * Puts the press at one point and the release at another. It fills every release field that
	 * the different queries read (any release, input, soft key and plain release), so each query
	 * sees the same tap.
	 */
	private static void tap(int px, int py, int rx, int ry) {
		PointerUtil.s_iPointerPressedX = px;
		PointerUtil.s_iPointerPressedY = py;
		PointerUtil.s_iPointerAnyReleasedX = PointerUtil.s_iPointerReleasedInputX = rx;
		PointerUtil.s_iPointerSoftKeyX = PointerUtil.s_iPointerReleasedX = rx;
		PointerUtil.s_iPointerAnyReleasedY = PointerUtil.s_iPointerReleasedInputY = ry;
		PointerUtil.s_iPointerSoftKeyY = PointerUtil.s_iPointerReleasedY = ry;
	}

	@Test
	public void aReleaseIsReportedOnce() {
		assertFalse(PointerUtil.isAnyPointerReleased());
		tap(5, 5);
		// The second call is false because reading the release consumes it.
		assertTrue(PointerUtil.isAnyPointerReleased());
		assertFalse(PointerUtil.isAnyPointerReleased());
	}

	@Test
	public void areasIncludeTheirTopLeftAndExcludeTheirFarEdges() {
		// In these calls the area's x and y are the first and third arguments and the point's are
		// the second and fourth. An area 10..14 by 20..24 holds x 14 and y 24, but not 15 or 25.
		assertTrue(PointerUtil.isPointerInArea(10, 10, 20, 20, 5, 5));
		assertTrue(PointerUtil.isPointerInArea(10, 14, 20, 24, 5, 5));
		assertFalse(PointerUtil.isPointerInArea(10, 15, 20, 22, 5, 5));
		assertFalse(PointerUtil.isPointerInArea(10, 12, 20, 25, 5, 5));
		// Corners are given as x1, y1, x2, y2. x 15 is the far edge and y 19 is above the top, so
		// both miss.
		int[] corners = { 10, 20, 15, 25 };
		assertTrue(PointerUtil.isPointerInArea(10, 20, corners));
		assertFalse(PointerUtil.isPointerInArea(15, 20, corners));
		assertFalse(PointerUtil.isPointerInArea(12, 19, corners));
	}

	@Test
	public void aButtonFiresWhenPressedAndReleasedOnItAndOnlyOnce() {
		// Button 1 covers x 262..381 and y 260..289, so the tap at 300, 270 is inside for both the
		// press and the release.
		PointerUtil.setButtonCoordinate(1, 262, 260, 120, 30);
		tap(300, 270);
		assertTrue(PointerUtil.isPointerOnButton(1) && PointerUtil.isreleasedOnButton(1));
		assertFalse(PointerUtil.isreleasedOnButton(1));
	}

	@Test
	public void aButtonDoesNotFireWhenTheTapLeavesIt() {
		PointerUtil.setButtonCoordinate(2, 418, 260, 120, 30);
		// The press is inside button 2 but the release is at y 320, below its last row 289, so the
		// button counts as pressed but does not fire.
		tap(450, 270, 450, 320);
		assertTrue(PointerUtil.isPointerOnButton(2));
		assertFalse(PointerUtil.isreleasedOnButton(2));
		// The press is outside and the release inside, so the press test fails: sliding onto a
		// button does not count.
		tap(450, 320, 450, 270);
		assertFalse(PointerUtil.isPointerOnButton(2));
	}

	@Test
	public void softKeysAreTheBottomCornersAndFireOnce() {
		// A failed right-key check leaves the release in place for the left key, which then fires
		// once.
		tap(10, 470);
		assertFalse(PointerUtil.isPointerRightSoftKey());
		assertTrue(PointerUtil.isPointerLeftSoftKey());
		assertFalse(PointerUtil.isPointerLeftSoftKey());
		tap(790, 450);
		assertTrue(PointerUtil.isPointerRightSoftKey());
		tap(400, 470);
		assertFalse(PointerUtil.isPointerLeftSoftKey() || PointerUtil.isPointerRightSoftKey());
		// y 400 is too far above the bottom edge for a soft key.
		tap(10, 400);
		assertFalse(PointerUtil.isPointerLeftSoftKey());
	}

	@Test
	public void alertKeysAreTheTwoCentredDialogButtonsBelowTheMiddle() {
		// the buttons MainMenu draws for its quit window: x 262 and 418, y CANVAS_HH + sfh
		tap(262, 260);
		assertFalse(PointerUtil.isPointerRightAlertKey());
		assertTrue(PointerUtil.isPointerLeftAlertKey());
		// 537, 289 is the far corner pixel of a 120 by 30 button placed at 418, 260.
		tap(537, 289);
		assertTrue(PointerUtil.isPointerRightAlertKey());
		tap(400, 270);
		assertFalse(PointerUtil.isPointerLeftAlertKey() || PointerUtil.isPointerRightAlertKey());
	}

	@Test
	public void fullScreenArrowsSitEitherSideOfTheBottomBarCentre() {
		// x 380 and 420 lie either side of the canvas centre 400, both in the bottom bar at y 460.
		tap(380, 460);
		assertFalse(PointerUtil.isPointerDownArrow_FullScreen());
		assertTrue(PointerUtil.isPointerUpArrow_FullScreen());
		tap(420, 460);
		assertTrue(PointerUtil.isPointerDownArrow_FullScreen());
		tap(420, 430);
		assertFalse(PointerUtil.isPointerDownArrow_FullScreen());
	}

	@Test
	public void menuGivesTheRowAndATapOnTheSameRowAgainConfirms() {
		// Rows are s_iMenuSpace high from s_iMenuY, so the menu spans y 50..149 and y 95 falls in
		// row (95 - 50) / 20 = 2.
		PointerUtil.s_iMenuX = 100;
		PointerUtil.s_iMenuY = 50;
		PointerUtil.s_iMenuWidth = 200;
		PointerUtil.s_iMenuSpace = 20;
		PointerUtil.s_iMenuHeight = 100;
		tap(150, 95);
		assertEquals(2, PointerUtil.getMenuIndex(true));
		assertFalse(PointerUtil.isPointerConfirmInMenu());
		// (99 - 50) / 20 is still row 2, so this second tap confirms.
		tap(150, 99);
		assertEquals(2, PointerUtil.getMenuIndex(true));
		assertTrue(PointerUtil.isPointerConfirmInMenu());
		// a query does not count as a tap
		assertEquals(2, PointerUtil.getMenuIndex(false));
		assertTrue(PointerUtil.isPointerConfirmInMenu());
		// Row (60 - 50) / 20 = 0 is a different row, which drops the confirm.
		tap(150, 60);
		assertEquals(0, PointerUtil.getMenuIndex(true));
		assertFalse(PointerUtil.isPointerConfirmInMenu());
		// y 160 is past the bottom at 50 + 100, so the result is -1.
		tap(150, 160);
		assertEquals(-1, PointerUtil.getMenuIndex(true));
	}

	@Test
	public void clearingTheMenuConfirmMakesTheNextTapAFirstTap() {
		PointerUtil.s_iMenuX = 0;
		PointerUtil.s_iMenuY = 0;
		PointerUtil.s_iMenuWidth = 100;
		PointerUtil.s_iMenuSpace = 20;
		PointerUtil.s_iMenuHeight = 100;
		tap(10, 10);
		// This tap selects row 0. Clearing the confirm afterwards forgets it, so the repeated call
		// on the same point is a first tap again.
		PointerUtil.getMenuIndex(true);
		PointerUtil.clearConfirmInMenu();
		PointerUtil.getMenuIndex(true);
		assertFalse(PointerUtil.isPointerConfirmInMenu());
	}

	@Test
	public void pointerMenuIndexIsTheItemUnderThePoint() {
		// Read with rows 39 high from y 250, y 330 is 80 below the top, which is row 80 / 39 = 2.
		// The call also stores that row in s_iPointerMenuIndex.
		assertTrue(PointerUtil.getPointerMenuIndex(650, 330, 600, 250, 160, 156, 39, false));
		assertEquals(2, PointerUtil.s_iPointerMenuIndex);
		// y 406 is 156 below the top, on the excluded far edge of a list 156 high.
		assertFalse(PointerUtil.getPointerMenuIndex(650, 406, 600, 250, 160, 156, 39, false));
	}
}
