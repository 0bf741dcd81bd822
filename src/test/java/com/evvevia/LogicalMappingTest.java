/*
 * Exercises LogicalMapping's static hotspot table, which maps cells on the screen to a focus index
 * moved by MIDP direction keys or by pointer taps. Before each test setUp redefines hotspots 2 and
 * 3: a position and cell size, then the cell layout, with focus on cell 0. It then taps far off
 * the screen so that no hotspot stays current and no earlier tap can count as the first of a
 * confirming pair. Because the state is static, the tests rely on setUp resetting it, not on their
 * order.
 */
package com.evvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** LogicalMapping: focus moved by keys and by taps, and a second tap confirming. */
public class LogicalMappingTest {

	@Before
	public void setUp() {
		// a column of 5 cells 26x40 from (100,32), as the VIP level icons
		LogicalMapping.setHotspotPosition(2, 100, 32, 26, 200, 26, 40);
		LogicalMapping.setHotspotInfo(2, 5, 5);
		LogicalMapping.specifyFocusedRowAndColByNum(2, (byte) 0, 0);
		// a 2x3 grid of 30x30 cells from (300,100)
		LogicalMapping.setHotspotPosition(3, 300, 100, 90, 60, 30, 30);
		// Two rows of three make six cells; indices run row by row, so index 4 is row 1, column 1.
		LogicalMapping.setHotspotInfo(3, 2, 3, 6);
		LogicalMapping.specifyFocusedRowAndColByNum(3, (byte) 0, 0);
		LogicalMapping.pointerEvent(-100, -100);
	}

	@Test
	public void upAndDownMoveAlongAColumnAndStopAtItsEnds() {
		// Up on the first cell stays at 0 without wrapping; six downs over five cells stop at the
		// last, 4.
		LogicalMapping.keyEvent(2, -1);
		assertEquals(0, LogicalMapping.getIndexInAll(2));
		for (int i = 0; i < 6; i++) {
			LogicalMapping.keyEvent(2, -2);
		}
		assertEquals(4, LogicalMapping.getIndexInAll(2));
		LogicalMapping.keyEvent(2, -1);
		assertEquals(3, LogicalMapping.getIndexInAll(2));
	}

	@Test
	public void arrowsMoveInAGridRowByRow() {
		// Three rights from 0 stop at 2, the end of the first row, so the third press does
		// nothing; down from 2 adds a row of 3, giving 5.
		LogicalMapping.keyEvent(3, -4);
		LogicalMapping.keyEvent(3, -4);
		LogicalMapping.keyEvent(3, -4);
		assertEquals(2, LogicalMapping.getIndexInAll(3));
		LogicalMapping.keyEvent(3, -2);
		assertEquals(5, LogicalMapping.getIndexInAll(3));
		LogicalMapping.keyEvent(3, -3);
		assertEquals(4, LogicalMapping.getIndexInAll(3));
		// Keying hotspot 3 made it the current one, though the off-screen tap in setUp had left
		// none current.
		assertEquals(3, LogicalMapping.getHotspotIndex());
	}

	@Test
	public void aTapFocusesTheCellUnderItInItsHotspot() {
		// y = 32 + 3 * 40 + 5 = 157 falls in the fourth 40-pixel cell of the column, index 3.
		LogicalMapping.pointerEvent(110, 32 + 3 * 40 + 5);
		assertEquals(2, LogicalMapping.getHotspotIndex());
		assertEquals(3, LogicalMapping.getIndexInAll(2));
		// (365, 135) gives column (365 - 300) / 30 = 2 and row (135 - 100) / 30 = 1, so index 1 *
		// 3 + 2 = 5.
		LogicalMapping.pointerEvent(365, 135);
		assertEquals(3, LogicalMapping.getHotspotIndex());
		assertEquals(5, LogicalMapping.getIndexInAll(3));
	}

	@Test
	public void aSecondTapOnTheFocusedCellConfirms() {
		// The first tap on cell 0 only focuses it; a second one anywhere in the same cell, (320,
		// 120), confirms, while (340, 120) lies in cell 1, so it moves focus and does not confirm.
		LogicalMapping.pointerEvent(310, 110);
		assertFalse(LogicalMapping.isConfirm((byte) 3));
		LogicalMapping.pointerEvent(320, 120);
		assertTrue(LogicalMapping.isConfirm((byte) 3));
		LogicalMapping.pointerEvent(340, 120);
		assertFalse(LogicalMapping.isConfirm((byte) 3));
	}

	@Test
	public void aTapOutsideEveryHotspotLeavesNoneCurrent() {
		LogicalMapping.pointerEvent(310, 110);
		LogicalMapping.pointerEvent(5, 5);
		assertEquals(-1, LogicalMapping.getHotspotIndex());
		assertFalse(LogicalMapping.isPointerInHotspot(7, 0, 0));
		// The column covers x 100 to 125 and y 32 to 231; x 126 is one past its 26-pixel width,
		// and hotspot 7, which setUp never defines, reports no hit.
		assertTrue(LogicalMapping.isPointerInHotspot(2, 125, 231));
		assertFalse(LogicalMapping.isPointerInHotspot(2, 126, 231));
	}

	@Test
	public void focusCanBeSetByNumber() {
		// Number 4 focuses cell 4, row 1, column 1; up goes back one row of 3, to cell 1.
		LogicalMapping.specifyFocusedRowAndColByNum(3, (byte) 4, 0);
		LogicalMapping.keyEvent(3, -1);
		assertEquals(1, LogicalMapping.getIndexInAll(3));
	}
}
