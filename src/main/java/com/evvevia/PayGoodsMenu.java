/*
 * open binds the menu to a game screen, resets the Recharge and Sdk_LD singletons onto that
 * screen's link, and switches the screen's state. The screen then passes keys, taps and drawing
 * through here. After each event, command takes the menu's result, records the chosen way and
 * sends the matching list request.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * The 充值 menu (GameScreen.STATE_PAY_MENU): the ways to top up, and spending 天币. MenuLv2_str is
 * the way chosen; the amount menu (601) picks its provider by it. The recharge views go back here.
 */
public class PayGoodsMenu {

	/** The ways; the last two ask for the amount menu, the others for the service list. */
	public static final String[] WAYS = { "天币消费", "短信充值", "充值卡充值", "移动充值", "网银转账", "网上银行", "联动优势", "支付宝" };

	public String MenuLv2_str = "";

	private UI_Menu menu;

	private GameScreen gs;

	/** Opens the menu on gs; new recharge views and the provider take gs and its link. */
	public void open(GameScreen gs) {
		this.gs = gs;
		// fresh views, none left from an earlier visit or game
		Recharge.getInstance().release();
		Recharge.getInstance().setRecharge(gs);
		Recharge.getInstance().getInto(gs.gameWorld.network, gs.gameWorld.sendBuffer, gs.gameWorld.readBuffer);
		Sdk_LD.getInstance().init(gs);
		menu = new UI_Menu(WAYS, new String[] { "充值" });
		gs.setState(GameScreen.STATE_PAY_MENU, true);
	}

	public void keyEvent(int key) {
		menu.keyEvent(key);
		command(menu.getCommand());
	}

	public void pointerEvent() {
		menu.pointerEvent();
		command(menu.getCommand());
	}

	public void draw(Graphics g) {
		menu.draw(g);
	}

	/** 返回 goes back to the function menu; a way asks the server for its list. */
	private void command(byte command) {
		if (command == -2) {
			gs.setState(GameScreen.STATE_MENU, true);
		} else if (command >= 0) {
			MenuLv2_str = WAYS[command];
			// WAYS.length - 2 is 6, so 联动优势 and 支付宝 go to Sdk_LD and the first six ways go to
			// Recharge.
			if (command >= WAYS.length - 2) {
				Sdk_LD.getInstance().sendListMsg();
			} else {
				Recharge.getInstance().SendRecharge_Message();
			}
		}
	}
}
