/*
 * Stand-in for the game server's fairy house (仙府), part of GameServerStub: each role's fairy
 * house is kept in memory (temples and their levels, fairies, energy, 仙气, 天灵石, 仙灵币,
 * 金元宝, elements, 免战, patrol, collection activities, fairy pulses, the players who plundered
 * it, the 仙店's goods) and requests 643-658 and GameWorld.GOODS_PAY are answered from it in the
 * layouts com.evvevia.FairyHouse and GameWorld read. Where a real server would roll, a rule
 * decides: a fight is won by the larger power, a plunder try succeeds when
 * (tries so far * 37 + target id) % 100 is below the target's probability, and a draw gives the
 * fairy of the role's draw count. After a draw or a merge the fairy list (647) follows in the
 * same frame, as a second message.
 */
package com.evvevia.server;

import com.evvevia.GameWorld;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each request in range gets its role's House from one static table shared by every server
 * instance, creating it on first use. A request with no role is claimed but gets no reply. `tick`
 * then moves any patrol or collection whose time has passed from running (1) to finished (2), so
 * each handler sees current states, and `answer` dispatches on the type. `GOODS_PAY` falls to the
 * default branch. Energy is spent in steps of 10, and a short supply can be refilled for 10 金元宝.
 * Most paid or lossy actions answer twice: a question when the action or confirm byte is 0, and
 * the change only on a later request.
 */
class FairyHouseStand {

	static final String[] TEMPLES = { "仙灵殿", "真仙殿", "夺宝阁", "巡天殿", "天命殿" };

	static final String[] NAMES = { "赤松子", "广成子", "云中君", "何仙姑", "吕洞宾", "张果老", "蓝采和", "韩湘子", "曹国舅",
			"铁拐李" };

	static final String[] TALENTS = { "天罡诀", "地煞诀", "人和诀" };

	/** The collection activities of 天命殿; 3 is 仙脉大盗. */
	static final String[] ACTIVITIES = { "采集灵草", "寻访仙矿", "探索秘境", "仙脉大盗" };

	static final String[] PATROLS = { "巡守10秒", "巡守30秒", "巡守60秒" };

	static final String[] ELEMENTS = { "拂尘", "帽子", "仙袍" };

	/** The 仙店's catalogue: {id, name, icon, quality, count, price in 仙灵币}. */
	static final Object[][] GOODS = { { 101, "回春丹", 6, 0, 5, 20 }, { 102, "天灵石", 7, 3, 1, 60 }, { 103, "仙灵露", 8, 1, 2, 30 },
			{ 104, "聚气丹", 9, 2, 1, 45 }, { 105, "玄铁", 10, 1, 3, 25 }, { 106, "紫金葫芦", 11, 4, 1, 90 } };

	static final int STORE_ID = 1;

	static final int ENERGY_MAX = 100;

	/** A fairy: quality 0..5, attribute 0..2. */
	static class Fairy {
		int id, exp, station = -1;
		byte quality, level = 1, attribute;
		String name;

		int power() {
			return 100 * (quality + 1) + 20 * level * (quality + 1);
		}

		int expNext() {
			return 100 * level;
		}
	}

	/** One role's fairy house. */
	static class House {
		int xianlingbi = 500, energy = ENERGY_MAX, gas = 1000, stone = 10, yuanbao = 100;
		byte[] level = { 1, 1, 1, 1, 0 };
		Vector fairies = new Vector();
		int nextFairyId = 1, draws, freeDraws = 3;
		long freeAt;
		int[][] elements = new int[6][3];
		long noPlunderUntil;
		int plunderTries;
		/** Who plundered this house: {id, name, power, probability, quality, element, time, done}. */
		Vector enemies = new Vector();
		int patrolState, patrolOption, patrolReward, patrolFailPower;
		long patrolEnd;
		Vector patrolRecords = new Vector();
		int[] activityState = new int[3];
		long[] activityEnd = new long[3];
		Vector[] activityRecords = { new Vector(), new Vector(), new Vector() };
		/** Occupants of the pulses of each tier (人, 地, 天); "" for none. */
		String[][] pulses = { { "", "天音弟子", "", "", "", "" }, { "", "", "天音弟子", "" }, { "", "" } };
		int myTier = -1, myPulse = -1;
		long pulseSince;
		int storeRefresh;

		House() {
			enemies.addElement(new Object[] { Integer.valueOf(9001), "夺宝狂人", Integer.valueOf(300), Integer.valueOf(60),
					Integer.valueOf(1), Integer.valueOf(2), Long.valueOf(1700000000000L), Boolean.FALSE });
			enemies.addElement(new Object[] { Integer.valueOf(9002), "天音弟子", Integer.valueOf(900), Integer.valueOf(30),
					Integer.valueOf(0), Integer.valueOf(0), Long.valueOf(1700003600000L), Boolean.FALSE });
			newFairy(0);
			newFairy(1);
			newFairy(2);
			elements[0][0] = 1;
			elements[0][1] = 1;
			elements[0][2] = 1;
		}

		Fairy newFairy(int quality) {
			Fairy f = new Fairy();
			f.id = nextFairyId++;
			f.quality = (byte) quality;
			f.attribute = (byte) (f.id % 3);
			f.name = NAMES[(f.id - 1) % NAMES.length];
			fairies.addElement(f);
			return f;
		}

		Fairy fairy(int id) {
			for (int i = 0; i < fairies.size(); i++) {
				if (((Fairy) fairies.elementAt(i)).id == id) {
					return (Fairy) fairies.elementAt(i);
				}
			}
			return null;
		}

		Fairy stationed(int temple) {
			for (int i = 0; i < fairies.size(); i++) {
				if (((Fairy) fairies.elementAt(i)).station == temple) {
					return (Fairy) fairies.elementAt(i);
				}
			}
			return null;
		}
	}

	private static final Hashtable houses = new Hashtable();

	static House house(GameServerStub.Role role) {
		House h = (House) houses.get(role);
		if (h == null) {
			h = new House();
			houses.put(role, h);
		}
		return h;
	}

	/** Answers type if it is the fairy house's or the store's; false for any other type. */
	static boolean answer(GameServerStub.Session session, short type, DataInputStream in, DataOutputStream out)
			throws IOException {
		if ((type < 643 || type > 658) && type != GameWorld.GOODS_PAY) {
			return false;
		}
		if (session.role == null) {
			return true;
		}
		House h = house(session.role);
		long now = System.currentTimeMillis();
		tick(h, now);
		switch (type) {
		case 643:
			writeMain(h, out);
			break;
		case 644:
			enterTemple(h, session.role, in.readByte(), out);
			break;
		case 645:
			templeAction(h, in.readByte(), in.readByte(), in.readByte(), out);
			break;
		case 646:
			draw(h, in.readByte(), in.readByte(), now, out);
			break;
		case 647:
			writeFairies(h, out);
			break;
		case 648:
			merge(h, in, out);
			break;
		case 649:
			writeState(h, in.readByte(), now, out);
			break;
		case 650:
			sendFairies(h, session.role, in, now, out);
			break;
		case 651:
			award(h, session.role, in.readByte(), in.readByte(), out);
			break;
		case 652:
			records(h, in.readByte(), out);
			break;
		case 653:
			combineOrNoPlunder(h, in.readByte(), in.readByte(), now, out);
			break;
		case 654:
			targets(h, in.readByte(), in.readByte(), out);
			break;
		case 655:
			plunder(h, in.readByte(), in.readByte(), in.readByte(), in.readInt(), out);
			break;
		case 656:
			revenge(h, in.readInt(), in.readLong(), out);
			break;
		case 657:
			writePulses(h, now, out);
			break;
		case 658:
			garrison(h, in, out);
			break;
		default:
			store(h, session.role, in.readInt(), in.readByte(), in.readInt(), out);
			break;
		}
		return true;
	}

	/** Ends what has run its time: the patrol and the collections. */
	private static void tick(House h, long now) {
		if (h.patrolState == 1 && now >= h.patrolEnd) {
			h.patrolState = 2;
		}
		for (int i = 0; i < 3; i++) {
			if (h.activityState[i] == 1 && now >= h.activityEnd[i]) {
				h.activityState[i] = 2;
			}
		}
	}

	private static void writeMain(House h, DataOutputStream out) throws IOException {
		out.writeInt(h.xianlingbi);
		out.writeInt(h.energy);
		out.writeInt(h.gas);
		out.writeInt(h.stone);
		for (int i = 0; i < 5; i++) {
			out.writeByte(i);
			out.writeByte(h.level[i]);
			out.writeUTF(TEMPLES[i] + (h.level[i] == 0 ? "尚未激活，激活后方可使用。" : "，" + h.level[i] + "级。"));
		}
		out.writeInt(STORE_ID);
	}

	private static void writeFairy(Fairy f, DataOutputStream out) throws IOException {
		out.writeInt(f.id);
		out.writeByte(f.quality);
		out.writeByte(f.level);
		out.writeByte(f.attribute);
		out.writeInt(f.exp);
		out.writeInt(f.expNext());
		out.writeInt(f.power());
		out.writeInt(f.power() / 10);
		out.writeUTF(f.name);
		out.writeByte(1);
		out.writeUTF(TALENTS[f.attribute]);
		out.writeByte(f.level);
		out.writeUTF(f.level * 5 + "%");
		out.writeUTF("仙府产出增加" + f.level * 5 + "%");
		out.writeUTF("仙府产出增加" + (f.level + 1) * 5 + "%");
		out.writeByte(f.station + 1);
		out.writeByte(f.station < 0 ? 1 : 0);
	}

	private static void writeFairies(House h, DataOutputStream out) throws IOException {
		out.writeByte(h.fairies.size());
		for (int i = 0; i < h.fairies.size(); i++) {
			writeFairy((Fairy) h.fairies.elementAt(i), out);
		}
	}

	private static void writeStationed(House h, int temple, DataOutputStream out) throws IOException {
		Fairy f = h.stationed(temple);
		out.writeByte(f == null ? 0 : 1);
		if (f != null) {
			writeFairy(f, out);
		}
	}

	private static void enterTemple(House h, GameServerStub.Role role, byte t, DataOutputStream out)
			throws IOException {
		out.writeByte(t);
		switch (t) {
		case 0:
			out.writeByte(h.level[0]);
			out.writeUTF(h.level[0] * 10 + "点/小时");
			writeStationed(h, 0, out);
			for (int i = 0; i < 5; i++) {
				out.writeByte(i);
				out.writeByte(h.level[i]);
			}
			break;
		case 1:
			out.writeByte(h.freeDraws);
			out.writeLong(Math.max(0, h.freeAt - System.currentTimeMillis()));
			out.writeUTF("真仙殿可抽取仙人，仙人可入驻仙殿、巡守和夺宝。");
			out.writeInt(100);
			out.writeInt(10);
			out.writeByte(h.level[1]);
			out.writeUTF("抽取仙人");
			out.writeUTF("融灵仙人");
			writeFairies(h, out);
			break;
		case 2:
			out.writeInt(h.energy);
			for (int q = 0; q < 6; q++) {
				boolean any = h.elements[q][0] + h.elements[q][1] + h.elements[q][2] > 0;
				out.writeByte(q);
				out.writeByte(any ? 3 : 0);
				for (int e = 0; any && e < 3; e++) {
					out.writeByte(q);
					out.writeByte(e);
					out.writeInt(h.elements[q][e]);
				}
			}
			out.writeLong(Math.max(0, h.noPlunderUntil - System.currentTimeMillis()));
			out.writeInt(h.enemies.size());
			for (int i = 0; i < h.enemies.size(); i++) {
				Object[] e = (Object[]) h.enemies.elementAt(i);
				out.writeInt(((Integer) e[0]).intValue());
				out.writeUTF((String) e[1]);
				out.writeInt(((Integer) e[2]).intValue());
				out.writeByte(((Integer) e[3]).intValue());
				out.writeByte(((Integer) e[4]).intValue());
				out.writeByte(((Integer) e[5]).intValue());
				out.writeLong(((Long) e[6]).longValue());
			}
			out.writeInt(10);
			out.writeByte(h.level[2]);
			out.writeUTF("合成仙人");
			out.writeUTF("免战");
			out.writeUTF("集齐同品质的拂尘、帽子、仙袍可合成仙人。");
			break;
		case 3:
			out.writeByte(h.level[3]);
			out.writeUTF("派遣仙人代天巡守，可获得仙灵币。");
			writeStationed(h, 3, out);
			break;
		default:
			out.writeByte(h.level[4]);
			out.writeByte(1);
			out.writeUTF("仙灵币 +" + h.level[4] * 20 + "/小时");
			out.writeByte(ACTIVITIES.length);
			for (int i = 0; i < ACTIVITIES.length; i++) {
				out.writeUTF(ACTIVITIES[i]);
				out.writeByte(i < 3 ? h.activityState[i] : h.myTier < 0 ? 0 : 1);
			}
			writeStationed(h, 4, out);
			out.writeUTF("派遣仙人收集宝物，或夺取仙脉。");
			break;
		}
	}

	/** 645: action 1 activate, 2 upgrade, 3 demolish; type 0 asks for the costs, 1 does it. */
	private static void templeAction(House h, byte action, byte t, byte type, DataOutputStream out)
			throws IOException {
		int gas = action == 3 ? -50 * h.level[t] : 100 * (h.level[t] + 1);
		int stone = action == 3 ? -h.level[t] : h.level[t] + 1;
		out.writeByte(t);
		out.writeByte(action);
		if (type == 0) {
			out.writeByte(0);
			out.writeByte(2);
			out.writeUTF("仙气 x" + Math.abs(gas));
			out.writeUTF("天灵石 x" + Math.abs(stone));
			out.writeByte(1);
			out.writeUTF(action == 3 ? TEMPLES[t] + " " + h.level[t] + "级" : TEMPLES[t] + " " + (h.level[t] + 1) + "级");
			return;
		}
		out.writeByte(1);
		if (action != 3 && (h.gas < gas || h.stone < stone)) {
			out.writeByte(0);
			out.writeUTF("仙气或天灵石不足");
			return;
		}
		h.gas -= gas;
		h.stone -= stone;
		h.level[t] = action == 3 ? 0 : (byte) (h.level[t] + 1);
		out.writeByte(1);
		out.writeInt(h.energy);
		out.writeInt(h.gas);
		out.writeInt(h.stone);
		out.writeUTF(TEMPLES[t] + (action == 1 ? "激活成功" : action == 2 ? "升级成功，现为" + h.level[t] + "级" : "已拆除"));
	}

	/** 646: one draw (free while free draws are left) or ten; paid draws ask first (action 0). */
	private static void draw(House h, byte count, byte action, long now, DataOutputStream out) throws IOException {
		boolean free = count == 1 && h.freeDraws > 0 && now >= h.freeAt;
		int cost = count == 1 ? 100 : 900;
		if (!free && action == 0) {
			out.writeByte(0);
			out.writeUTF("没有免费次数，是否花费" + cost + "仙气抽取？");
			return;
		}
		out.writeByte(1);
		if (!free && h.gas < cost) {
			out.writeByte(0);
			out.writeUTF("仙气不足");
			return;
		}
		if (free) {
			h.freeDraws--;
			h.freeAt = now + 300000;
		} else {
			h.gas -= cost;
		}
		StringBuffer got = new StringBuffer("获得仙人：");
		for (int i = 0; i < count; i++) {
			h.draws++;
			Fairy f = h.newFairy(h.draws % 7 == 0 ? 3 : h.draws % 3 == 0 ? 2 : h.draws % 2);
			got.append(i == 0 ? "" : "、").append(f.name);
		}
		out.writeByte(1);
		out.writeByte(1);
		out.writeByte(h.freeDraws);
		out.writeLong(Math.max(0, h.freeAt - now));
		out.writeInt(h.gas);
		out.writeUTF(got.toString());
		out.writeShort(647);
		writeFairies(h, out);
	}

	/** 648: the materials go into the target as experience; action 0 asks first. */
	private static void merge(House h, DataInputStream in, DataOutputStream out) throws IOException {
		byte action = in.readByte();
		Fairy target = h.fairy(in.readInt());
		int n = in.readByte();
		Vector materials = new Vector();
		for (int i = 0; i < n; i++) {
			Fairy f = h.fairy(in.readInt());
			if (f != null && f != target) {
				materials.addElement(f);
			}
		}
		if (target == null || materials.size() == 0) {
			out.writeByte(0);
			out.writeUTF("融灵失败：仙人不存在");
			return;
		}
		if (action == 0) {
			out.writeByte(0);
			out.writeUTF("被融灵的" + materials.size() + "名仙人将消失，是否融灵？");
			return;
		}
		for (int i = 0; i < materials.size(); i++) {
			Fairy f = (Fairy) materials.elementAt(i);
			target.exp += 50 * (f.quality + 1) * f.level;
			h.fairies.removeElement(f);
		}
		while (target.exp >= target.expNext()) {
			target.exp -= target.expNext();
			target.level++;
		}
		out.writeByte(1);
		out.writeUTF(target.name + "融灵成功，现为" + target.level + "级");
		out.writeShort(647);
		writeFairies(h, out);
	}

	/** 649: the state of collection a (0..3) or of the patrol (4). */
	private static void writeState(House h, byte a, long now, DataOutputStream out) throws IOException {
		out.writeByte(a);
		out.writeInt(h.energy);
		if (a == 4) {
			out.writeByte(h.patrolState);
			if (h.patrolState == 0) {
				out.writeByte(PATROLS.length);
				for (int i = 0; i < PATROLS.length; i++) {
					out.writeUTF(PATROLS[i]);
				}
			} else if (h.patrolState == 1) {
				out.writeInt(h.patrolReward);
				out.writeLong(h.patrolEnd - now);
			} else {
				out.writeInt(h.patrolReward);
				out.writeByte(h.patrolFailPower > 0 ? 1 : 0);
			}
			return;
		}
		int state = a < 3 ? h.activityState[a] : h.myTier < 0 ? 0 : 1;
		out.writeByte(state);
		if (state == 0) {
			if (a == 3) {
				out.writeUTF("击败守卫占领仙脉");
			}
			out.writeInt(10);
			return;
		}
		if (a == 3) {
			out.writeUTF("人地天".charAt(h.myTier) + "阶仙脉");
			out.writeLong(now - h.pulseSince);
		} else if (state == 1) {
			out.writeLong(h.activityEnd[a] - now);
		}
		out.writeInt(20 * h.level[4] * (a + 1));
		out.writeByte(1);
		out.writeInt(((Integer) GOODS[a][0]).intValue());
		out.writeUTF(GOODS[a][1] + " x1");
	}

	/** 650: fairies to a collection (0..2), a pulse (3), the patrol or its revenge (4). */
	private static void sendFairies(House h, GameServerStub.Role role, DataInputStream in, long now,
			DataOutputStream out) throws IOException {
		byte type = in.readByte();
		byte num = in.readByte();
		byte revenge = 0, option = 0, tier = 0, pulse = 0;
		if (type == 4) {
			revenge = in.readByte();
			if (revenge == 0) {
				option = in.readByte();
			}
		} else if (type == 3) {
			tier = in.readByte();
			pulse = in.readByte();
		}
		int n = in.readByte();
		int power = 0;
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < n; i++) {
			Fairy f = h.fairy(in.readInt());
			if (f != null) {
				power += f.power();
				names.append(i == 0 ? "" : "、").append(f.name);
			}
		}
		out.writeByte(type);
		int need = type == 4 && revenge == 0 ? 0 : 10;
		if (h.energy < need && num == 0) {
			out.writeByte(0);
			out.writeUTF("精力不足，是否花费10金元宝补满精力？");
			return;
		}
		if (h.energy < need) {
			if (h.yuanbao < 10) {
				out.writeByte(0);
				out.writeUTF("金元宝不足");
				return;
			}
			h.yuanbao -= 10;
			h.energy = ENERGY_MAX;
		}
		h.energy -= need;
		out.writeByte(1);
		if (type == 4) {
			if (revenge == 1) {
				boolean won = power >= h.patrolFailPower;
				out.writeByte(won ? 1 : 0);
				h.patrolRecords.addElement(names + (won ? "复仇成功，获得仙灵币" + h.patrolFailPower / 10 : "复仇失败"));
				if (won) {
					h.xianlingbi += h.patrolFailPower / 10;
					h.patrolFailPower = 0;
					out.writeInt(h.xianlingbi);
				}
				return;
			}
			h.patrolState = 1;
			h.patrolOption = option;
			h.patrolEnd = now + (option == 0 ? 10000 : option == 1 ? 30000 : 60000);
			h.patrolReward = 10 * (option + 1) * n;
			h.patrolFailPower = 0;
			h.patrolRecords.removeAllElements();
			int enemy = 300 * (option + 1);
			for (int i = 0; i < n; i++) {
				String name = names.toString().split("、")[i];
				h.patrolRecords.addElement(name + (power / n >= enemy ? "击败了巡山妖兵" : "不敌巡山妖兵"));
			}
			if (power / n < enemy) {
				h.patrolFailPower = enemy;
			}
			out.writeByte(0);
			return;
		}
		if (type == 3) {
			String occupant = h.pulses[tier][pulse];
			int guard = occupant.length() == 0 ? 150 * (tier + 1) : 400 * (tier + 1);
			boolean won = power >= guard;
			if (won) {
				if (h.myTier >= 0) {
					h.pulses[h.myTier][h.myPulse] = "";
				}
				h.pulses[tier][pulse] = role.name;
				h.myTier = tier;
				h.myPulse = pulse;
				h.pulseSince = now;
			}
			out.writeByte(won ? 1 : 0);
			out.writeUTF(occupant.length() == 0 ? "守脉灵兽" : occupant);
			out.writeInt(guard);
			out.writeByte(tier % 3);
			out.writeUTF(won ? names + "击败守卫，占领了仙脉" : names + "不敌守卫，夺取失败");
			if (!won) {
				out.writeInt(10);
			}
			return;
		}
		h.activityState[type] = 1;
		h.activityEnd[type] = now + 20000;
		h.activityRecords[type].addElement(names + "前往" + ACTIVITIES[type]);
		out.writeByte(1);
	}

	/** 651: the reward of a collection or the patrol; a running one gives half, asked first. */
	private static void award(House h, GameServerStub.Role role, byte type, byte confirm, DataOutputStream out)
			throws IOException {
		int state = type == 4 ? h.patrolState : type < 3 ? h.activityState[type] : 0;
		int reward = type == 4 ? h.patrolReward : type < 3 ? 20 * h.level[4] * (type + 1) : 0;
		out.writeByte(type);
		if (state == 0) {
			out.writeByte(0);
			out.writeByte(0);
			out.writeInt(h.xianlingbi);
			out.writeUTF("暂无奖励");
			return;
		}
		if (state == 1 && confirm == 0) {
			out.writeByte(1);
			out.writeByte(0);
			out.writeInt(h.xianlingbi);
			out.writeUTF("尚未结束，提前领奖只得一半奖励，是否领取？");
			return;
		}
		if (state == 1) {
			reward /= 2;
		}
		h.xianlingbi += reward;
		if (type == 4) {
			h.patrolState = 0;
		} else {
			h.activityState[type] = 0;
			h.activityRecords[type].addElement(ACTIVITIES[type] + "获得仙灵币" + reward + "、" + GOODS[type][1]);
			role.put(1, ((Integer) GOODS[type][0]).intValue(), (String) GOODS[type][1],
					((Integer) GOODS[type][2]).intValue(), ((Integer) GOODS[type][3]).intValue(), 1);
		}
		out.writeByte(type == 4 ? 0 : 2);
		out.writeByte(1);
		out.writeInt(h.xianlingbi);
		out.writeUTF("领取仙灵币" + reward);
	}

	/** 652: the records of a collection or the patrol (4, which may take revenge). */
	private static void records(House h, byte type, DataOutputStream out) throws IOException {
		Vector lines = type == 4 ? h.patrolRecords : type < 3 ? h.activityRecords[type] : new Vector();
		out.writeByte(lines.size());
		for (int i = 0; i < lines.size(); i++) {
			out.writeUTF((String) lines.elementAt(i));
		}
		boolean revenge = type == 4 && h.patrolFailPower > 0;
		out.writeByte(revenge ? 1 : 0);
		if (revenge) {
			out.writeInt(10);
		}
	}

	/** 653: method 0 makes a fairy of quality q from its three elements; 1 buys 免战, asked first. */
	private static void combineOrNoPlunder(House h, byte method, byte q, long now, DataOutputStream out)
			throws IOException {
		out.writeByte(method);
		if (method == 1) {
			if (q == 0 && h.noPlunderUntil <= now) {
				out.writeByte(0);
				out.writeUTF("开启免战一小时需要20金元宝，是否开启？");
				return;
			}
			out.writeByte(1);
			boolean buy = h.noPlunderUntil <= now && h.yuanbao >= 20;
			if (buy) {
				h.yuanbao -= 20;
				h.noPlunderUntil = now + 3600000L;
			}
			out.writeByte(buy ? 1 : 0);
			if (buy) {
				out.writeLong(h.noPlunderUntil - now);
			}
			out.writeUTF(buy ? "免战已开启" : h.noPlunderUntil > now ? "免战中" : "金元宝不足");
			return;
		}
		out.writeByte(1);
		boolean can = h.elements[q][0] > 0 && h.elements[q][1] > 0 && h.elements[q][2] > 0;
		out.writeByte(can ? 1 : 0);
		if (!can) {
			out.writeUTF("材料不足，无法合成");
			return;
		}
		out.writeByte(3);
		for (int e = 0; e < 3; e++) {
			h.elements[q][e]--;
			out.writeByte(q);
			out.writeByte(e);
			out.writeInt(h.elements[q][e]);
		}
		out.writeInt(h.energy);
		out.writeUTF("合成成功，获得仙人" + h.newFairy(q).name);
	}

	/** The players who hold element e of quality q: {id, name, power, probability}. */
	private static Object[][] targetsOf(byte q, byte e) {
		Object[][] t = new Object[3][];
		String[] names = { "玄天散人", "青衣客", "紫霞仙子" };
		int[] prob = { 90, 50, 20 };
		for (int i = 0; i < 3; i++) {
			t[i] = new Object[] { Integer.valueOf(8000 + q * 100 + e * 10 + i), names[i],
					Integer.valueOf(200 * (q + 1) * (i + 1)), Integer.valueOf(prob[i]) };
		}
		return t;
	}

	private static void targets(House h, byte q, byte e, DataOutputStream out) throws IOException {
		out.writeByte(q);
		out.writeByte(e);
		Object[][] t = targetsOf(q, e);
		out.writeByte(t.length);
		for (int i = 0; i < t.length; i++) {
			out.writeInt(((Integer) t[i][0]).intValue());
			out.writeUTF((String) t[i][1]);
			out.writeInt(((Integer) t[i][2]).intValue());
			out.writeByte(((Integer) t[i][3]).intValue());
		}
		out.writeInt(h.energy);
		out.writeInt(10);
	}

	/** 655: up to times tries on the target, each for 10 energy, until one gets the element. */
	private static void plunder(House h, byte q, byte e, byte times, int id, DataOutputStream out)
			throws IOException {
		Object[][] t = targetsOf(q, e);
		Object[] target = null;
		for (int i = 0; i < t.length; i++) {
			if (((Integer) t[i][0]).intValue() == id) {
				target = t[i];
			}
		}
		if (target == null || h.energy < 10) {
			out.writeByte(0);
			out.writeUTF(target == null ? "目标不存在" : "精力不足");
			return;
		}
		Vector log = new Vector();
		boolean gain = false;
		for (int i = 0; i < times && !gain && h.energy >= 10; i++) {
			h.energy -= 10;
			gain = (h.plunderTries++ * 37 + id) % 100 < ((Integer) target[3]).intValue();
			log.addElement("第" + (i + 1) + "次抢夺" + target[1] + "：" + (gain ? "获得" + ELEMENTS[e] : "失败"));
		}
		out.writeByte(1);
		out.writeByte(log.size());
		for (int i = 0; i < log.size(); i++) {
			out.writeUTF((String) log.elementAt(i));
		}
		out.writeByte(gain ? 1 : 0);
		if (gain) {
			h.elements[q][e]++;
			out.writeByte(q);
			out.writeByte(e);
			out.writeInt(h.elements[q][e]);
		}
		out.writeInt(h.energy);
		out.writeInt(10);
	}

	/** 656: takes back the element that enemy took at time, when this house's power is larger. */
	private static void revenge(House h, int id, long time, DataOutputStream out) throws IOException {
		Object[] enemy = null;
		for (int i = 0; i < h.enemies.size(); i++) {
			Object[] e = (Object[]) h.enemies.elementAt(i);
			if (((Integer) e[0]).intValue() == id && ((Long) e[6]).longValue() == time) {
				enemy = e;
			}
		}
		int power = 0;
		for (int i = 0; i < h.fairies.size(); i++) {
			power += ((Fairy) h.fairies.elementAt(i)).power();
		}
		if (enemy == null || enemy[7] == Boolean.TRUE || h.energy < 10) {
			out.writeByte(0);
			out.writeUTF(enemy == null || enemy[7] == Boolean.TRUE ? "已经复仇过了" : "精力不足");
			return;
		}
		h.energy -= 10;
		if (power < ((Integer) enemy[2]).intValue()) {
			out.writeByte(0);
			out.writeUTF("复仇失败，" + enemy[1] + "战力更高");
			return;
		}
		enemy[7] = Boolean.TRUE;
		int q = ((Integer) enemy[4]).intValue(), e = ((Integer) enemy[5]).intValue();
		h.elements[q][e]++;
		out.writeByte(1);
		out.writeByte(q);
		out.writeByte(e);
		out.writeInt(h.elements[q][e]);
		out.writeInt(id);
		out.writeLong(time);
		out.writeUTF("复仇成功，夺回" + ELEMENTS[e]);
	}

	private static void writePulses(House h, long now, DataOutputStream out) throws IOException {
		out.writeInt(h.energy);
		for (int i = 0; i < 3; i++) {
			out.writeByte(h.pulses[i].length);
			for (int j = 0; j < h.pulses[i].length; j++) {
				out.writeUTF(h.pulses[i][j]);
			}
		}
		out.writeByte(h.myTier < 0 ? 0 : 1);
		if (h.myTier >= 0) {
			out.writeByte(h.myTier);
			out.writeByte(h.myPulse);
			out.writeLong(now - h.pulseSince);
		}
		out.writeInt(10);
	}

	/** 658: type 2 asks who is stationed in the temple, 0 stations a fairy, 1 withdraws it. */
	private static void garrison(House h, DataInputStream in, DataOutputStream out) throws IOException {
		byte t = in.readByte();
		byte type = in.readByte();
		out.writeByte(type);
		if (type == 2) {
			writeStationed(h, t, out);
			return;
		}
		Fairy old = h.stationed(t);
		Fairy f = type == 0 ? h.fairy(in.readInt()) : null;
		if (type == 0 && (f == null || f.station >= 0)) {
			out.writeByte(0);
			out.writeUTF(f == null ? "仙人不存在" : f.name + "已入驻其他仙殿");
			return;
		}
		if (old != null) {
			old.station = -1;
		}
		if (f != null) {
			f.station = t;
		}
		out.writeByte(old != null || f != null ? 1 : 0);
		out.writeUTF(f != null ? f.name + "入驻" + TEMPLES[t] : old != null ? old.name + "已撤回" : "没有入驻的仙人");
	}

	/** GOODS_PAY: type 0 the list, 1 buys goods index for 仙灵币, 2 a new list for 金元宝. */
	private static void store(House h, GameServerStub.Role role, int storeId, byte type, int index,
			DataOutputStream out) throws IOException {
		int fresh = 5;
		String text = "";
		if (type == GameWorld.GOODS_PAY_BUY && index >= 0 && index < 4) {
			Object[] g = GOODS[(h.storeRefresh + index) % GOODS.length];
			int price = ((Integer) g[5]).intValue();
			if (h.xianlingbi < price) {
				text = "仙灵币不足";
			} else {
				h.xianlingbi -= price;
				role.put(1, ((Integer) g[0]).intValue(), (String) g[1], ((Integer) g[2]).intValue(),
						((Integer) g[3]).intValue(), ((Integer) g[4]).intValue());
				text = "购买" + g[1] + "，花费仙灵币" + price;
			}
		} else if (type == GameWorld.GOODS_PAY_REFRESH) {
			if (h.yuanbao < fresh) {
				text = "金元宝不足";
			} else {
				h.yuanbao -= fresh;
				h.storeRefresh++;
				text = "已刷新";
			}
		}
		out.writeUTF(text);
		out.writeByte(fresh);
		out.writeByte(4);
		for (int i = 0; i < 4; i++) {
			Object[] g = GOODS[(h.storeRefresh + i) % GOODS.length];
			out.writeInt(((Integer) g[0]).intValue());
			out.writeUTF(g[1] + " " + g[5] + "仙灵币");
			out.writeShort(((Integer) g[2]).intValue());
			out.writeByte(((Integer) g[3]).intValue());
			out.writeShort(((Integer) g[4]).intValue());
		}
		GameServerStub.writeBag(role, out);
	}
}
