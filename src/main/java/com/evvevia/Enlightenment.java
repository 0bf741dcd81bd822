/*
 * Runs a paged dialog for enlightenment progress, attribute insight, skill study and skill-point
 * purchase, using one lazily created instance returned by getInstance. Server messages 671–674
 * arrive through processMag, and each processMsg* handler decodes readBuffer into fields, clears
 * the loading state and usually picks a page through setDialogId, which runs initDialog to load
 * the images or icons that page needs. draw, pointerEvent and pressKeyEvent each dispatch on
 * dialogId. Key handlers answer by sending a request through a sendMag_* method, and its reply
 * comes back through processMag. getContext must run before any message is handled, since it
 * supplies gs, gw and both buffers; release drops one page's arrays when the user backs out of it.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the state of every page in one object; only the page named by dialogId is drawn or gets
 * input, but other pages' data stays until release clears it.
 */
public class Enlightenment{

	/**
	 * Page ids stored in dialogId; initDialog, draw, pointerEvent and pressKeyEvent each switch
	 * over their own subset, so a new page must be added to every switch that should serve it.
	 */
	public static final byte ID_Dialog_Main=0;
	public static final byte ID_Dialog_Enlightenment_Main=1;
	public static final byte ID_Dialog_Insight_Main=2;
	public static final byte ID_Dialog_Insight_Info=3;
	public static final byte ID_Dialog_Skill_Stu=4;
	public static final byte ID_Dialog_Skill_Study_Book=5;
	
	/**
	 * Opened from the enlightenment page; draw and pressKeyEvent have a case for it, but
	 * initDialog and pointerEvent do not, so it has no setup and ignores taps.
	 */
	public static final byte ID_Dialog_Enlightenmen_Award_Info=6;
	
	/**
	 * Current page; assigned only through setDialogId, so initDialog runs on every change.
	 */
	private byte dialogId;

	/**
	 * Labels of the three main-menu entries; their order matches selectedMenuIndex 0–2 in
	 * pressKeyEventOnMenu and the three hit areas in pointerEventOnMenu.
	 */
	private static final String[] nameOfEnlightenmentStrings = { "悟道程度","顿悟学习", "技能加点"};

	/**
	 * Buy-option menu built from message 674; it is drawn and given input only while
	 * show_buy_point_state is 1.
	 */
	private UI_Menu menu = null;
	/**
	 * Shared cursor for every list page; only initSkillDialog, initMainMenuDialog and release(0)
	 * reset it, so its value also picks the skill shown in the study book and the entry shown on
	 * the award page.
	 */
	private byte selectedMenuIndex = 0;
	private Image mainMenu;

	// Enlightenment
	private byte Enlightenment_Page;
	/**
	 * Together with Enlightenment_Page, passed to paintExp as the progress bar's current value and
	 * maximum.
	 */
	private byte Enlightenment_Total;
	private String Enlightenment_Level;
	private String Enlightenment_Content;
	/**
	 * Remaining learnings reported by the server; the hint line is drawn only when it is non-zero.
	 */
	private byte Enlightenment_Count;
	private String[] Enlightenment_State_Content;
	/**
	 * Icon ids parallel to Enlightenment_State_Content; -1 means the row has no icon, and a null
	 * or empty array disables both the confirm key and the tap on the enlightenment page.
	 */
	private int[] Enlightenment_Icon;
	/**
	 * Also decides whether the row list or Award_stateContent is read and drawn, and whether up
	 * and down keys move the cursor.
	 */
	private byte Award_state;//0 未达指定悟道程度 描述  1 可以顿悟学习 描述和信息
	private String Award_stateContent;
	private String[] Award_Content;
	/**
	 * Row count of the latest message; the enlightenment, insight and buy handlers all write it,
	 * so it holds whichever ran last, and it bounds the cursor on the enlightenment page.
	 */
	private byte size;
	//悟道
	private String attributeInfo;//属性悟道成功
	private String[] attribute;
	/**
	 * Per-row colour code: 0, 1 and 2 each pick a colour in drawInsightMenuDialog; any other code
	 * keeps the colour used for the previous row.
	 */
	private int[] attributeColor;
	private String attributeLayer;
	private String attributeContent;
	private String attributeDegree;
	private int attributeVigor;
	private int attributeSkillPoint;
	//技能悟道
	private int skillPoint;
	/**
	 * The skill arrays below are parallel and indexed by the row index sent with each row, not by
	 * arrival order; they are sized only when a full list (n == 0) arrives.
	 */
	private String[] skillName;
	private int[] skillImg;
	private int[] skillLayer;
	private int[] skillExp;
	private int[] nextPotential;
    private String[] skillContent;
    private String[] skillNextContent;
    /**
     * Potential index per skill; when it is positive for a mastered skill at full proficiency,
     * drawSkillCommon shows it next to nextPotential and the potential image.
     */
    private int[] potenttialNum;
    private IoBuffer sendBuffer;
	private IoBuffer readBuffer;
	
	/**
	 * Scroll extent computed by drawSkillCommon during each draw; input handlers use it as the
	 * upper bound of selectedContentIndex and as the tap row count, so they see the value from the
	 * last draw.
	 */
	private int skillContentLine;
	
	/**
	 * Cursor inside the study-book content; it is not reset when the skill or page changes.
	 */
	private byte selectedContentIndex=0;
	/**
	 * Line count returned by the last drawStringCutLine of a description; the enlightenment tap
	 * area and the study-book layout read it to place what follows.
	 */
	private byte tempLine=0;
	
	/**
	 * Set to 1 when message 674 brings options; cleared by a non-alert 672 reply, by the cancel
	 * command or by the back key.
	 */
	private byte show_buy_point_state=0;//0不显示购买  1显示
	protected GameScreen gs;
	protected GameWorld gw;


	/**
	 * Image for the potential line in the study book; initSkillStudyDialog reloads it each time it
	 * runs.
	 */
	private Image potentialImg;

	/**
	 * Creates the instance on the first call; getContext must still be called on it before
	 * messages arrive.
	 */
	public static Enlightenment getInstance() {

		if (enlightenment == null) {

			enlightenment = new Enlightenment();
		}
		return enlightenment;
	}

	private static Enlightenment enlightenment = null;

	//处理服务器消息
	public void processMag(int pro) {

		switch (pro) {
		case 671:
			processMsgEnlightenmentDialog();
			break;
		case 672:
			processMsgInsightDialog();
			break;
		case 673:
			processMsgStudySkillDialog();
			break;
			
		case 674:
			processMsgBuyDialog();
			break;
		default:
			break;
		}

	}
	/**
	 * Handles message 674: a byte count, then that many option labels. A count of zero or less
	 * leaves the menu and show_buy_point_state untouched, so nothing appears. The page itself is
	 * not changed.
	 */
	private void processMsgBuyDialog(){//获得购买信息。
		gw.setLoadingState(GameWorld.LOADINGBACK);
		size=readBuffer.getByte();
		if(size>0){//>0 有购买选项
			String[] subMenuString=new String[size];
			for (int i = 0; i < size; i++) {
				subMenuString[i]=readBuffer.getString();
			}
			// A new UI_Menu replaces any earlier one each time options arrive.
			menu = new UI_Menu(subMenuString);
			show_buy_point_state=1;
		}	
	}
	
	
	/**
	 * Handles message 671. It reads the level text, progress page and total, remaining count and
	 * description, then either the row list (Award_state 1) or a single state text, then an award
	 * list that is present only when its leading flag byte is 0. It always ends on the
	 * enlightenment page.
	 */
	private void processMsgEnlightenmentDialog() {//得到悟道信息。

		gw.setLoadingState(GameWorld.LOADINGBACK);
		Enlightenment_Level = readBuffer.getString();
		Enlightenment_Page = readBuffer.getByte();
		Enlightenment_Total = readBuffer.getByte();
		Enlightenment_Count = readBuffer.getByte();
		Enlightenment_Content = readBuffer.getString();

		Award_state = readBuffer.getByte();
		if(Award_state==1){
			size = readBuffer.getByte();
			// Arrays are reused when the size is unchanged, so the previous message's values are
			// overwritten in place.
			if (Enlightenment_State_Content == null
					|| Enlightenment_State_Content.length != size) {
				Enlightenment_State_Content = new String[size];
			}
			// When size is 0 the icon array is left as it was, so icons from an earlier message
			// can remain.
			if (size != 0 && (Enlightenment_Icon == null || Enlightenment_Icon.length != size)) {
				Enlightenment_Icon = new int[size];
			}
			for (int i = 0; i < size; i++) {
				Enlightenment_State_Content[i] = readBuffer.getString();
				Enlightenment_Icon[i] = readBuffer.getInt();
			}
		}else Award_stateContent = readBuffer.getString();
		
		//奖励详情
		if (readBuffer.getByte() == 0) {
			// Read only when the flag byte is 0; otherwise Award_Content keeps its previous
			// contents, and key 48 opens an entry only while selectedMenuIndex falls inside it.
			byte awardCount = readBuffer.getByte();
			if (Award_Content == null || Award_Content.length != awardCount) {
				Award_Content = new String[awardCount];
			}
			for (int i = 0; i < awardCount; i++) {
				Award_Content[i] = readBuffer.getString();
			}
		}
		// Switching here runs initEnlightenmentDialog, which loads the icons the rows need before
		// they are drawn.
		setDialogId(ID_Dialog_Enlightenment_Main);
	}

	/**
	 * Handles message 672. operate_state 2 carries only the detail text for the info page.
	 * Otherwise a result byte follows: operate_state 1 with result 0 carries one alert text,
	 * queued under id 672 without changing the page. Any other case reads the attribute rows and
	 * side-panel values and opens the insight page.
	 */
	private void processMsgInsightDialog() {//得到属性悟道数据

		gw.setLoadingState(GameWorld.LOADINGBACK);
		byte operate_state=readBuffer.getByte();
		if(operate_state==2){
			attributeInfo=readBuffer.getString();
			setDialogId(ID_Dialog_Insight_Info);
		}else{
			byte state=readBuffer.getByte();
			
			if (operate_state == 1 && state == 0) {
				gw.addFrontAlertMessage(readBuffer.getString(), 672);
				// Returning here skips the reset at the end, so an open buy menu stays visible
				// behind the alert.
				return;
			}
			
			size = readBuffer.getByte();
			if (attribute == null || attribute.length != size) {
				attribute = new String[size];
			}
			if (attributeColor == null || attributeColor.length != size) {
				attributeColor = new int[size];
			}
			// Each row is a name string followed by a colour-code int.
			for (int i = 0; i < size; i++) {
				attribute[i] = readBuffer.getString();
				attributeColor[i] = readBuffer.getInt();
			}	
			attributeLayer=readBuffer.getString();
			attributeContent=readBuffer.getString();
			attributeDegree=readBuffer.getString();
			attributeVigor=readBuffer.getInt();
			attributeSkillPoint=readBuffer.getInt();
			setDialogId(ID_Dialog_Insight_Main);
		}
		// After a detail reply or a list reply, the buy menu is hidden.
		show_buy_point_state=0;
	}

	/**
	 * Handles message 673: a mode byte n, a row count, then rows each prefixed by its own index.
	 * With n == 0 the arrays are resized to the count, making this a full list. Any other n writes
	 * the given rows into the existing arrays; for example, n = 1 with a single row of index 2
	 * updates only slot 2.
	 */
	private void processMsgStudySkillDialog() {//得到学习技能的数据

		gw.setLoadingState(GameWorld.LOADINGBACK);
		byte n = readBuffer.getByte();
		size = readBuffer.getByte();
		//装载技能信息。
		if (size > 0) {
			if (n == 0) {
				if (skillName == null || skillName.length != size) {//判断数据是否初始化。
					skillName = new String[size];
				}
				if (skillImg == null || skillImg.length != size) {
					skillImg = new int[size];
				}
				if (skillLayer == null || skillLayer.length != size) {
					skillLayer = new int[size];
				}
				if (skillExp == null || skillExp.length != size) {
					skillExp = new int[size];
				}
				
				if (nextPotential == null || nextPotential.length != size) {
					nextPotential = new int[size];
				}

				if (skillContent == null || skillContent.length != size) {
					skillContent = new String[size];
				}
				if (skillNextContent == null || skillNextContent.length != size) {
					skillNextContent = new String[size];
				}
				
				if (potenttialNum == null || potenttialNum.length != size) {
					potenttialNum = new int[size];
				}
			}
			for (int i = 0; i < size; i++) {
				// The index comes from the message, so rows may arrive in any order, but each
				// index must fall within the arrays sized by the last full list.
				byte index=readBuffer.getByte();
				skillName[index] = readBuffer.getString();
				skillImg[index] = readBuffer.getInt();
				skillLayer[index] = readBuffer.getInt();
				skillExp[index] = readBuffer.getInt();
				potenttialNum[index] = readBuffer.getInt();//潜力指数  服务器给
				nextPotential[index] = readBuffer.getInt();//成功率  服务器给
				skillContent[index] = readBuffer.getString();
				skillNextContent[index] = readBuffer.getString();
			}
			skillPoint=readBuffer.getInt();//剩余技能点
		}
	
		// Only a full list (n == 0) switches to the skill list, and only once the skill arrays exist. A
		// partial update keeps the current dialog, so an open study-book view shows the new values on
		// its next draw.
		if (n == 0 && skillName != null) {
			setDialogId(ID_Dialog_Skill_Stu);
		}
	}

	/**
	 * Every page change goes through here so that initDialog's per-page setup runs; setting the
	 * same id again reruns that setup.
	 */
	public void setDialogId(byte id) {
		this.dialogId = id;
		initDialog();
	}

	/**
	 * Only pages that need images loaded or the cursor reset have a case; the insight info and
	 * award info pages need neither.
	 */
	public void initDialog() {

		switch (dialogId) {
		case ID_Dialog_Skill_Stu:
			initSkillDialog();
			break;
		case ID_Dialog_Skill_Study_Book:
			initSkillStudyDialog();
			break;
		case ID_Dialog_Insight_Main:
			initInsightDialog();
			break;
		case ID_Dialog_Main:
			initMainMenuDialog();
			break;
			
		case ID_Dialog_Enlightenment_Main:
			initEnlightenmentDialog();
			break;
		default:
			break;
		}
	}
	/*1 悟道*/
	public void initEnlightenmentDialog() {
		// Without icons there is nothing to load.
		if(Enlightenment_Icon==null||Enlightenment_Icon.length<=0)return;
		for (int i = 0; i < Enlightenment_Icon.length; i++) {
			// Icons are cached in iconHash under the decimal string of their id. Only missing ones
			// are requested, one id at a time, from the PNG group named by
			// CommonConstants.GOOGS_PNG[4], and the returned map replaces gw.iconHash.
			if(!gs.gameWorld.iconHash.containsKey(String.valueOf(Enlightenment_Icon[i]))){
				short[] icons = new short[] { (short) Enlightenment_Icon[i] };
				GPNGGroupData gPngGd = (GPNGGroupData) (GDataManager.getObjectData(GDataManager.DATATYPE_PNGGROUP,
						String.valueOf(CommonConstants.GOOGS_PNG[4]), false));
				
				gw.iconHash = gPngGd.getImageMap(Util.getTaxisId(icons), gs.gameWorld.iconHash);
			}
		}
	}
	/*2 属性悟道*/
	
	public void initInsightDialog() {
	}
	/*3 技能加点*/
	public void initSkillDialog() {
		selectedMenuIndex = 0;//当前选择技能。
	}
	/*4，技能学习书  */
	public void initSkillStudyDialog() {
		// Loads the potential image and, if it is not cached, the icon of the skill at
		// selectedMenuIndex from PNG group 5. It indexes skillImg, so the skill list must be
		// loaded first.
		potentialImg = Util.createImage("/shenzhuang/fire1.png");
		if(!gs.gameWorld.iconHash.containsKey(String.valueOf(skillImg[selectedMenuIndex]))){
			short[] icons = new short[] { (short) skillImg[selectedMenuIndex] };
			GPNGGroupData gPngGd = (GPNGGroupData) (GDataManager.getObjectData(GDataManager.DATATYPE_PNGGROUP,
					String.valueOf(5), false));
			gw.iconHash = gPngGd.getImageMap(Util.getTaxisId(icons), gs.gameWorld.iconHash);
		}
	}
	/*0 悟道大厅*/
	public void initMainMenuDialog() {
		// Resets the cursor and reloads the main artwork each time the main page opens; release(0)
		// drops the artwork again.
		selectedMenuIndex = 0;
		mainMenu =Util.createImage("/Enlightenment/main.png");
	}
	
	/**
	 * Draws only the current page; an id without a case draws nothing.
	 */
	public void draw(Graphics g) {
		switch (dialogId) {
		case ID_Dialog_Main:
			drawMainMenuDialog(g);
			break;
		case ID_Dialog_Enlightenment_Main:
			drawEnlightenmentMenuDialog(g);
			break;
		case ID_Dialog_Insight_Main:
			drawInsightMenuDialog(g);
		    break;
		case ID_Dialog_Insight_Info:
		    drawInsightInfo(g);
		    break;
		case ID_Dialog_Skill_Stu:
			drawSkillMenuDialog(g);
			break;
		case ID_Dialog_Skill_Study_Book:
			drawSkillStudyBook(g, selectedMenuIndex);
			
			// Resets the clip that drawSkillCommon narrowed, to a band starting at
			// Defaults.lableTop.
			g.setClip(0, Defaults.lableTop, Defaults.CANVAS_W, Defaults.CANVAS_H-36-Defaults.lableTop);
			
			break;
		case ID_Dialog_Enlightenmen_Award_Info:
			drawEnlightenmentAwardInfo(g);
		    break;
		default:
			break;
		}
	}

	/**
	 * Shows the award text at selectedMenuIndex, so the cursor left on the enlightenment page
	 * picks the entry; pressKeyEventEnlightenmentOnMenu checks that index before opening this
	 * page.
	 */
	public void drawEnlightenmentAwardInfo(Graphics g) {

		g.setColor(16762624);
		DraftingUtil.paintDialog(g,"奖励详情" ,Defaults.DIALOG_LEFTX,4,360,260 );
		int place=Defaults.lableTop;
		int _w=360-2*Defaults.sfw;
		Util.drawStringCutLine(Award_Content[selectedMenuIndex], Defaults.DIALOG_LEFTX+Defaults.sfw, place, _w, Defaults.sfw<<1, 16762624, 
				g);
	}
	
	/**
	 * Stacks fixed rows from lableTop: level text, progress bar, an optional count line, then the
	 * wrapped description. The description's line count decides how many list rows fit in the
	 * 200-high body.
	 */
	public void drawEnlightenmentMenuDialog(Graphics g){
		DraftingUtil.paintDialog(g,"悟道程度" ,Defaults.DIALOG_LEFTX,4,360,260 );
		g.setColor(16762624);
		g.drawString("悟道程度："+Enlightenment_Level, Defaults.DIALOG_LEFTX+Defaults.sfw, Defaults.lableTop, Defaults.TOP_LEFT);
		DraftingUtil.paintExp(g, Enlightenment_Page, Enlightenment_Total, Defaults.DIALOG_LEFTX+Defaults.sfw, Defaults.lableTop+Defaults.sfh, 360-2*Defaults.sfw, Defaults.sfh,0);
		
		if(Enlightenment_Count!=0){
			g.drawString("顿悟学习"+Enlightenment_Count+"次，进入下一悟道程度！", Defaults.DIALOG_LEFTX+Defaults.sfw, Defaults.lableTop+2*Defaults.sfh, Defaults.TOP_LEFT);
		}

		int place=Defaults.lableTop+3*Defaults.sfh;
		int _w=360-2*Defaults.sfw;
		tempLine=Util.drawStringCutLine(Enlightenment_Content, Defaults.DIALOG_LEFTX+Defaults.sfw, place, _w, 0, 16762624, 
				g);
		// 描述下方剩余可显示的行数
		byte line=(byte) ((200-(3+tempLine)*Defaults.sfh)/Defaults.sfh);
		if(Award_state==1){
			int start;
			if(selectedMenuIndex<line){
				start=0;
			}else{
				start=(byte) (selectedMenuIndex-line+1);
			}
			byte end=(byte) (line+start);
			if(size<end)end=size;
			
			//选中项背景框。
			if(selectedMenuIndex<line-1){
				g.setColor(7753216);
				UIPainter.getInstance().drawPanel((byte) 10,
						Defaults.DIALOG_LEFTX+Defaults.sfw,Defaults.lableTop+( (3+tempLine+selectedMenuIndex)*Defaults.sfh),
						360-2*Defaults.sfw,Defaults.sfh);
			}else{
				g.setColor(7753216);
				UIPainter.getInstance().drawPanel((byte) 10,
						Defaults.DIALOG_LEFTX+Defaults.sfw,Defaults.lableTop+( (3+line  +tempLine-1)*Defaults.sfh),
						360-2*Defaults.sfw,Defaults.sfh);
			}
			
			g.setColor(16762624);
			for (byte i = (byte) start; i < end; i++) {
				// Rows are drawn unshifted while the cursor is on the first screen; after that,
				// each row moves up by selectedMenuIndex-(line-1) so that the cursor row lands in
				// the last slot.
				if(selectedMenuIndex<line){
					g.drawString(Enlightenment_State_Content[i], Defaults.DIALOG_LEFTX+Defaults.sfw, Defaults.lableTop+((3+i+tempLine)*Defaults.sfh), Defaults.TOP_LEFT);
					if(Enlightenment_Icon!=null&&Enlightenment_Icon.length>0&&Enlightenment_Icon[i]!=-1){
						Image img=(Image) gw.iconHash.get(String.valueOf(Enlightenment_Icon[i]));
						// The icon's x offset assumes each character is sfw wide, which places the
						// icon just after the row text.
						Util.drawImage(g,img , Defaults.DIALOG_LEFTX+Defaults.sfw*Enlightenment_State_Content[i].length(), Defaults.lableTop+((3+i+tempLine)*Defaults.sfh), false, false);
					}
				}else{
					g.drawString(Enlightenment_State_Content[i], Defaults.DIALOG_LEFTX+Defaults.sfw, Defaults.lableTop+((3+i- (selectedMenuIndex-(line-1)) +tempLine)*Defaults.sfh), Defaults.TOP_LEFT);
					if(Enlightenment_Icon!=null&&Enlightenment_Icon.length>0&&Enlightenment_Icon[i]!=-1){
						Image img=(Image) gw.iconHash.get(String.valueOf(Enlightenment_Icon[i]));
						Util.drawImage(g,img , Defaults.DIALOG_LEFTX+Defaults.sfw*Enlightenment_State_Content[i].length(), Defaults.lableTop+((3+i- (selectedMenuIndex-(line-1)) +tempLine)*Defaults.sfh), false, false);
					}
				}
				
			}
			DraftingUtil.paintScrossFlag(this.getSkillContentLine(), this.size, selectedContentIndex, Defaults.DIALOG_LEFTX + 360
					- 14, Defaults.lableTop+Defaults.sfh*(3+tempLine), 200-Defaults.sfh*(3+tempLine)	, g);
		}else g.drawString(Award_stateContent, Defaults.DIALOG_LEFTX+Defaults.sfw, Defaults.lableTop+ ((4+tempLine)*Defaults.sfh), Defaults.TOP_LEFT);

		DraftingUtil.paintFunctionEndAlert("查看", g);
	}
	/**
	 * 顿悟属性详情
	 * @param g
	 */
	public void drawInsightInfo(Graphics g) {
		
		// Shows the detail text from an operate_state 2 reply; any confirm or back key returns to
		// the insight page.
		g.setColor(16762624);
		DraftingUtil.paintDialog(g,"顿悟属性详情" ,Defaults.DIALOG_LEFTX,4,360,260 );
		int place=Defaults.lableTop;
		int _w=360-2*Defaults.sfw;
		Util.drawStringCutLine(attributeInfo, Defaults.DIALOG_LEFTX+Defaults.sfw, place, _w, Defaults.sfw<<1, 16762624, 
				g);
	}
	/**
	 * 顿悟学习界面
	 * @param g
	 */
	public void drawInsightMenuDialog(Graphics g) {
		// Splits the dialog at x = 180. The left pane holds the scrolling attribute list and the
		// mood line. The right pane holds the description, degree, skill points and vigor. The buy
		// menu is drawn last, over both panes.
		DraftingUtil.paintDialog_SplitFloating_H2(g, "顿悟学习",180);
	
		// Rows that fit in the left pane, with one row kept for the mood line; for example, sfh 20
		// gives (200-20)/20 = 9.
		byte line = (byte) ((200 - Defaults.sfh)/ Defaults.sfh);
		
		
		Util.drawString("心境："+attributeLayer, Defaults.DIALOG_LEFTX+Defaults.sfw/2, Defaults.lableTop+200  - Defaults.sfh*4/3, Defaults.TOP_LEFT, 0,
				16762624, g);

		// 画选中项
		if (selectedMenuIndex <= line - 1) {
			UIPainter.getInstance().drawPanel(
					(byte) 10,Defaults.DIALOG_LEFTX+
					Defaults.sfw,
							Defaults.lableTop
									+ ((Defaults.sfh * (selectedMenuIndex ) + Defaults.sfh/3)-3),
							 180 - 2*Defaults.sfw, Defaults.sfh * 6/3);
			
		} else {
			UIPainter.getInstance().drawPanel(
					(byte) 10,Defaults.DIALOG_LEFTX+
					Defaults.sfw,
							Defaults.lableTop
									+ ((Defaults.sfh * (line - 1) +Defaults.sfh/3)-3),
							180 - 2*Defaults.sfw,
							Defaults.sfh * 6/3);
		}
		int start,end;
		// Same windowing as the enlightenment list: past the first screen, the cursor row stays in
		// the last slot.
		if(selectedMenuIndex<line)start=0;
		else start=selectedMenuIndex-line+1;
		end=start+line;
		if(attribute.length<end)end=attribute.length;
		
		int color=16762624;
		for (int i = start; i < end; i++) {
			switch(attributeColor[i]){
				case 0:
					color=16762624;
					break;
				case 1:
					color=Defaults.StringFightAtrrbuiteColor[1];
					break;
				case 2:
					color=0x808080;
					break;
			}
			if(selectedMenuIndex<line){
				// Only the selected row goes through paintScrollString with a width limit; the
				// other rows use plain drawString.
				if(selectedMenuIndex == i)DraftingUtil.paintScrollString(attribute[i], Defaults.DIALOG_LEFTX+Defaults.sfw/2, Defaults.lableTop
						+ (Defaults.sfh * (i  ) + Defaults.sfh/3), 180- Defaults.sfw, 0, color, g);
				else Util.drawString(attribute[i], Defaults.DIALOG_LEFTX+Defaults.sfw/2, Defaults.lableTop
						+ (Defaults.sfh * (i  ) + Defaults.sfh/3), 0, 0, color, g);
			}else{
				if(selectedMenuIndex == i) DraftingUtil.paintScrollString(attribute[i], Defaults.DIALOG_LEFTX+Defaults.sfw/2, Defaults.lableTop
						+ (Defaults.sfh * (i - (selectedMenuIndex-(line-1))  ) + Defaults.sfh/3), 180- Defaults.sfw, 0, color, g);
				else Util.drawString(attribute[i], Defaults.DIALOG_LEFTX+Defaults.sfw/2, Defaults.lableTop
						+ (Defaults.sfh * (i - (selectedMenuIndex-(line-1))  ) + Defaults.sfh/3), 0, 0, color, g);
			}
			
		}
		DraftingUtil.paintScrossFlag(attribute.length, line, selectedMenuIndex, Defaults.DIALOG_LEFTX + 180
				- 14, Defaults.lableTop+4, 192, g);
		
		UIPainter.getInstance().drawPanel((byte) 6 , Defaults.DIALOG_LEFTX+180, 35, 180, 200-6);
		
		Util.drawString("精力值："+attributeVigor, Defaults.DIALOG_LEFTX+180+2, Defaults.lableTop+  200-Defaults.sfh*4/3, 0, 0, 16762624, g);
		DraftingUtil.paintFunctionEndAlert("查看", g);
		
		Util.drawStringCutLine(attributeContent, Defaults.DIALOG_LEFTX+180+2, Defaults.lableTop+  Defaults.sfw/2, 208, 0, 16762624, g);

		g.drawLine(Defaults.DIALOG_LEFTX+180, Defaults.lableTop+  200-Defaults.sfh*10/3, Defaults.DIALOG_LEFTX+360-5, Defaults.lableTop+  200-Defaults.sfh*10/3);
		
		Util.drawStringCutLine("悟道程度："+attributeDegree, Defaults.DIALOG_LEFTX+180+2, Defaults.lableTop+ 200-Defaults.sfh*10/3, 360-3*Defaults.sfw, 0, 16762624, g);
		Util.drawStringCutLine("技能点："+attributeSkillPoint, Defaults.DIALOG_LEFTX+180+2, Defaults.lableTop+ 200-Defaults.sfh*7/3, 360-3*Defaults.sfw, 0, 16762624, g);
		
		
		// Drawn last so the buy menu covers the panes.
		if(show_buy_point_state==1)menu.draw(g);
		
	}

	public void drawMainMenuDialog(Graphics g) {
		DraftingUtil.paintDialog_SplitFloating_H2(g, "仙境悟道",150);
		// The artwork is cropped to at most 144×188, starting from an offset that centres a
		// 150×200 window when the image is larger, and drawn into the left pane.
		GUtil.drawImageRegion(g, mainMenu, 
				(mainMenu.getWidth()-150)/2>0? (mainMenu.getWidth()-150)/2:0, 
						(mainMenu.getHeight()-200)/2>0? (mainMenu.getHeight()-200)/2:0, 
								mainMenu.getWidth()<144?mainMenu.getWidth():144, 
										mainMenu.getHeight()<=188?mainMenu.getHeight():188, 
												Defaults.DIALOG_LEFTX+4,
												Defaults.lableTop+6, false, false);
		
		// The highlight y uses the same formula as the labels below and the hit areas in
		// pointerEventOnMenu, so all three must change together.
		UIPainter.getInstance().drawPanel((byte) 10, 
				Defaults.DIALOG_LEFTX+150+ Defaults.sfw, Defaults.lableTop+(200-Defaults.sfh)/2-Defaults.sfh*3/2+selectedMenuIndex*Defaults.sfh*3/2, 120, Defaults.sfh);
				for (int i = 0; i < nameOfEnlightenmentStrings.length; i++) {

				g.drawString(nameOfEnlightenmentStrings[i],Defaults.DIALOG_LEFTX+150+(Defaults.sfw<<1),Defaults.lableTop+(200-Defaults.sfh)/2-Defaults.sfh*3/2+Defaults.sfh*i*3/2, Defaults.TOP_LEFT);

			}
	}

	/**
	 * 学习技能
	 * @param g
	 */
	public void drawSkillMenuDialog(Graphics g) {
		
		g.setColor(16762624);
		DraftingUtil.paintDialog(g,"学习技能" ,Defaults.DIALOG_LEFTX,4,360,260 );
		int start,end;
		// Each skill is drawn two rows apart, but line assumes three rows per entry; for example,
		// sfh 20 gives 200/60 = 3 visible skills.
		byte line = (byte) (200/ (Defaults.sfh*3 ));
		//选中项背景框。
		if(selectedMenuIndex<line){
			UIPainter.getInstance().drawPanel((byte) 10,
					Defaults.DIALOG_LEFTX+40,Defaults.lableTop+( (1+(selectedMenuIndex)*2)*Defaults.sfh)-4,
					Defaults.sfw*3+200, Defaults.sfh );
		}else{
			UIPainter.getInstance().drawPanel((byte) 10,
					Defaults.DIALOG_LEFTX+40,Defaults.lableTop+( (1+(line-1)*2)*Defaults.sfh)-4,
					Defaults.sfw*3+200,  Defaults.sfh );
		}
		g.setColor(16762624);
		if(selectedMenuIndex<line)start=0;
		else{
			start=(byte) (this.selectedMenuIndex-line+1);
		}
		end=(byte) (start+line);
		
		// end is clamped to the list length, so a short list draws fewer rows.
		if(skillName.length<end)end=skillName.length;
		if(skillName.length>0&&skillName!=null){
			for (int i = start; i < end; i++) {
					
					// Rows are placed by i-start, so the window scrolls with no further offset
					// math.
					g.drawString(skillName[i], Defaults.DIALOG_LEFTX+40, Defaults.lableTop+Defaults.sfh+ Defaults.sfh*2* (i-start), Defaults.TOP_LEFT);
					g.drawString(layerString(skillLayer[i]), Defaults.DIALOG_LEFTX+120+Defaults.sfw, Defaults.lableTop+Defaults.sfh +  Defaults.sfh*2 * (i-start), Defaults.TOP_LEFT);
					g.drawString("熟练度:"+skillExp[i]+"%" , Defaults.DIALOG_LEFTX+120+80 , Defaults.lableTop+Defaults.sfh +  Defaults.sfh*2 * (i-start), Defaults.TOP_LEFT);
			}
		}
		DraftingUtil.paintScrossFlag(skillName.length, line, selectedMenuIndex, Defaults.DIALOG_LEFTX + 360
				- 14, Defaults.lableTop, 200, g);
	}

	/**
	 * Lays out the study book for the skill at selectedMenuIndex: icon and name first, then a
	 * clipped body scrolled by start rows. A mastered skill (layer > 0) shows the current layer,
	 * the description and the next layer, with a movable highlight. An unlearned skill shows only
	 * the description and the next layer. The method also sets skillContentLine, which the key and
	 * tap handlers then use as the cursor limit.
	 */
	public void drawSkillCommon(Graphics g,Image img,Image potenttialImg) {
		
		Util.drawImage(g, img, Defaults.DIALOG_LEFTX+ Defaults.sfw, Defaults.lableTop+3, false, false);
		g.drawString(skillName[selectedMenuIndex], Defaults.DIALOG_LEFTX+Defaults.sfw+img.getWidth(), Defaults.lableTop+Defaults.sfh/3, Defaults.TOP_LEFT);
		
		// The clip keeps scrolled lines inside the body; draw restores a wider clip afterwards.
		g.setClip(Defaults.DIALOG_LEFTX, Defaults.lableTop+Defaults.sfw*2-5, 360, 200-Defaults.sfh*2-3);
		byte start;
		// place is the first row below the icon; later rows subtract start*sfh from it to scroll
		// up.
		byte place = (byte) (Defaults.lableTop + Defaults.sfh + (img.getHeight()));
		// Visible body rows; for example, sfh 20 gives 200/20-5 = 5.
		byte line = (byte) (200/Defaults.sfh-5);
		if(skillLayer[selectedMenuIndex]>0){//当前有掌握技能。可以显示名字和熟练度。
			// The highlight follows selectedContentIndex for line rows, then stays at row line+4
			// while the content scrolls up by selectedContentIndex-line.
			if(selectedContentIndex<line){
				start=0;
				UIPainter.getInstance().drawPanel((byte) 10,
						Defaults.DIALOG_LEFTX,
						Defaults.lableTop+ (Defaults.sfh * (selectedContentIndex + 2)), 
						360, Defaults.sfh);
			}else{
				UIPainter.getInstance().drawPanel((byte) 10,
						Defaults.DIALOG_LEFTX,
						Defaults.lableTop+ (Defaults.sfh * (line+4)), 
						360, Defaults.sfh);
				start=(byte) (selectedContentIndex-line);
			}
								
		}else{
			// An unlearned skill never scrolls.
			start=0;
		}

		g.drawString("熟练度:"+skillExp[selectedMenuIndex]+"%", Defaults.DIALOG_LEFTX+3*Defaults.sfw, Defaults.lableTop+Defaults.sfh*(2-start), Defaults.TOP_LEFT);
		// The points label is shifted right by the width of the proficiency number, assuming sfw
		// per character; for example, 100 gives (3+8)*sfw.
		g.drawString("剩余技能点:"+skillPoint, Defaults.DIALOG_LEFTX+ (((skillExp[selectedMenuIndex]+"").length()+8)*Defaults.sfw), Defaults.lableTop+Defaults.sfh*(2-start), Defaults.TOP_LEFT);
		
		// The potential line appears only for a mastered skill at proficiency 100 with a positive
		// potential index. At 100 without potential a fixed label is shown instead; in every other
		// case an empty string is drawn.
		if(this.skillLayer[selectedMenuIndex]>0&&this.skillExp[selectedMenuIndex]==100&&potenttialNum[selectedMenuIndex]>0){
			
			Util.drawImage(g, potenttialImg, Defaults.DIALOG_LEFTX+Defaults.sfw*3, Defaults.lableTop+img.getHeight()+Defaults.sfh*(2-start)-5, false, false);
			g.drawString("潜力指数"+potenttialNum[selectedMenuIndex]+"，破重成功率增加"+nextPotential[selectedMenuIndex]+"%", Defaults.DIALOG_LEFTX+ Defaults.sfw*3+potenttialImg.getWidth()+2, -start*Defaults.sfh+place+Defaults.sfh, Defaults.TOP_LEFT);
		}else
		{
			g.drawString(skillLayer[selectedMenuIndex]>0&&skillExp[selectedMenuIndex]==100?"可破重":"", Defaults.DIALOG_LEFTX+ Defaults.sfw*3+2, -start*Defaults.sfh+place+Defaults.sfh, Defaults.TOP_LEFT);
		}
		
		
		// Unlearned: the description, the next-layer header and the next-layer text are stacked by
		// tempLine, and skillContentLine becomes the rows they span; for example, place 60, sfh 20
		// and tempLine 2 give (60+100)/20 = 8.
		if(skillLayer[selectedMenuIndex]<=0){
			tempLine=Util.drawStringCutLine(skillContent[selectedMenuIndex],Defaults.DIALOG_LEFTX+Defaults.sfw,-start*Defaults.sfh+place + Defaults.sfh+5, 360-2*Defaults.sfw, 0, 16762624, g);
			g.drawString("下一重：", Defaults.DIALOG_LEFTX+Defaults.sfw, -start*Defaults.sfh+place+(Defaults.sfh * (tempLine + 1)), Defaults.TOP_LEFT);
			Util.drawStringCutLine(skillNextContent[selectedMenuIndex], Defaults.DIALOG_LEFTX+Defaults.sfw, -start*Defaults.sfh+place+(Defaults.sfh * (tempLine + 2)), 360-2*Defaults.sfw, Defaults.sfw<<1, 16762624, g);
			this.setSkillContentLine((place + (Defaults.sfh *(tempLine+3)))/Defaults.sfh );
		}else {
			// For a mastered skill the value set in this branch is replaced by the block below,
			// which is the value input reads.
			tempLine=Util.drawStringCutLine(skillContent[selectedMenuIndex], Defaults.DIALOG_LEFTX+Defaults.sfw, -start*Defaults.sfh+place+(Defaults.sfh * 3), 360-2*Defaults.sfw, Defaults.sfw<<1, 16762624, g);
			this.setSkillContentLine((Defaults.lableTop + Defaults.sfh*(3-start-1))/Defaults.sfh );
			DraftingUtil.paintScrossFlag(this.getSkillContentLine(), (Defaults.lableTop + img.getHeight() + Defaults.sfh)/Defaults.sfh, selectedContentIndex, Defaults.DIALOG_LEFTX + 360
					- 14, Defaults.lableTop+Defaults.sfh*2-6	, 200-Defaults.sfh*4-2	, g);
		}
		
		
		if(skillLayer[selectedMenuIndex]>0){//当前有掌握技能。可以显示名字和熟练度。
			
			g.drawString("当前："+layerString(skillLayer[selectedMenuIndex]), Defaults.DIALOG_LEFTX+Defaults.sfw, -start*Defaults.sfh+place+Defaults.sfh*2, Defaults.TOP_LEFT);
			g.drawString("下一重：", Defaults.DIALOG_LEFTX+Defaults.sfw, -start*Defaults.sfh+place+(Defaults.sfh * (tempLine + 3)), Defaults.TOP_LEFT);
			byte nextLine=Util.drawStringCutLine(skillNextContent[selectedMenuIndex], Defaults.DIALOG_LEFTX+Defaults.sfw, -start*Defaults.sfh+place+(Defaults.sfh * (tempLine + 4)), 360-2*Defaults.sfw, Defaults.sfw<<1, 16762624, g);
			// For example, nextLine 2, tempLine 3, sfh 20 and place 60 give (8*20+60)/20-3 = 8.
			this.setSkillContentLine( ((nextLine + tempLine + 3) * Defaults.sfh + place)/Defaults.sfh-3 );
			DraftingUtil.paintScrossFlag(this.getSkillContentLine(), (Defaults.lableTop + img.getHeight() + Defaults.sfh)/Defaults.sfh, selectedContentIndex, Defaults.DIALOG_LEFTX + 360
					- 14, Defaults.lableTop+Defaults.sfh*2-6	, 200-Defaults.sfh*2-Defaults.sfh/2	, g);
		}
		
	}

	/**
	 * 技能学习书
	 * @param g
	 * @param m
	 */
	public void drawSkillStudyBook(Graphics g, byte m) {

		g.setColor(16762624);
		DraftingUtil.paintDialog(g,"技能学习" ,Defaults.DIALOG_LEFTX,4,360,260 );
		// Uses the icon that initSkillStudyDialog put in iconHash; drawSkillCommon reads its width
		// and height, so the icon must be cached before this page is drawn.
		Image img=(Image) gw.iconHash.get(String.valueOf(skillImg[m]));
		drawSkillCommon(g, img,this.potentialImg);

	}
	
	

	/**
	 * Binds the screen, its world and the world's shared send and read buffers; every decoder and
	 * sender uses these, so this must run before the first message.
	 */
	public void getContext(GameScreen gs) {
		
		this.gs = gs;
		gw = gs.gameWorld;
		this.sendBuffer =gs.gameWorld.sendBuffer;
		this.readBuffer = gs.gameWorld.readBuffer;
		
		
	}

	/**
	 * The info and award pages have no case here, so they respond to keys only.
	 */
	public void pointerEvent() {
		switch (dialogId) {
		case ID_Dialog_Skill_Stu:
			this.pointerEventSkillOnMenu();
			break;
		case ID_Dialog_Skill_Study_Book:
			this.pointerEventSkillStudy();
			break;
		case ID_Dialog_Insight_Main:
			this.pointerEventInsightOnMenu();
			break;
		case ID_Dialog_Main:
			this.pointerEventOnMenu();
			break;
		case ID_Dialog_Enlightenment_Main:
			this.pointerEventEnlightenmentOnMenu();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * "悟道大厅",主界面点击
	 */
	public void pointerEventOnMenu() {
		// Hit areas match the label positions in drawMainMenuDialog. A tap on the entry that is
		// already selected acts as confirm key -5; a tap on another entry only moves the cursor.
		for(byte i = 0; i < 3; i++){
			if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+150+(Defaults.sfw<<1), PointerUtil.s_iPointerPressedX,
					Defaults.lableTop+ (200-Defaults.sfh)/2-Defaults.sfh*3/2+i*Defaults.sfh*3/2, PointerUtil.s_iPointerPressedY, Defaults.sfw*4, Defaults.sfh)){
				if(selectedMenuIndex == i){
					this.pressKeyEventOnMenu(-5);
				}else{
					selectedMenuIndex =i;
				}
			
				break;
			}
		}
	}
	
	/**
	 *学习技能界面点击事件。
	 */
	public void pointerEventSkillOnMenu() {
		// A tap on the selected skill opens its study book through key -5; a tap on another skill
		// only selects it.
		for(byte i =0;i <skillName.length;i++){
			if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+40, PointerUtil.s_iPointerPressedX,
					Defaults.lableTop+ ( (1+(i)*2)*Defaults.sfh)-4, PointerUtil.s_iPointerPressedY, Defaults.sfw+280, Defaults.sfh)){
				if(selectedMenuIndex == i){
					this.pressKeyEventSkillOnMenu(-5);
				}else{
					selectedMenuIndex =i;
				}
			
				break;
			}
		}
	}
	
	/**
	 *技能学习点击。
	 */
	public void pointerEventSkillStudy() {
		
		// Bounded by skillContentLine from the last draw. Tapping the selected row sends a study
		// request; tapping another row moves selectedContentIndex.
		for(byte i = 0; i < getSkillContentLine(); i++){
			if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+40, PointerUtil.s_iPointerPressedX,
					Defaults.lableTop+ ( (1+(i)*2)*Defaults.sfh), PointerUtil.s_iPointerPressedY, Defaults.sfw+280, Defaults.sfh)){
				if(selectedContentIndex == i){
					this.pressKeyEventSkillStudy(-5);
				}else{
					selectedContentIndex =i;
				}
			
				break;
			}
		}
		
		
	}
	
	/**
	 * 顿悟学习界面点击。
	 */
	public void pointerEventInsightOnMenu() {
		// While the buy menu is open, the tap goes to the menu and is then handled as confirm key
		// -5. Otherwise, tapping the selected attribute requests its details through key 48.
		if(this.show_buy_point_state!=1){
			for(byte i =0;i <this.attribute.length;i++){
				if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+75-2*Defaults.sfw, PointerUtil.s_iPointerPressedX,
						Defaults.lableTop+ Defaults.sfh*i+ Defaults.sfh/3, PointerUtil.s_iPointerPressedY, Defaults.DIALOG_LEFTX+2*Defaults.sfw, Defaults.sfh)){
					if(selectedMenuIndex == i){
						this.pressKeyEventInsightOnMenu(48);
					}else{
						selectedMenuIndex =i;
					}
					break;
				}
			}
		}else{
			menu.pointerEvent();
			this.pressKeyEventBuyPointCommon(-5);
		}
		
		
	}
	/**
	 * 悟道点击。
	 */
	public void pointerEventEnlightenmentOnMenu() {
		// Only a tap in a four-character-wide area near the right edge, at row 2+tempLine,
		// triggers confirm, and only when icons were received.
		if(Enlightenment_Icon==null||Enlightenment_Icon.length<=0)return;
		if(PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+360-5*Defaults.sfw, PointerUtil.s_iPointerPressedX,
				Defaults.lableTop+ Defaults.sfh*(2+tempLine), PointerUtil.s_iPointerPressedY, Defaults.sfw<<2, Defaults.sfh)){
				this.pressKeyEventEnlightenmentOnMenu(-5);
				return;
		}
	}
	
	/**
	 * While the buy menu is showing, keys on the insight page go to the menu instead of the list.
	 */
	public void pressKeyEvent(int key) {
		switch (dialogId) {
		case ID_Dialog_Skill_Stu:
			this.pressKeyEventSkillOnMenu(key);
			break;
		case ID_Dialog_Skill_Study_Book:
			this.pressKeyEventSkillStudy(key);
			break;
		case ID_Dialog_Insight_Main:
			if(this.show_buy_point_state==1){
				this.pressKeyEventBuyPointMenu(key);
			}else this.pressKeyEventInsightOnMenu(key);
			break;
		case ID_Dialog_Main:
			this.pressKeyEventOnMenu(key);
			break;
		case ID_Dialog_Insight_Info:
			this.pressKeyEventInsightOnInfo(key);
			break;
		case ID_Dialog_Enlightenmen_Award_Info:
			this.pressKeyEventEnlightenmentAwardInfo(key);
			break;
		case ID_Dialog_Enlightenment_Main:
			this.pressKeyEventEnlightenmentOnMenu(key);
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm or back keys return to the enlightenment page, which reruns its icon setup.
	 */
	public void pressKeyEventEnlightenmentAwardInfo(int key) {
		
		if(key == -5 || key == -6 || key == -7){
			setDialogId(ID_Dialog_Enlightenment_Main);
		}
	}
	/**主菜单按键事件。**/
	public void pressKeyEventOnMenu(int key) {
		// Keys -1/-3 and -2/-4 move within 0–2. Keys -5/-6 send a type-0 request for the chosen
		// page, which opens only when the reply arrives. Key -7 leaves through gs.PreState and
		// releases the main-page data.
		if(key == -1 || key == -3){
			//上
			selectedMenuIndex--;
			if (selectedMenuIndex < 0) {
				selectedMenuIndex = 0;
			}
		}else if(key == -2 || key == -4){
			//下
			selectedMenuIndex++;
			if (selectedMenuIndex > 2) {
				selectedMenuIndex = 2;
			}
		}else if(key == -5 || key == -6){//查看
			switch (selectedMenuIndex) {
			case 0:
					this.sendMag_Enlightenment_Snow((byte) 0);
				break;
			case 1:
					this.sendMag_Insight_Snow((byte) 0, (byte) 0);
				break;
			case 2:this.sendMag_Study_Skill_Snow((byte) 0);
				break;

			default:
				break;
			}
		}else if(key == -7){
			gs.setState(gs.PreState, false);
			release(0);
		}
	}

	/**学习技能界面按键**/
	public void pressKeyEventSkillOnMenu(int key) {
		// Down stops at the last skill. Confirm opens the study book for selectedMenuIndex. Back
		// returns to the main page and drops the skill arrays.
		if(key == -1 || key == -3){
			selectedMenuIndex--;
			if (selectedMenuIndex < 0) {
				selectedMenuIndex = 0;
			}
		}else if(key == -2 || key == -4){
			selectedMenuIndex++;
			if (selectedMenuIndex > skillName.length-1) {
				selectedMenuIndex = (byte) (skillName.length-1);
			}
		}else if(key == -5 || key == -6){
			this.setDialogId(ID_Dialog_Skill_Study_Book);
		}else if(key == -7){
			setDialogId(ID_Dialog_Main);
			release(3);
		}
	}
	/**技能学习**/
	public void pressKeyEventSkillStudy(int key) {
		// The cursor may reach skillContentLine itself, not one less. Confirm sends a study
		// request with selectedMenuIndex as the skill.
		if(key == -1 || key == -3){
			selectedContentIndex--;
			if (selectedContentIndex < 0) {
				selectedContentIndex = 0;
			}
		}else if(key == -2 || key == -4){
			selectedContentIndex++;
			if (selectedContentIndex > getSkillContentLine()) {
				selectedContentIndex = (byte) getSkillContentLine();
			}
		}else if(key == -5 || key == -6){
			sendMag_Study_Skill_Snow((byte) 1);
		}else if(key == -7){
			setDialogId(ID_Dialog_Skill_Stu);
		}
	}
	/**顿悟属性详情按键**/ 
	public void pressKeyEventInsightOnInfo(int key) {
		if(key == -5 || key == -6 || key == -7){
			setDialogId(ID_Dialog_Insight_Main);
		}
	}
	/**顿悟学习按键**/
	public void pressKeyEventInsightOnMenu(int key) {
		// Confirm sends type 1 with value 0. Key 48 sends type 2, which appends selectedMenuIndex
		// so that the reply carries that attribute's details. Back releases the attribute arrays
		// and the buy menu.
		if(key == -1 || key == -3){
			selectedMenuIndex--;
			if (selectedMenuIndex < 0) {
				selectedMenuIndex = 0;
			}
		}else if(key == -2 || key == -4){
			selectedMenuIndex++;
			if (selectedMenuIndex > attribute.length-1) {
				selectedMenuIndex = (byte) (attribute.length-1);
			}
		}else if(key == -5 || key == -6){
			sendMag_Insight_Snow((byte) 1, (byte) 0);
		}else if(key == -7){
			setDialogId(ID_Dialog_Main);
			release(2);
		}else if(key == 48){//查看详情
			this.sendMag_Insight_Snow((byte) 2, (byte) 0);
		}
	}

	/**
	 * 悟道程度界面按键。
	 * */
	public void pressKeyEventEnlightenmentOnMenu(int key) {

		// Confirm is ignored when no icons arrived. Key 48 opens the award entry at
		// selectedMenuIndex only if that entry exists. Up and down move only while the row list is
		// shown (Award_state 1), within 0 to size-1.
		if(key == -5 || key == -6){
			if(Enlightenment_Icon==null||Enlightenment_Icon.length<=0)return;
			sendMag_Enlightenment_Snow((byte) 1);
		}else if(key == 48 && Award_Content != null && selectedMenuIndex < Award_Content.length){
			setDialogId(ID_Dialog_Enlightenmen_Award_Info);
		}else if(key == -7){
			setDialogId(ID_Dialog_Main);
			release(1);
		}else if(key == -1 || key == -3 ){
			//上
			if(Award_state==1){
				selectedMenuIndex--;
				if (selectedMenuIndex < 0) {
					selectedMenuIndex = 0;
				}
			}
		}else if(key == -2 || key == -4 ){
			//下
			if(Award_state==1){
				selectedMenuIndex++;
				if (selectedMenuIndex > size-1) {
					// For size 0 this keeps the cursor at 0 rather than -1.
					selectedMenuIndex = (byte) (size > 0 ? size-1 : 0);
				}
			}
		}
	}
	
	/**购买菜单按键。
	 **/
	public void pressKeyEventBuyPointMenu(int key) {
		// The menu sees the key first, so getCommand reflects the new choice when
		// pressKeyEventBuyPointCommon checks for confirm.
		menu.keyEvent(key);
		pressKeyEventBuyPointCommon(key);
	}
	/**
	 * On -5, command -2 closes the menu and a non-negative command sends that option index as a
	 * purchase; other negative commands do nothing. Key -7 always closes the menu.
	 */
	public void pressKeyEventBuyPointCommon(int key){
		if(key == -5){
			byte i=menu.getCommand();
			if(i==-2){//取消
				show_buy_point_state=0;
			}else if(i>=0){
				sendMag_Buye_Point_Snow(i);
			}
		}
		if(key == -7){
			show_buy_point_state=0;
		}
	}

	/**
	 * Maps layers 1–9 to their numerals and every other non-zero value, negatives included, to the
	 * numeral for ten; 0 gives the unopened label. For example, 3 gives 第叁重.
	 */
	public String layerString(int layer) {
		String s;
		switch (layer) {
		case 0:
			s = "";
			break;
		case 1:
			s = "壹";
			break;
		case 2:
			s = "贰";
			break;
		case 3:
			s = "叁";
			break;
		case 4:
			s = "肆";
			break;
		case 5:
			s = "伍";
			break;
		case 6:
			s = "陆";
			break;
		case 7:
			s = "柒";
			break;
		case 8:
			s = "捌";
			break;
		case 9:
			s = "玖";
			break;
		default:
			s = "拾";
			break;
		}
		return s.equals("") ? "未开启" : "第" + s + "重";
	}

	/**
	 * 0 主界面  1 悟道程度  2 顿悟学习  3 技能加点
	 */
	public void release(int type) {
		// Each type drops one page's data so that it is reloaded from the next reply. Type 2 also
		// drops the buy menu; type 0 drops the main image and resets the cursor.
		if(type == 0){
			mainMenu = null;
			menu = null;
			selectedMenuIndex = 0;
		}else if(type == 1){
			Enlightenment_Icon = null;
			Award_Content = null;
			Enlightenment_State_Content = null;
		}else if(type == 2){
			attribute = null;
			attributeColor = null;
			menu = null;
		}else if(type == 3){
			skillName = null;
			skillImg = null;
			skillLayer = null;
			skillExp = null;
			potenttialNum = null;
			nextPotential = null;
			skillContent = null;
			skillNextContent = null;
		}
	}

	/**
	 * Each sender sets the loading state and clears the shared sendBuffer before writing, and the
	 * reply's decoder sets the loading state back. Returns whatever SendData reports.
	 */
	public boolean sendMag_Buye_Point_Snow(byte type) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		return gw.network.SendData(674, sendBuffer.toBuffer());
	}

	public boolean sendMag_Enlightenment_Snow(byte type) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		return gw.network.SendData(671, sendBuffer.toBuffer());
	}

	/**
	 * Type 1 appends value, type 2 appends selectedMenuIndex, and any other type sends the type
	 * byte alone.
	 */
	public boolean sendMag_Insight_Snow(byte type, byte value) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		if(type == 1){
			sendBuffer.putByte(value);
		}else if(type == 2){
			sendBuffer.putByte(selectedMenuIndex);
		}
		return gw.network.SendData(672, sendBuffer.toBuffer());
	}

	/**
	 * Type 1 appends selectedMenuIndex as the skill to study; any other type sends only the type
	 * byte.
	 */
	public boolean sendMag_Study_Skill_Snow(byte type) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		if(type == 1){
			sendBuffer.putByte(selectedMenuIndex);
		}
		return gw.network.SendData(673, sendBuffer.toBuffer());
	}

	public void setAttributeContent(String attributeContent) {
		this.attributeContent = attributeContent;
	}

	public int getSkillContentLine() {
		return skillContentLine;
	}

	/**
	 * Written during drawSkillCommon and read by the study-book key and tap handlers.
	 */
	public void setSkillContentLine(int skillContentLine) {
		this.skillContentLine = skillContentLine;
	}
}
