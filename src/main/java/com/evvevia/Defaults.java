/*
 * Holds program-wide state as statics: screen sizes and the font, derived once from the canvas
 * size; drawing anchors; channel and network settings; and flags that screens set and read to talk
 * to each other, such as showMsg and preFouce. setResolutionRatio must run before other classes
 * use the sizes, because DraftingUtil layouts and PointerUtil.FAST_VIEW_X take their positions
 * from it.
 */
package com.evvevia;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen figures, the shared font, anchors, colours and the settings and flags the screens read.
 * The screen figures and the font are set by setResolutionRatio, which the first canvas calls
 * before anything is drawn.
 */
public class Defaults {
	public static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
	public static final int TOP_HCENTER = Graphics.TOP | Graphics.HCENTER;
	public static final int RIGHT_TOP = Graphics.RIGHT | Graphics.TOP;
	public static final int LEFT_VCENTER = Graphics.LEFT | Graphics.VCENTER;

	/** 画布宽高及其一半 */
	public static int CANVAS_W, CANVAS_H, CANVAS_WW, CANVAS_HH;
	/** 浮动对话框(宽360)的左边 */
	public static int DIALOG_LEFTX;
	/** 对话框内容(标签行)的顶部，对话框体高200 */
	public static int lableTop = 32;
	/**
	 * DraftingUtil copies this value into its own static when it is first loaded, so later changes
	 * here do not reach it.
	 */
	public static int dialogBodyHight = 200;
	/** 命令按钮框的高度 */
	public static int COMMAND_KUANG_HEIGHT = 15;
	/** 全屏界面一页的文字行数 */
	public static int linesOfScreen;

	/** 字体、字高、一个汉字的宽 */
	public static Font sf;
	public static int sfh, sfw;
	/** 非0时 DraftingUtil.drawString 给文字描边 */
	public static int drawStringBounds = 0;

	public static final int C_BROWN_NORMAL = 0xD2A86B;
	/** 0 为普通数值色，1 为战斗属性色 */
	public static final int[] StringFightAtrrbuiteColor = { 0xFFC600, 0x00FF00 };

	/** 数字图(每个数字5宽，51处为点) */
	public static Image norMalNumImag;
	/** 金银铜等钱币图标条，每格12x12 */
	public static Image moneyCoin;
	public static Image outfitPosImg;
	/** 镶孔图标，按孔的颜色经 map_icon_hole 取 */
	public static Image[] iconBox;
	/**
	 * Its length sets how many hole icons setResolutionRatio loads.
	 */
	public static final int[] map_icon_hole = { 0, 1, 2, 3, 4 };

	/** 渠道 */
	public static boolean CNL_TENCENT = false;
	public static boolean CNL_TW = false;
	public static boolean CNL_YUENAN = false;

	/** false: 用 socket 连接 */
	public static boolean isHttp = false;
	/** true: 网络询问界面让用户选移动网或联通网 */
	public static boolean CurrentNetwork = true;
	/** 0 移动，1 联通 */
	public static byte NetConnectTypeWap = 0;
	/** 从游戏服务器返回服务器列表时为 true */
	public static boolean FromGameServer = false;
	public static boolean NeedRepaired = false;
	public static byte HEAD_SERVERID = 0;
	public static int SERVERID = 0;
	public static long lastRecvedTime = 0;
	public static boolean lockKeyPress = false;
	public static int ShowArrowType = 0;
	public static boolean showMsg = false;
	public static byte preFouce = -1;
	public static boolean isAllowUserQuickLogin = false;
	/**
	 * Read by Authenticate.saveUser to decide whether the password is stored.
	 */
	public static boolean remenber = true;
	/** 保存的账号和密码 */
	public static String[] userInfo = { "", "" };
	public static String userPhoneNum = "";
	public static int registSeverCtrlFlog = 0;
	public static boolean RegistProtocolDialog = true;

	public static final String[] MAINMENU_ITEM_TEXT = { "开始游戏", "快速登录", "修复游戏", "游戏帮助" };
	public static String ResVer = "15120810";
	public static String OfficialStation = "http://www.example.com";
	public static String ServerHotLine = "400-000-0000";
	public static String wapGotoUrl = "http://wap.example.com";
	public static String default_remind = "更多精彩内容请访问官方网站。点击“确认”前往官方网站，点击“退出”离开游戏。";

	public static SoundPlayer soundPlayer = new SoundPlayer();

	public static String getVersion() {
		return "1.17.01";
	}

	public static void setResolutionRatio(int w, int h) {
		CANVAS_W = w;
		CANVAS_H = h;
		// Halved by shift, so odd sizes round down: 641 gives 320.
		CANVAS_WW = w >> 1;
		CANVAS_HH = h >> 1;
		// Centres the 360 px floating dialog: width 640 gives 140. A canvas narrower than 360
		// gives a negative left edge.
		DIALOG_LEFTX = (w - 360) >> 1;
		sf = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		// sfh sets row spacing everywhere. With h 360 and sfh 20, linesOfScreen below is 300 / 20
		// - 2 = 13.
		sfh = sf.getHeight();
		// Width of one CJK character, the unit for command widths such as sfw * 6 in DraftingUtil.
		sfw = sf.charWidth('中');
		// 28 px title and 32 px command bar, and two lines kept for the page counter
		linesOfScreen = (h - 28 - 32) / sfh - 2;
		// Depends on DIALOG_LEFTX, so it is set after it.
		PointerUtil.FAST_VIEW_X = DIALOG_LEFTX + 160;
		// The digit strip and the hole icons load here, so drawing them needs this call first.
		norMalNumImag = Util.createImage("/ui/num.png");
		iconBox = new Image[map_icon_hole.length];
		for (int i = 0; i < iconBox.length; i++) {
			iconBox[i] = Util.createImage("/ui/hole" + i + ".png");
		}
	}

	/**
	 * 建立(true)或释放(false)钱币图标
	 */
	public static void createMoneyIcon(boolean create) {
		// Loads only when absent, so repeated create calls reuse the image; false drops the
		// reference.
		if (!create) {
			moneyCoin = null;
		} else if (moneyCoin == null) {
			moneyCoin = Util.createImage("/ui/money.png");
		}
	}
}
