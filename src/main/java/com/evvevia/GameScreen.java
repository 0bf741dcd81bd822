/*
 * Drives the game's main screen on its own thread. Each frame runs the world's messages, checks
 * the link, turns a released tap into a key code or a module's tap, and handles at most one held
 * key. It then draws the state's view with notices, the loading veil and the first alert over it.
 * Keys and taps pass the same gates in order: loading swallows them, then an alert takes only OK
 * and back, then a text view, then the state. Menus give commands (-2 for back) that menuCommand,
 * subCommand, listCommand and viewCommand turn into forms, module dialogs or requests. State,
 * PreState, dialogId and viewStateOfDialog are shared with the modules and callbacks, which return
 * through setState(PreState, ...).
 */
package com.evvevia;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import com.evvevia.mmorpg.dreamgame.Palette;

/**
 * The game's canvas. A thread runs tick() (the world's messages, then one touch and one key) and
 * draws about every 100 ms, as MainMenu does. State: STATE_GAME shows the role, STATE_MENU the
 * function menu, STATE_DIALOG the module of dialogId, STATE_VIEW_PLAYER the views of another
 * player. In front of all of these come the loading overlay (it takes no input) and the world's
 * alerts.
 */
public class GameScreen extends GameCanvas implements Runnable, SoftKeyBoardHolder {

	/**
	 * The bare game view; the left soft key (-6) opens the function menu once a user exists, and
	 * most views left with 返回 come back here.
	 */
	public static final byte STATE_GAME = 10;

	/**
	 * The function menu or one of its sub-menus (subMenu); entering it always builds a fresh menu
	 * with subMenu -1.
	 */
	public static final byte STATE_MENU = 12;

	/**
	 * A module dialog chosen by dialogId; it takes taps itself, so the screen's soft-key areas are
	 * not tested in this state.
	 */
	public static final byte STATE_DIALOG = 13;

	/**
	 * Another player: first the online roles, then the range and function menus, or the sub-views
	 * 33 to 36 chosen by viewStateOfDialog.
	 */
	public static final byte STATE_VIEW_PLAYER = 20;

	/** The 充值 menu (GameWorld.payGoodsMenu); the recharge views go back to it. */
	public static final byte STATE_PAY_MENU = 3;

	/** The recharge views (Recharge) in STATE_DIALOG. */
	public static final byte DIALOG_RECHARGE = -50;

	/** A list to choose from (listKind): the chat pickers and the friend list. */
	public static final byte STATE_LIST = 14;

	/** The mail inbox. */
	public static final byte STATE_INBOX = 15;

	/** The auction's price view (its money boxes 3 and 4). */
	public static final byte STATE_AUCTION = 16;

	/**
	 * Kinds of list for listKind; listCommand adds a face, a /bag1 or /bag6 code, or takes a
	 * friend as the mail's receiver.
	 */
	public static final byte LIST_FACES = 0;

	public static final byte LIST_EQUIP = 1;

	public static final byte LIST_FABAO = 2;

	public static final byte LIST_FRIENDS = 3;

	/** The faces the chat's 选择表情 offers, as they are added to the text. */
	private static final String[] FACES = { "/微笑", "/大笑", "/流泪", "/生气", "/惊讶", "/害羞" };

	/** The function menu's entries; each opens its module in menuCommand. */
	private static final String[] FUNCTIONS = {
			"查看玩家",
			"聊天",
			"私聊",
			"社交",
			"帮派",
			"邮件",
			"拍卖",
			"账号",
			"数量",
			"交易",
			"星宿",
			"悟道",
			"五行",
			"VIP",
			"法宝",
			"封神",
			"便捷组队",
			"大地图",
			"仙府",
			"寻妖录",
			"灵纹",
			"幽梦影",
			"化神",
			"充值",
	};

	/**
	 * Indices into FUNCTIONS, so each must equal its entry's position; those below
	 * SUB_FUNCTIONS.length with a non-null row open a sub-menu instead of reaching menuCommand's
	 * switch.
	 */
	private static final byte FUNCTION_VIEW_PLAYER = 0;

	private static final byte FUNCTION_CHAT = 1;

	private static final byte FUNCTION_PRIVATE = 2;

	private static final byte FUNCTION_SOCIAL = 3;

	private static final byte FUNCTION_GANG = 4;

	private static final byte FUNCTION_MAIL = 5;

	private static final byte FUNCTION_AUCTION = 6;

	private static final byte FUNCTION_ACCOUNT = 7;

	private static final byte FUNCTION_NUMBER = 8;

	private static final byte FUNCTION_TRADE = 9;

	private static final byte FUNCTION_CONSTELLATION = 10;

	private static final byte FUNCTION_ENLIGHTENMENT = 11;

	private static final byte FUNCTION_WUXING = 12;

	private static final byte FUNCTION_VIP = 13;

	private static final byte FUNCTION_FABAO = 14;

	private static final byte FUNCTION_FENGSHEN = 15;

	private static final byte FUNCTION_QTEAM = 16;

	private static final byte FUNCTION_WORLD_MAP = 17;

	private static final byte FUNCTION_FAIRY_HOUSE = 18;

	private static final byte FUNCTION_SOUL_SEEK = 19;

	private static final byte FUNCTION_SOUL_PATTERN = 20;

	private static final byte FUNCTION_DREAM_SHADOW = 21;

	private static final byte FUNCTION_NEW_JOB = 22;

	private static final byte FUNCTION_RECHARGE = 23;

	/** The sub-menu of each function that has one; the form type (FormContr) of each entry. */
	private static final String[][] SUB_FUNCTIONS = {
			null,
			{ "发送给", "队伍频道", "帮派频道", "世界频道", "国家频道", "区域频道" },
			null,
			{ "组队", "加好友", "黑名单", "仇人" },
			{ "帮派邀请", "邀请入帮", "按职业搜索", "帮派留言", "帮派改名" },
			{ "写邮件", "收件箱" },
			{ "搜索", "定价" },
			{ "高级密码设置", "游客注册", "个性签名", "输入高级密码", "安全锁", "绑定微博", "合服修改" },
			{ "拆分", "数量输入", "购买数量", "强化材料", "强化材料输入", "功勋兑换" },
	};

	/**
	 * Row f, entry c is the form type of SUB_FUNCTIONS[f][c]; entries that subCommand handles
	 * before it looks here (chat, 收件箱, 定价, 合服修改) need none, so the 账号 row has six types for seven
	 * entries.
	 */
	private static final int[][] SUB_FORMS = {
			null,
			null,
			null,
			{ FormContr.TYPE_TEAM, FormContr.TYPE_ADD_FRIEND, FormContr.TYPE_ADD_BLACKLIST, FormContr.TYPE_ADD_ENEMY },
			{ FormContr.TYPE_GRUP, FormContr.TYPE_GANG_INVITE, FormContr.ENTER_GANG_SEARCH, FormContr.TYPE_GANG_MESSAGE,
					FormContr.TYPE_GANG_NEW_NAME },
			{ FormContr.TYPE_EMAIL },
			{ FormContr.TYPE_AUCTION },
			{ FormContr.TYPE_SET_SECURITY_PW, FormContr.TYPE_GUEST_REGISTER, FormContr.TYPE_SET_SIGNATURE,
					FormContr.ENTER_SECURITY_PW, FormContr.TYPE_SAFETY_LOCK, FormContr.TYPE_WEIBO_BIND },
			{ FormContr.TYPE_SPLIT_ITEM, FormContr.TYPE_BUG_GOODS_NUM, FormContr.TYPE_BUY_NUM,
					FormContr.TYPE_STRENGTHEN_NUM, FormContr.TYPE_QIANGHUA_CAILIAO, FormContr.TYPE_EXPLOIT },
	};

	/** What the server-merge fix (合服修改, heFuType 0 to 5) renames. */
	private static final String[] HEFU_FUNCTIONS = { "角色名称", "帮派名称", "帮派简称", "找回角色", "结义称号", "个人称号" };

	/** The function whose sub-menu shows (-1: the function menu; 10: the server-merge fixes). */
	private int subMenu = -1;

	/** The pickers' and the friend list's menu in STATE_LIST, and which it is. */
	private UI_Menu listMenu;

	private byte listKind;

	/**
	 * The entries listMenu shows; listCommand takes a friend's name back from them by the command
	 * index.
	 */
	private String[] listItems;

	/** The inbox rows in STATE_INBOX and the one chosen. */
	private OneRow_EMAIL_RECEIVE[] inbox;

	/**
	 * Kept between 0 and inbox.length - 1 by the up and down keys; with no mails it stays 0 and no
	 * row exists to mark.
	 */
	private int inboxIndex;

	/** Steps of the gang rename: 1 while the name form shows, 2 while the code form shows. */
	private byte renaming;

	/** Whether the game screen draws; false while a form (FormContr) shows. */
	public boolean gamescreenDraw = true;

	/** The chat form's state kept while a picker shows: its type, channel, receiver and text. */
	public static int fromType;

	public static byte chatIndex;

	public static String toName = "";

	public static String addString = "";

	/** Whether the equipment picker was opened from the chat form. */
	public static boolean fromChat;

	/** The picker a chat form opened (setFaceEquip): 0 faces, 1 equipment, 2 fabaos. */
	public byte faceEquip;

	/** The role spoken to when chosen on the screen; 0 when none. */
	public int sprite_id;

	/** Values typed in the forms, shown on the game screen. */
	public String chatContent = "", inputHonour = "", curSecurityPW = "";

	/** Gold, silver and copper of the trade money typed last. */
	public String[] chatContentArray = { "", "", "" };

	/**
	 * Written by refreshView and setTradeMoney and shown by drawGame once not empty.
	 */
	private String buyNum = "", tradeMoney = "";

	public String mySelfSignature = "您可按左键呼出操作菜单来更换心情和签名";

	/** The mail draft, kept while the friend list shows. */
	public String EMAIL_WRITE_title = "", EMAIL_WRITE_name = "", EMAIL_WRITE_content = "";

	/** Whether the friend list was asked for by the mail form. */
	public boolean FromeEmail;

	/** What the server-merge form fixes (0 to 5). */
	public int heFuType;

	/** Module dialogs numbered here: VIP, 悟道, the fabao bag, 大地图, another player's 五行. */
	public static final byte DIALOG_VIP = -60;

	/**
	 * These ids must not equal the literal ids (-11, -28, -30, -32, -37, -42, -43, -44) or
	 * DIALOG_RECHARGE that the dialog dispatchers also switch on.
	 */
	public static final byte DIALOG_ENLIGHTENMENT = -61;

	public static final byte DIALOG_FABAO = -62;

	public static final byte DIALOG_WORLD_MAP = -63;

	public static final byte DIALOG_WUXING_VIEW = -64;

	public GameWorld gameWorld;

	/**
	 * Read by the draw and input dispatchers; change it through setState or setDialog so PreState
	 * and dialogId stay in step.
	 */
	public byte State = STATE_GAME;

	/**
	 * The state to return to; setState updates it only when the state really changes, so setting
	 * the current state again keeps the older one.
	 */
	public int PreState = STATE_GAME;

	/** The module dialog shown in STATE_DIALOG. */
	public byte dialogId;

	/** A module's sub-view inside its dialog. */
	public byte viewStateOfDialog;

	/** The function menu in STATE_MENU; modules show their own menus in it too. */
	public UI_Menu menu;

	/** The widgets of the view shown, when a module builds them. */
	public GameUi ui;

	/** Menu of the player view: the online roles, then PlayerFunctionViewManager's menus. */
	private UI_Menu viewMenu;

	/** Ids of the online roles while viewMenu lists them; null once one is chosen. */
	private int[] onlineIds;

	/**
	 * Names parallel to onlineIds; viewCommand cuts each at its first space for the view's title.
	 */
	private String[] onlineNames;

	/**
	 * The chosen player's name and id, passed to excute for every function run on them.
	 */
	private String viewName;

	private int viewId;

	/** A text shown in the player view (the other player's lines), and its title. */
	private CommBulletin bulletin;

	private String bulletinTitle;

	/**
	 * Cell of the 4 x 5 body grid (equipment view) to equipment position; -1 is the middle where
	 * the figure stands.
	 */
	public static final byte[] EQUE_POST_MAP = {
			0, 1, 2, 3,
			4, -1, -1, 5,
			6, -1, -1, 7,
			8, -1, -1, 9,
			10, 11, 12, 13};

	/** 化神 while its dialog shows. */
	public NewJob newJob;

	/** The star chart (星宿) shown, own or another player's. */
	public Constellation cons;

	/** The five elements (五行) shown, own (dialog -11) or another player's (read only). */
	WuXing wuxing;

	/** VIP属性, a new one each opening. */
	VIP vip;

	/** The fabao's skill holes (viewStateOfDialog 29 of the fabao bag). */
	public QianKunFaQi qianKunFaQi;

	/** The fabao selected in the bag (gameWorld.fabaoPack). */
	private int fabaoIndex;

	public FengShen fengShen;

	/**
	 * Built anew each time 大地图 opens; if its constructor throws, the dialog is not entered.
	 */
	private GWorldMap worldMap;

	/** Colours of the lines of an alert with one colour a line. */
	public int[] baoliuColor = new int[4];

	private StartGame startGame;

	/**
	 * The canvas's off-screen Graphics, taken once and shared with UIPainter; flushGraphics shows
	 * what is drawn on it.
	 */
	private Graphics g;

	/**
	 * Cleared by stop(); the loop ends after its current frame.
	 */
	private volatile boolean running = true;

	/** -1000 means no key; taps that hit a key area come here too. */
	private volatile int keyCode = -1000;

	/**
	 * Whether the last key event was a press; a key pressed and released between two ticks is
	 * never handled.
	 */
	private volatile boolean pressed;

	/**
	 * super(false) keeps key events coming to keyPressed; the world's back link and UIPainter's
	 * graphics are set before the thread starts because tick and draw use them.
	 */
	public GameScreen(StartGame startGame, GameWorld gameWorld) {
		super(false);
		this.startGame = startGame;
		this.gameWorld = gameWorld;
		gameWorld.gameScreen = this;
		setFullScreenMode(true);
		g = getGraphics();
		UIPainter.getInstance().setGraphics(g);
		// The frame thread starts here, so the screen runs as soon as it is constructed.
		new Thread(this).start();
	}

	/**
	 * Each frame lasts about 100 ms: if tick and draw took 30 ms the thread waits 70; a slower
	 * frame is followed at once by the next.
	 */
	public void run() {
		while (running) {
			long time = Util.getTime();
			tick();
			// stop() may come during tick; then nothing more is drawn.
			if (running) {
				draw(g);
				flushGraphics();
			}
			long dt = Util.getTime() - time;
			if (dt < 100) {
				try {
					synchronized (this) {
						wait(100 - dt);
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public void stop() {
		running = false;
	}

	/**
	 * Called when a form hands the screen back; it also drives the two-form gang rename kept in
	 * renaming.
	 */
	public void showCanvas() {
		gamescreenDraw = true;
		Display.getDisplay(startGame.midlet).setCurrent(this);
		// The gang's new name is followed by its code, and the two are sent together.
		if (renaming == 1) {
			// Step 1 has ended: a typed name opens the code form and moves to step 2, no name ends
			// the rename.
			renaming = 0;
			if (gameWorld.gang.inputGangName != null) {
				renaming = 2;
				openForm(new FormContr(FormContr.TYPE_GANG_NEW_NICK_NAME, false, "", this, 0));
			}
		} else if (renaming == 2) {
			// Step 2 has ended: the rename is sent only when a code was typed, and the name is
			// cleared either way so a later rename starts anew.
			renaming = 0;
			if (gameWorld.gang.inputGangNickName != null) {
				gameWorld.gang.send_GANG_RENAME_Message();
			}
			gameWorld.gang.inputGangName = null;
		}
	}

	private void openForm(javax.microedition.lcdui.Displayable form) {
		Display.getDisplay(startGame.midlet).setCurrent(form);
	}

	/** Shows text for ms over the form shown, which then comes back. */
	public void showAlert(String text, int ms) {
		javax.microedition.lcdui.Alert alert = new javax.microedition.lcdui.Alert("");
		alert.setString(text);
		alert.setTimeout(ms);
		Display.getDisplay(startGame.midlet).setCurrent(alert);
	}

	/** Ends the chat form's picking: its kept text, receiver and picker. */
	public static void clearSelectState() {
		addString = "";
		toName = "";
		fromChat = false;
	}

	/**
	 * Order matters: world messages first, so a reply that ends loading or adds an alert already
	 * governs this frame's input; then one tap, then one key.
	 */
	private void tick() {
		gameWorld.tick();
		// A broken link ends the game: the alert's OK goes back to the login screen. As in
		// MainMenu, 70 s without data counts as broken; here only while a reply is awaited.
		if (!gameWorld.linkBroken && (gameWorld.network == null || gameWorld.network.tcpState != TcpNetwork.TCP_OPEN
				|| gameWorld.isLoadingTimeOut())) {
			// linkBroken makes this fire once; loading is ended because processKey drops every key
			// while loading and the alert could never be answered.
			gameWorld.linkBroken = true;
			gameWorld.setLoadingState(GameWorld.NOLOADING);
			gameWorld.addFrontAlertMessage("与服务器的连接已断开，请重新登录", GameWorld.ALERT_LINK_BROKEN);
		}
		// A tap is turned into a key or a module event before the held key is looked at.
		if (PointerUtil.isAnyPointerReleased()) {
			processPointer();
		}
		if (keyCode != -1000 && pressed) {
			processKey(keyCode);
		}
		// Cleared every frame so one press is handled once, even while the key stays down.
		keyCode = -1000;
	}

	/**
	 * Runs on the event thread; tick reads the volatile keyCode and pressed on the frame thread.
	 */
	public void keyPressed(int keyCode) {
		this.keyCode = keyCode;
		pressed = true;
	}

	public void keyReleased(int keyCode) {
		pressed = false;
	}

	/**
	 * Lets the soft keyboard (SoftKeyBoardHolder) feed keys through the same path as the device
	 * keys.
	 */
	public void invokeKeyPressed(int keyCode) {
		keyPressed(keyCode);
	}

	public void invokeKeyReleased(int keyCode) {
		keyReleased(keyCode);
	}

	public void onPointKey(int x, int y) {
	}

	/**
	 * Only the press point is stored; taps are acted on at release, in tick.
	 */
	protected void pointerPressed(int x, int y) {
		PointerUtil.s_iPointerPressedX = x;
		PointerUtil.s_iPointerPressedY = y;
		pointerOnScreen = true;
	}

	/**
	 * The release point is copied into each of PointerUtil's released fields, so whichever one a
	 * test or module reads holds this tap.
	 */
	protected void pointerReleased(int x, int y) {
		pointerOnScreen = false;
		PointerUtil.s_iPointerAnyReleasedX = x;
		PointerUtil.s_iPointerReleasedInputX = x;
		PointerUtil.s_iPointerSoftKeyX = x;
		PointerUtil.s_iPointerReleasedX = x;
		PointerUtil.s_iPointerAnyReleasedY = y;
		PointerUtil.s_iPointerReleasedInputY = y;
		PointerUtil.s_iPointerSoftKeyY = y;
		PointerUtil.s_iPointerReleasedY = y;
	}

	/** One key: loading takes none, an alert takes every key, else the state's view. */
	private void processKey(int key) {
		// While loading, keys are dropped, not queued.
		if (gameWorld.loadingState == GameWorld.ONLOADING) {
			return;
		}
		// Only the first alert is answered: -7 answers it with false, -5 and -6 with true, and any
		// other key is swallowed.
		if (gameWorld.alerts.size() > 0) {
			if (key == -5 || key == -6 || key == -7) {
				Object[] alert = (Object[]) gameWorld.alerts.elementAt(0);
				// Removed before pressedAlert runs, so an alert that pressedAlert adds stays
				// queued and shows next.
				gameWorld.alerts.removeElementAt(0);
				gameWorld.pressedAlert(((Integer) alert[1]).intValue(), key != -7);
			}
			return;
		}
		// A text view covers every state: OK or back closes it, other keys go to it, and the state
		// below gets none.
		if (bulletin != null) {
			if (key == -5 || key == -6 || key == -7) {
				bulletin = null;
			} else {
				bulletin.keyEvent(key);
			}
			return;
		}
		// Reached only with no loading, alert or text view in front.
		switch (State) {
		case STATE_LIST:
			listMenu.keyEvent(key);
			// The key is applied first and its command read right after; listCommand ignores -1
			// and acts on anything else.
			listCommand(listMenu.getCommand());
			break;
		case STATE_INBOX:
			// Up (-1) and down (-2) stop at the ends rather than wrapping; with no mails neither
			// moves.
			if (key == -1 && inboxIndex > 0) {
				inboxIndex--;
			} else if (key == -2 && inboxIndex < inbox.length - 1) {
				inboxIndex++;
			} else if (key == -7) {
				setState(STATE_GAME, true);
			}
			break;
		case STATE_AUCTION:
			// The state stays STATE_AUCTION while the price form shows, so the price view is there
			// again when the form returns.
			if (key == -5 || key == -6) {
				openForm(new FormContr("定价", this, FormContr.TYPE_AUCTION_PRICE_GOLD_INPUT));
			} else if (key == -7) {
				// The auction view's widgets are dropped with the view.
				ui = null;
				setState(STATE_GAME, true);
			}
			break;
		case STATE_GAME:
			// No user, no menu: the same test hides the 功能 soft key in draw.
			if (key == -6 && gameWorld.user != null) {
				setState(STATE_MENU, true);
			}
			break;
		case STATE_MENU:
			menu.keyEvent(key);
			menuCommand(menu.getCommand());
			break;
		case STATE_VIEW_PLAYER:
			pressViewPlayer(key);
			break;
		case STATE_DIALOG:
			pressDialog(key);
			break;
		case STATE_PAY_MENU:
			gameWorld.payGoodsMenu.keyEvent(key);
			break;
		default:
			break;
		}
	}

	/** The keys of the module dialog shown. */
	private void pressDialog(int key) {
		switch (dialogId) {
		case -44:
			SoulPattern.getInstance().pressKeyEvent(key);
			break;
		case -42:
			DreamShadow.getInstance().pressKeyEvent(key);
			break;
		case -28:
			newJob.keyEvent(key);
			// newJob.keyEvent may leave the dialog; once dialogId has changed, the 化神 object is
			// released and dropped so the next opening builds a new one.
			if (dialogId != -28) {
				newJob.release();
				newJob = null;
			}
			break;
		case -43:
			FairyHouse.getInstance().pressKeyEvent(key);
			break;
		case -30:
			cons.pressedOfDialogConstellation(key);
			break;
		case DIALOG_ENLIGHTENMENT:
			Enlightenment.getInstance().pressKeyEvent(key);
			break;
		case -11:
			wuxing.pressedWuXingDispatcher(key);
			break;
		case DIALOG_WUXING_VIEW:
			wuxing.pressedWuXingDispatcher(key);
			// After the module has seen 返回, wuxingCallBack drops wuxing and returns to PreState,
			// the player view it was opened from.
			if (key == -7) {
				wuxingCallBack();
			}
			break;
		case DIALOG_VIP:
			vip.pressedOfDialogVIPAttribute(key);
			break;
		case DIALOG_FABAO:
			// Sub-view 29 is a fabao's 乾坤法器, opened from the bag by pressFaBaoPack; otherwise the
			// bag takes the key.
			if (viewStateOfDialog == 29) {
				qianKunFaQi.pressedOfQianKunFaQi(key);
			} else {
				pressFaBaoPack(key);
			}
			break;
		case -37:
			fengShen.keyEvent(key);
			break;
		case -32:
			QTeam.getInstance().keyEvent(key);
			break;
		case DIALOG_WORLD_MAP:
			worldMap.keyEvent(key);
			break;
		case DIALOG_RECHARGE:
			Recharge.getInstance().processkeyEvent(key);
			break;
		default:
			break;
		}
	}

	/** A tap on the module dialog shown (PointerUtil holds where). */
	private void pointerDialog() {
		// Dialog ids with no case here ignore taps, and the fabao bag takes taps only in its 乾坤法器
		// view.
		switch (dialogId) {
		case -44:
			SoulPattern.getInstance().pointerEvent();
			break;
		case -42:
			DreamShadow.getInstance().pointerEvent();
			break;
		case -28:
			newJob.pointerEvent();
			break;
		case -43:
			FairyHouse.getInstance().pointerEvent();
			break;
		case DIALOG_ENLIGHTENMENT:
			Enlightenment.getInstance().pointerEvent();
			break;
		case -11:
		case DIALOG_WUXING_VIEW:
			wuxing.pointerWuXingDispatcher(PointerUtil.s_iPointerReleasedX, PointerUtil.s_iPointerReleasedY);
			break;
		case DIALOG_VIP:
			vip.pointerOfDialogVIPAttribute(PointerUtil.s_iPointerReleasedX, PointerUtil.s_iPointerReleasedY);
			break;
		case DIALOG_FABAO:
			if (viewStateOfDialog == 29) {
				qianKunFaQi.pointerOfQianKunFaQi();
			}
			break;
		case -37:
			fengShen.pointEvent();
			break;
		case -32:
			QTeam.getInstance().pointerEvent();
			break;
		case DIALOG_RECHARGE:
			Recharge.getInstance().pointer();
			break;
		default:
			break;
		}
	}

	/** Draws the module dialog shown. */
	private void drawDialog(Graphics g) {
		// Called only by draw in STATE_DIALOG, after drawGame; an id with no case leaves the game
		// view as it is.
		switch (dialogId) {
		case -44:
			drawGame(g);
			SoulPattern.getInstance().draw(g);
			break;
		case -42:
			drawGame(g);
			DreamShadow.getInstance().draw(g);
			break;
		case -28:
			drawGame(g);
			newJob.draw(g);
			break;
		case -43:
			drawGame(g);
			FairyHouse.getInstance().draw(g);
			break;
		case -30:
			cons.drawDialogConstelllation(g);
			break;
		case DIALOG_ENLIGHTENMENT:
			Enlightenment.getInstance().draw(g);
			break;
		case -11:
		case DIALOG_WUXING_VIEW:
			wuxing.drawWuXingDispatcher(g);
			break;
		case DIALOG_VIP:
			vip.drawVIPAttribute(g);
			break;
		case DIALOG_FABAO:
			if (viewStateOfDialog == 29) {
				qianKunFaQi.drawQianKunFaQi(g);
			} else {
				drawFaBaoPack(g);
			}
			break;
		case -37:
			fengShen.draw(g);
			break;
		case -32:
			QTeam.getInstance().draw(g);
			break;
		case DIALOG_WORLD_MAP:
			worldMap.draw(g);
			break;
		case DIALOG_RECHARGE:
			drawGame(g);
			Recharge.getInstance().draw(g);
			break;
		default:
			break;
		}
	}

	/**
	 * One tap: the alert keys while an alert shows, the soft keys (-6 left, -7 right) where the
	 * view draws them, a menu's rows; nothing while loading.
	 */
	private void processPointer() {
		// Besides keys, this early return keeps menus and modules from seeing a tap while loading.
		if (gameWorld.loadingState == GameWorld.ONLOADING) {
			return;
		}
		int key = -1000;
		// With an alert shown only its two keys count; the left test runs last, so a tap both
		// tests accept counts as -6.
		if (gameWorld.alerts.size() > 0) {
			if (PointerUtil.isPointerRightAlertKey()) {
				key = -7;
			}
			if (PointerUtil.isPointerLeftAlertKey()) {
				key = -6;
			}
		} else if (State != STATE_DIALOG && PointerUtil.isPointerLeftSoftKey()) {
			key = -6;
		} else if (State != STATE_DIALOG && PointerUtil.isPointerRightSoftKey()) {
			key = -7;
		} else if (State == STATE_DIALOG) {
			pointerDialog();
		} else if (State == STATE_MENU) {
			menu.pointerEvent();
			menuCommand(menu.getCommand());
		} else if (State == STATE_PAY_MENU) {
			gameWorld.payGoodsMenu.pointerEvent();
		} else if (State == STATE_VIEW_PLAYER && viewStateOfDialog == 33) {
			DreamShadow.getInstance().pointerEventCicada_ChaKan(gameWorld.viewUser.intId);
		} else if (State == STATE_VIEW_PLAYER && viewStateOfDialog == 35) {
			SoulPattern.getInstance().pointerEvent_Soul_Main_ChaKan(gameWorld.viewUser.intId);
		} else if (State == STATE_VIEW_PLAYER && viewStateOfDialog == 36) {
			SoulPattern.getInstance().pointerEvent_Soul_Append_ChaKan();
		} else if (State == STATE_VIEW_PLAYER && bulletin == null && viewStateOfDialog == 0) {
			viewMenu.pointerEvent();
			viewCommand(viewMenu.getCommand());
		} else if (State == STATE_LIST && bulletin == null) {
			listMenu.pointerEvent();
			listCommand(listMenu.getCommand());
		}
		// A soft-key or alert tap is handled as if its key had been pressed, with processKey's
		// gates.
		if (key != -1000) {
			processKey(key);
		}
	}

	/** The function menu's command: 返回 (-2) closes it, an entry opens its module. */
	private void menuCommand(byte command) {
		// While a sub-menu shows, every command belongs to it.
		if (subMenu >= 0) {
			subCommand(command);
			return;
		}
		// Functions 0 to 8 with a non-null row open their sub-menu, titled by the function:
		// command 5 (邮件) sets subMenu 5 and lists 写邮件 and 收件箱.
		if (command >= 0 && command < SUB_FUNCTIONS.length && SUB_FUNCTIONS[command] != null) {
			subMenu = command;
			menu = new UI_Menu(SUB_FUNCTIONS[command], new String[] { FUNCTIONS[command] });
			return;
		}
		// The rest are the function menu's own: -2 goes back; most entries send a request, and the
		// views come with the replies (showOnlineRoles, showWuXing, showFaBaoPack).
		switch (command) {
		case -2:
			setState(STATE_GAME, true);
			break;
		case FUNCTION_VIEW_PLAYER:
			gameWorld.sendOnlineRolesMessage();
			break;
		case FUNCTION_SOUL_SEEK:
			SoulPattern.getInstance().getContext(this);
			SoulPattern.getInstance().sendMsg_Get_Main();
			break;
		case FUNCTION_SOUL_PATTERN:
			SoulPattern.getInstance().getContext(this);
			SoulPattern.getInstance().sendMsg_SOUL_PATTERN_PASTE_VIEW_MSG((byte) 0, -1);
			SoulPattern.getInstance().sendMsg_CALLED_ITEM_BAG_MSG();
			break;
		case FUNCTION_DREAM_SHADOW:
			DreamShadow.getInstance().getContext(this);
			DreamShadow.getInstance().setDialogId(DreamShadow.Dialog_Menu);
			setDialog((byte) -42);
			break;
		case FUNCTION_NEW_JOB:
			// A new NewJob each time; pressDialog releases it once its dialog is left.
			newJob = new NewJob(this);
			newJob.sendMsg(588, (byte) 0);
			break;
		case FUNCTION_PRIVATE:
			// The menu closes first, so the game view lies under the form and shows when it
			// returns.
			setState(STATE_GAME, true);
			openForm(new FormContr(FormContr.TYPE_PRIVATE, true, "", this, 0));
			break;
		case FUNCTION_TRADE:
			setState(STATE_GAME, true);
			openForm(new FormContr("交易金钱", this, FormContr.TYPE_PALYER_TRADE_MONEY));
			break;
		case FUNCTION_FAIRY_HOUSE:
			FairyHouse.getInstance().getContext(this);
			break;
		case FUNCTION_CONSTELLATION:
			cons = new Constellation(this);
			// The chart is told where it was opened from, so closing it can restore state, dialog
			// and sub-view.
			cons.setPreState(State, dialogId, viewStateOfDialog);
			cons.sendMessageCONSTELLATIONS_VIEW_MSG(gameWorld.user.intId, true);
			break;
		case FUNCTION_ENLIGHTENMENT:
			Enlightenment.getInstance().getContext(this);
			Enlightenment.getInstance().setDialogId(Enlightenment.ID_Dialog_Main);
			setDialog(DIALOG_ENLIGHTENMENT);
			break;
		case FUNCTION_WUXING:
			gameWorld.sendWuXing(gameWorld.user.intId);
			break;
		case FUNCTION_VIP:
			vip = new VIP(this);
			gameWorld.sendVIPView();
			break;
		case FUNCTION_FABAO:
			// Marks the fabao request as the bag's, not the chat picker's.
			gameWorld.getFabaoPackFromPack = true;
			gameWorld.getFabaoPackFromChat = false;
			gameWorld.sendFaBaoPackMessage((byte) 0, gameWorld.user.intId, -1);
			break;
		case FUNCTION_FENGSHEN:
			fengShen = new FengShen(this);
			gameWorld.sendFengShen();
			break;
		case FUNCTION_QTEAM:
			QTeam.getInstance().setContext(this);
			QTeam.getInstance().sendListDialogMsg();
			break;
		case FUNCTION_WORLD_MAP:
			// Building the world map reads its data; a failure only adds a message and the menu
			// stays.
			try {
				worldMap = new GWorldMap(this);
				setDialog(DIALOG_WORLD_MAP);
			} catch (Exception e) {
				gameWorld.addmsg("大地图数据读取失败");
			}
			break;
		case FUNCTION_RECHARGE:
			gameWorld.payGoodsMenu.open(this);
			break;
		default:
			break;
		}
	}

	/**
	 * A sub-menu's command: 返回 goes back to the function menu, an entry opens its form (the
	 * form comes back to the game view), its view or its request.
	 */
	private void subCommand(byte command) {
		// -2 goes back to a new function menu, losing the sub-menu; other negative commands do
		// nothing.
		if (command < 0) {
			if (command == -2) {
				setState(STATE_MENU, true);
			}
			return;
		}
		int function = subMenu;
		// 合服修改 is the 账号 row's seventh entry and has no form type; it swaps in the server-merge
		// menu, marked by subMenu 10, which is no row of SUB_FUNCTIONS.
		if (function == FUNCTION_ACCOUNT && command == 6) {
			subMenu = 10;
			menu = new UI_Menu(HEFU_FUNCTIONS, new String[] { "合服修改" });
			return;
		}
		// From here an entry leaves the menu for the game view, which the form or view opened next
		// returns to.
		setState(STATE_GAME, true);
		if (function == 10) {
			// 帮派简称 (entry 2), for instance, sets heFuType 2 for the role-change form.
			heFuType = command;
			openForm(new FormContr(FormContr.TYPE_MODIFYROLE, false, "", this, 0));
		} else if (function == FUNCTION_CHAT) {
			// The chat entry's index becomes the form's last argument: 0 for 发送给, 1 to 5 for the
			// channels in menu order.
			openForm(new FormContr(FormContr.TYPE_CHANAL, true, "", this, command));
		} else if (function == FUNCTION_MAIL && command == 1) {
			// 收件箱 only sends the request; the inbox shows through showInbox.
			gameWorld.sendMailListMessage();
		} else if (function == FUNCTION_AUCTION && command == 1) {
			// 定价 shows the price view built from auction_price.bin; its OK opens the price forms.
			ui = new GameUi();
			ui.init("/data/ui/auction_price.bin");
			setState(STATE_AUCTION, true);
		} else {
			// Every remaining function and entry must have a type in SUB_FORMS, or this lookup
			// throws.
			int type = SUB_FORMS[function][command];
			// The gang rename takes two forms; renaming tells showCanvas to open the second when
			// the first returns.
			if (type == FormContr.TYPE_GANG_NEW_NAME) {
				renaming = 1;
			} else if (type == FormContr.TYPE_EMAIL) {
				FromeEmail = true;
			}
			String title = SUB_FUNCTIONS[function][command];
			if (type == FormContr.TYPE_SPLIT_ITEM) {
				// The first goods of the bag are split, up to their count.
				RoleGoods[] goods = gameWorld.pack.miscBagBlock;
				// An empty bag opens the split form with a limit of 0.
				openForm(new FormContr(title, this, type, goods.length > 0 ? goods[0].num : 0));
			} else if (titled(type)) {
				openForm(new FormContr(title, this, type));
			} else {
				openForm(new FormContr(type, false, "", this, 0));
			}
		}
	}

	/** Whether FormContr builds the form type from a title (its init) rather than from its type. */
	private static boolean titled(int type) {
		switch (type) {
		case FormContr.TYPE_AUCTION:
		case FormContr.TYPE_BUG_GOODS_NUM:
		case FormContr.TYPE_SET_SIGNATURE:
		case FormContr.TYPE_STRENGTHEN_NUM:
		case FormContr.TYPE_QIANGHUA_CAILIAO:
		case FormContr.TYPE_EXPLOIT:
		case FormContr.ENTER_SECURITY_PW:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The picked entry of a list: a face, a piece of equipment or a fabao goes into the chat
	 * text (as the chat form's note says: /bag, the bag's number, the place as two digits) and
	 * the chat form comes back; a friend becomes the mail's receiver and the draft comes back.
	 * 返回 brings the form back as it was.
	 */
	private void listCommand(byte command) {
		// -1 means nothing chosen yet; every other command closes the list and reopens a form.
		if (command == -1) {
			return;
		}
		setState(STATE_GAME, true);
		if (listKind == LIST_FRIENDS) {
			// 返回 keeps the receiver typed before; a friend replaces it, and the draft's title and
			// text come back with it.
			if (command >= 0) {
				EMAIL_WRITE_name = listItems[command];
			}
			FormContr form = new FormContr(FormContr.TYPE_EMAIL, false, "", this, 0);
			form.setReceiveName(EMAIL_WRITE_name, EMAIL_WRITE_title, EMAIL_WRITE_content);
			openForm(form);
			return;
		}
		if (command >= 0) {
			// The place is the row plus one in two digits: row 0 gives 01, row 11 gives 12, so
			// picking the fourth equipment adds /bag104.
			String place = (command < 9 ? "0" : "") + (command + 1);
			// Picks pile up in addString across pickers until clearSelectState empties it.
			addString += listKind == LIST_FACES ? FACES[command] : listKind == LIST_EQUIP ? "/bag1" + place : "/bag6" + place;
		}
		fromChat = false;
		// The kept type, receiver and channel rebuild the chat form as it was before the picker.
		openForm(new FormContr(fromType, true, toName, this, chatIndex));
	}

	/** Shows a list of kind (LIST_*) to choose from. */
	void showList(byte kind, String title, String[] items) {
		// The list's command always ends in the game view and a reopened form, whatever state it
		// was shown from.
		listKind = kind;
		listItems = items;
		listMenu = new UI_Menu(items, new String[] { title });
		setState(STATE_LIST, true);
	}

	/** The inbox's rows. */
	void showInbox(OneRow_EMAIL_RECEIVE[] mails) {
		inbox = mails;
		// Each opening starts at the first mail.
		inboxIndex = 0;
		setState(STATE_INBOX, true);
	}

	/** Opens the picker kind (0 faces, 1 equipment, 2 fabaos) for the chat form. */
	public void setFaceEquip(byte kind) {
		faceEquip = kind;
		// Kinds 1 and 2 only record faceEquip here; the equipment list comes from gotoEquipSelect.
		if (kind == 0) {
			showList(LIST_FACES, "选择表情", FACES);
		}
	}

	/** The role's equipment to pick from (after setFaceEquip(1)). */
	public void gotoEquipSelect() {
		// Names stay in bag order, so the row picked plus one is the place listCommand writes.
		RoleGoods[] goods = gameWorld.pack.outFitBagBlock;
		String[] names = new String[goods.length];
		for (int i = 0; i < goods.length; i++) {
			names[i] = goods[i].name;
		}
		showList(LIST_EQUIP, "选择装备", names);
	}

	/** The buy count typed (购买数量). */
	public void refreshView(String count) {
		buyNum = count;
	}

	/** The trade money typed, from chatContentArray. */
	public void setTradeMoney() {
		// Gold, silver and copper of 1, 20 and 5 give 1金20银5铜; an empty box leaves its unit alone,
		// as in 金20银铜.
		tradeMoney = chatContentArray[0] + "金" + chatContentArray[1] + "银" + chatContentArray[2] + "铜";
	}

	/**
	 * Switches the view to state; the state left becomes PreState and no module dialog stays.
	 * 
	 * @param isByID whether the dialog's sub-view is dropped too
	 */
	public void setState(int state, boolean isByID) {
		// PreState changes only when the state does.
		if (State != state) {
			PreState = State;
		}
		State = (byte) state;
		// dialogId is cleared for every state, so setState(STATE_DIALOG, ...) shows no module;
		// setDialog is the way into a dialog.
		dialogId = 0;
		// wuxingCallBack and vipCallBack pass false, so a sub-view open before them is shown
		// again.
		if (isByID) {
			viewStateOfDialog = 0;
		}
		// The function menu is rebuilt each time, with no sub-menu.
		if (state == STATE_MENU) {
			menu = new UI_Menu(FUNCTIONS);
			subMenu = -1;
		}
	}

	/** Shows the module dialog id (STATE_DIALOG); the state it came from becomes PreState. */
	public void setDialog(byte id) {
		// Going from one dialog to another keeps PreState as the state before the first, so
		// leaving goes past both.
		if (State != STATE_DIALOG) {
			PreState = State;
			State = STATE_DIALOG;
		}
		// viewStateOfDialog is left as it is; a caller whose dialog has sub-views sets it.
		dialogId = id;
	}

	/** Runs once a reply that asked for it (loadTypeMessageCommand) has ended the loading. */
	public void processLoadingBack(int type) {
		// Types 605 to 607 belong to the star chart; cons must already be built by its opening.
		switch (type) {
		case 605:
		case 606:
		case 607:
			cons.processLoadingBack(type);
			break;
		default:
			break;
		}
	}

	/** The WUXING_VIEW reply: own five elements in dialog -11, another player's read only. */
	void showWuXing() {
		wuxing = new WuXing(this);
		// The reply's data is read here, so this must run while gameWorld.readBuffer holds that
		// reply.
		wuxing.initWuXing(gameWorld.readBuffer);
		// The state before setDialog decides: from the player view the five elements are read
		// only, else they are the own dialog -11.
		setDialog(State == STATE_VIEW_PLAYER ? DIALOG_WUXING_VIEW : (byte) -11);
	}

	/** Leaves the five elements for the state they were opened from. */
	public void wuxingCallBack() {
		// Returns with isByID false, so the player's sub-view, if any, is not reset.
		wuxing = null;
		setState(PreState, false);
	}

	/** Leaves VIP属性 for the state it was opened from. */
	public void vipCallBack() {
		vip = null;
		setState(PreState, false);
	}

	/** The fabao bag read (gameWorld.fabaoPack): own, or another player's read only. */
	void showFaBaoPack() {
		// The bag may have shrunk since the last opening; index 3 with two fabaos starts again at
		// 0.
		if (fabaoIndex >= gameWorld.fabaoPack.length) {
			fabaoIndex = 0;
		}
		setDialog(DIALOG_FABAO);
	}

	/** The bag's rows (FaBao.drawTop), the selected one's details (drawAll) and skills. */
	private void drawFaBaoPack(Graphics g) {
		FaBao[] pack = gameWorld.fabaoPack;
		// The bag is own when its owner id is the user's; otherwise the title uses viewName and
		// 乾坤法器 is not offered.
		boolean own = gameWorld.fabaoPackOwner == gameWorld.user.intId;
		DraftingUtil.paintDialog(own ? "法宝" : viewName + "的法宝", g);
		int y = Defaults.lableTop + 4;
		for (int i = 0; i < pack.length; i++) {
			// Rows 42 px apart from just under the title; the selected one is marked.
			pack[i].drawTop(20, y + i * 42, g, true, i == fabaoIndex);
		}
		if (pack.length == 0) {
			DraftingUtil.drawString("暂无法宝", Defaults.CANVAS_WW, y, Defaults.TOP_HCENTER, -1, 0xFFC700, g);
		} else {
			// Details start 6 px under the last row, 132 px below the first with 3 fabaos; skills
			// go 44 px lower, at CANVAS_WW.
			y += pack.length * 42 + 6;
			pack[fabaoIndex].drawAll(20, y, g);
			pack[fabaoIndex].drawWithSkill(Defaults.CANVAS_WW, y + 44, g, (byte) -1);
		}
		// The left key shows only where pressFaBaoPack acts on it: an own bag with at least one
		// fabao.
		DraftingUtil.paintCommand_FullScreen(own && pack.length > 0 ? "乾坤法器" : null, "返回", g);
	}

	/** Up and down choose a fabao; OK opens its 乾坤法器 (own bag only); 返回 leaves. */
	private void pressFaBaoPack(int key) {
		int n = gameWorld.fabaoPack.length;
		// 返回 goes back with the sub-view dropped, even with an empty bag.
		if (key == -7) {
			setState(PreState, true);
		} else if (n > 0 && (key == -1 || key == -2)) {
			// Up adds n - 1, which wraps like minus one without going negative: with n 3, 0 goes
			// to 2, and down from 2 goes to 0.
			fabaoIndex = (fabaoIndex + (key == -1 ? n - 1 : 1)) % n;
		} else if (n > 0 && (key == -5 || key == -6) && gameWorld.fabaoPackOwner == gameWorld.user.intId) {
			// The 乾坤法器 gets the index and its request; viewStateOfDialog 29 makes the dialog draw
			// it and send it keys.
			qianKunFaQi = new QianKunFaQi(this);
			qianKunFaQi.setFabaoIndex((byte) fabaoIndex);
			qianKunFaQi.sendQianKunFaQiView((byte) 0, (byte) fabaoIndex, (byte) -1, (byte) 0);
			viewStateOfDialog = 29;
		}
	}

	/** The roles online (ONLINE_ROLES reply) to choose the one to view. */
	void showOnlineRoles(int[] ids, String[] names) {
		// onlineIds being set marks viewCommand's first step; it is cleared once a role is picked.
		onlineIds = ids;
		onlineNames = names;
		// A text view left from before is closed so it does not hide the list.
		bulletin = null;
		viewMenu = new UI_Menu(names, new String[] { "在线玩家" });
		setState(STATE_VIEW_PLAYER, true);
	}

	/** A text view (the other player's lines, search results) over the view shown. */
	void showText(String title, String text) {
		bulletinTitle = title;
		// It lies over the current state until OK or back, which processKey handles before the
		// state.
		bulletin = new CommBulletin(null, text, 0xffffff, null, (byte) 2);
		bulletin.y = Defaults.lableTop + 8;
	}

	/**
	 * The player view: the online roles, then PlayerFunctionViewManager's range menu and function
	 * menu (by the own level); a function runs through excute. 返回 closes a text, else the view.
	 */
	private void pressViewPlayer(int key) {
		// Sub-views 33 to 36 of the viewed player take keys themselves; the menus work only at 0.
		if (viewStateOfDialog != 0) {
			pressViewOfDialog(key);
			return;
		}
		viewMenu.keyEvent(key);
		viewCommand(viewMenu.getCommand());
	}

	/**
	 * The other player's 幽梦影 (33, its stone 34) and 灵纹 (35, a piece's souls 36): 返回 goes
	 * from a stone or piece to the slots, from the slots to the player view.
	 */
	private void pressViewOfDialog(int key) {
		int id = gameWorld.viewUser.intId;
		if (key == -7) {
			// 返回 steps back one level: 34 to 33, 36 to 35, and 33 or 35 to the menus (0).
			viewStateOfDialog = (byte) (viewStateOfDialog == 34 || viewStateOfDialog == 36 ? viewStateOfDialog - 1 : 0);
		} else if (viewStateOfDialog == 33) {
			DreamShadow.getInstance().pressKeyEventCicada_ChaKan(key, id);
		} else if (viewStateOfDialog == 34) {
			DreamShadow.getInstance().pressKeyEventAttribute_ChaKan(key);
		} else if (viewStateOfDialog == 35) {
			SoulPattern.getInstance().pressKeyEvent_Soul_Main_ChaKan(key, id);
		} else if (viewStateOfDialog == 36) {
			SoulPattern.getInstance().pressKeyEvent_Soul_Append_ChaKan(key);
		}
	}

	/**
	 * -2 leaves the player view from any step; other negatives do nothing.
	 */
	private void viewCommand(byte command) {
		if (command == -2) {
			setState(STATE_GAME, true);
			return;
		}
		if (command < 0) {
			return;
		}
		PlayerFunctionViewManager manager = PlayerFunctionViewManager.getInstence();
		if (onlineIds != null) {
			// First step: the picked row gives the id and the name up to the first space, so each
			// online entry needs a space; abc 45 gives abc.
			viewId = onlineIds[command];
			viewName = onlineNames[command].substring(0, onlineNames[command].indexOf(' '));
			// Later commands go to the manager's menus.
			onlineIds = null;
			manager.init();
			// The menu is built for the own grade and titled with the viewed name.
			viewMenu = manager.getRoleFunctionViewMenu(gameWorld.user.grade, new String[] { viewName });
		} else if (!manager.isMenuState_Excute()) {
			manager.setMenuIndex(command);
			viewMenu = manager.getRoleFunctionViewMenu(gameWorld.user.grade, new String[] { viewName });
		} else {
			// Function step: the index picks what excute runs on the viewed player.
			manager.setMenuIndex(command);
			// excute's last argument becomes the sub-view that 星宿 gives back when it closes.
			manager.excute(gameWorld, this, viewName, viewId, viewStateOfDialog);
		}
	}

	private void draw(Graphics g) {
		// Every frame starts from the small font, whatever a module set last.
		g.setFont(Defaults.sf);
		switch (State) {
		case STATE_DIALOG:
			// The game behind a floating dialog; a module may leave the clip narrowed.
			drawGame(g);
			drawDialog(g);
			// Reset so the layers drawn after it (text view, messages, loading, alert) are not
			// clipped.
			g.setClip(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
			break;
		case STATE_VIEW_PLAYER:
			// A sub-view covers the menus and offers only 返回.
			if (viewStateOfDialog != 0) {
				drawViewOfDialog(g);
				DraftingUtil.paintCommand_FullScreen(null, "返回", g);
				break;
			}
			drawGame(g);
			viewMenu.draw(g);
			DraftingUtil.paintCommand_FullScreen("确定", "返回", g);
			break;
		case STATE_LIST:
			drawGame(g);
			listMenu.draw(g);
			DraftingUtil.paintCommand_FullScreen("确定", "返回", g);
			break;
		case STATE_INBOX:
			DraftingUtil.paintDialog("收件箱", g);
			for (int i = 0; i < inbox.length; i++) {
				// Rows sfh + 4 px apart, their left edge 180 px left of CANVAS_WW; the row at
				// inboxIndex is marked.
				inbox[i].paint(g, Defaults.CANVAS_WW - 180, Defaults.lableTop + 8 + i * (Defaults.sfh + 4), i == inboxIndex);
			}
			if (inbox.length == 0) {
				DraftingUtil.drawString("没有邮件", Defaults.CANVAS_WW, Defaults.lableTop + 8, Defaults.TOP_HCENTER, 0, 0xFFFFFF, g);
			}
			DraftingUtil.paintCommand_FullScreen(null, "返回", g);
			break;
		case STATE_AUCTION:
			DraftingUtil.paintDialog("拍卖定价", g);
			DraftingUtil.drawString("起拍价", 200, 150, Defaults.TOP_LEFT, 0, 0xFFC700, g);
			DraftingUtil.drawString("一口价", 200, 200, Defaults.TOP_LEFT, 0, 0xFFC700, g);
			ui.draw(g);
			DraftingUtil.paintCommand_FullScreen("定价", "返回", g);
			break;
		case STATE_MENU:
			drawGame(g);
			menu.draw(g);
			DraftingUtil.paintCommand_FullScreen("确定", "返回", g);
			break;
		case STATE_PAY_MENU:
			drawGame(g);
			gameWorld.payGoodsMenu.draw(g);
			DraftingUtil.paintCommand_FullScreen("确定", "返回", g);
			break;
		default:
			drawGame(g);
			DraftingUtil.paintCommand_FullScreen(gameWorld.user == null ? null : "功能", null, g);
			break;
		}
		// The text view is drawn over every state, as processKey gives it keys first.
		if (bulletin != null) {
			DraftingUtil.paintDialog(bulletinTitle, g);
			bulletin.draw(g);
			DraftingUtil.paintCommand_FullScreen(null, "返回", g);
		}
		drawMessages(g);
		// The loading veil hides a waiting alert; the alert shows once loading ends.
		if (gameWorld.loadingState == GameWorld.ONLOADING) {
			DraftingUtil.drawAlphaImage(0x80000000, 0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H, g);
			DraftingUtil.drawString("加载中...", Defaults.CANVAS_WW, Defaults.CANVAS_HH, Defaults.TOP_HCENTER, 0,
					0xFFC700, g);
		} else if (gameWorld.alerts.size() > 0) {
			Object[] alert = (Object[]) gameWorld.alerts.elementAt(0);
			// ALERT_INFORM alerts get a different paintAlert kind from the others.
			DraftingUtil.paintAlert(g, (String) alert[0],
					((Integer) alert[1]).intValue() == GameWorld.ALERT_INFORM ? (byte) 1 : (byte) 3);
		}
	}

	private void drawViewOfDialog(Graphics g) {
		drawGame(g);
		if (viewStateOfDialog == 33) {
			DreamShadow.getInstance().drawCicada_ChaKan(g);
		} else if (viewStateOfDialog == 34) {
			DreamShadow.getInstance().drawAttribute(g);
		} else if (viewStateOfDialog == 35) {
			SoulPattern.getInstance().draw_Soul_Main_ChaKan(g);
		} else if (viewStateOfDialog == 36) {
			SoulPattern.getInstance().draw_Soul_Append_ChaKan(g);
		}
	}

	/** The role in the middle of the screen, its name, level, money, HP and MP at the top left. */
	private void drawGame(Graphics g) {
		// The background is cleared even with no user, so nothing of the last frame stays.
		g.setColor(0x203018);
		g.fillRect(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
		GUser u = gameWorld.user;
		if (u == null) {
			return;
		}
		u.drawOut(g, Defaults.CANVAS_WW, Defaults.CANVAS_HH + 40, 2, 3);
		DraftingUtil.drawString(u.name, Defaults.CANVAS_WW, Defaults.CANVAS_HH + 44, Defaults.TOP_HCENTER, 0,
				0xFFFFFF, g);
		String[] info = { u.name + "  等级 " + u.grade, "金钱 " + u.money,
				"生命 " + u.hp + "/" + u.maxHp + "  法力 " + u.mp + "/" + u.maxMp };
		for (int i = 0; i < info.length; i++) {
			DraftingUtil.drawString(info[i], 6, 4 + i * Defaults.sfh, Defaults.TOP_LEFT, 0, 0xFFC700, g);
		}
		// What the forms took: counts, exploit points, trade money, the security password.
		String[] typed = { "数量：" + chatContent, "购买数量：" + buyNum, "功勋：" + inputHonour, "交易金钱：" + tradeMoney,
				curSecurityPW.equals("") ? "" : "高级密码：已输入" };
		// Lines whose value is empty end in the colon and are skipped, the rest stack down from
		// the top right: with only buyNum 5, 购买数量：5 is drawn at y 4.
		for (int i = 0, y = 4; i < typed.length; i++) {
			if (!typed[i].endsWith("：") && !typed[i].equals("")) {
				DraftingUtil.drawString(typed[i], Defaults.CANVAS_W - 6, y, Defaults.RIGHT_TOP, 0, 0xFFFFFF, g);
				y += Defaults.sfh;
			}
		}
		drawQuickBar(g);
	}

	/** The quick bar at the bottom right: each slot's goods or skill icon (GameWorld.quickUse1). */
	private void drawQuickBar(Graphics g) {
		for (int i = 0; i < gameWorld.quickUse1.length; i++) {
			QuickAction q = gameWorld.quickUse1[i];
			// Type 0 shows the goods' icon, 1 the skill's; other types and empty slots show none.
			int icon = q == null ? -1 : q.type == 0 ? q.QUICK_OTHOR_ICONID : q.type == 1 ? q.QUICK_SKILL_ICONID : -1;
			// Slots are 26 px apart, the last ending 6 px from the right: with 4 slots, slot 0
			// sits at CANVAS_W - 110 and slot 3 at CANVAS_W - 32.
			paintRoleGoodsIcon(icon < 0 ? "" : String.valueOf(icon), Defaults.CANVAS_W - 6 - (gameWorld.quickUse1.length - i) * 26,
					Defaults.CANVAS_H - 62, g, 0x7A654A, 0, true, (byte) 0, true);
		}
	}

	/** The scrolling notices at the top and the message line above the command bar. */
	private void drawMessages(Graphics g) {
		// Walked from the end, so removing an entry does not skip the next one.
		for (int i = gameWorld.scrossMsgs.size() - 1; i >= 0; i--) {
			Object[] m = (Object[]) gameWorld.scrossMsgs.elementAt(i);
			int x = ((Integer) m[2]).intValue();
			String text = (String) m[0];
			// All notices share one line, three font heights under the top; the colour index wraps
			// modulo Data.color.length.
			DraftingUtil.drawString(text, x, 4 + Defaults.sfh * 3, Defaults.TOP_LEFT, 0,
					Data.color[((Integer) m[1]).intValue() % Data.color.length], g);
			// 8 px left per frame; a notice is dropped once its right end passes the left edge,
			// else its new x is stored in its entry.
			x -= 8;
			if (x + Util.getStringWidth(text) < 0) {
				gameWorld.scrossMsgs.removeElementAt(i);
			} else {
				m[2] = Integer.valueOf(x);
			}
		}
		// Lines stack up so the last ends 36 px above the bottom: three messages start at CANVAS_H
		// - 36 - 3 * sfh.
		int y = Defaults.CANVAS_H - 36 - Defaults.sfh * gameWorld.msgs.size();
		for (int i = 0; i < gameWorld.msgs.size(); i++) {
			DraftingUtil.drawString((String) ((Object[]) gameWorld.msgs.elementAt(i))[0], 6, y + i * Defaults.sfh,
					Defaults.TOP_LEFT, 0, 0xFFFFFF, g);
		}
	}

	/** A selection frame w x h at x, y. */
	public void paintFunctionBlockSelect(int x, int y, int w, int h, Graphics g) {
		// Two nested rectangles make a 2 px frame inside the w x h area.
		g.setColor(0xFFC700);
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	public UI_GoodsBox getUI_GoodsBox(int id) {
		// ui must be built and id must name a goods box in it, or the cast fails.
		return (UI_GoodsBox) ui.getUI((byte) id);
	}

	public UI_PageLable getUI_PageLable(int id) {
		return (UI_PageLable) ui.getUI((byte) id);
	}

	/** Set while a finger rests on the screen. */
	boolean pointerOnScreen;

	/** Whether the finger that opened a bubble still rests on the screen. */
	public boolean stillOnScreen() {
		return pointerOnScreen;
	}

	/** A text bubble whose top left is at x, y, kept inside the canvas. */
	private void paintBubble(String s, int x, int y, Graphics g, int color) {
		// The bubble is the text plus 4 px each side and sfh + 6 high; it is moved left or up to
		// stay inside the canvas.
		int bw = Defaults.sf.stringWidth(s) + 8;
		int bh = Defaults.sfh + 6;
		if (x + bw > Defaults.CANVAS_W) {
			x = Defaults.CANVAS_W - bw;
		}
		if (y + bh > Defaults.CANVAS_H) {
			y = Defaults.CANVAS_H - bh;
		}
		g.setColor(0x1A1208);
		g.fillRect(x, y, bw, bh);
		g.setColor(0xFFC700);
		g.drawRect(x, y, bw - 1, bh - 1);
		g.setFont(Defaults.sf);
		g.setColor(color);
		g.drawString(s, x + 4, y + 3, Graphics.TOP | Graphics.LEFT);
	}

	/** The goods' name in its quality colour; nothing for no goods. */
	public void paintGoodsName(RoleGoods goods, int x, int y, Graphics g) {
		if (goods != null) {
			// goods.color indexes Palette.qualityColor, so it must lie in its range.
			paintBubble(goods.getName(), x, y, g, Palette.qualityColor[goods.color]);
		}
	}

	/** As paintGoodsName, with the quality colours given. */
	public void paintGoodsNameWithRoleGoodGrade(RoleGoods goods, int x, int y, Graphics g, int[] colors) {
		if (goods != null) {
			paintBubble(goods.getName(), x, y, g, colors[goods.color]);
		}
	}

	public void paintFunctionIntro(String intro, int x, int y, Graphics g, int color) {
		paintBubble(intro, x, y, g, color);
	}

	/** The goods' icon (from gameWorld.iconHash) in a frame of its quality colour. */
	public void paintGoodsIcon(int x, int y, Graphics g, RoleGoods goods) {
		paintRoleGoodsIcon(String.valueOf(goods.iconId), x, y, g, Palette.qualityColor[goods.color], 0,
				true, goods.selected, goods.canOperate);
	}

	/** As paintGoodsIcon, with the quality colours given. */
	public void paintGoodsIconWithRoleGoodGrade(int x, int y, Graphics g, RoleGoods goods, int[] colors) {
		paintRoleGoodsIcon(String.valueOf(goods.iconId), x, y, g, colors[goods.color], 0, true, goods.selected,
				goods.canOperate);
	}

	/**
	 * The icon of iconId in a frame of color; level (a tier of the use level) at the top right; a
	 * red cross when the goods can't be used or operated; a yellow frame when selected is 1.
	 */
	public void paintRoleGoodsIcon(String iconId, int x, int y, Graphics g, int color, int level,
			boolean canUse, byte selected, boolean canOperate) {
		// A missing icon leaves the frame empty.
		Image icon = (Image) gameWorld.iconHash.get(iconId);
		if (icon != null) {
			g.drawImage(icon, x + 12, y + 12, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setColor(color);
		// A drawRect of 23 covers 24 px, so the icon centred at x + 12, y + 12 sits in the frame's
		// middle.
		g.drawRect(x, y, 23, 23);
		if (level > 0) {
			DraftingUtil.showNumberNormal(x + 18, y, level, g);
		}
		// The red cross is drawn when either flag is false.
		if (!canUse || !canOperate) {
			g.setColor(0xFF0000);
			g.drawLine(x + 2, y + 2, x + 21, y + 21);
			g.drawLine(x + 21, y + 2, x + 2, y + 21);
		}
		// The selection frame lies one pixel inside the colour frame.
		if (selected == 1) {
			g.setColor(0xFFFF00);
			g.drawRect(x + 1, y + 1, 21, 21);
		}
	}

	/** The y of the store's line under its grids (the chosen goods' name); the store sets it. */
	public int PageGoodsPageNumber_Y;

	/** The function-menu tab and notice flag a module resets when it leaves to the game. */
	public int societyMenuIndex;

	public boolean gotoCommbulletinFromMenu1v;

	/**
	 * The store (ui from store.bin: 0 the goods on sale, 1 money, 2 the bag), the chosen goods'
	 * name at PageGoodsPageNumber_Y.
	 */
	public void draw2DialogPayGoods(Graphics g) {
		drawGame(g);
		DraftingUtil.paintDialog("仙店", g);
		ui.draw(g);
		// The name follows the focused box: the bag (2) when focused, else the goods on sale (0),
		// even when money (1) has focus.
		UI_GoodsBox box = getUI_GoodsBox(ui.focus == 2 ? 2 : 0);
		// An index past the grid or an empty cell draws no name.
		if (box.getIndex() < box.boxs.length && box.boxs[box.getIndex()] != null) {
			RoleGoods goods = box.boxs[box.getIndex()];
			DraftingUtil.drawString(goods.getName() + " x" + goods.num, Defaults.CANVAS_WW, PageGoodsPageNumber_Y,
					Defaults.TOP_HCENTER, 0, Palette.qualityColor[goods.color], g);
		}
		DraftingUtil.paintCommand_FullScreen("菜单", "返回", g);
	}

	/**
	 * The store's key (keyCode; none for a tap through the store's menu): arrows move in ui, OK or
	 * a tap buys the goods on sale chosen.
	 */
	public void pressedOfDialogPayGoods() {
		// keyCode is read directly, so this must run before tick clears it; -1000 then means a
		// tap.
		int key = keyCode;
		if (key >= -4 && key <= -1) {
			ui.keyEvent(key);
			// Only box 0, the goods on sale, sets the buy choice, whichever box the arrows moved.
			gameWorld.PayGoodsSelected = getUI_GoodsBox(0).getIndex();
		} else if (key == -5 || key == -6 || key == -1000) {
			// OK, left or a tap buys the goods last chosen, from the store FairyHouse.storeId.
			gameWorld.sendGetGoodsPayMessage(FairyHouse.storeId, GameWorld.GOODS_PAY_BUY, gameWorld.PayGoodsSelected);
		}
	}

	/** A key while the goods' intro shows closes it. */
	public void pressedFBagCanShowIntro() {
		gameWorld.showIntro = false;
	}

	/** The outline of the equipment position pos: 24 x 24 cells side by side in Defaults.outfitPosImg. */
	public void paintOutfitBackImg(int x, int y, byte pos, Graphics g) {
		// pos picks a 24 px wide cell: pos 3 starts at x 72 in the image.
		DraftingUtil.showFr(Defaults.outfitPosImg, x, y, pos * 24, 0, 24, 24, g);
	}
}
