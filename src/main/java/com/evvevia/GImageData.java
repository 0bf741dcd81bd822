/*
 * Loads one picture at construction and records its height, which is 0 when the picture could not
 * be made.
 */
package com.evvevia;

import javax.microedition.lcdui.Image;

/** A picture: /data/image/<id>.png. */
public class GImageData extends GBaseData {

	public Image img;

	public int img_h;

	GImageData(String id) {
		type = GDataManager.DATATYPE_IMAGE;
		this.id = id;
		img = Util.createImage("/data/image/" + id + ".png");
		img_h = img == null ? 0 : img.getHeight();
	}
}
