/*
 * Holds the in-game client state and the request and reply loop that ties it to the game server.
 * The constructor borrows the link and both buffers from StartGame. Each send method clears
 * sendBuffer, writes a body and calls send, which sets the loading state to ONLOADING. tick pulls
 * inbound bytes, reads one short type per message and dispatches it in processMessage, whose
 * handlers must read exactly their body; most also set LOADINGBACK, which the next tick turns into
 * NOLOADING plus a processLoadingBack callback. Handlers fill the shared fields (user, pack,
 * goodsPay, fabaoPack, teamList) and feed the alert stack and message line the screen draws, so
 * gameScreen must be set before any reply arrives.
 */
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

	/** Message ids of the game phase; the server stand-in uses the same constants. */
	/** ENTER_GAME str account, byte server id (reply: see processEnterGame). */
	public static final short ENTER_GAME = 201;
	/** ONLINE_ROLES (reply: byte n, n x {int id, str name, short grade}). */
	public static final short ONLINE_ROLES = 202;
	/** The other player's views shown as text (GameScreen.showText): each sends int player id (+ the flags below). */
	public static final short VIEW_EQUIP = 203;
	/**
	 * The view ids share one reply handler in processMessage: str title, then str body, shown
	 * through GameScreen.showText.
	 */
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
	/**
	 * GOODS_PAY int store id, byte type (GOODS_PAY_LIST, _BUY, _REFRESH), int index of the goods
	 * bought (reply: str message, "" for none; byte refresh price; byte n, n x {int id, str name,
	 * short iconId, byte color, short num} on sale; then the bag as PACK has it).
	 */
	public static final short GOODS_PAY = 213;
	/**
	 * Values of the type byte of a GOODS_PAY request; alert 174 sends GOODS_PAY_REFRESH with index
	 * 0.
	 */
	public static final byte GOODS_PAY_LIST = 0;
	public static final byte GOODS_PAY_BUY = 1;
	public static final byte GOODS_PAY_REFRESH = 2;
	/** ROLE_MONEY long money: sent by the server whenever it changes the role's money. */
	public static final short ROLE_MONEY = 214;
	/** WUXING_XIUXING byte type (0 ask, -1 confirmed), byte element (reply: WuXing.initWuXingXiuXing). */
	public static final short WUXING_XIUXING = 216;
	/** VIP_VIEW, empty (reply: VIP.initVIPAttribute). */
	public static final short VIP_VIEW = 217;
	/** VIP_ACTIVATION byte flag (0 ask, 1 activate, 2 claim), byte level (reply: VIP.initVIPActivation). */
	public static final short VIP_ACTIVATION = 218;
	/** FENGSHEN (封神 challengers; 618 is FengShen's own id), empty (reply: FengShen.processMsg). */
	public static final short FENGSHEN = 618;

	/** The in-game forms' requests (FormContr); each reply is described at its handler. */
	/** CHAT byte channel (1 to a name, 2 team, 3 gang, 4 world, 5 country, 6 area), str text, str target, int sprite. */
	public static final short CHAT = 260;
	/** SOCIAL byte list (SOCIAL_TEAM to SOCIAL_ENEMY), str name. */
	public static final short SOCIAL = 261;
	/** GANG byte action (Gang.ACTION_*), str text. */
	public static final short GANG = 262;
	/** MAIL_WRITE str title, str receiver, str body. */
	public static final short MAIL_WRITE = 263;
	/** SOCIALS_LIST: the friend list. */
	public static final short SOCIALS_LIST = 264;
	/** MAIL_LIST: the inbox. */
	public static final short MAIL_LIST = 265;
	/** AUCTION_SEARCH 8 x str (str_AuctionSearchInf), 5 x byte (goodsType), boolean useful. */
	public static final short AUCTION_SEARCH = 266;
	/** GUEST_REGIST 7 x str (account, password, role name, phone, real name, id type, id number). */
	public static final short GUEST_REGIST = 267;
	/** SELFHOOD byte kind (2 signature), str text, byte flag. */
	public static final short SELFHOOD = 268;
	/** SAFETY_LOCK byte action, str security password. */
	public static final short SAFETY_LOCK = 269;
	/** WEIBO_BIND str account, str password. */
	public static final short WEIBO_BIND = 270;
	/** HEFU_MODIFY byte kind (heFuType 0 to 5), str text, str password, str confirmation, byte flag. */
	public static final short HEFU_MODIFY = 271;
	/** TRADE_CHECK byte step, byte flag, long money, boolean locked. */
	public static final short TRADE_CHECK = 272;

	/**
	 * Written by the send methods and read back in the SOCIAL reply, where only SOCIAL_TEAM
	 * changes local state (teamList).
	 */
	public static final byte SOCIAL_TEAM = 0;
	public static final byte SOCIAL_FRIEND = 1;
	public static final byte SOCIAL_BLACK = 2;
	public static final byte SOCIAL_ENEMY = 3;

	/** Alert id that only informs: OK and 返回 just close it. */
	public static final int ALERT_INFORM = 306;

	/** Alert id of a broken link: OK and 返回 go back to the login screen. */
	public static final int ALERT_LINK_BROKEN = -1;

	/** Loading states: at rest; a request waits for its reply (input blocked); the reply came. */
	public static final byte NOLOADING = 0;
	/**
	 * Only send sets this state, through setLoadingState, which also stamps loadingSince;
	 * isLoadingTimeOut only counts time while the state is ONLOADING.
	 */
	public static final byte ONLOADING = 1;
	/**
	 * Lasts at most until the next tick, which resets it to NOLOADING and runs the pending
	 * processLoadingBack, if any.
	 */
	public static final byte LOADINGBACK = 2;

	/** Ticks of the game loop, from the start of the game. */
	public static int tickCounter;

	/** First line of a tagged text shown; a new TagString starts it at 0. */
	public static int tagStartIndex;

	/** The chat channels 1 to 6 as the message line names them. */
	private static final String[] CHANNEL_NAMES = { "私聊", "队伍", "帮派", "世界", "国家", "区域" };

	/** Ticks a line of the message line stays. */
	private static final int MSG_TICKS = 40;

	/**
	 * The player's own role, null until an ENTER_GAME reply with ok is read; each such reply
	 * replaces it with a new GUser. ROLE_MONEY and getOutFitOnIconId dereference it, so they rely
	 * on that reply coming first.
	 */
	public GUser user;

	/** The 充值 menu and the way chosen in it. */
	public PayGoodsMenu payGoodsMenu = new PayGoodsMenu();

	/** The role's bag. */
	public RolePack pack = new RolePack();

	/** The quick bar's slots. */
	public QuickAction[] quickUse1 = new QuickAction[8];

	/** The goods on sale in the store shown, the one chosen, and the bag kind shown beside it. */
	public RoleGoods[] goodsPay;

	public byte PayGoodsSelected;

	public byte bagType = RolePack.TYPE_MISC;

	/** Whether a goods' intro is shown over the store. */
	public boolean showIntro;

	/** The other player being viewed (查看玩家). */
	public GUser viewUser;

	/** Goods icons by String.valueOf(iconId). */
	public Hashtable iconHash = new Hashtable();

	/**
	 * Taken from StartGame at construction; tick reads inbound data only while this is non-null.
	 */
	public TcpNetwork network;

	/**
	 * Shared by every send method: each clears it before writing, so a body must be built and sent
	 * within one call.
	 */
	public IoBuffer sendBuffer;

	/**
	 * Read strictly in sequence: each handler must consume exactly its message's body, or the next
	 * getShort in tick reads a misaligned type.
	 */
	public IoBuffer readBuffer;

	/**
	 * Set to ONLOADING by send, to LOADINGBACK by most reply handlers, and back to NOLOADING by
	 * tick.
	 */
	public byte loadingState = NOLOADING;

	/** When the loading began (Util.getTime()). */
	private long loadingSince;

	/** The reply whose module runs processLoadingBack once loading is back; 0 for none. */
	public int loadTypeMessageCommand;

	/** The screen state that the other player's views go back to. */
	public int gameScreenPreState;

	/**
	 * Route the FABAO_PACK reply: FromPack shows the fabao bag and stays set, while FromChat shows
	 * a pick list and is cleared after one reply.
	 */
	public boolean getFabaoPackFromPack, getFabaoPackFromChat;

	/** Names in the role's team (the 队伍 channel needs one). */
	public Vector teamList = new Vector();

	/**
	 * The gang module is handed this world on creation, so it shares these buffers and this state.
	 */
	public Gang gang = new Gang(this);

	public RoleTrade roleTrade = new RoleTrade();

	/** The chat text kept for the world, country and area channels. */
	public String tempChat = "";

	/** The account a guest is offered, its password and role name (游客注册). */
	public String gUsername = "", gPassword = "", gRoleName = "";

	/** The lines of the server-merge role view (合服), null when none. */
	public String[] roleInfo;

	/** The safety lock's title and the action it confirms. */
	public String tipContent = "请输入高级密码以解除安全锁";

	public byte actionType;

	public int alertQuestFlag;

	/** The auction search: name, min level, max level, quality, class and 3 sub-classes. */
	public String[] str_AuctionSearchInf = new String[8];

	/** Class levels 0 to 3 and quality (4) of the auction search. */
	public byte[] goodsType = new byte[5];

	/**
	 * Sent as the last field of AUCTION_SEARCH, after the eight strings and five type bytes.
	 */
	public boolean isAuctionItemUseful;

	/** The auction prices: start gold, silver, copper, buy-out gold, silver, copper, time, count. */
	public String[] str_AuctionPriceInf = new String[8];

	/** The fabao bag last read (FABAO_PACK), and whose it is. */
	public FaBao[] fabaoPack;

	/**
	 * Filled from the first int of the FABAO_PACK reply, before the entries are read.
	 */
	public int fabaoPackOwner;

	/** Alerts waiting, the one shown first: {text, Integer id}. */
	public Vector alerts = new Vector();

	/** The message line: {text, Integer tick when it goes}. */
	public Vector msgs = new Vector();

	/** Scrolling notices across the top: {text, Integer type, Integer x}. */
	public Vector scrossMsgs = new Vector();

	/** Set once the link is found broken. */
	public boolean linkBroken;

	/**
	 * Kept so that the broken-link alert can return to the login screen.
	 */
	private StartGame startGame;

	/**
	 * Package-private and set from outside this class; the reply handlers call into it directly.
	 */
	GameScreen gameScreen;

	/**
	 * Copies references only, so this world and StartGame share one link and the same two buffers,
	 * including anything StartGame left in them.
	 */
	public GameWorld(StartGame startGame) {
		this.startGame = startGame;
		network = startGame.network;
		sendBuffer = startGame.sendBuffer;
		readBuffer = startGame.readBuffer;
	}

	/** Reads the inbound messages and hands each to its handler; ages the message line. */
	public void tick() {
		// Static, so it keeps counting across worlds; addmsg and tick use it as the clock of the
		// message line.
		tickCounter++;
		// Done before reading new data: a reply that arrives in this tick sets LOADINGBACK again,
		// and its processLoadingBack runs on the following tick, after every handler of the batch
		// has run.
		if (loadingState == LOADINGBACK) {
			loadingState = NOLOADING;
			if (loadTypeMessageCommand != 0) {
				int type = loadTypeMessageCommand;
				// Cleared before the callback, so a new command set during processLoadingBack is
				// not wiped out.
				loadTypeMessageCommand = 0;
				gameScreen.processLoadingBack(type);
			}
		}
		if (network != null) {
			network.getBuffData();
			if (readBuffer.length > 0) {
				// Each handler advances the read index by the size of its body; the loop stops
				// once the index reaches the bytes received.
				while (readBuffer.getIndex() < readBuffer.length) {
					processMessage(readBuffer.getShort());
				}
				// Runs only after the whole batch is handled; the default case also clears the
				// buffer early.
				readBuffer.clearRecived();
			}
		}
		// Walks backwards so a removal does not skip the next entry. Example: a line added at tick
		// 100 carries 140 and is removed on the tick where tickCounter reaches 140.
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
		case ROLE_MONEY:
			// Unsolicited, so it leaves the loading state alone; it only needs user to exist.
			user.money = readBuffer.getLong();
			break;
		case PACK:
			setLoadingState(LOADINGBACK);
			// Outfits are read before misc goods, the same order in which GOODS_PAY and the server
			// write them.
			pack.outFitBagBlock = readGoods(true);
			pack.miscBagBlock = readGoods(false);
			break;
		case CHAT:
			// byte channel, str speaker, str text; channel 0 is the server's own line (a refusal).
			setLoadingState(LOADINGBACK);
			byte channel = readBuffer.getByte();
			String speaker = readBuffer.getString();
			String said = readBuffer.getString();
			// Example: channel 3 selects CHANNEL_NAMES[2], so the line reads the gang channel name
			// in brackets, then the speaker and the text; channel 0 shows the text alone.
			addmsg(channel == 0 ? said : "[" + CHANNEL_NAMES[channel - 1] + "]" + speaker + "：" + said);
			break;
		case SOCIAL:
			// byte list, byte done, str name, str message
			setLoadingState(LOADINGBACK);
			byte list = readBuffer.getByte();
			boolean done = readBuffer.getBoolean();
			String name = readBuffer.getString();
			// Only a successful team add of a name not already held grows teamList; nothing here
			// ever removes a name.
			if (done && list == SOCIAL_TEAM && !teamList.contains(name)) {
				teamList.addElement(name);
			}
			addmsg(readBuffer.getString());
			break;
		case GANG:
			// byte action, str text: the members of the search in a text view, else a message
			setLoadingState(LOADINGBACK);
			// The action byte is read once and only compared, so the string after it is read in
			// either branch.
			if (readBuffer.getByte() == Gang.ACTION_MEMBERS) {
				gameScreen.showText("帮派成员", readBuffer.getString());
			} else {
				addmsg(readBuffer.getString());
			}
			break;
		case MAIL_WRITE:
			// boolean done, str message: the form stays open until the mail is sent
			setLoadingState(LOADINGBACK);
			if (readBuffer.getBoolean()) {
				// On success the three draft fields are emptied before returning to the canvas; on
				// failure the drafts stay so the form can be sent again.
				gameScreen.EMAIL_WRITE_title = gameScreen.EMAIL_WRITE_name = gameScreen.EMAIL_WRITE_content = "";
				gameScreen.showCanvas();
				addmsg(readBuffer.getString());
			} else {
				gameScreen.showAlert(readBuffer.getString(), 2000);
			}
			break;
		case SOCIALS_LIST:
			// byte n, n x str friend name
			setLoadingState(LOADINGBACK);
			// The count byte sizes the array directly; a count of 0 still opens an empty list.
			String[] friends = new String[readBuffer.getByte()];
			for (int i = 0; i < friends.length; i++) {
				friends[i] = readBuffer.getString();
			}
			gameScreen.showList(GameScreen.LIST_FRIENDS, "社会关系列表", friends);
			break;
		case MAIL_LIST:
			// byte n, n x {str title, str time, boolean locked, boolean read, byte sender type (4 system, 5 stranger, else friend)}
			setLoadingState(LOADINGBACK);
			OneRow_EMAIL_RECEIVE[] mails = new OneRow_EMAIL_RECEIVE[readBuffer.getByte()];
			for (int i = 0; i < mails.length; i++) {
				mails[i] = new OneRow_EMAIL_RECEIVE();
				mails[i].text = readBuffer.getString();
				mails[i].time = readBuffer.getString();
				mails[i].isLock = readBuffer.getBoolean();
				mails[i].isReaded = readBuffer.getBoolean();
				// The sender-type byte is stored as text_color, so the list colours each mail by
				// whether it came from the system, a stranger or a friend.
				mails[i].text_color = readBuffer.getByte();
			}
			gameScreen.showInbox(mails);
			break;
		case AUCTION_SEARCH:
		case GUEST_REGIST:
		case SELFHOOD:
		case SAFETY_LOCK:
		case WEIBO_BIND:
		case HEFU_MODIFY:
		case TRADE_CHECK:
		// Eight request types share one reply shape: a boolean, then a string.
		case Authenticate.SET_SECURITY_PW:
			// boolean done, str text: the auction's goods in a text view, else a message
			setLoadingState(LOADINGBACK);
			boolean ok = readBuffer.getBoolean();
			String text = readBuffer.getString();
			// Only a successful auction search opens a text view; failures and every other type go
			// to the message line.
			if (type == AUCTION_SEARCH && ok) {
				gameScreen.showText("拍卖搜索结果", text);
			} else {
				addmsg(text);
			}
			// The rename applies only when the last HEFU_MODIFY request was kind 0 (roleRename
			// non-null) and the server accepted it; the role and the guest name both take it.
			if (type == HEFU_MODIFY && ok && roleRename != null) {
				user.name = gRoleName = roleRename;
			}
			// The stashed signature is adopted only on success, but the canvas is shown either way
			// so the form closes.
			if (type == SELFHOOD) {
				if (ok) {
					gameScreen.mySelfSignature = signature;
				}
				gameScreen.showCanvas();
			}
			break;
		// Each run of bare ids here goes to one module with its type. GameWorld reads none of the
		// body and leaves the loading state to that module.
		case 643:
		case 644:
		case 645:
		case 646:
		case 647:
		case 648:
		case 649:
		case 650:
		case 651:
		case 652:
		case 653:
		case 654:
		case 655:
		case 656:
		case 657:
		case 658:
			FairyHouse.getInstance().processMessage(type);
			break;
		case GOODS_PAY:
			setLoadingState(LOADINGBACK);
			// Read in the order notice, refresh-price byte, goods on sale, then the outfit and
			// misc bags; the store dialog opens before the notice alert is pushed in front.
			String notice = readBuffer.getString();
			FairyHouse.moneyFreshNeed = readBuffer.getByte();
			goodsPay = readGoods(false);
			pack.outFitBagBlock = readGoods(true);
			pack.miscBagBlock = readGoods(false);
			FairyHouse.getInstance().setDialog(FairyHouse.ID_Dialog_Stroe);
			if (notice.length() > 0) {
				addFrontAlertMessage(notice, ALERT_INFORM);
			}
			break;
		case ONLINE_ROLES:
			setLoadingState(LOADINGBACK);
			// Example: id 7, name "A" and grade 30 give the entry "A 30级" next to id 7.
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
			// Java evaluates the arguments left to right, so the first string read is the title
			// and the second the body.
			gameScreen.showText(readBuffer.getString(), readBuffer.getString());
			break;
		case 605:
			// These constellation replies, like the other module ids below, leave the loading
			// state to the module.
			gameScreen.cons.processMessageCONSTELLATIONS_VIEW_MSG();
			break;
		case 606:
			gameScreen.cons.processMessageCONSTELLATIONSMAP_VIEW_MSG();
			break;
		case 607:
			gameScreen.cons.processMessageCONSTELLATIONSMAP_STUDY_MSG();
			break;
		case 671:
		case 672:
		case 673:
		case 674:
			Enlightenment.getInstance().processMag(type);
			break;
		case WUXING_VIEW:
			setLoadingState(LOADINGBACK);
			gameScreen.showWuXing();
			break;
		case WUXING_XIUXING:
			setLoadingState(LOADINGBACK);
			gameScreen.wuxing.initWuXingXiuXing(readBuffer);
			break;
		case VIP_VIEW:
			setLoadingState(LOADINGBACK);
			gameScreen.vip.initVIPAttribute(readBuffer);
			gameScreen.setDialog(GameScreen.DIALOG_VIP);
			break;
		case VIP_ACTIVATION:
			setLoadingState(LOADINGBACK);
			gameScreen.vip.initVIPActivation(readBuffer);
			break;
		case FABAO_PACK:
			processFaBaoPack();
			break;
		case 595:
			gameScreen.qianKunFaQi.processQianKunFaQi();
			break;
		case FENGSHEN:
			// The handler gets the reply type, and then the dialog with id -37 is opened.
			gameScreen.fengShen.processMsg(FENGSHEN);
			gameScreen.setDialog((byte) -37);
			break;
		case 610:
		case 611:
			QTeam.getInstance().processMsg(type);
			break;
		case 289:
		case 290:
		case 299:
			// the wait of GDataManager.LoadingSave ends
			setLoadingState(LOADINGBACK);
			Recharge.getInstance().processMessage(type);
			break;
		case 601:
		case 543:
		case 548:
			Recharge.getInstance().processMessage(type);
			break;
		case 600:
			Sdk_LD.getInstance().processMsg(type);
			break;
		case T4gameRecharge.BUY_COIN_LIST:
			setLoadingState(LOADINGBACK);
			// The code byte is read first and passed to both calls; the string between them is
			// read in argument order.
			byte code = readBuffer.getByte();
			Recharge.getInstance().processServiveListMessage(code, readBuffer.getString());
			Recharge.getInstance().processLoadingBack(code);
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
		// Set before the ok byte, so a failed login also ends the wait; on success the PACK
		// request below moves the state to ONLOADING again.
		setLoadingState(LOADINGBACK);
		// On a refusal the message is pushed to the front as an alert, and user keeps whatever
		// value it had.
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
		// The remaining seconds are paired with the local time they were read at, so later code
		// can count down from that moment.
		u.vipExpireTimeNode = Util.getTime();
		int n = readBuffer.getByte();
		for (int i = 0; i < n; i++) {
			RoleOutfit o = new RoleOutfit();
			byte pos = readBuffer.getByte();
			o.name = readBuffer.getString();
			o.iconId = readBuffer.getShort();
			o.color = readBuffer.getByte();
			// Only the slots the server lists are set; any other slot of outFitOn stays as the new
			// GUser made it.
			u.outFitOn[pos] = o;
		}
		u.visible = true;
		// The world's user is swapped only after the whole body is read, so a handler never sees a
		// half-filled role.
		user = u;
		gRoleName = u.name;
		addmsg("欢迎进入游戏，" + u.name);
		sendBuffer.clearSend();
		// Asks for the bag at once, which sets ONLOADING, so input stays blocked until the PACK
		// reply and no processLoadingBack runs for this reply.
		send(PACK);
	}

	/**
	 * FABAO_PACK: int owner id, byte n, n x {int id, str name, short icon, byte quality, short
	 * grade, byte upGrade, int curExp, int nextExp, byte property, int property value (1/100 %),
	 * byte specialized, byte smelted, byte smelt cap, byte on body, byte skills k, k x {str name,
	 * byte property, short icon, byte level, short id}}. Shown in the fabao bag when asked from
	 * there (getFabaoPackFromPack).
	 */
	private void processFaBaoPack() {
		setLoadingState(LOADINGBACK);
		fabaoPackOwner = readBuffer.getInt();
		fabaoPack = new FaBao[readBuffer.getByte()];
		for (int i = 0; i < fabaoPack.length; i++) {
			// The new entry is stored and named f in one step; every field below is read in wire
			// order.
			FaBao f = fabaoPack[i] = new FaBao();
			f.visable = true;
			f.id = readBuffer.getInt();
			f.name = readBuffer.getString();
			f.iconImg = readBuffer.getShort();
			f.quility = readBuffer.getByte();
			f.grade = readBuffer.getShort();
			f.upGrade = readBuffer.getByte();
			f.curExp = readBuffer.getInt();
			f.nextExp = readBuffer.getInt();
			f.propetyId = readBuffer.getByte();
			f.proprtyShuZhi = readBuffer.getInt();
			f.specialized = readBuffer.getByte();
			// Index 0 holds the smelt count and index 1 the smelt cap.
			f.rongLian[0] = readBuffer.getByte();
			f.rongLian[1] = readBuffer.getByte();
			f.onBody = readBuffer.getByte() == 1;
			byte n = readBuffer.getByte();
			// initSkill is called with the count before the loop writes the skill arrays at
			// indexes 0 to n-1.
			f.initSkill(n);
			for (int j = 0; j < n; j++) {
				f.skillName[j] = readBuffer.getString();
				f.skillPropetyId[j] = readBuffer.getByte();
				f.skillIcon[j] = readBuffer.getShort();
				f.skillLevel[j] = readBuffer.getByte();
				f.skillId[j] = readBuffer.getShort();
			}
			f.currentSkillNum = n;
		}
		// The bag takes precedence over the chat pick list; when neither flag is set, the data is
		// only stored.
		if (getFabaoPackFromPack) {
			gameScreen.showFaBaoPack();
		} else if (getFabaoPackFromChat) {
			getFabaoPackFromChat = false;
			String[] names = new String[fabaoPack.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = fabaoPack[i].name;
			}
			gameScreen.showList(GameScreen.LIST_FABAO, "选择法宝", names);
		}
	}

	/** One kind of goods of the PACK reply. */
	private RoleGoods[] readGoods(boolean outfit) {
		// A count byte and then that many goods; each entry is read by functionReadRoleGoods.
		RoleGoods[] goods = new RoleGoods[readBuffer.getByte()];
		for (int i = 0; i < goods.length; i++) {
			goods[i] = functionReadRoleGoods(outfit);
		}
		return goods;
	}

	/** One goods: int id, str name, short iconId, byte color, short num; a RoleOutfit when outfit. */
	public RoleGoods functionReadRoleGoods(boolean outfit) {
		// Outfit entries are created as RoleOutfit, so code reading outFitBagBlock can treat them
		// as outfits.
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
		// Clears the list first, so a repeated read replaces the effects instead of adding to
		// them; kind is not read.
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
		// Reuses the object already in the slot, but does not store a new one, so the caller must
		// place the result in quickUse1.
		QuickAction q = quickUse1[slot] == null ? new QuickAction() : quickUse1[slot];
		q.type = readBuffer.getByte();
		// Type 0 carries one icon id and type 1 a skill id and its icon; any other type reads
		// nothing more.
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
			// Empty slots and negative types are skipped; every icon is taken from PNG group 0,
			// the skill icon for type 1 and the goods icon otherwise.
			if (quickUse1[i] != null && quickUse1[i].type >= 0) {
				getOneGoodIcon((byte) 0, quickUse1[i].type == 0 ? quickUse1[i].QUICK_OTHOR_ICONID
						: quickUse1[i].QUICK_SKILL_ICONID);
			}
		}
	}

	public void setLoadingState(byte state) {
		// Only the start of a wait is timed; other states leave loadingSince as it was.
		if (state == ONLOADING) {
			loadingSince = Util.getTime();
		}
		loadingState = state;
	}

	/** Whether a reply has been awaited for 70 s with no data: the link counts as broken. */
	boolean isLoadingTimeOut() {
		// Counts from whichever is later, the start of the wait or the last data received.
		// Example: a request at 0 with data at 50000 ms times out at 120000 ms, not at 70000.
		return loadingState == ONLOADING && Util.getTime() - Math.max(loadingSince, Defaults.lastRecvedTime) >= 70000L;
	}

	/** Sends the message in sendBuffer as type; the reply ends the loading it starts. */
	void send(int type) {
		// The state is set before the data goes out, so a reply can never arrive while the state
		// still shows no wait.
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

	/**
	 * Every view request has the same body, one player id, and differs only in type.
	 */
	private void sendView(int type, int playerId) {
		sendBuffer.clearSend();
		sendBuffer.putInt(playerId);
		send(type);
	}

	/**
	 * The name is not sent; the server goes by the id alone.
	 */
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

	private void sendStrings(int type, String[] texts) {
		sendBuffer.clearSend();
		for (int i = 0; i < texts.length; i++) {
			// Null fields are sent as empty strings, so the server always receives the full count
			// of strings.
			sendBuffer.putString(texts[i] == null ? "" : texts[i]);
		}
		send(type);
	}

	/**
	 * @param channel 1 to target, 2 team, 3 gang, 4 world, 5 country, 6 area
	 * @param spriteId the role spoken to when known, else 0
	 */
	public void sendChatMessage(byte channel, String text, String target, int spriteId) {
		// Only the world, country and area channels keep the text in tempChat; name, team and gang
		// messages do not.
		if (channel >= 4) {
			tempChat = text;
		}
		sendBuffer.clearSend();
		sendBuffer.putByte(channel);
		sendBuffer.putString(text);
		// A null target is sent as an empty string so the body layout never changes.
		sendBuffer.putString(target == null ? "" : target);
		sendBuffer.putInt(spriteId);
		send(CHAT);
	}

	private void sendSocial(byte list, String name) {
		sendBuffer.clearSend();
		sendBuffer.putByte(list);
		sendBuffer.putString(name);
		send(SOCIAL);
	}

	public void sendAddPlayerInTeamMessage1(String name) {
		sendSocial(SOCIAL_TEAM, name);
	}

	/** @param add false would take the name off the list (no caller does) */
	public void sendAddFriendMessage1(boolean add, String name) {
		sendSocial(SOCIAL_FRIEND, name);
	}

	public void sendAddBlackListMessage1(boolean add, String name) {
		sendSocial(SOCIAL_BLACK, name);
	}

	/** @param action 2: add to the enemy list */
	public void sendMangeEnemyMessage(byte action, int id, String name) {
		// Only the name goes out under SOCIAL_ENEMY; the action and id are not sent.
		sendSocial(SOCIAL_ENEMY, name);
	}

	public void send_EMAIL_WRITE1(String title, String receiver, String body) {
		sendStrings(MAIL_WRITE, new String[] { title, receiver, body });
	}

	public void sendSocialsListMessage() {
		sendBuffer.clearSend();
		send(SOCIALS_LIST);
	}

	public void sendMailListMessage() {
		sendBuffer.clearSend();
		send(MAIL_LIST);
	}

	public void sendAuctionGoodsListMessage1() {
		sendBuffer.clearSend();
		// Writes eight strings, with null sent as empty, then five type bytes and the useful flag,
		// which is the layout AUCTION_SEARCH expects.
		for (int i = 0; i < str_AuctionSearchInf.length; i++) {
			sendBuffer.putString(str_AuctionSearchInf[i] == null ? "" : str_AuctionSearchInf[i]);
		}
		for (int i = 0; i < goodsType.length; i++) {
			sendBuffer.putByte(goodsType[i]);
		}
		sendBuffer.putBoolean(isAuctionItemUseful);
		send(AUCTION_SEARCH);
	}

	public void sendInitSecurityPW(String account, String password, String securityPw) {
		sendStrings(Authenticate.SET_SECURITY_PW, new String[] { account, password, securityPw });
	}

	public void sendGuestRegist(String[] fields) {
		sendStrings(GUEST_REGIST, fields);
	}

	/** The text last sent as the signature, kept until its reply. */
	private String signature;

	public void sendUpdateSelfHood(byte kind, String text, byte flag) {
		// Stored before sending, so the SELFHOOD reply can adopt the text only if the server
		// accepts it.
		signature = text;
		sendBuffer.clearSend();
		sendBuffer.putByte(kind);
		sendBuffer.putString(text);
		sendBuffer.putByte(flag);
		send(SELFHOOD);
	}

	public void sendSafetyLockMessage(byte action, String securityPw) {
		sendBuffer.clearSend();
		sendBuffer.putByte(action);
		sendBuffer.putString(securityPw);
		send(SAFETY_LOCK);
	}

	public void send_WEIBO_BIND_MESSAGE(String account, String password) {
		sendStrings(WEIBO_BIND, new String[] { account, password });
	}

	/** The role name last sent to 合服修改 (kind 0), kept until its reply; null for the other kinds. */
	private String roleRename;

	public void send_HeFuModfiy_ContentMessage(int kind, String text, String password, String confirmation, byte flag) {
		// Only kind 0 is a role rename; other kinds set null, so their replies never touch
		// user.name.
		roleRename = kind == 0 ? text : null;
		sendBuffer.clearSend();
		sendBuffer.putByte((byte) kind);
		sendBuffer.putString(text);
		sendBuffer.putString(password);
		sendBuffer.putString(confirmation);
		sendBuffer.putByte(flag);
		send(HEFU_MODIFY);
	}

	public void sendTradeCheckMessage(byte step, byte flag, long money, boolean locked) {
		sendBuffer.clearSend();
		sendBuffer.putByte(step);
		sendBuffer.putByte(flag);
		sendBuffer.putLong(money);
		sendBuffer.putBoolean(locked);
		send(TRADE_CHECK);
	}

	/** The store storeId: its list, a purchase of the goods at index, or a new list (type). */
	public void sendGetGoodsPayMessage(int storeId, byte type, int index) {
		sendBuffer.clearSend();
		sendBuffer.putInt(storeId);
		sendBuffer.putByte(type);
		sendBuffer.putInt(index);
		send(GOODS_PAY);
	}

	/** The icon ids of the equipment worn. */
	public short[] getOutFitOnIconId() {
		// Collects the icon ids of the worn slots first, then copies them into an array of the
		// exact size; empty slots are left out.
		Vector ids = new Vector();
		for (int i = 0; i < user.outFitOn.length; i++) {
			if (user.outFitOn[i] != null) {
				ids.addElement(Short.valueOf(user.outFitOn[i].iconId));
			}
		}
		short[] icons = new short[ids.size()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = ((Short) ids.elementAt(i)).shortValue();
		}
		return icons;
	}

	public void sendWuXing(int playerId) {
		sendView(WUXING_VIEW, playerId);
	}

	public void sendWuXingXiuXing(byte type, byte index) {
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		sendBuffer.putByte(index);
		send(WUXING_XIUXING);
	}

	public void sendVIPView() {
		sendBuffer.clearSend();
		send(VIP_VIEW);
	}

	public void sendVIPActivation(byte flag, byte level) {
		sendBuffer.clearSend();
		sendBuffer.putByte(flag);
		sendBuffer.putByte(level);
		send(VIP_ACTIVATION);
	}

	public void sendFengShen() {
		sendBuffer.clearSend();
		send(FENGSHEN);
	}

	/** Shows text in front of everything; OK and 返回 close it (see GameScreen.pressAlert). */
	public void addFrontAlertMessage(String text, int id) {
		// Inserting at index 0 puts the newest alert in front of the older ones, which wait behind
		// it.
		alerts.insertElementAt(new Object[] { text, Integer.valueOf(id) }, 0);
	}

	/**
	 * OK (ok) or cancel on the alert id: the table of the alerts that hand their keys on.
	 * ALERT_INFORM (306) informs only.
	 */
	public void pressedAlert(int id, boolean ok) {
		// Ids with no case do nothing, so ALERT_INFORM only closes. Some modules act on OK alone,
		// and the 595 module is told of both answers.
		switch (id) {
		case ALERT_LINK_BROKEN:
			// Any answer to the broken-link alert leaves the game.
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
		case 646:
			if (ok) {
				FairyHouse.getInstance().sendMsg_TrueFairyTemple_getFairy((byte) 1);
			}
			break;
		case 648:
			if (ok) {
				FairyHouse.getInstance().sendMsg_TrueFairyTemple_merge((byte) 1);
			}
			break;
		case 650:
			if (ok) {
				FairyHouse.getInstance().sendMsg_activity_sendfairy(FairyHouse.index_activity, 1);
			}
			break;
		case 651:
			if (ok) {
				FairyHouse.getInstance().sendMsg_activity_getAward((byte) FairyHouse.index_activity, 1);
			}
			break;
		case 653:
			if (ok) {
				FairyHouse.getInstance().sendMsg_PlunderTreasure_merge_noplunder((byte) 1, 1);
			}
			break;
		case 174:
			if (ok) {
				// Confirms the store's refresh: it asks for a new list for FairyHouse.storeId, and
				// the index is unused for a refresh.
				sendGetGoodsPayMessage(FairyHouse.storeId, GOODS_PAY_REFRESH, 0);
			}
			break;
		case 607:
			if (ok) {
				gameScreen.cons.pressedAlertOk();
			}
			break;
		case 595:
			if (ok) {
				gameScreen.qianKunFaQi.pressedAletOK(id);
			} else {
				gameScreen.qianKunFaQi.pressedAletCancel(id);
			}
			break;
		case 672:
			// The tip that the insight lacks points: OK asks for the options to buy them (-1: none chosen yet).
			if (ok) {
				Enlightenment.getInstance().sendMag_Buye_Point_Snow((byte) -1);
			}
			break;
		default:
			break;
		}
	}

	/** Adds a line to the message line; it goes after MSG_TICKS ticks. */
	public void addmsg(String text) {
		// Each line expires MSG_TICKS (40) ticks after it is added; a fourth line pushes out the
		// oldest at once. Example: lines at ticks 10, 20, 30 and 35 leave only the last three.
		msgs.addElement(new Object[] { text, Integer.valueOf(tickCounter + MSG_TICKS) });
		if (msgs.size() > 3) {
			msgs.removeElementAt(0);
		}
	}

	/** A notice that scrolls once across the top of the screen; type picks its colour (Data.color). */
	public void functionAddAlertScrossMessage(byte type, String text) {
		// Starts at x = CANVAS_W, the right edge, so the notice enters from off-screen.
		scrossMsgs.addElement(new Object[] { text, Integer.valueOf(type), Integer.valueOf(Defaults.CANVAS_W) });
	}

	/** Puts the icons of ids (group's PNG group) into iconHash. */
	public void getGoodsIcon(byte group, short[] ids, boolean goods) {
		((GPNGGroupData) GDataManager.getObjectData(GDataManager.DATATYPE_PNGGROUP, String.valueOf(group), false))
				.getImageMap(ids, iconHash);
	}

	/**
	 * Wraps one id in an array and uses the same loading path as a batch.
	 */
	public void getOneGoodIcon(byte group, short id) {
		getGoodsIcon(group, new short[] { id }, true);
	}

	/**
	 * The int arguments are narrowed to byte and short before the lookup, so values outside those
	 * ranges wrap.
	 */
	public void getOneIntroGoodIcon(int group, int id) {
		getGoodsIcon((byte) group, new short[] { (short) id }, false);
	}
}
