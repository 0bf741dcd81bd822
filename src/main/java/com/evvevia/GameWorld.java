package com.evvevia;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The game state: the role (user), the role being viewed (viewUser), the goods icons, and the
 * game server link with its buffers, taken over from StartGame. tick() reads the inbound messages
 * (short type, then the body the type's handler reads) and hands each type to its handler. It
 * also holds the alerts (shown in front, one at a time), the message line and the loading state.
 */
public class GameWorld {

	/** Message ids that the first commit does not fix; the stand-in uses the same constants. */
	/** ENTER_GAME str account, byte server id (reply: see processEnterGame). */
	public static final short ENTER_GAME = 201;
	/** ONLINE_ROLES (reply: byte n, n x {int id, str name, short grade}). */
	public static final short ONLINE_ROLES = 202;
	/** The other player's views that no file draws: each sends int player id (+ the flags below). */
	public static final short VIEW_EQUIP = 203;
	public static final short VIEW_HORSE = 204;
	public static final short VIEW_JINGJIE = 205;
	public static final short VIEW_BAGUA = 206;
	public static final short VIEW_SHENWEI = 207;
	public static final short VIEW_BATTLE_SOUL = 208;
	public static final short VIEW_SANHUA = 209;
	/**
	 * PACK (reply: for RolePack.TYPE_OUTFIT then TYPE_MISC: byte n, n x {int id, str name, short
	 * iconId, byte color, short num}).
	 */
	public static final short PACK = 212;
	/** FABAO_PACK byte type, int player id, int index. */
	public static final short FABAO_PACK = 210;
	/** WUXING_VIEW int player id. */
	public static final short WUXING_VIEW = 211;

	/** Alert id that only informs: OK and 返回 just close it. */
	public static final int ALERT_INFORM = 306;

	/** Alert id of a broken link: OK and 返回 go back to the login screen. */
	public static final int ALERT_LINK_BROKEN = -1;

	/** Loading states: at rest; a request waits for its reply (input blocked); the reply came. */
	public static final byte NOLOADING = 0;
	public static final byte ONLOADING = 1;
	public static final byte LOADINGBACK = 2;

	/** Ticks of the game loop, from the start of the game. */
	public static int tickCounter;

	/** First line of a tagged text shown; a new TagString starts it at 0. */
	public static int tagStartIndex;

	/** Ticks a line of the message line stays. */
	private static final int MSG_TICKS = 40;

	public GUser user;

	/** The role's bag. */
	public RolePack pack = new RolePack();

	/** The quick bar's slots. */
	public QuickAction[] quickUse1 = new QuickAction[8];

	/** The other player being viewed (查看玩家). */
	public GUser viewUser;

	/** Goods icons by String.valueOf(iconId). */
	public Hashtable iconHash = new Hashtable();

	public TcpNetwork network;

	public IoBuffer sendBuffer;

	public IoBuffer readBuffer;

	public byte loadingState = NOLOADING;

	/** When the loading began (Util.getTime()). */
	private long loadingSince;

	/** The reply whose module runs processLoadingBack once loading is back; 0 for none. */
	public int loadTypeMessageCommand;

	/** The screen state that the other player's views go back to. */
	public int gameScreenPreState;

	public boolean getFabaoPackFromPack, getFabaoPackFromChat;

	/** Alerts waiting, the one shown first: {text, Integer id}. */
	public Vector alerts = new Vector();

	/** The message line: {text, Integer tick when it goes}. */
	public Vector msgs = new Vector();

	/** Scrolling notices across the top: {text, Integer type, Integer x}. */
	public Vector scrossMsgs = new Vector();

	/** Set once the link is found broken. */
	public boolean linkBroken;

	private StartGame startGame;

	GameScreen gameScreen;

	public GameWorld(StartGame startGame) {
		this.startGame = startGame;
		network = startGame.network;
		sendBuffer = startGame.sendBuffer;
		readBuffer = startGame.readBuffer;
	}

	/** Reads the inbound messages and hands each to its handler; ages the message line. */
	public void tick() {
		tickCounter++;
		if (loadingState == LOADINGBACK) {
			loadingState = NOLOADING;
			if (loadTypeMessageCommand != 0) {
				int type = loadTypeMessageCommand;
				loadTypeMessageCommand = 0;
				gameScreen.processLoadingBack(type);
			}
		}
		if (network != null) {
			network.getBuffData();
			if (readBuffer.length > 0) {
				while (readBuffer.getIndex() < readBuffer.length) {
					processMessage(readBuffer.getShort());
				}
				readBuffer.clearRecived();
			}
		}
		for (int i = msgs.size() - 1; i >= 0; i--) {
			if (((Integer) ((Object[]) msgs.elementAt(i))[1]).intValue() <= tickCounter) {
				msgs.removeElementAt(i);
			}
		}
	}

	/** Hands one message to the handler that reads its body. */
	private void processMessage(short type) {
		switch (type) {
		case ENTER_GAME:
			processEnterGame();
			break;
		case PACK:
			setLoadingState(LOADINGBACK);
			pack.outFitBagBlock = readGoods(true);
			pack.miscBagBlock = readGoods(false);
			break;
		case ONLINE_ROLES:
			setLoadingState(LOADINGBACK);
			int n = readBuffer.getByte();
			int[] ids = new int[n];
			String[] names = new String[n];
			for (int i = 0; i < n; i++) {
				ids[i] = readBuffer.getInt();
				names[i] = readBuffer.getString() + " " + readBuffer.getShort() + "级";
			}
			gameScreen.showOnlineRoles(ids, names);
			break;
		case VIEW_EQUIP:
		case VIEW_HORSE:
		case VIEW_JINGJIE:
		case VIEW_BAGUA:
		case VIEW_SHENWEI:
		case VIEW_BATTLE_SOUL:
		case VIEW_SANHUA:
			setLoadingState(LOADINGBACK);
			gameScreen.showText(readBuffer.getString(), readBuffer.getString());
			break;
		case 588:
		case 589:
		case 590:
		case 599:
			gameScreen.newJob.processMsg(type);
			break;
		case 629:
		case 630:
		case 631:
		case 632:
		case 633:
		case 634:
		case 635:
		case 636:
		case 637:
			DreamShadow.getInstance().processMag(type);
			break;
		case 638:
		case 639:
			// 幽梦影's claim of a snow reward and unload of a stone: str message.
			setLoadingState(LOADINGBACK);
			addmsg(readBuffer.getString());
			break;
		case 661:
		case 662:
		case 663:
		case 664:
		case 665:
		case 666:
		case 667:
		case 668:
		case 669:
			SoulPattern.getInstance().processMsg(type);
			break;
		default:
			// A type without a handler: its body can't be skipped, so the rest is dropped.
			System.out.println("GameWorld: no handler for message " + type);
			readBuffer.clearRecived();
			break;
		}
	}

	/**
	 * The role: byte ok; when ok int id, str name, byte job, short grade, int hp, int maxHp, int
	 * mp, int maxMp, long money, byte vipLevel, int vipExpireTime (seconds left), byte n, n x
	 * outfit {byte pos, str name, short iconId, byte color}; else str message.
	 */
	private void processEnterGame() {
		setLoadingState(LOADINGBACK);
		if (readBuffer.getByte() == 0) {
			addFrontAlertMessage(readBuffer.getString(), ALERT_INFORM);
			return;
		}
		GUser u = new GUser();
		u.intId = readBuffer.getInt();
		u.name = readBuffer.getString();
		u.job = readBuffer.getByte();
		u.grade = readBuffer.getShort();
		u.hp = readBuffer.getInt();
		u.maxHp = readBuffer.getInt();
		u.mp = readBuffer.getInt();
		u.maxMp = readBuffer.getInt();
		u.money = readBuffer.getLong();
		u.vipLevel = readBuffer.getByte();
		u.vipExpireTime = readBuffer.getInt();
		u.vipExpireTimeNode = Util.getTime();
		int n = readBuffer.getByte();
		for (int i = 0; i < n; i++) {
			RoleOutfit o = new RoleOutfit();
			byte pos = readBuffer.getByte();
			o.name = readBuffer.getString();
			o.iconId = readBuffer.getShort();
			o.color = readBuffer.getByte();
			u.outFitOn[pos] = o;
		}
		u.visible = true;
		user = u;
		addmsg("欢迎进入游戏，" + u.name);
		sendBuffer.clearSend();
		send(PACK);
	}

	/** One kind of goods of the PACK reply. */
	private RoleGoods[] readGoods(boolean outfit) {
		RoleGoods[] goods = new RoleGoods[readBuffer.getByte()];
		for (int i = 0; i < goods.length; i++) {
			goods[i] = functionReadRoleGoods(outfit);
		}
		return goods;
	}

	/** One goods: int id, str name, short iconId, byte color, short num; a RoleOutfit when outfit. */
	public RoleGoods functionReadRoleGoods(boolean outfit) {
		RoleGoods goods = outfit ? new RoleOutfit() : new RoleGoods();
		goods.id = readBuffer.getInt();
		goods.name = readBuffer.getString();
		goods.iconId = readBuffer.getShort();
		goods.color = readBuffer.getByte();
		goods.num = readBuffer.getShort();
		return goods;
	}

	/** The special effects of u's equipment at pos: byte n, n x short effect id. */
	public void readOutfitSpecialEffectDataList(GUser u, byte pos, byte kind) {
		u.outfitSEState[pos].removeAllElements();
		for (int n = readBuffer.getByte(); n > 0; n--) {
			u.outfitSEState[pos].addElement(Short.valueOf(readBuffer.getShort()));
		}
	}

	/**
	 * A quick-bar slot: byte type; goods: short icon id; skill: short skill id, short icon id.
	 * 
	 * @param read unused here (whether the slot comes from the server)
	 */
	public QuickAction readRoleQuickAction(byte slot, boolean read) {
		QuickAction q = quickUse1[slot] == null ? new QuickAction() : quickUse1[slot];
		q.type = readBuffer.getByte();
		if (q.type == 0) {
			q.QUICK_OTHOR_ICONID = readBuffer.getShort();
		} else if (q.type == 1) {
			q.QUICK_SKILL_ID = readBuffer.getShort();
			q.QUICK_SKILL_ICONID = readBuffer.getShort();
		}
		return q;
	}

	/**
	 * Puts the icons of the quick bar's goods and skills into iconHash.
	 * 
	 * @param skills unused here (whether only the skills' icons are wanted)
	 */
	public void functionGetQuickUseIcon(boolean skills) {
		for (int i = 0; i < quickUse1.length; i++) {
			if (quickUse1[i] != null && quickUse1[i].type >= 0) {
				getOneGoodIcon((byte) 0, quickUse1[i].type == 0 ? quickUse1[i].QUICK_OTHOR_ICONID
						: quickUse1[i].QUICK_SKILL_ICONID);
			}
		}
	}

	public void setLoadingState(byte state) {
		if (state == ONLOADING) {
			loadingSince = Util.getTime();
		}
		loadingState = state;
	}

	/** Whether a reply has been awaited for 70 s with no data: the link counts as broken. */
	boolean isLoadingTimeOut() {
		return loadingState == ONLOADING && Util.getTime() - Math.max(loadingSince, Defaults.lastRecvedTime) >= 70000L;
	}

	/** Sends the message in sendBuffer as type; the reply ends the loading it starts. */
	private void send(int type) {
		setLoadingState(ONLOADING);
		network.SendData(type, sendBuffer.toBuffer());
	}

	public void sendEnterGame(String account, byte serverId) {
		sendBuffer.clearSend();
		sendBuffer.putString(account);
		sendBuffer.putByte(serverId);
		send(ENTER_GAME);
	}

	public void sendOnlineRolesMessage() {
		sendBuffer.clearSend();
		send(ONLINE_ROLES);
	}

	private void sendView(int type, int playerId) {
		sendBuffer.clearSend();
		sendBuffer.putInt(playerId);
		send(type);
	}

	public void sendViewOtherPlayerInfoMessage(String name, int playerId) {
		sendView(VIEW_EQUIP, playerId);
	}

	public void sendLOOK_ROLE_HORSE_ATTRIBUTE(int playerId) {
		sendView(VIEW_HORSE, playerId);
	}

	public void sendJingJieMessage(int playerId, boolean isMe) {
		sendView(VIEW_JINGJIE, playerId);
	}

	public void sendBaGuaMessage(int playerId, boolean isMe) {
		sendView(VIEW_BAGUA, playerId);
	}

	public void sendShenWeiMessage(int playerId) {
		sendView(VIEW_SHENWEI, playerId);
	}

	public void sendBATTLE_SOUL_MANAGER(int playerId, byte type) {
		sendView(VIEW_BATTLE_SOUL, playerId);
	}

	public void sendSANHUA(int playerId) {
		sendView(VIEW_SANHUA, playerId);
	}

	public void sendFaBaoPackMessage(byte type, int playerId, int index) {
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		sendBuffer.putInt(playerId);
		sendBuffer.putInt(index);
		send(FABAO_PACK);
	}

	public void sendWuXing(int playerId) {
		sendView(WUXING_VIEW, playerId);
	}

	/** Shows text in front of everything; OK and 返回 close it (see GameScreen.pressAlert). */
	public void addFrontAlertMessage(String text, int id) {
		alerts.insertElementAt(new Object[] { text, Integer.valueOf(id) }, 0);
	}

	/**
	 * OK (ok) or cancel on the alert id: the table of the alerts that hand their keys on. 306
	 * informs only; each module's issue adds its ids.
	 */
	public void pressedAlert(int id, boolean ok) {
		switch (id) {
		case ALERT_LINK_BROKEN:
			startGame.backToLogin();
			break;
		case 631:
			if (ok) {
				DreamShadow.getInstance().sendMsg_Devour();
			}
			break;
		case 639:
			if (ok) {
				DreamShadow.getInstance().sendMag_Un_Inlay();
			}
			break;
		default:
			break;
		}
	}

	/** Adds a line to the message line; it goes after MSG_TICKS ticks. */
	public void addmsg(String text) {
		msgs.addElement(new Object[] { text, Integer.valueOf(tickCounter + MSG_TICKS) });
		if (msgs.size() > 3) {
			msgs.removeElementAt(0);
		}
	}

	/** A notice that scrolls once across the top of the screen; type picks its colour (Data.color). */
	public void functionAddAlertScrossMessage(byte type, String text) {
		scrossMsgs.addElement(new Object[] { text, Integer.valueOf(type), Integer.valueOf(Defaults.CANVAS_W) });
	}

	/** Puts the icons of ids (group's PNG group) into iconHash. */
	public void getGoodsIcon(byte group, short[] ids, boolean goods) {
		((GPNGGroupData) GDataManager.getObjectData(GDataManager.DATATYPE_PNGGROUP, String.valueOf(group), false))
				.getImageMap(ids, iconHash);
	}

	public void getOneGoodIcon(byte group, short id) {
		getGoodsIcon(group, new short[] { id }, true);
	}

	public void getOneIntroGoodIcon(int group, int id) {
		getGoodsIcon((byte) group, new short[] { (short) id }, false);
	}
}
