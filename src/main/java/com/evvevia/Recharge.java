/*
 * A lazily created singleton that forwards drawing, key and pointer input, network messages and
 * purchase requests to a T4gameRecharge delegate built in its constructor. It also holds the game
 * screen, TCP connection and IO buffers. setRecharge and getInto must run first, because
 * showCanvas, setState and addmsg dereference gs. release clears the singleton, so the next
 * getInstance call builds a new object and delegate.
 */
package com.evvevia;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class Recharge {
	/**
	 * Null until the first getInstance call, and null again after release.
	 */
	private static Recharge instance = null;
	public TcpNetwork network;
	public GameScreen gs;
	public IoBuffer sendBuffer;
	public IoBuffer readBuffer;
	private IRecharge handler = null;

	private Recharge() {
		// The delegate receives this object, whose screen and network fields are filled in later
		// by setRecharge and getInto.
		handler = new T4gameRecharge(this);
	}

	public void showCanvas() {
		gs.showCanvas();
	}

	/**
	 * The new form replaces whatever is on the display; its OK and cancel handlers return by
	 * calling the delegate's showCanvas.
	 */
	public void showForm(String title, T4gameRecharge rc, byte t) {
		RechargeForm inptf = new RechargeForm(title, rc, t);
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(inptf);
	}

	public void draw(Graphics g) {
		handler.draw(g);
	}

	public void processLoadingBack(byte backType) {
		handler.processLoadingBack(backType);
	}

	public static Recharge getInstance() {
		if (instance == null) {
			instance = new Recharge();
		}
		return instance;
	}

	public void getInto(TcpNetwork network, IoBuffer sendBuffer,
			IoBuffer readBuffer) {

		this.network = network;
		this.sendBuffer = sendBuffer;
		this.readBuffer = readBuffer;
	}

	public void pointer() {

		handler.pointer();
	}

	public void processMessage(int type) {

		handler.processMessage(type);
	}

	public void processServiveListMessage(byte code, String date) {
		handler.processServiveListMessage(code, date);
	}

	public void processkeyEvent(int keyCode) {
		handler.processkeyEvent(keyCode);
	}

	// 充值
	public void SendRecharge_Message() {
		
		// A recharge request is sent as the delegate's coin list request.
		handler.sendBuy_Coin_List_Message();
	}

	// 消费不足
	public void SendRecharge_Consume_Message(int contentid) {
		handler.SendRecharge_Consume_Message(contentid);
	}

	public void setState(byte state, boolean isByID) {

		gs.setState(state, isByID);
	}

	public GameScreen getGameScreen() {
		// Both branches return gs, so the result is null until setRecharge runs and again after
		// release.
		if (gs == null) {

			return null;
		} else {

			return gs;
		}

	}

	public void setRecharge(GameScreen v) {

		this.gs = v;

	}

	public void addmsg(String msg) {
		gs.gameWorld.addmsg(msg);
	}

	/**
	 * handler.release() has to run before handler is nulled. Afterwards this object must not be
	 * reused, since its delegate and screen are gone.
	 */
	public void release() {

		handler.release();
		instance = null;
		handler = null;
		gs = null;
		network = null;
	}

}
