/*
 * Holds one item's display and usage attributes. getName and getUpGradeName build labels from the
 * base name, select toggles the multi-select flag, setCanUse unpacks two flags from a byte, and
 * testCanUse combines the level limit with the job flag.
 */
package com.evvevia;

/**
 * 媒质类目属性
 */
public class RoleGoods {
	/** 品质颜色 */
	public byte color;
	/** 道具品级 */
	public short grade;
	/** 小类 */
	public byte subType0;
	/** 物品大类型 */
	public byte type;
	/** 是否金币购买;true:金币购买 */
	public boolean isGoodsPay = false;
	/** 物品id */
	public int id;
	/** 物品名 */
	public String name = "";
	/** 限制使用等级 */
	public short limitUseLevel = 0;
	/** 是否绑定;true:绑定 */
	public boolean binded = false;
	/** 职业是否可用 */
	public boolean jobCanUse = true;
	/** 是否可用;true:可用 */
	public boolean miscCanUse = false;
	/** icon号 */
	public short iconId;
	/** 升级 */
	public byte upGrade = 0;
	/** 数量 */
	public short num;
	/** 否可操作;true:可操作 */
	public boolean canOperate = true;
	/** 被选中 */
	public byte selected = 0;
	/*时效性道具*/
	public boolean limitTime = false;

	/** 名称，附带限制等级和升级 */
	public String getName() {
		// With name "剑", limitUseLevel 10 and upGrade 3, this returns "剑(10级)+3"; a limit of 0 or
		// a grade of 0 leaves its part out.
		String name = this.name;
		if (limitUseLevel > 0)
			name += "(" + limitUseLevel + "级)";
		if (upGrade > 0)
			name = name + "+" + upGrade;
		return name;
	}

	/** 名称，附带升级 */
	public String getUpGradeName() {
		String name = this.name;
		if (upGrade > 0)
			name = name + "+" + upGrade;
		return name;
	}

	/** 多选时 true:选中 */
	public boolean select() {
		// Switches between 0 and 1; any other stored value becomes 1.
		this.selected = (this.selected == 1 ? (byte) 0 : (byte) 1);
		return (this.selected == 1);
	}

	/**
	 * 媒质是否可用
	 * 
	 * @param miscCanUse
	 */
	public void setCanUse(byte miscCanUse) {
		// Bit 0 sets jobCanUse and bit 1 sets miscCanUse, so 2 gives job false and misc true. v is
		// always 0 or 1, so one branch always runs.
		int v = (miscCanUse & 1);
		if (v == 1) {
			this.jobCanUse = true;
		} else if (v == 0) {
			this.jobCanUse = false;
		}
		v = (miscCanUse >> 1) & 1;
		if (v == 1) {
			this.miscCanUse = true;
		} else if (v == 0) {
			this.miscCanUse = false;
		}
	}

	/** 测试媒质是否可用;true:使用合法 */
	public boolean testCanUse(int level) {
		// Only the level limit and jobCanUse are checked; miscCanUse is not consulted.
		return level >= limitUseLevel && jobCanUse ;
	}

};
