/*
 * Stand-in for the game server, for this project's runs and tests: a plain TCP server on loopback
 * with its accounts in memory (one role per account). It serves the login phase: login, register,
 * the user-centre requests and the server list, each answered from the request and that state in
 * the layout com.evvevia.Authenticate reads. Frame both ways: int length (bytes that follow),
 * short type, body; strings as DataOutputStream.writeUTF.
 */
package com.evvevia.server;

import com.evvevia.Authenticate;
import com.evvevia.CommonConstants;
import com.evvevia.GameWorld;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

public class GameServerStub {

	/** One account and its role. */
	static class Account {
		String name, password, securityPw = "", phone = "", mail = "", realName = "", idNo = "";
		byte idType;
		boolean frozen;
		Role role;

		Account(String name, String password) {
			this.name = name;
			this.password = password;
		}
	}

	/** A role: what the game shows of it is worked out from these. */
	static class Role {
		int id;
		String name;
		byte job;
		short grade;
		long money;
		byte vipLevel;
		int vipExpire;
		/** Worn equipment: position, name, icon id, quality. */
		Vector outfit = new Vector();
		/** The bag: equipment, then other goods; each {id, name, icon id, quality, count}. */
		Vector[] bag = { new Vector(), new Vector() };
		/** Always online (the second preset account's role), or while its client is in the game. */
		boolean online;

		Role(int id, String name, byte job, short grade, long money) {
			this.id = id;
			this.name = name;
			this.job = job;
			this.grade = grade;
			this.money = money;
		}

		int maxHp() {
			return 100 + grade * 20;
		}

		int maxMp() {
			return 50 + grade * 10;
		}

		void put(int kind, int id, String name, int icon, int color, int num) {
			bag[kind].addElement(new Object[] { Integer.valueOf(id), name, Integer.valueOf(icon), Integer.valueOf(color),
					Integer.valueOf(num) });
		}

		void wear(int pos, String name, int icon, int color) {
			outfit.addElement(new Object[] { Integer.valueOf(pos), name, Integer.valueOf(icon), Integer.valueOf(color) });
		}
	}

	/** What a connection has entered the game with. */
	static class Session {
		Role role;
		/** The connection's output; a reply or a message pushed to it is written under its lock. */
		DataOutputStream out;

		void send(short type, ByteArrayOutputStream body) throws IOException {
			synchronized (out) {
				out.writeInt(2 + body.size());
				out.writeShort(type);
				body.writeTo(out);
				out.flush();
			}
		}
	}

	/** The connections in the game, to pass chat to. */
	final Vector sessions = new Vector();

	/** The in-game forms' requests (chat, lists, gang, mail, auction, account). */
	private final FormsStand forms = new FormsStand(this);

	private static final String[] JINGJIE = { "炼气", "筑基", "结丹", "元婴", "化神", "渡劫" };

	private static final String[] BAGUA = { "乾", "坤", "震", "巽", "坎", "离", "艮", "兑" };

	private final ServerSocket server;

	private int nextRoleId = 1001;

	final Hashtable accounts = new Hashtable();

	private final ModulesStand modules = new ModulesStand(accounts);

	private final Vector clients = new Vector();

	private volatile boolean running;

	private final RechargeStand recharge = new RechargeStand(this);
	private final SoulStand soul = new SoulStand(this);

	/** port 0 picks a free port. One account is there from the start: test01 / 123456. */
	public GameServerStub(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Account a = new Account("test01", "123456");
		a.role = new Role(nextRoleId++, "青云弟子", (byte) 0, (short) 35, 12000);
		a.role.wear(0, "青锋剑", 1, 2);
		a.role.wear(3, "青云道袍", 2, 1);
		a.role.put(0, 1, "玄铁护腕", 5, 2, 1);
		a.role.put(1, 2, "回春丹", 6, 0, 20);
		a.role.put(1, 3, "天灵石", 7, 3, 5);
		// Online from the start too, so that test02 has a role to view (灵纹 and 幽梦影 need level 55 and 60).
		a.role.online = true;
		accounts.put(a.name, a);
		a = new Account("test02", "123456");
		a.role = new Role(nextRoleId++, "天音弟子", (byte) 1, (short) 62, 56000);
		a.role.vipLevel = 2;
		a.role.vipExpire = 30 * 24 * 3600;
		a.role.wear(0, "天音琴", 3, 3);
		a.role.wear(1, "紫金冠", 4, 4);
		a.role.online = true;
		accounts.put(a.name, a);
		// A role of level 70 or more sees every view of another player (查看玩家), 五行 included.
		a = new Account("test03", "123456");
		a.role = new Role(nextRoleId++, "鬼王宗主", (byte) 2, (short) 75, 30000);
		accounts.put(a.name, a);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void start() {
		running = true;
		Thread t = new Thread("GameServerStub") {
			public void run() {
				while (running) {
					try {
						final Socket s = server.accept();
						clients.addElement(s);
						new Thread("GameServerStub client") {
							public void run() {
								serve(s);
							}
						}.start();
					} catch (IOException e) {
						break;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		running = false;
		try {
			server.close();
		} catch (IOException e) {
		}
		for (int i = 0; i < clients.size(); i++) {
			try {
				((Socket) clients.elementAt(i)).close();
			} catch (IOException e) {
			}
		}
		clients.removeAllElements();
	}

	private void serve(Socket s) {
		Session session = new Session();
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			session.out = new DataOutputStream(s.getOutputStream());
			while (running) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream req = new DataInputStream(new ByteArrayInputStream(frame));
				short type = req.readShort();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				Role role = session.role;
				long money = role == null ? 0 : role.money;
				synchronized (accounts) {
					answer(session, type, req, new DataOutputStream(body));
				}
				if (body.size() > 0) {
					session.send(RechargeStand.replyType(type), body);
				}
				if (role != null && role == session.role && role.money != money) {
					ByteArrayOutputStream now = new ByteArrayOutputStream();
					new DataOutputStream(now).writeLong(role.money);
					session.send(GameWorld.ROLE_MONEY, now);
				}
			}
		} catch (IOException e) {
		} finally {
			synchronized (accounts) {
				sessions.removeElement(session);
				if (session.role != null) {
					session.role.online = false;
				}
			}
			clients.removeElement(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Writes the reply body of one request (nothing for a type it does not serve). */
	private void answer(Session session, short type, DataInputStream in, DataOutputStream out) throws IOException {
		if (forms.answer(session, type, in, out)) {
			return;
		}
		if (FairyHouseStand.answer(session, type, in, out)) {
			return;
		}
		if (session.role != null && modules.answer(session.role, type, in, out)) {
			return;
		}
		if (recharge.answer(session, type, in, out)) {
			return;
		}
		if (soul.answer(session, type, in, out)) {
			return;
		}
		if (type >= GameWorld.ENTER_GAME && type <= GameWorld.PACK) {
			answerGame(session, type, in, out);
			return;
		}
		if (type == Authenticate.SERVER_LIST) {
			Account a = (Account) accounts.get(in.readUTF());
			String role = a == null || a.role == null ? "无角色" : a.role.name;
			String address = server.getInetAddress().getHostAddress() + ":" + getPort();
			String[][] rows = { { "1", "青云一区", address, role, "流畅", "" },
					{ "2", "天音二区", address, role, "维护", "天音二区正在维护，请选择其他服务器。" } };
			out.writeByte(rows.length);
			for (int i = 0; i < rows.length; i++) {
				for (int j = 0; j < rows[i].length; j++) {
					out.writeUTF(rows[i][j]);
				}
			}
			return;
		}
		if (type == Authenticate.REGIST) {
			String name = in.readUTF();
			String password = in.readUTF();
			String realName = in.readUTF();
			String idNo = in.readUTF();
			byte idType = in.readByte();
			if (accounts.containsKey(name)) {
				reply(out, false, "该账号已被注册");
				return;
			}
			Account a = new Account(name, password);
			a.realName = realName;
			a.idNo = idNo;
			a.idType = idType;
			accounts.put(name, a);
			reply(out, true, "注册成功，请登录");
			return;
		}
		if (type < Authenticate.LOGIN || type > Authenticate.SET_SECURITY_PW) {
			return;
		}
		Account a = (Account) accounts.get(in.readUTF());
		if (a == null) {
			reply(out, false, "账号不存在");
			return;
		}
		switch (type) {
		case Authenticate.LOGIN:
			if (!a.password.equals(in.readUTF())) {
				reply(out, false, "密码错误");
			} else if (a.frozen) {
				reply(out, false, "账号已冻结");
			} else {
				reply(out, true, "登录成功");
			}
			break;
		case Authenticate.MODIFY_PW: {
			String old = in.readUTF();
			String now = in.readUTF();
			boolean security = in.readByte() == 1;
			if (!old.equals(security ? a.securityPw : a.password)) {
				reply(out, false, security ? "旧高级密码错误" : "旧密码错误");
			} else {
				if (security) {
					a.securityPw = now;
				} else {
					a.password = now;
				}
				reply(out, true, security ? "高级密码修改成功" : "密码修改成功");
			}
			break;
		}
		case Authenticate.SEEK_PW:
			if (in.readByte() == 0) {
				reply(out, !a.phone.equals(""), a.phone.equals("") ? "该账号未绑定手机" : "密码已发送至手机" + a.phone);
			} else {
				reply(out, !a.mail.equals(""), a.mail.equals("") ? "该账号未绑定邮箱" : "密码已发送至邮箱" + a.mail);
			}
			break;
		case Authenticate.PHONE_BINDING:
		case Authenticate.PHONE_SLACKING:
		case Authenticate.MAIL_BINDING:
		case Authenticate.MAIL_SLACKING: {
			String securityPw = in.readUTF();
			if (a.securityPw.equals("") || !a.securityPw.equals(securityPw)) {
				reply(out, false, a.securityPw.equals("") ? "请先设置高级密码" : "高级密码错误");
			} else if (type == Authenticate.PHONE_BINDING) {
				a.phone = in.readUTF();
				reply(out, true, "手机绑定成功");
			} else if (type == Authenticate.MAIL_BINDING) {
				a.mail = in.readUTF();
				reply(out, true, "邮箱绑定成功");
			} else if (type == Authenticate.PHONE_SLACKING) {
				reply(out, !a.phone.equals(""), a.phone.equals("") ? "该账号未绑定手机" : "已解除手机绑定");
				a.phone = "";
			} else {
				reply(out, !a.mail.equals(""), a.mail.equals("") ? "该账号未绑定邮箱" : "已解除邮箱绑定");
				a.mail = "";
			}
			break;
		}
		case Authenticate.IDENTITY_BINDING: {
			String password = in.readUTF();
			String securityPw = in.readUTF();
			if (!a.password.equals(password) || a.securityPw.equals("") || !a.securityPw.equals(securityPw)) {
				reply(out, false, "密码或高级密码错误");
			} else {
				a.realName = in.readUTF();
				a.idNo = in.readUTF();
				a.idType = in.readByte();
				reply(out, true, "实名绑定成功");
			}
			break;
		}
		case Authenticate.ACCOUNT_FROZEN:
		case Authenticate.ACCOUNT_UNFREEZE:
			if (a.idNo.equals("") || !a.idNo.equals(in.readUTF())) {
				reply(out, false, "证件号码与账号绑定的不符");
			} else {
				a.frozen = type == Authenticate.ACCOUNT_FROZEN;
				reply(out, true, a.frozen ? "账号已冻结" : "账号已解冻");
			}
			break;
		case Authenticate.SET_SECURITY_PW: {
			String password = in.readUTF();
			String securityPw = in.readUTF();
			if (!a.password.equals(password)) {
				reply(out, false, "密码错误");
			} else if (!a.securityPw.equals("")) {
				reply(out, false, "已设置过高级密码");
			} else {
				a.securityPw = securityPw;
				reply(out, true, "高级密码设置成功");
			}
			break;
		}
		default:
			break;
		}
	}

	/** The role whose id is id; null for none. */
	Role roleOf(int id) {
		for (java.util.Enumeration e = accounts.elements(); e.hasMoreElements();) {
			Role each = ((Account) e.nextElement()).role;
			if (each != null && each.id == id) {
				return each;
			}
		}
		return null;
	}

	/** The game phase: see GameWorld for each layout. */
	private void answerGame(Session session, short type, DataInputStream in, DataOutputStream out) throws IOException {
		if (type == GameWorld.ENTER_GAME) {
			Account a = (Account) accounts.get(in.readUTF());
			if (a == null) {
				reply(out, false, "账号不存在");
				return;
			}
			if (a.role == null) {
				a.role = new Role(nextRoleId++, "少侠" + a.name, (byte) (a.name.length() % 4), (short) 1, 100);
			}
			Role r = a.role;
			r.online = true;
			session.role = r;
			sessions.addElement(session);
			out.writeByte(1);
			out.writeInt(r.id);
			out.writeUTF(r.name);
			out.writeByte(r.job);
			out.writeShort(r.grade);
			out.writeInt(r.maxHp());
			out.writeInt(r.maxHp());
			out.writeInt(r.maxMp());
			out.writeInt(r.maxMp());
			out.writeLong(r.money);
			out.writeByte(r.vipLevel);
			out.writeInt(r.vipExpire);
			out.writeByte(r.outfit.size());
			for (int i = 0; i < r.outfit.size(); i++) {
				Object[] o = (Object[]) r.outfit.elementAt(i);
				out.writeByte(((Integer) o[0]).intValue());
				out.writeUTF((String) o[1]);
				out.writeShort(((Integer) o[2]).intValue());
				out.writeByte(((Integer) o[3]).intValue());
			}
			return;
		}
		if (session.role == null) {
			return;
		}
		if (type == GameWorld.PACK) {
			writeBag(session.role, out);
			return;
		}
		if (type == GameWorld.ONLINE_ROLES) {
			Vector online = new Vector();
			for (java.util.Enumeration e = accounts.elements(); e.hasMoreElements();) {
				Role r = ((Account) e.nextElement()).role;
				if (r != null && r.online && r != session.role) {
					online.addElement(r);
				}
			}
			out.writeByte(online.size());
			for (int i = 0; i < online.size(); i++) {
				Role r = (Role) online.elementAt(i);
				out.writeInt(r.id);
				out.writeUTF(r.name);
				out.writeShort(r.grade);
			}
			return;
		}
		if (type < GameWorld.VIEW_EQUIP || type > GameWorld.VIEW_SANHUA) {
			return;
		}
		int id = in.readInt();
		Role r = null;
		for (java.util.Enumeration e = accounts.elements(); e.hasMoreElements();) {
			Role each = ((Account) e.nextElement()).role;
			if (each != null && each.id == id) {
				r = each;
			}
		}
		if (r == null) {
			out.writeUTF("查看玩家");
			out.writeUTF("该玩家不存在");
			return;
		}
		StringBuffer text = new StringBuffer();
		String title;
		switch (type) {
		case GameWorld.VIEW_EQUIP:
			title = r.name + "的装备";
			text.append("等级：").append(r.grade);
			for (int i = 0; i < r.outfit.size(); i++) {
				Object[] o = (Object[]) r.outfit.elementAt(i);
				text.append('\n').append(CommonConstants.OUTFIT_POS_NAMES[((Integer) o[0]).intValue()]).append("：")
						.append(o[1]);
			}
			break;
		case GameWorld.VIEW_HORSE:
			title = r.name + "的坐骑";
			text.append(r.grade < 20 ? "暂无坐骑" : "坐骑：白鹤\n坐骑等级：" + (r.grade / 10));
			break;
		case GameWorld.VIEW_JINGJIE:
			title = r.name + "的境界";
			text.append("境界：").append(JINGJIE[Math.min(r.grade / 20, JINGJIE.length - 1)]).append("\n层数：")
					.append(r.grade % 20 / 2 + 1);
			break;
		case GameWorld.VIEW_BAGUA:
			title = r.name + "的八卦";
			for (int i = 0; i < BAGUA.length; i++) {
				text.append(i == 0 ? "" : "\n").append(BAGUA[i]).append("：").append((r.grade + i) / 10).append("级");
			}
			break;
		case GameWorld.VIEW_SHENWEI:
			title = r.name + "的神位";
			text.append("神位：").append(r.grade / 10).append("阶");
			break;
		case GameWorld.VIEW_BATTLE_SOUL:
			title = r.name + "的魂位";
			text.append("魂位：").append(Math.max(0, (r.grade - 50) / 5)).append("级");
			break;
		default:
			title = r.name + "的三花";
			text.append("精花：").append(r.grade / 6).append("\n气花：").append(r.grade / 8).append("\n神花：")
					.append(r.grade / 12);
			break;
		}
		out.writeUTF(title);
		out.writeUTF(text.toString());
	}

	/** The role's bag as PACK lists it: equipment, then other goods. */
	static void writeBag(Role r, DataOutputStream out) throws IOException {
		for (int kind = 0; kind < 2; kind++) {
			Vector goods = r.bag[kind];
			out.writeByte(goods.size());
			for (int i = 0; i < goods.size(); i++) {
				Object[] g = (Object[]) goods.elementAt(i);
				out.writeInt(((Integer) g[0]).intValue());
				out.writeUTF((String) g[1]);
				out.writeShort(((Integer) g[2]).intValue());
				out.writeByte(((Integer) g[3]).intValue());
				out.writeShort(((Integer) g[4]).intValue());
			}
		}
	}

	private static void reply(DataOutputStream out, boolean done, String msg) throws IOException {
		out.writeByte(done ? 1 : 0);
		out.writeUTF(msg);
	}
}
