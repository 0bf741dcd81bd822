/*
 * Builds the gang requests. Each public method puts one action byte and then one string into the
 * world's send buffer and sends them as a GANG message. The bulletin and rename requests read the
 * fields the forms fill, so those fields must be set before the call.
 */
package com.evvevia;

/** The role's gang: its requests (GameWorld.GANG, the action first) and what the forms put in it. */
public class Gang {

	public static final byte ACTION_INVITE = 0;

	public static final byte ACTION_BULLETIN = 1;

	public static final byte ACTION_MEMBERS = 2;

	public static final byte ACTION_RENAME = 3;

	/** The bulletin typed (帮派留言). */
	public String message = "";

	/** The new name and code typed; null until typed, and again once sent. */
	public String inputGangName, inputGangNickName;

	private GameWorld gw;

	Gang(GameWorld gw) {
		this.gw = gw;
	}

	private void send(byte action, String text) {
		gw.sendBuffer.clearSend();
		gw.sendBuffer.putByte(action);
		gw.sendBuffer.putString(text);
		gw.send(GameWorld.GANG);
	}

	public void send_GANG_INVITE_Message1(String name) {
		send(ACTION_INVITE, name);
	}

	public void send_GANG_UPDATE_BULLETIN_Message() {
		send(ACTION_BULLETIN, message);
	}

	/** The members of career (0 to 3), page by page from page. */
	public void send_GANG_MEMBER_Message(byte page, byte career) {
		// Page and career go as one comma-joined text: page 2 and career 1 give "2,1".
		send(ACTION_MEMBERS, page + "," + career);
	}

	/** The new name and code, sent together once both are typed. */
	public void send_GANG_RENAME_Message() {
		send(ACTION_RENAME, inputGangName + "," + inputGangNickName);
		inputGangName = null;
		inputGangNickName = null;
	}
}
