package com.evvevia;

/**
 * One fairy record filled from a server buffer; fields stay unset until init or the init_ methods
 * run.
 */
public class FairyImpl {
	private int id;
	private String name;
	private byte levle;
	private byte quality;
	private byte attribute;
	private byte probability;
	private int experience;// 当前经验
	private int experienceNext;// 下一等级的经验
	private int firVelue;
	private int firVelue_add;// 培养增加的战斗值

	private String[] talent;// 仙术名称
	private byte[] talent_level;// 仙术等级
	private String[] talent_level_percent;// 仙术成长百分比
	private String[] talent_effict;// 仙术当前等级效果
	private String[] talent_effict_next;// 仙术下一个等级效果

	private byte sendTo;// 已派遣 未派遣
	private byte canPatrol;// 是否可以巡视

	public FairyImpl() {
	}

	public FairyImpl(IoBuffer iob) {
		init(iob);
	}

	/**
	 * 获取 属性
	 * 
	 * @return the attribute
	 */
	public byte getAttribute() {
		return attribute;
	}

	/**
	 * 获取 是否可以巡视
	 * 
	 * @return the canPatrol
	 */
	public byte getCanPatrol() {
		return canPatrol;
	}

	/**
	 * 获取 当前经验
	 * 
	 * @return the experience
	 */
	public int getExperience() {
		return experience;
	}

	/**
	 * 获取 下一等级的经验
	 * 
	 * @return the experienceNext
	 */
	public int getExperienceNext() {
		return experienceNext;
	}

	/**
	 * 获取 先天值
	 * 
	 * @return the firVelue
	 */
	public int getFirVelue() {
		return firVelue;
	}

	/**
	 * 获取 培养增加的战斗值
	 * 
	 * @return the firVelue_add
	 */
	public int getFirVelue_add() {
		return firVelue_add;
	}

	/**
	 * 获取 id
	 * 
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 获取 等级
	 * 
	 * @return the levle
	 */
	public byte getLevle() {
		return levle;
	}

	/**
	 * 获取 名字
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 获取 出现几率
	 * 
	 * @return the probability
	 */
	public byte getProbability() {
		return probability;
	}

	/**
	 * 获取 品质
	 * 
	 * @return the quality
	 */
	public byte getQuality() {
		return quality;
	}

	/**
	 * 获取 是否派遣
	 * 
	 * @return the sendTo
	 */
	public byte getSendTo() {
		return sendTo;
	}

	/**
	 * 获取 仙术名称
	 * 
	 * @return the talent
	 */
	public String[] getTalent() {
		return talent;
	}

	/**
	 * 获取 仙术当前等级效果
	 * 
	 * @return the talent_effict
	 */
	public String[] getTalent_effict() {
		return talent_effict;
	}

	/**
	 * 获取 仙术下一个等级效果
	 * 
	 * @return the talent_effict_next
	 */
	public String[] getTalent_effict_next() {
		return talent_effict_next;
	}

	/**
	 * 获取 仙术等级
	 * 
	 * @return the talent_level
	 */
	public byte[] getTalent_level() {
		return talent_level;
	}

	/**
	 * 获取 仙术成长百分比
	 * 
	 * @return the talent_level_percent
	 */
	public String[] getTalent_level_percent() {
		return talent_level_percent;
	}

	/**
	 * This order is the wire order. Reordering any call shifts every later field. Probability is
	 * not read here.
	 */
	public void init(IoBuffer iob) {
		init_id(iob);
		init_quality(iob);
		init_levle(iob);
		init_attribute(iob);
		init_experience(iob);
		init_experienceNext(iob);
		init_firVelue(iob);
		init_firVelue_add(iob);
		init_name(iob);
		init_talentAbout(iob);
		init_sendTo(iob);
		init_canPatrol(iob);
	}

	/**
	 * 设置 属性
	 */
	public void init_attribute(IoBuffer iob) {
		this.attribute = iob.getByte();
	}

	/**
	 * 设置 是否可以巡视
	 */
	public void init_canPatrol(IoBuffer iob) {
		this.canPatrol = iob.getByte();
	}

	/**
	 * 设置 当前经验
	 */
	public void init_experience(IoBuffer iob) {
		this.experience = iob.getInt();
	}

	/**
	 * 设置 下一等级的经验
	 */
	public void init_experienceNext(IoBuffer iob) {
		this.experienceNext = iob.getInt();
	}

	/**
	 * 设置 先天值
	 */
	public void init_firVelue(IoBuffer iob) {
		this.firVelue = iob.getInt();
	}

	/**
	 * 设置 培养增加的战斗值
	 */
	public void init_firVelue_add(IoBuffer iob) {
		this.firVelue_add = iob.getInt();
	}

	/**
	 * 设置 id
	 */
	public void init_id(IoBuffer iob) {
		this.id = iob.getInt();
	}

	/**
	 * 设置 等级
	 */
	public void init_levle(IoBuffer iob) {
		this.levle = iob.getByte();
	}

	/**
	 * 设置 名字
	 */
	public void init_name(IoBuffer iob) {
		this.name = iob.getString();
	}

	/**
	 * 设置 出现几率
	 */
	public void init_probability(IoBuffer iob) {
		this.probability = iob.getByte();
	}

	/**
	 * 设置 品质
	 */
	public void init_quality(IoBuffer iob) {
		this.quality = iob.getByte();
	}

	/**
	 * 设置 是否派遣
	 */
	public void init_sendTo(IoBuffer iob) {
		this.sendTo = iob.getByte();
	}

	/**
	 * 设置仙术相关信息
	 */
	public void init_talentAbout(IoBuffer iob) {
		// One count byte, then the entries. Arrays are reused when the count matches, so their
		// contents are overwritten in place, and the getters return those same arrays to callers.
		// A count of 0 gives empty arrays; a negative count makes array creation throw.
		byte count = iob.getByte();
		if (talent == null || talent.length != count) {
			talent = new String[count];
			talent_level = new byte[count];
			talent_level_percent = new String[count];
			talent_effict = new String[count];
			talent_effict_next = new String[count];
		}
		// Each talent has five values in this order; the loop must read exactly count entries to
		// stay aligned.
		for (int i = 0; i < count; i++) {
			talent[i] = iob.getString();
			talent_level[i] = iob.getByte();
			talent_level_percent[i] = iob.getString();
			talent_effict[i] = iob.getString();
			talent_effict_next[i] = iob.getString();
		}
	}

}
