/*
 * Defines the byte codes for quest triggers, objective kinds, quest categories, target sprite
 * kinds, a role's quest state and quest condition limit types, along with display-name arrays.
 * Each name array is looked up by the code of its group, so
 * QUEST_STATE_NAME[ROLE_QUEST_STATE_FAILED], which is index 3, yields "失败". The condition limit
 * types form a separate negative range that counts down from -1.
 */
package com.evvevia;

public class QuestConstants {

	public final static byte QUEST_TRIGGER_NPC = 0;
	public final static byte QUEST_TRIGGER_THING = 1;// 1:物品

	/**
	 * Objective codes run consecutively from 0 to 10; QUEST_ORDER_NAMES[QUEST_ORDER_KILL] is "杀怪".
	 */
	public final static byte QUEST_ORDER_TALK = 0;// 对话
	public final static byte QUEST_ORDER_KILL = 1;// 杀怪
	public final static byte QUEST_ORDER_LOOT = 2;// 获得掉落物
	public final static byte QUEST_ORDER_GIVE = 3;// 送东西
	public final static byte QUEST_ORDER_EXPLORE = 4;// 探索
	public final static byte QUEST_ORDER_CATCH = 5;// 捕捉
	public final static byte QUEST_ORDER_DESTORY = 6;// 摧毁
	public final static byte QUEST_ORDER_CONVOY = 7;// 护送
	public final static byte QUEST_ORDER_CORPS = 8;// 军团
	public final static byte QUEST_ORDER_FAMILY = 9;// 家族
	public final static byte QUEST_ORDER_shitu = 10;// 拜师
	public final static byte QUEST_ORDER_NUM = 8;

	public final static String[] QUEST_ORDER_NAMES = { "谈话", "杀怪", "收集", "送东西", "探索", "捕捉", "摧毁", "护送", "未接", };

	/**
	 * Each category code indexes QUEST_ITEM_NAMES for its one-character label, so QUEST_ITEM_CHAIN
	 * (7) gives "环".
	 */
	public final static byte QUEST_ITEM_MAIN = 0;// 主线
	public final static byte QUEST_ITEM_BRANCH = 1;// 支线
	public final static byte QUEST_ITEM_SCENARIO = 2;// 副本
	public final static byte QUEST_ITEM_GANG = 3;// 帮会
	public final static byte QUEST_ITEM_COUNTRY = 4;// 国家
	public final static byte QUEST_ITEM_FEAST = 5;// 庆典
	public final static byte QUEST_ITEM_OCCUPATION = 6;// 职业
	public final static byte QUEST_ITEM_CHAIN = 7;// 环
	public final static byte QUEST_ITEM_NUM = 8;

	public final static String[] QUEST_ITEM_NAMES = { "主", "支", "副", "帮", "国", "节", "职", "环", "团", "家", "师", };

	/**
	 * QUEST_SPRITE_NUM equals the two entries of QUEST_SPRITE_NAMES, one for each sprite code.
	 */
	public final static byte QUEST_SPRITE_GROUP = 0;// 精灵组
	public final static byte QUEST_SPRITE_NPC = 1;// 指定NPC
	public final static byte QUEST_SPRITE_NUM = 2;

	public final static String[] QUEST_SPRITE_NAMES = { "精灵组", "指定NPC", };

	/**
	 * State codes 0 to 5 match QUEST_STATE_NAME one to one, so ROLE_QUEST_STATE_DELIVER (2) gives
	 * "已交过".
	 */
	public final static byte ROLE_QUEST_STATE_UNCOMPLETE = 0;// 任务接了，但是还没完成的。
	public final static byte ROLE_QUEST_STATE_COMPLETE = 1;// 任务条件达到，但是还没提交。
	public final static byte ROLE_QUEST_STATE_DELIVER = 2;// 任务接了，而且也提交了的。
	public final static byte ROLE_QUEST_STATE_FAILED = 3;// 已经接受的任务，但是失败
	public final static byte ROLE_QUEST_STATE_GIVEUP = 4;// 放弃
	public final static byte ROLE_QUEST_STATE_MISSED = 5;// 未接

	public final static String[] QUEST_STATE_NAME = { "未完成", "完成", "已交过", "失败", "放弃", "未接", };

	/**
	 * These limit types are negative, from -1 down to -19, so they cannot index an array directly;
	 * unlike the groups above they lack final and can be reassigned at runtime.
	 */
	public static byte CONDITION_LIMITTYPE_LEVEL = -1;// 等级
	public static byte CONDITION_LIMITTYPE_UNACCEPT = -2;// 未接任务
	public static byte CONDITION_LIMITTYPE_EXISTQUEST = -3;// 已接任务
	public static byte CONDITION_LIMITTYPE_OCCUPATION = -4;// 职业
	public static byte CONDITION_LIMITTYPE_SEX = -5;// 性别
	public static byte CONDITION_LIMITTYPE_PREQUEST = -6;// 前置任务
	public static byte CONDITION_LIMITTYPE_CONFLICTQUEST = -7;// 冲突任务
	public static byte CONDITION_LIMITTYPE_MARRIAGE = -8;// 婚姻
	public static byte CONDITION_LIMITTYPE_GANG = -9;// 帮会
	public static byte CONDITION_LIMITTYPE_CHENGXIAN = -10;// 家族称谓
	public static byte CONDITION_LIMITTYPE_CHENGSHEN = -11;// 贡献称谓
	public static byte CONDITION_LIMITTYPE_SHOUTU = -12;// 收徒
	public static byte CONDITION_LIMITTYPE_BAISHI = -13;// 拜师
	public static byte CONDITION_LIMITTYPE_CHAIN = -14;// 环
	public static byte CONDITION_LIMITTYPE_SWORN = -15;// 结拜
	public static byte CONDITION_LIMITTYPE_COUNTRY = -16;// 国家
	public static byte CONDITION_LIMITTYPE_PERIODRANGE = -17;// 时效

	public static byte CONDITION_LIMITTYPE_TEACHER = -18;// 师徒状态
	public static byte CONDITION_LIMITTYPE_VIP = -19;// vip状态

}
