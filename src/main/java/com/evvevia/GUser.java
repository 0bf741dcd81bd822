/*
 * Holds a role's stats, worn equipment, effects and figure settings, all filled in by setters, and
 * draws the role as one picture chosen by its job. Each job's picture is loaded on its first draw
 * and shared by all roles through a static array.
 */
package com.evvevia;

import java.util.Vector;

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

	/** Special effects of the equipment by position: Short effect ids (GameWorld.readOutfitSpecialEffectDataList). */
	public Vector[] outfitSEState = new Vector[14];

	public int attr_baseHP, attr_baseMP;

	/** Points left to spend. */
	public short canUsedPoint;

	/** The animated object of the figure (GDataManager), and the picture ids of its parts. */
	public short objectDataId;

	public short[] imageDatas = new short[0];

	public byte outlineFlag;

	public int hairId = -1;

	public String HairName = "";

	public GUser() {
		// Every position gets an empty effect list up front, so the effect vectors are never null.
		for (int i = 0; i < outfitSEState.length; i++) {
			outfitSEState[i] = new Vector();
		}
	}

	public void setJob(byte job) {
		this.job = job;
	}

	public void setObjectDataId(short id) {
		objectDataId = id;
	}

	public void initImageDataList(int n) {
		// This replaces the array, so setImageData must come after it, with an index below n.
		imageDatas = new short[n];
	}

	public void setImageData(short id, int index) {
		imageDatas[index] = id;
	}

	public void setOutlineFlag(byte flag) {
		outlineFlag = flag;
	}

	public void setHair(int id, String name) {
		hairId = id;
		HairName = name;
	}

	public void setRoleOutfit(int pos, RoleOutfit outfit) {
		outFitOn[pos] = outfit;
	}

	/**
	 * Draws the figure with its feet at x, y.
	 * 
	 * @param direction facing (2: towards the viewer)
	 * @param action 3: standing
	 */
	public void drawOut(Graphics g, int x, int y, int direction, int action) {
		// The frame advances even when the role is hidden, so its animation keeps time while it is
		// not shown.
		nowFrame++;
		if (!visible) {
			return;
		}
		// A job outside 0 to 3 uses figure 0 instead of indexing past the array.
		int j = job < 0 || job >= figures.length ? 0 : job;
		if (figures[j] == null) {
			figures[j] = Util.createImage("/role/" + j + ".png");
		}
		// If the picture could not be made, its slot stays null and loading is tried again on the
		// next draw.
		if (figures[j] != null) {
			g.drawImage(figures[j], x, y, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
