/*
 * Stand-in for the game server's side of the in-game forms (com.evvevia.FormContr): chat passed
 * to its channel, the team, friend, black and enemy lists, the gang, mail, the auction search,
 * and the account and role requests, each kept per role in memory and answered in the layouts
 * com.evvevia.GameWorld reads. Part of GameServerStub, for this project's runs and tests.
 */
package com.evvevia.server;

import com.evvevia.GameWorld;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each role's lists, mails and gang live in a table held by this instance and are made on first
 * use. New records start with one system mail, and roles with ids below 1003 join the first gang
 * already held by any record. Roles are found by name by scanning the server's accounts. `answer`
 * claims only types from `CHAT` to `TRADE_CHECK`, and only when the session has a role. Any type
 * in that range without its own case is read as a trade check against the role's money. A chat
 * message is echoed to the sender and queued to every other session whose role is among the
 * recipients.
 */
class FormsStand {

	/** What a role has of these requests. */
	static class Social {
		/** Role names in each list: team, friends, black list, enemies. */
		Vector[] lists = { new Vector(), new Vector(), new Vector(), new Vector() };
		/** Mails: {from, title, body, time, Boolean locked, Boolean read, Integer sender type}. */
		Vector mails = new Vector();
		String signature = "", weibo = "", swornTitle = "", title = "";
		GangState gang;
	}

	static class GangState {
		String name, nick, bulletin = "";
		Vector members = new Vector();

		GangState(String name, String nick) {
			this.name = name;
			this.nick = nick;
		}
	}

	/** Goods on sale: name, level, quality (1 white to 6 red), class (1 equipment to 5 treasure), usable. */
	private static final Object[][] AUCTION = { { "青锋剑", 30, 3, 1, true }, { "玄铁甲", 45, 4, 1, true },
			{ "回春丹", 1, 1, 2, true }, { "精铁", 10, 2, 3, false }, { "天书残页", 20, 5, 4, false },
			{ "紫金葫芦", 60, 6, 5, true } };

	private static final String[] SOCIAL_DONE = { "已与%s组队", "已添加%s为好友", "已将%s加入黑名单", "已将%s加入恩怨榜" };

	private final GameServerStub server;

	private final Hashtable socials = new Hashtable();

	FormsStand(GameServerStub server) {
		this.server = server;
	}

	private Social social(GameServerStub.Role r) {
		Social s = (Social) socials.get(r);
		if (s == null) {
			s = new Social();
			s.mails.addElement(new Object[] { "系统", "欢迎来到仙界", "祝您游戏愉快", "12/01", Boolean.TRUE, Boolean.FALSE,
					Integer.valueOf(4) });
			socials.put(r, s);
			if (r.id < 1003) {
				// The preset roles share a gang.
				GangState g = null;
				for (Enumeration e = socials.elements(); e.hasMoreElements() && g == null;) {
					g = ((Social) e.nextElement()).gang;
				}
				s.gang = g != null ? g : new GangState("青云门", "青");
				s.gang.members.addElement(r);
			}
		}
		return s;
	}

	private GameServerStub.Role byName(String name) {
		for (Enumeration e = server.accounts.elements(); e.hasMoreElements();) {
			GameServerStub.Role r = ((GameServerStub.Account) e.nextElement()).role;
			if (r != null && r.name.equals(name)) {
				return r;
			}
		}
		return null;
	}

	private GameServerStub.Account account(GameServerStub.Role r) {
		for (Enumeration e = server.accounts.elements(); e.hasMoreElements();) {
			GameServerStub.Account a = (GameServerStub.Account) e.nextElement();
			if (a.role == r) {
				return a;
			}
		}
		return null;
	}

	/** Writes the reply of a form's request; false for a type that isn't one. */
	boolean answer(GameServerStub.Session session, short type, DataInputStream in, DataOutputStream out)
			throws IOException {
		if (type < GameWorld.CHAT || type > GameWorld.TRADE_CHECK || session.role == null) {
			return false;
		}
		GameServerStub.Role me = session.role;
		Social mine = social(me);
		switch (type) {
		case GameWorld.CHAT: {
			byte channel = in.readByte();
			String text = in.readUTF();
			GameServerStub.Role target = channel == 1 ? byName(in.readUTF()) : null;
			Vector to = new Vector();
			String refused = null;
			if (channel == 1) {
				if (target == null || !target.online) {
					refused = "对方不在线，消息未发出";
				} else {
					to.addElement(target);
				}
			} else if (channel == 2) {
				if (mine.lists[GameWorld.SOCIAL_TEAM].size() == 0) {
					refused = "你不在队伍中";
				}
				for (int i = 0; i < mine.lists[GameWorld.SOCIAL_TEAM].size(); i++) {
					to.addElement(byName((String) mine.lists[GameWorld.SOCIAL_TEAM].elementAt(i)));
				}
			} else if (channel == 3) {
				if (mine.gang == null) {
					refused = "你还没有加入帮派";
				} else {
					to.addAll(mine.gang.members);
				}
			} else {
				for (Enumeration e = server.sessions.elements(); e.hasMoreElements();) {
					to.addElement(((GameServerStub.Session) e.nextElement()).role);
				}
			}
			if (refused != null) {
				chat(out, 0, "", refused);
				return true;
			}
			chat(out, channel, me.name, text);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			chat(new DataOutputStream(body), channel, me.name, text);
			for (Enumeration e = server.sessions.elements(); e.hasMoreElements();) {
				GameServerStub.Session other = (GameServerStub.Session) e.nextElement();
				if (other != session && to.contains(other.role)) {
					other.send(type, body);
				}
			}
			return true;
		}
		case GameWorld.SOCIAL: {
			byte list = in.readByte();
			String name = in.readUTF();
			GameServerStub.Role r = byName(name);
			String text;
			if (r == null) {
				text = name + "：该玩家不存在";
			} else if (list == GameWorld.SOCIAL_TEAM && !r.online) {
				text = name + "不在线，无法组队";
			} else if (mine.lists[list].contains(name)) {
				text = name + "已在列表中";
			} else {
				mine.lists[list].addElement(name);
				if (list == GameWorld.SOCIAL_TEAM) {
					social(r).lists[list].addElement(me.name);
				}
				text = null;
			}
			out.writeByte(list);
			out.writeBoolean(text == null);
			out.writeUTF(name);
			out.writeUTF(text == null ? String.format(SOCIAL_DONE[list], name) : text);
			return true;
		}
		case GameWorld.GANG: {
			byte action = in.readByte();
			String text = in.readUTF();
			out.writeByte(action);
			GangState g = mine.gang;
			if (g == null) {
				out.writeUTF("你还没有加入帮派");
			} else if (action == com.evvevia.Gang.ACTION_INVITE) {
				GameServerStub.Role r = byName(text);
				if (r == null) {
					out.writeUTF(text + "：该玩家不存在");
				} else if (social(r).gang != null) {
					out.writeUTF(text + "已有帮派");
				} else {
					social(r).gang = g;
					g.members.addElement(r);
					out.writeUTF(text + "已加入" + g.name);
				}
			} else if (action == com.evvevia.Gang.ACTION_BULLETIN) {
				g.bulletin = text;
				out.writeUTF("帮派留言已更新：" + text);
			} else if (action == com.evvevia.Gang.ACTION_MEMBERS) {
				int career = Integer.parseInt(text.substring(text.indexOf(',') + 1));
				StringBuffer lines = new StringBuffer();
				for (int i = 0; i < g.members.size(); i++) {
					GameServerStub.Role r = (GameServerStub.Role) g.members.elementAt(i);
					if (r.job == career) {
						lines.append(lines.length() == 0 ? "" : "\n").append(r.name).append(" 等级").append(r.grade);
					}
				}
				out.writeUTF(lines.length() == 0 ? "没有该职业的成员" : lines.toString());
			} else {
				g.name = text.substring(0, text.indexOf(','));
				g.nick = text.substring(text.indexOf(',') + 1);
				out.writeUTF("帮派已改名为" + g.name + "（" + g.nick + "）");
			}
			return true;
		}
		case GameWorld.MAIL_WRITE: {
			String title = in.readUTF();
			GameServerStub.Role r = byName(in.readUTF());
			String body = in.readUTF();
			if (r == null) {
				done(out, false, "收件人不存在");
			} else {
				int sender = social(r).lists[GameWorld.SOCIAL_FRIEND].contains(me.name) ? 6 : 5;
				social(r).mails.addElement(new Object[] { me.name, title, body, "12/15", Boolean.FALSE, Boolean.FALSE,
						Integer.valueOf(sender) });
				done(out, true, "邮件已发送给" + r.name);
			}
			return true;
		}
		case GameWorld.SOCIALS_LIST:
			out.writeByte(mine.lists[GameWorld.SOCIAL_FRIEND].size());
			for (int i = 0; i < mine.lists[GameWorld.SOCIAL_FRIEND].size(); i++) {
				out.writeUTF((String) mine.lists[GameWorld.SOCIAL_FRIEND].elementAt(i));
			}
			return true;
		case GameWorld.MAIL_LIST:
			out.writeByte(mine.mails.size());
			for (int i = 0; i < mine.mails.size(); i++) {
				Object[] m = (Object[]) mine.mails.elementAt(i);
				int sender = ((Integer) m[6]).intValue();
				out.writeUTF((sender == 4 ? "[系] " : sender == 5 ? "[陌] " : "[友] ") + m[1]);
				out.writeUTF((String) m[3]);
				out.writeBoolean(((Boolean) m[4]).booleanValue());
				out.writeBoolean(((Boolean) m[5]).booleanValue());
				out.writeByte(sender);
			}
			return true;
		case GameWorld.AUCTION_SEARCH: {
			String[] f = new String[8];
			for (int i = 0; i < f.length; i++) {
				f[i] = in.readUTF();
			}
			byte[] kinds = new byte[5];
			in.readFully(kinds);
			boolean useful = in.readBoolean();
			int min = Integer.parseInt(f[1]), max = Integer.parseInt(f[2]);
			StringBuffer found = new StringBuffer();
			for (int i = 0; i < AUCTION.length; i++) {
				Object[] g = AUCTION[i];
				int level = ((Integer) g[1]).intValue();
				if (((String) g[0]).indexOf(f[0]) >= 0 && (min < 0 || level >= min) && (max < 0 || level <= max)
						&& (kinds[4] == 0 || kinds[4] == ((Integer) g[2]).intValue())
						&& (kinds[0] == 0 || kinds[0] == ((Integer) g[3]).intValue())
						&& (!useful || ((Boolean) g[4]).booleanValue())) {
					found.append(found.length() == 0 ? "" : "\n").append(g[0]).append(" 等级").append(level)
							.append(" 一口价").append(level * 100).append("金");
				}
			}
			done(out, found.length() > 0, found.length() > 0 ? found.toString() : "没有找到符合条件的物品");
			return true;
		}
		case GameWorld.GUEST_REGIST: {
			String acc = in.readUTF(), pw = in.readUTF(), roleName = in.readUTF();
			if (server.accounts.containsKey(acc)) {
				done(out, false, "该账号已存在");
			} else {
				GameServerStub.Account old = account(me);
				GameServerStub.Account a = new GameServerStub.Account(acc, pw);
				in.readUTF();
				a.realName = in.readUTF();
				a.idType = Byte.parseByte(in.readUTF());
				a.idNo = in.readUTF();
				me.name = roleName;
				a.role = me;
				old.role = null;
				server.accounts.put(acc, a);
				done(out, true, "注册成功，请用账号" + acc + "登录");
			}
			return true;
		}
		case GameWorld.SELFHOOD:
			in.readByte();
			mine.signature = in.readUTF();
			done(out, true, "签名已更新");
			return true;
		case GameWorld.SAFETY_LOCK: {
			in.readByte();
			String pw = in.readUTF();
			GameServerStub.Account a = account(me);
			boolean ok = !a.securityPw.equals("") && a.securityPw.equals(pw);
			done(out, ok, ok ? "安全锁已解除" : "高级密码错误");
			return true;
		}
		case GameWorld.WEIBO_BIND:
			mine.weibo = in.readUTF();
			done(out, true, "微博绑定成功：" + mine.weibo);
			return true;
		case GameWorld.HEFU_MODIFY: {
			byte kind = in.readByte();
			String text = in.readUTF(), pw = in.readUTF(), conf = in.readUTF();
			if ((kind == 1 || kind == 2) && mine.gang == null) {
				done(out, false, "你还没有加入帮派");
			} else if (kind == 0 && byName(text) != null) {
				done(out, false, "该名称已被使用");
			} else if (kind == 3 && !pw.equals(conf)) {
				done(out, false, "两次输入的密码不一致");
			} else if (kind == 3 && server.accounts.containsKey(text)) {
				done(out, false, "该账号已存在");
			} else {
				if (kind == 0) {
					me.name = text;
				} else if (kind == 1) {
					mine.gang.name = text;
				} else if (kind == 2) {
					mine.gang.nick = text;
				} else if (kind == 3) {
					server.accounts.put(text, new GameServerStub.Account(text, pw));
				} else if (kind == 4) {
					mine.swornTitle = text;
				} else {
					mine.title = text;
				}
				done(out, true, kind == 3 ? "账号" + text + "已创建，暂存的角色可到小丫处领取" : "已修改为" + text);
			}
			return true;
		}
		default: {
			in.readByte();
			in.readByte();
			long money = in.readLong();
			done(out, money <= me.money, money <= me.money ? "交易金额：" + money + "铜" : "金钱不足");
			return true;
		}
		}
	}

	private static void chat(DataOutputStream out, int channel, String speaker, String text) throws IOException {
		out.writeByte(channel);
		out.writeUTF(speaker);
		out.writeUTF(text);
	}

	private static void done(DataOutputStream out, boolean done, String text) throws IOException {
		out.writeBoolean(done);
		out.writeUTF(text);
	}
}
