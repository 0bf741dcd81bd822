package com.evvevia;

/**
 * 城郭类
 */
class Town {

	protected byte id = 0;// 编号
	/**
	 * Built when id is still 0, so the name ends in "0" whatever id is set to later.
	 */
	protected String name = "仙府" + id;// 名字
	protected byte grade = 0;// 等级
	protected byte gangState = 0;// 帮会状态

	protected byte state = 1;// 城市状态
	protected byte fightState = 0;
	protected byte left;// 左相邻城市
	protected byte right;// 右相邻城市
	protected byte up;// 上相邻城市
	protected byte down;// 下相邻城市
	protected short offx, offy;// offx offy为地图移动的位置
	protected int gangID = -1;// 帮会ID
	/**
	 * "N", not null, marks a town without a gang.
	 */
	protected String gangName = "N";// 帮会名字，没有帮会时为N

	/**
	 * 鼠标悬停在城池上，选中时为true;
	 */
	public boolean bSelect = false;

}
