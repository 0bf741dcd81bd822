/*
 * Stand-in for the game server's 灵纹 (SoulPattern, 661-669), 幽梦影 (DreamShadow, 629-639) and
 * 化神 (NewJob, 588-590, 599), for this project's runs and tests: per role in memory the soul items,
 * the soul bag, the souls of each worn piece, the seek state, the 三生石 stones (slots and bag),
 * draws, leaves and snow rewards, and the avatars. Each reply is worked out from the request and
 * that state in the layout the client's handler reads; where a real server would roll, a fixed
 * rule over the request and the state decides. A message that the server sends on its own after a
 * reply (the refreshed bag, the quick bar) follows the reply in the same frame: short type, body,
 * which the client reads as it reads frames, back to back.
 */
package com.evvevia.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

class SoulStand {

	private static final String[] SEEK_NAMES = { "鹰妖", "狼妖", "象妖", "牛妖", "虎妖" };

	private static final String[] COLOR_NAMES = { "白色", "绿色", "蓝色", "紫色", "橙色" };

	private static final String[] ATTRIBUTES = { "力量", "敏捷", "体质", "智力", "精神" };

	private static final String[] STONE_NAMES = { "忘川石", "彼岸石", "孟婆石", "奈何石", "轮回石", "望乡石", "青灯石",
			"黄泉石" };

	private static final String[] STONE_QUALITIES = { "凡阶", "灵阶", "仙阶", "魔阶", "神阶", "至尊" };

	/** Quality of the n-th butterfly draw of a role, in turn. */
	private static final int[] DRAW_QUALITIES = { 0, 1, 0, 2, 0, 1, 3, 0, 1, 4 };

	/** Leaves: the 至尊 stone types offered, and what each costs (quality, count). */
	private static final int[][] LEAVES = { { 36, 0, 2 }, { 37, 1, 2 }, { 38, 2, 3 }, { 39, 3, 3 } };

	/** Snow: kinds of 至尊 stones needed, object type (1 title, 0 object, else icon), name, catch id, stones given. */
	private static final Object[][] SNOW = { { 1, 1, "三生有幸", 501, 1 }, { 2, 0, "灵蝶", 1105, 2 },
			{ 3, 2, "至尊礼包", 30, 3 } };

	private static final int DRAW_PRICE = 1000, AVATAR_PRICE = 5000;

	/** A 三生石. */
	static class Stone {
		int type, quality, level = 1, exp;

		Stone(int type, int quality) {
			this.type = type;
			this.quality = quality;
		}

		int need() {
			return 50 * level * (quality + 1);
		}

		/** The experience it gives when devoured. */
		int own() {
			return 10 * (quality + 1) * level + exp;
		}

		void gain(int e) {
			exp += e;
			while (exp >= need()) {
				exp -= need();
				level++;
			}
		}
	}

	/** One role's state in the three modules. */
	static class State {
		/** Soul items: [0] 魂魄图, [q+1] 精魄 of quality q. */
		int[] souls = { 20, 6, 2, 0, 0, 0 };
		byte[] seekOpen = { 1, 0, 0, 0, 0 };
		int[] seeks = new int[5];
		boolean suitOff;
		/** Per equipment position: soul level, exp, and the quality and recast count of its 5 rows. */
		int[] soulLevel = new int[14], soulExp = new int[14];
		int[][] rowQuality = new int[14][5], recasts = new int[14][5];
		/** The recast waiting to be kept: position, row, quality; -1 none. */
		int[] pending = { -1, -1, -1 };
		Stone[] slots = new Stone[8];
		Vector bag = new Vector();
		int draws, freeDraws = 3, tenDraws;
		boolean[] claimed = new boolean[SNOW.length];
		/** Avatars: int[] {id, job}; the role itself is played while current is its id. */
		Vector avatars = new Vector();
		int current;

		State(GameServerStub.Role r) {
			slots[0] = new Stone(14, 3);
			slots[0].level = 2;
			int[][] bagStones = { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 5, 1 }, { 6, 1 }, { 10, 2 }, { 15, 3 }, { 40, 5 } };
			for (int i = 0; i < bagStones.length; i++) {
				bag.addElement(new Stone(bagStones[i][0], bagStones[i][1]));
			}
			current = r.id;
		}
	}

	private final Hashtable states = new Hashtable();

	private final GameServerStub stub;

	SoulStand(GameServerStub stub) {
		this.stub = stub;
	}

	private State state(GameServerStub.Role r) {
		State s = (State) states.get(r);
		if (s == null) {
			s = new State(r);
			states.put(r, s);
		}
		return s;
	}

	/** Answers type when it is one of the three modules'; false otherwise. */
	boolean answer(GameServerStub.Session session, short type, DataInputStream in, DataOutputStream out)
			throws IOException {
		if (session.role == null || !(type >= 588 && type <= 590 || type >= 629 && type <= 639 || type >= 661
				&& type <= 669)) {
			return false;
		}
		GameServerStub.Role r = session.role;
		State s = state(r);
		if (type >= 661) {
			answerSoul(r, s, type, in, out);
		} else if (type >= 629) {
			answerDream(r, s, type, in, out);
		} else {
			answerNewJob(r, s, type, in, out);
		}
		return true;
	}

	// ---------------------------------------------------------------- 灵纹

	private void answerSoul(GameServerStub.Role r, State s, short type, DataInputStream in, DataOutputStream out)
			throws IOException {
		switch (type) {
		case 661:
			out.writeByte(r.money >= DRAW_PRICE ? 1 : 0);
			out.writeByte(highestOpen(s));
			for (int q = 0; q < 5; q++) {
				out.writeByte(s.seekOpen[q]);
				out.writeUTF(seekText(s, q));
			}
			out.writeUTF("花费" + DRAW_PRICE + "金钱唤出紫妖");
			out.writeByte(5);
			for (int q = 0; q < 5; q++) {
				out.writeUTF(SEEK_NAMES[q]);
				out.writeUTF("寻得" + SEEK_NAMES[q] + "可得魂魄图和" + COLOR_NAMES[q] + "精魄；每寻两次" + SEEK_NAMES[q]
						+ (q < 4 ? "，" + SEEK_NAMES[q + 1] + "出现。" : "。"));
			}
			break;
		case 662:
			seek(r, s, in.readByte() == 1, in.readByte(), out);
			break;
		case 663:
			merge(s, in, out);
			out.writeShort(667);
			writeSoulBag(s, out);
			break;
		case 664:
			viewPiece(r, s, in.readInt(), in.readByte(), in, out);
			break;
		case 665:
			if (append(r, s, in.readByte(), in.readByte(), in.readByte(), out)) {
				out.writeShort(667);
				writeSoulBag(s, out);
			}
			break;
		case 666:
			recast(r, s, in.readByte(), in.readByte(), in.readByte(), in.readByte(), out);
			break;
		case 667:
			writeSoulBag(s, out);
			break;
		case 668:
			if (in.readByte() == 0) {
				int level = suitLevel(r, s);
				out.writeByte(0);
				out.writeByte(4);
				for (int l = 1; l <= 4; l++) {
					out.writeInt(level >= l ? 0x00FF00 : 0x808080);
					out.writeUTF("灵纹套装" + l + "级：全属性+" + 10 * l + (level >= l ? "（已激活）" : "（未激活）"));
				}
			} else {
				s.suitOff = !s.suitOff;
				out.writeByte(1);
				out.writeUTF(s.suitOff ? "套装效果已关闭" : "套装效果已开启");
			}
			out.writeByte(s.suitOff ? 1 : 0);
			break;
		default:
			if (convert(s, in, out)) {
				out.writeShort(667);
				writeSoulBag(s, out);
			}
			break;
		}
	}

	private static int highestOpen(State s) {
		int q = 0;
		for (int i = 0; i < 5; i++) {
			if (s.seekOpen[i] == 1) {
				q = i;
			}
		}
		return q;
	}

	private static String seekText(State s, int q) {
		return SEEK_NAMES[q] + (s.seekOpen[q] == 1 ? "已出现，寻妖瓶可寻" : "未出现") + "，已寻" + s.seeks[q] + "次";
	}

	/** A seek at quality q (summon: the purple one is called first, for money). */
	private void seek(GameServerStub.Role r, State s, boolean summon, int q, DataOutputStream out) throws IOException {
		if (summon) {
			if (r.money < DRAW_PRICE) {
				out.writeByte(1);
				out.writeByte(0);
				out.writeUTF("金钱不足，无法唤紫妖");
				return;
			}
			r.money -= DRAW_PRICE;
			q = 3;
			s.seekOpen[3] = 1;
		}
		if (q < 0 || q > 4 || s.seekOpen[q] == 0) {
			out.writeByte(1);
			out.writeByte(0);
			out.writeUTF("该妖尚未出现");
			return;
		}
		s.seeks[q]++;
		s.souls[0] += 2;
		s.souls[q + 1] += 1;
		if (q > 0) {
			s.seekOpen[q] = 0;
		}
		String found = "寻得" + SEEK_NAMES[q] + "：魂魄图x2，" + COLOR_NAMES[q] + "精魄x1";
		if (q < 4 && s.seeks[q] % 2 == 0) {
			s.seekOpen[q + 1] = 1;
			found += "，" + SEEK_NAMES[q + 1] + "出现了";
		}
		out.writeByte(0);
		out.writeByte(1);
		out.writeByte(r.money >= DRAW_PRICE ? 1 : 0);
		out.writeByte(2);
		writeSoulItem(0, 0, 0, 2, out);
		writeSoulItem(1, 1, q, 1, out);
		for (int i = 0; i < 5; i++) {
			out.writeByte(s.seekOpen[i]);
		}
		out.writeByte(highestOpen(s));
		out.writeUTF(found);
		for (int i = 0; i < 5; i++) {
			out.writeUTF(seekText(s, i));
		}
	}

	private static void writeSoulItem(int id, int type, int quality, int num, DataOutputStream out) throws IOException {
		out.writeByte(id);
		out.writeByte(type);
		out.writeByte(quality);
		out.writeInt(num);
		out.writeUTF(type == 0 ? "魂魄图" : COLOR_NAMES[quality] + "精魄");
	}

	/** The bag's kind of slot id: the kinds held, in order (0 魂魄图, q+1 精魄 q), one a slot. */
	private static int kindOf(State s, int id) {
		for (int k = 0; k < s.souls.length; k++) {
			if (s.souls[k] > 0 && id-- == 0) {
				return k;
			}
		}
		return -1;
	}

	private static void writeSoulBag(State s, DataOutputStream out) throws IOException {
		out.writeByte(24);
		int n = 0;
		for (int k = 0; k < s.souls.length; k++) {
			n += s.souls[k] > 0 ? 1 : 0;
		}
		out.writeByte(n);
		for (int k = 0, id = 0; k < s.souls.length; k++) {
			if (s.souls[k] > 0) {
				writeSoulItem(id++, k == 0 ? 0 : 1, k == 0 ? 0 : k - 1, s.souls[k], out);
			}
		}
	}

	/** Advance: n of quality q; 3 or more (or each 4 in one go) make one of q + 1, fewer one of q. */
	private void merge(State s, DataInputStream in, DataOutputStream out) throws IOException {
		int entries = in.readByte(), q = -1, count = 0;
		int[] take = new int[s.souls.length];
		for (int i = 0; i < entries; i++) {
			int k = kindOf(s, in.readByte());
			int quality = in.readByte();
			int n = in.readByte();
			if (k < 1 || k - 1 != quality || n < 0 || take[k] + n > s.souls[k] || q >= 0 && quality != q) {
				out.writeByte(-1);
				out.writeUTF("进阶的精魄不符");
				return;
			}
			take[k] += n;
			q = quality;
			count += n;
		}
		if (count == 0) {
			out.writeByte(-1);
			out.writeUTF("没有可进阶的精魄");
			return;
		}
		if (q == 4) {
			out.writeByte(-1);
			out.writeUTF("橙色精魄已是最高品质");
			return;
		}
		s.souls[q + 1] -= count;
		int made = count >= 4 ? count / 4 : 1, to = count >= 3 ? q + 1 : q;
		s.souls[to + 1] += made;
		out.writeByte(to);
		out.writeUTF((to > q ? "进阶成功，获得" : "进阶失败，获得") + COLOR_NAMES[to] + "精魄x" + made);
	}

	/** Convert (type 1 from the bag: id, count each): 5 魂魄图 make a 白色精魄, a 精魄 of q makes 2(q+1) 魂魄图. */
	private boolean convert(State s, DataInputStream in, DataOutputStream out) throws IOException {
		boolean change = in.readByte() == 1;
		if (change) {
			int n = in.readByte();
			int[] ids = new int[n], counts = new int[n];
			for (int i = 0; i < n; i++) {
				ids[i] = kindOf(s, in.readByte());
				counts[i] = in.readByte();
			}
			for (int i = 0; i < n; i++) {
				int k = ids[i], c = counts[i];
				if (k < 0 || c <= 0 || c > s.souls[k]) {
					continue;
				}
				if (k == 0) {
					c -= c % 5;
					s.souls[0] -= c;
					s.souls[1] += c / 5;
				} else {
					s.souls[k] -= c;
					s.souls[0] += c * 2 * k;
				}
			}
		}
		out.writeByte(0);
		out.writeByte(6);
		out.writeByte(5);
		out.writeByte(1);
		for (int q = 0; q < 5; q++) {
			out.writeByte(1);
			out.writeByte(2 * (q + 1));
		}
		return change;
	}

	/** The worn outfit of r at pos: {pos, name, icon, color}, or null. */
	private static Object[] worn(GameServerStub.Role r, int pos) {
		for (int i = 0; i < r.outfit.size(); i++) {
			Object[] o = (Object[]) r.outfit.elementAt(i);
			if (((Integer) o[0]).intValue() == pos) {
				return o;
			}
		}
		return null;
	}

	private int suitLevel(GameServerStub.Role r, State s) {
		int level = Integer.MAX_VALUE;
		for (int pos = 0; pos < 14; pos++) {
			if (worn(r, pos) != null) {
				level = Math.min(level, s.soulLevel[pos]);
			}
		}
		return level == Integer.MAX_VALUE ? 0 : level;
	}

	/** 664: the equipment (type 0) or one piece's souls (type 1, then its id) of the role modelid (-1: own). */
	private void viewPiece(GameServerStub.Role own, State ownState, int modelid, int type, DataInputStream in,
			DataOutputStream out) throws IOException {
		GameServerStub.Role r = modelid == -1 ? own : stub.roleOf(modelid);
		if (r == null) {
			out.writeByte(0);
			out.writeUTF("该玩家不存在");
			return;
		}
		State s = state(r);
		if (type == 0) {
			out.writeByte(1);
			out.writeByte(0);
			for (int pos = 0; pos < 14; pos++) {
				Object[] o = worn(r, pos);
				out.writeByte(o == null ? -1 : pos);
				out.writeUTF(o == null ? "" : (String) o[1]);
				out.writeByte(o == null ? 0 : ((Integer) o[3]).intValue());
				out.writeShort(o == null ? 0 : s.soulLevel[pos]);
				out.writeShort(o == null ? -1 : ((Integer) o[2]).intValue());
			}
			out.writeByte(suitLevel(r, s));
			out.writeInt(modelid == -1 ? 0 : modelid);
			return;
		}
		int pos = in.readByte();
		if (pos < 0 || pos > 13 || worn(r, pos) == null) {
			out.writeByte(0);
			out.writeUTF("该部位没有装备");
			return;
		}
		out.writeByte(1);
		out.writeByte(1);
		writePiece(r, s, pos, out);
	}

	/** The attribute block of the piece at pos: its fields, its 5 soul rows, the recast and append menus. */
	private void writePiece(GameServerStub.Role r, State s, int pos, DataOutputStream out) throws IOException {
		Object[] o = worn(r, pos);
		int level = s.soulLevel[pos];
		out.writeByte(pos);
		out.writeUTF((String) o[1]);
		out.writeByte(((Integer) o[3]).intValue());
		out.writeShort(level);
		out.writeShort(((Integer) o[2]).intValue());
		out.writeInt(s.soulExp[pos]);
		out.writeInt(100 * (level + 1));
		out.writeByte(5);
		for (int row = 0; row < 5; row++) {
			boolean open = row < level;
			out.writeByte(s.rowQuality[pos][row]);
			out.writeByte(open ? 1 : 0);
			out.writeUTF(ATTRIBUTES[row]);
			out.writeUTF(open ? "+" + value(s, pos, row, s.rowQuality[pos][row]) : "+0");
			out.writeUTF(open ? "附灵一次+" + (s.rowQuality[pos][row] + 1) : "附灵" + (row + 1) + "级开启");
		}
		out.writeUTF("附灵：消耗魂魄图或精魄，经验满" + 100 * (level + 1) + "升级");
		out.writeUTF("重铸：改变一条属性的品质，可选择保留或不保留");
		out.writeByte(5);
		for (int q = 0; q < 5; q++) {
			out.writeUTF(COLOR_NAMES[q] + "品质重铸");
			out.writeByte(1);
		}
		out.writeByte(2);
		out.writeUTF("魂魄图附灵（经验+30）");
		out.writeUTF("精魄附灵（经验+60）");
	}

	private static int value(State s, int pos, int row, int quality) {
		return 10 * (quality + 1) + 2 * s.soulLevel[pos] + s.recasts[pos][row] % 3;
	}

	/** 665: append at pos with a 魂魄图 (command 0) or the lowest 精魄 (1). */
	private boolean append(GameServerStub.Role r, State s, int pos, int type, int command, DataOutputStream out)
			throws IOException {
		int kind = -1;
		if (command == 0 && s.souls[0] > 0) {
			kind = 0;
		}
		for (int k = 1; command == 1 && kind < 0 && k < s.souls.length; k++) {
			kind = s.souls[k] > 0 ? k : -1;
		}
		if (pos < 0 || pos > 13 || worn(r, pos) == null || kind < 0) {
			out.writeByte(0);
			out.writeUTF(kind < 0 ? (command == 0 ? "魂魄图不足" : "精魄不足") : "该部位没有装备");
			return false;
		}
		s.souls[kind]--;
		s.soulExp[pos] += kind == 0 ? 30 : 60;
		while (s.soulExp[pos] >= 100 * (s.soulLevel[pos] + 1) && s.soulLevel[pos] < 5) {
			s.soulExp[pos] -= 100 * (s.soulLevel[pos] + 1);
			s.soulLevel[pos]++;
		}
		out.writeByte(1);
		writePiece(r, s, pos, out);
		out.writeByte(suitLevel(r, s));
		return true;
	}

	/** 666: type 0 shows row's recast to quality (remembered), type 1 keeps the one shown. */
	private void recast(GameServerStub.Role r, State s, int pos, int type, int quality, int row, DataOutputStream out)
			throws IOException {
		if (pos < 0 || pos > 13 || worn(r, pos) == null || row < 0 || row > 4) {
			return;
		}
		if (type == 0 && row < s.soulLevel[pos] && quality >= 0 && quality < 5) {
			int cur = s.rowQuality[pos][row];
			String now = ATTRIBUTES[row] + "+" + value(s, pos, row, cur);
			s.recasts[pos][row]++;
			s.pending = new int[] { pos, row, quality };
			out.writeByte(0);
			out.writeUTF(now);
			out.writeByte(cur);
			out.writeUTF(ATTRIBUTES[row] + "+" + value(s, pos, row, quality));
			out.writeByte(quality);
			out.writeUTF("第" + s.recasts[pos][row] + "次重铸" + ATTRIBUTES[row]);
			return;
		}
		if (type == 1 && s.pending[0] == pos && s.pending[1] == row) {
			s.rowQuality[pos][row] = s.pending[2];
		}
		s.pending = new int[] { -1, -1, -1 };
		out.writeByte(1);
		writePiece(r, s, pos, out);
	}

	// ---------------------------------------------------------------- 幽梦影

	private void answerDream(GameServerStub.Role r, State s, short type, DataInputStream in, DataOutputStream out) throws IOException {
		switch (type) {
		case 629:
			writeDrawState(s, out);
			break;
		case 630:
			in.readByte();
			draw(r, s, in.readByte() == 1 ? 10 : 1, out);
			break;
		case 631:
			devour(s, in, out);
			pushBag(s, out);
			break;
		case 632: {
			int q = in.readByte(), i = in.readByte(), slot = in.readByte();
			Stone stone = bagStone(s, q, i);
			if (stone == null || slot < 0 || slot > 7) {
				out.writeUTF("没有这块三生石");
			} else {
				s.bag.removeElement(stone);
				if (s.slots[slot] != null) {
					s.bag.addElement(s.slots[slot]);
				}
				s.slots[slot] = stone;
				out.writeUTF("镶嵌成功：" + name(stone));
			}
			pushBag(s, out);
			break;
		}
		case 633:
			writeLeaves(out);
			break;
		case 634: {
			in.readByte();
			int i = in.readByte();
			Vector paid = new Vector();
			for (int k = 0; k < s.bag.size() && i >= 0 && i < LEAVES.length && paid.size() < LEAVES[i][2]; k++) {
				if (((Stone) s.bag.elementAt(k)).quality == LEAVES[i][1]) {
					paid.addElement(s.bag.elementAt(k));
				}
			}
			if (i < 0 || i >= LEAVES.length || paid.size() < LEAVES[i][2]) {
				out.writeByte(0);
				out.writeUTF("三生石不足，无法兑换");
				break;
			}
			for (int k = 0; k < paid.size(); k++) {
				s.bag.removeElement(paid.elementAt(k));
			}
			s.bag.addElement(new Stone(LEAVES[i][0], 5));
			out.writeByte(1);
			out.writeShort(633);
			writeLeaves(out);
			break;
		}
		case 635: {
			int key = in.readInt();
			writeStones(key == -1 ? s : state(key), key == -1, out);
			break;
		}
		case 636:
			detail(s, in, out);
			break;
		case 637:
			writeSnow(s, out);
			break;
		case 638: {
			int i = in.readByte();
			if (i >= 0 && i < SNOW.length && canGet(s, i) == 2) {
				s.claimed[i] = true;
				int n = ((Integer) SNOW[i][4]).intValue();
				for (int k = 0; k < n; k++) {
					s.bag.addElement(new Stone(36 + k, 5));
				}
				out.writeUTF("领取成功：" + SNOW[i][2] + "，至尊三生石x" + n);
			} else {
				out.writeUTF(i >= 0 && i < SNOW.length && s.claimed[i] ? "已经领取过了" : "至尊三生石种类不足，无法领取");
			}
			out.writeShort(637);
			writeSnow(s, out);
			break;
		}
		default: {
			int slot = in.readByte();
			if (slot >= 0 && slot < 8 && s.slots[slot] != null) {
				s.bag.addElement(s.slots[slot]);
				out.writeUTF("已卸下" + name(s.slots[slot]));
				s.slots[slot] = null;
			} else {
				out.writeUTF("该位置没有三生石");
			}
			pushBag(s, out);
			break;
		}
		}
	}

	/** The own state of the role with that id (-1: the asking one's is given by the caller). */
	private State state(int id) {
		GameServerStub.Role r = stub.roleOf(id);
		return r == null ? null : state(r);
	}

	private static String name(Stone stone) {
		return STONE_NAMES[stone.type % STONE_NAMES.length];
	}

	private void writeDrawState(State s, DataOutputStream out) throws IOException {
		out.writeByte(s.freeDraws);
		out.writeLong(0);
		out.writeInt(s.tenDraws);
		out.writeUTF("免费次数用完后，每次化蝶" + DRAW_PRICE + "金钱");
		out.writeUTF("十次化蝶" + DRAW_PRICE * 9 + "金钱，第十次十连必得神阶三生石");
	}

	/** n draws: the n-th draw of the role has quality DRAW_QUALITIES[n % 10], its type from n. */
	private void draw(GameServerStub.Role r, State s, int n, DataOutputStream out) throws IOException {
		int price = n == 10 ? DRAW_PRICE * 9 : s.freeDraws > 0 ? 0 : DRAW_PRICE;
		if (r.money < price) {
			out.writeByte(0);
			out.writeUTF("金钱不足，无法化蝶");
			return;
		}
		r.money -= price;
		if (n == 1 && s.freeDraws > 0) {
			s.freeDraws--;
		}
		out.writeByte(1);
		out.writeByte(n);
		for (int i = 0; i < n; i++) {
			int q = DRAW_QUALITIES[s.draws % DRAW_QUALITIES.length];
			if (n == 10 && i == 9 && s.tenDraws == 9) {
				q = 4;
			}
			Stone stone = new Stone((s.draws * 7) % 36, q);
			s.draws++;
			s.bag.addElement(stone);
			writeStone(stone, false, out);
		}
		if (n == 10) {
			s.tenDraws++;
		}
		writeDrawState(s, out);
	}

	/** name, type, quality, level, exp, need, byte/boolean, own. */
	private static void writeStone(Stone stone, boolean yuan, DataOutputStream out) throws IOException {
		out.writeUTF(name(stone));
		out.writeByte(stone.type);
		out.writeByte(stone.quality);
		out.writeInt(stone.level);
		out.writeInt(stone.exp);
		out.writeInt(stone.need());
		out.writeBoolean(yuan);
		out.writeInt(stone.own());
	}

	/** Whether the slot's stone (魔阶 and up) has its partner (type ^ 1) inlaid too. */
	private static boolean yuan(State s, int slot) {
		for (int i = 0; s.slots[slot] != null && s.slots[slot].quality > 2 && i < 8; i++) {
			if (s.slots[i] != null && s.slots[i].type == (s.slots[slot].type ^ 1)) {
				return true;
			}
		}
		return false;
	}

	private static Stone bagStone(State s, int quality, int index) {
		for (int k = 0; k < s.bag.size(); k++) {
			Stone stone = (Stone) s.bag.elementAt(k);
			if (stone.quality == quality && index-- == 0) {
				return stone;
			}
		}
		return null;
	}

	private void pushBag(State s, DataOutputStream out) throws IOException {
		out.writeShort(635);
		writeStones(s, true, out);
	}

	/**
	 * 635: the 8 slots, then for the own role (bag) the bag by quality (all six, empty ones too);
	 * another player's view reads the slots alone.
	 */
	private void writeStones(State s, boolean bag, DataOutputStream out) throws IOException {
		if (s == null) {
			out.writeByte(0);
			out.writeUTF("该玩家不存在");
			return;
		}
		out.writeByte(1);
		out.writeByte(8);
		for (int i = 0; i < 8; i++) {
			out.writeByte(s.slots[i] == null ? 0 : 1);
			if (s.slots[i] != null) {
				writeStone(s.slots[i], yuan(s, i), out);
			}
		}
		if (!bag) {
			return;
		}
		out.writeByte(6);
		for (int q = 0; q < 6; q++) {
			Vector of = new Vector();
			for (int k = 0; k < s.bag.size(); k++) {
				if (((Stone) s.bag.elementAt(k)).quality == q) {
					of.addElement(s.bag.elementAt(k));
				}
			}
			out.writeByte(q);
			out.writeByte(of.size());
			for (int k = 0; k < of.size(); k++) {
				writeStone((Stone) of.elementAt(k), false, out);
			}
		}
	}

	/**
	 * 631: byte 0 devours the listed bag stones (tab, int n, n indexes), 1 all bag stones of lower
	 * quality, into the target (equipped 1: quality, slot; bag 0: tab, index).
	 */
	private void devour(State s, DataInputStream in, DataOutputStream out) throws IOException {
		boolean lower = in.readByte() == 1, equipped = in.readByte() == 1;
		int q = in.readByte(), i = in.readByte();
		Stone target = equipped ? i >= 0 && i < 8 ? s.slots[i] : null : bagStone(s, q, i);
		Vector eaten = new Vector();
		if (lower) {
			for (int k = 0; target != null && k < s.bag.size(); k++) {
				if (((Stone) s.bag.elementAt(k)).quality < target.quality) {
					eaten.addElement(s.bag.elementAt(k));
				}
			}
		} else {
			int tab = in.readByte(), n = in.readInt();
			for (int k = 0; k < n; k++) {
				Stone victim = bagStone(s, tab, in.readByte());
				if (target != null && victim != null && victim != target && victim.quality <= target.quality) {
					eaten.addElement(victim);
				}
			}
		}
		for (int k = 0; k < eaten.size(); k++) {
			target.gain(((Stone) eaten.elementAt(k)).own());
			s.bag.removeElement(eaten.elementAt(k));
		}
		out.writeByte(equipped && target != null ? 1 : 0);
		if (equipped && target != null) {
			out.writeByte(i);
			writeStone(target, yuan(s, i), out);
		}
	}

	/** 636: int view key (-1 own), then 1 + slot, or 0 + tab + index. */
	private void detail(State own, DataInputStream in, DataOutputStream out) throws IOException {
		int key = in.readInt();
		State s = key == -1 ? own : state(key);
		boolean equipped = in.readByte() == 1;
		Stone stone = equipped ? s.slots[in.readByte() & 7] : bagStone(s, in.readByte(), in.readByte());
		if (stone == null) {
			stone = new Stone(0, 0);
		}
		writeStone(stone, false, out);
		writeStoneAttributes(stone.quality, stone.level, out);
		writeStoneAttributes(stone.quality, stone.level + 1, out);
		if (stone.quality > 2) {
			out.writeUTF(STONE_NAMES[(stone.type ^ 1) % STONE_NAMES.length]);
		}
	}

	private static void writeStoneAttributes(int quality, int level, DataOutputStream out) throws IOException {
		out.writeByte(2);
		out.writeUTF("生命+" + 20 * (quality + 1) * level);
		out.writeUTF("攻击+" + 5 * (quality + 1) * level);
	}

	private static void writeLeaves(DataOutputStream out) throws IOException {
		out.writeByte(LEAVES.length);
		for (int i = 0; i < LEAVES.length; i++) {
			Stone stone = new Stone(LEAVES[i][0], 5);
			out.writeUTF(name(stone));
			out.writeByte(stone.type);
			out.writeByte(5);
			out.writeInt(1);
			out.writeInt(0);
			out.writeInt(stone.need());
			out.writeByte(0);
			out.writeInt(stone.own());
			out.writeByte(LEAVES[i][1]);
			out.writeByte(LEAVES[i][2]);
			writeStoneAttributes(5, 1, out);
			writeStoneAttributes(5, 2, out);
		}
	}

	/** 2 can be claimed, 1 claimed, 0 not yet: kinds of 至尊 stones held against those needed. */
	private static int canGet(State s, int i) {
		if (s.claimed[i]) {
			return 1;
		}
		Vector kinds = new Vector();
		Vector all = new Vector();
		for (int k = 0; k < s.bag.size(); k++) {
			all.addElement(s.bag.elementAt(k));
		}
		for (int k = 0; k < 8; k++) {
			if (s.slots[k] != null) {
				all.addElement(s.slots[k]);
			}
		}
		for (int k = 0; k < all.size(); k++) {
			Stone stone = (Stone) all.elementAt(k);
			if (stone.quality == 5 && !kinds.contains(Integer.valueOf(stone.type))) {
				kinds.addElement(Integer.valueOf(stone.type));
			}
		}
		return kinds.size() >= ((Integer) SNOW[i][0]).intValue() ? 2 : 0;
	}

	private static void writeSnow(State s, DataOutputStream out) throws IOException {
		out.writeByte(SNOW.length);
		for (int i = 0; i < SNOW.length; i++) {
			out.writeByte(((Integer) SNOW[i][0]).intValue());
			out.writeByte(((Integer) SNOW[i][1]).intValue());
			out.writeUTF((String) SNOW[i][2]);
			out.writeShort(((Integer) SNOW[i][3]).intValue());
			out.writeShort(((Integer) SNOW[i][4]).intValue());
			out.writeByte(canGet(s, i));
		}
	}

	// ---------------------------------------------------------------- 化神

	private void answerNewJob(GameServerStub.Role r, State s, short type, DataInputStream in, DataOutputStream out)
			throws IOException {
		if (type == 588) {
			out.writeByte(in.readByte());
			out.writeInt(s.current);
			out.writeByte(s.avatars.isEmpty() ? 0 : s.avatars.size() + 1);
			for (int i = s.avatars.isEmpty() ? 1 : 0; i <= s.avatars.size(); i++) {
				int id = i == 0 ? r.id : ((int[]) s.avatars.elementAt(i - 1))[0];
				int job = i == 0 ? r.job : ((int[]) s.avatars.elementAt(i - 1))[1];
				out.writeInt(id);
				out.writeUTF(avatarName(r, i == 0 ? -1 : job));
				out.writeByte(job);
				out.writeShort(job + 2);
				out.writeByte(0);
				out.writeInt(-1);
			}
		} else if (type == 589) {
			in.readByte();
			int job = in.readByte();
			for (int i = 0; i < s.avatars.size(); i++) {
				if (((int[]) s.avatars.elementAt(i))[1] == job) {
					out.writeByte(0);
					out.writeUTF("已经化神为" + avatarName(r, job) + "，不能再次化神");
					return;
				}
			}
			if (job != 0 && job != 2 || r.money < AVATAR_PRICE) {
				out.writeByte(0);
				out.writeUTF(job != 0 && job != 2 ? "没有这种化神" : "化神需要" + AVATAR_PRICE + "金钱");
				return;
			}
			r.money -= AVATAR_PRICE;
			s.avatars.addElement(new int[] { r.id * 10 + s.avatars.size() + 1, job });
			out.writeByte(1);
			out.writeByte(1);
			out.writeUTF("化神成功，获得分身：" + avatarName(r, job));
		} else {
			int id = in.readInt();
			if (id == r.id || jobOf(s, id) >= 0) {
				s.current = id;
			}
			boolean asBody = s.current == r.id;
			int job = asBody ? r.job : jobOf(s, s.current);
			out.writeByte(job);
			out.writeShort(job + 2);
			out.writeUTF(avatarName(r, asBody ? -1 : job));
			out.writeInt(r.maxHp());
			out.writeInt(r.maxMp());
			out.writeInt(r.maxHp() + (asBody ? 0 : 200));
			out.writeInt(r.maxMp() + (asBody ? 0 : 100));
			for (int pos = 0; pos < 14; pos++) {
				Object[] o = asBody ? worn(r, pos) : null;
				out.writeByte(o != null || pos == 13 ? 1 : 0);
				if (o != null && pos != 13) {
					out.writeByte(pos);
					out.writeInt(pos);
					out.writeUTF((String) o[1]);
					out.writeShort(((Integer) o[2]).intValue());
					out.writeByte(((Integer) o[3]).intValue());
					out.writeShort(1);
					if (pos == 4) {
						out.writeByte(0);
					}
					out.writeByte(0);
				}
			}
			out.writeByte(0);
			out.writeByte(0);
			out.writeInt(-1);
			out.writeUTF(asBody ? "本体发型" : "化神发型");
			out.writeByte(r.bag[0].size());
			for (int i = 0; i < r.bag[0].size(); i++) {
				out.writeByte(i);
				out.writeByte(asBody ? 3 : 2);
			}
			out.writeByte(r.bag[1].size());
			for (int i = 0; i < r.bag[1].size(); i++) {
				out.writeByte(i);
				out.writeByte(3);
			}
			out.writeShort(asBody ? 0 : 10);
			// The quick bar of the one now played: the body's goods and skill, the avatar's skill.
			out.writeShort(599);
			out.writeByte(asBody ? 2 : 1);
			out.writeByte(0);
			out.writeByte(asBody ? 0 : 1);
			out.writeShort(asBody ? 6 : 200 + job);
			if (!asBody) {
				out.writeShort(8);
			}
			if (asBody) {
				out.writeByte(1);
				out.writeByte(1);
				out.writeShort(100 + r.job);
				out.writeShort(8);
			}
		}
	}

	/** The job of the avatar id; -1 for none. */
	private static int jobOf(State s, int id) {
		for (int i = 0; i < s.avatars.size(); i++) {
			if (((int[]) s.avatars.elementAt(i))[0] == id) {
				return ((int[]) s.avatars.elementAt(i))[1];
			}
		}
		return -1;
	}

	private static String avatarName(GameServerStub.Role r, int job) {
		return job < 0 ? r.name : r.name + (job == 0 ? "·武神" : "·圣仙");
	}
}
