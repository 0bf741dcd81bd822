package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A role: the player's own (GameWorld.user) or one being viewed (GameWorld.viewUser). */
public class GUser {

	/** The figure of each job (0 to 3), drawn standing on its feet. */
	private static Image[] figures = new Image[4];

	public int intId;

	public String name = "";

	public byte job;

	public int grade;

	public int hp, maxHp, mp, maxMp;

	public long money;

	public byte vipLevel;

	/** Seconds of VIP left when vipExpireTimeNode (Util.getTime()) was taken. */
	public int vipExpireTime;

	public long vipExpireTimeNode;

	public boolean visible;

	/** Animation frame of the figure, one step per drawOut. */
	public int nowFrame;

	/** Clip of the scene the role stands in (x, y, w, h); null: the whole screen. */
	public int[] scene;

	/** Equipment by position (CommonConstants.OUTFIT_POS_NAMES); null where nothing is worn. */
	public RoleOutfit[] outFitOn = new RoleOutfit[14];

	/**
	 * Draws the figure with its feet at x, y.
	 * 
	 * @param direction facing (2: towards the viewer)
	 * @param action 3: standing
	 */
	public void drawOut(Graphics g, int x, int y, int direction, int action) {
		nowFrame++;
		if (!visible) {
			return;
		}
		int j = job < 0 || job >= figures.length ? 0 : job;
		if (figures[j] == null) {
			figures[j] = Util.createImage("/role/" + j + ".png");
		}
		if (figures[j] != null) {
			g.drawImage(figures[j], x, y, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
