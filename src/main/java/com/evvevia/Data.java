/*
 * One shared table of RGB colours that widgets and screens pick by index.
 */
package com.evvevia;

/**
 * Colour table the widgets and screens index: 2 normal text, 5 focused text, 6 text shadow, 7
 * accent, 10 and 13 disabled, 14 highlight bar.
 */
public class Data {
	public static final int[] color = { 0xffffff, 0x000000, 0xffc700, 0xff0000, 0x00ff00, 0xffffff, 0x000000,
			0x00c0ff, 0xff8000, 0xc018c0, 0x808080, 0x0090ff, 0xffa500, 0x646464, 0x764e00, 0x8d661b };
}
