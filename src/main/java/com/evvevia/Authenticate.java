/*
 * Runs the account side of the start screen. It walks the first-run chain of notices, turns keys
 * and taps on the AuthenticateCommon screens into screen changes, opens AuthenticateForm for
 * entry, and sends what is entered to the login server. Every request goes out through send, which
 * fills the shared sendBuffer, sets waiting and switches to the waiting screen. processMessage
 * later reads the reply from readBuffer, clears waiting, and either returns to backScreen with the
 * server's text or, after a good login, asks for the server list. pendingAcc and pendingPw carry
 * values across to the reply; getInto must run before the first request.
 */
package com.evvevia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The login controller behind MainMenu's screen -8: the main menu, login, register, user centre,
 * help, about and network choice (drawn through AuthenticateCommon), the forms (AuthenticateForm,
 * which hands its entries back through IAuthenticateForm) and the login server's requests and
 * replies.
 *
 * Requests and replies share their id. Every reply but the server list is {byte result (1 done, 0
 * refused), str message}. Request bodies:
 * LOGIN str account, str password;
 * REGIST str account, str password, str real name, str id number, byte id type (0: no real name);
 * SERVER_LIST str account (reply: byte n, n x {str id, str name, str "host:port", str role, str
 * state, str notice});
 * MODIFY_PW str account, str old, str new, byte 0 password / 1 advanced password;
 * SEEK_PW str account, byte 0 phone / 1 mail;
 * PHONE_BINDING str account, str advanced password, str phone; PHONE_SLACKING str account, str
 * advanced password; MAIL_BINDING str account, str advanced password, str mail; MAIL_SLACKING str
 * account, str advanced password;
 * IDENTITY_BINDING str account, str password, str advanced password, str real name, str id number,
 * byte id type;
 * ACCOUNT_FROZEN, ACCOUNT_UNFREEZE str account, str id number;
 * SET_SECURITY_PW str account, str password, str advanced password.
 */
public class Authenticate implements IAuthenticateForm {
	/**
	 * Request and reply ids. processMessage tells replies apart by these same values, so each must
	 * stay distinct.
	 */
	public static final byte LOGIN = 101;
	public static final byte REGIST = 102;
	public static final byte SERVER_LIST = 103;
	public static final byte MODIFY_PW = 104;
	public static final byte SEEK_PW = 105;
	public static final byte PHONE_BINDING = 107;
	public static final byte PHONE_SLACKING = 108;
	public static final byte MAIL_BINDING = 109;
	public static final byte MAIL_SLACKING = 110;
	public static final byte IDENTITY_BINDING = 111;
	public static final byte ACCOUNT_FROZEN = 112;
	public static final byte ACCOUNT_UNFREEZE = 113;
	public static final byte SET_SECURITY_PW = 114;

	/** Set while MainMenu goes back to -8 from a form: it then only shows the canvas again. */
	public static boolean ReturnBackFromOuterWindow = false;

	/** 0: nothing of the start chain shown yet, 1: -11 and -1 shown, 2: done. */
	private static byte startStep = 0;

	/**
	 * Indexed by Defaults.NetConnectTypeWap, because the NetChoice index is stored there directly.
	 */
	private static final String[] NET_NAMES = { "移动网", "联通网" };

	/**
	 * CENTER_NAMES, CENTER_FORMS and CENTER_DESCRIPTIONS are parallel, 11 entries each. One
	 * user-centre index picks the row label, the form type passed to AuthenticateForm and the help
	 * text, so an entry added to one must be added to all three.
	 */
	private static final String[] CENTER_NAMES = { "修改密码", "找回密码", "手机绑定", "解除手机绑定", "邮箱绑定",
			"解除邮箱绑定", "实名绑定", "账号冻结", "账号解冻", "设置高级密码", "修改高级密码" };

	private static final byte[] CENTER_FORMS = { -13, -2, -3, -4, -5, -6, -7, -8, -11, -9, -10 };

	private static final String[] CENTER_DESCRIPTIONS = { "修改账号的登录密码。", "通过绑定的手机或邮箱找回密码。",
			"绑定手机，需先设置高级密码。", "解除账号绑定的手机。", "绑定邮箱，需先设置高级密码。", "解除账号绑定的邮箱。",
			"填写真实姓名和证件号码。", "凭实名绑定的证件号冻结账号，冻结后不能登录。", "凭实名绑定的证件号解冻账号。",
			"设置高级密码，用于绑定和解绑。", "修改高级密码。" };

	private static final String AGREEMENT = "用户协议/r/n1.请妥善保管您的账号和密码。/r/n2.请遵守游戏规则，文明游戏。/r/n3.严禁使用外挂等非法程序。";

	private MainMenu mainMenu;

	private AuthenticateCommon ac;

	private TcpNetwork network;

	private IoBuffer sendBuffer;

	private IoBuffer readBuffer;

	private TagString agreement;

	/** Text shown over the screen while Defaults.showMsg is set. */
	private String msg = "";

	/** Screen to go back to when the reply comes. */
	private byte backScreen = AuthenticateCommon.MasterMenu;

	/**
	 * True from send until processMessage reads a reply; isNoTimeOut reports its inverse.
	 */
	private boolean waiting = false;

	/**
	 * Account and password of the request in flight, read on a good LOGIN, REGIST or MODIFY_PW
	 * reply. pendingAcc is null during an advanced-password change.
	 */
	private String pendingAcc = "", pendingPw = "";

	public Authenticate(MainMenu mainMenu) {
		this.mainMenu = mainMenu;
		ac = new AuthenticateCommon();
		// Read in the order saveUser writes: account, password, remember flag. A store with no
		// record gives null, and the defaults stay.
		IoBuffer b = readRecord("userInfo");
		if (b != null) {
			Defaults.userInfo = new String[] { b.getString(), b.getString() };
			Defaults.remenber = b.getBoolean();
			// Set only when a saved account was found; login and setLogin clear it when they put
			// their own values in ac.userInfo.
			ac.isSetDefualsStr = true;
		}
		// Read in the order setChinaMoblieOrChinaUni writes: the sound switch, then the network
		// type byte.
		b = readRecord("setting");
		if (b != null) {
			SoundPlayer.sSoundSwitch = b.getBoolean();
			Defaults.NetConnectTypeWap = b.getByte();
		}
	}

	/**
	 * Must run before any request, since send uses network and sendBuffer and processMessage reads
	 * readBuffer.
	 */
	public void getInto(TcpNetwork network, IoBuffer sendBuffer, IoBuffer readBuffer) {
		this.network = network;
		this.sendBuffer = sendBuffer;
		this.readBuffer = readBuffer;
	}

	/**
	 * Entering -8: the first time the start chain (-11 anti-addiction notice, -1 sound question, then
	 * -2: the network question with CurrentNetwork, else the TW channel's carrier notice), then the
	 * main menu.
	 */
	public synchronized void InitDefaultState() {
		// A message left over from the previous screen is dropped on every entry.
		Defaults.showMsg = false;
		// startStep makes each notice appear once: a call shows one screen and returns, and the
		// next entry to -8 moves on. Trace: step 0 shows -11 and sets step 1; step 1 with
		// CurrentNetwork shows -2 and sets step 2; every later entry gets the main menu.
		if (startStep == 0) {
			startStep = 1;
			mainMenu.setViewScreen((byte) -11, (byte) -8);
			return;
		}
		if (startStep == 1 && (Defaults.CurrentNetwork || Defaults.CNL_TW)) {
			startStep = 2;
			mainMenu.setViewScreen((byte) -2, (byte) -8);
			return;
		}
		// Also reached from step 1 when neither CurrentNetwork nor CNL_TW is set, which skips -2.
		startStep = 2;
		// Read before ac.setViewScreen, so that a change of isAllowUserQuickLogin during that call
		// shows up in the comparison below.
		boolean quick = Defaults.isAllowUserQuickLogin;
		ac.setViewScreen(AuthenticateCommon.MasterMenu, ac.screenId);
		if (!quick && Defaults.isAllowUserQuickLogin) {
			// an account was saved since the menu's images were taken: item 1 is quick login now
			ac.InitMasterMenu();
		}
	}

	/** Asks the login server for the server list of the current account. */
	public synchronized void BackToServerList() {
		// Uses the saved account, so after a good login Defaults.userInfo must already hold it.
		// The reply lands in processMessage's SERVER_LIST case.
		send(SERVER_LIST, new String[] { Defaults.userInfo[0] }, -1, "正在获取服务器列表...");
	}

	public synchronized void draw(Graphics g) {
		// The Form screen draws nothing here, because AuthenticateForm is the current displayable
		// while it is up.
		switch (ac.screenId) {
		case AuthenticateCommon.MasterMenu:
			ac.drawMasterMenu(g);
			break;
		case AuthenticateCommon.Register:
			ac.drawRegister(g, "注册账号", agreement);
			break;
		case AuthenticateCommon.Login:
			ac.drawLogin(g);
			break;
		case AuthenticateCommon.Help:
			ac.drawHelp(g);
			break;
		case AuthenticateCommon.About:
			ac.drawAbout(g);
			break;
		case AuthenticateCommon.Waiting:
			ac.paintWaitingWindow(g);
			break;
		case AuthenticateCommon.UserCenter:
			ac.drawUserCenter(g, CENTER_NAMES);
			break;
		case AuthenticateCommon.NetChoice:
			ac.drawOfNetChoice(g, NET_NAMES);
			break;
		default:
			break;
		}
		// Drawn after the screen so the message sits on top; PaintMsg clears showMsg itself once
		// its frames run out.
		if (Defaults.showMsg) {
			DraftingUtil.PaintMsg(g, msg);
		}
	}

	public synchronized void keyPressed(int key) {
		// While a message is up, a key only dismisses it and reaches no screen.
		if (Defaults.showMsg) {
			Defaults.showMsg = false;
			return;
		}
		switch (ac.screenId) {
		case AuthenticateCommon.MasterMenu:
			// -7, which pointer uses for the right soft key, leaves for MainMenu's -6 screen.
			if (key == -7) {
				mainMenu.setViewScreen((byte) -6, (byte) -8);
				break;
			}
			switch (ac.onPressedMaseterMenu(key)) {
			case 0:
				ac.setViewScreen(AuthenticateCommon.Login, AuthenticateCommon.MasterMenu);
				break;
			case 1:
				// Item 1 acts as register until quick login is allowed. With quick login on, an
				// empty saved password sends the player to the login screen instead of logging in;
				// saveUser stores an empty string when the password is not remembered.
				if (!Defaults.isAllowUserQuickLogin) {
					register();
				} else if (Defaults.userInfo[1].equals("")) {
					ac.setViewScreen(AuthenticateCommon.Login, AuthenticateCommon.MasterMenu);
				} else {
					login(Defaults.userInfo[0], Defaults.userInfo[1]);
				}
				break;
			case 2:
				repair();
				break;
			case 3:
				ac.setViewScreen(AuthenticateCommon.Help, AuthenticateCommon.MasterMenu);
				break;
			default:
				break;
			}
			break;
		case AuthenticateCommon.Register:
			if (key == -7) {
				ac.setViewScreen(AuthenticateCommon.MasterMenu, AuthenticateCommon.Register);
			} else if ((key == -5 || key == Canvas.KEY_NUM0) && ac.onPressedRegister(key, agreement.getTotalLine())) {
				Util.OpenIE(GameMIDlet.getInstance(), Defaults.OfficialStation);
			} else if (key == -5 || key == -6) {
				openForm((byte) -1, "注册账号");
			} else {
				ac.onPressedRegister(key, agreement.getTotalLine());
			}
			break;
		case AuthenticateCommon.Login:
			byte id = ac.onPressedLogin(key);
			// GameUi.actionType 0 is a chosen item and 1 is going back. It is reset to -1 so each
			// action is handled once.
			if (GameUi.actionType == 0) {
				GameUi.actionType = -1;
				loginItem(id);
			} else if (GameUi.actionType == 1) {
				GameUi.actionType = -1;
				ac.setViewScreen(AuthenticateCommon.MasterMenu, AuthenticateCommon.Login);
			}
			break;
		case AuthenticateCommon.Help:
			if (key == -5 || key == -6) {
				ac.setViewScreen(AuthenticateCommon.About, AuthenticateCommon.Help);
			} else {
				ac.onPressedHelp(key);
			}
			break;
		case AuthenticateCommon.About:
			ac.onPressedAbout(key);
			break;
		case AuthenticateCommon.UserCenter:
			// The index is refreshed on every key, so the description follows the focus even on
			// keys that choose nothing.
			byte index = ac.getCommonMenuIndex(key, CENTER_NAMES.length);
			ac.securityFouce = index;
			ac.description_current = Util.splitStringOneScreen(CENTER_DESCRIPTIONS[index], Defaults.CANVAS_WW - 20, Defaults.sf);
			if (key == -5 || key == -6) {
				openForm(CENTER_FORMS[index], CENTER_NAMES[index]);
			} else if (key == -7) {
				ac.setViewScreen(AuthenticateCommon.Login, AuthenticateCommon.UserCenter);
			}
			break;
		case AuthenticateCommon.NetChoice:
			byte net = ac.getCommonMenuIndex(key, NET_NAMES.length);
			if (key == -5 || key == -6) {
				// The chosen index becomes the network type and is saved together with the sound
				// switch at once.
				Defaults.NetConnectTypeWap = net;
				setChinaMoblieOrChinaUni();
				ac.setViewScreen(AuthenticateCommon.Login, AuthenticateCommon.NetChoice);
			} else if (key == -7) {
				ac.setViewScreen(AuthenticateCommon.Login, AuthenticateCommon.NetChoice);
			}
			break;
		default:
			break;
		}
	}

	/** Taps: soft keys and arrows become keys; menus take a tap on an item as choosing it. */
	public synchronized void pointer(int x, int y) {
		if (Defaults.showMsg) {
			Defaults.showMsg = false;
			return;
		}
		byte screen = ac.screenId;
		if (screen == AuthenticateCommon.MasterMenu) {
			// onPointerMasterMenu moves the focus first; a release inside the menu area then
			// chooses that item through keyPressed(-5).
			ac.onPointerMasterMenu(x, y);
			if (PointerUtil.isPointerInArea(PointerUtil.s_iPointerReleasedX, PointerUtil.s_iPointerReleasedY,
					new int[] { PointerUtil.MM_MASTER_MENU_X, PointerUtil.MM_MASTER_MENU_Y,
							PointerUtil.MM_MASTER_MENU_X + PointerUtil.MM_MASTER_MENU_WIDTH,
							PointerUtil.MM_MASTER_MENU_Y + PointerUtil.MM_MASTER_MENU_HEIGHT })) {
				keyPressed(-5);
			}
			return;
		}
		// Taps are ignored on the waiting screen, and while the form, a separate displayable, is
		// up.
		if (screen == AuthenticateCommon.Waiting || screen == AuthenticateCommon.Form) {
			return;
		}
		// Soft keys are tested before the screen's own areas, so a tap there always acts as the
		// soft key.
		if (PointerUtil.isPointerLeftSoftKey()) {
			keyPressed(-6);
		} else if (PointerUtil.isPointerRightSoftKey()) {
			keyPressed(-7);
		} else if (screen == AuthenticateCommon.About) {
			ac.onPointerAbout(x, y);
		} else if (screen == AuthenticateCommon.Register && PointerUtil.isPointerFastViewKey()) {
			keyPressed(Canvas.KEY_NUM0);
		} else if (screen == AuthenticateCommon.Login) {
			byte id = ac.onPointerLogin(x, y);
			if (GameUi.actionType == 0) {
				GameUi.actionType = -1;
				loginItem(id);
			}
		} else if (screen == AuthenticateCommon.UserCenter) {
			ac.onPointerSecurity(x, y, centerAreas());
			// preFouce -5 marks a tap on the item already focused, and that item is chosen. Any
			// other tap passes key 0, which neither opens a form nor leaves the screen, but still
			// runs the index and description refresh.
			if (Defaults.preFouce == -5) {
				Defaults.preFouce = -1;
				keyPressed(-5);
			} else {
				keyPressed(0);
			}
		} else if (screen == AuthenticateCommon.NetChoice) {
			ac.onPointerNetChoice();
			if (Defaults.preFouce == -5) {
				Defaults.preFouce = -1;
				keyPressed(-5);
			}
		} else if (PointerUtil.isPointerUpArrow_FullScreen()) {
			keyPressed(-1);
		} else if (PointerUtil.isPointerDownArrow_FullScreen()) {
			keyPressed(-2);
		}
	}

	/** The rows of the user centre menu as drawUserCenter places them (left, top, right, bottom). */
	private int[][] centerAreas() {
		// Eight rows are centred between the 28 px title and the 32 px command bar of
		// DraftingUtil.paintDialog. With CANVAS_H 360 and sfh 20, the first row is at (360 - 60 -
		// 160) / 2 + 28 = 98.
		int x = Defaults.CANVAS_WW + 20;
		int y = ((Defaults.CANVAS_H - 28 - 32 - Defaults.sfh * 8) >> 1) + 28;
		// Once the focus passes row 7, the window of eight rows ends at the focus: focus 9 gives
		// start 2, so rows 2 to 9 are shown. Rows outside the window keep zero-size areas.
		int start = ac.securityFouce + 1 > 8 ? ac.securityFouce + 1 - 8 : 0;
		int[][] areas = new int[CENTER_NAMES.length][4];
		for (int i = start; i < start + 8 && i < areas.length; i++) {
			areas[i] = new int[] { x, y + (i - start) * Defaults.sfh, x + 120, y + (i - start + 1) * Defaults.sfh };
		}
		return areas;
	}

	/** An item of the login screen was chosen. */
	private void loginItem(byte id) {
		// Ids come from AuthenticateCommon's login screen; 0 and 1 both open the account entry
		// form.
		if (id == 0 || id == 1) {
			openForm((byte) -12, "开始游戏");
		} else if (id == 5) {
			String acc = ac.getInputBox(0).ShowString;
			String pw = ac.getInputBox(1).ShowString;
			// The remember flag is taken before logging in, because saveUser reads it when the
			// good reply arrives.
			Defaults.remenber = ac.getChoiceBox(2).ChoiceNum[0] == 1;
			if (acc.equals("") || pw.equals("")) {
				showMessage("用户名和密码不能为空");
			} else {
				login(acc, pw);
			}
		} else if (id == 6) {
			register();
		} else if (Defaults.CNL_TW && id == 7) {
			ac.setViewScreen(AuthenticateCommon.NetChoice, AuthenticateCommon.Login);
		} else if (Defaults.CNL_TW ? id == 8 : id == 9) {
			repair();
		} else if (Defaults.CNL_TW ? id == 9 : id == 12) {
			Util.OpenIE(GameMIDlet.getInstance(), Defaults.OfficialStation);
		} else if (id == 7) {
			// Loads the description of the row focused on the last visit, so the user centre opens
			// with its text ready.
			ac.description_current = Util.splitStringOneScreen(CENTER_DESCRIPTIONS[ac.securityFouce], Defaults.CANVAS_WW - 20, Defaults.sf);
			ac.setViewScreen(AuthenticateCommon.UserCenter, AuthenticateCommon.Login);
		} else if (id == 8) {
			openForm((byte) -13, "修改密码");
		}
	}

	private void register() {
		// With the agreement dialog on, agreement is built here before the Register screen is
		// shown, because draw and keyPressed use it on that screen.
		if (Defaults.RegistProtocolDialog) {
			agreement = new TagString(AGREEMENT, 0xffc700, (short) (Defaults.CANVAS_W - 6));
			ac.setViewScreen(AuthenticateCommon.Register, ac.screenId);
		} else {
			openForm((byte) -1, "注册账号");
		}
	}

	/** Repair: drops the data versions kept in RMS, so the data is taken afresh. */
	private void repair() {
		// A failure, such as the store not existing, is ignored, and the message is shown either
		// way.
		try {
			RecordStore.deleteRecordStore("dataRs");
		} catch (Exception e) {
		}
		Defaults.NeedRepaired = false;
		showMessage("游戏修复完成");
	}

	private void openForm(byte type, String title) {
		// backScreen records where the form came from, so a reply returns there. ac stays on Form
		// while AuthenticateForm is current, until showCanvas or setLogin bring the canvas back.
		backScreen = ac.screenId;
		ac.setViewScreen(AuthenticateCommon.Form, ac.screenId);
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(new AuthenticateForm(this, ac, type, title));
	}

	private void showMessage(String text) {
		msg = text;
		Defaults.showMsg = true;
	}

	private void login(String acc, String pw) {
		// The login screen fields are filled with what is being tried, so a refused login leaves
		// them in place.
		ac.userInfo = new String[] { acc, pw };
		ac.isSetDefualsStr = false;
		pendingAcc = acc;
		pendingPw = pw;
		// A refused login returns to the screen it was sent from.
		backScreen = ac.screenId;
		send(LOGIN, new String[] { acc, pw }, -1, "正在登录...");
	}

	/** Sends strings s and, when b >= 0, the byte b; waits on the waiting screen for the reply. */
	private void send(byte type, String[] s, int b, String waitingMsg) {
		// The buffer is shared and cleared first, so filling and sending happen under its lock. A
		// b below 0 adds no byte, which is how requests without a trailing byte are sent.
		synchronized (sendBuffer) {
			sendBuffer.clearSend();
			for (int i = 0; i < s.length; i++) {
				sendBuffer.putString(s[i]);
			}
			if (b >= 0) {
				sendBuffer.putByte((byte) b);
			}
			network.SendData(type, sendBuffer.toBuffer());
		}
		// send does not set backScreen, so callers that need a particular return screen set it
		// before sending.
		waiting = true;
		AuthenticateCommon.WaitingMsg = waitingMsg;
		ac.setViewScreen(AuthenticateCommon.Waiting, ac.screenId);
	}

	/** Reads the body of one message from the login server. */
	public synchronized void processMessage(byte type) {
		switch (type) {
		case SERVER_LIST:
			waiting = false;
			// Reads follow the reply layout in the class comment; reading out of order would shift
			// every later field.
			int n = readBuffer.getByte();
			String[][] ser = new String[n][6];
			String[][] rows = new String[n][];
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < 6; j++) {
					ser[i][j] = readBuffer.getString();
				}
				// The list rows keep name, role and state (fields 1, 3 and 4); ser keeps all six,
				// host:port included.
				rows[i] = new String[] { ser[i][1], ser[i][3], ser[i][4] };
			}
			mainMenu.InitGameServerList(ser, rows);
			mainMenu.setViewScreen((byte) -5, (byte) -8);
			break;
		case LOGIN:
		case REGIST:
		case MODIFY_PW:
		case SEEK_PW:
		case PHONE_BINDING:
		case PHONE_SLACKING:
		case MAIL_BINDING:
		case MAIL_SLACKING:
		case IDENTITY_BINDING:
		case ACCOUNT_FROZEN:
		case ACCOUNT_UNFREEZE:
		case SET_SECURITY_PW:
			waiting = false;
			boolean done = readBuffer.getByte() == 1;
			String text = readBuffer.getString();
			// A good login saves the account and goes straight on to the server list. It stays on
			// the waiting screen and shows no message.
			if (done && type == LOGIN) {
				Defaults.userInfo = new String[] { pendingAcc, pendingPw };
				saveUser();
				BackToServerList();
				return;
			}
			// A good registration puts the new account into the login screen fields and returns
			// there instead of to the form's screen.
			if (done && type == REGIST) {
				ac.userInfo = new String[] { pendingAcc, pendingPw };
				ac.isSetDefualsStr = false;
				backScreen = AuthenticateCommon.Login;
			}
			// Only the saved account's password is updated. An advanced-password change sets
			// pendingAcc to null, so equals fails and nothing is saved.
			if (done && type == MODIFY_PW && Defaults.userInfo[0].equals(pendingAcc)) {
				Defaults.userInfo[1] = pendingPw;
				saveUser();
			}
			// Every other reply, good or refused, returns to backScreen and shows the server's
			// text.
			ac.setViewScreen(backScreen, AuthenticateCommon.Waiting);
			showMessage(text);
			break;
		default:
			break;
		}
	}

	/**
	 * False between a send and its reply.
	 */
	public boolean isNoTimeOut() {
		return !waiting;
	}

	public void setConnectType(byte type) {
		Defaults.NetConnectTypeWap = type;
		setChinaMoblieOrChinaUni();
	}

	/**
	 * After this the object holds no references, and any further call on it fails.
	 */
	public void release() {
		ac.release();
		ac = null;
		mainMenu = null;
		network = null;
		sendBuffer = null;
		readBuffer = null;
		agreement = null;
	}

	/** Keeps the sound switch and the network type (0 China Mobile, 1 China Unicom) in RMS. */
	public static void setChinaMoblieOrChinaUni() {
		// Both values are written every time, because the setting record holds them together and
		// is replaced whole.
		IoBuffer b = new IoBuffer();
		b.putBoolean(SoundPlayer.sSoundSwitch);
		b.putByte(Defaults.NetConnectTypeWap);
		writeRecord("setting", b);
	}

	/** Keeps the account, and the password when it is to be remembered, in RMS. */
	private static void saveUser() {
		IoBuffer b = new IoBuffer();
		b.putString(Defaults.userInfo[0]);
		// When the password is not remembered, an empty string is stored in its place, and the
		// constructor loads that back as the password.
		b.putString(Defaults.remenber ? Defaults.userInfo[1] : "");
		b.putBoolean(Defaults.remenber);
		writeRecord("userInfo", b);
	}

	private static IoBuffer readRecord(String name) {
		try {
			// The store is created when missing, and only record 1 is read. An empty store or any
			// failure gives null.
			RecordStore rs = RecordStore.openRecordStore(name, true);
			byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
			rs.closeRecordStore();
			if (data != null) {
				IoBuffer b = new IoBuffer();
				b.setBuffer(data, data.length);
				return b;
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static void writeRecord(String name, IoBuffer b) {
		byte[] data = b.toBuffer();
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			// Record 1 is overwritten when present. In a new store the first added record gets id
			// 1, the one readRecord reads. Failures are ignored.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/* IAuthenticateForm */

	public void showCanvas() {
		// The flag is set only for the length of this call, so MainMenu sees it only while
		// handling this return.
		ReturnBackFromOuterWindow = true;
		mainMenu.setViewScreen((byte) -8, (byte) -8);
		ReturnBackFromOuterWindow = false;
	}

	public String[] getUserInfo() {
		// Returns ac's array itself, holding the fields the login screen last showed.
		return ac.userInfo;
	}

	/** Entries of the login form (or, on its back, the fields as they were) go to the login screen. */
	public synchronized void setLogin(String acc, String pw) {
		ac.userInfo = new String[] { acc, pw };
		ac.isSetDefualsStr = false;
		ac.setViewScreen(AuthenticateCommon.Login, AuthenticateCommon.Form);
	}

	public synchronized void setUserRegist(String acc, String pw, String relName, byte idType, String idNo) {
		// Kept for the REGIST reply, which copies them into the login screen on success.
		pendingAcc = acc;
		pendingPw = pw;
		send(REGIST, new String[] { acc, pw, relName, idNo }, idType, "正在注册...");
	}

	public synchronized void setSeekPassWord(String acc, byte type) {
		send(SEEK_PW, new String[] { acc }, type, "请稍候...");
	}

	public synchronized void setPhoneBinding(String acc, String secPw, String phone) {
		send(PHONE_BINDING, new String[] { acc, secPw, phone }, -1, "请稍候...");
	}

	public synchronized void setPhoneSlacking(String acc, String secPw) {
		send(PHONE_SLACKING, new String[] { acc, secPw }, -1, "请稍候...");
	}

	public synchronized void setMailBinding(String acc, String secPw, String mail) {
		send(MAIL_BINDING, new String[] { acc, secPw, mail }, -1, "请稍候...");
	}

	public synchronized void setMailSlacking(String acc, String secPw) {
		send(MAIL_SLACKING, new String[] { acc, secPw }, -1, "请稍候...");
	}

	public synchronized void setIdentityBinding(String acc, String pw, String secPw, String relName, byte idType, String idNo) {
		send(IDENTITY_BINDING, new String[] { acc, pw, secPw, relName, idNo }, idType, "请稍候...");
	}

	public synchronized void setAccountFrozen(String acc, String idNo) {
		send(ACCOUNT_FROZEN, new String[] { acc, idNo }, -1, "请稍候...");
	}

	public synchronized void setAccountUnfreeze(String acc, String idNo) {
		send(ACCOUNT_UNFREEZE, new String[] { acc, idNo }, -1, "请稍候...");
	}

	public synchronized void setSetSecurityPW(String acc, String pw, String secPw) {
		send(SET_SECURITY_PW, new String[] { acc, pw, secPw }, -1, "请稍候...");
	}

	public synchronized void setModifyPassWord(String acc, String oldPw, String newPw, boolean isSecurity) {
		// null makes processMessage skip updating the saved password, which holds the login
		// password only.
		pendingAcc = isSecurity ? null : acc;
		pendingPw = newPw;
		send(MODIFY_PW, new String[] { acc, oldPw, newPw }, isSecurity ? 1 : 0, "请稍候...");
	}

	/**
	 * Sends the same request as setModifyPassWord; isSecurity picks which password is changed.
	 */
	public void setModifySercurityPW(String acc, String oldPw, String newPw, boolean isSecurity) {
		setModifyPassWord(acc, oldPw, newPw, isSecurity);
	}
}
