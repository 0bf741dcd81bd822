package com.evvevia;

import java.util.Hashtable;

/** The game state: here only the player, the icon images and the tag counter; the rest of the class comes with the game issue. */
public class GameWorld {

	/** First line of a tagged text shown; a new TagString starts it at 0. */
	public static int tagStartIndex;

	public GUser user;

	/** Goods icons by String.valueOf(iconId). */
	public Hashtable iconHash = new Hashtable();
}
