/*
 * Stand-in for the game server's module replies, part of GameServerStub: 星宿 (605-607), 悟道
 * (671-674), 五行 (GameWorld.WUXING_VIEW / WUXING_XIUXING), VIP (VIP_VIEW / VIP_ACTIVATION), the
 * fabao bag (FABAO_PACK) and 乾坤法器 (595), 封神 (618) and 便捷组队 (610, 611). Each role's module
 * state is kept in memory (created on first use from the role's level); each reply is computed
 * from the request and that state in the layout the client's handler reads. Where a real server
 * would roll, a fixed rule decides: a study adds 5 to a star point, an insight raises the
 * attributes in turn, a cultivation adds 50 experience, a recast hands out the skills in turn.
 */
package com.evvevia.server;

import com.evvevia.GameWorld;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

class ModulesStand {

	/** One role's module state. */
	static class State {
		// 星宿: per constellation the page in progress, its opened points and the last one's clicks.
		int[] consPage = { 1, 0, 0, 0 }, consOpen = { 7, 2, 2, 2 }, consClicks = { 5, 0, 0, 0 };
		// 悟道
		int wuLevel = 1, wuProgress = 2, vigor = 100, skillPoint = 5, insights;
		int[] insightAttr = new int[INSIGHT_ATTRS.length];
		int[] skillLayer = { 1, 0, 2 }, skillExp = { 50, 0, 100 };
		// 五行: grade and experience per element (0 金 1 木 2 水 3 火 4 土), 五行石
		int[] wxGrade = { 12, 19, 8, 15, 5 }, wxExp = { 30, 260, 10, 60, 0 };
		int wxStones = 10;
		// VIP
		int vipPoint = 500, vipTotal = 500;
		boolean vipReward;
		// fabaos: {name, grade, quality, property}; holes per fabao: skill id (0 none), level, locked
		String[] fabaoName = { "青锋剑", "紫金铃" };
		int[] fabaoGrade = { 45, 22 };
		int[][] holeSkill = { { 1, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0 } }, holeLevel = { { 2, 0, 0, 0, 0 }, new int[5] },
				holeLocked = { new int[5], new int[5] };
		int beads = 5, pots = 3, fayuandan = 10, recasts;
		/** 便捷组队: the row of the map whose queue the role waits in, -1 none. */
		int waitingRow = -1;
	}

	private static final int STUDY_COST = 5000;

	private static final String[] CONS_ATTR = { "生命+", "物攻+", "防御+" };

	private static final String[] INSIGHT_ATTRS = { "生命", "物攻", "法攻", "物防", "法防", "身法" };

	private static final String[] MIND = { "凡心", "明心", "静心", "灵心", "道心" };

	private static final int WU_TOTAL = 3, INSIGHT_VIGOR = 40;

	private static final String[] SKILLS = { "御剑术", "清心诀", "天雷引" };

	private static final String[] WUXING = { "金", "木", "水", "火", "土" };

	private static final String[] WUXING_SKILL = { "金刚诀", "青木诀", "玄水诀", "烈火诀", "厚土诀" };

	private static final int[] VIP_COST = { 100, 300, 600, 1000, 2000 };

	private static final int[] HOLE_GRADE = { 20, 40, 60, 70, 80 };

	private static final String[] FAQI_SKILLS = { "破甲", "凝神", "回春", "疾风", "金身", "噬魂" };

	private static final String[] COUNTRIES = { "东国", "北国", "南国" };

	/** 便捷组队 maps: id, name, lowest level. */
	private static final int[] TEAM_MAP = { 301, 302, 303 };

	private static final String[] TEAM_MAP_NAME = { "幽冥洞", "万蝠古窟", "天帝宝库" };

	private static final int[] TEAM_MAP_GRADE = { 20, 30, 50 };

	private final Hashtable accounts;

	private final Hashtable states = new Hashtable();

	ModulesStand(Hashtable accounts) {
		this.accounts = accounts;
	}

	private State state(GameServerStub.Role r) {
		State s = (State) states.get(r);
		if (s == null) {
			states.put(r, s = new State());
		}
		return s;
	}

	private GameServerStub.Role role(int id) {
		for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
			GameServerStub.Role r = ((GameServerStub.Account) e.nextElement()).role;
			if (r != null && r.id == id) {
				return r;
			}
		}
		return null;
	}

	/** Writes the reply body of a module request of r; false for a type it does not serve. */
	boolean answer(GameServerStub.Role r, short type, DataInputStream in, DataOutputStream out) throws IOException {
		State s = state(r);
		switch (type) {
		case 605: {
			GameServerStub.Role o = role(in.readInt());
			consView(o == null ? r : o, out);
			return true;
		}
		case 606:
			consMap(s, in.readByte(), in.readByte(), out);
			return true;
		case 607:
			consStudy(r, s, in.readByte(), in.readByte(), in.readByte(), out);
			return true;
		case 671:
			if (in.readByte() == 1 && s.wuProgress == WU_TOTAL) {
				s.wuLevel++;
				s.wuProgress = 0;
				r.money += s.wuLevel * 1000;
			}
			wuView(s, out);
			return true;
		case 672: {
			byte op = in.readByte();
			byte value = op == 0 ? 0 : in.readByte();
			if (op == 2) {
				out.writeByte(2);
				out.writeUTF(INSIGHT_ATTRS[value] + "：已顿悟" + s.insightAttr[value] / 10 + "次，共提升" + s.insightAttr[value]
						+ "点。每次顿悟学习依次提升一项属性10点。");
				return true;
			}
			if (op == 1 && s.vigor < INSIGHT_VIGOR) {
				out.writeByte(1);
				out.writeByte(0);
				out.writeUTF("精力不足" + INSIGHT_VIGOR + "点，是否购买精力？");
				return true;
			}
			if (op == 1) {
				s.vigor -= INSIGHT_VIGOR;
				s.insightAttr[s.insights++ % INSIGHT_ATTRS.length] += 10;
				s.wuProgress = Math.min(WU_TOTAL, s.wuProgress + 1);
			}
			insightView(s, op, out);
			return true;
		}
		case 673: {
			byte op = in.readByte();
			if (op == 0) {
				skills(s, 0, 0, SKILLS.length, out);
				return true;
			}
			int i = in.readByte();
			if (s.skillPoint <= 0) {
				out.writeByte(1);
				out.writeByte(0);
				return true;
			}
			s.skillPoint--;
			if (s.skillLayer[i] == 0 || s.skillExp[i] == 100) {
				s.skillLayer[i] = Math.min(10, s.skillLayer[i] + 1);
				s.skillExp[i] = 0;
			} else {
				s.skillExp[i] = Math.min(100, s.skillExp[i] + 50);
			}
			skills(s, 1, i, 1, out);
			return true;
		}
		case 674: {
			byte option = in.readByte();
			if (option < 0) {
				out.writeByte(2);
				out.writeUTF("购买50点精力（1000金钱）");
				out.writeUTF("购买100点精力（1800金钱）");
				return true;
			}
			out.writeByte(0);
			int cost = option == 0 ? 1000 : 1800;
			if (r.money >= cost) {
				r.money -= cost;
				s.vigor += option == 0 ? 50 : 100;
				out.writeShort(672);
				insightView(s, 0, out);
			}
			return true;
		}
		case GameWorld.WUXING_VIEW: {
			GameServerStub.Role o = role(in.readInt());
			State w = state(o == null ? r : o);
			for (int i = 0; i < 5; i++) {
				out.writeByte(i);
				wuxingRecord(w, i, out);
			}
			out.writeUTF(accrete(w));
			return true;
		}
		case GameWorld.WUXING_XIUXING:
			wuxingXiuXing(s, in.readByte(), in.readByte(), out);
			return true;
		case GameWorld.VIP_VIEW:
			out.writeByte(r.vipExpire > 0 ? r.vipLevel : -1);
			out.writeInt(r.vipExpire);
			out.writeInt(s.vipPoint);
			out.writeInt(s.vipTotal);
			out.writeByte(s.vipReward ? 1 : 0);
			vipGoods(r, out);
			out.writeByte(0);
			out.writeByte(0);
			return true;
		case GameWorld.VIP_ACTIVATION:
			vipActivation(r, s, in.readByte(), in.readByte(), out);
			return true;
		case GameWorld.FABAO_PACK: {
			in.readByte();
			GameServerStub.Role o = role(in.readInt());
			fabaoPack(o == null ? r : o, out);
			return true;
		}
		case 595:
			faqi(s, in.readByte(), in.readByte(), in.readByte(), in.readByte(), out);
			return true;
		case GameWorld.FENGSHEN:
			fengShen(out);
			return true;
		case 610:
			teamList(r, s, out);
			return true;
		case 611: {
			in.readInt();
			int row = in.readByte();
			if (r.grade < TEAM_MAP_GRADE[row]) {
				out.writeUTF("等级不足" + TEAM_MAP_GRADE[row] + "级，无法加入" + TEAM_MAP_NAME[row] + "的队伍");
			} else if (s.waitingRow == row) {
				s.waitingRow = -1;
				out.writeUTF("已退出" + TEAM_MAP_NAME[row] + "的组队排队");
			} else {
				s.waitingRow = row;
				out.writeUTF("已加入" + TEAM_MAP_NAME[row] + "的组队排队，请等待");
			}
			out.writeByte(s.waitingRow);
			return true;
		}
		default:
			return false;
		}
	}

	// ---- 星宿 ----

	private static int consOpenNum(GameServerStub.Role r) {
		return Math.min(4, r.grade / 15);
	}

	private static int points(int page) {
		return page == 6 ? 10 : 7;
	}

	private static int cap(int page, int point) {
		return page == 6 && point >= 7 ? 20 : 10;
	}

	/** 605: byte open, byte job type, per open {byte level, byte n, n str}, (4 open: byte colour flag) or str. */
	private void consView(GameServerStub.Role r, DataOutputStream out) throws IOException {
		State s = state(r);
		int open = consOpenNum(r);
		out.writeByte(open);
		out.writeByte(r.job == 1 ? 1 : 0);
		if (open == 0) {
			out.writeUTF("等级达到15级才能开启二十八星宿");
			return;
		}
		for (int i = 0; i < open; i++) {
			int lit = s.consPage[i] * 7 + s.consOpen[i] - 1;
			out.writeByte(s.consPage[i] + 1);
			out.writeByte(3);
			out.writeUTF("已点亮星点：" + lit);
			out.writeUTF("生命+" + lit * 30);
			out.writeUTF("物攻+" + lit * 5);
		}
		if (open == 4) {
			out.writeByte(0);
		}
	}

	private static String consAttr(int page, int point, int k, int clicks) {
		return CONS_ATTR[k] + (page * 10 + point + 1) * clicks * (k == 0 ? 3 : 1);
	}

	/** 606: the chart page of constellation index (-1: the page in progress). */
	private void consMap(State s, int index, int page, DataOutputStream out) throws IOException {
		int current = s.consPage[index];
		if (page < 0 || page > current) {
			page = current;
		}
		int open = page < current ? points(page) : s.consOpen[index];
		int clicks = page < current ? cap(page, open - 1) : s.consClicks[index];
		out.writeByte(current + 1);
		out.writeByte(page);
		out.writeByte(open);
		out.writeByte(clicks);
		out.writeByte(3);
		for (int p = 0; p < open; p++) {
			for (int k = 0; k < 3; k++) {
				out.writeUTF(consAttr(page, p, k, p < open - 1 ? cap(page, p) : clicks));
			}
		}
		for (int k = 0; k < 3; k++) {
			out.writeUTF(consAttr(page, open - 1, k, Math.min(cap(page, open - 1), clicks + 5)));
		}
		rewards(page, out);
	}

	private static void rewards(int page, DataOutputStream out) throws IOException {
		out.writeByte(7);
		for (int p = 0; p < 7; p++) {
			out.writeByte(1);
			out.writeUTF("铜钱×" + (page + 1) * (p + 1) * 100);
		}
	}

	/** 607: value 0 asks (confirm or refusal), 1 studies the point in progress: +5 clicks. */
	private void consStudy(GameServerStub.Role r, State s, int value, int index, int point, DataOutputStream out)
			throws IOException {
		int page = s.consPage[index];
		int open = s.consOpen[index];
		if (point != open - 1 || r.money < STUDY_COST) {
			out.writeByte(5);
			out.writeUTF(point != open - 1 ? "只能学习正在点亮的星点" : "金钱不足" + STUDY_COST + "，无法学习星点");
			return;
		}
		if (value == 0) {
			out.writeByte(0);
			out.writeUTF("学习星点需要消耗" + STUDY_COST + "金钱，是否继续？");
			return;
		}
		r.money -= STUDY_COST;
		int clicks = s.consClicks[index] += 5;
		if (clicks < cap(page, point)) {
			out.writeByte(2);
			out.writeUTF("星点进度提升至" + clicks);
			out.writeByte(clicks);
			out.writeByte(3);
			for (int k = 0; k < 3; k++) {
				out.writeUTF(consAttr(page, point, k, clicks));
				out.writeUTF(consAttr(page, point, k, Math.min(cap(page, point), clicks + 5)));
			}
		} else if (open < points(page)) {
			s.consOpen[index]++;
			s.consClicks[index] = 0;
			out.writeByte(3);
			out.writeUTF("星点已点亮，开启下一个星点");
			out.writeByte(page + 1);
			out.writeByte(0);
			out.writeByte(6);
			for (int k = 0; k < 3; k++) {
				out.writeUTF(consAttr(page, point, k, clicks));
			}
			for (int k = 0; k < 3; k++) {
				out.writeUTF(consAttr(page, point + 1, k, 0));
			}
			for (int k = 0; k < 3; k++) {
				out.writeUTF(consAttr(page, point + 1, k, 5));
			}
			rewards(page, out);
		} else {
			if (page < 6) {
				s.consPage[index]++;
				s.consOpen[index] = 1;
				s.consClicks[index] = 0;
			}
			out.writeByte(4);
			out.writeUTF("本张星图已全部点亮，开启下一张星图");
			// The next page follows at once (the client awaits it after state 4).
			out.writeShort(606);
			consMap(s, index, -1, out);
		}
	}

	// ---- 悟道 ----

	/** 671 */
	private void wuView(State s, DataOutputStream out) throws IOException {
		out.writeUTF("第" + s.wuLevel + "重");
		out.writeByte(s.wuProgress);
		out.writeByte(WU_TOTAL);
		out.writeByte(WU_TOTAL - s.wuProgress);
		out.writeUTF("当前悟道程度：全属性提升" + s.wuLevel * 2 + "%。顿悟学习" + WU_TOTAL + "次后可提升悟道程度，并领取奖励。");
		String[] award = { "铜钱×" + (s.wuLevel + 1) * 1000, "悟道丹×1" };
		if (s.wuProgress == WU_TOTAL) {
			out.writeByte(1);
			out.writeByte(award.length);
			for (int i = 0; i < award.length; i++) {
				out.writeUTF(award[i]);
				out.writeInt(i + 1);
			}
		} else {
			out.writeByte(0);
			out.writeUTF("再顿悟学习" + (WU_TOTAL - s.wuProgress) + "次可提升悟道程度");
		}
		out.writeByte(0);
		out.writeByte(award.length);
		out.writeUTF(award[0] + "：提升悟道程度时获得" + (s.wuLevel + 1) * 1000 + "铜钱");
		out.writeUTF(award[1] + "：使用后获得100点精力");
	}

	/** 672 with op (0 view, 1 learned) and state 1. */
	private void insightView(State s, int op, DataOutputStream out) throws IOException {
		out.writeByte(op);
		out.writeByte(1);
		out.writeByte(INSIGHT_ATTRS.length);
		for (int i = 0; i < INSIGHT_ATTRS.length; i++) {
			out.writeUTF(INSIGHT_ATTRS[i] + " +" + s.insightAttr[i]);
			out.writeInt(s.insightAttr[i] > 0 ? 1 : 2);
		}
		out.writeUTF(MIND[Math.min(s.wuLevel - 1, MIND.length - 1)]);
		out.writeUTF("每次顿悟学习消耗" + INSIGHT_VIGOR + "点精力，依次提升一项属性10点。");
		out.writeUTF("第" + s.wuLevel + "重");
		out.writeInt(s.vigor);
		out.writeInt(s.skillPoint);
	}

	/** 673: n, count, count skill records from first, skill points. */
	private void skills(State s, int n, int first, int count, DataOutputStream out) throws IOException {
		out.writeByte(n);
		out.writeByte(count);
		for (int i = first; i < first + count; i++) {
			int layer = s.skillLayer[i];
			out.writeByte(i);
			out.writeUTF(SKILLS[i]);
			out.writeInt(i + 1);
			out.writeInt(layer);
			out.writeInt(s.skillExp[i]);
			out.writeInt(layer > 0 && s.skillExp[i] == 100 ? layer * 5 : 0);
			out.writeInt(layer * 10);
			out.writeUTF(SKILLS[i] + "：伤害提升" + layer * 5 + "%");
			out.writeUTF(SKILLS[i] + "：伤害提升" + (layer + 1) * 5 + "%");
		}
		out.writeInt(s.skillPoint);
	}

	// ---- 五行 ----

	private static int wxCap(int grade) {
		return 100 + grade * 10;
	}

	/** One element after its kind byte: as WuXing.initWuXing reads it. */
	private void wuxingRecord(State s, int i, DataOutputStream out) throws IOException {
		int grade = s.wxGrade[i];
		out.writeByte(2);
		out.writeShort(grade);
		out.writeInt(s.wxExp[i]);
		out.writeInt(wxCap(grade));
		out.writeByte(5 + i);
		out.writeInt(grade * 10);
		out.writeInt(grade * 2);
		out.writeInt(10);
		out.writeByte(10 + i);
		out.writeInt(grade * 8);
		out.writeInt(0);
		out.writeInt(8);
		out.writeByte(grade >= 20 ? 1 : 0);
		out.writeUTF(WUXING_SKILL[i] + "（" + (grade >= 20 ? grade / 10 + "重" : "未激活") + "）");
		out.writeUTF(WUXING[i] + "系攻击提升" + Math.max(1, grade / 10) * 5 + "%");
		out.writeByte(1);
		out.writeUTF(WUXING_SKILL[i] + "（" + (grade / 10 + 1) + "重）");
		out.writeUTF(WUXING[i] + "系攻击提升" + (grade / 10 + 1) * 5 + "%");
	}

	private static String accrete(State s) {
		int sum = 0;
		for (int i = 0; i < 5; i++) {
			sum += s.wxGrade[i];
		}
		return "五行相生：金生水，水生木，木生火，火生土，土生金。五行等级共" + sum + "级，全系攻击提升" + sum / 5 + "点。";
	}

	/** type 0: byte 0, short 五行石 needed; -1: cultivate (+50 experience). */
	private void wuxingXiuXing(State s, int type, int i, DataOutputStream out) throws IOException {
		int need = s.wxGrade[i] / 5 + 1;
		if (type == 0) {
			out.writeByte(0);
			out.writeShort(need);
			return;
		}
		out.writeByte(-1);
		if (s.wxStones < need) {
			out.writeUTF("五行石不足" + need + "个，无法修行");
			out.writeByte(0);
			return;
		}
		s.wxStones -= need;
		s.wxExp[i] += 50;
		String result = WUXING[i] + "修行成功，经验+50";
		if (s.wxExp[i] >= wxCap(s.wxGrade[i])) {
			s.wxExp[i] -= wxCap(s.wxGrade[i]);
			s.wxGrade[i]++;
			result += "，五行等级提升";
		}
		out.writeUTF(result);
		out.writeByte(1);
		out.writeByte(1);
		out.writeByte(i);
		wuxingRecord(s, i, out);
		out.writeUTF(accrete(s));
	}

	// ---- VIP ----

	private static void vipGoods(GameServerStub.Role r, DataOutputStream out) throws IOException {
		int lv = Math.max(0, (int) r.vipLevel);
		out.writeInt(8);
		out.writeInt(100 + lv);
		out.writeUTF("VIP礼包（V" + (lv + 1) + "）");
		out.writeUTF("VIP" + (lv + 1) + "级专属礼包\n打开后获得：\n铜钱×" + (lv + 1) * 2000 + "\n回春丹×" + (lv + 1) * 5);
	}

	/** flag 0: the alert (1 asks to confirm); 1: activate level; 2: claim the gift. */
	private void vipActivation(GameServerStub.Role r, State s, int flag, int level, DataOutputStream out)
			throws IOException {
		out.writeByte(flag);
		boolean enough = s.vipPoint >= VIP_COST[level];
		if (flag == 0) {
			out.writeByte(enough ? 1 : 0);
			out.writeUTF(enough ? "激活V" + (level + 1) + "需要消耗" + VIP_COST[level] + "VIP积分，是否激活？"
					: "VIP积分不足，激活V" + (level + 1) + "需要" + VIP_COST[level] + "VIP积分");
		} else if (flag == 1) {
			out.writeByte(enough ? 1 : 0);
			if (enough) {
				s.vipPoint -= VIP_COST[level];
				r.vipLevel = (byte) level;
				r.vipExpire = 30 * 24 * 3600;
				s.vipReward = true;
				out.writeByte(level);
				out.writeByte(1);
				out.writeInt(r.vipExpire);
				out.writeInt(s.vipPoint);
				out.writeInt(s.vipTotal);
				out.writeByte(1);
				vipGoods(r, out);
			}
			out.writeUTF(enough ? "成功激活V" + (level + 1) + "，有效期30天" : "VIP积分不足");
		} else {
			out.writeByte(s.vipReward ? 1 : 0);
			if (s.vipReward) {
				s.vipReward = false;
				r.put(1, 100 + r.vipLevel, "VIP礼包（V" + (r.vipLevel + 1) + "）", 8, 3, 1);
				out.writeByte(0);
				vipGoods(r, out);
			}
		}
	}

	// ---- 法宝, 乾坤法器 ----

	private void fabaoPack(GameServerStub.Role r, DataOutputStream out) throws IOException {
		State s = state(r);
		out.writeInt(r.id);
		int n = r.grade >= 20 ? s.fabaoName.length : 0;
		out.writeByte(n);
		for (int i = 0; i < n; i++) {
			int grade = s.fabaoGrade[i];
			out.writeInt(i + 1);
			out.writeUTF(s.fabaoName[i]);
			out.writeShort(i + 1);
			out.writeByte(i == 0 ? 2 : 1);
			out.writeShort(grade);
			out.writeByte(i == 0 ? 3 : 0);
			out.writeInt(grade * 30);
			out.writeInt(grade * 100);
			out.writeByte(i);
			out.writeInt(grade * 25);
			out.writeByte(grade / 5);
			out.writeByte(i);
			out.writeByte(5);
			out.writeByte(i == 0 ? 1 : 0);
			int k = 0;
			for (int h = 0; h < 5; h++) {
				k += s.holeSkill[i][h] != 0 ? 1 : 0;
			}
			out.writeByte(k);
			for (int h = 0; h < 5; h++) {
				if (s.holeSkill[i][h] != 0) {
					out.writeUTF(FAQI_SKILLS[s.holeSkill[i][h] - 1] + " " + s.holeLevel[i][h] + "阶");
					out.writeByte(s.holeSkill[i][h] % 6);
					out.writeShort(s.holeSkill[i][h]);
					out.writeByte(s.holeLevel[i][h]);
					out.writeShort(s.holeSkill[i][h]);
				}
			}
		}
	}

	/** 595 view: isOpen 1, five holes, bead and pot costs of a recast. */
	private void faqiView(State s, int f, DataOutputStream out) throws IOException {
		out.writeByte(1);
		int open = 0, locked = 0;
		for (int h = 0; h < 5; h++) {
			boolean isOpen = s.fabaoGrade[f] >= HOLE_GRADE[h];
			out.writeByte(isOpen ? 1 : 0);
			if (isOpen) {
				open++;
				int id = s.holeSkill[f][h];
				out.writeInt(id);
				if (id != 0) {
					int lv = s.holeLevel[f][h];
					locked += s.holeLocked[f][h];
					out.writeShort(id);
					out.writeUTF(FAQI_SKILLS[id - 1]);
					out.writeByte(lv);
					out.writeByte(lv);
					out.writeUTF(FAQI_SKILLS[id - 1] + "：攻击时" + lv * 3 + "%几率触发");
					out.writeByte(s.holeLocked[f][h]);
					out.writeByte(lv >= 4 ? 2 : 1);
				}
			}
		}
		out.writeByte(open);
		out.writeByte(locked);
	}

	private static void faqiMsg(int confirm, String msg, DataOutputStream out) throws IOException {
		out.writeByte(0);
		out.writeByte(confirm);
		out.writeUTF(msg);
	}

	/**
	 * 595 byte action (0 view, 1 recast, 2 advance, 3 lock/unlock), byte fabao, byte hole, byte
	 * confirmed. A done action answers the view, then its message (a second 595).
	 */
	private void faqi(State s, int action, int f, int hole, int confirmed, DataOutputStream out) throws IOException {
		if (f < 0 || f >= s.fabaoName.length) {
			faqiMsg(0, "法宝不存在", out);
			return;
		}
		String done;
		if (action == 0) {
			faqiView(s, f, out);
			return;
		} else if (action == 1) {
			int open = 0, locked = 0;
			for (int h = 0; h < 5; h++) {
				open += s.fabaoGrade[f] >= HOLE_GRADE[h] ? 1 : 0;
				locked += s.holeLocked[f][h];
			}
			if (s.beads < open || s.pots < locked) {
				faqiMsg(0, s.beads < open ? "'混元珠'不足，无法进行法器重铸" : "'心锁壶'不足，无法进行法器重铸", out);
				return;
			}
			s.beads -= open;
			s.pots -= locked;
			for (int h = 0; h < open; h++) {
				if (s.holeLocked[f][h] == 0) {
					s.holeSkill[f][h] = (s.recasts + h) % FAQI_SKILLS.length + 1;
					s.holeLevel[f][h] = 1;
				}
			}
			s.recasts++;
			done = "法器重铸成功";
		} else if (s.holeSkill[f][hole] == 0) {
			faqiMsg(0, "技能不存在", out);
			return;
		} else if (action == 2) {
			int lv = s.holeLevel[f][hole];
			if (s.fayuandan < lv) {
				faqiMsg(0, "'法源丹'不足" + lv + "个，无法进阶", out);
				return;
			}
			if (lv >= 3 && confirmed == 0) {
				faqiMsg(1, "该技能已达" + lv + "阶，再次进阶需消耗" + lv + "个'法源丹'，是否继续？", out);
				return;
			}
			s.fayuandan -= lv;
			s.holeLevel[f][hole]++;
			done = "法器进阶成功，" + FAQI_SKILLS[s.holeSkill[f][hole] - 1] + "达到" + (lv + 1) + "阶";
		} else {
			s.holeLocked[f][hole] ^= 1;
			done = s.holeLocked[f][hole] == 1 ? "技能已锁定" : "技能已解锁";
		}
		faqiView(s, f, out);
		out.writeShort(595);
		faqiMsg(0, done, out);
	}

	// ---- 封神, 便捷组队 ----

	/** 618: per country {byte country, str title, byte n, n str}: the roles of that country (id % 3) by level. */
	private void fengShen(DataOutputStream out) throws IOException {
		for (int c = 0; c < 3; c++) {
			java.util.Vector names = new java.util.Vector();
			for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
				GameServerStub.Role r = ((GameServerStub.Account) e.nextElement()).role;
				if (r != null && r.id % 3 == c) {
					names.addElement(r.name + "  " + r.grade + "级");
				}
			}
			out.writeByte(c);
			out.writeUTF(COUNTRIES[c] + "挑战者（" + names.size() + "人）");
			out.writeByte(names.size());
			for (int i = 0; i < names.size(); i++) {
				out.writeUTF((i + 1) + ". " + names.elementAt(i));
			}
		}
	}

	/** 610: the maps with their level and queue, then the row the role waits in; none under level 10. */
	private void teamList(GameServerStub.Role r, State s, DataOutputStream out) throws IOException {
		if (r.grade < 10) {
			out.writeByte(0);
			out.writeUTF("等级达到10级才能使用便捷组队");
			return;
		}
		out.writeByte(TEAM_MAP.length);
		for (int i = 0; i < TEAM_MAP.length; i++) {
			int waiting = 0;
			for (Enumeration e = states.elements(); e.hasMoreElements();) {
				waiting += ((State) e.nextElement()).waitingRow == i ? 1 : 0;
			}
			out.writeInt(TEAM_MAP[i]);
			out.writeUTF(TEAM_MAP_NAME[i] + "（" + TEAM_MAP_GRADE[i] + "级） 排队" + waiting + "人");
		}
		out.writeByte(s.waitingRow);
	}
}
