/*
 * Lets the game screen drive whichever recharge view is active through one set of calls: drawing,
 * input, loading results and server replies, then release when the view is left.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * The recharge views behind Recharge: the game screen hands them drawing, taps, keys and the end
 * of loading, the world their replies.
 */
public interface IRecharge {

	void draw(Graphics g);

	void pointer();

	void processkeyEvent(int keyCode);

	void processLoadingBack(byte backType);

	void processMessage(int type);

	/** The service list: code 1 or 3 the consume view, 2 a charge list; note heads the charge view. */
	void processServiveListMessage(byte code, String note);

	boolean sendBuy_Coin_List_Message();

	boolean SendRecharge_Consume_Message(int money);

	void release();
}
