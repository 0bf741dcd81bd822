/*
 * Looks up icon pictures of a group by numeric id, falling back to the group's shared picture. It
 * fills a table the caller passes in, without reloading keys the table already has.
 */
package com.evvevia;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A group of icons (id is the group): icon n is /data/png/<group>/<n>.png, and an icon the group
 * lacks is the group's own /data/png/<group>.png.
 */
public class GPNGGroupData extends GBaseData {

	public GPNGGroupData() {
		type = GDataManager.DATATYPE_PNGGROUP;
	}

	/** Puts the icons of ids into map, each under String.valueOf(id), and returns map. */
	public Hashtable getImageMap(short[] ids, Hashtable map) {
		for (int i = 0; i < ids.length; i++) {
			String key = String.valueOf(ids[i]);
			// A key already in map is kept as it is; an icon with neither file is left out of map.
			if (!map.containsKey(key)) {
				Image img = null;
				if (getClass().getResource("/data/png/" + id + "/" + key + ".png") != null) {
					img = Util.createImage("/data/png/" + id + "/" + key + ".png");
				} else if (getClass().getResource("/data/png/" + id + ".png") != null) {
					img = Util.createImage("/data/png/" + id + ".png");
				}
				if (img != null) {
					map.put(key, img);
				}
			}
		}
		return map;
	}
}
