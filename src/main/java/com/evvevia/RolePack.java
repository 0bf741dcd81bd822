/*
 * Holds the bag's two goods arrays and serves them by type, with the icon ids pulled out in the
 * same order for drawing.
 */
package com.evvevia;

/** The role's bag: its equipment and its other goods, as the PACK reply lists them. */
public class RolePack {

	public static final byte TYPE_OUTFIT = 0;

	public static final byte TYPE_MISC = 1;

	public RoleGoods[] outFitBagBlock = new RoleGoods[0];

	public RoleGoods[] miscBagBlock = new RoleGoods[0];

	/** The goods of type (TYPE_OUTFIT or TYPE_MISC). */
	public RoleGoods[] getGoodsFromPackOfType(byte type) {
		// Any type other than TYPE_OUTFIT gets the misc array, not just TYPE_MISC.
		return type == TYPE_OUTFIT ? outFitBagBlock : miscBagBlock;
	}

	/** The icon ids of the goods of type, in bag order. */
	public short[] getGoodsIcon(byte type) {
		RoleGoods[] goods = getGoodsFromPackOfType(type);
		short[] ids = new short[goods.length];
		for (int i = 0; i < goods.length; i++) {
			ids[i] = goods[i].iconId;
		}
		return ids;
	}
}
