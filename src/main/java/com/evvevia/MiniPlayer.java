/*
 * Sets up a GUser to be drawn alone: visible from construction, with the hair id set directly and
 * its image data dropped on release.
 */
package com.evvevia;

/** A figure shown outside the game world (化神's avatars and previews): a GUser that draws only itself. */
public class MiniPlayer extends GUser {

	/** Whether the figure's part pictures may change (they are set through setImageData). */
	public boolean supportChangeImage;

	public MiniPlayer() {
		visible = true;
	}

	public void setHair(int id) {
		hairId = id;
	}

	public void release() {
		imageDatas = new short[0];
	}
}
