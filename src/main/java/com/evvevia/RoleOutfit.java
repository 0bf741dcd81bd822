package com.evvevia;

/** A piece of equipment: its holes and weapon kind. */
public class RoleOutfit extends RoleGoods {

	/** Number of gem holes. */
	public int holeNum;

	/** Kind of weapon. */
	public byte weaponTyte;
}
