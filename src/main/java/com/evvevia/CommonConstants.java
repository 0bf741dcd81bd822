/*
 * Fixed lookup tables that game screens index by type, equipment position, quality or element
 * number.
 */
package com.evvevia;

/**
 * Tables shared by the game screens.
 */
public class CommonConstants {
	/** PNG group id of each goods icon type (the type byte of GameWorld.getGoodsIcon) */
	public static final String[] GOOGS_PNG = { "0", "1", "2", "3", "4", "5", "6", "7" };

	/** 装备部位名，按部位号 */
	public static final String[] OUTFIT_POS_NAMES = { "武器", "头盔", "项链", "衣服", "护腕", "戒指", "腰带",
			"护腿", "鞋子", "戒指", "护符", "时装", "坐骑", "法宝" };

	/** 品质色：白、绿、蓝、紫、橙、红 */
	public static final int[] QUALITYCOLOR = { 0xffffff, 0x00ff00, 0x0090ff, 0xc018c0, 0xffa500, 0xff0000 };

	/** 拍卖搜索的品质选项 */
	public static final String[] QUALITYTYPE_NAMES = { "不限", "白色", "绿色", "蓝色", "紫色", "橙色", "红色" };

	/** 五行属性：金木水火土，5 为通用 */
	public static final String[] WUXING_PROPERTY_NAMES = { "金", "木", "水", "火", "土", "通" };
	/**
	 * Parallel to WUXING_PROPERTY_NAMES, one colour per entry at the same index.
	 */
	public static final int[] WUXING_PROPERTY_COLOR = { 0xffd700, 0x00ff00, 0x00b4ff, 0xff3c00, 0xc08040,
			0xffffff };
}
