/*
 * Stand-in for the game server, for this project's runs and tests: a plain TCP server on loopback
 * with its accounts in memory (one role per account). It serves the login phase: login, register,
 * the user-centre requests and the server list, each answered from the request and that state in
 * the layout com.evvevia.Authenticate reads. Frame both ways: int length (bytes that follow),
 * short type, body; strings as DataOutputStream.writeUTF.
 */
package com.evvevia.server;

import com.evvevia.Authenticate;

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
		String role = "";

		Account(String name, String password) {
			this.name = name;
			this.password = password;
		}
	}

	private final ServerSocket server;

	private final Hashtable accounts = new Hashtable();

	private final Vector clients = new Vector();

	private volatile boolean running;

	/** port 0 picks a free port. One account is there from the start: test01 / 123456. */
	public GameServerStub(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Account a = new Account("test01", "123456");
		a.role = "青云弟子";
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
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			while (running) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream req = new DataInputStream(new ByteArrayInputStream(frame));
				short type = req.readShort();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				synchronized (accounts) {
					answer(type, req, new DataOutputStream(body));
				}
				if (body.size() > 0) {
					out.writeInt(2 + body.size());
					out.writeShort(type);
					body.writeTo(out);
					out.flush();
				}
			}
		} catch (IOException e) {
		} finally {
			clients.removeElement(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Writes the reply body of one request (nothing for a type it does not serve). */
	private void answer(short type, DataInputStream in, DataOutputStream out) throws IOException {
		if (type == Authenticate.SERVER_LIST) {
			Account a = (Account) accounts.get(in.readUTF());
			String role = a == null || a.role.equals("") ? "无角色" : a.role;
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

	private static void reply(DataOutputStream out, boolean done, String msg) throws IOException {
		out.writeByte(done ? 1 : 0);
		out.writeUTF(msg);
	}
}
