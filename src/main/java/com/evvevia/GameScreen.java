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
public class GameScreen extends GameCanvas implements Runnable {

	public static final byte STATE_GAME = 10;

	public static final byte STATE_MENU = 12;

	public static final byte STATE_DIALOG = 13;

	public static final byte STATE_VIEW_PLAYER = 20;

	/** The function menu's entries; each opens its module in menuCommand. */
	private static final String[] FUNCTIONS = {
			"查看玩家",
			"寻妖录",
			"灵纹",
			"幽梦影",
			"化神",
	};

	private static final byte FUNCTION_VIEW_PLAYER = 0;

	private static final byte FUNCTION_SOUL_SEEK = 1;

	private static final byte FUNCTION_SOUL_PATTERN = 2;

	private static final byte FUNCTION_DREAM_SHADOW = 3;

	private static final byte FUNCTION_NEW_JOB = 4;

	public GameWorld gameWorld;

	public byte State = STATE_GAME;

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

	private String[] onlineNames;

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

	/** Colours of the lines of an alert with one colour a line. */
	public int[] baoliuColor = new int[4];

	private StartGame startGame;

	private Graphics g;

	private volatile boolean running = true;

	/** -1000 means no key; taps that hit a key area come here too. */
	private volatile int keyCode = -1000;

	private volatile boolean pressed;

	public GameScreen(StartGame startGame, GameWorld gameWorld) {
		super(false);
		this.startGame = startGame;
		this.gameWorld = gameWorld;
		gameWorld.gameScreen = this;
		setFullScreenMode(true);
		g = getGraphics();
		UIPainter.getInstance().setGraphics(g);
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			long time = Util.getTime();
			tick();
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

	public void showCanvas() {
		Display.getDisplay(startGame.midlet).setCurrent(this);
	}

	private void tick() {
		gameWorld.tick();
		// A broken link ends the game: the alert's OK goes back to the login screen. As in
		// MainMenu, 70 s without data counts as broken; here only while a reply is awaited.
		if (!gameWorld.linkBroken && (gameWorld.network == null || gameWorld.network.tcpState != TcpNetwork.TCP_OPEN
				|| gameWorld.isLoadingTimeOut())) {
			gameWorld.linkBroken = true;
			gameWorld.setLoadingState(GameWorld.NOLOADING);
			gameWorld.addFrontAlertMessage("与服务器的连接已断开，请重新登录", GameWorld.ALERT_LINK_BROKEN);
		}
		if (PointerUtil.isAnyPointerReleased()) {
			processPointer();
		}
		if (keyCode != -1000 && pressed) {
			processKey(keyCode);
		}
		keyCode = -1000;
	}

	public void keyPressed(int keyCode) {
		this.keyCode = keyCode;
		pressed = true;
	}

	public void keyReleased(int keyCode) {
		pressed = false;
	}

	protected void pointerPressed(int x, int y) {
		PointerUtil.s_iPointerPressedX = x;
		PointerUtil.s_iPointerPressedY = y;
		pointerOnScreen = true;
	}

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
		if (gameWorld.loadingState == GameWorld.ONLOADING) {
			return;
		}
		if (gameWorld.alerts.size() > 0) {
			if (key == -5 || key == -6 || key == -7) {
				Object[] alert = (Object[]) gameWorld.alerts.elementAt(0);
				gameWorld.alerts.removeElementAt(0);
				gameWorld.pressedAlert(((Integer) alert[1]).intValue(), key != -7);
			}
			return;
		}
		switch (State) {
		case STATE_GAME:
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
			if (dialogId != -28) {
				newJob.release();
				newJob = null;
			}
			break;
		default:
			break;
		}
	}

	/** A tap on the module dialog shown (PointerUtil holds where). */
	private void pointerDialog() {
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
		default:
			break;
		}
	}

	/** Draws the module dialog shown. */
	private void drawDialog(Graphics g) {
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
		default:
			break;
		}
	}

	/**
	 * One tap: the alert keys while an alert shows, the soft keys (-6 left, -7 right) where the
	 * view draws them, a menu's rows; nothing while loading.
	 */
	private void processPointer() {
		if (gameWorld.loadingState == GameWorld.ONLOADING) {
			return;
		}
		int key = -1000;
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
		} else if (State == STATE_VIEW_PLAYER && viewStateOfDialog == 33) {
			DreamShadow.getInstance().pointerEventCicada_ChaKan(gameWorld.viewUser.intId);
		} else if (State == STATE_VIEW_PLAYER && viewStateOfDialog == 35) {
			SoulPattern.getInstance().pointerEvent_Soul_Main_ChaKan(gameWorld.viewUser.intId);
		} else if (State == STATE_VIEW_PLAYER && viewStateOfDialog == 36) {
			SoulPattern.getInstance().pointerEvent_Soul_Append_ChaKan();
		} else if (State == STATE_VIEW_PLAYER && bulletin == null && viewStateOfDialog == 0) {
			viewMenu.pointerEvent();
			viewCommand(viewMenu.getCommand());
		}
		if (key != -1000) {
			processKey(key);
		}
	}

	/** The function menu's command: 返回 (-2) closes it, an entry opens its module. */
	private void menuCommand(byte command) {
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
			newJob = new NewJob(this);
			newJob.sendMsg(588, (byte) 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the view to state; the state left becomes PreState and no module dialog stays.
	 * 
	 * @param isByID whether the dialog's sub-view is dropped too
	 */
	public void setState(int state, boolean isByID) {
		if (State != state) {
			PreState = State;
		}
		State = (byte) state;
		dialogId = 0;
		if (isByID) {
			viewStateOfDialog = 0;
		}
		if (state == STATE_MENU) {
			menu = new UI_Menu(FUNCTIONS);
		}
	}

	/** Shows the module dialog id (STATE_DIALOG); the state it came from becomes PreState. */
	public void setDialog(byte id) {
		if (State != STATE_DIALOG) {
			PreState = State;
			State = STATE_DIALOG;
		}
		dialogId = id;
	}

	/** Runs once a reply that asked for it (loadTypeMessageCommand) has ended the loading. */
	public void processLoadingBack(int type) {
		switch (type) {
		default:
			break;
		}
	}

	/** The roles online (ONLINE_ROLES reply) to choose the one to view. */
	void showOnlineRoles(int[] ids, String[] names) {
		onlineIds = ids;
		onlineNames = names;
		bulletin = null;
		viewMenu = new UI_Menu(names, new String[] { "在线玩家" });
		setState(STATE_VIEW_PLAYER, true);
	}

	/** The other player's lines in a text view over the player view. */
	void showText(String title, String text) {
		bulletinTitle = title;
		bulletin = new CommBulletin(null, text, 0xffffff, null, (byte) 2);
		bulletin.y = Defaults.lableTop + 8;
		if (State != STATE_VIEW_PLAYER) {
			setState(STATE_VIEW_PLAYER, true);
		}
	}

	/**
	 * The player view: the online roles, then PlayerFunctionViewManager's range menu and function
	 * menu (by the own level); a function runs through excute. 返回 closes a text, else the view.
	 */
	private void pressViewPlayer(int key) {
		if (viewStateOfDialog != 0) {
			pressViewOfDialog(key);
			return;
		}
		if (bulletin != null) {
			if (key == -7 || key == -6 || key == -5) {
				bulletin = null;
			} else {
				bulletin.keyEvent(key);
			}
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
			viewId = onlineIds[command];
			viewName = onlineNames[command].substring(0, onlineNames[command].indexOf(' '));
			onlineIds = null;
			manager.init();
			viewMenu = manager.getRoleFunctionViewMenu(gameWorld.user.grade, new String[] { viewName });
		} else if (!manager.isMenuState_Excute()) {
			manager.setMenuIndex(command);
			viewMenu = manager.getRoleFunctionViewMenu(gameWorld.user.grade, new String[] { viewName });
		} else {
			manager.setMenuIndex(command);
			manager.excute(gameWorld, this, viewName, viewId, State);
		}
	}

	private void draw(Graphics g) {
		g.setFont(Defaults.sf);
		switch (State) {
		case STATE_DIALOG:
			drawDialog(g);
			break;
		case STATE_VIEW_PLAYER:
			if (viewStateOfDialog != 0) {
				drawViewOfDialog(g);
				DraftingUtil.paintCommand_FullScreen(null, "返回", g);
			} else if (bulletin != null) {
				DraftingUtil.paintDialog(bulletinTitle, g);
				bulletin.draw(g);
				DraftingUtil.paintCommand_FullScreen(null, "返回", g);
			} else {
				drawGame(g);
				viewMenu.draw(g);
				DraftingUtil.paintCommand_FullScreen("确定", "返回", g);
			}
			break;
		case STATE_MENU:
			drawGame(g);
			menu.draw(g);
			DraftingUtil.paintCommand_FullScreen("确定", "返回", g);
			break;
		default:
			drawGame(g);
			DraftingUtil.paintCommand_FullScreen(gameWorld.user == null ? null : "功能", null, g);
			break;
		}
		drawMessages(g);
		if (gameWorld.loadingState == GameWorld.ONLOADING) {
			DraftingUtil.drawAlphaImage(0x80000000, 0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H, g);
			DraftingUtil.drawString("加载中...", Defaults.CANVAS_WW, Defaults.CANVAS_HH, Defaults.TOP_HCENTER, 0,
					0xFFC700, g);
		} else if (gameWorld.alerts.size() > 0) {
			Object[] alert = (Object[]) gameWorld.alerts.elementAt(0);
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
		drawQuickBar(g);
	}

	/** The quick bar at the bottom right: each slot's goods or skill icon (GameWorld.quickUse1). */
	private void drawQuickBar(Graphics g) {
		for (int i = 0; i < gameWorld.quickUse1.length; i++) {
			QuickAction q = gameWorld.quickUse1[i];
			int icon = q == null ? -1 : q.type == 0 ? q.QUICK_OTHOR_ICONID : q.type == 1 ? q.QUICK_SKILL_ICONID : -1;
			paintRoleGoodsIcon(icon < 0 ? "" : String.valueOf(icon), Defaults.CANVAS_W - 6 - (gameWorld.quickUse1.length - i) * 26,
					Defaults.CANVAS_H - 62, g, 0x7A654A, 0, true, (byte) 0, true);
		}
	}

	/** The scrolling notices at the top and the message line above the command bar. */
	private void drawMessages(Graphics g) {
		for (int i = gameWorld.scrossMsgs.size() - 1; i >= 0; i--) {
			Object[] m = (Object[]) gameWorld.scrossMsgs.elementAt(i);
			int x = ((Integer) m[2]).intValue();
			String text = (String) m[0];
			DraftingUtil.drawString(text, x, 4 + Defaults.sfh * 3, Defaults.TOP_LEFT, 0,
					Data.color[((Integer) m[1]).intValue() % Data.color.length], g);
			x -= 8;
			if (x + Util.getStringWidth(text) < 0) {
				gameWorld.scrossMsgs.removeElementAt(i);
			} else {
				m[2] = Integer.valueOf(x);
			}
		}
		int y = Defaults.CANVAS_H - 36 - Defaults.sfh * gameWorld.msgs.size();
		for (int i = 0; i < gameWorld.msgs.size(); i++) {
			DraftingUtil.drawString((String) ((Object[]) gameWorld.msgs.elementAt(i))[0], 6, y + i * Defaults.sfh,
					Defaults.TOP_LEFT, 0, 0xFFFFFF, g);
		}
	}

	/** A selection frame w x h at x, y. */
	public void paintFunctionBlockSelect(int x, int y, int w, int h, Graphics g) {
		g.setColor(0xFFC700);
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	public UI_GoodsBox getUI_GoodsBox(int id) {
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
		Image icon = (Image) gameWorld.iconHash.get(iconId);
		if (icon != null) {
			g.drawImage(icon, x + 12, y + 12, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setColor(color);
		g.drawRect(x, y, 23, 23);
		if (level > 0) {
			DraftingUtil.showNumberNormal(x + 18, y, level, g);
		}
		if (!canUse || !canOperate) {
			g.setColor(0xFF0000);
			g.drawLine(x + 2, y + 2, x + 21, y + 21);
			g.drawLine(x + 21, y + 2, x + 2, y + 21);
		}
		if (selected == 1) {
			g.setColor(0xFFFF00);
			g.drawRect(x + 1, y + 1, 21, 21);
		}
	}

	/** The outline of the equipment position pos: 24 x 24 cells side by side in Defaults.outfitPosImg. */
	public void paintOutfitBackImg(int x, int y, byte pos, Graphics g) {
		DraftingUtil.showFr(Defaults.outfitPosImg, x, y, pos * 24, 0, 24, 24, g);
	}
}
