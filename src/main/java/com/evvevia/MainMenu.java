/*
 * Runs the pre-game front end on a full-screen canvas: the health notice, sound and network
 * prompts, server list, waiting box, alerts and quit dialogs, with the login screen (-8) handed to
 * Authenticate. A private thread repeats tick() then draw() about every 100 ms. In each tick it
 * turns recorded pointer and key input into one key code, dispatches it by screenId, watches the
 * TCP link for errors or silence, and feeds socket messages to authenticate.processMessage. Event
 * callbacks only record input into volatile fields and PointerUtil statics for that thread to
 * read. Screens change only through setViewScreen, which also prepares each screen. done() ends
 * the loop and returns control to StartGame.
 */
package com.evvevia;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Screen ids are negative bytes shared by draw, processUIKeyEvent, processUIPointerEvent and
 * setViewScreen: -11 health notice, -8 login, -7 quit, -6 quit check, -5 server list, -4 alert, -3
 * waiting, -2 network choice, -1 sound question.
 */
public class MainMenu extends GameCanvas implements Runnable, SoftKeyBoardHolder {
	/**
	 * Values of showAlert. While it equals AlertState_Show, processUIKeyEvent drops every key
	 * except -5, -6 and -7. One of those three moves it to AlertState_Pressed before the key is
	 * dispatched.
	 */
	public static final byte AlertState_None = 0; // 无弹框
	public static final byte AlertState_Show = 1; // 展示弹框
	public static final byte AlertState_Pressed = 2; // 点击按钮

	/**
	 * Row 0 holds a pId, row 1 its version and row 2 its atlas count, with one column per entry.
	 * versionData comes from the bundled resource and verInRms from the record store. verInRmsId
	 * is parallel to verInRms and holds the record ids.
	 */
	public static short verInRms[][], versionData[][];
	public static int verInRmsId[];

	/**
	 * Static, so once the notice has faded out it stays off for the life of the process, even if a
	 * new MainMenu is built.
	 */
	private static boolean isNotExpired = true;// false:防沉迷提示已显示完毕,不再显示

	private int Point_X;

	private int Point_Y;

	private boolean soundStop = false;

	/**
	 * Cycles 0 to 79 in run() and is reset to 0 when the waiting screen opens.
	 */
	private byte currentTick = 0;

	/**
	 * -1000 means no key. It is written by the event thread and read by the loop thread, and
	 * tick() resets it after each pass so a key is acted on once.
	 */
	private volatile int keyCode = -1000;
	
	private volatile boolean pressed = false;

	private volatile boolean running = true;

	private String[][] serverList = null;

	/**
	 * Counts waiting-screen frames after a server is chosen; done() runs on the second frame.
	 */
	private int loginGameSendCommandCnt = 0;

	private String netContent = "";

	private boolean getWhiteNameList = false;

	private String WaitingMsg = "";

	private String AlertMsg = "";

	private byte showAlert = 0;

	/**
	 * Frames left before the sound question moves on by itself. It starts at 10 and is raised to
	 * 40 by any key on that screen.
	 */
	private byte showTickTime = 10;

	/**
	 * The 0/1 choice on the sound and network prompts, and also the row index into serverList on
	 * the server list.
	 */
	private byte CommonMenuIndex = 0;

	private String[] AntiIndulged = null;

	private byte screenId = -1;// 当前界面id
	private byte fromScreenId = -1;// 从哪个界面id过来的
	private Image img_Sound_Image = null;
	public boolean getPhoneNum = false;
	private GameUi ui = null;
	private CommBulletin reminder = null;
	public Authenticate authenticate = null;
	// TCP连接状态
	private boolean bConSuccess = false;
	// 连接失败，出现对话框
	private boolean bConError = false;
	private int timer = 0;
	// 不响应软键触点的界面
	private int[] stateWithNoKey = { -11, -3, -2, -1 };

	public RecordStore dataRs = null;

	public Graphics g;
	
	private StartGame startGame;

	/**
	 * Full-screen mode and the resolution are set before getGraphics so g matches the final canvas
	 * size. authenticate is created before the first setViewScreen(-8) because that call runs
	 * authenticate.InitDefaultState. In socket mode the first connect runs on a background thread,
	 * but when coming back from a game server it connects on this thread and goes straight back to
	 * the server list. The loop thread starts last, so it sees a fully built object.
	 */
	public MainMenu(StartGame startGame) {
		super(false);
		this.startGame = startGame;
		this.setFullScreenMode(true);
		Defaults.setResolutionRatio(getWidth(), getHeight());
		g = getGraphics();
		UIPainter.getInstance().setGraphics(g);
		// HttpConnection
		if (!Defaults.isHttp) {
			Defaults.HEAD_SERVERID = 1;
		}

		authenticate = new Authenticate(this);
		if (Defaults.isHttp) {
			setViewScreen((byte) -8, (byte) -9);
			if (Defaults.FromGameServer) {
				authenticate.BackToServerList();
			}
		}
		// Socket
		else {
			if (!Defaults.FromGameServer) {
				authConnect();
			}
			// Restarts the no-data clock so tick()'s 70-second silence check counts from now.
			Defaults.lastRecvedTime = Util.getTime();
			setViewScreen((byte) -8, (byte) -9);
			if (Defaults.FromGameServer) {
				if(getTcpLink()){
					bConSuccess = true;
					bConError = false;
					authenticate.BackToServerList();
				}
			}
		}
		new Thread(this).start();
	}

	/**
	 * 方法描述:初始化声音询问界面
	 */
	private void InitSoundQuestion() {
		CommonMenuIndex = 0;
		// The image is loaded once and shared by the sound and network prompts. setViewScreen(-8)
		// clears it when the login screen takes over.
		if (img_Sound_Image == null) {
			img_Sound_Image = Util.createImage("/loading1.png");
		}
		if (Defaults.CurrentNetwork) {
		}
	}

	/**
	 * 方法描述:在新线程中建立TCP连接
	 */
	private void authConnect() {
		// The connect runs on its own thread so the caller and the frame loop are not blocked. Its
		// result reaches the loop only through bConSuccess and bConError.
		new Thread(new Runnable() {
			public void run() {
				if(getTcpLink()){
					bConSuccess = true;
					bConError = false;
				}
			}
		}).start();
	}

	/**
	 * 方法描述:连接错误对话框
	 */
	private boolean conErrorEvent() {
		// While the connection-error dialog is up, every key is consumed here and returns true, so
		// no screen handler sees it. -5 or -6 resets both flags and retries, -7 quits the
		// application, and any other key does nothing.
		if (bConError) {
			if (keyCode == -5 || keyCode == -6) {

				bConSuccess = false;
				bConError = false;
				authConnect();
			} else if (keyCode == -7) {
				GameMIDlet.getInstance().quitApp();
			}
			return true;
		}
		return false;
	}

	/**
	 * 方法描述:画防沉迷
	 * 
	 * @param g
	 */
	private void drawAntiIndulgence(Graphics g) {
		if (isNotExpired) {
			UIPainter.getInstance().drawPanel((byte) 6, 0, 0, Defaults.CANVAS_W,
					Defaults.CANVAS_H);
			// Centers the text block vertically. For example, five lines at sfh 24 are 120 px
			// tall, so on a 480 px canvas they start at y = 180.
			int y = (Defaults.CANVAS_H - getParagraphHeight(AntiIndulged)) / 2;
			for (int i = 0; i < AntiIndulged.length; i++) {
				DraftingUtil.drawString(AntiIndulged[i], Defaults.CANVAS_W / 2, y + Defaults.sfh * i,
						Defaults.TOP_HCENTER, 0, 0xffcc3e, g);

			}
			if (timer >= 0) {
				// timer << 24 puts timer into the alpha byte of an ARGB color, for example timer
				// 100 gives 0x64000000.
				DraftingUtil.drawAlphaImage((timer << 24), 0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H, g);
			}
			// timer rises 0, 10, ... 250. The frame that sees 250 clears isNotExpired, so the
			// notice lasts 26 frames, about 2.6 s at 100 ms a frame.
			if (timer < 245) {
				timer += 10;
			} else {
				isNotExpired = false;
			}
			// The whole screen is button 1, so a tap anywhere skips the notice.
			PointerUtil.setButtonCoordinate(1, 0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
		}

		else {
			setViewScreen((byte) -1, (byte) -8);
		}

	}

	/**
	 * 方法描述:游戏服务器列表窗口绘制
	 * 
	 * @param g
	 *            Graphics对象
	 */
	private void drawGameServerListWindow(Graphics g) {
		DraftingUtil.paintDialog("选择服务器", g);
		DraftingUtil.paintCommand_FullScreen("进入", "返回", g);
		if (ui != null)
			ui.draw(g);
		if (Defaults.showMsg) {
			// Column 5 of the focused server row is the message text; it is drawn only after
			// onPressedGameServerListWindow sets showMsg.
			DraftingUtil.PaintMsg(g, serverList[CommonMenuIndex][5]);
		}
	}

	/**
	 * 方法描述:绘制弹框
	 * 
	 * @param g
	 * @param msg
	 *            弹框内的信息
	 * @param midperm
	 *            未使用
	 */
	private void drawNetAlert(Graphics g, String msg, byte midperm) {
		g.setColor(0x1F4253);// 背景色
		g.fillRect(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);

		paintMainMenuFrame(g);
		DraftingUtil.paintAlert(g, msg, (byte) 2);
	}

	/**
	 * 方法描述:游戏网络询问符
	 * 
	 * @param g
	 *            Graphics对象
	 */
	private void drawNetQuestionWindow(Graphics g) {
		if (Defaults.CurrentNetwork) {
			UIPainter.getInstance().drawPanel((byte) 6, 0, 0, Defaults.CANVAS_W,
					Defaults.CANVAS_H);
			int imgHeight = img_Sound_Image.getHeight(); // 图片高度
			String[] netWappers = Util.splitStringOneScreen(netContent, 380, Defaults.sf); // 文字
			int text_h = Defaults.sfh * netWappers.length; // 文字占用高度
			// Centers image + 17 gap + text + 20 gap + 30 button height. For example, a 100 px
			// image and 3 lines at sfh 20 make 227 px, so on a 480 px canvas drawing starts at
			// (480 - 227) >> 1 = 126.
			int paintY = (Defaults.CANVAS_H - (imgHeight + 17 + text_h + 20 + 30)) >> 1; // 开始绘制位置Y
			g.drawImage(img_Sound_Image, Defaults.CANVAS_WW, paintY, Defaults.TOP_HCENTER);
			paintY += imgHeight + 17; // 计算绘制文本的位置
			DraftingUtil.paintString(netContent, Defaults.CANVAS_WW - 190, paintY, 380, Defaults.TOP_LEFT, -1,
					0xffffff, g);
			paintY += text_h + 20; // 计算绘制按钮的Y坐标
			// Two 120 px buttons with a 36 px gap centered on CANVAS_WW: the left one starts 138
			// px left of center and the right one starts 18 px right of it.
			int paintX = Defaults.CANVAS_WW - 18 - 120;
			DraftingUtil.paintCommand("移动网", paintX, paintY, 120, 30, g, false);
			DraftingUtil.paintCommand("联通网", paintX + 120 + 36, paintY, 120, 30, g, false);
			// Touch areas match the painted buttons; button 1 maps to -6 (first network) and
			// button 2 to -7 (second network) in onPointNetQuestionKey.
			PointerUtil.setButtonCoordinate(1, paintX, paintY, 120, 30);
			PointerUtil.setButtonCoordinate(2, paintX + 120 + 36, paintY, 120, 30);
		} else {
			DraftingUtil.paintAlert(g,
					"亲爱的玩家提醒您:游戏进行时需使用传输量若您尚未申请传输资费或是申请了低传输资费建议您依照自身游戏习惯申请合适的传输资费若欲改变传输资费可用手机直拨台哥大客服专线188", (byte) 0);
		}
	}

	/**
	 * 方法描述:绘制退出确认窗口
	 * 
	 * @param g
	 */
	private void drawQuitCheckWindows(Graphics g) {
		UIPainter.getInstance().drawPanel((byte) 6, 0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
		// Block height is one text line, then 80 px down to the buttons, then a 30 px button; the
		// block is centered vertically.
		int imgHeight = Defaults.sfh + 80 + 30;
		int paintY = (Defaults.CANVAS_H - imgHeight) / 2;
		DraftingUtil.drawString("确认退出？", Defaults.CANVAS_WW, paintY, Defaults.TOP_HCENTER, -1, 0xffffff, g);
		int paintX = Defaults.CANVAS_WW - 18 - 120;
		DraftingUtil.paintCommand("是", paintX, paintY + 80, 120, 30, g, false);
		DraftingUtil.paintCommand("否", paintX + 120 + 36, paintY + 80, 120, 30, g, false);
		PointerUtil.setButtonCoordinate(1, paintX, paintY + 80, 120, 30);
		PointerUtil.setButtonCoordinate(2, paintX + 120 + 36, paintY + 80, 120, 30);
	}

	/**
	 * 方法描述:绘退出选择界面图函数
	 * 
	 * @param g
	 *            Graphics对象
	 */
	private void drawQuitWindows(Graphics g) {
		UIPainter.getInstance().drawPanel((byte) 6, 0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);

		int paintX = Defaults.CANVAS_WW - 18 - 120;
		// reminder must already exist; setViewScreen(-7) creates it before this screen is painted.
		int paintY = Defaults.CANVAS_HH + Defaults.sfh;
		DraftingUtil.paintCommand("确认", paintX, paintY, 120, 30, g, false);
		DraftingUtil.paintCommand("退出", paintX + 120 + 36, paintY, 120, 30, g, false);
		PointerUtil.setButtonCoordinate(1, paintX, paintY, 120, 30);
		PointerUtil.setButtonCoordinate(2, paintX + 120 + 36, paintY, 120, 30);
		reminder.draw(g);

	}

	/**
	 * 方法描述:游戏声音询问符
	 * 
	 * @param g
	 *            Graphics对象
	 */
	private void drawSoundQuestionWindow(Graphics g) {
		UIPainter.getInstance().drawPanel((byte) 6, 0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);

		int imgHeight = img_Sound_Image.getHeight();
		// Same centering as the network prompt, but with one text line instead of a wrapped
		// paragraph.
		int paintY = (Defaults.CANVAS_H - (imgHeight + 17 + Defaults.sfh + 20 + 30)) >> 1;
		g.drawImage(img_Sound_Image, Defaults.CANVAS_WW, paintY, Defaults.TOP_HCENTER);
		paintY += imgHeight + 17;
		DraftingUtil.drawString("是否打开声音？", Defaults.CANVAS_WW, paintY, Defaults.TOP_HCENTER, -1, 0xffffff, g);
		paintY += Defaults.sfh + 20;
		int paintX = Defaults.CANVAS_WW - 18 - 120;
		DraftingUtil.paintCommand("是", paintX, paintY, 120, 30, g, false);
		DraftingUtil.paintCommand("否", paintX + 120 + 36, paintY, 120, 30, g, false);
		// Touch areas reach sfh above and sfh below the 30 px buttons, which makes them easier to
		// hit than the painted buttons.
		PointerUtil.setButtonCoordinate(1, paintX, paintY - Defaults.sfh, 120, (Defaults.sfh << 1) + 30);
		PointerUtil.setButtonCoordinate(2, paintX + 120 + 36, paintY - Defaults.sfh, 120, (Defaults.sfh << 1) + 30);

		// Auto-advance: starting from 10 the counter reaches -1 after 11 frames, and the 12th
		// frame moves to the login screen. The sound switch keeps whatever value it already had.
		if (showTickTime >= 0) {
			showTickTime--;
		} else {
			setViewScreen((byte) -8, (byte) -1);
		}
	}

	/**
	 * 方法描述:TCP连接状态提示绘制
	 * 
	 * @param g
	 */
	private void drawTcpWating(Graphics g) {
		// 连接失败
		if (!bConSuccess) {
			if (bConError) {
				drawNetAlert(g, "网络故障，点击确定重新连接", (byte) 2);
				DraftingUtil.paintCommand_FullScreen("确定", "退出", g);
			} else {
				drawNetAlert(g, "连接中请稍候...", (byte) 2);
			}
			flushGraphics();
		}

	}

	/**
	 * 方法描述:获取文本的高度
	 * 
	 * @param str
	 *            文本
	 * @return
	 */
	private int getParagraphHeight(String[] str) {
		// Lines times font height, for example 5 lines at sfh 24 gives 120.
		return str.length * Defaults.sfh;
	}

	/**
	 * 方法描述:获取软键与弹框按键的触点对应的键值
	 * 
	 * @return 键值，无按键时为-1000
	 */
	private int getPointerPadKey() {
		// On the login screen touches are not mapped unless the connection-error dialog is
		// showing, so its buttons stay usable. Otherwise keyCode is reset first and then set from
		// the soft keys, or from the alert keys where the left one wins if both match. Callers use
		// the keyCode side effect, not the return value.
		if (screenId == -8 && !bConError) {
			return -1000;
		}
		keyCode = -1000;
		if (PointerUtil.isPointerLeftSoftKey() && !isBelongSCREEN(screenId)) {
			keyCode = -6;
		} else if (PointerUtil.isPointerRightSoftKey() && !isBelongSCREEN(screenId)) {
			keyCode = -7;
		} else {
			if (PointerUtil.isPointerRightAlertKey()) {
				keyCode = -7;
			}
			if (PointerUtil.isPointerLeftAlertKey()) {
				keyCode = -6;
			}
		}
		return keyCode;
	}

	/**
	 * 方法描述:连接服务端
	 * 
	 * @return true 成功 false失败
	 */
	private boolean getTcpLink() {
		// Cleared first, so the result reflects only this attempt. True means the link was opened
		// and handed to authenticate.
		bConError = false;
		if (linkAuthByTcp()) {
			// Runs only after linkAuthByTcp has stored the new link in startGame.network, so
			// authenticate receives the live connection and both buffers.
			authenticate.getInto(startGame.network, startGame.sendBuffer, startGame.readBuffer);
		} else {
			bConError = true;
		}
		return !bConError;
	}

	/**
	 * 方法描述:加载版本
	 */
	private void getVerInfo() {
		// The resource is a short count followed by 5 bytes per entry: a byte pId, a short version
		// and a short atlas count. For example, a count of 2 means 12 bytes in all. The whole
		// stream is sized by available() and read in one call. Any exception leaves versionData as
		// it was, and the record store is still read afterwards.
		InputStream s = this.getClass().getResourceAsStream("/data/version.09.v");
		// 存储版本号
		try {
			// 获得版本号字节流长度
			byte[] buf = new byte[s.available()];
			// 保存字节流
			s.read(buf);
			IoBuffer buffer = new IoBuffer();
			buffer.setBuffer(buf, buf.length);
			// 获的版本个数
			short length = buffer.getShort();
			versionData = new short[3][length];

			for (int i = 0; i < length; i++) {
				versionData[0][i] = (short) buffer.getByte(); // pId
				versionData[1][i] = buffer.getShort(); // pId 的版本号
				versionData[2][i] = buffer.getShort(); // 图集个数
			}
		} catch (Exception e) {
		}
		// 获取rms中的版本信息
		getDataVersionInRms();
	}

	/**
	 * 方法描述:加载防沉迷文本
	 */
	private void initAntiIndulgence() {
		AntiIndulged = new String[] { "健 康 游 戏 忠 告", "抵制不良游戏,拒绝盗版游戏.", "注意自我保护,谨防受骗上当",
				"适度游戏益脑,沉迷游戏伤身.", "合理安排时间,享受健康生活." };
	}

	/**
	 * 方法描述:判断界面是否属于不响应软键触点的界面
	 */
	private boolean isBelongSCREEN(int screen) {
		// Linear scan over the four ids in stateWithNoKey.
		for (int i = 0; i < stateWithNoKey.length; i++) {
			if (screen == stateWithNoKey[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 方法描述:点击选择网络
	 */
	public void onPointNetQuestionKey() {
		// The press check and the release check must both pass for the same button before it
		// counts. Button 1 feeds -6 and button 2 feeds -7, which choose an option and confirm it
		// in one step.
		if (PointerUtil.isPointerOnButton(1) && PointerUtil.isreleasedOnButton(1)) {
			onPressedNetQuestionWindow(-6);
		} else if (PointerUtil.isPointerOnButton(2) && PointerUtil.isreleasedOnButton(2)) {
			onPressedNetQuestionWindow(-7);
		}
	}

	/**
	 * 方法描述:点击音乐询问框
	 */
	public void onPointSoundQuestionKey() {
		if (PointerUtil.isPointerOnButton(1) && PointerUtil.isreleasedOnButton(1)) {
			onPressedSoundQuestionWindow(-6);
		} else if (PointerUtil.isPointerOnButton(2) && PointerUtil.isreleasedOnButton(2)) {
			onPressedSoundQuestionWindow(-7);
		}
	}

	/**
	 * 方法描述:键值传递
	 * 
	 * @param keycode
	 */
	public void invokeKeyPressed(int keycode) {
		// Goes through keyPressed, so keys injected from outside follow the same path as hardware
		// keys.
		keyPressed(keycode);
	}

	public void invokeKeyReleased(int keycode) {
		keyReleased(keycode);
	}

	/**
	 * 方法描述:当界面切换时或程序暂停后。
	 */
	protected void hideNotify() {
		// Only on the login screen with sound on: the player is destroyed and soundStop is set so
		// showNotify knows to restart the music.
		if (SoundPlayer.sSoundSwitch && screenId == -8) {
			Defaults.soundPlayer.destroy();
			soundStop = true;
		}

	}

	/**
	 * 方法描述:按键事件处理函数 keyPressed
	 * 
	 * @param keyCode
	 *            将要处理的键值
	 */
	public void keyPressed(int keyCode) {
		// Only records the key; the loop thread handles it on its next tick.
		this.keyCode = keyCode;
		Defaults.ShowArrowType = 0;
		pressed = true;
	}

	/**
	 * tick() handles a key only while pressed is true, so the key must still be held when the next
	 * tick runs.
	 */
	public void keyReleased(int keyCode) {
		this.keyCode = keyCode;
		pressed = false;
	}

	/**
	 * 方法描述:网络连接
	 * 
	 * @return
	 */
	public boolean linkAuthByTcp() {
		// Any previous link is stopped before a new one is made. The new TcpNetwork is kept only
		// if the static tcpOpen is true after it is built. Any exception returns false, and
		// otherwise the result is whether startGame.network is set.
		try {

			if (startGame.network != null) {
				// 连接之前先断开
				startGame.network.stop();
				startGame.network = null;
			}

			TcpNetwork tcpNetwork = new TcpNetwork(startGame);
			if (TcpNetwork.tcpOpen) {
				startGame.network = tcpNetwork;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return (startGame.network != null);
	}

	public void onPointKey(int x, int y) {
	}

	/**
	 * 方法描述:防沉迷指点事件
	 */
	public void onPointerOfAntiIndulgence() {
		if (PointerUtil.isPointerOnButton(1) && PointerUtil.isreleasedOnButton(1)) {
			onPressedOfAntiIndulgence(-6);
		}
	}

	/**
	 * 方法描述:退出询问窗口函数
	 */
	public void onPointerOfQuitCheckWindow() {
		if (PointerUtil.isPointerOnButton(1) && PointerUtil.isreleasedOnButton(1)) {
			onPressOfQuitCheck(-6);
		} else if (PointerUtil.isPointerOnButton(2) && PointerUtil.isreleasedOnButton(2)) {
			onPressOfQuitCheck(-7);
		}
	}

	/**
	 * 方法描述:退出窗口
	 */
	public void onPointerOfQuitWindow() {
		if (PointerUtil.isPointerOnButton(1) && PointerUtil.isreleasedOnButton(1)) {
			onPressOfQuitWindow(-6);
		} else if (PointerUtil.isPointerOnButton(2) && PointerUtil.isreleasedOnButton(2)) {
			onPressOfQuitWindow(-7);
		}
	}

	/**
	 * 方法描述:指针事件－返回等状态显示框
	 */
	public void onPointerWaiting_Window() {
		// "点击屏幕"和"确定"有同样效果
		if (PointerUtil.isPointerOnButton(1)) {
			keyPressed(-6);
		}
	}

	/**
	 * 方法描述:指针拖拽事件处理函数 pointerDragged
	 * 
	 * @param x
	 *            指针X坐标
	 * @param y
	 *            指针Y坐标
	 */
	protected void pointerDragged(int x, int y) {
	}

	/**
	 * 方法描述:记录指针按下的坐标
	 */
	protected void pointerPressed(int x, int y) {
		// Only records where the press happened; PointerUtil and authenticate read these values
		// later.
		PointerUtil.s_iPointerPressedX = x;
		PointerUtil.s_iPointerPressedY = y;
	}

	/**
	 * 方法描述:记录指针抬起的坐标
	 */
	protected void pointerReleased(int x, int y) {
		// The same release point is copied into four pairs of fields, so each PointerUtil check
		// reads its own copy.
		PointerUtil.s_iPointerAnyReleasedX = x;
		PointerUtil.s_iPointerReleasedInputX = x;
		PointerUtil.s_iPointerSoftKeyX = x;
		PointerUtil.s_iPointerReleasedX = x;
		PointerUtil.s_iPointerAnyReleasedY = y;
		PointerUtil.s_iPointerReleasedInputY = y;
		PointerUtil.s_iPointerSoftKeyY = y;
		PointerUtil.s_iPointerReleasedY = y;
	}

	/**
	 * 方法描述:窗口点击事件
	 * 
	 * @param keycode
	 */
	private void onPressedOfAlertBox(int keycode) {
		// Only -5 and -6 act. In HTTP mode with a network error the user is sent back to the login
		// screen (from -10) and the unsteady flag is cleared; in every other case the application
		// quits.
		if (keycode == -6 || keycode == -5) {
			if (Defaults.isHttp) {
				if (HttpNetwork.getInstance().isNetError()) {
					setViewScreen((byte) -8, (byte) -10);
					HttpNetwork.getInstance().isNotNetSteady = false;
				} else {
					quite();
				}
			} else {
				quite();
			}
		}
	}

	/**
	 * 方法描述:防沉迷界面处理事件中转函数
	 */
	private void onPressedOfAntiIndulgence(int keycode) {
		// Any key skips the notice; the key value itself is ignored.
		setViewScreen((byte) -1, (byte) -8);
	}

	/**
	 * 方法描述:绘制主菜单上下边框
	 */
	public static void paintMainMenuFrame(Graphics g) {
		// Two 36 px bars, one across the top and one across the bottom of the canvas.
		g.setColor(0x2F2C39);
		g.fillRect(0, Defaults.CANVAS_H - 36, Defaults.CANVAS_W, 36);
		g.fillRect(0, 0, Defaults.CANVAS_W, 36);
	}

	/**
	 * 方法描述:网络询问窗口事件
	 * 
	 * @param keycode
	 */
	private void onPressedNetQuestionWindow(int keycode) {
		// Without CurrentNetwork only -5 moves on, to the login screen. With it, -6 and -7 pick
		// option 0 or 1 and call this method again with -5 to confirm. Arrow keys toggle the
		// choice, and -5 stores option 0 as 0 and option 1 as 1 in NetConnectTypeWap before going
		// to the login screen.
		if (!Defaults.CurrentNetwork) {
			if (keycode == -5) {
				setViewScreen((byte) -8, (byte) -1);
			}
		} else {
			if (keycode == -6) {
				CommonMenuIndex = 0;
				onPressedNetQuestionWindow(-5);
			} else if (keycode == -7) {
				CommonMenuIndex = 1;
				onPressedNetQuestionWindow(-5);
			} else {
				if (keycode == -1 || keycode == -3
						|| keycode == -2 || keycode == -4) {
					CommonMenuIndex = (byte) ((CommonMenuIndex == 0) ? 1 : 0);
				} else if (keycode == -5) {
					Defaults.NetConnectTypeWap = (byte) ((CommonMenuIndex == 0) ? 0 : 1);
					Authenticate.setChinaMoblieOrChinaUni();
					setViewScreen((byte) -8, (byte) -2);
				}
			}
		}
	}

	/**
	 * 方法描述:退出确认处理事件中转
	 * 
	 * @param keycode
	 */
	private void onPressOfQuitCheck(int keycode) {
		// Yes (-5/-6) opens the quit window with -6 as the return screen; no (-7) goes back to the
		// login screen.
		if (keycode == -5 || keycode == -6) {
			setViewScreen((byte) -7, (byte) -6);
		} else if (keycode == -7) {
			setViewScreen((byte) -8, (byte) -6);
		}
	}

	/**
	 * 方法描述:退出窗口处理事件
	 * 
	 * @param keycode
	 */
	private void onPressOfQuitWindow(int keycode) {
		// -7 quits. -6 or -5 opens wapGotoUrl in the browser and then quits. Any other key is
		// passed to reminder.
		if (keycode == -7) {
			quite();
		} else if (keycode == -6 || keycode == -5) {
			// 用浏览器打开三方网页
			Util.OpenIE(startGame.midlet, Defaults.wapGotoUrl);
			startGame.quitApp();
		} else {
			reminder.keyEvent(keycode);
		}
	}

	/**
	 * 方法描述:服务器列表窗口按键事件
	 * 
	 * @param keycode
	 */
	private void onPressedGameServerListWindow(int keycode) {
		if (ui == null)
			return;
		// The list handles the key first; when it reports an action, the chosen command becomes
		// the server row index.
		ui.keyEvent(keycode);
		if (GameUi.actionType != -1) {
			CommonMenuIndex = (byte) ((UI_List) ui.getAction()).GetCommand();
		}
		if (keycode == -5 || keycode == -6) {
			// 显示提示信息
			if (!serverList[CommonMenuIndex][5].equals("")) {
				Defaults.showMsg = true;
			}
			// 进入服务器
			else {
				// The id is cast to byte, so values above 127 wrap; for example 200 becomes -56.
				Defaults.HEAD_SERVERID = (byte) Integer.parseInt(serverList[CommonMenuIndex][0]);
				if (Defaults.CNL_TENCENT) // 第三方登陆
				{
					// 第三方游戏ID
					Defaults.SERVERID = Integer.parseInt(serverList[CommonMenuIndex][2]);
					setViewScreen((byte) -3, (byte) -5);
				} else {
					if (Defaults.isHttp) {
						// In HTTP mode the address is only stored for a later socket connect; in
						// socket mode relink connects now.
						TcpNetwork.connection = "socket://" + serverList[CommonMenuIndex][2];
					} else {
						String ip = serverList[CommonMenuIndex][2];
						StartGame.getInstance().relink(ip);
					}
					// Opening the waiting screen with -5 as the source makes paintWaitingWindow
					// call done() on its second frame.
					setViewScreen((byte) -3, (byte) -5);

				}

				if (ui != null) {
					ui.release();
					ui = null;
				}
			}
		} else if (keycode == -7) {
			// 释放控件
			if (ui != null) {
				ui.release();
				ui = null;
			}
			setViewScreen((byte) -8, (byte) -5);
		}
	}

	private void onPressedWaitingWindow(int keycode) {

	}

	/**
	 * 方法描述:声音询问窗口事件.
	 */
	private void onPressedSoundQuestionWindow(int keycode) {
		// Any key resets the countdown to 40, about 4 s more before the screen moves on by itself.
		showTickTime = 40;
		if (keycode == -1 || keycode == -3
				|| keycode == -2 || keycode == -4) {
			CommonMenuIndex = (byte) ((CommonMenuIndex == 0) ? 1 : 0);
		} else if (keycode == -6) {
			CommonMenuIndex = 0;
			onPressedSoundQuestionWindow(-5);
		} else if (keycode == -7) {
			CommonMenuIndex = 1;
			onPressedSoundQuestionWindow(-5);
		} else if (keycode == -5) {
			// Option 0 turns sound on and option 1 turns it off.
			if (CommonMenuIndex == 0)
				SoundPlayer.sSoundSwitch = true;
			else
				SoundPlayer.sSoundSwitch = false;
			Authenticate.setChinaMoblieOrChinaUni();
			setViewScreen((byte) -8, (byte) -1);
		}
	}

	/**
	 * 方法描述:等待界面绘制
	 * 
	 * @param g
	 */
	private void paintWaitingWindow(Graphics g) {
		DraftingUtil.paintLoading(g);
		DraftingUtil.drawString(WaitingMsg, Defaults.CANVAS_WW, Defaults.CANVAS_HH + 10,
				Defaults.TOP_HCENTER, -1, 0xFFC700, g);
		// 选择服务器进入游戏服务器
		if (fromScreenId == -5) {
			// The first frame only counts. The second calls done() from inside draw on the loop
			// thread, which clears running so the loop ends after this pass.
			if (loginGameSendCommandCnt < 2) {
				loginGameSendCommandCnt++;
				if (loginGameSendCommandCnt == 2) {
					done();
				}
			} else {
				loginGameSendCommandCnt = 0;
			}
		}
	}

	/**
	 * 方法描述:处理网络消息
	 */
	private void processMessage() {
		if (bConSuccess) {
			// do/while(false) runs the body exactly once per tick. getBuffData fills readBuffer
			// with whatever bytes have arrived.
			do {
				startGame.network.getBuffData();
				byte type = -1;
				if (startGame.readBuffer.length > 0) {
					// Every message starts with a short type. authenticate.processMessage reads
					// the rest of it before the next type is read.
					while (startGame.readBuffer.getIndex() < startGame.readBuffer.length) {
						type = (byte) startGame.readBuffer.getShort();
						authenticate.processMessage(type);
						type = -1;
					}
					// 回收已读数据
					startGame.readBuffer.clearRecived();
				}
			} while (false);
		}

	}

	/**
	 * 方法描述:按键事件分发
	 */
	private void processUIKeyEvent() {
		// In socket mode the connection-error dialog comes first and swallows the key.
		if (!Defaults.isHttp) {
			if (conErrorEvent()) {
				return;
			}
		}
		if (showAlert == AlertState_Show) {
			if (keyCode == -5
					|| keyCode == -6
					|| keyCode == -7) {
				showAlert = AlertState_Pressed;
			} else
				return;
		}
		switch (screenId) {
			case -11:
				// 防沉迷对话框
				onPressedOfAntiIndulgence(keyCode);
				break;
			case -8:
				authenticate.keyPressed(keyCode);
				break;
			case -7:
				// 退出对话框
				onPressOfQuitWindow(keyCode);
				break;
			case -6:
				// 退出是否确认框
				onPressOfQuitCheck(keyCode);
				break;
			case -5:
				// 游戏服务器列表
				onPressedGameServerListWindow(keyCode);
				break;
			case -4:
				// 弹出框
				onPressedOfAlertBox(keyCode);
				break;
			case -3:
				// 等待框
				onPressedWaitingWindow(keyCode);
				break;
			case -2:
				// 移动和联通网络选择框
				onPressedNetQuestionWindow(keyCode);
				break;
			case -1:
				// 背景音乐是否播放的提示框
				onPressedSoundQuestionWindow(keyCode);
				break;
			default:
				break;
		}
	}

	/**
	 * 方法描述:处理指针事件
	 */
	private void processUIPointerEvent() {
		// A touch on a soft or alert key becomes a key code and goes straight to keyPressed. That
		// sets pressed, so the key path in the same tick handles it. Otherwise the current
		// screen's pointer handler runs. Handlers that only set keyCode (list arrows -1/-2, list
		// selection -5, alert -6) are then turned into presses the same way.
		getPointerPadKey(); // 获取本次输入键盘区域的触点
		if (isKeyNULL()) {
			switch (screenId) {
				case -11:
					// 防沉迷对话框
					onPointerOfAntiIndulgence();
					break;
				case -8:
					authenticate.pointer(PointerUtil.s_iPointerPressedX, PointerUtil.s_iPointerPressedY);
					break;
				case -7:
					// 退出对话框
					onPointerOfQuitWindow();
					break;
				case -6:
					// 退出是否确认框
					onPointerOfQuitCheckWindow();
					break;
				case -5:
					// The full-screen arrows scroll the list as up/down keys before the list
					// itself sees the touch.
					if (PointerUtil.isPointerUpArrow_FullScreen()) {
						keyCode = -1;
						break;
					}
					if (PointerUtil.isPointerDownArrow_FullScreen()) {
						keyCode = -2;
						break;
					}
					// 游戏服务器列表
					onPointerGameServerListWindow();
					break;
				case -4:
					// 弹出框
					onPointerOfAlertBox();
					break;
				case -3:
					// 等待框
					authenticate.pointer(PointerUtil.s_iPointerPressedX, PointerUtil.s_iPointerPressedY);
					break;
				case -2:
					// 移动和联通网络选择框
					onPointNetQuestionKey();
					break;
				case -1:
					// 背景音乐是否播放的提示框
					onPointSoundQuestionKey();
					break;
				default:
					break;
			}
			if (!isKeyNULL()) {
				keyPressed(keyCode);
			}
		} else {
			keyPressed(keyCode);
		}
	}

	/**
	 * 方法描述:服务器列表指点事件
	 */
	private void onPointerGameServerListWindow() {
		// The list is given the release point; if it reports an action, the touch becomes a -5
		// confirm.
		keyCode = -1000;
		if (ui != null) {
			ui.pointEvent(PointerUtil.s_iPointerReleasedX, PointerUtil.s_iPointerReleasedY);
			if (GameUi.actionType != -1) {
				keyCode = -5;
			}
		}
	}

	/**
	 * 方法描述:弹框指点事件
	 */
	private void onPointerOfAlertBox() {
		if (PointerUtil.isPointerLeftAlertKey()) {
			this.keyCode = -6;
		}
	}



	/**
	 * 方法描述:判断是否无按键状态
	 * 
	 * @return
	 */
	private boolean isKeyNULL() {
		return keyCode == -1000;
	}

	/**
	 * 方法描述:游戏运行逻辑函数
	 */
	private void tick() {
		// 游戏逻辑
		if (Defaults.isHttp) {
			// In HTTP mode a timeout opens the alert unless authenticate says it has no timeout;
			// the current screen is kept as the return screen.
			if (HttpNetwork.getInstance().isTimeOut()) {
				if (!authenticate.isNoTimeOut()) {
					setViewScreen((byte) -4, screenId);
				}
			}
		}
		// 处理指针输入事件
		if (PointerUtil.isAnyPointerReleased()) {
			processUIPointerEvent();
		}
		// 处理一次按键
		if (keyCode != -1000 && pressed && !Defaults.lockKeyPress) {
			processUIKeyEvent();
		}
		keyCode = -1000;
		// Once sendBlock is set, the link checks below stop until something clears it. A socket
		// state other than open or normal, or 70 000 ms without received data, opens the alert
		// once and sets sendBlock.
		if (!TcpNetwork.sendBlock) {
			if (TcpNetwork.tcpOpen && null != startGame.network) {
				// socket出异常时
				if (startGame.network.tcpState != TcpNetwork.TCP_OPEN && startGame.network.tcpState != TcpNetwork.TCP_NORMAL_STATE) {
					setViewScreen((byte) -4, screenId);
					TcpNetwork.sendBlock = true;
				}
				// 收不到数据超时时
				else if ((Util.getTime() - Defaults.lastRecvedTime) >= 70000L) {
					setViewScreen((byte) -4, screenId);

					TcpNetwork.sendBlock = true;
				} else if ((Util.getTime() - Defaults.lastRecvedTime) >= 1000 * 40) {
					TcpNetwork.sendBlock = false;
				}
			}
		}
		// socket网络 数据接收与解析处理
		if (!Defaults.isHttp) {
			processMessage();
		}

	}

	/**
	 * 方法描述:服务器列表传递
	 * 
	 * @param ser
	 * @param msg
	 */
	public void InitGameServerList(String[][] ser, String[][] msg) {
		// Nothing is done when msg is null; ser is stored as given. Each msg row fills one list
		// row with one cell per list column, so rows need at least getColumn() entries. The last
		// Init argument is false only for column 0.
		if (msg != null) {
			serverList = ser;
			if (ui != null) {
				ui.release();
			}
			ui = null;
			ui = new GameUi();
			ui.init("/data/ui/server_List.bin");
			UI_List ui_list_tmp = (UI_List) ui.getUI((byte) 0);
			// 设置标题
			String[] title = { "服务器", "角色", "状态" };
			int titleColor = 0x2A252A, titleFocusColor = 0xFFC700;
			ui_list_tmp.setTitle(title, titleColor, titleFocusColor);
			// 焦点区域颜色
			ui_list_tmp.Focus_ServerList_Color = 0x8D661B;
			for (int i = 0; i < msg.length; i++) {
				ListItem[] listItem = new ListItem[ui_list_tmp.getColumn()];
				for (int j = 0; j < ui_list_tmp.getColumn(); j++) {
					// 创建行
					listItem[j] = new ListItem();
					listItem[j].Init(null, new int[] { Defaults.C_BROWN_NORMAL }, new String[] { msg[i][j] }, null, null, -1, null, j == 0 ? false : true);
				}
				ui_list_tmp.addChoice(listItem);
			}
			// 设置焦点
			ui.setFocus(ui_list_tmp.id);
			ui.commandType = 2;
			ui.autoLayout();
		}

	}

	/**
	 * 方法描述:退出主界面
	 */
	public void done() {
		// The loop is stopped first. After startGame is cleared, any method that uses startGame or
		// authenticate will fail.
		stop();
		if (ui != null) {
			ui.release();
		}
		ui = null;
		reminder = null;
		serverList = null;
		img_Sound_Image = null;

		AntiIndulged = null;
		g = null;
		netContent = null;

		WaitingMsg = null;
		AlertMsg = null;

		authenticate.release();
		authenticate = null;

		startGame.doneMainMenuScreen();
		startGame = null;
	}

	public void draw() {
		// The font is set every frame so each screen painter measures text with sf.
		g.setFont(Defaults.sf);
		switch (screenId) {

			case -11:
				// 防沉迷对话框
				drawAntiIndulgence(g);
				break;
			case -8:
				authenticate.draw(g);
				break;
			case -7:
				// 退出对话框
				drawQuitWindows(g);
				break;
			case -6:
				// 退出是否确认框
				this.drawQuitCheckWindows(g);
				break;
			case -5:
				// 游戏服务器列表绘制
				drawGameServerListWindow(g);
				DraftingUtil.paintFullScreenUPDNarrow(g);
				break;
			case -4:
				// 弹出窗
				if (Defaults.isHttp) {
					DraftingUtil.paintAlert(g, AlertMsg, (byte) 0);
				} else {
					DraftingUtil.paintAlert(g, "网络故障，请重新登录", (byte) 0);
				}
				break;
			case -3:
				// 等待框
				paintWaitingWindow(g);
				break;
			case -2:
				// 移动和联通网络选择框
				drawNetQuestionWindow(g);
				break;
			case -1:
				// 背景音乐是否播放的提示框
				drawSoundQuestionWindow(g);
				break;
			default:
				break;
		}
		if (!Defaults.isHttp) // tcp网络错误提示框
			drawTcpWating(g);
	}

	private void drawTest() {
	}

	/* Thread */

	/**
	 * 方法描述:自定义线程函数 run()
	 * 
	 */
	public void run() {
		
		while (running) {
			// Wraps after 79, so the counter takes 80 values.
			if (currentTick == 79) {
				currentTick = 0;
			} else {
				currentTick++;
			}

			long time = Util.getTime();

			tick();

			if (running) {
				draw();
				flushGraphics();
			}
			// 延时到100ms
			long dt = Util.getTime() - time;
			try {
				if (dt < 100) {

					synchronized (this) {
						wait(100 - dt);
					}
				} else {

					Thread.yield();
				}
			} catch (InterruptedException e) {
			}
		}
	}

	public void setConnectType(byte is) {
		authenticate.setConnectType(is);
	}

	/**
	 * 方法描述:切换界面 setViewScreen(byte, byte)
	 * 
	 * @param screenId
	 *            界面ID
	 * @param returnScreenId
	 *            来源界面ID
	 */
	public void setViewScreen(byte screenId, byte returnScreenId) {
		this.screenId = screenId;
		this.fromScreenId = returnScreenId;
		// Every screen change restarts the loading bar animation.
		DraftingUtil.loading_leng_cur = 0;
		switch (screenId) {
			case -11:
				initAntiIndulgence();
				break;
			case -8:
				// Coming back from an outside window only shows this canvas again. Otherwise the
				// prompt resources are dropped and authenticate is reset.
				if (Authenticate.ReturnBackFromOuterWindow) {
					showCanvas();
				} else {
					img_Sound_Image = null;
					AntiIndulged = null;
					authenticate.InitDefaultState();
				}
				break;
			case -7:
				reminder = new CommBulletin(null, Defaults.default_remind, 0xffffff, null, (byte) 2);
				// The reminder text is moved down two text lines.
				reminder.y += Defaults.sfh + Defaults.sfh;
				break;
			case -6:
				break;
			case -5:
				CommonMenuIndex = 0;
				// 加载服务器列表
				if (ui == null) {
					setViewScreen((byte) -3, (byte) -5);
				}
				break;
			case -4:
				// In HTTP mode the alert text depends on whether the network is in error, then
				// whether a network is available.
				if (Defaults.isHttp) {
					if (HttpNetwork.getInstance().isNetError()) {
						AlertMsg = "网络状况不好正在寻找网络请等候";
					} else {
						if (HttpNetwork.getInstance().isNetWork()) {
							AlertMsg = "网络故障，请重新登录";
						} else {
							AlertMsg = "网络错误，请您在联网方式中更改您的网络连接设置，CMWAP用户推荐选择WAP联网，UNINET用户请选择NET联网";
						}
					}
				}
				break;
			case -3:
				currentTick = 0;
				// -9 is the source the constructor uses, so this branch covers the first wait
				// after start-up.
				if (fromScreenId == -9) {
					WaitingMsg = "连接中请稍候...";
					if (Defaults.isHttp) {
						authenticate.BackToServerList();
					}
				}
				break;
			case -2:
				InitSoundQuestion();
				netContent = "移动用户请选择移动网，联通用户请选择联通网，“联网方式”可在“开始游戏”选项中进行手动更改！";
				break;
			case -1:
				InitSoundQuestion();
				break;
			default:
				break;
		}
	}

	public void showCanvas() {
		Display.getDisplay(startGame.midlet).setCurrent(this);
	}

	/**
	 * 方法描述:当界面重新切换回来时音乐处理，配合hideNotify()调用
	 */
	protected void showNotify() {
		// The menu music restarts only when hideNotify stopped it, and only on the login screen
		// with sound on.
		if (SoundPlayer.sSoundSwitch) {
			if (screenId == -8) {
				if (soundStop) {
					Defaults.soundPlayer.playMIDI("/mid/0.mid");
					soundStop = false;
				}
			}
		}
	}

	/**
	 * 方法描述:退出程序
	 */
	public void quite() {
		// Unlike stop(), this also ends the application but does not stop HttpNetwork.
		running = false;
		startGame.quitApp();
	}

	public void stop() {
		if (Defaults.isHttp) {
			HttpNetwork.getInstance().Stop();
		}
		running = false;
	}

	private void getDataVersionInRms() {
		try {
			// Opens the store, creating it if absent, and keeps it in dataRs. When the store is
			// empty the arrays keep their previous values.
			dataRs = RecordStore.openRecordStore("dataRs", true);
			if (dataRs.getNumRecords() != 0) {
				verInRms = new short[3][dataRs.getNumRecords()];
				verInRmsId = new int[dataRs.getNumRecords()];
				RecordEnumeration re = dataRs.enumerateRecords(null, null, false);
				int i = 0;
				while (re.hasNextElement()) {
					verInRmsId[i] = re.nextRecordId();
					byte[] verRms = dataRs.getRecord(verInRmsId[i]);
					// i advances only for non-null records, so trailing columns stay 0. A record's
					// id slot is written before the check and is reused by the next record. Each
					// record holds a byte pId and two shorts, and any exception leaves the arrays
					// partly filled.
					if (verRms != null) {
						IoBuffer buffer = new IoBuffer();
						buffer.setBuffer(verRms, verRms.length);
						verInRms[0][i] = (short) buffer.getByte();// pId
						verInRms[1][i] = buffer.getShort();// pId 的版本号
						verInRms[2][i] = buffer.getShort();
						i++;
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
