/*
 * Runs a set of game dialogs that share one state object: a main menu that leads to the
 * Dialog_Butterfly, Dialog_Cicada, Dialog_Leaves and Dialog_Snow screens, plus a Dialog_attribute
 * detail view, with dialogId choosing which one is current. The single instance from getInstance
 * needs getContext before any send or receive, because every request writes to the game world's
 * sendBuffer and every reply handler reads its readBuffer. Key and touch input go through
 * pressKeyEvent or pointerEvent. These mostly send a numbered request and put the world into its
 * loading state. processMag then routes the reply by the same number, parses it into the parallel
 * arrays held in fields, and usually calls setDialogId, which runs the matching init method. draw
 * paints whichever screen is current from those fields, so a sub-screen can only be drawn once its
 * reply has been parsed.
 */
package com.evvevia;

import com.evvevia.mmorpg.dreamgame.Palette;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DreamShadow {
	/**
	 * These six ids are what draw, initDialog and pressKeyEvent switch on; pointerEvent has no
	 * case for Dialog_attribute, so touches do nothing while the detail view is shown.
	 */
	public static final byte Dialog_Menu = 0;
	public static final byte Dialog_Butterfly = 1;
	public static final byte Dialog_Cicada = 2;
	public static final byte Dialog_Leaves = 3;
	public static final byte Dialog_Snow = 4;
	public static final byte Dialog_attribute = 5;
	/**
	 * The current screen. setDialogId also runs that screen's init method, but
	 * pressKeyEventAttribute assigns this field directly and so skips the init.
	 */
	private byte dialogId;
	protected GameScreen gs;
	protected GameWorld gw;
	private IoBuffer sendBuffer;
	private IoBuffer readBuffer;
	/**
	 * Shared instance, created on the first getInstance call and kept afterwards, so field state
	 * carries over from one visit to the next.
	 */
	private static DreamShadow dreamShadow;
	/**
	 * Entry 0 is the verse that drawMainMenuDialog wraps across the bottom of the menu; entry 1 is
	 * the attribution, drawn right-aligned on the last row.
	 */
	private String[] poetryString = new String[]{"春听鸟语；夏听蝉声；秋听虫声；冬听雪声；方不虚生此耳。", "----张潮《幽梦影》"};
	/**
	 * 当前窗口状态主级菜单
	 */
	private int selectedX = 0;
	/**
	 * selectedX and selectedY hold the top-left of the blinking focus frame in drawButterfly,
	 * recomputed each frame from selected.
	 */
	private int selectedY = 0;
	/**
	 * Width of the left pane, set per screen: 360 for the menu, 150 for the cicada and leaves
	 * screens, 180 for snow (two equal panes), and 90 while scrolling the detail view, where it
	 * feeds the wrap width.
	 */
	private int leftW = 0;
	private Image bgImage, chengHaoImage;
	/**
	 * Number of screen rows set aside for the verse, computed in initMainMenuDialog;
	 * drawMainMenuDialog uses it to stack the wrapped lines upward from the bottom.
	 */
	private byte poetryLineNum = 0;
	/**
	 * Main menu column 0 to 3, kept within that range by pressKeyEventOnMenu; confirming it opens
	 * butterfly, cicada, leaves or snow in that order.
	 */
	private byte selectedMenuIndex = 0;
	/**
	 * 当前窗口状态蝶舞
	 */
	private Image buttonImageOne, buttonImageTen, cicadaImage, greatStoneImage,
			yuanImage, mainMenu;
	/**
	 * Scratch coordinates reused by most draw and pointer methods. pointerEventButterfly depends
	 * on the values initButterflyDialog left here, because drawButterfly does not change them.
	 */
	private int buttonX = 0, buttonY = 0;
	private int buttonW = 0, greatStoneX = 0, greatStoneY = 0;
	/**
	 * selected is the butterfly button (0 single, 1 ten) and also the scroll line of the detail
	 * view. preSelectedButton records which button produced the current results, with -1 meaning
	 * there is nothing to show.
	 */
	private byte selected = 0, preSelectedButton = -1;
	/**
	 * qualityStrings is indexed by a stone's quality byte 0 to 5 and doubles as the six bag tabs;
	 * qualityColor below holds the matching colour at the same index.
	 */
	private String awardStrings[] = new String[2], qualityStrings[] = {"凡阶",
			"灵阶", "仙阶", "魔阶", "神阶", "至尊"};
	private static int qualityColor[] = {0xffffff, 0x00ff00, 0x0090ff, 0xc018c0,
			0xffa500, 0xff0000};
	/**
	 * Current frame, 0 to 4, of the five-frame yuanImage strip, advanced at most once every 200 ms
	 * in the cicada draw methods.
	 */
	private byte seImageIndex = 1;
	/**
	 * Per equipped slot (eight of them): whether the stone there has its fate effect active, shown
	 * as an animated frame and a name prefix.
	 */
	private boolean hasYuan[];
	/**
	 * getStoneName to getStoneExperienceHas are parallel arrays for the stones won in the last
	 * butterfly reply, all resized to the number of stones in that reply.
	 */
	private String[] getStoneName;
	private byte[] getStoneType, getStoneQuality;
	private int[] getStoneLevel, getStoneExperienceNow, getStoneExperienceOwn,
			getStoneExperienceHas;
	/**
	 * Row 0 of these parallel tables is the eight equipped slots; rows 1 to 6 are the bag, one row
	 * per quality, so bag tab qualityIndex maps to row qualityIndex + 1.
	 */
	private String[][] stoneName = new String[7][];
	/**
	 * Reward names, parallel to num, getNum, canGet and rewardObjects, filled by
	 * processMag_Fallen_Snow.
	 */
	private String[] name;
	private byte[][] stoneType = new byte[7][], stoneQuality = new byte[7][];
	private int[][] stoneExperienceNow = new int[7][],
			stoneExperienceOwn = new int[7][], stoneLevel = new int[7][],
			stoneExperienceHas = new int[7][];
	/**
	 * focusBar is the cicada focus area: -1 popup menu, 0 equipped slots, 1 quality tabs, 2 bag
	 * cells. The pre fields save focus, cell and tab before a menu or mode is entered, so back can
	 * return there; index is reused as the cell or entry index on every screen.
	 */
	private byte index, qualityIndex, focusBar, prefocuseBar, preQualityIndex, preIndex;
	/**
	 * bagState is 0 when browsing, 1 when choosing the other side of an inlay and 2 when choosing
	 * stones to devour. firstLine is the first bag row shown, set by drawCicada and read back by
	 * pointerEventCicada.
	 */
	private byte bagState, firstLine;
	/**
	 * numOneLIne is the number of cells per row of whichever grid is current; totalLineNum is the
	 * number of scrollable lines in the leaves detail panel or visible lines in the detail view.
	 */
	private int numOneLIne, totalLineNum;
	private byte finalGreatStoneNum = 0;
	/**
	 * Rows indexed as filled by processMsg_FALLEN_LEAVES_VIEW, each stored as strings per stone: 9
	 * the name, 0 the image frame, 2 the level, 6 the required quality and count, and 7 and 8 the
	 * current and next level attribute lines of varying length.
	 */
	private String[][][] leavesStone = new String[10][][];
	/**
	 * Lines of the detail view, cut from the reply text at each '~'; the layout decides which
	 * lines drawAttribute colours and how it scrolls.
	 */
	private String[] attribute;
	/**
	 * Byte cell indices, all in the current bag tab, chosen to be devoured. It is null outside
	 * devour mode, which the key handlers and drawCicada test for.
	 */
	private Vector selectedList;
	/**
	 * leftTimeOne is the free cooldown in milliseconds, counted down by gatTimeString. lastTime
	 * marks its last tick and is also the timer for the fate animation in the cicada screens.
	 */
	private long lastTime, leftTimeOne;  //最后消息的时间
	/**
	 * Single draws left, drawn as a number at the right edge of the single button.
	 */
	private byte leftTimesOne = 10;
	/**
	 * While below 10 drawButterfly shows both award lines under the ten button, otherwise only the
	 * first.
	 */
	private int timesTen = 0;
	/**
	 * Claim button images, chosen by canGet: 2 uses lqImage, 0 lqUnableImage and 1 lqAlreadyImage.
	 */
	private Image lqImage, lqUnableImage, lqAlreadyImage;
	/**
	 * One entry per reward in reply order, holding image, object or PNG group data; the element
	 * type decides how drawSnow presents it.
	 */
	private Vector rewardObjects = new Vector();
	private byte[] num;
	private short[] getNum;
	private byte[] canGet;
	/**
	 * Popup shown while focusBar is -1. The handlers treat entry leng - 1 as closing it and
	 * rebuild it only when leng does not fit the option list needed.
	 */
	private UI_Menu menuStrings;
	/**
	 * Placeholder object loaded by initSnowDialog and drawn by drawPetObj while a reward object is
	 * still loading.
	 */
	private GObjectData objLoading = null;

	/**
	 * 移除selected的列表
	 */
	private void clearAllDevour() {
		// A null selection ends devour mode as far as drawCicada and the tab keys are concerned;
		// the next devour command starts a new Vector.
		selectedList = null;
	}
	/**
	 * 画宠物信息
	 * 
	 * @param g
	 * @param startX
	 * @param startY
	 * @param obj
	 */
	private void drawPetObj(Graphics g, int startX, int startY, GObjectData obj) {
		GObjectData draw;
		// A reward object that is not ready yet is swapped for objLoading; if that is not ready
		// either, nothing is drawn this frame.
		draw = obj == null || !obj.isReady() ? objLoading : obj;
		if (draw == null || !draw.isReady()) {
			return;
		}
		// The offset of this action's data plus 2 lands on the frame count byte; the four-byte
		// frame records follow it.
		int actionAnimDataIndex = draw.getActionAnimDataIndex(0, 3, 3);
		int intDataOffset = draw.animDataOffsets[actionAnimDataIndex] + 2;
		byte frameCount = draw.animDatas[intDataOffset++];// 动画数据的长度
		// The frame follows the player's own animation counter, wrapped to this action: with
		// frameCount 6 and nowFrame 14 it becomes 14 % 6 = 2, so the preview moves in step with
		// the user.
		int frameIndexUser = gw.user.nowFrame;
		if (frameIndexUser < 0)
			frameIndexUser = 0;
		if (frameIndexUser >= frameCount)
			frameIndexUser %= frameCount;
		// Each frame record is four bytes (object frame, transform flags, x offset, y offset), so
		// frame 2 starts eight bytes past the count byte.
		frameIndexUser = intDataOffset + (frameIndexUser << 2);// 先确定帧数据哪一帧,再呈对象图片结构顺序而编制
		byte nowObjectFrameIndex = draw.animDatas[frameIndexUser + 0];
		int objectFrameOffset = draw.objectFrameDataOffsets[nowObjectFrameIndex];// 当前帧对应图片索引
		int halfW = draw.objectFrameDatas[objectFrameOffset];
		int halfH = draw.objectFrameDatas[objectFrameOffset + 1];
		// Flag bit 2 mirrors horizontally, bit 1 vertically, and bit 4 adds the record's offsets
		// to the drawing origin.
		byte objTransFlag = draw.animDatas[frameIndexUser + 1];
		boolean isObjHorizontal = (objTransFlag & 2) > 0 ? true
				: false;
		boolean isObjVertical = (objTransFlag & 1) > 0 ? true
				: false;
		if (isObjHorizontal)
			halfW = -halfW;
		if (isObjVertical)
			halfH = -halfH;
		intDataOffset = 0;
		if ((objTransFlag & 4) > 0) {
			startX += draw.animDatas[frameIndexUser + 2];
			startY += draw.animDatas[frameIndexUser + 3];
			halfW += draw.animDatas[frameIndexUser + 2];
			halfH += draw.animDatas[frameIndexUser + 3];
		}
		// 逐层绘制
		while (intDataOffset < 4) {
			// Layers 0 to 3 are drawn in order, each clipped to the user's scene and the clip
			// reset afterwards so that later drawing on this Graphics is not clipped.
			draw.setClip(gw.user.scene);
			draw.drawClipLayer(g, nowObjectFrameIndex, startX, startY,
					isObjHorizontal, isObjVertical, null, intDataOffset,
					(byte) 0);
			draw.resetClip();
			intDataOffset++;
		}
	}
	/**
	 * 画滚动条
	 * @param g
	 * @param startX
	 * @param startY
	 * @param w
	 * @param h
	 * @param step
	 * @param divisor
	 */
	private void drawScrollBar(Graphics g, int startX, int startY, int w, int h,
			int step, int divisor) {
		// The track is split into divisor equal steps; the last step also takes the remainder so
		// the thumb reaches the bottom. With h 193 and divisor 5 the thumb is 38 high and step 4
		// sits at startY + 1 + 2 + 152. divisor must be positive.
		int lineLength = (h - 1) / divisor;
		g.setColor(0x7A654A);
		g.drawRect(startX, startY, w, h);
		// A step of -1, meaning nothing selected, is drawn like step 0.
		step = step == -1 ? 0 : step;
		if (step < divisor - 1)
			g.fillRect(startX + 1, step * lineLength + startY + 1, w - 1,
					lineLength);
		else
			g.fillRect(startX + 1,
					step * lineLength + (startY + 1 + (h - 1) % divisor), w - 1,
					lineLength);
	}
	/**
	 * 取剩余时间，返回"分:秒"形式的字符串
	 * 
	 * @param startTime
	 * @return
	 */
	private String gatTimeString(long startTime) {
		String timeString;
		// The countdown advances only when this is called: each call more than a second after
		// lastTime takes 1000 ms off leftTimeOne, so it stops while the dialog is not drawn.
		long nowTime = Util.getTime();
		if (nowTime - lastTime > 1000) {
			leftTimeOne -= 1000;
			lastTime = nowTime;
		}
		if (lastTime < 0)
			timeString = "";
		else {
			StringBuffer timeBuffer = new StringBuffer();
			// Minutes get a leading 0 and seconds are padded to two digits: 125000 ms gives 2
			// minutes and 5 seconds, that is "02:05".
			byte mimuts = (byte) ((leftTimeOne / 1000) / 60);
			timeBuffer.append("0" + mimuts + ":");
			if (leftTimeOne / 1000 - mimuts * 60 < 10)
				timeBuffer.append("0" + (leftTimeOne / 1000 - mimuts * 60));
			else
				timeBuffer.append((leftTimeOne / 1000 - mimuts * 60));
			timeString = timeBuffer.toString();
		}
		return timeString;
	}
	/**
	 * 返回当前对象
	 * 
	 * @return
	 */
	public static DreamShadow getInstance() {
		// The first call creates the instance; getContext still has to be called on it before any
		// message is sent or handled.
		if (dreamShadow == null)
			dreamShadow = new DreamShadow();
		return dreamShadow;
	}
	/**
	 * 初始化详情窗口
	 */
	private void initAttributeDialog() {
		// Visible line count is the body height over the font height, and the view starts at its
		// first line.
		totalLineNum = Defaults.dialogBodyHight / Defaults.sfh;
		selected = 0;
	}
	/**
	 * 蝶舞界面窗口
	 */
	private void initButterflyDialog() {
		bgImage = Util.createImage("/dreamShadow/chun.png");
		buttonImageOne = Util.createImage("/dreamShadow/1ci.png");
		buttonImageTen = Util.createImage("/dreamShadow/10ci.png");
		// buttonX splits the 360-wide dialog into three equal gaps around the two buttons: with
		// buttonW 100 the gap is (360 - 200) / 3 = 53, so the second button starts at 2 * 53 + 100
		// = 206.
		buttonW = buttonImageOne.getWidth();
		buttonX = (360 - (buttonW << 1)) / 3;
		// The buttons sit three and a half text lines above y 232, which leaves room for the
		// cooldown and award text under them.
		buttonY = 232 - (Defaults.sfh << 2);
		buttonY += Defaults.sfh >> 1;
		// Focus starts on the ten button, and preSelectedButton -1 hides results from an earlier
		// visit until a new draw reply arrives.
		selected = 1;
		preSelectedButton = -1;
		// Starts the cooldown clock now, so gatTimeString does not take off the time that passed
		// before the dialog opened.
		lastTime = Util.getTime();
	}
	/**
	 * 鸣蝉
	 */
	private void initCicadaDialog() {
		bgImage = Util.createImage("/dreamShadow/xia.png");
		cicadaImage = Util.createImage("/dreamShadow/chan.png");
		greatStoneImage = Util.createImage("/dreamShadow/sanshengshi.png");
		yuanImage = Util.createImage("/dreamShadow/minggongSE.png");
		// bagState is cleared before initCicadaDialog_Data so that method takes its default branch
		// and turns a saved focus of -1 into the slot grid.
		leftW = 150;
		bagState = 0;
		initCicadaDialog_Data();
	}
	/**
	 * 根据背包状态恢复焦点，并清空之前的选择
	 */
	private void initCicadaDialog_Data() {
		// Also runs after an inlay reply, in choose-inlay mode: if the inlay was started from a
		// slot, focus goes back to that slot (preIndex).
		if (bagState == 1) {
			if (focusBar != 0) {
				focusBar = 0;
				index = preIndex;
			}
		} else if (bagState == 2) {
			focusBar = prefocuseBar;
			qualityIndex = preQualityIndex;
			index = preIndex;
			if (bagState == 1 && focusBar != 0) {
				index--;
				if (index < 0)
					focusBar = 1;
			}
		} else {
			focusBar = prefocuseBar;
			if (focusBar == -1)
				focusBar = 0;
		}
		// The saved positions and the devour selection are always cleared, so the next menu or
		// mode starts from scratch.
		prefocuseBar = 0;
		preIndex = 0;
		preQualityIndex = 0;
		bagState = 0;
		clearAllDevour();
	}
	/**
	 * 初始化 落叶dialog 窗口
	 */
	private void initLeavesDialog() {
		leftW = 150;
		bgImage = Util.createImage("/dreamShadow/qiu.png");
		cicadaImage = Util.createImage("/dreamShadow/chan.png");
		greatStoneImage = Util.createImage("/dreamShadow/sanshengshi.png");
		index = 0;
		// Detail lines are both attribute lists plus six fixed lines: 3 current and 2 next lines
		// give 3 + 6 + 2 + 2 - 2 = 11. It reads entry 0, so the leaves reply must have been parsed
		// with at least one stone.
		totalLineNum = (byte) (leavesStone[7][index].length + 6
				+ leavesStone[8][index].length + 2) - 2;
		focusBar = 0;
		bagState = 0;
		prefocuseBar = 0;
		// Default of four per row, used by drawLeaves and pointerEventLeaves when there are no
		// more than 16 stones.
		numOneLIne = 4;
		preIndex = 0;
	}
	/**
	 * 初始化 雪
	 */
	private void initSnowDialog() {
		// A left pane of 180 splits the dialog into two equal panes: the reward at index on the
		// left, index + 1 on the right.
		leftW = 180;
		index = 0;
		preIndex = 0;
		bgImage = Util.createImage("/dreamShadow/dong.png");
		lqImage = Util.createImage("/dreamShadow/lq.png");
		lqUnableImage = Util.createImage("/dreamShadow/lqUnable.png");
		lqAlreadyImage = Util.createImage("/dreamShadow/lqAlready.png");
		chengHaoImage = Util
				.createImage("/dreamShadow/qianshengjinshipng8.png");
		// The placeholder object is requested once here and reused by drawPetObj for any reward
		// object that is still loading.
		objLoading = (GObjectData) GDataManager.getObjectData(
				GDataManager.DATATYPE_OBJECT, "1104", true);
	}
	/**
	 * 镶嵌
	 */
	private void processMagInlay() {
		// The alert text comes from the reply, then focus is restored as after any mode, leaving
		// choose-inlay mode.
		gw.setLoadingState(GameWorld.LOADINGBACK);
		gw.addFrontAlertMessage(readBuffer.getString(), 306);
		initCicadaDialog_Data();
	}
	/**
	 * 兑换
	 */
	private void processMag_EXCHANGE() {
		gw.setLoadingState(GameWorld.LOADINGBACK);
		// A status byte of 0 means the reply carries a message to show; any other status is not
		// read further here.
		if (readBuffer.getByte() == 0) {
			gw.addFrontAlertMessage(readBuffer.getString(), 634);
		}
	}
	/**
	 * 返回处理飘雪的消息
	 */
	private void processMag_Fallen_Snow() {
		gw.setLoadingState(GameWorld.LOADINGBACK);
		// Per reward the reply holds: count byte, type byte, name string, id short, pack count
		// short and claim state byte, in that order.
		byte rewardNum = readBuffer.getByte();
		// rewardObjects is emptied and the arrays are sized to rewardNum so that index i refers to the
		// same reward everywhere.
		if (rewardObjects.size() > 0) {
			rewardObjects.removeAllElements();
		}
		if (num == null || num.length != rewardNum) {
			num = new byte[rewardNum];
		}
		if (name == null || name.length != rewardNum) {
			name = new String[rewardNum];
		}
		if (getNum == null || getNum.length != rewardNum) {
			getNum = new short[rewardNum];
		}
		if (canGet == null || canGet.length != rewardNum) {
			canGet = new byte[rewardNum];
		}
		for (byte i = 0; i < rewardNum; i++) {
			this.num[i] = readBuffer.getByte();
			short objType = readBuffer.getByte();
			this.name[i] = readBuffer.getString();
			short catchId = readBuffer.getShort();
			// Type 1 loads image data and type 0 object data; any other type becomes a PNG group
			// holding only the id, and its icon is requested from the game world so drawSnow can
			// find it in iconHash under the same id.
			if (objType == 1) {
				rewardObjects.addElement(GDataManager.getObjectData(
						GDataManager.DATATYPE_IMAGE, String.valueOf(catchId),
						false));
			} else if (objType == 0) {
				rewardObjects.addElement(GDataManager.getObjectData(
						GDataManager.DATATYPE_OBJECT, String.valueOf(catchId),
						false));
			} else {
				GPNGGroupData pngGroupData = new GPNGGroupData();
				pngGroupData.id = ""+catchId;
				rewardObjects.addElement(pngGroupData);
				gw.getGoodsIcon((byte) 3, new short[]{catchId}, true);
			}
			this.getNum[i] = readBuffer.getShort();
			this.canGet[i] = readBuffer.getByte();
		}
		// Switching to Dialog_Snow runs initSnowDialog, which starts index at 0.
		setDialogId(Dialog_Snow);
	}
	/**
	 * 返回三生石详情的消息
	 */
	private void processMag_GREAT_STONE_DETAIL_MSG() {
		gw.setLoadingState(GameWorld.LOADINGBACK);
		StringBuffer stringBuffer = new StringBuffer();
		// Builds one '~'-separated text in a fixed order: name, quality, level, current over
		// needed exp, a raw boolean, own exp, current header, current lines, next header, next
		// lines, fate line.
		stringBuffer.append("名称：" + readBuffer.getString() + "~");
		// This byte is read only to keep the reply aligned and is not shown.
		readBuffer.getByte();
		byte quality = readBuffer.getByte();
		stringBuffer.append("品质：" + qualityStrings[quality] + "~");
		stringBuffer.append("等级：" + readBuffer.getInt() + "级~");
		stringBuffer.append("当前经验：" + readBuffer.getInt() + "/"
				+ readBuffer.getInt() + "~");
		stringBuffer.append(readBuffer.getBoolean() + "~");
		stringBuffer.append("自身经验：" + readBuffer.getInt() + "~");
		stringBuffer.append("当前属性提升：~");
		byte preNum = readBuffer.getByte();
		// Entry count is preNum + nextNum + 9: six fixed entries, a header for each section and
		// the fate line. With 2 and 2 that gives 13.
		byte lengthTest = (byte) (6 + (preNum + 1));
		for (byte i = 0; i < preNum; i++) {
			stringBuffer.append(readBuffer.getString() + "~");
		}
		stringBuffer.append("下一级属性提升：~");
		byte nextNum = readBuffer.getByte();
		lengthTest = (byte) (lengthTest + (nextNum + 1));
		for (byte i = 0; i < nextNum; i++) {
			stringBuffer.append(readBuffer.getString() + "~");
		}
		// Quality 3 and up (the 魔阶 tier and higher) carries the partner stone's name in the reply;
		// lower qualities read nothing more and show a fixed hint.
		if (quality > 2) {
			stringBuffer.append("三生石缘：与" + readBuffer.getString()
					+ "同时镶嵌激活缘效果~");
		} else {
			stringBuffer.append("三生石缘：魔阶品质以上才有可能触发三生石缘~");
		}
		lengthTest++;
		if (attribute == null || attribute.length != lengthTest) {
			attribute = new String[lengthTest];
		}
		// 按'~'切分成各行
		int offSet = 0, lastOffSet = 0;
		for (byte i = 0; i < lengthTest; i++) {
			// Each pass takes the text up to the next '~' and moves past it: in "A~BC~" the first
			// pass yields "A" and continues at offset 2, the second yields "BC".
			offSet = stringBuffer.toString().indexOf('~', lastOffSet + 1)
					+ 1;
			attribute[i] = stringBuffer.toString().substring(lastOffSet,
					offSet - 1);
			lastOffSet = offSet;
		}
		// Which gs.dialogId is active decides whether the details open in a GameScreen view state
		// or as this class's Dialog_attribute screen.
		if (gs.dialogId != -42) {
			gs.viewStateOfDialog = 34;
			initAttributeDialog();
		} else {
			setDialogId(Dialog_attribute);
		}
	}
	/**
	 * 返回牌蝶舞的消息
	 */
	private void processMsgButterfly() {
		gw.setLoadingState(GameWorld.LOADINGBACK);
		// Status 0 means no draw took place and only a message follows.
		if (readBuffer.getByte() == 0) {
			gw.addFrontAlertMessage(readBuffer.getString(), 630);
		} else {
			byte[] tempNum = new byte[6];
			// Every parallel result array is resized to the stone count so that index i means the
			// same stone in each one.
			byte stoneNum = readBuffer.getByte();
			if (getStoneName == null || getStoneName.length != stoneNum) {
				getStoneName = new String[stoneNum];
			}
			if (getStoneType == null || getStoneType.length != stoneNum) {
				getStoneType = new byte[stoneNum];
			}
			if (getStoneQuality == null || getStoneQuality.length != stoneNum) {
				getStoneQuality = new byte[stoneNum];
			}
			if (getStoneLevel == null || getStoneLevel.length != stoneNum) {
				getStoneLevel = new int[stoneNum];
			}
			if (getStoneExperienceNow == null
					|| getStoneExperienceNow.length != stoneNum) {
				getStoneExperienceNow = new int[stoneNum];
			}
			if (getStoneExperienceOwn == null
					|| getStoneExperienceOwn.length != stoneNum) {
				getStoneExperienceOwn = new int[stoneNum];
			}
			if (getStoneExperienceHas == null
					|| getStoneExperienceHas.length != stoneNum) {
				getStoneExperienceHas = new int[stoneNum];
			}
			for (byte i = 0; i < stoneNum; i++) {
				getStoneName[i] = readBuffer.getString();
				getStoneType[i] = readBuffer.getByte();
				getStoneQuality[i] = readBuffer.getByte();
				tempNum[getStoneQuality[i] ]++;
				getStoneLevel[i] = readBuffer.getInt();
				getStoneExperienceNow[i] = readBuffer.getInt();
				getStoneExperienceOwn[i] = readBuffer.getInt();
				// This byte is skipped to keep the reply aligned.
				readBuffer.getByte();
				getStoneExperienceHas[i] = readBuffer.getInt();
			}
			// The reply ends with the updated counters and award texts, the same fields the
			// enter-dialog reply carries.
			leftTimesOne = readBuffer.getByte();
			leftTimeOne = readBuffer.getLong();
			timesTen = readBuffer.getInt();
			awardStrings[0] = readBuffer.getString();
			awardStrings[1] = readBuffer.getString();
			// Storing the button used lets drawButterfly pick the layout: one centred line for the
			// single draw, two columns for the ten draw.
			preSelectedButton = selected;
		}
	}
	/**
	 * 返回进入牌蝶舞的消息
	 */
	private void processMsgIntoButterflyDialog() {
		gw.setLoadingState(GameWorld.LOADINGBACK);
		// The counters are read before setDialogId, and initButterflyDialog does not touch them,
		// so the new screen shows these values.
		leftTimesOne = readBuffer.getByte();
		leftTimeOne = readBuffer.getLong();
		timesTen = readBuffer.getInt();
		awardStrings[0] = readBuffer.getString();
		awardStrings[1] = readBuffer.getString();
		setDialogId(Dialog_Butterfly);
	}
	/**
	 * 返回更新蝉鸣的消息
	 */
	private void processMsgUpdateBag() {
		gw.setLoadingState(GameWorld.LOADINGBACK);
		// Status 0 means only a message follows, shown through addmsg; the stone tables keep their
		// old contents.
		if (readBuffer.getByte() == 0) {
			gw.addmsg(readBuffer.getString());
		} else {
			if (hasYuan == null) {
				hasYuan = new boolean[8];
			}
			// Row 0 always holds eight slots; the arrays are reallocated only if missing or sized
			// otherwise.
			if (stoneName[0] == null || stoneName[0].length != 8) {
				stoneName[0] = new String[8];
			}
			if (stoneType[0] == null || stoneType[0].length != 8) {
				stoneType[0] = new byte[8];
			}
			if (stoneQuality[0] == null || stoneQuality[0].length != 8) {
				stoneQuality[0] = new byte[8];
			}
			if (stoneLevel[0] == null || stoneLevel[0].length != 8) {
				stoneLevel[0] = new int[8];
			}
			if (stoneExperienceNow[0] == null
					|| stoneExperienceNow[0].length != 8) {
				stoneExperienceNow[0] = new int[8];
			}
			if (stoneExperienceOwn[0] == null
					|| stoneExperienceOwn[0].length != 8) {
				stoneExperienceOwn[0] = new int[8];
			}
			if (stoneExperienceHas[0] == null
					|| stoneExperienceHas[0].length != 8) {
				stoneExperienceHas[0] = new int[8];
			}
			// One record per slot follows; a leading byte of 1 means a stone is there. Slots past
			// this count keep their earlier values.
			byte state = readBuffer.getByte();
			for (byte i = 0; i < state; i++) {
				if (readBuffer.getByte() == 1) {
					stoneName[0][i] = readBuffer.getString();
					stoneType[0][i] = readBuffer.getByte();
					stoneQuality[0][i] = readBuffer.getByte();
					stoneLevel[0][i] = readBuffer.getInt();
					stoneExperienceNow[0][i] = readBuffer.getInt();
					stoneExperienceOwn[0][i] = readBuffer.getInt();
					hasYuan[i] = readBuffer.getBoolean();
					stoneExperienceHas[0][i] = readBuffer.getInt();
				} else {
					// Empty slots are marked with -1 type and quality, which drawCicada reads as
					// "show the empty image" and "未镶嵌三生石".
					stoneName[0][i] = "";
					stoneType[0][i] = -1;
					stoneQuality[0][i] = -1;
					stoneLevel[0][i] = -1;
					stoneExperienceNow[0][i] = 0;
					stoneExperienceOwn[0][i] = 0;
					hasYuan[i] = false;
					stoneExperienceHas[0][i] = 0;
				}
			}
			// When the GameScreen is in another dialog state the slot data alone is used by that
			// view. Otherwise the bag follows and the cicada screen opens.
			if (gs.dialogId != -42) {
				gs.viewStateOfDialog = 33;
				initCicadaDialog();
			} else {
				// Bag groups follow, each a quality byte and a count; rows of qualities not in the
				// reply keep whatever they held before.
				int stateNum = readBuffer.getByte();
				for (byte h = 0; h < stateNum; h++) {
					byte quality = readBuffer.getByte();
					byte stoneNumOfCertainQuality = readBuffer.getByte();
					if (stoneName[quality + 1] == null
							|| stoneName[quality + 1].length != stoneNumOfCertainQuality) {
						stoneName[quality + 1] = new String[stoneNumOfCertainQuality];
					}
					if (stoneType[quality + 1] == null
							|| stoneType[quality + 1].length != stoneNumOfCertainQuality) {
						stoneType[quality + 1] = new byte[stoneNumOfCertainQuality];
					}
					if (stoneQuality[quality + 1] == null
							|| stoneQuality[quality + 1].length != stoneNumOfCertainQuality) {
						stoneQuality[quality + 1] = new byte[stoneNumOfCertainQuality];
					}
					if (stoneLevel[quality + 1] == null
							|| stoneLevel[quality + 1].length != stoneNumOfCertainQuality) {
						stoneLevel[quality + 1] = new int[stoneNumOfCertainQuality];
					}
					if (stoneExperienceNow[quality + 1] == null
							|| stoneExperienceNow[quality + 1].length != stoneNumOfCertainQuality) {
						stoneExperienceNow[quality + 1] = new int[stoneNumOfCertainQuality];
					}
					if (stoneExperienceOwn[quality + 1] == null
							|| stoneExperienceOwn[quality + 1].length != stoneNumOfCertainQuality) {
						stoneExperienceOwn[quality + 1] = new int[stoneNumOfCertainQuality];
					}
					if (stoneExperienceHas[quality + 1] == null
							|| stoneExperienceHas[quality + 1].length != stoneNumOfCertainQuality) {
						stoneExperienceHas[quality + 1] = new int[stoneNumOfCertainQuality];
					}
					for (byte f = 0; f < stoneNumOfCertainQuality; f++) {
						stoneName[quality + 1][f] = readBuffer.getString();
						stoneType[quality + 1][f] = readBuffer.getByte();
						stoneQuality[quality + 1][f] = readBuffer.getByte();
						stoneLevel[quality + 1][f] = readBuffer.getInt();
						stoneExperienceNow[quality + 1][f] = readBuffer
								.getInt();
						stoneExperienceOwn[quality + 1][f] = readBuffer
								.getInt();
						// The fate flag of bag stones is read only to keep the reply aligned.
						readBuffer.getBoolean();
						stoneExperienceHas[quality + 1][f] = readBuffer
								.getInt();
					}
				}
				setDialogId(Dialog_Cicada);
			}
		}
	}
	/**
	 * 处理吞噬消息
	 */
	private void processMsg_Devoue() {
		gw.setLoadingState(GameWorld.LOADINGBACK);
		System.out.println("处理==处理吞噬消息");
		// On success the one slot named in the reply is overwritten; row 0 must already exist,
		// which it does after a bag update reply.
		if (readBuffer.getByte() == 1) {
			byte slot = readBuffer.getByte();
			stoneName[0][slot] = readBuffer.getString();
			stoneType[0][slot] = readBuffer.getByte();
			stoneQuality[0][slot] = readBuffer.getByte();
			stoneLevel[0][slot] = readBuffer.getInt();
			stoneExperienceNow[0][slot] = readBuffer.getInt();
			stoneExperienceOwn[0][slot] = readBuffer.getInt();
			hasYuan[slot] = readBuffer.getBoolean();
			stoneExperienceHas[0][slot] = readBuffer.getInt();
		}
		// The selection is dropped whether or not the devour succeeded.
		clearAllDevour();
	}
	/**
	 * 获取落叶的界面的信息
	 */
	private void processMsg_FALLEN_LEAVES_VIEW() {
		gw.setLoadingState(GameWorld.LOADINGBACK);
		// Row shapes: rows 0 to 5 and 9 hold one string per stone, row 6 two, and rows 7 and 8 one
		// array per stone sized by the reply.
		finalGreatStoneNum = readBuffer.getByte();
		for (byte h = 0; h < 6; h++) {
			if (leavesStone[h] == null
					|| leavesStone[h].length != finalGreatStoneNum) {
				leavesStone[h] = new String[finalGreatStoneNum][1];
			}
		}
		if (leavesStone[6] == null
				|| leavesStone[6].length != finalGreatStoneNum) {
			leavesStone[6] = new String[finalGreatStoneNum][2];
		}
		for (byte h = 7; h < 9; h++) {
			if (leavesStone[h] == null
					|| leavesStone[h].length != finalGreatStoneNum) {
				leavesStone[h] = new String[finalGreatStoneNum][];
			}
		}
		if (leavesStone[9] == null
				|| leavesStone[9].length != finalGreatStoneNum) {
			leavesStone[9] = new String[finalGreatStoneNum][1];
		}
		for (byte i = 0; i < finalGreatStoneNum; i++) {
			leavesStone[9][i][0] = readBuffer.getString();
			leavesStone[0][i][0] = readBuffer.getByte() + "";
			leavesStone[1][i][0] = readBuffer.getByte() + "";
			leavesStone[2][i][0] = readBuffer.getInt() + "";
			leavesStone[3][i][0] = readBuffer.getInt() + "";
			leavesStone[4][i][0] = readBuffer.getInt() + "";
			// Skipped byte that keeps the reply aligned.
			readBuffer.getByte();
			leavesStone[5][i][0] = readBuffer.getInt() + "";
			leavesStone[6][i][0] = readBuffer.getByte() + "";
			leavesStone[6][i][1] = readBuffer.getByte() + "";
			byte lastMsg;
			// Two counted lists end each stone record: the current-level attribute lines into row
			// 7, then the next-level ones into row 8.
			lastMsg = readBuffer.getByte();
			if (leavesStone[7][i] == null
					|| leavesStone[7][i].length != lastMsg) {
				leavesStone[7][i] = new String[lastMsg];
			}
			for (byte k = 0; k < lastMsg; k++) {
				leavesStone[7][i][k] = readBuffer.getString();
			}
			lastMsg = readBuffer.getByte();
			if (leavesStone[8][i] == null
					|| leavesStone[8][i].length != lastMsg) {
				leavesStone[8][i] = new String[lastMsg];
			}
			for (byte k = 0; k < lastMsg; k++) {
				leavesStone[8][i][k] = readBuffer.getString();
			}
		}
		// Switching screen runs initLeavesDialog, which reads row 7 and row 8 of entry 0 to count
		// the detail lines.
		setDialogId(Dialog_Leaves);
	}
	/**
	 * 蝶舞释放资源
	 */
	private void releaseButterfly() {
		// Drops the screen's image references; the result arrays are kept.
		bgImage = null;
		buttonImageOne = null;
		buttonImageTen = null;
	}
	/**
	 * 鸣蝉释放资源
	 */
	private void releaseCicada() {
		// Only the images this screen loads are dropped; yuanImage and the stone tables stay.
		bgImage = null;
		cicadaImage = null;
		greatStoneImage = null;
	}
	/**
	 * 落叶释放资源
	 */
	private void releaseLeaves() {
		// Only the background is dropped here.
		bgImage = null;
	}
	/**
	 * 飘雪释放资源
	 */
	private void releaseSnow() {
		// Only the background is dropped; the claim button images and reward data stay.
		bgImage = null;
	}
	/**
	 * 蝶舞消息
	 * 
	 * @return
	 */
	private boolean sendMessageIntoButterfDialog() {
		// sending message
		gw.setLoadingState(GameWorld.ONLOADING);
		// Request 629 has no payload; its reply goes to processMsgIntoButterflyDialog, which opens
		// Dialog_Butterfly.
		sendBuffer.clearSend();
		return gw.network.SendData(629, sendBuffer.toBuffer());
	}
	/**
	 * 镶嵌消息
	 * 
	 * @param quality
	 * @param num
	 * @param index
	 * @return
	 */
	private boolean sendMsgInlay(byte quality, byte num, byte index) {
		// Both callers send the same order (bag tab, bag cell, slot). From the slot side that is
		// qualityIndex, preIndex, index; from the bag side qualityIndex, index, preIndex.
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(quality);
		sendBuffer.putByte(num);
		sendBuffer.putByte(index);
		return gw.network.SendData(632, sendBuffer.toBuffer());
	}
	/**
	 * 请求落叶界面的信息
	 * 
	 * @return
	 */
	private boolean sengMsg_FALLEN_LEAVES_VIEW_MSG() {
		// Request 633 has no payload; its reply fills leavesStone and opens Dialog_Leaves.
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		return gw.network.SendData(633, sendBuffer.toBuffer());
	}
	/**
	 * 根据dialogId，调用不同画图方法
	 * 
	 * @param g
	 */
	public void draw(Graphics g) {
		// An id outside the six constants draws nothing.
		switch (dialogId) {
		case Dialog_Butterfly:
			drawButterfly(g);
			break;
		case Dialog_Cicada:
			drawCicada(g);
			break;
		case Dialog_Leaves:
			drawLeaves(g);
			break;
		case Dialog_Menu:
			drawMainMenuDialog(g);
			break;
		case Dialog_Snow:
			drawSnow(g);
			break;
		case Dialog_attribute:
			drawAttribute(g);
			break;
		default:
			break;
		}
	}
	/**
	 * 画详情窗口
	 * 
	 * @param g
	 */
	public void drawAttribute(Graphics g) {
		DraftingUtil.paintDialog(g, "详情", Defaults.DIALOG_LEFTX, 4, 360, 260);// 窗口
		// The highlight stays on the selected line until it reaches the last visible row. After
		// that the text scrolls: with totalLineNum 7 and selected 9 the bar is on row 6 and
		// drawing starts at entry 3.
		int tempInt = selected > totalLineNum - 1 ? totalLineNum - 1 : selected;
		g.setColor(Data.color[14]);
		g.fillRect(Defaults.DIALOG_LEFTX + 4, 32 + 5 + tempInt
				* Defaults.sfh, 352, Defaults.sfh + 2);
		int attrIndex = selected > totalLineNum - 1 ? selected
				- (totalLineNum - 1) : 0;
		byte nextline = 0;

		// sectionLines is the number of lines in each property section, assuming both sections are
		// equal. With 9 + 2n entries it is n, so a length of 13 gives 2. If the second-last entry
		// is the next-level header, that section is empty, the length is preNum + 9, and
		// sectionLines becomes length - 9 = preNum.
		byte sectionLines = (byte) ((attribute.length - 9) >> 1);
		// The next-level header is second to last only when the next section is empty.
		if (attribute[attribute.length - 2].indexOf("下一级属性") > -1) {
			sectionLines = (byte) (attribute.length - 9);
		}
		while (attrIndex < attribute.length - 1) {
			// Skips the empty next-level header so the fate line follows the current lines
			// directly.
			if (attribute[attribute.length - 2].indexOf("下一级属性") > -1
					&& attrIndex == attribute.length - 3) {
				attrIndex++;
			}
			int needAddwidth = 0;
			// The colour bands follow the entry layout. attrIndex 6 to sectionLines+5 maps to
			// entries 7 to sectionLines+6, the current-level lines, drawn green and indented by two
			// characters. Next-level lines are red, and headers and the last line are gold.
			if (attrIndex > 5 && attrIndex < sectionLines + 6) { // 当前品质
				g.setColor(qualityColor[1]);
				needAddwidth = Defaults.sfw * 2 + 10;
			} else if (attrIndex > attribute.length - 3) {
				needAddwidth = 10;
				g.setColor(0xffd100);
			} else if (attrIndex > sectionLines + 6
					&& attrIndex < (sectionLines << 1) + 7) { // 下一品质
				g.setColor(0xff0000);
				needAddwidth = Defaults.sfw * 2 + 10;
			} else {
				needAddwidth = 10;
				g.setColor(0xffd100);
			}
			// Entry 4 is the raw boolean from the reply and is never shown: indices above 3 move
			// one entry on, so attrIndex 4 shows the own-exp entry.
			int line = attrIndex > 3 ? attrIndex + 1 : attrIndex;
			String[] nextQualityString = Util.splitStringOneScreen(
					attribute[line], 360 - needAddwidth * 2, Defaults.sf);
			// Name, quality and level are drawn as a gold label up to the full-width colon, then
			// the value in the colour of the stone's quality. The slot row is used for focus 0,
			// the bag row for focus 2, and the saved focus while the popup is open.
			if (line < 3) {
				g.drawString(
						nextQualityString[0].substring(0,
								nextQualityString[0].indexOf("：")) + "：",
						Defaults.DIALOG_LEFTX + needAddwidth, Defaults.lableTop
								+ Defaults.sfh * nextline + 5, Defaults.TOP_LEFT);
				if (focusBar == 0)
					g.setColor(qualityColor[stoneQuality[0][index]]);
				else if (focusBar == 2)
					g.setColor(qualityColor[stoneQuality[qualityIndex + 1][index]]);
				else if (focusBar == -1) {
					if (prefocuseBar == 0)
						g.setColor(qualityColor[stoneQuality[0][index]]);
					else if (prefocuseBar == 2)
						g.setColor(qualityColor[stoneQuality[qualityIndex + 1][index]]);
				}
				g.drawString(
						nextQualityString[0].substring(nextQualityString[0]
								.indexOf("：") + 1),
						needAddwidth
								+ Defaults.DIALOG_LEFTX
								+ Defaults.sf.stringWidth(nextQualityString[0]
										.substring(0, nextQualityString[0]
												.indexOf("：")) + "："),
						Defaults.lableTop + Defaults.sfh * nextline + 5,
						Defaults.TOP_LEFT);
				nextline++;
			} else {
				byte inLine = 0;
				// Wrapped parts of a longer entry are drawn only while the whole text row still
				// ends at or above y 232.
				while (inLine < nextQualityString.length
						&& Defaults.lableTop + Defaults.sfh
								* (nextline + inLine) + 5 + Defaults.sfh <= 232) {
					// 三生石缘行：石名用品质颜色，"或"和其余文字用默认颜色
					if (nextQualityString[inLine].indexOf("石") > -1
							&& (nextQualityString[inLine].indexOf("与") > -1
									|| nextQualityString[inLine].indexOf("同") > -1 || nextQualityString[inLine]
									.indexOf("或") > -1)) {
						int firstMove = 0;
						// rest is the text after "与", up to "同" when that is present, otherwise to
						// the end of the line.
						String rest = nextQualityString[inLine].indexOf("同") > -1 ? nextQualityString[inLine]
								.substring(
										nextQualityString[inLine].indexOf("与") + 1,
										nextQualityString[inLine].indexOf("同"))
								: nextQualityString[inLine].substring(
										nextQualityString[inLine].indexOf("与") + 1);
						if (nextQualityString[inLine].indexOf("与") > -1) {
							g.drawString(nextQualityString[inLine].substring(0,
									nextQualityString[inLine].indexOf("与") + 1),
									Defaults.DIALOG_LEFTX + needAddwidth,
									Defaults.lableTop + Defaults.sfh
											* (nextline + inLine) + 5,
									Defaults.TOP_LEFT);
							// The prefix width is the character count times sfw, not a measured
							// stringWidth.
							firstMove = Defaults.sfw
									* (nextQualityString[inLine].indexOf("与") + 1);
						}
						int orLen = rest.indexOf("或");
						int threeStonePosLast = -1;
						String remain = rest;
						if (orLen < 0) {
							orLen = rest.length();
						}
						// Walks rest one "或" at a time: each name before a "或" is drawn in the
						// stone's quality colour, each "或" in gold at the measured width of what
						// precedes it, and the loop ends after the last name.
						while (true) {
							if (orLen == 0) {
								g.drawString(remain.substring(0, orLen + 1),
										Defaults.DIALOG_LEFTX
												+ needAddwidth
												+ Defaults.sf.stringWidth(rest
														.substring(0, threeStonePosLast + 1)),
										Defaults.lableTop + Defaults.sfh
												* (nextline + inLine) + 5,
										Defaults.TOP_LEFT);
								remain = remain.substring(orLen + 1);
								orLen++;
								threeStonePosLast += orLen;
								orLen = remain.indexOf("或");
								if (orLen < 0) {
									g.setColor(0xffd100);
									g.drawString("或", Defaults.DIALOG_LEFTX
											+ needAddwidth
											+ Defaults.sf.stringWidth(rest.substring(0,
														rest.lastIndexOf('或'))),
											Defaults.lableTop + Defaults.sfh
													* (nextline + inLine) + 5,
											Defaults.TOP_LEFT);
									if (focusBar == 0)
										g.setColor(qualityColor[stoneQuality[0][index]]);
									else if (focusBar == 2)
										g.setColor(qualityColor[stoneQuality[qualityIndex + 1][index]]);
									else if (focusBar == -1) {
										if (prefocuseBar == 0)
											g.setColor(qualityColor[stoneQuality[0][index]]);
										else if (prefocuseBar == 2)
											g.setColor(qualityColor[stoneQuality[qualityIndex + 1][index]]);
									}
									g.drawString(remain.substring(0),
											Defaults.DIALOG_LEFTX
													+ needAddwidth
													+ Defaults.sf.stringWidth(rest
															.substring(0, rest
																	.lastIndexOf('或') + 1)),
											Defaults.lableTop + Defaults.sfh
													* (nextline + inLine) + 5,
											Defaults.TOP_LEFT);
									break;
								}
							}
							if (focusBar == 0)
								g.setColor(qualityColor[stoneQuality[0][index]]);
							else if (focusBar == 2)
								g.setColor(qualityColor[stoneQuality[qualityIndex + 1][index]]);
							else if (focusBar == -1) {
								if (prefocuseBar == 0)
									g.setColor(qualityColor[stoneQuality[0][index]]);
								else if (prefocuseBar == 2)
									g.setColor(qualityColor[stoneQuality[qualityIndex + 1][index]]);
							}
							g.drawString(
									remain.substring(0, orLen),
									Defaults.DIALOG_LEFTX
											+ firstMove
											+ needAddwidth
											+ Defaults.sf
													.stringWidth(rest
															.substring(
																	0,
																	threeStonePosLast + 1)),
									Defaults.lableTop + Defaults.sfh
											* (nextline + inLine) + 5,
									Defaults.TOP_LEFT);
							if (orLen > rest.length() - 1) {
								break;
							}
							orLen++;
							remain = remain.substring(orLen);
							orLen = remain.indexOf("或");
							if (orLen >= 0) {
								if (threeStonePosLast > 0) {
									threeStonePosLast += (orLen + 1);
								} else {
									threeStonePosLast = rest.indexOf("或");
								}
								g.setColor(0xffd100);
								g.drawString(
										"或",
										Defaults.DIALOG_LEFTX
												+ firstMove
												+ needAddwidth
												+ Defaults.sf
														.stringWidth(rest
																.substring(
																		0,
																		threeStonePosLast)),
										Defaults.lableTop + Defaults.sfh
												* (nextline + inLine) + 5,
										Defaults.TOP_LEFT);
								continue;
							}
							g.setColor(0xffd100);
							g.drawString("或", Defaults.DIALOG_LEFTX
									+ firstMove
									+ needAddwidth
									+ Defaults.sf.stringWidth(rest.substring(0,
												rest.lastIndexOf('或'))),
									Defaults.lableTop + Defaults.sfh
											* (nextline + inLine) + 5,
									Defaults.TOP_LEFT);
							if (focusBar == 0)
								g.setColor(qualityColor[stoneQuality[0][index]]);
							else if (focusBar == 2)
								g.setColor(qualityColor[stoneQuality[qualityIndex + 1][index]]);
							else if (focusBar == -1) {
								if (prefocuseBar == 0)
									g.setColor(qualityColor[stoneQuality[0][index]]);
								else if (prefocuseBar == 2)
									g.setColor(qualityColor[stoneQuality[qualityIndex + 1][index]]);
							}
							g.drawString(remain.substring(0),
									Defaults.DIALOG_LEFTX
											+ firstMove
											+ needAddwidth
											+ Defaults.sf
													.stringWidth(rest
															.substring(
																	0,
																	rest.lastIndexOf('或') + 1)),
									Defaults.lableTop + Defaults.sfh
											* (nextline + inLine) + 5,
									Defaults.TOP_LEFT);
							break;
						}
						g.setColor(0xffd100);
						if (nextQualityString[inLine].indexOf("同") > -1) {
							g.drawString(
									nextQualityString[inLine]
											.substring(nextQualityString[inLine]
													.indexOf("同")),
									firstMove + Defaults.DIALOG_LEFTX
											+ needAddwidth
											+ Defaults.sf.stringWidth(rest),
									Defaults.lableTop + Defaults.sfh
											* (nextline + inLine) + 5,
									Defaults.TOP_LEFT);
						}
					} else {
						g.drawString(nextQualityString[inLine],
								Defaults.DIALOG_LEFTX + needAddwidth,
								Defaults.lableTop + Defaults.sfh
										* (nextline + inLine) + 5,
								Defaults.TOP_LEFT);
					}
					inLine++;
				}
				nextline += inLine;
			}
			// Stops before a row would pass y 232, the bottom of the body.
			if (Defaults.lableTop + Defaults.sfh * (nextline + 1) + 5 > 232) {
				break;
			}
			attrIndex++;
		}
		// A scroll bar appears only when fewer rows were drawn than there are entries; its steps
		// are entries and its thumb follows selected.
		if (nextline < attribute.length - 1)
			drawScrollBar(g, Defaults.DIALOG_LEFTX + 360 - 8 - 6, 36, 8,
					192, selected,
					attribute.length - 1);
	}
	/**
	 * 画蝶舞窗口
	 * 
	 * @param g
	 */
	public void drawButterfly(Graphics g) {
		DraftingUtil.paintDialog(g, "蝶舞", Defaults.DIALOG_LEFTX, 4, 360, 260);// 窗口
		g.drawImage(bgImage, Defaults.DIALOG_LEFTX
				+ ((360 - bgImage.getWidth()) >> 1), 35, Defaults.TOP_LEFT);
		g.drawImage(buttonImageOne, buttonX + Defaults.DIALOG_LEFTX, buttonY,
				Defaults.TOP_LEFT);
		// The number is right-aligned to the right edge of the single button.
		DraftingUtil.showNumberNormal(buttonX + Defaults.DIALOG_LEFTX
				+ buttonW
				- (Defaults.sf.stringWidth(leftTimesOne + "")), buttonY,
				leftTimesOne, g);
		g.setColor(0x000000);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 18));// 字体
		// The cooldown text is drawn only while time is left, and drawing it is also what advances
		// the countdown through gatTimeString.
		if (leftTimeOne > 0) {
			g.drawString("（免费CD:" + gatTimeString(leftTimeOne) + "）",
					buttonX + Defaults.DIALOG_LEFTX
							+ (buttonW >> 1),
					buttonY + buttonImageTen.getHeight(), Defaults.TOP_HCENTER);
		}
		g.drawImage(buttonImageTen, (buttonX << 1) + Defaults.DIALOG_LEFTX
				+ buttonW, buttonY, Defaults.TOP_LEFT);
		g.setColor(0x000000);
		// Under 10 both award lines are shown; from 10 on, only the first.
		if (10 > timesTen) {
			g.drawString(awardStrings[0], (buttonX << 1) + Defaults.DIALOG_LEFTX
					+ buttonW * 3 / 2, buttonY + buttonImageTen.getHeight(),
					Defaults.TOP_HCENTER);
			g.drawString(awardStrings[1], (buttonX << 1) + Defaults.DIALOG_LEFTX
					+ buttonW * 3 / 2, buttonY + buttonImageTen.getHeight()
					+ Defaults.sfh, Defaults.TOP_HCENTER);
		} else {
			g.drawString(awardStrings[0], (buttonX << 1) + Defaults.DIALOG_LEFTX
					+ buttonW * 3 / 2, buttonY + buttonImageTen.getHeight(),
					Defaults.TOP_HCENTER);
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));// 字体
		if (selected == 0) {
			selectedX = buttonX + Defaults.DIALOG_LEFTX;
			selectedY = buttonY;
		} else if (selected == 1) {
			selectedX = (buttonX << 1) + Defaults.DIALOG_LEFTX
					+ buttonW;
			selectedY = buttonY;
		}
		g.setColor(0x000000);
		// GameWorld.tickCounter % 4 < 2 swaps between an outer and an inner pair of frames every
		// two ticks, which makes the focus blink; the other screens use the same test.
		if (GameWorld.tickCounter % 4 < 2) {
			Util.drawRectM(selectedX - 2, selectedY - 2,
					buttonImageOne.getWidth() + 4,
					buttonImageOne.getHeight() + 4, 3, g);
			Util.drawRectM(selectedX - 1, selectedY - 1,
					buttonImageOne.getWidth() + 2,
					buttonImageOne.getHeight() + 2, 3, g);
		} else {
			Util.drawRectM(selectedX, selectedY, buttonImageOne.getWidth(),
					buttonImageOne.getHeight(), 3, g);
			Util.drawRectM(selectedX + 1, selectedY + 1,
					buttonImageOne.getWidth() - 2,
					buttonImageOne.getHeight() - 2, 3, g);
		}
		g.setColor(0x110f11);
		// Results appear only after a draw reply has sized getStoneType, and only for the button
		// recorded in preSelectedButton.
		if (getStoneType != null) {
			if (preSelectedButton == 0) {
				greatStoneX = Defaults.DIALOG_LEFTX
						+ 180;
				greatStoneY = Defaults.sfh * 3 + 32;
				Defaults.drawStringBounds = 1;
				DraftingUtil.drawString(
						qualityStrings[getStoneQuality[0]] + getStoneName[0] + "x1",
						greatStoneX + 1, greatStoneY + 1, Defaults.TOP_HCENTER,
						Palette.COLORS[0], qualityColor[getStoneQuality[0]], g);
			} else if (preSelectedButton == 1) {
				greatStoneY = 32;
				greatStoneY -= Defaults.sfh;
				// Ten-draw results go two per row: even entries open a new row and go in the left
				// column, odd entries start at the centre line (x + 180).
				for (byte h = 0; h < getStoneType.length; h++) {
					if (h % 2 == 0) {
						greatStoneX = Defaults.DIALOG_LEFTX
								+ (360 - Defaults.sf
										.stringWidth(qualityStrings[getStoneQuality[h]]
												+ getStoneName[0] + "x1！") * 2) / 2;
						greatStoneY += Defaults.sfh;
					} else {
						greatStoneX = Defaults.DIALOG_LEFTX
								+ 180;
					}
					Defaults.drawStringBounds = 1;
					DraftingUtil.drawString(qualityStrings[getStoneQuality[h]]
							+ getStoneName[h] + "x1", greatStoneX, greatStoneY,
							Defaults.TOP_LEFT, Palette.COLORS[0],
							qualityColor[getStoneQuality[h] ], g);
				}
			}
		}
		g.setColor(0xffc700);
		g.drawString("化蝶获得随机三生石提升蝉鸣", Defaults.DIALOG_LEFTX
				+ 180, 236, Defaults.TOP_HCENTER);
	}
	/**
	 * 画鸣蝉窗口
	 * 
	 * @param g
	 */
	public void drawCicada(Graphics g) {
		DraftingUtil.paintDialog_SplitFloating_H2(g, "蝉鸣", leftW); // 画窗口
		g.drawImage(bgImage, Defaults.DIALOG_LEFTX + 4, 36, Defaults.TOP_LEFT);
		for (byte i = 0; i < 8; i++) {
			// The eight slots form two rows of four. Row one starts at (leftW - 140) / 2 and y 80,
			// row two at (leftW - 112) / 2 and y 116; with leftW 150 that is x + 5 and x + 19.
			if (i < (8 >> 1)) {
				buttonX = Defaults.DIALOG_LEFTX
						+ ((leftW - 140) >> 1);
				buttonY = 80;
			} else {
				buttonX = Defaults.DIALOG_LEFTX
						+ ((leftW - 112) >> 1);
				buttonY = 116;
			}
			DraftingUtil.paintIconBlock(buttonX + (i % 4) * 29, buttonY, g);// 画图标格子
			// A quality of -1 marks an empty slot and shows the placeholder image; a filled slot
			// shows its stone frame, a quality-coloured frame and its level.
			if (stoneQuality[0][i] == -1)
				g.drawImage(cicadaImage, buttonX + (i % 4) * 29
						+ ((24 - greatStoneImage.getHeight()) >> 1) + 2, buttonY
						+ ((24 - greatStoneImage.getHeight()) >> 1) + 1,
						Defaults.TOP_LEFT);
			else {
				GUtil.drawImageRegion(g, greatStoneImage, greatStoneImage
						.getWidth()
						* stoneType[0][i] / 41, 0, greatStoneImage
						.getHeight(), greatStoneImage.getHeight(), buttonX
						+ (i % 4) * 29
						+ ((24 - greatStoneImage.getHeight()) >> 1) + 2,
						buttonY + ((24 - greatStoneImage.getHeight()) >> 1) + 1,
						false, false);
				g.setColor(qualityColor[stoneQuality[0][i] ]);
				g.drawRect(buttonX + (i % 4) * 28 + 1, buttonY + 1, 25, 25);
				g.drawRect(buttonX + (i % 4) * 28, buttonY, 27, 27);
				DraftingUtil.showNumberNormal(buttonX + (i % 4) * 28 - 1,
						buttonY - 1, stoneLevel[0][i], g); // 等级
			}
			if (hasYuan[i]) {
				// The fate animation moves one of its five frames at most every 200 ms, timed by
				// lastTime; it is shared by all fate slots, so they animate together.
				if (System.currentTimeMillis() - lastTime > 200) {
					seImageIndex++;
					seImageIndex %= 5;
					lastTime = System.currentTimeMillis();
				}
				GUtil.drawImageRegion(g, yuanImage, yuanImage.getWidth()
						* seImageIndex / 5, 0, yuanImage.getHeight(),
						yuanImage.getHeight(), buttonX + (i % 4) * 28 - 2,
						buttonY - 2, false, false);
			}
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 18));// 字体
		// The info lines describe the slot or bag cell under focus. The bounds check guards
		// against an index past the end of a shorter bag row.
		if (focusBar == 0 || focusBar == 2) {
			if (stoneType[focusBar == 0 ? 0 : qualityIndex + 1].length > index
					&& stoneType[focusBar == 0 ? 0 : qualityIndex + 1][index] > -1) {
				Defaults.drawStringBounds = 1;
				DraftingUtil.drawString("当前经验：",
						Defaults.DIALOG_LEFTX + 2, 232
								- Defaults.sfh * 3, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
				DraftingUtil.drawString(stoneExperienceNow[focusBar == 0 ? 0 : qualityIndex + 1][index] + "" + '/'
								+ stoneExperienceOwn[focusBar == 0 ? 0 : qualityIndex + 1][index], Defaults.DIALOG_LEFTX
								+ Defaults.sfw + 2,
						232 - Defaults.sfh * 2, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
				DraftingUtil.drawString(
						"自身经验：" + stoneExperienceHas[focusBar == 0 ? 0 : qualityIndex + 1][index],
						Defaults.DIALOG_LEFTX + 2, 232
								- Defaults.sfh, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
			} else {
				Defaults.drawStringBounds = 1;
				DraftingUtil.drawString("未镶嵌三生石", Defaults.DIALOG_LEFTX + 2,
						232 - Defaults.sfh, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
			}
		} else if (focusBar == -1) {
			if (stoneType[prefocuseBar == 0 ? 0 : qualityIndex + 1].length > index
					&& stoneType[prefocuseBar == 0 ? 0 : qualityIndex + 1][index] > -1) {
				Defaults.drawStringBounds = 1;
				DraftingUtil.drawString("当前经验：",
						Defaults.DIALOG_LEFTX + 2, 232
								- Defaults.sfh * 3, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
				DraftingUtil.drawString(stoneExperienceNow[prefocuseBar == 0 ? 0 : qualityIndex + 1][index] + "" + '/'
								+ stoneExperienceOwn[prefocuseBar == 0 ? 0 : qualityIndex + 1][index], Defaults.DIALOG_LEFTX
								+ Defaults.sfw + 2,
						232 - Defaults.sfh * 2, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
				DraftingUtil.drawString(
						"自身经验：" + stoneExperienceHas[prefocuseBar == 0 ? 0 : qualityIndex + 1][index],
						Defaults.DIALOG_LEFTX + 2, 232
								- Defaults.sfh, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
			} else {
				Defaults.drawStringBounds = 1;
				DraftingUtil.drawString("未镶嵌三生石", Defaults.DIALOG_LEFTX + 2,
						232 - Defaults.sfh, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
			}
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));// 字体
		buttonX = Defaults.DIALOG_LEFTX + leftW + 2;
		buttonY = 32 + 2;
		// The six tabs split the right pane evenly: with leftW 150 each is (360 - 154) / 6 = 34
		// wide.
		int tempWidth = (360 - leftW - 4) / qualityStrings.length;
		for (byte i = 0; i < qualityStrings.length; i++) {
			if (qualityIndex == i) {
				UIPainter.getInstance().drawPanel((byte) 19,
						buttonX + tempWidth * i, buttonY, tempWidth,
						Defaults.sfh);
			} else {
				UIPainter.getInstance().drawPanel((byte) 18,
						buttonX + tempWidth * i, buttonY, tempWidth,
						Defaults.sfh);
			}
			Util.drawString(qualityStrings[i], buttonX + tempWidth * i
					+ tempWidth / 2 + 2, buttonY + 4, Defaults.TOP_HCENTER,
					-1, qualityColor[i], g);
		}
		// Cells per row fit the right pane less a scroll bar margin. With leftW 150 and sfh 20
		// that is 190 / 28 = 6.
		numOneLIne = (360 - leftW - Defaults.sfh) / 28;
		buttonX = Defaults.DIALOG_LEFTX + leftW
				+ ((360 - leftW - numOneLIne * 28) >> 1);
		buttonY += Defaults.sfh + 10;
		byte maxLines = (byte) ((212 - buttonY) / 28), itemIndex = 0;
		firstLine = 0;
		// When fewer than 50 cells fit, the grid scrolls so the cursor row stays visible. With six
		// per row and five visible rows, index 31 is on row 5, so firstLine becomes 1 and drawing
		// starts at cell 6.
		if (numOneLIne * maxLines < 50) {
			if (index / numOneLIne + 1 > maxLines) {
				firstLine = (byte) (index / numOneLIne + 1 - maxLines);
				itemIndex += firstLine * numOneLIne;
			}
		}
		// Empty cells are drawn too; the loop ends when the next cell's row would pass the last
		// visible row, at which point the scroll marker is drawn if the grid scrolls.
		while (true) {
			DraftingUtil
					.paintIconBlock(
							buttonX + (itemIndex % numOneLIne) * 28,
							buttonY + 28
									* (itemIndex / numOneLIne - firstLine), g);
			// In devour mode the stone doing the devouring, at its saved tab and cell, gets no
			// quality outline.
			if (!(bagState == 2 && prefocuseBar == 2
					&& qualityIndex == preQualityIndex && itemIndex == preIndex)) {
				g.setColor(qualityColor[qualityIndex]); // 品质的颜色值
				g.drawRect(buttonX + ((itemIndex % numOneLIne) * 28) + 1,
						buttonY + 1 + 28
								* ((itemIndex / numOneLIne) - firstLine), 25,
						25);
			}
			if (itemIndex < stoneType[qualityIndex + 1].length) {
				GUtil.drawImageRegion(g, greatStoneImage, greatStoneImage
						.getWidth()
						* stoneType[qualityIndex + 1][itemIndex] / 41, 0,
						greatStoneImage.getHeight(), greatStoneImage
								.getHeight(), buttonX
								+ (itemIndex % numOneLIne) * 28
								+ ((24 - greatStoneImage.getHeight()) >> 1) + 2,
						buttonY
								+ (itemIndex / numOneLIne - firstLine)
								* 28
								+ ((24 - greatStoneImage.getHeight()) >> 1) + 1,
						false, false);
				// Stones already chosen for devouring get a double yellow outline; the lookup
				// works because Byte compares by value.
				if (selectedList != null
						&& selectedList.contains(new Byte(itemIndex))) {
					g.setColor(0xf6dc00);
					g.drawRect(buttonX + 28 * (itemIndex % numOneLIne) + 1, buttonY
									+ 28 * (itemIndex / numOneLIne - firstLine) + 1,
									25, 25);
					g.drawRect(buttonX + 28 * (itemIndex % numOneLIne) + 2, buttonY
									+ 28 * (itemIndex / numOneLIne - firstLine) + 2,
									23, 23);
				}
				DraftingUtil.showNumberNormal(buttonX + 28
						* (itemIndex % numOneLIne), buttonY + 28
						* (itemIndex / numOneLIne - firstLine), stoneLevel[qualityIndex + 1][itemIndex],
						g); // 转生石的级别
			}
			if ((itemIndex + 1) / numOneLIne - firstLine > maxLines - 1) {
				if (numOneLIne * maxLines < 50) {
					DraftingUtil.paintScrossFlag(
							50 % numOneLIne == 0 ? 50 / numOneLIne
									: 50 / numOneLIne + 1,
							(itemIndex + 1) / numOneLIne,
							(focusBar == 2 ? index : 0) / numOneLIne,
							Defaults.DIALOG_LEFTX + 360 - 6 - 12, buttonY - 1,
							200 - Defaults.sfh - 16, g);
				}
				break;
			}
			itemIndex++;
		}
		// The focus mark is drawn last so it lies over the grid; for focus 2 it uses the firstLine
		// just computed.
		switch (focusBar) {
		case -1:
			menuStrings.draw(g);
			DraftingUtil.paintFunctionEndAlert(
					Language.getStr((byte) 1, 1455), g);
			break;
		case 0:
			if (index < 4) {
				buttonX = Defaults.DIALOG_LEFTX + ((leftW - 140) >> 1);
				buttonY = 80;
			} else {
				buttonX = Defaults.DIALOG_LEFTX + ((leftW - 112) >> 1);
				buttonY = 116;
			}
			g.setColor(0x000000);
			if (GameWorld.tickCounter % 4 < 2) {
				Util.drawRectM(buttonX + index % 4 * 29 + 1, buttonY + 2, 32 - 8, 32 - 8, 3, g);
				Util.drawRectM(buttonX + index % 4 * 29 + 2, buttonY + 3, 32 - 10, 32 - 10, 3, g);
			} else {
				Util.drawRectM(buttonX + index % 4 * 29 - 1, buttonY - 1, 32 - 4, 32 - 4, 3, g);
				Util.drawRectM(buttonX + index % 4 * 29, buttonY, 32 - 6, 32 - 6, 3, g);
			}
			if (stoneType[0][index ] != -1) {
				if (hasYuan[index ]) {
					gs.paintFunctionIntro(
							"缘·" + stoneName[0][index ] + "("
									+ stoneLevel[0][index ] + "级)", buttonX
									+ (index % 4) * 24, buttonY + 24 + 4, g,
							qualityColor[stoneQuality[0][index ]]);
				} else {
					gs.paintFunctionIntro(
							stoneName[0][index ] + "("
									+ stoneLevel[0][index ] + "级)", buttonX
									+ (index % 4) * 24, buttonY + 24 + 4, g,
							qualityColor[stoneQuality[0][index ]]);
				}
			}
			DraftingUtil.paintFunctionEndAlert(
					Language.getStr((byte) 1, 1455), g);
			break;
		case 1:
			buttonX = Defaults.DIALOG_LEFTX + leftW + 2;
			buttonY = 32 + 2;
			tempWidth = (360 - leftW - 4) / qualityStrings.length;
			g.setColor(0xffff00);
			if (GameWorld.tickCounter % 4 < 2) {
				Util.drawRectM(buttonX + qualityIndex * tempWidth - 1, buttonY - 1,
						tempWidth + 2, Defaults.sfh + 10, 3, g);
				Util.drawRectM(buttonX + qualityIndex * tempWidth - 2, buttonY - 2,
						tempWidth + 4, Defaults.sfh + 12, 3, g);
			} else {
				Util.drawRectM(buttonX + qualityIndex * tempWidth + 1, buttonY + 1,
						tempWidth - 2, Defaults.sfh + 7, 3, g);
				Util.drawRectM(buttonX + qualityIndex * tempWidth, buttonY, tempWidth,
						Defaults.sfh + 9, 3, g);
			}
			break;
		case 2:
			numOneLIne = (360 - leftW - Defaults.sfh) / 28;
			buttonX = Defaults.DIALOG_LEFTX + leftW
					+ ((360 - leftW - numOneLIne * 28) >> 1);
			g.setColor(0xffff00);
			if (GameWorld.tickCounter % 4 < 2) {
				Util.drawRectM(buttonX + (index % numOneLIne) * 28
						- 1, buttonY + (index / numOneLIne - firstLine)
						* 28 - 1, 32 - 3, 32 - 3, 3, g);
				Util.drawRectM(buttonX + (index % numOneLIne) * 28,
						buttonY + (index / numOneLIne - firstLine)
								* 28, 32 - 5, 32 - 5, 3, g);
			} else {
				Util.drawRectM(buttonX + (index % numOneLIne) * 28 + 1, buttonY
						+ (index / numOneLIne - firstLine) * 28 + 1,
						32 - 7, 32 - 7, 3, g);
				Util.drawRectM(buttonX + (index % numOneLIne) * 28 + 2, buttonY
						+ (index / numOneLIne - firstLine) * 28 + 2,
						32 - 9, 32 - 9, 3, g);
			}
			if (stoneType[qualityIndex + 1].length > index) {
				gs
						.paintFunctionIntro(stoneName[qualityIndex + 1][index]
								+ "(" + stoneLevel[qualityIndex + 1][index]
								+ "级)", buttonX
								+ (index % numOneLIne) * (32 - 4), buttonY
								+ (index / numOneLIne + 1 - firstLine) * (32 - 4)
								+ 2, g,
								qualityColor[stoneQuality[qualityIndex + 1][index]]);
			}
			// Only in devour mode is the confirm button drawn, at the same spot pointerEventCicada
			// tests.
			switch (bagState) {
			case 0:
			case 1:
				DraftingUtil.paintFunctionEndAlert(
						Language.getStr((byte) 1, 1455), g);
				break;
			case 2:
				DraftingUtil.paintFunctionEndAlert(
						Language.getStr((byte) 1, 1455), g);
				UIPainter.getInstance().drawPanel((byte) 23,
						Defaults.DIALOG_LEFTX + 360 - 100 - 23, 235,
						100 + 20, 32);
				DraftingUtil
						.drawString(
								"吞噬",
								Defaults.DIALOG_LEFTX + 360
										- (100 >> 1) - 12, 235,
								Defaults.TOP_HCENTER, -1,
								0xffffff, g);
				break;
			default:
				break;
			}
			break;
		}
	}
	/**
	 * 画查看用的蝉鸣窗口
	 * 
	 * @param g
	 */
	public void drawCicada_ChaKan(Graphics g) {
		// A read-only version of the slot view for another dialog state of GameScreen: same slot
		// grid and info, no tabs or bag, and the viewed character drawn on the right.
		leftW = 150;
		DraftingUtil.paintDialog_SplitFloating_H2(g, "蝉鸣", leftW); // 画窗口
		g.drawImage(bgImage, Defaults.DIALOG_LEFTX + 4, 36, Defaults.TOP_LEFT);
		for (byte i = 0; i < 8; i++) {
			if (i < (8 >> 1)) {
				buttonX = Defaults.DIALOG_LEFTX
						+ ((leftW - 140) >> 1);
				buttonY = 80;
			} else {
				buttonX = Defaults.DIALOG_LEFTX
						+ ((leftW - 112) >> 1);
				buttonY = 116;
			}
			DraftingUtil.paintIconBlock(buttonX + (i % 4) * 29, buttonY, g);// 画图标格子
			if (stoneQuality[0][i] == -1)
				g.drawImage(
						cicadaImage,
						buttonX + (i % 4) * 29
								+ ((24 - greatStoneImage.getHeight()) >> 1) + 2,
						buttonY + ((24 - greatStoneImage.getHeight()) >> 1) + 1,
						Defaults.TOP_LEFT);
			else {
				GUtil.drawImageRegion(g, greatStoneImage, greatStoneImage
						.getWidth()
						* stoneType[0][i] / 41, 0, greatStoneImage
						.getHeight(), greatStoneImage.getHeight(), buttonX
						+ (i % 4) * 29
						+ ((24 - greatStoneImage.getHeight()) >> 1) + 2,
						buttonY + ((24 - greatStoneImage.getHeight()) >> 1) + 1,
						false, false);
				g.setColor(qualityColor[stoneQuality[0][i] ]);
				g.drawRect(buttonX + (i % 4) * 28 + 1, buttonY + 1, 25, 25);
				g.drawRect(buttonX + (i % 4) * 28, buttonY, 27, 27);
				DraftingUtil.showNumberNormal(buttonX + (i % 4) * 28 - 1,
						buttonY - 1, stoneLevel[0][i], g); // 等级
			}
			if (hasYuan[i]) {
				if (System.currentTimeMillis() - lastTime > 200) {
					seImageIndex++;
					seImageIndex %= 5;
					lastTime = System.currentTimeMillis();
				}
				GUtil.drawImageRegion(g, yuanImage, yuanImage.getWidth()
						* seImageIndex / 5, 0, yuanImage.getHeight(),
						yuanImage.getHeight(), buttonX + (i % 4) * 28 - 2,
						buttonY - 2, false, false);
			}
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 18));// 字体
		if (focusBar == 0 || focusBar == 2) {
			if (stoneType[focusBar == 0 ? 0 : qualityIndex + 1].length > index
					&& stoneType[focusBar == 0 ? 0 : qualityIndex + 1][index] > -1) {
				Defaults.drawStringBounds = 1;
				DraftingUtil.drawString(
						"当前经验："+stoneExperienceNow[focusBar == 0 ? 0 : qualityIndex + 1][index] + "/"
								+ stoneExperienceOwn[focusBar == 0 ? 0 : qualityIndex + 1][index],
						Defaults.DIALOG_LEFTX + 2,
						232 - Defaults.sfh * 2, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
				DraftingUtil.drawString(
						"自身经验：" + stoneExperienceHas[focusBar == 0 ? 0 : qualityIndex + 1][index],
						Defaults.DIALOG_LEFTX + 2, 232
								- Defaults.sfh, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
			} else {
				Defaults.drawStringBounds = 1;
				DraftingUtil.drawString("未镶嵌三生石", Defaults.DIALOG_LEFTX + 2,
						232 - Defaults.sfh, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
			}
		} else if (focusBar == -1) {
			if (stoneType[focusBar == 0 ? 0 : qualityIndex + 1].length > index
					&& stoneType[focusBar == 0 ? 0 : qualityIndex + 1][index] > -1) {
				Defaults.drawStringBounds = 1;
				DraftingUtil.drawString(
						"当前经验："+stoneExperienceNow[focusBar == 0 ? 0 : qualityIndex + 1][index] + "/"
								+ stoneExperienceOwn[focusBar == 0 ? 0 : qualityIndex + 1][index],
						Defaults.DIALOG_LEFTX + 2,
						232 - Defaults.sfh * 2, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
				DraftingUtil.drawString(
						"自身经验：" + stoneExperienceHas[focusBar == 0 ? 0 : qualityIndex + 1][index],
						Defaults.DIALOG_LEFTX + 2, 232
								- Defaults.sfh, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
			} else {
				Defaults.drawStringBounds = 1;
				DraftingUtil.drawString("未镶嵌三生石", Defaults.DIALOG_LEFTX + 2,
						232 - Defaults.sfh, Defaults.TOP_LEFT,
						Palette.COLORS[3], 0x0600ff, g);
			}
		}
		// The bounds flag is reset here so later text drawn by other code is not affected.
		Defaults.drawStringBounds = 0;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));// 字体
		switch (focusBar) {
		case 0:
			if (index < 4) {
				buttonX = Defaults.DIALOG_LEFTX + ((leftW - 140) >> 1);
				buttonY = 80;
			} else {
				buttonX = Defaults.DIALOG_LEFTX + ((leftW - 112) >> 1);
				buttonY = 116;
			}
			g.setColor(0x000000);
			if (GameWorld.tickCounter % 4 < 2) {
				Util.drawRectM(buttonX + index % 4 * 29 + 1, buttonY + 2, 32 - 8, 32 - 8, 3, g);
				Util.drawRectM(buttonX + index % 4 * 29 + 2, buttonY + 3, 32 - 10, 32 - 10, 3, g);
			} else {
				Util.drawRectM(buttonX + index % 4 * 29 - 1, buttonY - 1, 32 - 4, 32 - 4, 3, g);
				Util.drawRectM(buttonX + index % 4 * 29, buttonY, 32 - 6, 32 - 6, 3, g);
			}
			if (stoneType[0][index ] != -1) {
				if (hasYuan[index ]) {
					gs.paintFunctionIntro(
							"缘·" + stoneName[0][index ] + "("
									+ stoneLevel[0][index ] + "级)", buttonX
									+ (index % 4) * 24, buttonY + 24 + 4, g,
							qualityColor[stoneQuality[0][index ]]);
				} else {
					gs.paintFunctionIntro(
							stoneName[0][index ] + "("
									+ stoneLevel[0][index ] + "级)", buttonX
									+ (index % 4) * 24, buttonY + 24 + 4, g,
							qualityColor[stoneQuality[0][index ]]);
				}
			}
			DraftingUtil.paintFunctionEndAlert(
					Language.getStr((byte) 1, 1455), g);
			break;
		default:
			break;
		}
		// 右侧画角色形象
		int viewUserX = Defaults.DIALOG_LEFTX + 150 + (210 >> 1);
		int viewUserY = Defaults.lableTop + 100;
		gs.gameWorld.viewUser.drawOut(g, viewUserX, viewUserY, 2, 3);
	}
	/**
	 * 画落叶窗口
	 * 
	 * @param g
	 */
	public void drawLeaves(Graphics g) {
		DraftingUtil.paintDialog_SplitFloating_H2(g, "落叶", leftW); // 画窗口
		g.drawImage(bgImage, Defaults.DIALOG_LEFTX + 4, 36, Defaults.TOP_LEFT);
		buttonX = Defaults.DIALOG_LEFTX
				+ ((leftW - 140) >> 1);
		buttonY = 80;
		int goapLine;
		int paixu;
		// Over 16 stones use six per row with 24 px rows; up to 16 keep the current numOneLIne (4
		// from initLeavesDialog) with 36 px rows, each row shifted 12 px further right; over 30
		// use seven per row.
		if (finalGreatStoneNum > 16) {
			numOneLIne = 6;
			goapLine = 24;
			paixu = 0;
		} else {
			goapLine = 36;
			paixu = 12;
		}
		if (finalGreatStoneNum > 30) {
			numOneLIne = 7;
			paixu = 0;
		}
		for (byte i = 0; i < finalGreatStoneNum; i++) {
			DraftingUtil.paintIconBlock(paixu * (i / numOneLIne) + buttonX
					+ (i % numOneLIne) * 28, buttonY + goapLine
					* (i / numOneLIne), g);// 画图标格子
			GUtil.drawImageRegion(g, greatStoneImage,
					Byte.parseByte(leavesStone[0][i][0])
							* greatStoneImage.getHeight(),
					0,
					greatStoneImage.getHeight(),
					greatStoneImage.getHeight(),
					(paixu * (i / numOneLIne) + buttonX + ((i % numOneLIne) * 28)) + 4,
					(buttonY + (goapLine * (i / numOneLIne))) + 5, false, false);
			g.setColor(qualityColor[5]);
			g.drawRect(paixu * (i / numOneLIne) + buttonX + ((i % numOneLIne) * 28) + 1,
					(buttonY + (goapLine * (i / numOneLIne))) + 1, 32 - 7,
							32 - 7);
			g.drawRect(paixu * (i / numOneLIne) + buttonX + ((i % numOneLIne) * 28) + 2,
					(buttonY + (goapLine * (i / numOneLIne))) + 2, 32 - 9,
							32 - 9);
			if (i == index) {
				g.setColor(0x000000);
				if (GameWorld.tickCounter % 4 < 2) {
					Util.drawRectM(paixu * (i / numOneLIne)
							+ buttonX + ((i % numOneLIne) * 28) - 1,
							(buttonY + (goapLine * (i / numOneLIne))) - 1,
							32 - 4, 32 - 3, 3, g);
					Util.drawRectM(paixu * (i / numOneLIne) + buttonX + (i % numOneLIne) * 28,
							(buttonY + (goapLine * (i / numOneLIne))), 32 - 6,
							32 - 5, 3, g);
				} else {
					Util.drawRectM(paixu * (i / numOneLIne)
							+ buttonX + ((i % numOneLIne) * 28) + 1,
							(buttonY + (goapLine * (i / numOneLIne))) + 1,
							32 - 8, 32 - 6, 3, g);
					Util.drawRectM(paixu * (i / numOneLIne)
							+ buttonX + ((i % numOneLIne) * 28) + 2,
							(buttonY + (goapLine * (i / numOneLIne))) + 2,
							32 - 10, 32 - 8, 3, g);
				}
			}
		}
		String[] testStrings = {"名称：", "品质：", "等级：", "当前经验：", "自身经验：", "兑换所需：",
				"本级属性：", "下一级属性："};
		byte nextline = 0, trueIndex = 0;
		// nextline is the number of detail rows that fit in 200 px. The highlight sits on preIndex
		// until it reaches the last row; then the text scrolls, starting at preIndex - nextline +
		// 1.
		nextline = (byte) (200 / Defaults.sfh);
		trueIndex = (byte) (preIndex > nextline - 1 ? nextline - 1 : preIndex);
		if (focusBar == 1) {
			g.setColor(Data.color[14]);
			g.fillRect(Defaults.DIALOG_LEFTX + leftW + 8, 40 + trueIndex
					* (Defaults.sfh), 360 - leftW - (4 << 2),
					Defaults.sfh + 2);
		}
		byte indexTest = (byte) (preIndex < nextline ? 0 : preIndex
				- nextline + 1), nextTestline = 0;
		g.setColor(0x000000);
		while (true) {
			// Entries 0 to 2 show name, a fixed top-quality text and level. Entry 5 shows the
			// exchange cost as quality and count. Entries 6 and 7 show the current and next
			// attribute lists, and a stone with no next list ends the panel after the current
			// list.
			if (indexTest < 3) {
				g.setColor(0xf6dc00);
				g.drawString(testStrings[indexTest], Defaults.DIALOG_LEFTX
						+ leftW + 8, 40 + Defaults.sfh * nextTestline,
						Defaults.TOP_LEFT);
				g.setColor(qualityColor[5]);
				if (indexTest == 0) {
					g.drawString(leavesStone[9][index][0], Defaults.DIALOG_LEFTX
							+ leftW + 8
							+ Defaults.sf.stringWidth(testStrings[nextTestline]),
							40 + Defaults.sfh * nextTestline,
							Defaults.TOP_LEFT);
				} else if (indexTest == 1) {
					g.drawString("至尊", Defaults.DIALOG_LEFTX
							+ leftW + 8
							+ Defaults.sf.stringWidth(testStrings[nextTestline]),
							40 + Defaults.sfh * nextTestline,
							Defaults.TOP_LEFT);
				} else {
					g.drawString(leavesStone[indexTest][index][0] + "级",
							Defaults.DIALOG_LEFTX + leftW + 8
									+ Defaults.sf.stringWidth(testStrings[2]),
							40 + Defaults.sfh * nextTestline,
							Defaults.TOP_LEFT);
				}
			} else if (indexTest == 5) {
				g.setColor(0xf6dc00);
				g.drawString(testStrings[5]
						+ qualityStrings[Integer
								.parseInt(leavesStone[6][index][0])]
						+ "三生石" + "*" + leavesStone[6][index][1],
						Defaults.DIALOG_LEFTX + leftW + 8, 40
								+ Defaults.sfh * nextTestline,
						Defaults.TOP_LEFT);
			} else if (indexTest == 6) {
				g.setColor(0xf6dc00);
				g.drawString(testStrings[indexTest], Defaults.DIALOG_LEFTX
						+ leftW + 8, 40 + Defaults.sfh * nextTestline,
						Defaults.TOP_LEFT);
				nextTestline++;
				g.setColor(0x00ff00);
				byte h = nextTestline;
				for (byte k = 0; k < leavesStone[indexTest + 1][index].length
						&& Defaults.sfh * h + 40 <= 232; k++) {
					g.drawString(leavesStone[indexTest + 1][index][k],
							Defaults.DIALOG_LEFTX + leftW + 8 + Defaults.sfw,
							h * Defaults.sfh + 40, Defaults.TOP_LEFT);
					h++;
				}
				nextTestline = (byte) (h - 1);
			} else if (indexTest == 7) {
				if (leavesStone[8][index].length < 1) {
					break;
				}
				g.setColor(0xf6dc00);
				g.drawString(testStrings[indexTest], Defaults.DIALOG_LEFTX
						+ leftW + 8, 40 + Defaults.sfh * nextTestline,
						Defaults.TOP_LEFT);
				nextTestline++;
				byte h = nextTestline;
				if (Defaults.sfh * h + 40 > 232) {
					nextTestline = h;
					break;
				}
				g.setColor(0xff0000);
				for (byte k = 0; k < leavesStone[indexTest + 1][index].length
						&& Defaults.sfh * (h + 1) + 40 <= 232; k++) {
					g.drawString(leavesStone[indexTest + 1][index][k],
							Defaults.DIALOG_LEFTX + leftW + 8 + Defaults.sfw,
							Defaults.sfh * h + 40, Defaults.TOP_LEFT);
					h++;
				}
				nextTestline = (byte) (h - 1);
			}
			// 当前经验、自身经验两行不显示
			if (indexTest != 3 && indexTest != 4) {
				nextTestline++;
			}
			// Stops before a row would reach the bottom margin of the canvas, leaving the last
			// drawn row in nextTestline.
			if (Defaults.sfh * nextTestline + 40 > Defaults.CANVAS_H - 36
					- Defaults.sfh) {
				nextTestline--;
				break;
			}
			indexTest++;
		}
		// Drawn only when the panel has more lines than were shown.
		if (nextTestline < totalLineNum)
			drawScrollBar(g, Defaults.CANVAS_W - 8, 42, 4,
					Defaults.dialogBodyHight - bgImage.getHeight() - 8,
					preIndex, totalLineNum);
		DraftingUtil.paintFunctionEndAlert("兑换", g);
	}
	/**
	 * 画主菜单界面窗口
	 * 
	 * @param g
	 */
	public void drawMainMenuDialog(Graphics g) {
		DraftingUtil.paintDialog(g, "幽梦影", Defaults.DIALOG_LEFTX, 4, 360, 260);
		g.drawImage(mainMenu, Defaults.DIALOG_LEFTX
				+ ((360 - mainMenu.getWidth()) >> 1),
				Defaults.lableTop + 3, Defaults.TOP_LEFT);
		g.setColor(0xff5f00);
		// 画标号
		g.drawRect(Defaults.DIALOG_LEFTX + 44 + selectedMenuIndex
				* (55 + 16 + 1), 43, 55 + 1, 148);// 坐标
		g.drawRect(Defaults.DIALOG_LEFTX + 45 + selectedMenuIndex
				* (55 + 16 + 1), 44, 55 - 1, 148 - 2); // 坐标
		// 画字符串
		String[] poetryStrings = Util.splitStringOneScreen(poetryString[0], 360,
				Defaults.sf); // 窗口宽度
		// Lines stack upward from near y 232: line h sits poetryLineNum - h - 1 rows above the
		// bottom one, and the attribution uses the bottom row, right-aligned at leftW - 3.
		for (byte h = 0; h < poetryStrings.length; h++) {
			DraftingUtil.drawString(poetryStrings[h],
					Defaults.DIALOG_LEFTX + 6, 232 - (poetryLineNum - h - 1)
							* Defaults.sfh - 3, Defaults.TOP_LEFT, -1, 0x000000, g);
		}
		DraftingUtil.drawString(poetryString[1], Defaults.DIALOG_LEFTX
				- 3 + leftW, 232
				- Defaults.sfh - 3, Defaults.RIGHT_TOP, -1,
				0x000000, g);
	}
	/**
	 * 画飘雪窗口
	 * 
	 * @param g
	 */
	public void drawSnow(Graphics g) {
		DraftingUtil.paintDialog_SplitFloating_H2(g, "飘雪", leftW); // 画窗口
		g.drawImage(bgImage, Defaults.DIALOG_LEFTX
				+ ((360 - bgImage.getWidth()) >> 1), 35, Defaults.TOP_LEFT);
		UIPainter.getInstance().drawPanel((byte) 7, Defaults.DIALOG_LEFTX + 3,
				35, 180, 194);
		UIPainter.getInstance().drawPanel((byte) 7, Defaults.DIALOG_LEFTX + leftW,
				35, 180, 194);
		// The left pane always shows the entry at index; the right pane shows index + 1 if it
		// exists.
		byte selectedIndex = index;
		buttonX = Defaults.DIALOG_LEFTX + Defaults.sfw;
		buttonY = Defaults.sfh + 32;
		Defaults.drawStringBounds = 1;
		// rewardObjects is parallel to num, name, getNum and canGet. The element type decides the text
		// (title, object, or pack with a count) and how the icon is drawn.
		if (((GBaseData) rewardObjects.elementAt(selectedIndex)).type == GDataManager.DATATYPE_IMAGE) {
			String[] pieceStrings = Util.splitStringOneScreen("凑齐"
					+ num[selectedIndex] + "种至尊三生石可领取炫酷称号：" + name[selectedIndex], leftW
					- Defaults.sfw, Defaults.sf);
			for (byte h = 0; h < pieceStrings.length; h++) {
				DraftingUtil.drawString(pieceStrings[h], buttonX, buttonY
						+ Defaults.sfh * h, Defaults.TOP_LEFT,
						Palette.COLORS[3], Palette.COLORS[4], g);
			}
		} else if (((GBaseData) rewardObjects.elementAt(selectedIndex)).type == GDataManager.DATATYPE_OBJECT) {
			String[] pieceStrings = Util.splitStringOneScreen("凑齐"
					+ num[selectedIndex] + "种至尊三生石可领取" + name[selectedIndex],
					leftW - Defaults.sfw, Defaults.sf);
			for (byte h = 0; h < pieceStrings.length; h++) {
				DraftingUtil.drawString(pieceStrings[h], buttonX, buttonY
						+ Defaults.sfh * h, Defaults.TOP_LEFT,
						Palette.COLORS[3], Palette.COLORS[4], g);
			}
		} else {
			String[] pieceStrings = Util.splitStringOneScreen("凑齐"
					+ num[selectedIndex] + "种至尊三生石可领取" + name[selectedIndex],
					leftW - Defaults.sfw, Defaults.sf);
			for (byte h = 0; h < pieceStrings.length; h++) {
				DraftingUtil.drawString(pieceStrings[h], buttonX, buttonY
						+ Defaults.sfh * h, Defaults.TOP_LEFT,
						Palette.COLORS[3], Palette.COLORS[4], g);
			}
			buttonY += Defaults.sfh * pieceStrings.length;
			String[] pieceStrings_1 = Util.splitStringOneScreen("礼包详情：礼包中含有"
					+ getNum[selectedIndex] + "个该品质三生石",
					leftW - Defaults.sfw, Defaults.sf);
			for (byte h = 0; h < pieceStrings_1.length; h++) {
				DraftingUtil.drawString(pieceStrings_1[h], buttonX, buttonY
						+ Defaults.sfh * h, Defaults.TOP_LEFT,
						Palette.COLORS[3], Palette.COLORS[0], g);
			}
		}
		// An object preview is centred vertically in the 168 px area below y 32 by its boundH; a
		// title image is centred the same way by its height, and a PNG group icon is drawn centred
		// on a fixed point.
		if (((GBaseData) rewardObjects.elementAt(selectedIndex)).type == GDataManager.DATATYPE_OBJECT) {
			int needAddX = Defaults.DIALOG_LEFTX + (leftW >> 1);
			drawPetObj(g, needAddX,
					((GObjectData) rewardObjects.elementAt(selectedIndex)).boundH
							+ 32
							+ ((168 - ((GObjectData) rewardObjects
									.elementAt(selectedIndex)).boundH) >> 1),
					(GObjectData) rewardObjects.elementAt(selectedIndex));
		} else if (((GBaseData) rewardObjects.elementAt(selectedIndex)).type == GDataManager.DATATYPE_IMAGE) {
			Image image = ((GImageData) rewardObjects.elementAt(selectedIndex)).img;
			int needAddX = Defaults.DIALOG_LEFTX + (leftW >> 1);
			g.drawImage(
					image,
					needAddX,
					((168 - ((GImageData) rewardObjects.elementAt(selectedIndex)).img_h) >> 1) + 32,
					Defaults.TOP_HCENTER);
		}else if (((GBaseData) rewardObjects.elementAt(selectedIndex)).type == GDataManager.DATATYPE_PNGGROUP) {
			buttonX = Defaults.DIALOG_LEFTX + 90;
			buttonY = 132;
			g.drawImage((Image)gw.iconHash.get(
					((GPNGGroupData) rewardObjects.elementAt(selectedIndex)).id), buttonX, buttonY, 3);
		}
		buttonY = 200;
		buttonX = Defaults.DIALOG_LEFTX
				+ ((leftW - lqImage.getWidth() - 20) >> 1);
		// canGet chooses the claim image: 2 lqImage, 0 lqUnableImage, 1 lqAlreadyImage; any other
		// value draws no button.
		if (canGet[selectedIndex] == 2)
			g.drawImage(lqImage, buttonX, buttonY, Defaults.TOP_LEFT);
		else if (canGet[selectedIndex] == 0)
			g.drawImage(lqUnableImage, buttonX, buttonY, Defaults.TOP_LEFT);
		else if (canGet[selectedIndex] == 1)
			g.drawImage(lqAlreadyImage, buttonX, buttonY, Defaults.TOP_LEFT);
		// preIndex chooses which pane's claim button blinks; index only moves in steps of 2 from
		// 0, so the left pane matches 0 and the right 1.
		if (preIndex == (selectedIndex % 2)) {
			g.setColor(0xff0000);
			if (GameWorld.tickCounter % 4 < 2) {
				Util.drawRectM(buttonX, buttonY, lqImage.getWidth(), 32 - 6, 3,
						g);
				Util.drawRectM(buttonX + 1, buttonY + 1,
						lqImage.getWidth() - 2, 32 - 8, 3, g);
			} else {
				Util.drawRectM(buttonX - 1, buttonY - 1,
						lqImage.getWidth() + 2, 32 - 5, 3, g);
				Util.drawRectM(buttonX - 2, buttonY - 2,
						lqImage.getWidth() + 4, 32 - 3, 3, g);
			}
		}
		byte tempIndex = (byte) (selectedIndex + 1);
		if (tempIndex <= num.length - 1) {
			buttonX = Defaults.DIALOG_LEFTX + Defaults.sfw
					+ leftW;
			buttonY = Defaults.sfh + 32;
			Defaults.drawStringBounds = 1;
			if (((GBaseData) rewardObjects.elementAt(tempIndex)).type == GDataManager.DATATYPE_IMAGE) {
				String[] pieceStrings = Util.splitStringOneScreen("凑齐"
						+ num[tempIndex] + "种至尊三生石可领取炫酷称号：" + name[tempIndex],
						leftW - Defaults.sfw, Defaults.sf);
				for (byte h = 0; h < pieceStrings.length; h++) {
					DraftingUtil.drawString(pieceStrings[h], buttonX, buttonY
							+ Defaults.sfh * h, Defaults.TOP_LEFT,
							Palette.COLORS[3], Palette.COLORS[4], g);
				}
			} else if (((GBaseData) rewardObjects.elementAt(tempIndex)).type == GDataManager.DATATYPE_OBJECT) {
				String[] pieceStrings = Util.splitStringOneScreen("凑齐"
						+ num[tempIndex] + "种至尊三生石可领取" + name[tempIndex],
						leftW - Defaults.sfw, Defaults.sf);
				for (byte h = 0; h < pieceStrings.length; h++) {
					DraftingUtil.drawString(pieceStrings[h], buttonX, buttonY
							+ Defaults.sfh * h, Defaults.TOP_LEFT,
							Palette.COLORS[3], Palette.COLORS[4], g);
				}
			} else {
				String[] pieceStrings = Util.splitStringOneScreen("凑齐"
						+ num[tempIndex] + "种至尊三生石可领取" + name[tempIndex],
						leftW - Defaults.sfw, Defaults.sf);
				for (byte h = 0; h < pieceStrings.length; h++) {
					DraftingUtil.drawString(pieceStrings[h], buttonX, buttonY
							+ Defaults.sfh * h, Defaults.TOP_LEFT,
							Palette.COLORS[3], Palette.COLORS[4], g);
				}
				buttonY += Defaults.sfh * pieceStrings.length;
				String[] pieceStrings_1 = Util.splitStringOneScreen("礼包详情：礼包中含有"
						+ getNum[tempIndex] + "个该品质三生石",
						leftW - Defaults.sfw, Defaults.sf);
				for (byte h = 0; h < pieceStrings_1.length; h++) {
					DraftingUtil.drawString(pieceStrings_1[h], buttonX, buttonY
							+ Defaults.sfh * h, Defaults.TOP_LEFT,
							Palette.COLORS[3], Palette.COLORS[0], g);
				}
			}
			if (((GBaseData) rewardObjects.elementAt(tempIndex)).type == GDataManager.DATATYPE_OBJECT) {
				int needAddX = Defaults.DIALOG_LEFTX + (leftW >> 1);
				drawPetObj(g, needAddX + leftW, ((GObjectData) rewardObjects
						.elementAt(tempIndex)).boundH
						+ 32
						+ ((168 - ((GObjectData) rewardObjects
								.elementAt(tempIndex)).boundH) >> 1),
						(GObjectData) rewardObjects.elementAt(tempIndex));
			} else if (((GBaseData) rewardObjects.elementAt(tempIndex)).type == GDataManager.DATATYPE_IMAGE) {
				Image image = ((GImageData) rewardObjects.elementAt(tempIndex)).img;
				int needAddX = Defaults.DIALOG_LEFTX + (leftW >> 1);
				g.drawImage(
						image,
						needAddX + leftW,
						((168 - ((GImageData) rewardObjects.elementAt(tempIndex)).img_h) >> 1) + 32,
						Defaults.TOP_HCENTER);
			}else if (((GBaseData) rewardObjects.elementAt(tempIndex)).type == GDataManager.DATATYPE_PNGGROUP) {
				buttonX = Defaults.DIALOG_LEFTX + 270;
				buttonY = 132;
				g.drawImage((Image)gw.iconHash.get(
						((GPNGGroupData) rewardObjects.elementAt(tempIndex)).id), buttonX, buttonY, 3);
			}
			buttonY = 200;
			buttonX = Defaults.DIALOG_LEFTX
					+ ((leftW - lqImage.getWidth() - 20) >> 1)
					+ leftW;
			if (canGet[tempIndex] == 2)
				g.drawImage(lqImage, buttonX, buttonY, Defaults.TOP_LEFT);
			else if (canGet[tempIndex] == 0)
				g.drawImage(lqUnableImage, buttonX, buttonY, Defaults.TOP_LEFT);
			else if (canGet[tempIndex] == 1)
				g.drawImage(lqAlreadyImage, buttonX, buttonY, Defaults.TOP_LEFT);
			if (preIndex == (tempIndex % 2)) {
				g.setColor(0xff0000);
				if (GameWorld.tickCounter % 4 < 2) {
					Util.drawRectM(buttonX, buttonY, lqImage.getWidth(), 32 - 6, 3,
							g);
					Util.drawRectM(buttonX + 1, buttonY + 1,
							lqImage.getWidth() - 2, 32 - 8, 3, g);
				} else {
					Util.drawRectM(buttonX - 1, buttonY - 1,
							lqImage.getWidth() + 2, 32 - 5, 3, g);
					Util.drawRectM(buttonX - 2, buttonY - 2,
							lqImage.getWidth() + 4, 32 - 3, 3, g);
				}
			}
		}
		// With more than two rewards a page marker shows: 5 rewards give (5 + 1) >> 1 = 3 pages,
		// and index 4 is page 2.
		if (2 < num.length) {
			DraftingUtil.paintScrossFlag(num.length + 1 >> 1, 1, index >> 1,
					Defaults.DIALOG_LEFTX + 180 - 1, 34, 206 - 10, g);
		}
	}
	/**
	 * 实例化gs,gw,
	 * 
	 * @param gs
	 */
	public void getContext(GameScreen gs) {
		// Must run before any send or process call: the buffers and the network are reached
		// through these fields.
		this.gs = gs;
		gw = gs.gameWorld;
		sendBuffer = gs.gameWorld.sendBuffer;
		readBuffer = gs.gameWorld.readBuffer;
	}
	/**
	 * selected
	 * 
	 * @return
	 */
	public byte getSelectedButton() {
		return selected;
	}
	/**
	 * 根据dialogId，调用不同初始化方法
	 */
	public void initDialog() {
		// Ids outside the six constants initialise nothing.
		switch (dialogId) {
		case Dialog_Butterfly:
			initButterflyDialog();
			break;
		case Dialog_Cicada:
			initCicadaDialog();
			break;
		case Dialog_Leaves:
			initLeavesDialog();
			break;
		case Dialog_Menu:
			initMainMenuDialog();
			break;
		case Dialog_Snow:
			initSnowDialog();
			break;
		case Dialog_attribute:
			initAttributeDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化主菜单dialog界面
	 */
	public void initMainMenuDialog() {
		leftW = 360;
		// addLines is how many characters fit in 360 px. With a 28-character verse and sfw 18 that
		// is 20, so poetryLineNum = 28 / 20 + 1 = 2, plus 1 for the remainder of 8, giving 3.
		byte addLines = (byte) (leftW / Defaults.sfw);
		poetryLineNum = (byte) (poetryString[0].length() / addLines + 1);
		if (poetryString[0].length() % addLines > 0)
			poetryLineNum++;
		mainMenu = Util.createImage("/dreamShadow/shouye.png");
		// Returning to the menu forgets saved positions, the devour selection and the last draw
		// results.
		prefocuseBar = 0;
		preIndex = 0;
		preQualityIndex = 0;
		preSelectedButton = -1;
		clearAllDevour();
	}
	/**
	 * 根据dialogId，调用不同触屏事件方法
	 */
	public void pointerEvent() {
		switch (dialogId) {
		case Dialog_Butterfly:
			pointerEventButterfly();
			break;
		case Dialog_Cicada:
			pointerEventCicada();
			break;
		case Dialog_Leaves:
			pointerEventLeaves();
			break;
		case Dialog_Menu:
			pointerEventOnMenu();
			break;
		case Dialog_Snow:
			pointerEventSnow();
			break;
		default:
			break;
		}
	}
	/**
	 * 处理蝶舞点
	 */
	public void pointerEventButterfly() {
		// A first tap on a button only moves focus to it; a tap on the focused button sends the
		// draw request with selected as state.
		if (PointerUtil.isPointerInArea(buttonX + Defaults.DIALOG_LEFTX,
				PointerUtil.s_iPointerPressedX, buttonY,
				PointerUtil.s_iPointerPressedY, buttonImageOne.getWidth(),
				buttonImageOne.getHeight())) {
			if (selected == 0) {
				sendMsgButterfly((byte) 0, selected);
			} else {
				selected = 0;
			}
		} else if (PointerUtil.isPointerInArea((buttonX << 1)
				+ Defaults.DIALOG_LEFTX + buttonW,
				PointerUtil.s_iPointerPressedX, buttonY,
				PointerUtil.s_iPointerPressedY, buttonImageOne.getWidth(),
				buttonImageOne.getHeight())) {
			if (selected == 1) {
				sendMsgButterfly((byte) 0, selected);
			} else {
				selected = 1;
			}
		}
	}
	/**
	 * 处理鸣蝉点
	 */
	public void pointerEventCicada() {
		switch (focusBar) {
		// Touches go to the popup first; any chosen entry acts as confirm, and -2 from getCommand
		// acts as back.
		case -1:
			menuStrings.pointerEvent();
			int menuIndex = menuStrings.getCommand();
			if (menuIndex > -1) {
				pressKeyEventCicada(-5);
			}else if (menuIndex == -2) {
				pressKeyEventCicada(-7);
			}
			break;
		default:
			// The devour button area is tested first and passes -6 on to the key handler.
			if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX
							+ 360 - 100 - 12 * 2, PointerUtil.s_iPointerPressedX,
					235, PointerUtil.s_iPointerPressedY, 100 + 20, 32)) {
				pressKeyEventCicada(-6);
				break;
			}
			// 已镶嵌的格子
			for (byte i = 0; i < 8; i++) {
				if (i < (8 >> 1)) {
					buttonX = Defaults.DIALOG_LEFTX
							+ ((leftW - 140) >> 1);
					buttonY = 80;
				} else {
					buttonX = Defaults.DIALOG_LEFTX
							+ ((leftW - 112) >> 1);
					buttonY = 116;
				}
				// Slot taps follow the key rules: a first tap moves focus, a tap on the focused
				// slot confirms.
				if (PointerUtil.isPointerInArea(buttonX + (i % 4) * 28,
						PointerUtil.s_iPointerPressedX, buttonY,
						PointerUtil.s_iPointerPressedY, 28, 28)) {
					if (focusBar != 0) {
						focusBar = 0;
					}
					if (index == i) {
						pressKeyEventCicada(-5);
						return;
					}
					index = i;
					return;
				}
			}
			// 品质标签
			buttonX = Defaults.DIALOG_LEFTX + leftW + 2;
			buttonY = 32 + 2;
			int tempWidth = (360 - leftW - 4) / qualityStrings.length;
			for (byte i = 0; i < qualityStrings.length; i++) {
				if (PointerUtil.isPointerInArea(buttonX + tempWidth * i,
						PointerUtil.s_iPointerPressedX, buttonY,
						PointerUtil.s_iPointerPressedY, tempWidth,
						Defaults.sfh + 10)) {
					if (focusBar != 1) {
						focusBar = 1;
					}
					if (qualityIndex == i) {
						pressKeyEventCicada(-5);
						return;
					}
					// As with the keys, the tabs stay locked while a devour selection is non-empty.
					if (selectedList != null && selectedList.size() != 0)
						return;
					qualityIndex = i;
					// A cell index past the end of the new tab's row falls back to 0.
					if (index > stoneType[qualityIndex + 1].length - 1) {
						index = 0;
					}
					return;
				}
			}
			// 背包格子
			numOneLIne = (360 - leftW - Defaults.sfh) / 28;
			buttonX = Defaults.DIALOG_LEFTX + leftW
					+ ((360 - leftW - numOneLIne * 28) >> 1);
			buttonY += Defaults.sfh + 10;
			byte itemIndex = 0;
			// This scans cells until it reaches the pressed one, and gives up once the next row
			// would pass y 232. The rows scrolled off above (firstLine, as last drawn) are then added.
			while (!PointerUtil.isPointerInArea(buttonX
					+ ((itemIndex % numOneLIne) * 28),
					PointerUtil.s_iPointerPressedX, buttonY + (itemIndex / numOneLIne) * 28,
					PointerUtil.s_iPointerPressedY, 28, 28)) {
				if (buttonY + 28 * ((itemIndex + 1) / numOneLIne) + 28 > 232) {
					return;
				}
				itemIndex++;
			}
			// Tapped cells are counted from the first visible row, so the scrolled-off rows are
			// added back; a tap on an empty cell leaves focus and index unchanged unless it equals
			// index.
			itemIndex += firstLine * numOneLIne;
			if (itemIndex < stoneType[qualityIndex + 1].length) {
				focusBar = 2;
			}
			if (index == itemIndex) {
				pressKeyEventCicada(-5);
				return;
			}
			if (itemIndex < stoneType[qualityIndex + 1].length) {
				index = itemIndex;
			}
			break;
		}
	}
	/**
	 * 处理查看蝉鸣窗口的点击
	 * 
	 * @param viewKey
	 */
	public void pointerEventCicada_ChaKan(int viewKey) {
		// Slots are tested in order and the first hit wins; a miss on all of them falls through to
		// the quick-view check, which acts like key 48.
		for (byte i = 0; i < 8; i++) {
			if (i < (8 >> 1)) {
				buttonX = Defaults.DIALOG_LEFTX
						+ ((leftW - 140) >> 1);
				buttonY = 80;
			} else {
				buttonX = Defaults.DIALOG_LEFTX
						+ ((leftW - 112) >> 1);
				buttonY = 116;
			}
			if (PointerUtil.isPointerInArea(buttonX + (i % 4) * 28,
					PointerUtil.s_iPointerPressedX, buttonY,
					PointerUtil.s_iPointerPressedY, 28, 28)) {
				if (focusBar != 0) {
					focusBar = 0;
				}
				if (index == i) {
					pressKeyEventCicada_ChaKan(-5, viewKey);
				} else {
					index = i;
				}
				return;
			}
		}
		if (PointerUtil.isPointerFastViewKey()) {
			pressKeyEventCicada_ChaKan(48, viewKey);
		}
	}
	/**
	 * 处理落叶点
	 */
	public void pointerEventLeaves() {
		buttonX = Defaults.DIALOG_LEFTX
				+ ((leftW - 140) >> 1);
		buttonY = 80;
		int goapLine;
		int paixu;
		if (finalGreatStoneNum > 16) {
			numOneLIne = 6;
			goapLine = 24;
			paixu = 0;
		} else {
			goapLine = 36;
			paixu = 12;
		}
		if (finalGreatStoneNum > 30) {
			numOneLIne = 7;
			paixu = 0;
		}
		byte i;
		// Hit boxes use the same layout as drawLeaves, offset to the stone image. The loop stops
		// at the first hit, so i equal to finalGreatStoneNum means nothing was tapped.
		for (i = 0; i < finalGreatStoneNum
				&& !PointerUtil.isPointerInArea(
						paixu * (i / numOneLIne) + buttonX + (i % numOneLIne) * 28 + 4,
						PointerUtil.s_iPointerPressedX, buttonY + goapLine * (i / numOneLIne) + 5,
						PointerUtil.s_iPointerPressedY, 28, 28); i++) {
		}
		if (i < finalGreatStoneNum) {
			// A tap on the already selected stone confirms, opening the detail panel; any other
			// tap selects it.
			if (index == i) {
				pressKeyEventLeaves(-5);
			} else {
				index = i;
			}
		}
	}
	/**
	 * 处理主菜单点
	 */
	public void pointerEventOnMenu() {
		byte menuIndex_1 = 0, menuIndex_2 = 0;
		switch (menuIndex_1) {
		case 0:
			// Four columns, each 68 wide and 180 tall, 88 px apart from 63 px in. A column not hit
			// sets -5, so after a miss the value stays negative and nothing happens.
			for (byte i = 0; i < 4; i++) {
				if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 63 + i * (64 + 24),
						PointerUtil.s_iPointerPressedX, 47, PointerUtil.s_iPointerPressedY,
						64 + 4, 180)) {
					menuIndex_2 = i;
					break;
				} else {
					menuIndex_2 = -5;
				}
			}
			if (menuIndex_2 >= 0) {
				// Tapping the already selected column sends -5 to the key handler, which opens
				// that screen; tapping another only selects it.
				if (selectedMenuIndex == menuIndex_2) {
					menuIndex_2 = -5;
				} else {
					selectedMenuIndex = menuIndex_2;
					break;
				}
				pressKeyEventOnMenu(menuIndex_2);
				break;
			}
			break;
		}
	}
	/**
	 * 处理飘雪点
	 */
	public void pointerEventSnow() {
		byte menuIndex_1 = 0, menuIndex_2 = 0;
		switch (menuIndex_1) {
		case 0:
			buttonY = 200;
			buttonX = Defaults.DIALOG_LEFTX
					+ ((leftW - 100 - 20) >> 1);
			// The two claim buttons are 120 by 32 at y 200, the right one a pane width (leftW)
			// further on; a tap elsewhere does nothing.
			if (PointerUtil.isPointerInArea(buttonX,
					PointerUtil.s_iPointerPressedX, buttonY,
					PointerUtil.s_iPointerPressedY, 100 + 20, 32)) {
				menuIndex_2 = 1;
			} else if (PointerUtil.isPointerInArea(buttonX + leftW,
					PointerUtil.s_iPointerPressedX, buttonY,
					PointerUtil.s_iPointerPressedY, 100 + 20, 32)) {
				menuIndex_2 = 2;
			} else {
				break;
			}
			if (menuIndex_2 >= 0) {
				// A second tap on the pane already chosen claims its reward; the first only moves
				// the choice.
				if (preIndex == menuIndex_2 - 1) {
					menuIndex_2 = -5;
					pressKeyEventSnow(-5);
				} else {
					preIndex = (byte) (menuIndex_2 - 1);
					break;
				}
				break;
			}
			break;
		}
	}
	/**
	 * 根据dialogId，调用不同点击事件方法
	 * 
	 * @param keyId
	 */
	public void pressKeyEvent(int keyId) {
		// Key codes across the handlers: -7 backs out, -5 and -6 confirm, -1 and -2 move up and
		// down, -3 and -4 left and right, and 48 (the 0 key code in MIDP) asks for details or
		// exchange.
		switch (dialogId) {
		case Dialog_Butterfly:
			pressKeyEventButterfly(keyId);
			break;
		case Dialog_Cicada:
			pressKeyEventCicada(keyId);
			break;
		case Dialog_Leaves:
			pressKeyEventLeaves(keyId);
			break;
		case Dialog_Menu:
			pressKeyEventOnMenu(keyId);
			break;
		case Dialog_Snow:
			pressKeyEventSnow(keyId);
			break;
		case Dialog_attribute:
			pressKeyEventAttribute(keyId);
			break;
		default:
			break;
		}
	}
	/**
	 * 处理详情窗口点击
	 * 
	 * @param keyId
	 */
	public void pressKeyEventAttribute(int keyId) {
		// Back assigns dialogId directly rather than through setDialogId, so initCicadaDialog does
		// not run and the cicada focus, tab and bag survive.
		if (keyId == -7) {
			dialogId = Dialog_Cicada;
			leftW = 150;
			return;
		} else if (keyId == -3 || keyId == -1)
			selected--;
		else if (keyId == -4 || keyId == -2)
			selected++;
		if (selected < 0) {
			selected = 0;
		} else {
			// leftW 90 is used only to wrap the fate line at 360 - 180 = 180 px.
			leftW = 90;
			String[] tempStrings = Util.splitStringOneScreen(attribute[attribute.length - 1],
					360 - leftW * 2, Defaults.sf);
			// The last scroll position is the entry count less three plus the fate line's wrapped
			// lines, minus one more when the next section is empty. With 13 entries and a fate
			// line that wraps to 2, the limit is 12.
			int lengTest = attribute.length - 3;
			lengTest = lengTest + tempStrings.length;
			if (attribute[attribute.length - 2].indexOf("下一级属性") > -1) {
				lengTest = lengTest - 1;
			}
			if (selected > lengTest) {
				selected = (byte) lengTest;
			}
		}
	}
	/**
	 * 处理查看用的详情窗口点击
	 * 
	 * @param keyId
	 */
	public void pressKeyEventAttribute_ChaKan(int keyId) {
		if (keyId == -3 || keyId == -1)
			selected--;
		else if (keyId == -4 || keyId == -2)
			selected++;
		// Same scroll rules as pressKeyEventAttribute but with no back key, since the owning
		// GameScreen state handles that here.
		if (selected < 0) {
			selected = 0;
		} else {
			leftW = 90;
			String[] tempStrings = Util.splitStringOneScreen(attribute[attribute.length - 1],
					360 - leftW * 2, Defaults.sf);
			int lengTest = attribute.length - 3;
			lengTest = lengTest + tempStrings.length;
			if (attribute[attribute.length - 2].indexOf("下一级属性") > -1) {
				lengTest = lengTest - 1;
			}
			if (selected > lengTest) {
				selected = (byte) lengTest;
			}
		}
	}
	/**
	 * 处理蝶舞窗口点击
	 * 
	 * @param keyId
	 */
	public void pressKeyEventButterfly(int keyId) {
		// Back returns to the menu and drops this screen's images; left and right pick button 0 or
		// 1; confirm sends a draw request for the focused button.
		if (keyId == -7) {
			setDialogId(Dialog_Menu);
			releaseButterfly();
		} else if (keyId == -3 || keyId == -1) {
			selected--;
			if (selected < 0) {
				selected = 0;
			}
		} else if (keyId == -4 || keyId == -2) {
			selected++;
			if (selected > 1) {
				selected = 1;
			}
		} else if (keyId == -6 || keyId == -5) {
			sendMsgButterfly((byte) 0, selected);
		}
	}
	/**
	 * 处理鸣蝉窗口点击
	 * 
	 * @param keyId
	 */
	public void pressKeyEventCicada(int keyId) {
		if (keyId == -7) { // cicada back
			// In a choose mode, back leaves the mode and restores the saved focus and cell, and
			// the saved tab as well when the bag was the source; the devour selection is dropped.
			if (bagState != 0) {
				if (bagState == 2) { // 吞噬状态
					clearAllDevour();
				}
				focusBar = prefocuseBar;
				bagState = 0;
				index = preIndex;
				if (focusBar == 2)
					qualityIndex = preQualityIndex;
			} else if (focusBar > -1) {
				// With no mode active, a leftover saved focus of 2 is cleared first, so one more
				// back is needed to reach the menu.
				if (prefocuseBar == 2) {
					prefocuseBar = 0;
				} else {
					setDialogId(Dialog_Menu);
					releaseCicada();
				}
			} else {
				// Back with the popup open closes it and returns to where it was opened.
				focusBar = prefocuseBar;
				prefocuseBar = 0;
			}
		} else if (keyId == -5 || keyId == -6) {
			if (focusBar == 0) {
				// A saved focus of 2 means a bag stone was chosen for inlay and this slot is its
				// target, so confirm sends the inlay at once.
				if (prefocuseBar == 2) { // 镶嵌
					System.err.println("镶嵌");
					sendMsgInlay(qualityIndex, preIndex, index);
				} else { // 穿戴
					prefocuseBar = focusBar;
					preIndex = index;
					focusBar = -1;
					// An empty slot gets a one-option menu, a filled slot a five-option one; the
					// leng checks avoid rebuilding a matching menu.
					if (stoneType[0][index] == -1) {
						if (menuStrings == null || menuStrings.leng != 2) {
							menuStrings = new UI_Menu(new String[]{"镶嵌三生石"});
						}
					} else {
						if (menuStrings == null || menuStrings.leng != 6) {
							menuStrings = new UI_Menu(new String[]{
									"查看三生石", "镶嵌三生石", "吞噬三生石",
									"吞噬低品质三生石", "卸下三生石"});
						}
					}
				}
			} else if (focusBar == -1) {
				if (menuStrings.index == 0) {
					// For an empty slot, entry 0 is the inlay option: focus moves to the tabs in
					// choose-inlay mode on the first non-empty bag row. Otherwise entry 0 asks for
					// details.
					if (prefocuseBar == 0 && stoneType[0][index] == -1) {
						focusBar = 1;
						bagState = 1;
						index = 0;
						for (int i = 1; i < 7; i++) {
							if (stoneType[i].length > 0) {
								qualityIndex = (byte) (i - 1);
								break;
							}
						}
					} else {
						sendMag_Attribute(-1);
					}
				} else if (menuStrings.index == 1 && menuStrings.index != menuStrings.leng - 1) { // 镶嵌
					if (prefocuseBar == 0) {
						focusBar = 2;
						bagState = 1;
						index = 0;
						// Picks the first bag row, 1 to 6, that holds stones; if all are empty the
						// tab stays as it was.
						for (int i = 1; i < 7; i++) {
							if (stoneType[i].length > 0) {
								qualityIndex = (byte) (i - 1);
								break;
							}
						}
					} else if (prefocuseBar == 2) {
						focusBar = 0;
						index = 0;
						bagState = 1;
					}
				} else if (menuStrings.index == 2) { // 吞噬
					// Devour from a slot needs a stone there; its quality is saved so only tabs up
					// to it can be chosen. From the bag, the tab saved when the menu opened serves
					// the same purpose.
					if (prefocuseBar == 0) {
						if (stoneType[0][index ] != -1) {
							focusBar = 1;
							bagState = 2;
							preIndex = index;
							preQualityIndex = stoneQuality[0][preIndex];
							selectedList = new Vector();
						} else {
							focusBar = 0;
							prefocuseBar = 0;
						}
					} else {
						preIndex = index;
						focusBar = 1;
						bagState = 2;
						selectedList = new Vector();
					}
				} else if (menuStrings.index == 3) { // 吞噬低品质
					// Devouring all lower-quality stones and unequipping (slots only) both go
					// through a confirmation alert instead of sending here.
					gw.addFrontAlertMessage("是否吞噬所有低品质三生石?", 631);
				} else if (menuStrings.index == 4) { // 卸下
					if (prefocuseBar == 0) {
						gw.addFrontAlertMessage("确定要卸下该三生石吗?", 639);
					}
				}
				// The last entry closes the popup, and so does entry 1 of the one-option menu.
				if (menuStrings.index == menuStrings.leng - 1)
					focusBar = prefocuseBar;
			} else if (focusBar == 2) {
				switch (bagState) {
				case 0:
					// Confirm on a bag cell saves the position and opens the four-option bag menu.
					prefocuseBar = focusBar;
					preIndex = index;
					preQualityIndex = qualityIndex;
					focusBar = -1;
					if (menuStrings == null || menuStrings.leng != 5) {
						menuStrings = new UI_Menu(new String[]{
								"查看三生石", "镶嵌三生石", "吞噬三生石",
								"吞噬低品质三生石"});
					}
					break;
				case 1:
					sendMsgInlay(qualityIndex, index, preIndex);
					break;
				case 2:
					// In devour mode the fire key toggles the focused cell in the selection and
					// the soft key asks to confirm. Cells can be chosen only from tabs at or below
					// the source's quality: a source of quality 3 allows tabs 0 to 3.
					if (keyId == -5) {
						if (prefocuseBar == 0) { // 穿戴
							if (qualityIndex < stoneQuality[0][preIndex] + 1) {
								if (selectedList
										.contains(new Byte(index))) {
									selectedList
											.removeElement(new Byte(
													index));
								} else {
									selectedList
											.addElement(new Byte(index));
								}
							} else {
								gw.addFrontAlertMessage(
										"不可吞噬品质高于本身的三生石", 306);
							}
						} else { // 背包
							if (qualityIndex < preQualityIndex + 1) {
								// A bag stone cannot select itself, so the saved tab and cell are
								// skipped.
								if (qualityIndex == preQualityIndex
										&& index == preIndex) {
								} else if (selectedList
										.contains(new Byte(index))) {
									selectedList
											.removeElement(new Byte(
													index));
								} else {
									selectedList
											.addElement(new Byte(index));
								}
							} else {
								gw.addFrontAlertMessage(
										"不可吞噬品质高于本身的三生石", 306);
							}
						}
					} else {
						if (selectedList != null && selectedList.size() != 0) {
							gw.addFrontAlertMessage("是否吞噬已选中三生石?", 631);
						} else {
							gw.addFrontAlertMessage("请先选择被吞噬三生石。", 306);
						}
					}
				}
			}
		} else if (keyId == -1) {
			switch (focusBar) {
			case 0:
				// On the slots, up moves back one within the top row, or up four from the bottom
				// row.
				if (index < 4 && index > 0) {
					index--;
				} else if (index > 3) {
					index -= 4;
				}
				break;
			case 1:
				// Up from the tabs returns to the slots only when no mode is active.
				if (bagState == 0)
					focusBar = 0;
				break;
			case 2:
				// Up in the bag moves a row up; from the top row it goes to the tabs.
				if (index > numOneLIne - 1) {
					index -= numOneLIne;
				} else if (index > -1) {
					focusBar = 1;
				}
				break;
			case -1:
				if (menuStrings.index > 0)
					menuStrings.index--;
				break;
			}
		} else if (keyId == -2) {
			switch (focusBar) {
			case 0:
				// Down moves from the top slot row to the bottom one, then on to the tabs, except
				// while picking an inlay target.
				if (index < 4) {
					index += 4;
				} else {
					if (prefocuseBar != 2)
						focusBar = 1;
				}
				break;
			case 1:
				if (stoneType[qualityIndex + 1].length != 0) {
					focusBar = 2;
					// Entering the bag from tab q puts the cursor on cell q % numOneLIne, clamped
					// to the row's last stone: tab 3 with six per row lands on cell 3.
					index = (byte) (qualityIndex % numOneLIne);
					if (index > stoneType[qualityIndex + 1].length - 1) {
						index = (byte) (stoneType[qualityIndex + 1].length - 1);
					}
				}
				break;
			case 2:
				// Down moves a full row when there is one below, otherwise to the last stone.
				if (index < stoneType[qualityIndex + 1].length - numOneLIne) {
					index += numOneLIne;
				} else if (index < stoneType[qualityIndex + 1].length - 1) {
					index++;
				}
				break;
			case -1:
				if (menuStrings.index < menuStrings.leng - 1)
					menuStrings.index++;
				break;
			}
		} else if (keyId == -3) {
			switch (focusBar) {
			case 0:
				if (index > 0)
					index--;
				break;
			case 1:
				// Tabs stay locked while a devour selection is non-empty; left from the first tab
				// goes to slot 7 when no mode is active.
				if (selectedList == null || selectedList.size() == 0)
					if (qualityIndex == 0) {
						if (bagState == 0) {
							focusBar = 0;
							index = 7;
						}
					} else
						qualityIndex--;
				break;
			case 2:
				// Left from the first bag cell goes back to the tabs.
				if (index > 0) {
					index--;
				} else if (index == 0) {
					focusBar = 1;
					index = 0;
				}
				break;
			}
		} else if (keyId == -4) {
			switch (focusBar) {
			case 0:
				// Right from slot 7 moves to the tabs, except while picking an inlay target.
				if (index < 7) {
					index++;
				} else if (index == 7 && prefocuseBar != 2) {
					focusBar = 1;
					index = 0;
				}
				break;
			case 1:
				// Right from the last tab enters the bag only if that tab's row, row 6, holds
				// stones.
				if (selectedList == null || selectedList.size() == 0)
					if (qualityIndex == qualityStrings.length - 1) {
						if (stoneType[qualityStrings.length].length > 0) {
							focusBar = 2;
							index = 0;
						}
					} else
						qualityIndex++;
				break;
			case 2:
				if (index < stoneType[qualityIndex + 1].length - 1) {
					index++;
				}
				break;
			}
		} else if (keyId == 48) {
			// The details key works on a filled slot or a bag cell, but not on the tabs or while
			// the popup is open.
			if (focusBar != 1) {
				if (focusBar == 0 && stoneType[0][index] == -1) {
				} else if (focusBar != -1) {
					sendMag_Attribute(-1);
				}
			}
		}
	}
	/**
	 * 处理查看蝉鸣窗口按键
	 * 
	 * @param keyId
	 * @param viewKey
	 */
	public void pressKeyEventCicada_ChaKan(int keyId, int viewKey) {
		// Read-only: confirm or the details key asks for details of a filled slot, and the arrows
		// move only within the eight slots.
		if (keyId == -6 || keyId == -5 || keyId == 48) {
			if (stoneType[0][index] != -1) {
				sendMag_Attribute(viewKey);
			}
		} else if (keyId == -1) {
			if (index < 4 && index > 0) {
				index--;
			} else if (index > 3) {
				index -= 4;
			}
		} else if (keyId == -2) {
			if (index < 4) {
				index += 4;
			}
		} else if (keyId == -3) {
			if (index > 0)
				index--;
		} else if (keyId == -4) {
			if (index < 7) {
				index++;
			}
		}
	}
	/**
	 * 落叶窗口处理,按键事件
	 * 
	 * @param keyId
	 */
	public void pressKeyEventLeaves(int keyId) {
		// -6 or the details key exchanges the selected stone; confirm opens the detail panel, and
		// back closes the panel or leaves for the menu.
		if (keyId == -6 || keyId == 48) {
			sendMag_Exchange((byte) 0);
		} else if (keyId == -7) {
			if (focusBar == 0) {
				setDialogId(Dialog_Menu);
				releaseLeaves();
			} else {
				focusBar = 0;
				preIndex = 0;
			}
		} else if (keyId == -5) {
			focusBar = 1;
		} else if (keyId == -3) {
			if (focusBar == 0 && index > 0) {
				index--;
			} else if (focusBar == 1) {
				preIndex--;
			}
		} else if (keyId == -4) {
			if (focusBar == 0 && index < finalGreatStoneNum - 1) {
				index++;
			} else if (focusBar == 1) {
				preIndex++;
			}
		} else if (keyId == -1) {
			if (focusBar == 0 && index > 3) {
				index -= 4;
			} else if (focusBar == 1) {
				preIndex--;
			}
		} else if (keyId == -2) {
			if (focusBar == 0 && index < finalGreatStoneNum - 4) {
				index += 4;
			} else if (focusBar == 1) {
				preIndex++;
			}
		}
		// After any key the line count is redone for the current stone, and preIndex is clamped to
		// 0 .. totalLineNum - 1 so a stone with fewer lines does not scroll past its end.
		totalLineNum = (byte) (leavesStone[7][index].length + 6
				+ leavesStone[8][index].length + 2) - 2;
		if (preIndex < 0)
			preIndex = 0;
		if (preIndex > totalLineNum - 1)
			preIndex = (byte) (totalLineNum - 1);
	}
	/**
	 * 游戏菜单列表的事件
	 * 
	 * @param keyId
	 */
	public void pressKeyEventOnMenu(int keyId) {
		// The choice stays between 0 and 3; confirm sends the request for that screen, and the
		// reply opens it.
		if (keyId == -1 || keyId == -3) {
			selectedMenuIndex--;
			if (selectedMenuIndex < 0) {
				selectedMenuIndex = 0;
			}
		} else if (keyId == -2 || keyId == -4) {
			selectedMenuIndex++;
			if (selectedMenuIndex > 3) {
				selectedMenuIndex = 3;
			}
		} else if (keyId == -5 || keyId == -6) { // 发送消息
			switch (selectedMenuIndex) {
			case 0:
				sendMessageIntoButterfDialog();
				break;
			case 1:
				// Before asking for the bag, the cicada focus and saved positions are reset so the
				// screen opens on slot 0 and tab 0.
				focusBar = 0;
				index = 0;
				qualityIndex = 0;
				prefocuseBar = 0;
				preIndex = 0;
				preQualityIndex = 0;
				sendMessageDREAMSHADOWS_UPDATE_BAG_MSG(-1);
				break;
			case 2:
				sengMsg_FALLEN_LEAVES_VIEW_MSG();
				break;
			case 3:
				sendMag_Fallen_Snow();
				break;
			}
		} else if (keyId == -7) {
			// Back leaves for the GameScreen state saved in PreState.
			gs.setState(gs.PreState, false);
			this.release();
		}
	}
	/**
	 * 飘雪窗口处理,按键事件
	 * 
	 * @param keyId
	 */
	public void pressKeyEventSnow(int keyId) {
		if (keyId == -7) {
			setDialogId(Dialog_Menu);
			releaseSnow();
		} else if (keyId == -6 || keyId == -5) { // 领取奖励
			sendMag_Get_Reward();
		} else if (keyId == -1) {
			// Up and down turn a page of two rewards; left and right pick the left or right pane.
			index -= 2;
		} else if (keyId == -2) {
			index += 2;
		} else if (keyId == -3) {
			preIndex = 0;
		} else if (keyId == -4) {
			preIndex = 1;
		}
		// index past the end snaps to the last page start: 6 rewards give 4, 5 rewards give 4 as
		// well.
		if (index < 0) {
			index = 0;
		} else if (index > num.length - 1) {
			if (num.length % 2 == 0) {
				index = (byte) (num.length - 2);
			} else {
				index = (byte) (num.length - 1);
			}
		}
		// If the right pane has no reward, the choice moves back to the left pane.
		if (index + preIndex > num.length - 1) {
			preIndex = 0;
		}
	}
	/**
	 * 根据cathId处理，返回不同消息
	 * 
	 * @param catchId
	 */
	public void processMag(int catchId) {
		// Each reply goes to the handler for the request number that asked for it; other numbers
		// are ignored.
		switch (catchId) {
		case 629:
			processMsgIntoButterflyDialog();
			break;
		case 630:
			processMsgButterfly();
			break;
		case 631:
			processMsg_Devoue();
			break;
		case 632:
			processMagInlay();
			break;
		case 633:
			processMsg_FALLEN_LEAVES_VIEW();
			break;
		case 634:
			processMag_EXCHANGE();
			break;
		case 635:
			processMsgUpdateBag();
			break;
		case 636:
			processMag_GREAT_STONE_DETAIL_MSG();
			break;
		case 637:
			processMag_Fallen_Snow();
			break;
		default:
			break;
		}
	}
	/**
	 * release
	 */
	public void release() {
	}
	/**
	 * 发送请求详细信息消息
	 * 
	 * @return
	 */
	public boolean sendMag_Attribute(int viewKey) {
		// Payload: viewKey as an int, then (1, slot) for an equipped stone or (0, tab, cell) for a
		// bag stone; with the popup open the saved focus picks the source. The reply is parsed by
		// processMag_GREAT_STONE_DETAIL_MSG.
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putInt(viewKey);
		if (focusBar == -1) {
			if (prefocuseBar == 0) {
				sendBuffer.putByte((byte) 1);
				sendBuffer.putByte(index);
			} else {
				sendBuffer.putByte((byte) 0);
				sendBuffer.putByte(qualityIndex);
				sendBuffer.putByte(index);
			}
		} else {
			if (focusBar == 0) { // 动态数据
				sendBuffer.putByte((byte) 1);
				sendBuffer.putByte(index);
			} else {
				sendBuffer.putByte((byte) 0);
				sendBuffer.putByte(qualityIndex);
				sendBuffer.putByte(index);
			}
		}
		return gw.network.SendData(636, sendBuffer.toBuffer());
	}
	/**
	 * 发送兑换消息
	 * 
	 * @param via
	 *            兑换方式
	 * @return
	 */
	public boolean sendMag_Exchange(byte via) {
		// Payload is the exchange method byte and the selected stone's position in the leaves
		// grid.
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(via);
		sendBuffer.putByte(index);
		return gw.network.SendData(634, sendBuffer.toBuffer());
	}
	/**
	 * 发送飘雪的信息
	 * 
	 * @return
	 */
	public boolean sendMag_Fallen_Snow() {
		// Request 637 has no payload; its reply fills the rewards and opens Dialog_Snow.
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		return gw.network.SendData(637, sendBuffer.toBuffer());
	}
	/**
	 * 领取飘雪的奖励
	 * 
	 * @return
	 */
	public boolean sendMag_Get_Reward() {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		// The reward sent is the page start plus the pane: index 2 with preIndex 1 claims reward
		// 3.
		sendBuffer.putByte((byte) (index + preIndex));
		return gw.network.SendData(638, sendBuffer.toBuffer());
	}
	/**
	 * 卸下消息
	 * 
	 * @return
	 */
	public boolean sendMag_Un_Inlay() {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		// Sends the slot under the cursor, which is where the unequip alert was raised.
		sendBuffer.putByte(index);
		return gw.network.SendData(639, sendBuffer.toBuffer());
	}
	/**
	 * 请求更新蝉鸣背包
	 * 
	 * @param viewKey
	 * @return
	 */
	public boolean sendMessageDREAMSHADOWS_UPDATE_BAG_MSG(int viewKey) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		// viewKey is sent as an int; the menu passes -1.
		sendBuffer.putInt(viewKey);
		return gw.network.SendData(635, sendBuffer.toBuffer());
	}
	/**
	 * 蝶舞消息
	 * 
	 * @param selectX
	 * @param state
	 * @return
	 */
	public boolean sendMsgButterfly(byte selectX, byte state) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		// Two bytes: selectX (0 from every caller here) and the button, 0 single or 1 ten.
		sendBuffer.putByte(selectX);
		sendBuffer.putByte(state);
		return gw.network.SendData(630, sendBuffer.toBuffer());
	}
	/**
	 * 发送吞噬消息
	 * 
	 * @return
	 */
	public boolean sendMsg_Devour() {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		// Header bytes: mode (0 devour, 1 otherwise) and source (1 slot, 0 bag), then the source's
		// quality and index.
		sendBuffer.putByte((byte) (bagState == 2 ? 0 : 1)); // 是吞噬还是镶嵌
		sendBuffer.putByte((byte) (prefocuseBar == 0 ? 1 : 0)); // 动态-1或背包0
		if (prefocuseBar == 0) {
			sendBuffer.putByte(stoneQuality[0][preIndex]);
			sendBuffer.putByte(preIndex);
		} else {
			sendBuffer.putByte(preQualityIndex);
			sendBuffer.putByte(preIndex);
		}
		// For a slot source the current tab replaces preQualityIndex, which until now held the
		// slot stone's own quality.
		if (prefocuseBar == 0) {
			preQualityIndex = qualityIndex;
		}
		// In devour mode the tab of all chosen cells follows, then their count as an int and one
		// byte per cell; this works because the tabs are locked while the selection is non-empty.
		if (bagState == 2) {
			sendBuffer.putByte(qualityIndex);
			sendBuffer.putInt(selectedList.size());
			for (byte i = 0; i < selectedList.size(); i++) {
				sendBuffer.putByte((Byte) selectedList.elementAt(i));
			}
		}
		return gw.network.SendData(631, sendBuffer.toBuffer());
	}
	/**
	 * 设置窗口状态
	 * 
	 * @param dialogId
	 *            窗口状态
	 */
	public void setDialogId(byte dialogId) {
		// The id is stored before initDialog, since initDialog switches on the field to pick the
		// init method.
		this.dialogId = dialogId;
		initDialog();
	}
}
