package com.evvevia;

/** A piece of equipment: here only its holes; the rest of the class comes with the game issue. */
public class RoleOutfit extends RoleGoods {

	/** Number of gem holes. */
	public int holeNum;
}
