/*
 * Builds each data piece on its first request and keeps it in a static table keyed by type and id,
 * so later requests for the same pair return the same object. It also shows the wait while a
 * top-up order is saved.
 */
package com.evvevia;

import java.util.Hashtable;

/** Loads the game's data (pictures, animated objects, icon groups) by type and id, once each. */
public class GDataManager {

	public static final byte DATATYPE_IMAGE = 0;

	public static final byte DATATYPE_OBJECT = 1;

	public static final byte DATATYPE_PNGGROUP = 2;

	private static Hashtable loaded = new Hashtable();

	/** Set while a top-up order (card, consume, operator) waits for the server to save it. */
	public static boolean saving;

	/** Shows the wait for that answer: the recharge views' game screen waits as while loading. */
	public static void LoadingSave() {
		Recharge.getInstance().gs.gameWorld.setLoadingState(GameWorld.ONLOADING);
	}

	/**
	 * The data of type and id, loaded on the first call.
	 * 
	 * @param keep whether it stays loaded (the cache holds every piece until the game ends)
	 */
	public static GBaseData getObjectData(byte type, String id, boolean keep) {
		// Type and id are joined, e.g. type 1 and id "hero" give "1/hero", so one id under two
		// types is cached separately.
		String key = type + "/" + id;
		GBaseData data = (GBaseData) loaded.get(key);
		if (data == null) {
			if (type == DATATYPE_IMAGE) {
				data = new GImageData(id);
			} else if (type == DATATYPE_OBJECT) {
				data = new GObjectData(id);
			} else {
				// Any type other than image or object becomes an icon group, whose id is set here
				// because its constructor takes none.
				data = new GPNGGroupData();
				data.id = id;
			}
			loaded.put(key, data);
		}
		return data;
	}
}
