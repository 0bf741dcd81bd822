/*
 * Exercises Util.splitStringOneScreen with the default font. The cases are newlines and blank
 * rows, a row exactly the width, a word moved after a space, and an over-long word cut into rows
 * that each fit and together lose no character. It also checks TagString parsing and Language
 * lookups on fixture data. Last, DraftingUtil.paintScrollString must paint dark pixels into the
 * top Defaults.sfh rows of an image.
 */
package com.evvevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Util.splitStringOneScreen: the rows the screens draw text in; the running line of DraftingUtil. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextWrapTest {
	private final Font f = Font.getDefaultFont();

	@Test
	public void newlineEndsARowAndBlankRowsStay() {
		// "\n\r\n" gives exactly one empty row between "ab" and "cd", so the \r\n pair counts as
		// one break; empty input still gives one empty row, never an empty array.
		assertArrayEquals(new String[] { "ab", "", "cd" }, Util.splitStringOneScreen("ab\n\r\ncd", 1000, f));
		assertArrayEquals(new String[] { "" }, Util.splitStringOneScreen("", 1000, f));
	}

	@Test
	public void rowExactlyAsWideAsTheWidthFits() {
		int w = f.stringWidth("中文字");
		// With the width of exactly three characters, three fit and the fourth wraps; one pixel
		// less leaves only two per row.
		assertArrayEquals(new String[] { "中文字", "中" }, Util.splitStringOneScreen("中文字中", w, f));
		assertArrayEquals(new String[] { "中文", "字中" }, Util.splitStringOneScreen("中文字中", w - 1, f));
	}

	@Test
	public void wordMovesWholeToTheNextRowAfterASpace() {
		String[] rows = Util.splitStringOneScreen("hello world", f.stringWidth("hello wor"), f);
		// The width of "hello wor" cannot hold "hello world", so the break comes after the space,
		// which stays at the end of the first row.
		assertArrayEquals(new String[] { "hello ", "world" }, rows);
	}

	@Test
	public void wordWiderThanTheWidthIsCutAndNothingIsLost() {
		String s = "abcdefghij";
		String[] rows = Util.splitStringOneScreen(s, f.stringWidth("abcd"), f);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			joined.append(rows[i]);
			assertTrue(f.stringWidth(rows[i]) <= f.stringWidth("abcd"));
		}
		assertEquals(s, joined.toString());
		assertTrue(rows.length >= 3);
	}

	@Test
	public void tagsAndLanguageTablesReadOnPlainInput() {
		Defaults.setResolutionRatio(800, 480);
		TagString one = new TagString("<#|c=ff0000|a=05@x|$>go</#>", 0xffc700, (short) 300);
		assertArrayEquals(new String[] { "x", null }, (String[]) one.actionParam.elementAt(0));
		TagString later = new TagString("ab<#|c=ff0000|x</#>cd<#|c=00ff00|$>ef</#>", 0xffc700, (short) 300);
		// Tag markup is stripped: scr keeps only the plain text of the tagged runs and the text
		// around them.
		assertEquals("abcdef", later.scr);
		// the fixture Language99.str holds 2 strings; Language1.str is not bundled
		assertEquals("two", Language.getStr((byte) 1, 9901));
		// An id past the fixture's two strings, like a language with no bundled table on the next
		// line, gives an empty string, not null.
		assertEquals("", Language.getStr((byte) 1, 9902));
		assertEquals("", Language.getStr((byte) 1, 191));
	}

	@Test
	public void runningLineIsDrawnWhenTheCallerGivesNoHeight() throws Exception {
		Defaults.setResolutionRatio(800, 480);
		Image img = Image.createImage(200, 40);
		// A height of 0 is passed. The loop below counts pixels with a low byte under 0x80 in the
		// first 180 columns of the top Defaults.sfh rows. It needs more than 20 of them.
		DraftingUtil.paintScrollString("物攻 +10", 0, 0, 180, 0, 0x000000, img.getGraphics());
		Bitmap b = (Bitmap) GameRun.field(img, "bitmap");
		int dark = 0;
		for (int y = 0; y < Defaults.sfh; y++) {
			for (int x = 0; x < 180; x++) {
				dark += (b.getPixel(x, y) & 0xff) < 0x80 ? 1 : 0;
			}
		}
		assertTrue(dark > 20);
	}
}
