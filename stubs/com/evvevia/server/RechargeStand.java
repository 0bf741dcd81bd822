/*
 * Stand-in for the game server's top-up and 天币 service, for this project's runs and tests (part
 * of GameServerStub). Each role has a 天币 balance in memory that 消费 (290) spends. No top-up is
 * ever paid here: the prepaid card is refused, SMS and operator orders stay unconfirmed, and a
 * payment result is answered as failed (548 0), or as pending (548 1) when it claims to be paid,
 * since no payment service ever confirms it. Replies are in the layout com.evvevia.T4gameRecharge
 * and Sdk_LD read.
 */
package com.evvevia.server;

import com.evvevia.PayGoodsMenu;
import com.evvevia.T4gameRecharge;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

class RechargeStand {

	/** The amount menu (601): yuan, and the label shown. */
	private static final int[] AMOUNTS = { 1, 2, 5, 10, 20, 30, 50, 100 };

	/** 天币 a role starts with. */
	private static final int START_BALANCE = 500;

	private final GameServerStub server;

	/** 天币 by role. */
	private final Hashtable balance = new Hashtable();

	private int nextOrder = 1;

	RechargeStand(GameServerStub server) {
		this.server = server;
	}

	/** Writes the reply to a top-up request; false for a type that is not one. */
	boolean answer(GameServerStub.Session session, short type, DataInputStream in, DataOutputStream out)
			throws IOException {
		GameServerStub.Role r = session.role;
		if (r == null) {
			return false;
		}
		switch (type) {
		case T4gameRecharge.BUY_COIN_LIST:
			serviceList(r, in.readUTF(), out);
			return true;
		case 290: {
			int n = in.readInt();
			int left = balance(r);
			if (n <= 0 || n > left) {
				reply(out, 0, "天币不足，余额" + left + "天币");
			} else {
				balance.put(r, Integer.valueOf(left - n));
				reply(out, 1, "消费" + n + "天币，余额" + (left - n) + "天币");
			}
			return true;
		}
		case 289: {
			in.readUTF();
			String card = in.readUTF();
			reply(out, 0, "卡号" + card + "无效，充值失败");
			return true;
		}
		case 299: {
			in.readUTF();
			reply(out, 0, "第" + (in.readByte() + 1) + "项订单已提交，运营商未确认，天币未到账");
			return true;
		}
		case 601:
			out.writeByte(AMOUNTS.length);
			for (int i = 0; i < AMOUNTS.length; i++) {
				out.writeInt(AMOUNTS[i]);
				out.writeUTF(AMOUNTS[i] + "元=" + AMOUNTS[i] * 10 + "天币");
			}
			return true;
		case 600: {
			in.readInt();
			out.writeByte(1);
			out.writeUTF(address() + "/umpay?order=" + nextOrder++ + "&amount=" + in.readInt());
			return true;
		}
		case 544: {
			in.readInt();
			String no = in.readUTF(), name = in.readUTF(), desc = in.readUTF();
			out.writeByte(1);
			out.writeUTF("out_trade_no=\"" + no + "\"&subject=\"" + name + "\"&body=\"" + desc + "\"&total_fee=\""
					+ in.readInt() + "\"&notify_url=\"" + address() + "/alipay/notify\"");
			return true;
		}
		case 545:
			in.readInt();
			out.writeInt("9000".equals(in.readUTF()) ? 1 : 0);
			return true;
		default:
			return false;
		}
	}

	/** The type of the reply to a request: the order (544) is answered by 543, the result (545) by 548. */
	static short replyType(short type) {
		return type == 544 ? (short) 543 : type == 545 ? (short) 548 : type;
	}

	/** The service list for the way chosen in the 充值 menu (see T4gameRecharge). */
	private void serviceList(GameServerStub.Role r, String way, DataOutputStream out) throws IOException {
		String[] w = PayGoodsMenu.WAYS;
		if (way.equals(w[0])) {
			out.writeByte(1);
			out.writeUTF("");
			out.writeUTF("天币余额：" + balance(r) + "天币");
			out.writeUTF("天币用于购买商城物品。");
			out.writeInt(balance(r));
			return;
		}
		out.writeByte(2);
		if (way.equals(w[1])) {
			out.writeUTF("发送短信到10660000，每条1元，到账10天币。");
			chargeList(out, "SMS");
			out.writeUTF("CZ" + r.id);
			out.writeUTF("sms://10660000");
		} else if (way.equals(w[2])) {
			out.writeUTF("输入充值卡的卡号、密码和金额。");
			chargeList(out, "CARD");
			out.writeInt(3);
			String[] cards = { "移动充值卡", "联通充值卡" };
			list(out, cards);
		} else if (way.equals(w[3])) {
			out.writeUTF("选择金额，由运营商代收。");
			chargeList(out, "CMCC_NEW_PLT");
			String[] kinds = { "10元=100天币", "20元=200天币", "50元=500天币" };
			list(out, kinds);
		} else if (way.equals(w[4]) || way.equals(w[5])) {
			out.writeUTF("");
			chargeList(out, way.equals(w[4]) ? "BANK_TRANSFER" : "ONLINE_BANKING");
			out.writeUTF(address() + (way.equals(w[4]) ? "/bank/transfer?role=" : "/bank/online?role=") + r.id);
		} else {
			out.writeUTF("");
			out.writeUTF("暂不支持" + way);
			out.writeUTF("");
			out.writeInt(1);
		}
	}

	private static void chargeList(DataOutputStream out, String type) throws IOException {
		out.writeUTF("");
		out.writeUTF(type);
		out.writeInt(0);
	}

	private static void list(DataOutputStream out, String[] items) throws IOException {
		out.writeByte(items.length);
		for (int i = 0; i < items.length; i++) {
			out.writeUTF(items[i]);
		}
	}

	private int balance(GameServerStub.Role r) {
		Integer b = (Integer) balance.get(r);
		return b == null ? START_BALANCE : b.intValue();
	}

	private String address() {
		return "http://127.0.0.1:" + server.getPort();
	}

	private static void reply(DataOutputStream out, int state, String msg) throws IOException {
		out.writeByte(state);
		out.writeUTF(msg);
	}
}
