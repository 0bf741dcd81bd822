package com.evvevia.mmorpg.dreamgame;

/**
 * Colours of the dream-game screens.
 */
public class Palette {
	/** 0 black (outline), 1 grey (normal), 2 gold, 3 white (selected, border), 4 red */
	public static final int[] COLORS = { 0x000000, 0xa0a0a0, 0xffc700, 0xffffff, 0xff0000 };

	/** 品质色：白、绿、蓝、紫、橙、红 */
	public static final int[] qualityColor = { 0xffffff, 0x00ff00, 0x0090ff, 0xc018c0, 0xffa500, 0xff0000 };
}
