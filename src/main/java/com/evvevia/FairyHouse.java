/*
 * Runs the fairy-house screens of a MIDP game through one shared instance. id_dialog picks the
 * screen that draw, pointerEvent and pressKeyEvent route to. setDialog switches it and runs init,
 * which loads that screen's images and resets its cursors. Key and touch handlers mostly move
 * cursor fields or send a numbered request, 643 to 658, through gw.network. processMessage reads
 * each reply from readBuffer into the shared fields the painters read, and usually calls setDialog
 * to show the result. While show_TempleMenu is 1, input goes to the popup menu instead of the
 * screen. getContext must run first, because it binds gs, gw and both buffers and sends the
 * opening request.
 */
package com.evvevia;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.evvevia.mmorpg.dreamgame.Palette;

public class FairyHouse{
	
	
//------------------------------Variable---------------------
	
	private static final byte ID_Dialog_alert=-1;//弹出框
	
	/**
	 * Screen ids held in id_dialog. draw, pointerEvent and pressKeyEvent each switch on them, so
	 * every value must stay distinct. The alert screen above uses -1, and the store id is public
	 * for callers outside this class.
	 */
	public static final byte ID_Dialog_Stroe=18;//仙店
	private static final byte ID_Dialog_Temple_Details=17;
	
	/**
	 * Action codes sent as the first byte of request 645 and read back into type_alertDialog.
	 * After a successful reply, processMsg_fairyTemple_action sets the temple's level to 1 for a
	 * create and to 0 for a demolish, and leaves it unchanged for an upgrade.
	 */
	public static final byte type_alertDialog_CREATE=1;//创建
	public static final byte type_alertDialog_UPDATE=2;//升级
	public static final byte type_alertDialog_DEMOLITION=3;//拆除
	
	private static final byte ID_Dialog_TrueFairyTemple_Main=2;//主界面
	private static final byte ID_Dialog_FairyHouse_Main=1;//主界面
	/**
	 * The hall with the five temple icons. Most back keys land here, and
	 * processMsg_EnterFairyHouseMain opens it after reply 643.
	 */
	private static final byte ID_Dialog_Main=0;//主界面
	
	private static final byte ID_Dialog_Record_selectFairy=6;
	/**
	 * The record list. The handlers that open it first copy the current screen into id_pre_dialog,
	 * so the back key can return there.
	 */
	private static final byte ID_Dialog_Record=7;
	
	private static final byte ID_Dialog_PlunderTreasure_Main=8;
	private static final byte ID_Dialog_PlunderTreasure_Enemy=9;
	
	private static final byte ID_Dialog_PatrolTemple_main=3;
	private static final byte ID_Dialog_PatrolTemple_Patrol=4;
	private static final byte ID_Dialog_PatrolTemple_Patrol_FariySend=5;
	
	/**
	 * The five heaven-temple screens are routed together by drawMandateOfHeavenTempleAbout and
	 * pressKeyEvent_MandateOfHeaven. pointerEvent_MandateOfHeaven handles all of them except the
	 * send screen.
	 */
	private static final byte ID_Dialog_MandateOfHeavenTemple_Main=10;
	private static final byte ID_Dialog_activity_stateDetails=11;
	private static final byte ID_Dialog_MandateOfHeavenTemple_FairyPluseList=12;
	private static final byte ID_Dialog_MandateOfHeavenTemple_activity_sendfairy=13;
	private static final byte ID_Dialog_MandateOfHeavenTemple_activity_result=14;
	
	
	/**
	 * Garrison screens: 15 shows the fairy now posted and 16 is the grid for picking one.
	 * draw_FairyGarrison jumps to 16 by itself when no fairy is posted.
	 */
	private static final byte ID_Dialog_FairyGarrison=15;//驻守仙人
	private static final byte ID_Dialog_FairyGarrison_send=16;
	
	
	/**
	 * Names for activity states. The code compares state with the literal numbers, and the draw
	 * code shows 1 as in progress and 2 as finished.
	 */
	private static final byte State_No=0;
	private static final byte State_On=1;
	private static final byte State_End=2;
	private static final byte State_Lose=3;
	/**
	 * 仙殿名称
	 */	
	private static final String[] nameOfTempleStrings={"仙灵殿","真仙殿","夺宝阁","巡天殿","天命殿"};
	/**
	 * Price of one store refresh, shown under the store and in the refresh confirmation. This
	 * class only reads it.
	 */
	public static byte moneyFreshNeed;
	/**
	 * Store id from reply 643. It is passed to gw.sendGetGoodsPayMessage when the store entry of
	 * temple 0's menu is chosen.
	 */
	public static int storeId;
	/**
	 * 储存ID_Dialog
	 */
	public static byte id_dialog=0;
	/**
	 * Screen to go back to from the record list. It also holds the screen that opened the garrison
	 * view through sendMsg_garrisonfairy.
	 */
	private byte id_pre_dialog=0;
	/**
	 * Single instance, created lazily by getInstance. All per-screen state lives in its fields, so
	 * it carries over between visits.
	 */
	private static FairyHouse fairyHouse=null;
	
	/**
	 * 菜单名称
	 */
	private final String[] Strings_templeMenu = {"仙殿查看","仙殿升级","仙殿拆除","仙殿入驻"};
	/**
	 * 菜单标识
	 */
	private byte show_TempleMenu=0;
	/**
	 * Popup built by the key handlers and drawn only while show_TempleMenu is 1. Each new popup
	 * replaces the old one.
	 */
	private UI_Menu menu=null;
	
	/**
	 * 真仙殿选项
	 */
	private final String[] Strings_trueFairyTempleSelect = {"殿堂","仙人"};
	/**
	 * 夺宝阁选项
	 */
	private final String[] Strings_plunderTreasureTempleSelect = {"夺宝","复仇"};
	/**
	 * 选项标识
	 */
	private byte selectedPart_Temple=0;
	/**
	 * Which part of a screen has focus: 0 the tab row, 1 the grid or first list, 2 the lower
	 * controls or the detail list, 3 the detail list on the garrison picker. Painters read it to
	 * choose a blinking or a steady frame.
	 */
	private byte local_selectOrContent=0;	
	/**
	 * Running y cursor shared by every painter. The pointer handlers rebuild it with the same
	 * steps, so their hit boxes line up with what was drawn.
	 */
	private int topY=0;
	/**
	 * Side of one icon cell in pixels. Grid steps use block_space + 4, so each cell advances 28
	 * pixels.
	 */
	private byte block_space=24;
	/**
	 * Selected temple 0 to 4, in the order of nameOfTempleStrings. It is also the temple byte sent
	 * in requests 644, 645 and 658.
	 */
	private byte index_fairyTemple=0;
	/**
	 * Second cursor, reused per screen: the vein tier 0 to 2 on the vein list, the quality cell 0
	 * to 5 on the plunder tab, and the enemy row on the revenge tab.
	 */
	private byte index_patrolTemple=0;
	/**
	 * Main cursor, reused per screen: the grid index on fairy pickers, the button index on detail
	 * screens, the vein index on the vein list, and the element or button index on the plunder
	 * tab.
	 */
	private int index_Temple=0;
	/**
	 * Selected heaven activity. On the plunder target list it instead encodes two buttons per
	 * target: the target is index_activity / 2 and the button is index_activity % 2.
	 */
	public static int index_activity=0;
	/**
	 * Selected patrol option while no patrol is running. Request 650 sends it when the patrol send
	 * is not a revenge.
	 */
	private int index_activity_patrol=0;
	
	
	/**
	 * 背景图片
	 */
	private Image backImage=null;
	/**
	 * Left-half background. init_Commen reloads it and several screens swap it, so painters read
	 * its size on every frame.
	 */
	private Image leftBackImage;
	/**
	 * Mean width of the five temple images, set by inti_Mian. It is the icon spacing and the
	 * hit-box size on the hall.
	 */
	int h_w=0;
	/**
	 * Horizontal gap between hall icons: the room left after the five images and a 20-pixel
	 * margin, split six ways.
	 */
	int copyLength=0;
	/**
	 * 仙阁图片
	 */
	private Image[] templeImages=null;
	private Image templeIndexImage=null;
	private Image[] sourceTypeImages=null;
	
	/**
	 * 确认弹出窗口类型
	 */
	private byte type_alertDialog=0;
	/**
	 * 控件
	 * 
	 */
	private Image[] buttonImages;
	/**
	 * Chosen fairies, with the fairy id as value. Keys depend on the screen: key 0 alone for
	 * garrison and heaven sends, slots 1 to 3 for patrol sends, and the grid index for merges.
	 * realese_selectedFairy clears it.
	 */
	private Hashtable selectedFairy;
	/**
	 * Width of the fairy grid panel. It is set to 150 before grids are drawn or hit-tested.
	 */
	private int leftW=0;
	/**
	 * Columns in the fairy grid, leftW / 28, which is 5 for a width of 150.
	 */
	private int blickNnum=0;
	/**
	 * True while the grid picks several fairies. It turns on the selection marks and, during a
	 * merge, hides the main fairy's frame.
	 */
	private boolean state_merge=false;
	/**
	 * State of the activity last read from reply 649 or 650: 0 can start, 1 running, 2 finished.
	 */
	private byte state=0;
	/**
	 * 巡天任务背景图片
	 */
	private Image patrolBackImage=null;
	/**
	 * 雪辱状态
	 */
	private byte canRevenge=0;
	/**
	 * 雪辱状态
	 */
	private byte [] canRevengeEnemy;
	/**
	 * 雪辱能量
	 */
	private int energyNeed;
	/**
	 * Current energy. Most replies refresh it, and every screen that spends energy shows it.
	 */
	private int energyValue;
	/**
	 * 巡天任务信息     
	 */
	private String[] patrolActivityString;
	/**
	 * 仙灵之气产出信息
	 */  
	private String speed;
	/**
	 * 天命殿详情字符串     
	 */  
	private String[] templeDescribeString;
	private String describeString;
	/**
	 * Extra text that reply 649 carries only for the vein activity in state 0.
	 */
	private String describeStringNext;
	/**
	 * 返回信息字符串     
	 */  
	private String[] output;
	
	/**
	 * Running sum of the element counts accepted while reading the plunder temple's reply 644.
	 */
	int elementsNumtotal=0;
	/**
	 * 混搭元素
	 */
	private Image[] combineElementsImages=null;
	private Image elementIndexImage=null;
	
	
	/**
	 * Six quality rows of three element counts each. A row exists only when the reply listed
	 * entries for it.
	 */
	private int[][] elementsNum;
	/**
	 * 当前活动状态     
	 */  
	private byte[] activityState;
	/**
	 * 当前活动字符串     
	 */  
	private String activityStatesString;
	/**
	 * 天命殿活动名称     
	 */  
	private String[] activityName;
	/**
	 * 结果字符串     
	 */  
	private String resultstStrings[];
	
	/**
	 * 拆分后的记录行
	 */  
	private String str[];
	/**
	 * 记录滚动列表
	 */  
	private UList uListScroll;
	/**
	 * Outgoing buffer taken from gw in getContext. Each sendMsg method clears it before writing,
	 * so only one request is built at a time.
	 */
	private IoBuffer sendBuffer;	
	private Image xianlingbiImage;
	private Image imageOnMe;
	/**
	 * Countdown or elapsed time in milliseconds. It is divided by 1000 for display and stepped by
	 * tickLeftTime.
	 */
	private long leftTime;
	/**
	 * Free draws left on the true temple, read from reply 644 and reply 646.
	 */
	private byte lefttimes;
	
	/**
	 * Level of each temple by index 0 to 4, where 0 means not built. Replies 643 and 644 fill it,
	 * and relase sets it to null.
	 */
	private byte[] level;
	private String[] get;
	/**
	 * Activity index of the vein activity. In replies 649 and 650 it has its own screens and extra
	 * fields.
	 */
	private static final byte index_FairyPluseAvtivity=3;
	/**
	 * Id, not grid index, of the fairy that merges, or of the fairy under the cursor before a
	 * send. -1 means none.
	 */
	private int pre_index_fairy; 
	private GameScreen gs;
	private Vector awardGoods;
	/**
	 * Reply buffer shared with gw. Each processMsg method reads fields in the exact order the
	 * reply carries them, so one skipped read shifts every later value.
	 */
	private IoBuffer readBuffer;
	private String[] effectString;
	private Image[] fairyIcon = null;
	private Image[] fairyBackImage = null;
	/**
	 * 游戏时间
	 */
	public static int timeCount = 0;
	/**
	 * 游戏时间
	 */
	public static int timeRate = 1;
	/**
	 * 游戏时间
	 */
	private long lastTime = Util.getTime();
	/**
	 * 游戏时间
	 */
	public static int lastFrameTimeTaken=100;
	/**
	 * Frame 0 to 4 of the flash sheet drawn on the held vein. The vein list draw advances it every
	 * 200 ms.
	 */
	private byte seImageIndex=1;
	
	private int xianlingbiTotal;
	private int xianlingbiNum;
	private String[] awardStrings;
	private String[] lose;
	private GameWorld gw;
	private int fairyGasValue;
	
	/**
	 * First visible vein of each tier row. It is reset to 0 whenever a heaven screen initialises.
	 */
	private int[] startIndex;
	/**
	 * Tier and index of the vein now held. Both are -1 when reply 657 says no vein is held.
	 */
	private byte qualityXianMai;
	private byte[][] enemyElement;
	private String fairyPulseType;
	private Vector enemyFairyImpls;
	private FairyImpl garrisonFairy;
	private Vector fairyImpls;
	private byte indexXianMai;
	/**
	 * Vein chosen for the next attack. It is written before the picker opens, sent by request 650,
	 * and copied into index_Temple by reply 657.
	 */
	private byte indexXianMaiOn;
	/**
	 * Time of each plunder against the player. Together with the enemy id it names one plunder in
	 * request 656 and its reply.
	 */
	private long[] plunderTime;
	/**
	 * Vein names for tier rows 0 to 2 from reply 657. The row lengths limit how far the cursor
	 * moves.
	 */
	private String[][] nameStrings;
	private int stoneNum;
	private byte templeLevel;
	private int yuanbaoNeed;
	/**
	 * 左侧背景图的截取区域
	 */
	int tempX=0;
	/**
	 * Source rectangle chosen by the crop code before each drawImageRegion call.
	 * pointerEvent_MainDialog reads tempH from the last hall draw.
	 */
	int tempY=0;
	int tempW=0;
	int tempH=0;
	
//----------------------method-----------------------------
	
//----------------------Draw-----------------------------
	private void drawActivity_Record(Graphics g){
		// The title follows the temple: 3 gives the patrol record, 2 the plunder record and 4 the
		// collection record. Any other value paints no frame.
		if(index_fairyTemple==3){
			DraftingUtil.paintDialog(g, "代天巡守记录", Defaults.DIALOG_LEFTX, 4, 360, 260);
		}else if(index_fairyTemple==2){
			DraftingUtil.paintDialog(g, "夺宝记录", Defaults.DIALOG_LEFTX, 4, 360, 260);
		}else if(index_fairyTemple==4){
			DraftingUtil.paintDialog(g, "收集记录", Defaults.DIALOG_LEFTX, 4, 360, 260);
		}
		topY=Defaults.lableTop+4;
		if(index_fairyTemple==3){
			Util.drawString("巡守战报：", Defaults.DIALOG_LEFTX+4, topY, 0, -1, 0xffc700,g);
		}else if(index_fairyTemple==2){
			Util.drawString("夺宝战报：", Defaults.DIALOG_LEFTX+4, topY, 0, -1, 0xffc700,g);
		}
		topY+=Defaults.sfh;
		// The lines are built once per record, because each handler that opens this screen sets
		// uListScroll to null. The first pass counts wrapped lines to size str, and the second
		// copies them in order. Records wrapping to 2 and 1 lines give a str of 3.
		if(uListScroll==null){
			int total=0;
			for(int i=0;i<resultstStrings.length;i++){
				String array[]=Util.splitStringOneScreen(resultstStrings[i],360 -Defaults.sfw,Defaults.sf);
				total+=array.length;
			}
			if(str==null||str.length!=total){
				str=new String[total];
			}
			// The outer loop ends after one pass, since the inner loops together place exactly
			// total lines.
			for(int i=0;i<str.length;){
				for(int j=0;j<resultstStrings.length;j++){
					String array[]=Util.splitStringOneScreen(resultstStrings[j],360 -Defaults.sfw,Defaults.sf);
					for(int n=0;n<array.length;n++){
						str[i]=array[n];
						i++;
					}
				}
			}
			uListScroll=new UList();
			uListScroll.bFocus=true;
			uListScroll.init(str, 0xffc700);
		}
		// With a revenge pending and the record not opened from the plunder target list, the list
		// is cut short to leave room for the revenge command and its energy price. Otherwise it
		// runs to the foot of the dialog.
		if(id_pre_dialog!=ID_Dialog_PlunderTreasure_Enemy&&canRevenge==1){
			uListScroll.setPos(Defaults.DIALOG_LEFTX+4, topY, 360-Defaults.sfw, Defaults.CANVAS_H-topY-36-Defaults.sfh*2, Defaults.sfh);
			uListScroll.autoLayout();
			uListScroll.drawWithUnderLine(g,208-Defaults.sfh*2);
			topY+=Defaults.sfh;
			DraftingUtil.paintCommand("前往复仇", Defaults.DIALOG_LEFTX+Defaults.sfw*4,Defaults.lableTop+200-36,Defaults.sfw*6, DraftingUtil.commandRectHight, g,true);
			topY+=Defaults.sfh;
			Util.drawString("(复仇消耗"+energyNeed+"点精力)", Defaults.DIALOG_LEFTX+Defaults.sfw*5+Defaults.sfw*5,Defaults.lableTop+200-36, 0, -1, 0xffc700,g);
		}else{
			uListScroll.setPos(Defaults.DIALOG_LEFTX+4, topY, 350, Defaults.CANVAS_H-topY-36-Defaults.sfh*2, Defaults.sfh);
			uListScroll.autoLayout();
			uListScroll.drawWithUnderLine(g,Defaults.CANVAS_H-36-20);
		}
	}
	
	/**
	 * 绘制主界面
	 * @param g
	 */
	private void drawFairyHouseMain(Graphics g){
		// The left panel shows the temple picture with its level and output speed. The right panel
		// shows the posted fairy and the level of all five temples.
		DraftingUtil.paintDialog_SplitFloating_H2(g, "仙灵殿", 150);
		// Crops the left background to at most 144 by 200. A wider image is centred by skipping
		// (width - 142) / 2 columns, so 200 wide starts at x 29. A taller image keeps its bottom
		// 200 rows, so 260 high starts at y 60.
		if(leftBackImage.getWidth()>142){
			tempX=(leftBackImage.getWidth()-150+8)>>1;
			tempW=144;
		}else{
			tempX=0;
			tempW=leftBackImage.getWidth();
		}
		if(leftBackImage.getHeight()>200){
			tempY=(leftBackImage.getHeight()-200);
			tempH=200;
		}else{
			tempY=0;
			tempH=leftBackImage.getHeight();
		}
		GUtil.drawImageRegion(g, leftBackImage , tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX+4, Defaults.lableTop+4, false, false);
		g.drawImage(templeImages[0],Defaults.DIALOG_LEFTX+75,Defaults.lableTop+20,Defaults.TOP_HCENTER);
		// Places the two text lines so the second one ends near y 204, the foot of the picture
		// area.
		topY=204-(Defaults.sfh<<1);
		Util.drawString("仙府等级:"+templeLevel+"级", Defaults.DIALOG_LEFTX+4, topY, 0, -1, 0xffc700,g);
		topY+=Defaults.sfh;
		Util.drawString("仙灵之气:"+speed, Defaults.DIALOG_LEFTX+4, topY, 0, -1, 0xffc700,g);
		/**
		 * 右界面
		 */
		topY=Defaults.lableTop+4;
		Util.drawString("仙人入驻", Defaults.DIALOG_LEFTX+2+150+105, topY,Defaults.TOP_HCENTER, -1, 0xffc700,g);
		topY+=Defaults.sfh;
		
		// Without a posted fairy, one line replaces the name, talent and effect lines.
		if(garrisonFairy==null){
			Util.drawString("当前仙人："+"还没有入驻仙人。", Defaults.DIALOG_LEFTX+2+150, topY, 0, -1, 0xffc700,g);
		}else{
			Util.drawString("当前入驻仙人："+garrisonFairy.getName(), Defaults.DIALOG_LEFTX+2+150, topY, 0, -1, 0xffc700,g);
			topY+=Defaults.sfh;
			Util.drawString("天赋："+garrisonFairy.getTalent()[0], Defaults.DIALOG_LEFTX+2+150, topY, 0, -1, 0xffc700,g);
			topY+=Defaults.sfh;
			TagString pluse = new TagString("效果："+garrisonFairy.getTalent_effict()[0], 0xffc700, (short) Defaults.CANVAS_W);
			pluse.paint(Defaults.DIALOG_LEFTX+2+150, topY, 0, 100, g, 2);
		}
		topY+=Defaults.sfh+2;
		FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX+2+150, topY, 206);
		topY+=2;
		Util.drawString("已有仙殿：", Defaults.DIALOG_LEFTX+2+150, topY, 0, -1, 0xffc700,g);
		topY+=Defaults.sfh+2;
		/**
		 * 各个仙殿
		 */
		topY+=2;
		Util.drawString("仙府", Defaults.DIALOG_LEFTX+2+150, topY, 0, -1, 0xffc700,g);
		Util.drawString("等级", Defaults.DIALOG_LEFTX+150+105, topY, 0, -1, 0xffc700,g);
		topY+=Defaults.sfh;
		// Two temples per row: even indexes go on the left, odd ones on the right and then move
		// down a line, so temple 4 sits alone on the third row. A level of 0 sets grey and prints
		// the inactive label instead of the level.
		for(int i=0;i<5;i++){
			if(level[i] == 0){
				g.setColor(0x979693);
			}
			if(i%2==0){
				if(level[i] == 0){
					g.drawString(nameOfTempleStrings[i]+"(未激活)", Defaults.DIALOG_LEFTX+2+150, topY, Defaults.TOP_LEFT);
				}else{
					g.drawString(nameOfTempleStrings[i]+"("+level[i]+"级)", Defaults.DIALOG_LEFTX+2+150, topY, Defaults.TOP_LEFT);
				}
			}else{
				if(level[i] == 0){
					g.drawString(nameOfTempleStrings[i]+"(未激活)", Defaults.DIALOG_LEFTX+2+150+105, topY, Defaults.TOP_LEFT);
				}else{
					g.drawString(nameOfTempleStrings[i]+"("+level[i]+"级)", Defaults.DIALOG_LEFTX+2+150+105, topY, Defaults.TOP_LEFT);
				}
				topY+=Defaults.sfh;
			}
		}	
	}
	/**
	 * Routes the five heaven-temple screens to their painters. The send screen shares draw_Fairy
	 * with the other fairy pickers.
	 */
	private void drawMandateOfHeavenTempleAbout(Graphics g) {
		switch(id_dialog){
		case ID_Dialog_MandateOfHeavenTemple_Main:
			drawMandateOfHeavenTemple_main(g);
			break;
		case ID_Dialog_activity_stateDetails:
			drawMandateOfHeavenTemple_activity_Details(g);
			break;
		case ID_Dialog_MandateOfHeavenTemple_FairyPluseList:
			drawMandateOfHeavenTemple_activity_Details_FairyPulse(g);
			break;
		case ID_Dialog_MandateOfHeavenTemple_activity_sendfairy:
			draw_Fairy(g);
			break;
		case ID_Dialog_MandateOfHeavenTemple_activity_result:
			drawMandateOfHeavenTemple_activity_fairypluse_result(g);
			break;
		}
	}
	/**
	 * 天命殿活动对话框
	 * @param g
	 */
	private void drawMandateOfHeavenTemple_activity_Details(Graphics g) {
		// Activity detail screen: cropped art on the left, and on the right the text for the
		// current state, drawn by drawMandateOfHeavenTemple_activity_Details_state.
		topY=Defaults.lableTop+2;
		DraftingUtil.paintDialog_SplitFloating_H2(g, activityName[index_activity], 150);
		// Same crop rule as the hall panel: at most 144 wide and centred, at most 200 high and
		// taken from the bottom.
		if(leftBackImage.getWidth()>142){
			tempX=(leftBackImage.getWidth()-150+8)>>1;
			tempW=144;
		}else{
			tempX=0;
			tempW=leftBackImage.getWidth();
		}
		if(leftBackImage.getHeight()>200){
			tempY=(leftBackImage.getHeight()-200);
			tempH=200;
		}else{
			tempY=0;
			tempH=leftBackImage.getHeight();
		}
		GUtil.drawImageRegion(g, leftBackImage , tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX+4, Defaults.lableTop+4, false, false);
		drawMandateOfHeavenTemple_activity_Details_state(g);
	}

	/**
	 * Draws the vein list from reply 657. It shows three tier rows of numbered cells, the cursor
	 * cell framed in red with its full name, the held vein flashing, and the energy cost with the
	 * hold time.
	 */
	private void drawMandateOfHeavenTemple_activity_Details_FairyPulse(
			Graphics g) {
		// 绘制脉界活动对话框
		DraftingUtil.paintDialog(g, "仙脉大盗", Defaults.DIALOG_LEFTX, 4,
				360, 260);
		topY = Defaults.lableTop + 4; // 设置绘制的Y轴起点
		// 绘制背景图片

		if (backImage.getWidth() > 356) {
			// Full-width crop: at most 356 wide and 200 - sfh high, both centred. An image 400
			// wide is therefore cut from x 24.
			tempX = (backImage.getWidth() - 360 + 4) >> 1;
			tempW = 356;
		} else {
			tempX = 0;
			tempW = backImage.getWidth();
		}
		if (backImage.getHeight() > (200 - Defaults.sfh)) {
			tempY = (backImage.getHeight() - (200 - Defaults.sfh)) >> 1;
			tempH = (200 - Defaults.sfh);
		} else {
			tempY = 0;
			tempH = backImage.getHeight();
		}
		GUtil.drawImageRegion(g, backImage, tempX, tempY, tempW, tempH,
				Defaults.DIALOG_LEFTX + 2, topY + 1, false, false);
		Util.drawStringCutLine("击败守卫占领仙脉", Defaults.DIALOG_LEFTX + 4,
				topY, 0xffc700, g);
		Util.drawString("精力值：" + energyValue, Defaults.DIALOG_LEFTX + 4 + 180,
				topY, 0, -1, 0xffc700, g);

		// 绘制占领图标区域
		if (index_Temple < 0) {
			// Stops a negative cursor from indexing the names or the start offsets.
			index_Temple = 0;
		}
		topY += Defaults.sfh * 3 / 2;
		// 每行可显示的图标数
		byte perRow = (byte) ((360 - block_space * 3 + 4) / (block_space + 8));
		// perRow, the cells per row, is (360 - 72 + 4) / 32 = 9 with block_space 24. i counts down
		// from 2 to 0, so row 2 - i runs 0, 1, 2 from the top. That row number picks the label,
		// the cell image buttonImages[row], the names and the start offset.
		for (int i = 2; i > -1; i--) {
			byte isMove = 0;
			switch (2 - i) {
			case 0:
				Util.drawStringCutLine("人阶仙脉", Defaults.DIALOG_LEFTX + 10,
						topY, Defaults.sfw << 1, 0, 0xffc700, g);
				break;
			case 1:
				Util.drawStringCutLine("地阶仙脉", Defaults.DIALOG_LEFTX + 10,
						topY, Defaults.sfw << 1, 0, 0xffc700, g);
				break;
			case 2:
				Util.drawStringCutLine("天阶仙脉", Defaults.DIALOG_LEFTX + 10,
						topY, Defaults.sfw << 1, 0, 0xffc700, g);
				break;
			}
			int count;
			// Only a row with fewer than perRow entries is drawn whole and without arrows. A row of
			// exactly perRow or more shows perRow icons and the paging arrows.
			if (perRow > nameStrings[2 - i].length) {
				// A row shorter than perRow shows all its names from the start, with no arrows.
				count = nameStrings[2 - i].length;
				startIndex[2 - i] = 0;
				isMove = 0;
			} else {
				// Only the cursor row pages. Once the cursor passes the last visible cell, the
				// window slides so the cursor is the last cell: with 9 per row, a cursor at 11
				// shows cells 3 to 11. Other rows keep the offset they had.
				if (2 - i == index_patrolTemple) {
					if (index_Temple > perRow - 1) {
						startIndex[2 - i] = index_Temple - perRow + 1;
						count = perRow;
						isMove = 1;
					} else {
						if (index_Temple < perRow) {
							startIndex[2 - i] = 0;
						}
						count = perRow;
						isMove = 1;
					}
				} else {
					count = perRow;
					isMove = 1;
				}
			}
			// Cell j is drawn in slot j - start + 1, at 25 + 32 * slot from the dialog edge, and
			// numbered j + 1.
			for (int j = startIndex[2 - i]; j < startIndex[2 - i] + count; j++) {
				// 绘制底图
				Util.drawImage(g, buttonImages[2 - i], Defaults.DIALOG_LEFTX
						+ 25 + (block_space + 8) * (j - startIndex[2 - i] + 1)
						+ 2, topY + 2, false, false);
				// 绘制阶别边框
				DraftingUtil.paintIconBlock(Defaults.DIALOG_LEFTX + 25
						+ (block_space + 8) * (j - startIndex[2 - i] + 1), topY,
						g);
				// 绘制阶别数字
				DraftingUtil.showNumberNormal(Defaults.DIALOG_LEFTX + 25
						+ (block_space + 8) * (j - startIndex[2 - i] + 1), topY,
						j + 1, g);
				// Every other named cell shows only its first character and two dots. The cursor
				// cell gets its full name from paintFunctionIntro below.
				if (((index_patrolTemple != 2 - i) || (index_Temple != j))
						&& (nameStrings[2 - i][j] != null)
						&& (nameStrings[2 - i][j].length() > 0)) {
					Util.drawString(
							nameStrings[2 - i][j].substring(0, 1) + "..",
							Defaults.DIALOG_LEFTX + 25
									+ (block_space + 8)
									* (j - startIndex[2 - i] + 1), topY
									+ block_space, Defaults.TOP_LEFT, -1, 0xffc700,
							g);
				}
				// 已占领的仙脉绘制闪光
				if ((qualityXianMai == (2 - i)) && (indexXianMai == j)) {
					// The held vein flashes: every 200 ms the frame advances modulo 5. A square
					// region as wide as the sheet is high is cut at width * frame / 5.
					if (System.currentTimeMillis() - lastTime > 200) {
						seImageIndex++;
						seImageIndex %= 5;
						lastTime = System.currentTimeMillis();
					}

					GUtil.drawImageRegion(g, imageOnMe, imageOnMe.getWidth()
							* seImageIndex / 5, 0, imageOnMe.getHeight(),
							imageOnMe.getHeight(), Defaults.DIALOG_LEFTX + 4
									+ 20
									+ (block_space + 8) * (j - startIndex[2 - i]
											+ 1), topY, false, false);
				}
			}

			g.setColor(16762624);
			// 绘制左右翻页箭头
			if (isMove == 1) {
				// Arrows appear on every row holding at least perRow entries, whether or not it is
				// the cursor row.
				g.fillTriangle(Defaults.DIALOG_LEFTX + block_space
						+ block_space + 8, topY + 1, Defaults.DIALOG_LEFTX + 8
						+ block_space + 8, (block_space >> 1) + topY + 1,
						Defaults.DIALOG_LEFTX + block_space + block_space + 8,
						topY + block_space + 1);
				g.fillTriangle(Defaults.DIALOG_LEFTX + 360 - block_space + 4,
						topY + 1, Defaults.DIALOG_LEFTX + 360 - block_space + 4,
						topY + block_space + 1, Defaults.DIALOG_LEFTX + 360
								- (block_space >> 1) + 4, (block_space >> 1)
								+ topY + 1);
			}
			// Red frame on the cursor cell, placed by its offset from the row's start index.
			if (index_patrolTemple == 2 - i) {
				g.setColor(0xff0000);
				g.drawRect(Defaults.DIALOG_LEFTX + 25
						+ (block_space + 8) * (index_Temple - startIndex[2 - i]
								+ 1) + 1, topY + 1, block_space + 1,
						block_space + 1);
				g.setColor(0xffc700);
				if ((nameStrings[2 - i][index_Temple] != null)
						&& (nameStrings[2 - i][index_Temple].length() > 0)) {
					gs.paintFunctionIntro(nameStrings[2 - i][index_Temple],
							Defaults.DIALOG_LEFTX + 25
									+ (block_space + 8)
									* (index_Temple - startIndex[2 - i] + 1)
									+ 1, topY + block_space + 2, g, 0xffc700);
				}
			}
			topY += (block_space + 4 + Defaults.sfh);
		}

		topY += Defaults.sfh >> 1;
		Util.drawString("消耗精力：" + energyNeed + "点", Defaults.DIALOG_LEFTX + 4,
				topY, Defaults.TOP_LEFT, -1, 0xffc700, g);
		// 绘制当前占领剩余时间
		if (qualityXianMai > -1 && indexXianMai > -1) {
			// Shown only while a vein is held. tickLeftTime(true) adds time here, so the value
			// grows as the elapsed hold time.
			tickLeftTime(true);
			Util.drawString("占领时间："
					+ Util.getTimeCountDown((int) (leftTime / 1000)),
					Defaults.CANVAS_WW + (Defaults.sfw << 1), topY,
					Defaults.TOP_HCENTER, -1, 0xffc700, g);
		}

	}

	// 天命殿活动详细信息描述
	private void drawMandateOfHeavenTemple_activity_Details_state(Graphics g) {
		// Right-hand text for the activity state from reply 649. State 0 offers to start, and
		// states 1 and 2 show rewards, with a countdown only in state 1.
		switch (state) {
		case 0:
			topY += 2;
			// Start offer: a text with the energy cost, the start command, and the current energy
			// below it.
			Util.drawStringCutLine("您的入驻仙人即将前往" + activityName[index_activity]
					+ "收集宝物，将消耗精力值：" + energyNeed + "。", Defaults.DIALOG_LEFTX + 4
					+ 150, topY, 210, 0,
					0xffc700, g);
			topY += 5 * Defaults.sfh;
			DraftingUtil.paintCommand("前往收集", Defaults.DIALOG_LEFTX + 4 + 150,
					topY, Defaults.sfw * 6, Defaults.sfh, g, true);
			topY += Defaults.sfh + 5;
			Util.drawString("消耗精力：" + energyNeed + "点", Defaults.DIALOG_LEFTX + 4
					+ 150, topY, 0, -1, 0xffc700, g);
			topY += Defaults.sfh;
			Util.drawString("当前精力：" + energyValue + "点", Defaults.DIALOG_LEFTX + 4
					+ 150, topY, 0, -1, 0xffc700, g);
			break;
		case 1:
		case 2:
			// While running, leftTime counts down each frame. Once it reaches 0, request 649 asks
			// for the state again, and the reply moves the screen on.
			if (state == 1) {
				topY += 2;
				Util.drawString("收集中", Defaults.DIALOG_LEFTX + 150 + 105, topY,
						Defaults.TOP_HCENTER, -1, 0xffc700, g);
				topY += Defaults.sfh;
				tickLeftTime(false);
				if (leftTime > 0) {
					Util.drawString("("
							+ Util.getTimeCountDown((int) leftTime / 1000) + ")",
							Defaults.DIALOG_LEFTX + 150 + 105, topY,
							Defaults.TOP_HCENTER, -1, 0xffc700, g);
				} else
				// 倒计时结束，向服务器查询活动状态
				{
					sendMsg_activity_state(index_activity);
				}
			} else {
				topY += 2;
				Util.drawString("收集结束", Defaults.DIALOG_LEFTX + 150 + 105, topY,
						Defaults.TOP_HCENTER, -1, 0xffc700, g);
			}
			topY += Defaults.sfh;
			Util.drawString("当前奖励：", Defaults.DIALOG_LEFTX + 150 + 5, topY,
					Defaults.TOP_LEFT, -1, 0xffc700, g);
			topY += (Defaults.sfh * 3) / 2;
			// With no coins due yet, a waiting text fills the reward area. The goods icons are
			// listed only when at least one coin is due.
			if (xianlingbiNum < 1) {
				Util.drawStringCutLine("暂无奖励，请耐心等待。", Defaults.DIALOG_LEFTX
						+ 150, topY, 210, 0,
						0xffc700, g);
			} else {
				Util.drawImage(g, xianlingbiImage, Defaults.DIALOG_LEFTX + 150
						+ Defaults.sfw * 3, topY + 5, false, false);
				Util.drawString("x " + xianlingbiNum, Defaults.DIALOG_LEFTX
						+ 150 + Defaults.sfw * 3 + xianlingbiImage.getWidth(),
						topY + 8, Defaults.TOP_LEFT, -1, 0xffc700, g);
				topY += Defaults.sfh << 1;
				// awardStrings is read by the same index as awardGoods. An icon missing from iconHash
				// skips both its image and its label.
				for (int i = 0; i < awardGoods.size(); i++) {
					// Icons are looked up by the goods id string stored in awardGoods. Reply 649
					// already asked gw.getGoodsIcon to load them.
					Image image = (Image) gw.iconHash
							.get(((GPNGGroupData) awardGoods.elementAt(i)).id);
					if (image != null) {
						g.drawImage(image, Defaults.DIALOG_LEFTX + 150
								+ Defaults.sfw * 3 + (block_space + 4) * (i + 1), topY + 5,
								Graphics.VCENTER | Graphics.HCENTER);
						Util.drawString(awardStrings[i], Defaults.DIALOG_LEFTX
								+ 150 + Defaults.sfw * 3 + (block_space + 4)
								* i, topY + Defaults.sfh, Defaults.TOP_LEFT,
								-1, 0xffc700, g);
					}
				}
			}
			// 可领取奖励
			if (index_Temple == 0) {
				// index_Temple picks the highlighted button: 0 claims the reward and 1 opens the
				// collection record.
				DraftingUtil.paintCommand("领奖", Defaults.DIALOG_LEFTX + 150 + 5,
						264 - Defaults.COMMAND_KUANG_HEIGHT * 2, Defaults.sfw
								* 3, Defaults.sfh, g, true);
			} else {
				DraftingUtil.paintCommand("领奖", Defaults.DIALOG_LEFTX + 150 + 5,
						264 - Defaults.COMMAND_KUANG_HEIGHT * 2, Defaults.sfw
								* 3, Defaults.sfh, g, false);
			}
			// 收集记录
			if (index_Temple == 1) {
				DraftingUtil.paintCommand("收集记录", Defaults.DIALOG_LEFTX + 360
						- Defaults.sfw * 6, 264 - Defaults.COMMAND_KUANG_HEIGHT
						* 2, Defaults.sfw * 5, Defaults.sfh, g, true);
			} else {
				DraftingUtil.paintCommand("收集记录", Defaults.DIALOG_LEFTX + 360
						- Defaults.sfw * 6, 264 - Defaults.COMMAND_KUANG_HEIGHT
						* 2, Defaults.sfw * 5, Defaults.sfh, g, false);
			}
			break;
		}
	}

	/**
	 * Result of a vein attack from reply 650. It shows the result text, the name, power and
	 * attribute of the first enemy, and a retry offer with its energy cost when state is 0.
	 */
	private void drawMandateOfHeavenTemple_activity_fairypluse_result(Graphics g) {

		// 绘制脉界活动对话框
		DraftingUtil.paintDialog(g, "仙脉大盗", Defaults.DIALOG_LEFTX, 4, 360, 260);
		topY = Defaults.lableTop + 4; // 设置绘制的Y轴起点
		// 绘制战斗结果
		Util.drawString("战斗结果：", Defaults.DIALOG_LEFTX + 4, topY,
				Defaults.TOP_LEFT, -1, 0xffc700, g);
		topY += Defaults.sfh;
		// drawStringCutLine returns the wrapped line count. That count pushes the enemy table
		// below the text plus three blank lines.
		byte lineCount = Util.drawStringCutLine(describeString, Defaults.DIALOG_LEFTX + 4,
				topY, 340, 0, 0xffc700, g);
		topY += (lineCount + 3) * Defaults.sfh;
		Util.drawString("敌人列表：", Defaults.DIALOG_LEFTX + 4, topY,
				Defaults.TOP_LEFT, -1, 0xffc700, g);
		topY += Defaults.sfh;
		Util.drawString("仙人所属", Defaults.DIALOG_LEFTX + 4, topY,
				Defaults.TOP_LEFT, -1, 0xffc700, g);
		Util.drawString("战力", Defaults.DIALOG_LEFTX + 90, topY,
				Defaults.TOP_LEFT, -1, 0xffc700, g);
		Util.drawString("属性", Defaults.DIALOG_LEFTX + 180, topY,
				Defaults.TOP_LEFT, -1, 0xffc700, g);
		topY += Defaults.sfh;
		Util.drawString(((FairyImpl) enemyFairyImpls.elementAt(0)).getName(),
				Defaults.DIALOG_LEFTX + 4, topY, Defaults.TOP_LEFT, -1,
				0xffc700, g);
		Util.drawString("" + ((FairyImpl) enemyFairyImpls.elementAt(0)).getFirVelue(),
				Defaults.DIALOG_LEFTX + 90, topY, Defaults.TOP_LEFT, -1,
				0xffc700, g);
		Util.drawString(
				FairyHouseUtil.attributeStrings[((FairyImpl) enemyFairyImpls.elementAt(0))
						.getAttribute()], Defaults.DIALOG_LEFTX + 180, topY,
				Defaults.TOP_LEFT, -1, 0xffc700, g);
		topY += Defaults.sfh;
		// state 为 0 时显示再次夺取
		if (state == 0) {
			// Retry is offered only in state 0, the same condition the retry key handler checks.
			topY += Defaults.sfh;
			DraftingUtil.paintCommandBack(Defaults.DIALOG_LEFTX + 10, topY,
					Defaults.sfw * 6, Defaults.sfh + 4, g);
			Util.drawString("再次夺取", Defaults.DIALOG_LEFTX + 10 + Defaults.sfw,
					topY + 2, Defaults.TOP_LEFT, 0x300506, 0xffd100, g);
			Util.drawString("（再次夺取消耗精力" + energyNeed + "点）",
					Defaults.DIALOG_LEFTX + Defaults.sfw * 7 - 6, topY + 6,
					Defaults.TOP_LEFT, -1, 0xffc700, g);
		}

	}


	// 绘制天命殿本殿对话框
	private void drawMandateOfHeavenTemple_main(Graphics g) {
		/** 绘制左边 */
		DraftingUtil.paintDialog_SplitFloating_H2(g, "天命殿", 150);
		// 绘制左侧背景图
		if (leftBackImage.getWidth() > (142)) {
			// Same crop as the other left panels: centred and 144 wide, bottom 200 rows.
			tempX = (leftBackImage.getWidth() - 150 + 8) >> 1;
			tempW = 144;
		} else {
			tempX = 0;
			tempW = leftBackImage.getWidth();
		}
		if (leftBackImage.getHeight() > 200) {
			tempY = (leftBackImage.getHeight() - 200);
			tempH = 200;
		} else {
			tempY = 0;
			tempH = leftBackImage.getHeight();
		}
		GUtil.drawImageRegion(g, leftBackImage, tempX, tempY, tempW, tempH,
				Defaults.DIALOG_LEFTX + 4, Defaults.lableTop + 4, false, false);

		// 绘制当前神殿画像
		g.drawImage(templeImages[4], Defaults.DIALOG_LEFTX + 75,
				Defaults.lableTop + 20, Defaults.TOP_HCENTER);

		// The level and output lines start four lines above the panel foot, and each output string
		// takes one more line.
		topY = Defaults.lableTop + 200 - Defaults.sfh * 4;
		Util.drawString("仙殿等级：" + templeLevel + "级", Defaults.DIALOG_LEFTX + 4,
				topY, 0, -1, 0xffc700, g);
		topY += Defaults.sfh;
		Util.drawString("当前产出：", Defaults.DIALOG_LEFTX + 4, topY,
				0, -1, 0xffc700, g);
		topY += Defaults.sfh;
		for (int i = 0; i < output.length; i++) {
			Util.drawString(output[i], Defaults.DIALOG_LEFTX + 4 + Defaults.sfw,
					topY, 0, -1, 0xffc700, g);
			topY += Defaults.sfh;
		}

		// 绘制右边
		topY = Defaults.lableTop + 6;
		// Activities are listed on the right, with a filled bar behind the one at index_activity.
		for (int i = 0; i < activityName.length; i++) {
			if (index_activity == i) {
				g.setColor(0x764E00);
				g.fillRect(Defaults.DIALOG_LEFTX + 2 + 150, topY, 230 - (Defaults.sfw << 3), Defaults.sfh);
			}
			Util.drawString(activityName[i], Defaults.DIALOG_LEFTX + 2 + Defaults.sfw + 150, topY,
					0, -1, 0xffc700, g);
			topY += Defaults.sfh;
		}
		topY += 2;
		FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2 + 150, topY, 202);

		topY += 4;
		Util.drawString("仙人入驻", Defaults.DIALOG_LEFTX + 2 + 150
				+ 57, topY, Defaults.TOP_LEFT, -1, 0xffc700,
				g);
		topY += Defaults.sfh;
		// Without a posted fairy, one line is drawn and topY moves down. Otherwise the name
		// appears in its quality colour, followed by the effect and its next level.
		if (garrisonFairy == null) {
			Util.drawString("当前仙人：还没有入驻仙人。", Defaults.DIALOG_LEFTX + 2
					+ 150, topY, 0, -1, 0xffc700, g);
			topY += Defaults.sfh;
		} else {
			Util.drawString("入驻仙人：", Defaults.DIALOG_LEFTX + 2 + 150, topY,
					0, -1, 0xffc700, g);
			Util.drawString(garrisonFairy.getName(), Defaults.DIALOG_LEFTX + 2
					+ 150 + Defaults.sfw * 5, topY, 0, -1,
					FairyHouseUtil.qualityColor[garrisonFairy.getQuality()], g);
			topY += Defaults.sfh;
			(new TagString("效果：" + garrisonFairy.getTalent_effict()[0]
					+ "    下一级：" + garrisonFairy.getTalent_effict_next()[0],
					0xffc700, (short) 210)).paint(Defaults.DIALOG_LEFTX + 2
					+ 150, topY, 0, 100, g, 2);
		}
	}

	// 巡回仙殿对话框详细信息
	private void drawPatrolTempleDetials(Graphics g) {
		// Patrol temple screens: the main view, the patrol screen, and two fairy pickers drawn by
		// draw_Fairy.
		switch (id_dialog) {
		case ID_Dialog_PatrolTemple_main:
			drawPatrolTempleDetials_main(g);
			break;
		case ID_Dialog_PatrolTemple_Patrol:
			drawPatrolTempleDetials_patrol(g);
			break;
		case ID_Dialog_PatrolTemple_Patrol_FariySend:
		case ID_Dialog_Record_selectFairy:
			draw_Fairy(g);
			break;
		}
	}

	/**
	 * Patrol main view. The left side shows the temple picture and level. The right side shows the
	 * single patrol command, the status line, and the posted fairy with its talent and effects.
	 */
	private void drawPatrolTempleDetials_main(Graphics g)
	{
		DraftingUtil.paintDialog_SplitFloating_H2(g, "巡天殿", 150);

		// Crop the background to at most 144 x 200, centred horizontally and taken from the bottom
		if (this.leftBackImage.getWidth() > 150 - 8)
		{
			// Shift binds looser than minus, so this is (width - 142) >> 1, the same centring as
			// the other crops.
			this.tempX = this.leftBackImage.getWidth() - (150 - 8) >> 1;
			this.tempW = 144;
		}
		else
		{
			this.tempX = 0;
			this.tempW = this.leftBackImage.getWidth();
		}

		if (this.leftBackImage.getHeight() > 200)
		{
			this.tempY = this.leftBackImage.getHeight() - 200;
			this.tempH = 200;
		}
		else
		{
			this.tempY = 0;
			this.tempH = this.leftBackImage.getHeight();
		}
		GUtil.drawImageRegion(g, this.leftBackImage, tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX + 4, Defaults.lableTop + 4, false, false);

		g.drawImage(//
				this.templeImages[3], //
				Defaults.DIALOG_LEFTX + 75, //
				Defaults.lableTop + 20, //
				Defaults.TOP_HCENTER);

		// Fixed positions: the level sits at y 204 under the picture, and the right column starts
		// at y 36.
		this.topY = 204;
		Util.drawString("巡天殿等级：" + this.templeLevel + "级", Defaults.DIALOG_LEFTX + 2, this.topY, 0, -1, 16762624, g);

		this.topY = 36;
		Util.drawString("仙殿活动", Defaults.DIALOG_LEFTX + 2 + 150 + 105, this.topY, Defaults.TOP_HCENTER, -1, 16762624, g);

		this.topY += (Defaults.sfh * 3 / 2);

		DraftingUtil.paintCommand("代天巡守", Defaults.DIALOG_LEFTX + 4 + 150, this.topY + 3, Defaults.sfw * 4 + 14, Defaults.sfh, g, true);

		this.topY += (Defaults.sfh * 3 / 2);
		// The status line is the fixed text that the reply 644 handler stores in
		// activityStatesString.
		Util.drawString(this.activityStatesString, Defaults.DIALOG_LEFTX + 2 + 150, this.topY, 0, -1, 16762624, g);

		this.topY += (Defaults.sfh + 2);
		FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2 + 150, this.topY, 202);

		this.topY += 2;
		Util.drawString("仙人入驻", Defaults.DIALOG_LEFTX + 2 + 150 + 105, this.topY, Defaults.TOP_HCENTER, -1, 16762624, g);

		this.topY += Defaults.sfh;
		if (this.garrisonFairy == null)
		{
			Util.drawString("当前仙人：还没有入驻仙人。", Defaults.DIALOG_LEFTX + 2 + 150, this.topY, 0, -1, 16762624, g);
		}
		else
		{
			this.topY += 2;

			Util.drawString("入驻仙人：", Defaults.DIALOG_LEFTX + 2 + 150, this.topY, 0, -1, 16762624, g);
			Util.drawString(//
					this.garrisonFairy.getName(), //
					Defaults.DIALOG_LEFTX + 2 + 150 + Defaults.sfw * 5, //
					this.topY, //
					0, //
					-1, //
					FairyHouseUtil.qualityColor[this.garrisonFairy.getQuality()], //
					g);

			this.topY += Defaults.sfh;

			Util.drawString(//
					"天赋：" + this.garrisonFairy.getTalent()[0], //
					Defaults.DIALOG_LEFTX + 2 + 150, //
					this.topY, //
					Defaults.TOP_LEFT, //
					-1, //
					16762624, //
					g);

			this.topY += Defaults.sfh;

			TagString tagString = new TagString(//
					"效果：" + this.garrisonFairy.getTalent_effict()[0], //
					16762624, //
					(short)Defaults.CANVAS_W);

			tagString.paint(//
					Defaults.DIALOG_LEFTX + 2 + 150, //
					this.topY, //
					0, //
					100, //
					g, //
					2);

			this.topY += Defaults.sfh;

			tagString = new TagString(//
					"下一级：" + this.garrisonFairy.getTalent_effict_next()[0], //
					16762624, //
					(short)Defaults.CANVAS_W);

				tagString.paint(//
						Defaults.DIALOG_LEFTX + 2 + 150, //
						this.topY, //
						0, //
						100, //
						g, //
						2);
		}
	}

	/**
	 * Patrol screen: cropped patrol art with the temple picture on the left, then the state panel
	 * chosen by state on the right.
	 */
	private void drawPatrolTempleDetials_patrol(Graphics g)
	{
		DraftingUtil.paintDialog_SplitFloating_H2(g, "代天巡狩", 150);

		this.topY = Defaults.lableTop + 4;

		if (this.patrolBackImage.getWidth() > 150 - 8)
		{
			this.tempX = this.patrolBackImage.getWidth() - (150 - 8) >> 1;
			this.tempW = 144;
		}
		else
		{
			this.tempX = 0;
			this.tempW = this.patrolBackImage.getWidth();
		}

		if (this.patrolBackImage.getHeight() > 200)
		{
			this.tempY = this.patrolBackImage.getHeight() - 200;
			this.tempH = 200;
		}
		else
		{
			this.tempY = 0;
			this.tempH = this.patrolBackImage.getHeight();
		}
		GUtil.drawImageRegion(g, this.patrolBackImage, tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX + 4, this.topY, false, false);

		Util.drawImage(g, this.templeImages[3], Defaults.DIALOG_LEFTX + 2 + 30, this.topY + 10, false, false);

		this.topY = Defaults.lableTop + 4;
		// State 0 offers patrol options. States 1 and 2 share one panel, which adds a countdown
		// only while running.
		switch (this.state)
		{
		case 0:
			drawPatrolTempleDetials_patrol_PatrolState_No(g);
			break;
		case 1:
		case 2:
			drawPatrolTempleDetials_patrol_PatrolState_OnOrEnd(g);
		}
	}

	/**
	 * Lists the patrol options from reply 649, with a bar behind the option at
	 * index_activity_patrol and a fixed hint below.
	 */
	private void drawPatrolTempleDetials_patrol_PatrolState_No(Graphics g)
	{
		this.topY += 4;
		Util.drawStringCutLine("当前状态：可巡守", Defaults.DIALOG_LEFTX + 150 + 4, this.topY, 210, 0, 16762624, g);
		this.topY += Defaults.sfh;
		g.setColor(7753216);
		// The bar moves down one line per option index, so it lines up with the list drawn under
		// it.
		g.fillRect(Defaults.DIALOG_LEFTX + 150 + 4, this.topY + Defaults.sfh * this.index_activity_patrol, Defaults.sf.stringWidth(this.patrolActivityString[index_activity]), Defaults.sfh);
		g.setColor(16777215);

		for (int i = 0; i < this.patrolActivityString.length; i++)
		{
			Util.drawStringCutLine(this.patrolActivityString[i], Defaults.DIALOG_LEFTX + 150 + 4, this.topY, 210, 0, 16762624, g);
			this.topY += Defaults.sfh;
		}

		this.topY += Defaults.sfh;
		Util.drawStringCutLine("说明：巡守时间越长，奖励越好", Defaults.DIALOG_LEFTX + 150 + 4, this.topY, 210, 0, 16762624, g);
	}

	/**
	 * Running or finished patrol. It shows the status, the coin reward, a revenge hint when a
	 * finished patrol had losses, the claim button with a countdown while running, and the record
	 * button.
	 */
	private void drawPatrolTempleDetials_patrol_PatrolState_OnOrEnd(Graphics g)
	{
		if (this.state == 1)
			Util.drawString("当前状态：巡守中", Defaults.DIALOG_LEFTX + 150 + 2, this.topY, 0, -1, 16762624, g);
		else if (this.state == 2)
			Util.drawString("当前状态：已结束", Defaults.DIALOG_LEFTX + 150 + 2, this.topY, 0, -1, 16762624, g);
		this.topY += Defaults.sfh;

		Util.drawString("当前奖励：", Defaults.DIALOG_LEFTX + 150 + 2, this.topY, 0, -1, 16762624, g);
		this.topY += (Defaults.sfh * 3 / 2);

		if (this.xianlingbiNum < 1)
		{
			Util.drawString("暂无奖励，请耐心等待。", //
					Defaults.DIALOG_LEFTX + 150 + this.xianlingbiImage.getWidth(), //
					this.topY, //
					0, //
					-1, //
					16762624, //
					g);
		}
		else
		{
			Util.drawImage(g,  this.xianlingbiImage, Defaults.DIALOG_LEFTX + 150 + this.xianlingbiImage.getWidth(), this.topY, false, false);

			Util.drawString("x " + this.xianlingbiNum, //
					Defaults.DIALOG_LEFTX + 150 + (this.xianlingbiImage.getWidth() << 1), //
					this.topY, //
					0, //
					-1, //
					16762624, //
					g);
		}

		this.topY += (Defaults.sfh * 3 / 2);

		// The hint appears only for a finished patrol whose reply reported losses. Its wrapped
		// height moves the buttons down.
		if ((this.state == 2) && (this.canRevenge == 1))
		{
			byte lineNum = Util.drawStringCutLine("本次巡守存在失败场次,可在巡守记录复仇.",
					Defaults.DIALOG_LEFTX + 150,
					this.topY,
					230,
					0,
					9934483,
					g);

			this.topY += Defaults.sfh * lineNum;
		}

		this.topY += (Defaults.sfh >> 1);

		// index_Temple 0 highlights claim and 1 highlights the record button. The up and down keys
		// switch between them.
		if (this.index_Temple == 0)
			DraftingUtil.paintCommand("领奖", Defaults.DIALOG_LEFTX + 150 + 4, this.topY, Defaults.sfw * 3, Defaults.sfh << 1, g, true);
		else
			DraftingUtil.paintCommand("领奖", Defaults.DIALOG_LEFTX + 150 + 4, this.topY, Defaults.sfw * 3, Defaults.sfh << 1, g, false);

		// While running, leftTime counts down. When it reaches 0, the state of activity 4 is
		// requested again.
		if (this.state == 1)
		{
			tickLeftTime(false);
			if (this.leftTime > 0L)
			{
				String str = Util.getTimeCountDown((int) this.leftTime/1000);
				DraftingUtil.drawString(//
						"(" + str + ")", //
						Defaults.DIALOG_LEFTX + 150 + this.xianlingbiImage.getWidth() + Defaults.sfw * 2 + 4, //
						this.topY, //
						0, //
						-1, //
						9934483, //
						g);
			}
			else
			{
				sendMsg_activity_state(4);
			}
		}

		this.topY += Defaults.sfh;

		if (this.index_Temple == 1)
		{
			DraftingUtil.paintCommand("查看巡守记录", Defaults.DIALOG_LEFTX + 150 + 4, this.topY, Defaults.sfw * 7, Defaults.sfh << 1, g, true);
		}
		else
		{
			DraftingUtil.paintCommand("查看巡守记录", Defaults.DIALOG_LEFTX + 150 + 4, this.topY, Defaults.sfw * 7, Defaults.sfh << 1, g, false);
		}
	}

	/**
	 * The enemy list has its own full screen. The main plunder screen draws the shared tabs and
	 * then the tab chosen by selectedPart_Temple.
	 */
	private void drawPlunderTreasureTemple(Graphics g)
	{
		switch (id_dialog)
		{
		case ID_Dialog_PlunderTreasure_Enemy:
			drawPlunderTreasureTemple_Plunder_Enemy(g);
			break;
		default:
			drawPlunderTreasureTemple_TopCommen(g);
			switch (this.selectedPart_Temple)
			{
			case 0:
				drawPlunderTreasureTemple_Plunder(g);
				break;
			case 1:
				drawPlunderTreasureTemple_Revenge(g);
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * Plunder tab: a row of six quality cells, the three elements of the chosen quality with their
	 * counts, the result icon, and the compose and truce buttons with the truce countdown.
	 */
	private void drawPlunderTreasureTemple_Plunder(Graphics g)
	{
		this.topY += 2;
		Util.drawString("当前精力值：" + this.energyValue, Defaults.DIALOG_LEFTX + 4, this.topY, 0, -1, 16762624, g);

		this.topY += Defaults.sfh + 4;
		// Cells sit 38 pixels apart, starting 20 pixels past the dialog edge. Cell 0 always gets
		// its quality-colour frame; the others get it only when elementsNum holds a row for them.
		for (int i = 0; i < 6; i++)
		{
			int x = (this.block_space + 4 + 10) * i + (Defaults.DIALOG_LEFTX + 20);

			DraftingUtil.paintIconBlock(x, this.topY, g);
			Util.drawImage(g, this.fairyIcon[2], x + 3, this.topY + 2, false, false);
			if (i == 0)
			{
				g.setColor(FairyHouseUtil.qualityColor[i]);
				g.drawRect(x + 1, this.topY + 1, this.block_space + 1, this.block_space + 1);
			}
			else if ((this.elementsNum[i] != null) && (this.elementsNum[i].length > 0))
			{
				g.setColor(FairyHouseUtil.qualityColor[i]);
				g.drawRect(x + 1, this.topY + 1, this.block_space + 1, this.block_space + 1);
			}

			g.setColor(16762624);
			// The chosen cell blinks while focus is on the cell row and stays steady otherwise.
			// tickCounter % 4 < 2 flips the frame every two ticks.
			if (this.index_patrolTemple == i)
			{
				if (this.local_selectOrContent == 1)
				{
					// Blinking selection frame
					if (GameWorld.tickCounter % 4 < 2)
					{
						Util.drawRectM(x + 1, this.topY + 1, this.block_space + 1, this.block_space + 1, 3, g);
						Util.drawRectM(x + 2, this.topY + 2, this.block_space - 1, this.block_space - 1, 3, g);
					}
					else
					{
						Util.drawRectM(x + 1, this.topY + 1, this.block_space + 1, this.block_space + 1, 3, g);
						Util.drawRectM(x, this.topY, this.block_space + 3, this.block_space + 3, 3, g);
					}
				}
				else
				{
					Util.drawRectM(x + 1, this.topY + 1, this.block_space + 1, this.block_space + 1, 3, g);
					Util.drawRectM(x, this.topY, this.block_space + 3, this.block_space + 3, 3, g);
				}
			}
		}

		this.topY += this.block_space + 4 + 4;

		FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2, this.topY, 356);

		int x = Defaults.DIALOG_LEFTX + 180;
		Util.drawString(FairyHouseUtil.qualityStrings[this.index_patrolTemple] + "仙人", x, this.topY, Defaults.TOP_HCENTER, -1, 16762624, g);

		// From left to right the element images are combineElementsImages 1, 0 and 2. They match
		// index_Temple 0, 1 and 2 and show counts 0, 1 and 2 of the chosen row; a missing row
		// shows 0.
		this.topY += this.combineElementsImages[0].getWidth();

		x = Defaults.DIALOG_LEFTX + 20;

		Util.drawImage(g, this.combineElementsImages[0], x + 120 - combineElementsImages[0].getWidth(), this.topY, false, false);
		if ((this.local_selectOrContent == 2) && (this.index_Temple == 1))
		{
			g.drawImage(this.elementIndexImage, x + 120 - (this.combineElementsImages[0].getWidth() >> 1), this.topY, Defaults.TOP_HCENTER);
		}

		// The reply 644 reader creates rows with three entries, so a non-null row holds every
		// count read below.
		if ((this.elementsNum[this.index_patrolTemple] != null) && (this.elementsNum[this.index_patrolTemple].length >= 1))
			DraftingUtil.showNumberNormal(x + 120 - combineElementsImages[0].getWidth(), this.topY, this.elementsNum[this.index_patrolTemple][1], g);
		else
			DraftingUtil.showNumberNormal(x + 120 - combineElementsImages[0].getWidth(), this.topY, 0, g);

		Util.drawImage(g, this.combineElementsImages[1], x + 120 / 2 - combineElementsImages[1].getWidth(), this.topY, false, false);
		if ((this.local_selectOrContent == 2) && (this.index_Temple == 0))
		{
			g.drawImage(this.elementIndexImage, x + 120 / 2 - (this.combineElementsImages[1].getWidth() >> 1), this.topY, Defaults.TOP_HCENTER);
		}

		if ((this.elementsNum[this.index_patrolTemple] != null) && (this.elementsNum[this.index_patrolTemple].length >= 1))
			DraftingUtil.showNumberNormal(x + 120 / 2 - combineElementsImages[1].getWidth(), this.topY, this.elementsNum[this.index_patrolTemple][0], g);
		else
			DraftingUtil.showNumberNormal(x + 120 / 2 - combineElementsImages[1].getWidth(), this.topY, 0, g);

		Util.drawString("+", x + 120 / 2 + 15, this.topY + (this.combineElementsImages[1].getWidth() >> 2), Defaults.TOP_HCENTER, -1, 16762624, g);

		Util.drawImage(g, this.combineElementsImages[2], x + 120 * 3 / 2 - this.combineElementsImages[2].getWidth(), this.topY, false, false);
		if ((this.local_selectOrContent == 2) && (this.index_Temple == 2))
		{
			g.drawImage(this.elementIndexImage, x + 120 * 3 / 2 - (this.combineElementsImages[0].getWidth() >> 1), this.topY, Defaults.TOP_HCENTER);
		}

		if ((this.elementsNum[this.index_patrolTemple] != null) && (this.elementsNum[this.index_patrolTemple].length >= 1))
			DraftingUtil.showNumberNormal(x + 120 * 3 / 2 - combineElementsImages[2].getWidth(), this.topY, this.elementsNum[this.index_patrolTemple][2], g);
		else
			DraftingUtil.showNumberNormal(x + 120 * 3 / 2 - combineElementsImages[2].getWidth(), this.topY, 0, g);

		Util.drawString("+", x + 120 + 15, this.topY + (this.combineElementsImages[1].getWidth() >> 2), Defaults.TOP_HCENTER, -1, 16762624, g);

		Util.drawString("=", x + 120 * 3 / 2 + 15, this.topY + (this.combineElementsImages[1].getWidth() >> 2), Defaults.TOP_HCENTER, -1, 16762624, g);

		Util.drawImage(g, this.fairyIcon[0], Defaults.DIALOG_LEFTX + 300 - this.fairyIcon[0].getWidth(), this.topY - this.fairyIcon[0].getHeight() / 3, false, false);

		// index_Temple 3 is the compose button and 4 is the truce button, both at y 204.
		if ((this.local_selectOrContent == 2) && (this.index_Temple == 3))
		{
			DraftingUtil.paintCommandButton(g, "合成", Defaults.DIALOG_LEFTX + 90 - 40, 204, 100, Defaults.sfh, true);
		}
		else
		{
			DraftingUtil.paintCommandButton(g, "合成", Defaults.DIALOG_LEFTX + 90 - 40, 204, 100, Defaults.sfh, false);
		}

		if ((this.local_selectOrContent == 2) && (this.index_Temple == 4))
		{
			DraftingUtil.paintCommandButton(g, "免战", Defaults.DIALOG_LEFTX + 180 + 40, 204, 100, Defaults.sfh, true);
		}
		else
		{
			DraftingUtil.paintCommandButton(g, "免战", Defaults.DIALOG_LEFTX + 180 + 40, 204, 100, Defaults.sfh, false);
		}

		// The truce time left counts down each frame and is printed after the truce button while
		// it is positive.
		tickLeftTime(false);

		if (this.leftTime > 0L)
		{
			String str = Util.getTimeCountDown((int) (this.leftTime / 1000L));
			Util.drawString("(" + str + ")", //
					Defaults.DIALOG_LEFTX + 180 + 40 + 100, //
					210, //
					0, //
					-1, //
					16762624, //
					g);
		}
	}

    /**
     * Target list from reply 654. Each target has two buttons, five attacks and one attack, and
     * index_activity covers both: the target is index_activity / 2, and an even value picks the
     * five-attack button. So 5 means target 2, single attack.
     */
    private void drawPlunderTreasureTemple_Plunder_Enemy(Graphics g) {
        DraftingUtil.paintDialog(g, "夺宝阁", Defaults.DIALOG_LEFTX, 4, 360, 260);
        topY = Defaults.lableTop + 4;
        // 抢夺对手开始处
        Util.drawString("请选择夺宝对手：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC600, g);
        topY += Defaults.sfh + 4;
        if (this.fairyImpls != null && this.fairyImpls.size() >= 1) {
            // Each target takes three lines, so the number of rows that fit the dialog body sets
            // how many targets show.
            int displayNum = (264 - Defaults.lableTop - 32 - Defaults.sfh)
                    / (3 * Defaults.sfh);
            // The window slides only when the chosen target passes the last visible row, which
            // keeps it as the bottom row.
            int start = index_activity / 2 > (displayNum - 1) ? index_activity / 2
                    - displayNum + 1
                    : 0;
            for (int itemIndex = start; itemIndex < (start + displayNum)
                    && itemIndex <= (this.fairyImpls.size() - 1); itemIndex++) {
                if (index_activity / 2 == itemIndex) { // 被选中了 显示特殊效果
                    g.setColor(0xFF0000);

                }
                g.drawRect(Defaults.DIALOG_LEFTX + 4 + 5, topY, (360)
                                - Defaults.sfw * 2,
                        (Defaults.sfh * 11) / 4);
                g.setColor(0xFFC600);
                topY += Defaults.sfh >> 2;
                // 名称
                Util.drawString("目标名称", Defaults.DIALOG_LEFTX + 4 + 10, topY,
                        0, -1, 0xFFC600, g);
                Util.drawString("战力", Defaults.DIALOG_LEFTX + 90 + Defaults.sfw
                        * 2, topY, 0, -1, 0xFFC600, g);
                Util.drawString("概率", Defaults.DIALOG_LEFTX + 180 + Defaults.sfw
                        * 2, topY, 0, -1, 0xFFC600, g);
                Util.drawString("夺5次", Defaults.DIALOG_LEFTX + 360 - 5
                        * Defaults.sfw, topY - 2, 0, -1,
                        0xFFC600, g);
                if (index_activity / 2 == itemIndex && index_activity % 2 == 0) { // 被选中了
                    g.setColor(0xFF0000);
                    g.drawRect(Defaults.DIALOG_LEFTX + 360 - 5
                                    * Defaults.sfw, topY - 2,
                            Defaults.sf.stringWidth("夺5次"), Defaults.sfh);
                    g.setColor(0xFFC600);
                } else {
                    g.drawRect(Defaults.DIALOG_LEFTX + 360 - 5
                                    * Defaults.sfw, topY - 2,
                            Defaults.sf.stringWidth("夺5次"), Defaults.sfh);
                }
                topY += Defaults.sfh;
                Util
                        .drawString(((FairyImpl) this.fairyImpls
                                        .elementAt(itemIndex)).getName(),
                                Defaults.DIALOG_LEFTX + 4 + 10, topY,
                                0, -1, 0xFFC600, g);
                Util
                        .drawString(
                                ((FairyImpl) this.fairyImpls
                                        .elementAt(itemIndex)).getFirVelue()
                                        + "", Defaults.DIALOG_LEFTX + 90
                                        + Defaults.sfw * 2, topY,
                                0, -1, 0xFFC600, g);
                Util
                        .drawString(
                                ((FairyImpl) this.fairyImpls
                                        .elementAt(itemIndex))
                                        .getProbability()
                                        + "%",
                                Defaults.DIALOG_LEFTX + 180 + Defaults.sfw
                                        * 2, topY, 0,
                                -1, 0xFFC600, g);
                Util.drawString("抢夺", Defaults.DIALOG_LEFTX + 360 - 5
                        * Defaults.sfw + 4, topY + 4, 0, -1,
                        0xFFC600, g);
                if (index_activity / 2 == itemIndex && index_activity % 2 == 1) { // 被选中了
                    g.setColor(0xFF0000);
                    g.drawRect(Defaults.DIALOG_LEFTX + 360 - 5
                                    * Defaults.sfw, topY + 4,
                            Defaults.sf.stringWidth("夺5次"), Defaults.sfh);
                    g.setColor(0xFFC600);
                } else {
                    g.drawRect(Defaults.DIALOG_LEFTX + 360 - 5
                                    * Defaults.sfw, topY + 4,
                            Defaults.sf.stringWidth("夺5次"), Defaults.sfh);
                }
                topY += Defaults.sfh * 2;
            }
            // 滚动条 选择的index和物品数量
            drawScrollBar(g, Defaults.DIALOG_LEFTX
                    + 360 - 12, Defaults.lableTop
                    + 10 + Defaults.sfw, 5, 260
                    - Defaults.sfh * 6, index_activity / 2,
                    this.fairyImpls.size());
            // 当前精力值 消耗精力
            Util.drawString("当前精力：" + this.energyValue, Defaults.DIALOG_LEFTX + 4,
                    232, 0, -1, 0xFFC600, g);
            Util.drawString("抢夺一次消耗精力" + this.energyNeed + "点",
                    Defaults.DIALOG_LEFTX + 180, 232, 0, -1,
                    0xFFC600, g);
            // The attack-or-refresh menu opened by the left soft key is painted over the list.
            if (show_TempleMenu == 1) {
                menu.draw(g);
            }
        } else {
            Util.drawString("今日没有玩家夺我宝物。", Defaults.DIALOG_LEFTX + 4, topY
                            + (Defaults.sfh << 1), 0, -1,
                    0xFFC600, g);
        }
    }

    /**
     * Revenge tab: the players who plundered today, each with time, element, power, chance, and a
     * revenge button that turns grey once used.
     */
    private void drawPlunderTreasureTemple_Revenge(Graphics g) {
        // 述说+内容
        topY += 6;
        Util.drawString("当前精力值：" + this.energyValue, Defaults.DIALOG_LEFTX + 2
                + 180, topY, 0, -1, 0xFFC600, g);
        if (this.enemyFairyImpls != null && this.enemyFairyImpls.size() >= 1) {
            Util.drawString("今日夺我宝物玩家名单：", Defaults.DIALOG_LEFTX + 2, topY,
                    0, -1, 0xFFC600, g);
            topY += Defaults.sfh + 4;
            // Each entry takes two and a half lines. The window slides so the chosen row stays
            // visible.
            int displayNum = (Defaults.dialogBodyHight - Defaults.sfh - 10)
                    / ((Defaults.sfh * 5) / 2);
            drawScrollBar(g, Defaults.DIALOG_LEFTX + 360 - 10, topY
                            + 0, 4, 264 - topY - 36,
                    index_patrolTemple, enemyFairyImpls.size());
            int start = index_patrolTemple > (displayNum - 1) ? index_patrolTemple
                    - displayNum + 1
                    : 0;
            for (int i = start; i < (start + displayNum)
                    && i <= (enemyFairyImpls.size() - 1); i++) {
                g.setColor(0xFFC600);
                g.drawRect(Defaults.DIALOG_LEFTX + 3,
                        topY, 360 - 12 - 8,
                        (Defaults.sfh * 5) / 2);
                topY += Defaults.sfh >> 2;
                // Names wider than six characters are cut to five characters plus an ellipsis.
                if (Defaults.sf
                        .stringWidth(((FairyImpl) this.enemyFairyImpls
                                .elementAt(i)).getName()) > Defaults.sfw * 6) {
                    Util
                            .drawString(
                                    ((FairyImpl) this.enemyFairyImpls
                                            .elementAt(i)).getName()
                                            .substring(0, 5) + "...",
                                    Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1),
                                    topY, 0, -1, 0xFFC600, g);
                } else {
                    Util
                            .drawString(
                                    ((FairyImpl) this.enemyFairyImpls
                                            .elementAt(i)).getName(),
                                    Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1),
                                    topY, 0, -1, 0xFFC600, g);
                }
                // Time of the plunder, formatted by getTime.
                Util.drawString(getTime(plunderTime[i]), Defaults.DIALOG_LEFTX
                        + (Defaults.sfw >> 1), topY + Defaults.sfh,
                        Defaults.TOP_LEFT, -1, 0xFFC600, g);
                /* 画属性色 */
                g.setColor(FairyHouseUtil.qualityColor[enemyElement[i][0]]);
                // Two circles in the colour of the enemy's quality, enemyElement[i][0], frame the
                // image of its element, enemyElement[i][1].
                g.drawArc(Defaults.DIALOG_LEFTX + 90 - 1, topY,
                        combineElementsImages[0].getWidth(),
                        combineElementsImages[0].getHeight(), 0, 360);
                g.drawArc(Defaults.DIALOG_LEFTX + 90 - 2, topY - 1,
                        combineElementsImages[0].getWidth() + 2,
                        combineElementsImages[0].getHeight() + 2, 0, 360);
                /* 画种类 */
                g.drawImage(combineElementsImages[enemyElement[i][1]],
                        Defaults.DIALOG_LEFTX + 90, topY + 1, Defaults.TOP_LEFT);
                Util.drawString("战力", Defaults.DIALOG_LEFTX + 135, topY,
                        0, -1, 0xFFC600, g);
                Util.drawString("概率", Defaults.DIALOG_LEFTX + 180, topY,
                        0, -1, 0xFFC600, g);
                // canRevengeEnemy is 1 after reply 644 and set to 0 by reply 656, after which the
                // button is grey.
                if (canRevengeEnemy[i] == 0) {
                    Util.drawString("我要复仇", Defaults.DIALOG_LEFTX + 360 - 6
                            * Defaults.sfw, topY, 0, -1, 0x979693, g);
                } else {
                    Util.drawString("我要复仇",
                            Defaults.DIALOG_LEFTX + 360 - 6 * Defaults.sfw, topY,
                            0, -1, 0xFFC600, g);
                    g.setColor(0x00FF00);
                }
                g.drawRect(Defaults.DIALOG_LEFTX + 360 - 6 * Defaults.sfw - 2,
                        topY, 4 * Defaults.sfw + 4, Defaults.sfh);
                g.setColor(0xFFC600);

                Util.drawString("消耗精力：" + this.energyNeed,
                        Defaults.DIALOG_LEFTX + 360 - 7 * Defaults.sfw, topY
                                + Defaults.sfh, Defaults.TOP_LEFT, -1, 0xFFC600,
                        g);
                // 框
                if (local_selectOrContent == 1 && i == index_patrolTemple) {
                    // Blinking frame on the revenge button of the chosen row while the list has
                    // focus.
                    if (GameWorld.tickCounter % 4 < 2) {
                        Util.drawRectM(Defaults.DIALOG_LEFTX + 360 - 6
                                * Defaults.sfw - 1, topY, 4 * Defaults.sfw + 2,
                                Defaults.sfh, 3, g);
                        Util.drawRectM(Defaults.DIALOG_LEFTX + 360 - 6
                                * Defaults.sfw - 2, topY - 1, 4 * Defaults.sfw + 4,
                                Defaults.sfh + 2, 3, g);
                    } else {
                        Util.drawRectM(Defaults.DIALOG_LEFTX + 360 - 6
                                * Defaults.sfw - 4, topY - 2, 4 * Defaults.sfw + 8,
                                Defaults.sfh + 4, 3, g);
                        Util.drawRectM(Defaults.DIALOG_LEFTX + 360 - 6
                                * Defaults.sfw - 3, topY - 1, 4 * Defaults.sfw + 6,
                                Defaults.sfh + 2, 3, g);
                    }
                }
                topY += Defaults.sfh;
                Util.drawString(((FairyImpl) this.enemyFairyImpls.elementAt(i))
                        .getFirVelue()
                        + "", Defaults.DIALOG_LEFTX + 135, topY, 0,
                        -1, 0xFFC600, g);
                Util.drawString(((FairyImpl) this.enemyFairyImpls.elementAt(i))
                        .getProbability()
                        + "%", Defaults.DIALOG_LEFTX + 180, topY,
                        0, -1, 0xFFC600, g);

                topY += Defaults.sfh * 3 - Defaults.sfh;
            }
        } else {
            Util.drawString("今日没有玩家夺我宝物。", Defaults.DIALOG_LEFTX + 2, topY,
                    0, -1, 0xFFC600, g);
        }
    }


    /**
     * Shared top of the plunder screen: the dialog, cropped art and the two tabs, with the chosen
     * tab framed while focus is on the tab row.
     */
    private void drawPlunderTreasureTemple_TopCommen(Graphics g) {// 顶层公共代码
        DraftingUtil.paintDialog(g, "夺宝阁", Defaults.DIALOG_LEFTX, 4, 360, 260);

        if (leftBackImage.getWidth() > (356)) {
            tempX = ((leftBackImage.getWidth() - 360 + 4) >> 1);
            tempW = 356;
        } else {
            tempX = 0;
            tempW = leftBackImage.getWidth();
        }
        if (leftBackImage.getHeight() > (200 - Defaults.sfh * 2)) {
            tempY = ((leftBackImage.getHeight() - (200 - Defaults.sfh * 2)) >> 1);
            tempH = (200 - Defaults.sfh * 2);
        } else {
            tempY = 0;
            tempH = leftBackImage.getHeight();
        }
        GUtil.drawImageRegion(g, leftBackImage, tempX, tempY, tempW, tempH,
                Defaults.DIALOG_LEFTX + 2, Defaults.lableTop + Defaults.sfh + 10,
                false, false);
        // 夺宝 复仇
        topY = Defaults.lableTop;
        int sx = Defaults.DIALOG_LEFTX + 2, v = Defaults.sfw * 4;
        // Tabs are four characters wide from the left edge. Panel style 19 marks the chosen tab
        // and 18 the others.
        for (byte i = 0; i < Strings_plunderTreasureTempleSelect.length; i++) {
            if (selectedPart_Temple == i) {
                UIPainter.getInstance().drawPanel(
                        (byte) 19, sx + i * v,
                        34, v, Defaults.sfh);
                if (local_selectOrContent == 0) {

                    Util.drawRectM(sx + i * v, 34, v - 1,
                            Defaults.sfh + 10, 3, g);
                }

            } else {
                UIPainter.getInstance().drawPanel(
                        (byte) 18, sx + i * v,
                        34, v, Defaults.sfh);
            }
            Util.drawString(Strings_plunderTreasureTempleSelect[i], sx + i * v + (v >> 1) + 2, 34 + 4,
                    Defaults.TOP_HCENTER, -1,
                    0xFFFFFF, g);
        }
        topY += (Defaults.sfh + 10);

        // 底层分割线
        FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2, topY, 356);
    }

    /**
     * Draws a track of height h with a thumb of (h - 1) / total per item. The last item also adds
     * the remainder, so the thumb reaches the bottom: h 101 with 3 items gives thumbs of 33, and
     * item 2 starts at 68. Every caller passes a total of at least 1.
     */
    private void drawScrollBar(Graphics g, int x, int y, int w, int h, int cIdx,
                               int total) {
        int barHeight = (h - 1) / total;
        g.setColor(0x7A654A);
        // An index of -1 is drawn as the first item.
        if (cIdx == -1) {
            cIdx = 0;
        }
        g.drawRect(x, y, w, h);
        if (cIdx < total - 1) {
            g.fillRect(1 + x, y + 1 + barHeight * cIdx, w - 1, barHeight);
        } else {
            g.fillRect(1 + x, y + 1 + barHeight * cIdx + (h - 1) % total, w - 1,
                    barHeight);
        }
    }

    /**
     * Store screen: the shop dialog from gs, the refresh price with the coin icon unless an item
     * intro is open, and the buy-or-refresh menu.
     */
    private void drawStore(Graphics g) {
        gs.draw2DialogPayGoods(g);
        if (!gw.showIntro) {
            Util.drawString("每次刷新:" + moneyFreshNeed, Defaults.DIALOG_LEFTX
                            + Defaults.sfw * 2, 200 + 4, Defaults.TOP_LEFT, -1,
                    0xFFC600, g);
            DraftingUtil.showFr(Defaults.moneyCoin, Defaults.DIALOG_LEFTX
                            + Defaults.sfw * 7, 200 + 7, (1 + Defaults.moneyCoin
                            .getHeight()) * 2 + 10, 0, 12, 12, g);
        }
        if (show_TempleMenu == 1) {
            menu.draw(g);
        }
    }

    /**
     * Paints nothing. pressKeyEvent_Temple_Details leaves this screen on back or either confirm
     * key.
     */
    private void drawTemple_Details(Graphics g) {

    }

    /**
     * True temple: the shared tabs, then the draw buttons on tab 0 or the fairy grid on tab 1.
     */
    private void drawTrueFairyTempleDetials(Graphics g) {
        drawTrueFairyTempleDetials_TopCommen(g);
        switch (this.selectedPart_Temple) {
            case 0:
                drawTrueFairyTempleDetials_Temple(g);
                break;
            case 1:
                draw_Fairy(g);
                break;

        }
    }

	/**
	 * Draw tab: cropped art, the two draw buttons with the free-draw count and countdown, and four
	 * vertical captions.
	 */
	private void drawTrueFairyTempleDetials_Temple(Graphics g) {
		topY +=Defaults.sfh+10;
			if(backImage.getWidth()>356){
				tempX=(backImage.getWidth()-360+4)>>1;
				tempW=360-4;
			}else{
				tempX=0;
				tempW=backImage.getWidth();
			}
			if(backImage.getHeight()>200-2*Defaults.sfh){
				tempY=(backImage.getHeight()-200+2*Defaults.sfh)>>1;
				tempH=200-2*Defaults.sfh;
			}else{
				tempY=0;
				tempH=backImage.getHeight();
			}
			GUtil.drawImageRegion(g, backImage, tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX+2, topY+1,false,false);

		// leftTime counts down to the next free draw, and the countdown appears only while it is
		// positive.
		tickLeftTime(false);
		Defaults.drawStringBounds = 1;
		// Buttons are one fifth of the screen high. The first one starts a third of the way down
		// the space left after both.
		int offset = Defaults.CANVAS_H/5;
		Image image = buttonImages[0];
		int currXY = Defaults.DIALOG_LEFTX+90;
		// The focused button moves right, from 45 to 90 pixels past the dialog edge.
		if(local_selectOrContent==1&&index_Temple==0)
		{
			 Util.drawImage(g, image, currXY, Defaults.lableTop+(260-offset*2)/3, false,false);
			if(lefttimes>0){
				if(leftTime>0)
					DraftingUtil.drawString("免费次数："+lefttimes+"次（" + Util.getTimeCountDown((int) leftTime / 1000)+")", currXY+(180-180/4), Defaults.lableTop+(offset+260)/3-Defaults.sfh*2, Defaults.RIGHT_TOP, 0x0600ff, Palette.COLORS[3], g);
				else
					DraftingUtil.drawString("免费次数："+lefttimes+"次", currXY+(180-180/4), Defaults.lableTop+(offset+260)/3-Defaults.sfh*2, Defaults.RIGHT_TOP, 0x0600ff, Palette.COLORS[3], g);
			}else{
				DraftingUtil.drawString("免费抽取次数已用完", currXY+(180-180/4), Defaults.lableTop+(offset+260)/3-Defaults.sfh*2, Defaults.RIGHT_TOP, 0x0600ff, Palette.COLORS[3], g);
			}
			
		}else{
			 Util.drawImage(g, image, Defaults.DIALOG_LEFTX+45, Defaults.lableTop+(260-offset*2)/3, false,false);
			if(lefttimes>0){
				if(leftTime>0)
				DraftingUtil.drawString("免费次数："+lefttimes+"次（" + Util.getTimeCountDown((int) leftTime / 1000)+")", Defaults.DIALOG_LEFTX+45+(180-180/4), Defaults.lableTop+(offset+260)/3-Defaults.sfh*2, Defaults.RIGHT_TOP, 0x0600ff, Palette.COLORS[3], g);
				else
					DraftingUtil.drawString("免费次数："+lefttimes+"次", Defaults.DIALOG_LEFTX+45+(180-180/4), Defaults.lableTop+(offset+260)/3-Defaults.sfh*2, Defaults.RIGHT_TOP, 0x0600ff, Palette.COLORS[3], g);
			}else{
				DraftingUtil.drawString("免费抽取次数已用完", Defaults.DIALOG_LEFTX+45+(180-180/4), Defaults.lableTop+(offset+260)/3-Defaults.sfh*2, Defaults.RIGHT_TOP, 0x0600ff, Palette.COLORS[3], g);
			}
		}
		image=buttonImages[1];
		if(local_selectOrContent==1&&index_Temple==1)
		{
			Util.drawImage(g, image, currXY, Defaults.lableTop+(260-offset*2)/3+5*offset/4, false,false);
		}else{
			Util.drawImage(g, image, Defaults.DIALOG_LEFTX+45, Defaults.lableTop+(260-offset*2)/3+5*offset/4, false,false);
		}
		// Vertical captions: each string is split one character per line and drawn downward,
		// wrapping to a new column once y passes 204.
		String[] strings=Util.splitStringOneScreen("苍璧礼天", Defaults.sfw, Defaults.sf);
		topY=Defaults.lableTop+2*Defaults.sfh;
		int textX=Defaults.DIALOG_LEFTX+360-6*Defaults.sfw+(Defaults.sfw>>2);
		for(int i=0;i<strings.length;i++){
			DraftingUtil.drawString(strings[i],textX,topY,Defaults.TOP_LEFT,0x0600ff, Palette.COLORS[3], g);
			topY+=Defaults.sfh;
			if(topY>204){
				textX+=Defaults.sfw+(Defaults.sfw>>2);
				topY=Defaults.lableTop+3*Defaults.sfh;
			}
		}
		strings=Util.splitStringOneScreen("可能获得仙人", Defaults.sfw, Defaults.sf);
		topY=Defaults.lableTop+3*Defaults.sfh;
		textX=Defaults.DIALOG_LEFTX+360-5*Defaults.sfw+(Defaults.sfw>>1);
		for(int i=0;i<strings.length;i++){
			DraftingUtil.drawString(strings[i],textX,topY,Defaults.TOP_LEFT,0x0600ff, Palette.COLORS[3], g);
			topY+=Defaults.sfh;
			if(topY>204){
				textX+=Defaults.sfw+(Defaults.sfw>>2);
				topY=Defaults.lableTop+3*Defaults.sfh;
			}
		}
		strings=Util.splitStringOneScreen("天帝传诏", Defaults.sfw, Defaults.sf);
		topY=Defaults.lableTop+2*Defaults.sfh;
		textX=Defaults.DIALOG_LEFTX+360-4*Defaults.sfw+Defaults.sfw*3/4;
		for(int i=0;i<strings.length;i++){
			DraftingUtil.drawString(strings[i],textX,topY,Defaults.TOP_LEFT,0x0600ff, Palette.COLORS[3], g);
			topY+=Defaults.sfh;
			if(topY>204){
				textX+=Defaults.sfw+(Defaults.sfw>>2);
				topY=Defaults.lableTop+3*Defaults.sfh;
			}
		}
		strings=Util.splitStringOneScreen("至少一个仙人", Defaults.sfw, Defaults.sf);
		topY=Defaults.lableTop+3*Defaults.sfh;
		textX=Defaults.DIALOG_LEFTX+360-2*Defaults.sfw;
		for(int i=0;i<strings.length;i++){
			DraftingUtil.drawString(strings[i],textX,topY,Defaults.TOP_LEFT,0x0600ff, Palette.COLORS[3], g);
			topY+=Defaults.sfh;
			if(topY>204){
				textX+=Defaults.sfw+(Defaults.sfw>>2);
				topY=Defaults.lableTop+3*Defaults.sfh;
			}
		}
	}

	/**
	 * Shared top of the true temple: the dialog and its two tabs, with the chosen tab framed while
	 * focus is on the tab row.
	 */
	private void drawTrueFairyTempleDetials_TopCommen(Graphics g) {
		DraftingUtil.paintDialog(g, "真仙殿", Defaults.DIALOG_LEFTX, 4, 360, 260);
		topY=Defaults.lableTop;
		int buttonWidth =Defaults.sfw*4;
		// 画页签
		for (byte i = 0; i < Strings_trueFairyTempleSelect.length; i++) {
			if (selectedPart_Temple==i) {
				UIPainter.getInstance().drawPanel((byte) 19, Defaults.DIALOG_LEFTX+2 + buttonWidth*i, 34,
						buttonWidth, Defaults.sfh);
				if(this.local_selectOrContent==0)  //　选中框
				Util.drawRectM(Defaults.DIALOG_LEFTX+2+buttonWidth*i, 34,
						buttonWidth-1, Defaults.sfh+10, 3, g);
			} else {
				UIPainter.getInstance().drawPanel((byte) 18, Defaults.DIALOG_LEFTX+2 + buttonWidth * i,
						34, buttonWidth, Defaults.sfh);
			}
			Util.drawString(Strings_trueFairyTempleSelect[i],
					Defaults.DIALOG_LEFTX +2+ buttonWidth * i + buttonWidth/2+2, 34+4,
					Defaults.TOP_HCENTER, -1, 0xffffff, g);
		}
	}

    /*
     * 2.融灵
     * 5.代天巡守
     * 6.代天巡守，选择我方仙人
     * 13.仙人派遣
     * 16.仙人入驻选择仙人
     * 
     * */
    private void draw_Fairy(Graphics g) {
        // Header and action button depend on the screen. The grid and the detail panel below are
        // common to all pickers.
        if (id_dialog == ID_Dialog_FairyGarrison_send) {
            DraftingUtil.paintDialog(g, "仙人入驻", Defaults.DIALOG_LEFTX, 4, 360, 260);
            topY = Defaults.lableTop + 4;
            if (garrisonFairy == null) {
                Util.drawString("当前仙人：还没有入驻仙人。", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            } else {
                Util.drawString("入驻仙人：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
                Util.drawString(garrisonFairy.getName(), Defaults.DIALOG_LEFTX + 4 + Defaults.sfw * 5, topY, 0, -1, FairyHouseUtil.qualityColor[garrisonFairy.getQuality()], g);
                new TagString("天赋效果：" + garrisonFairy.getTalent_effict()[0], 0xFFC700, (short) Defaults.CANVAS_W).paint(Defaults.DIALOG_LEFTX + 180 - Defaults.sfw * 5, topY, 0, 10, g, 0);
            }
            topY += Defaults.sfh;
            Util.drawString("请选择需要入驻的仙人：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh + 4;
            // The garrison picker forces grid focus, selection marks and no hidden fairy on every
            // frame.
            local_selectOrContent = 2;
            state_merge = true;
            pre_index_fairy = -1;
            DraftingUtil.paintCommand("入驻", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240, Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
            
        }else if (id_dialog == ID_Dialog_PatrolTemple_Patrol_FariySend) {
            DraftingUtil.paintDialog(g, "代天巡守", Defaults.DIALOG_LEFTX, 4, 360, 260);
            topY = Defaults.lableTop + 4;
            Util.drawString("请选择需要派遣的仙人：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh;
            Util.drawString("1.每天最多派遣5名仙人进行巡守", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh;
            Util.drawString("2.每天最多巡守3次", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh + 4;
            DraftingUtil.paintCommand("派遣", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240,
                    Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
        } else if (id_dialog == ID_Dialog_Record_selectFairy) {
            DraftingUtil.paintDialog(g, "代天巡守", Defaults.DIALOG_LEFTX, 4, 360, 260);
            topY = Defaults.lableTop + 4;        
            Util.drawString("选择我方仙人（可选择3位）：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh + 4;
            DraftingUtil.paintCommand("派遣", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240, Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
        } else if (id_dialog == ID_Dialog_MandateOfHeavenTemple_activity_sendfairy) {
        	DraftingUtil.paintDialog(g, activityName[index_activity], Defaults.DIALOG_LEFTX, 4, 360, 260);
			topY = Defaults.lableTop + 4;			
			topY = Defaults.lableTop + 4;
			Util.drawString("请选择派遣仙人（只能派遣一个）：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
			topY += Defaults.sfh + 4;
			DraftingUtil.paintCommand("派遣", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240, Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
		} else if (id_dialog == ID_Dialog_TrueFairyTemple_Main) {
            // On the true temple's fairy tab, the grid starts below the tabs drawn by
            // drawTrueFairyTempleDetials_TopCommen.
            topY += (Defaults.sfh + 10);
            DraftingUtil.paintCommand("融灵", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240,
                    Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
        }
        DraftingUtil.paintFunctionEndAlert("查看详情", g);
        // Every picker uses the same crop of its background: centred, 356 wide and 200 - 2 * sfh
        // high.
        switch (id_dialog) {
            case ID_Dialog_TrueFairyTemple_Main:
            case ID_Dialog_PatrolTemple_Patrol_FariySend:
            case ID_Dialog_MandateOfHeavenTemple_activity_sendfairy:
            case ID_Dialog_FairyGarrison_send:
                if(fairyBackImage[0].getWidth() > 356){
                    tempX = (fairyBackImage[0].getWidth() - 360 + 4) >> 1;
                    tempW = 356;
                }else{
                    tempX = 0;
                    tempW = fairyBackImage[0].getWidth();
                }
                if(fairyBackImage[0].getHeight() > (200 - Defaults.sfh * 2)){
                    tempY = (fairyBackImage[0].getHeight() - (200 - Defaults.sfh * 2)) >> 1;
                    tempH = (200 - Defaults.sfh * 2);
                }else{
                    tempY = 0;
                    tempH = fairyBackImage[0].getHeight();
                }
                GUtil.drawImageRegion(g, fairyBackImage[0], tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX + 2, topY + 1, false, false);
                break;
            case ID_Dialog_Record_selectFairy:
                if(fairyBackImage[0].getWidth() > 356){
                    tempX = (fairyBackImage[0].getWidth() - 360 + 4) >> 1;
                    tempW = 356;
                }else{
                    tempX = 0;
                    tempW = fairyBackImage[0].getWidth();
                }
                if(fairyBackImage[0].getHeight() > (200 - Defaults.sfh * 2)){
                    tempY = (fairyBackImage[0].getHeight() - (200 - Defaults.sfh * 2)) >> 1;
                    tempH = (200 - Defaults.sfh * 2);
                }else{
                    tempY = 0;
                    tempH = fairyBackImage[0].getHeight();
                }
                GUtil.drawImageRegion(g, fairyBackImage[0], tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX + 2, topY + 1, false, false);
                break;
            default:
                break;
        }

        UIPainter.getInstance().drawPanel((byte) 7, Defaults.DIALOG_LEFTX + 3, topY, leftW - 3, (Defaults.lableTop + 200 - topY));
        UIPainter.getInstance().drawPanel((byte) 7, Defaults.DIALOG_LEFTX + leftW, topY, 360 - leftW - 3, (Defaults.lableTop + 200 - topY));
        topY += 2;
        int tempTopY = topY;
        //画仙人列表
        topY = Defaults.lableTop + 200 - Defaults.sfh * 0 - (block_space + 4) * 4;
        leftW = 150;
        // With leftW 150 the grid has 150 / 28 = 5 columns.
        blickNnum = leftW / (block_space + 4);
        int rowY = topY;
        if (index_Temple < 0) {
            index_Temple = 0;
        }
        // Clamps the cursor to the list. An empty list leaves it at -1.
        if (fairyImpls != null && index_Temple > fairyImpls.size() - 1) {
            index_Temple = fairyImpls.size() - 1;
        }
        // First visible row: the cursor's row, moved back one row for each of three thresholds
        // that the remaining entries fall below, so the four rows stay full near the end. With 5
        // columns and 23 fairies, cursor 21 starts at row 4, drops to row 1, and rows 1 to 4 show.
        // Cursor 2 stays at row 0.
        int m = index_Temple / blickNnum;
        if (fairyImpls != null && fairyImpls.size() > 0) {
            if (fairyImpls.size() - 1 - index_Temple < blickNnum * 3) {
                m -= 1;
            }
            if (fairyImpls.size() - 1 - index_Temple < blickNnum * 2) {
                m -= 1;
            }
            if (fairyImpls.size() - 1 - index_Temple < blickNnum) {
                m -= 1;
            }
        }
        int m_min;
        if (m < 0) {
            m_min = 0;
        } else {
            m_min = m;
        }
        for (int row = m_min; row < m_min + 4; row++) {
            // Starts one cell to the left of the centred grid, so the first step lands on column
            // 0. (150 - 5 * 28) / 2 centres the grid 5 pixels in.
            int blick_x = Defaults.DIALOG_LEFTX + ((leftW - (blickNnum * (block_space + 4))) >> 1) - (block_space + 4);
            int blick_y = rowY;
            for (byte col = 0; col < blickNnum; col++) {
                if (col == blickNnum) {
                    blick_x = (Defaults.CANVAS_W - blickNnum * (block_space + 4)) >> 1;
                } else {
                    blick_x += (block_space + 4);
                }
                //背景
                DraftingUtil.paintIconBlock(blick_x, blick_y, g);
                //物品图标
                if (fairyImpls != null && fairyImpls.size() > 0 && blickNnum * row + col < fairyImpls.size()) {
                    // The quality frame and level are drawn for every fairy except, during a
                    // merge, the main fairy whose id is in pre_index_fairy.
                    if (!state_merge || pre_index_fairy != ((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getId()) {
                        //仙人
                        g.setColor(FairyHouseUtil.qualityColor[(((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getQuality())]);
                        g.drawRect(blick_x + 1, blick_y + 1, block_space + 1, block_space + 1);
                        g.setColor(0xFFC700);
                        DraftingUtil.showNumberNormal(blick_x, blick_y, ((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getLevle(), g);
                    }
                    Util.drawImage(g, fairyIcon[2], blick_x + 3, blick_y + 1, false, false);
                }
                //仙人选中
                if (fairyImpls != null && fairyImpls.size() > 0 & state_merge && selectedFairy != null 
                    && blickNnum * row + col < fairyImpls.size() && selectedFairy.contains(new Integer(((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getId()))) {
                    //有选中仙人列表
                    FairyHouseUtil.paintIconBlockSelected(blick_x, blick_y, block_space, block_space, 0xFFC700, g);
                    FairyHouseUtil.paintIconBlockSelected(blick_x + 1, blick_y + 1, block_space - 2, block_space - 2, 0xFFC700, g);
                    // On the patrol pickers, the slot number 1 to 3 under which the fairy sits in
                    // selectedFairy is printed on its cell.
                    if(id_dialog == ID_Dialog_PatrolTemple_Patrol_FariySend || id_dialog == ID_Dialog_Record_selectFairy){
                        Object numberValue = getIndexFromHashTableByVelue(selectedFairy, new Integer(((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getId()));
                        if (numberValue == null) {
                            DraftingUtil.showNumberNormal(blick_x + block_space - 2, blick_y + block_space - 4, 0, g);
                        } else {
                            DraftingUtil.showNumberNormal(blick_x + block_space - 2, blick_y + block_space - 4, (Integer) numberValue, g);
                        }                        
                    }
                }
                //仙人选择
                if (index_Temple == blickNnum * row + col) {
                    g.setColor(0xFFC700);
                    // At focus 2 the frame is a steady double frame; at focus 1 it blinks every
                    // two ticks.
                    if (local_selectOrContent == 2) {
                        Util.drawRectM(blick_x, blick_y, block_space + 2, block_space + 2, 3, g);
                        Util.drawRectM(blick_x - 1, blick_y - 1, block_space + 4, block_space + 4, 3, g);
                    } else if (local_selectOrContent == 1) {
                        if (GameWorld.tickCounter % 4 < 2) {
                            Util.drawRectM(blick_x, blick_y, block_space + 2, block_space + 2, 3, g);
                            Util.drawRectM(blick_x - 1, blick_y - 1, block_space + 4, block_space + 4, 3, g);
                        } else {
                            Util.drawRectM(blick_x + 1, blick_y + 1, block_space, block_space, 3, g);
                            Util.drawRectM(blick_x, blick_y, block_space + 2, block_space + 2, 3, g);
                        }
                    }                    
                }
            }
            rowY += (block_space + 4);
        }
        //仙人列表滚动条 
        if (fairyImpls != null && fairyImpls.size() >= 1) {
            int rowCount;
            // Rows needed, rounded up: 23 fairies in 5 columns make 5 rows. The scroll bar appears
            // only beyond 3 rows.
            if (fairyImpls.size() % blickNnum == 0) {
                rowCount = fairyImpls.size() / blickNnum;
            } else {
                rowCount = fairyImpls.size() / blickNnum + 1;
            }
            if (rowCount > 3 && fairyImpls != null && fairyImpls.size() > 0) {
                drawScrollBar(g, Defaults.CANVAS_W - 8, topY, 4, Defaults.sfh + 4 + (block_space + 4) * 2, index_Temple / blickNnum, rowCount);
            }
            topY += (Defaults.sfh + 10 + (block_space + 4) * 3);
            // The detail column starts level with the panels, not under the grid.
            topY = tempTopY;
            if(fairyImpls != null && fairyImpls.size() >= 1 && fairyImpls.elementAt(index_Temple) != null){
                //仙人属性
                int talentCount = ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent().length;
                //没有下一级天赋效果的天赋个数
                byte noNextEffectCount = 0x00;
                // A talent without next-level text gets two detail lines instead of three. The
                // line count is 5, plus three per talent, minus those talents: two talents, one of
                // them without next text, make 10 lines.
                for (int i = 0; i < talentCount; i++) {
                    if (((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next() == null 
                        || ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i] == null
                        || "".equals(((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i])) {
                        noNextEffectCount += 0x01;
                    }
                }
                //信息
                if (uListScroll == null) {
                    // The detail list is created without focus and refilled from str on every
                    // frame, so it always describes the fairy under the cursor.
                    uListScroll = new UList();
                    uListScroll.bFocus = false;
                }
                uListScroll.setPos(Defaults.DIALOG_LEFTX + leftW + 6, topY,
                        195, 260 - topY - 36 - Defaults.sfh, Defaults.sfh);
                if (str == null || str.length != (5 + talentCount * 3 - noNextEffectCount)) {
                    str = new String[5 + talentCount * 3 - noNextEffectCount];//5行基本信息，每个天赋最多3行
                }
                str[0] = "仙人品质：" + FairyHouseUtil.qualityStrings[((FairyImpl) fairyImpls.elementAt(index_Temple)).getQuality()];
                str[1] = "仙人等级：" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getLevle() + "级(" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getExperience() + "/" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getExperienceNext() + ")";
                str[2] = "仙人属性：" + FairyHouseUtil.attributeStrings[((FairyImpl) fairyImpls.elementAt(index_Temple)).getAttribute()];
                str[3] = "属性克制：天>地>人>天";
                // The bracketed part carries TagString colour markup for the bonus to the player's
                // power.
                str[4] = "战斗力：" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getFirVelue() + "<#|c=00ff00|$>(+"+((FairyImpl) fairyImpls.elementAt(index_Temple)).getFirVelue_add()+"人物战斗力加成)</#>";
                byte lineIndex = 5;
                for (int i = 0; i < talentCount; i++) {
                    str[lineIndex] = "仙人天赋：" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent()[i] + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_level()[i] + "级(" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_level_percent()[i] + ")";
                    lineIndex++;
                    str[lineIndex] = "天赋效果：" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict()[i];
                    lineIndex++;
                    if (((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next() != null 
                        && ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i] != null 
                        && (!"".equals(((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i]))) {
                        str[lineIndex] = "下一级天赋效果：" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i];
                        lineIndex++;
                    }
                }
                uListScroll.init(str, 0xFFC700);
                uListScroll.autoLayout();
                uListScroll.drawWithUnderLine(g, Defaults.CANVAS_H - 36 - 20);
                if (show_TempleMenu == 1) {
                    menu.draw(g);
                }
            }else{
                // Shown when the entry under the cursor is null.
                Util.drawStringCutLine("您没有获得仙人，请先去殿堂进行抽取。", Defaults.DIALOG_LEFTX + leftW + 6, topY, 360 - leftW - (Defaults.sfw >> 1), 0, 0xFFC700, g);
            }
        }
    }
    
    /**
     * Garrison view: the posted fairy with its talent, effect and next effect, plus replace and
     * withdraw buttons picked by index_Temple 0 and 1. With no posted fairy it switches straight
     * to the picker.
     */
    private void draw_FairyGarrison(Graphics g) {
        DraftingUtil.paintDialog(g, "仙人入驻", Defaults.DIALOG_LEFTX, 4, 360, 260);
        topY = Defaults.lableTop + 4;
        topY += Defaults.sfh;
        if (garrisonFairy == null) {
            // id_dialog is set directly, so init does not run for the picker.
            id_dialog = ID_Dialog_FairyGarrison_send;
        } else {
            Util.drawString("入驻仙人：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            Util.drawString(garrisonFairy.getName(), Defaults.DIALOG_LEFTX + 4 + Defaults.sfw * 5, topY, 0, -1, FairyHouseUtil.qualityColor[garrisonFairy.getQuality()], g);
            topY += (Defaults.sfh << 1);
            Util.drawString("天赋：" + garrisonFairy.getTalent()[0], Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += (Defaults.sfh << 1);
            new TagString("天赋效果：" + garrisonFairy.getTalent_effict()[0], 0xFFC700, (short) Defaults.CANVAS_W).paint(Defaults.DIALOG_LEFTX + 4, topY, 0, 10, g, 0);
            topY += Defaults.sfh;
            new TagString("下一级：" + garrisonFairy.getTalent_effict_next()[0], 0xFFC700, (short) Defaults.CANVAS_W).paint(Defaults.DIALOG_LEFTX + 4, topY, 0, 10, g, 0);
            topY += (Defaults.sfh << 1);
            DraftingUtil.paintCommand("替换", Defaults.DIALOG_LEFTX + 4 + 3, topY, Defaults.sfw * 3, Defaults.sfh + 10, g, false);
            if (index_Temple == 0) {
                g.drawRect(Defaults.DIALOG_LEFTX + 4 + 5, topY - 4, Defaults.sfw * 3 - 4, Defaults.sfh + 6);
            }
            DraftingUtil.paintCommand("撤回", Defaults.DIALOG_LEFTX + 4 + 140, topY, Defaults.sfw * 3, Defaults.sfh + 10, g, false);
            if (index_Temple == 1) {
                g.drawRect(Defaults.DIALOG_LEFTX + 4 + 140 + 2, topY - 4, Defaults.sfw * 3 - 4, Defaults.sfh + 6);
            }
        }
    }

    /**
     * Reverse lookup: returns the first key, in enumeration order, whose value equals number. It
     * returns null for an empty map or no match, and finds the slot holding a fairy id.
     */
    private Object getIndexFromHashTableByVelue(Hashtable h, Object number) {
        if (h == null || h.size() < 1) {
            return null;
        }
        for (Enumeration e = h.keys(); e.hasMoreElements();) {
            Object Key = e.nextElement();
            if (h.get(Key).equals(number)) {
                return Key;
            }
        }
        return null;
    }

    /**
     * Position of the fairy with this id, or -1 when the vector is empty or does not contain it.
     */
    private int getIndexFromVectorByObje(Vector vector, int Id) {
        if (vector == null || vector.size() < 1) {
            return -1;
        }
        for (int i = 0; i < vector.size(); i++) {
            if (((FairyImpl) vector.elementAt(i)).getId() == Id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static FairyHouse getInstance() {
        if (fairyHouse == null) {
            fairyHouse = new FairyHouse();
        }
        return fairyHouse;
    }

/**
 * 获取仙人殿弹出菜单
 */
	private UI_Menu getMenuByFairyTemple(byte[] menuIndexarray) {
		// Builds a menu from indexes into Strings_templeMenu, so {0, 1, 3, 2} gives view, upgrade,
		// post fairy, demolish. A null or empty array, or any index past the last entry, returns
		// null.
		if (menuIndexarray != null && menuIndexarray.length != 0) {
			String[] menus = new String[menuIndexarray.length];
			for (byte i = 0; i < menus.length; i++) {
				if (menuIndexarray[i] > Strings_templeMenu.length-1) {
					System.out.println("创建仙殿菜单出错：仙殿菜单项索引越界menuIndexarray[i] > templeMenuStrings.length-1");
					return null;
				}
				menus[i] = Strings_templeMenu[menuIndexarray[i]];
			}
			return new UI_Menu(menus);
		}
		return null;
	}

/**
 * 根据对象id 在容器中切出此对象
 * @param vector
 * @param id
 */
	private Object getObjectFromVectorByObje(Vector vector,int id){
		// Returns the first fairy whose id matches, or null. Every element must be a FairyImpl.
		if (vector!=null&&vector.size()>=1) {
			Enumeration elements=vector.elements();
			Object temp_objct=null;
			while (elements.hasMoreElements()) {
				temp_objct = elements.nextElement();
				if (id==((FairyImpl)temp_objct).getId()) {
					return temp_objct;
				}
			}
		}
		return null;
	}
	/**
	 * 根据毫秒获得格式时间
	 */
	private String getTime(long l){
		// Relies on the fixed layout of Date.toString, taking the day of month and the hh:mm:ss
		// time and joining them with a dash.
		StringBuffer buffer=new StringBuffer();
		Date date=new Date(l);
		return 	buffer.append(date.toString().substring(8, 10)+"-"+date.toString().substring(11, 19)).toString();
	}
	
	/**
	 * Common images load first, then the setup for the screen in id_dialog. setDialog sets
	 * id_dialog before calling this.
	 */
	private void init(){
		init_Commen();
		switch (id_dialog) {
		case ID_Dialog_Main://主界面
			inti_Mian();
			break;
		case ID_Dialog_TrueFairyTemple_Main://真仙殿 详情页
			init_TrueFairyTemple_Detials();
			break;
		case ID_Dialog_PatrolTemple_Patrol://巡天殿 详情页
			init_PatrolTemple_Detials();
			break;
		case ID_Dialog_PatrolTemple_Patrol_FariySend:
		case ID_Dialog_Record_selectFairy: 
		case ID_Dialog_MandateOfHeavenTemple_activity_sendfairy:
			//所有 派遣 按钮
			init_PatrolTemple_Detials__patrol_fairySend();
			break;
		case ID_Dialog_PlunderTreasure_Main://夺宝
			init_PlunderTreasure();
			break;
		case ID_Dialog_MandateOfHeavenTemple_Main://天命殿
		case ID_Dialog_activity_stateDetails:
			init_MandateOfHeavenTemple_Detials();
			break;
		case ID_Dialog_MandateOfHeavenTemple_FairyPluseList:
			init_MandateOfHeavenTemple_FairyPluseList();
			break;
		case ID_Dialog_Stroe://仙殿商店
			innt_Store();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 初始化 公共资源
	 */
	private void init_Commen(){
		// The dialog and left backgrounds are reloaded every time, because other screens replace
		// them. Icons and the other images load only once.
		backImage=Util.createImage("/fairyHouse/beijing.png");
		if (fairyIcon==null) {
			fairyIcon=new Image[3];
		}
		if (fairyIcon[0]==null) {
			fairyIcon[0]=Util.createImage("/fairyHouse/touxiang1.png");
		}
		if (fairyIcon[1]==null) {
			fairyIcon[1]=Util.createImage("/fairyHouse/touxiang2.png");
		}
		if (fairyIcon[2]==null) {
			fairyIcon[2]=Util.createImage("/fairyHouse/touxiang12.png");
		}
		if (fairyBackImage==null) {
			fairyBackImage=new Image[2];
			fairyBackImage[0]=Util.createImage("/fairyHouse/fairy.png");
			fairyBackImage[1]=Util.createImage("/fairyHouse/revenge.png");
		}
		leftBackImage=Util.createImage("/fairyHouse/xiandianbeijing.png");
		if (sourceTypeImages==null) {
			sourceTypeImages=new Image[2];
		}
		if (sourceTypeImages[0]==null) {
			sourceTypeImages[0]=Util.createImage("/fairyHouse/xian.png");
		}
		if (sourceTypeImages[1]==null) {
			sourceTypeImages[1]=Util.createImage("/fairyHouse/tian.png");
		}
	}
	/**天命殿*/
	private void init_MandateOfHeavenTemple_Detials() {
		// The vein row offsets return to 0 each time a heaven screen opens.
		if (startIndex==null||startIndex.length!=3) {
			startIndex=new int[3];
		}
		for (int i = 0; i < 3; i++) {
			startIndex[i]=0;
		}
		// The three vein tier images. The true temple keeps a two-image array in the same field,
		// so moving between the two temples reloads them.
		if (buttonImages==null||buttonImages.length!=3) {
			buttonImages=new Image[3];
			buttonImages[0]=Util.createImage("/fairyHouse/tianmai.png");
			buttonImages[1]=Util.createImage("/fairyHouse/dimai.png");
			buttonImages[2]=Util.createImage("/fairyHouse/renmai.png");
		}
		if (xianlingbiImage==null) {
			xianlingbiImage=Util.createImage("/fairyHouse/xianlingbi.png");
		}
		if (imageOnMe==null) {
			imageOnMe=Util.createImage("/dreamShadow/minggongSE.png");
		}
		// The detail screen uses its own left art, and the main heaven screen restores the common
		// one.
		if (id_dialog==ID_Dialog_activity_stateDetails) {
			leftBackImage=Util.createImage("/fairyHouse/xunbao.png");
		}else {
			leftBackImage=Util.createImage("/fairyHouse/xiandianbeijing.png");
		}
	}
	/**天命殿 选择仙人界面*/
	private void init_MandateOfHeavenTemple_FairyPluseList() {
		// Background for the vein list, replacing the common dialog art.
		backImage=Util.createImage("/fairyHouse/fairyplus.png");
	}
	/**巡天殿 详情页*/
	private void init_PatrolTemple_Detials(){
		// The patrol art and coin image load once, and index_activity returns to 0.
		if (patrolBackImage==null) {
			patrolBackImage=Util.createImage("/fairyHouse/beijing2.png");
		}
		if (xianlingbiImage ==null) {
			xianlingbiImage=Util.createImage("/fairyHouse/xianlingbi.png");
		}
		index_activity=0;//当前巡天活动索引
	}
	//所有 派遣 按钮
	private void init_PatrolTemple_Detials__patrol_fairySend(){
		// Fresh picker: the cursor is on the first fairy with grid focus, multi-pick marks are on,
		// nothing is hidden, and the detail list is rebuilt on the next frame.
		index_Temple = 0;
		local_selectOrContent = 1;
		selectedPart_Temple = 1;
		state_merge = true;
		pre_index_fairy=-1;
		uListScroll=null;
		leftW = 150;
		blickNnum = leftW/(block_space+4);
	}
	private void init_PlunderTreasure(){
		// The element images and pointer load once. Focus returns to the tab row with every cursor
		// at 0, and the plunder art becomes the left background.
		if (combineElementsImages==null) {
			combineElementsImages=new Image[3];
		}
		if (combineElementsImages[0]==null) {
			combineElementsImages[0]=Util.createImage("/fairyHouse/maozi.png");
		}
		if (combineElementsImages[1]==null) {
			combineElementsImages[1]=Util.createImage("/fairyHouse/fuchen.png");
		}
		if (combineElementsImages[2]==null) {
			combineElementsImages[2]=Util.createImage("/fairyHouse/xianpao.png");
		}
		if (elementIndexImage==null) {
			elementIndexImage=Util.createImage("/jingjie/index.png");
		}
		local_selectOrContent=0;
		selectedPart_Temple = 0;
		index_patrolTemple=0;
		index_Temple = 0;//当前索引
		leftBackImage=Util.createImage("/fairyHouse/hechengbeijing.png");
	}
	
	private void init_TrueFairyTemple_Detials() {
		// Tab-row focus, first tab, cursor 0 and merge mode off. The detail list is rebuilt when
		// drawn.
		local_selectOrContent=0;
		selectedPart_Temple = 0;
		index_Temple = 0;
		uListScroll=null;
		state_merge = false;
		leftW = 150;//仙人显示区域宽度
		blickNnum = leftW/(block_space+4);
		backImage=Util.createImage("/fairyHouse/beijing.png");
		// The two draw-button images. A three-entry array left by the heaven temple is replaced.
		if (buttonImages==null||buttonImages.length!=2) {
			buttonImages=new Image[2];
			buttonImages[0]=Util.createImage("/fairyHouse/xianren.png");
			buttonImages[1]=Util.createImage("/fairyHouse/tiandi.png");
		}
	}
	/**
	 * 进入仙殿商店
	 */
	private void innt_Store() {
		// Replaces gs.ui with the store layout. Box 0 holds the items on sale and box 2 the bag
		// items of gw.bagType; focus links join box 0's right to 2 and box 2's left to 0. Icons
		// for bag and worn items are requested before layout.
		if (gs.ui != null) {
			gs.ui = null;
		}
		gs.ui = new GameUi();
		gs.ui.commandType = 2;
		gs.ui.init("/data/ui/store.bin");
		UI_GoodsBox goodsBox = gs.getUI_GoodsBox(0);
		goodsBox.rtFocusIndex = 2;
		goodsBox.dnFocusIndex = -1;
		goodsBox.boxs = gw.goodsPay;
		goodsBox.setGameScreen(gs);
		goodsBox.position = new String[goodsBox.leng];
		goodsBox.position[0] = gw.goodsPay[0].name;
		gw.PayGoodsSelected = gs.getUI_GoodsBox(0).getIndex();
		int bagtype = gw.bagType;
		UI_GoodsBox goodsBoxs = gs.getUI_GoodsBox(2);
		goodsBoxs.lfFocusIndex = 0;
		goodsBoxs.upFocusIndex = -1;
		gs.PageGoodsPageNumber_Y = 205;
		goodsBoxs.boxs = gw.pack.getGoodsFromPackOfType((byte) bagtype);
		short[] goodsIds = gw.pack.getGoodsIcon((byte) bagtype);
		gw.getGoodsIcon((byte) bagtype, goodsIds, true);
		short[] outFitOnIconId = gw.getOutFitOnIconId();
		gw.getGoodsIcon((byte) bagtype, outFitOnIconId, true);
		goodsBoxs.setGameScreen(gs);
		if (Defaults.moneyCoin == null)
			Defaults.createMoneyIcon(true);
		gs.ui.autoLayout();
	}
	/**主界面*/
	private void inti_Mian() {
		// Picks the grey picture for any temple at level 0. level must already hold the values
		// from reply 643.
		if (xianlingbiImage ==null) {
			xianlingbiImage=Util.createImage("/fairyHouse/xianlingbi.png");
		}
		backImage=Util.createImage("/fairyHouse/beijing.png");
		if (templeImages==null) {
			templeImages=new Image[5];
		}
		if (level[0]==0) {
			templeImages[0]=Util.createImage("/fairyHouse/xianlingdianhui.png");
		}else {
			templeImages[0]=Util.createImage("/fairyHouse/xianlingdian.png");
		}
		if (level[1]==0) {
			templeImages[1]=Util.createImage("/fairyHouse/zhenxiandianhui.png");
		}else {
			templeImages[1]=Util.createImage("/fairyHouse/zhenxiandian.png");
		}
		if (level[2]==0) {
			templeImages[2]=Util.createImage("/fairyHouse/duobaogehui.png");
		}else {
			templeImages[2]=Util.createImage("/fairyHouse/duobaoge.png");
		}
		if (level[3]==0) {
			templeImages[3]=Util.createImage("/fairyHouse/xuntiandianhui.png");
		}else {
			templeImages[3]=Util.createImage("/fairyHouse/xuntiandian.png");
		}
		if (level[4]==0) {
			templeImages[4]=Util.createImage("/fairyHouse/tianmingdianhui.png");
		}else {
			templeImages[4]=Util.createImage("/fairyHouse/tianmingdian.png");
		}
		if (templeIndexImage==null) {
			templeIndexImage=Util.createImage("/constellation/select.png");
		}
		// h_w is the mean image width and copyLength the gap: five images 60 wide give h_w 60 and
		// a gap of (360 - 300 - 20) / 6 = 6.
		int res = 0;
		for (byte j = 0; j < 5; j++) {
			res+=templeImages[j].getWidth();
		}
		h_w = res / 5;
		copyLength = (360 - res - 16 - 4) / 6;
		show_TempleMenu = 0;
		menu=null;
	}
	
	/**仙灵报弹出框触屏*/
	private void pointerEvent_Alert() {
		// Rebuilds the alert's height from its line counts: get plus lose plus six lines. With 2
		// and 1 entries that is 9 lines, and the buttons sit 7 lines below a quarter of the free
		// height. The left hit acts as the left soft key and the right hit as the right soft key.
		int alertH = (get.length + lose.length + 6) * Defaults.sfh;
		int buttonY = ((Defaults.CANVAS_H - alertH + (Defaults.sfh << 1)) >> 2) + Defaults.sfh * (get.length + lose.length + 4);
		if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 60 + Defaults.sfw, PointerUtil.s_iPointerPressedX, buttonY, PointerUtil.s_iPointerPressedY, Defaults.sfw + 14, Defaults.sfh + 4)) {//左软键
			pressKeyEvent_AlertDialog(-6);
		} else if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 270 - Defaults.sfw * 3, PointerUtil.s_iPointerPressedX, buttonY, PointerUtil.s_iPointerPressedY, Defaults.sfw + 14, Defaults.sfh + 4)) {//右软键
			pressKeyEvent_AlertDialog(-7);
		}
	}
	
	/**仙殿弹出框触屏*/
	private void pointerEvent_MainDialog(){
		// Repeats the hall's y steps down to the first icon row.
		topY = Defaults.lableTop+2;
		topY += Defaults.sfh+2+4;
		topY += Defaults.sfh+2;
		// Each icon takes two taps: the first selects the temple, and a tap on the selected one
		// acts as the left soft key. Lower rows step down by (tempH - h_w - 8) / 2, using tempH
		// from the last hall draw.
		if (PointerUtil.isPointerInArea(Defaults.CANVAS_WW - (templeImages[0].getWidth() >> 1) - 3, PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, h_w, h_w)) {
			if (index_fairyTemple == 0) {//index_1
				pressKeyEvent_MainDialog(-6);
			} else {
				index_fairyTemple = 0;
			}
		} else {
			topY = topY+((tempH-h_w-8)>>1);
			if (PointerUtil.isPointerInArea(Defaults.CANVAS_WW - h_w * 3 / 2 - copyLength, PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, h_w, h_w)) {//index_2
				if (index_fairyTemple == 1) {
					pressKeyEvent_MainDialog(-6);
				} else {
					index_fairyTemple = 1;
				}
			} else if (PointerUtil.isPointerInArea(Defaults.CANVAS_WW + (h_w >> 1) + copyLength, PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, h_w, h_w)) {//index_3
				if (index_fairyTemple == 2) {
					pressKeyEvent_MainDialog(-6);
				} else {
					index_fairyTemple = 2;
				}
			} else {
				topY = topY+((tempH-h_w-8)>>1);
				if (PointerUtil.isPointerInArea(Defaults.CANVAS_WW - h_w * 5 / 2 - (copyLength<<1), PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, h_w, h_w)) {//index_4
					if (index_fairyTemple == 3) {
						pressKeyEvent_MainDialog(-6);
					} else {
						index_fairyTemple = 3;
					}
				} else if (PointerUtil.isPointerInArea(Defaults.CANVAS_WW + h_w * 3 / 2 + (copyLength<<1), PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, h_w, h_w)) {//index_5
					if (index_fairyTemple == 4) {
						pressKeyEvent_MainDialog(-6);
					} else {
						index_fairyTemple = 4;
					}
				}
			}
		}
	}
	
	
	/** 天命殿 触屏*/
	private void pointerEvent_MandateOfHeaven() {
		// Two buttons share the claim button's row on the detail screen. The first tap selects a
		// button and the second confirms it.
		if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+150+5, PointerUtil.s_iPointerPressedX, 264-Defaults.COMMAND_KUANG_HEIGHT*2, PointerUtil.s_iPointerPressedY, Defaults.sfw*6, Defaults.sfh+4)) {//寻宝
			//y软键
			if (index_Temple==0) {
				pressKeyEvent_MandateOfHeaven_Activity_Details(-6);
			}else {
				index_Temple=0;
			}
		}else if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+360-Defaults.sfw*7,PointerUtil.s_iPointerPressedX, 264-Defaults.COMMAND_KUANG_HEIGHT*2, PointerUtil.s_iPointerPressedY, Defaults.sfw*6, Defaults.sfh+4)) {//天命
			if (index_Temple==1) {
				pressKeyEvent_MandateOfHeaven_Activity_Details(-6);
			}else {
				index_Temple=1;
			}
		}
	}
	/**仙人驻守 触屏 界面 */
	private void pointerEvent_FairyGarrison() {
		// Adds up the heights of the garrison view's lines to reach the button row.
		topY = Defaults.lableTop+4;
		topY	+= Defaults.sfh;//仙人驻守界面题字高度
		topY	+= (Defaults.sfh <<1);
		topY	+= (Defaults.sfh <<1);
		topY	+= (Defaults.sfh <<1);
		// Replace is index 0 and withdraw is index 1. A tap selects a button, and a second tap on
		// the selected one confirms.
		if (PointerUtil.isPointerInArea(3,	PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, Defaults.sfw * 3,Defaults.sfh+10)) {// 仙人
			if (index_Temple !=0) {//未选中
				index_Temple = 0;
			}else {
				pressKeyEvent_FairyGarrison(-6);//y软键
			}
		} else if (PointerUtil.isPointerInArea(140, PointerUtil.s_iPointerPressedX,topY, PointerUtil.s_iPointerPressedY,Defaults.sfw * 3,Defaults.sfh+10)) {
			if (index_Temple != 1) {
				index_Temple = 1;
			}else {
				pressKeyEvent_FairyGarrison(-6);//y软键
			}
		}
	}
	/** 派遣仙人 触屏*/
	private void pointerEvent_FairyGarrison_send() {
		//派遣 按钮
		if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+360 - (Defaults.sfw<<2)-Defaults.sfw,PointerUtil.s_iPointerPressedX,240, PointerUtil.s_iPointerPressedY,Defaults.sfw*4,DraftingUtil.commandRectHight)) {
			// The action button. On the patrol pickers it checks the selection and sends request
			// 650 for activity 4; on the other pickers it acts as the left soft key.
			if (id_dialog==ID_Dialog_PatrolTemple_Patrol_FariySend||id_dialog==ID_Dialog_Record_selectFairy) {
				if (selectedFairy==null||selectedFairy.size()<1) {
					gw.addFrontAlertMessage("派遣仙人列表为空，请先选择仙人", GameWorld.ALERT_INFORM);
					return;
				}
				if (id_dialog==ID_Dialog_PatrolTemple_Patrol_FariySend||id_dialog==ID_Dialog_Record_selectFairy) {
					sendMsg_activity_sendfairy(4, 0);
				}else if (id_dialog==ID_Dialog_MandateOfHeavenTemple_activity_sendfairy) {
					sendMsg_activity_sendfairy(index_activity, 0);
				}
			}else {
				pressKeyEvent_FairyGarrison_send(-6);
			}
			return;
		}
		

		if (id_dialog==ID_Dialog_FairyGarrison_send) {
			topY = Defaults.lableTop+4;		
			if (garrisonFairy!=null) {//驻守仙人区域高度
				topY += Defaults.sfh;//加上下方小字高度
			}
			topY += (Defaults.sfh);//仙人驻守界面题字高度
			topY += (Defaults.sfh+4);//仙殿提示高度
		}else if(id_dialog == ID_Dialog_MandateOfHeavenTemple_activity_sendfairy){
			topY = Defaults.lableTop+4;
			topY += (Defaults.sfh+4);//仙殿提示高度
		}else if(id_dialog==ID_Dialog_PatrolTemple_Patrol_FariySend||id_dialog==ID_Dialog_Record_selectFairy){
			topY = Defaults.lableTop+4;
			topY += (Defaults.sfh);//仙灵笔高度
			topY += (Defaults.sfh);//灵力牧灵值高度
			topY += (Defaults.sfh+4);//仙殿提示高度
		}
		// Grid origin and columns match draw_Fairy.
		topY = Defaults.lableTop + 200 - (Defaults.sfh * 0) - ((block_space + 4) << 2);// 动态仙殿高度
		leftW = 150;
		blickNnum = leftW / (block_space + 4);
		
		if (index_Temple<0) {
			index_Temple = 0;
		}
		// With no fairies there is nothing to hit.
		if (fairyImpls==null||fairyImpls.size()<1) {
			return;
		}
		int drawTempX = 0;// 画X
		int drawTempY = topY;// 画y，初始值为topY;
		int i, j;
		for (i = 0; i < 4; i++) {// 左边仙人格子
			drawTempX = Defaults.DIALOG_LEFTX + ((leftW - (blickNnum * (block_space + 4))) >> 1) - (block_space + 4);
			for (j = 0; j < blickNnum; j++) {
				if(j==blickNnum){
					drawTempX = (Defaults.CANVAS_W-blickNnum*(block_space + 4) >> 1);
				}else {
					drawTempX += (block_space + 4);
				}
				// A tap on the cursor cell toggles that fairy through the screen's select-key
				// handler. A tap elsewhere moves the cursor there, clamped to the last fairy.
				if (PointerUtil.isPointerInArea(drawTempX, PointerUtil.s_iPointerPressedX, drawTempY, PointerUtil.s_iPointerPressedY, (block_space + 4),	(block_space + 4))) {
					if (local_selectOrContent == 1&& index_Temple == (blickNnum * i + j)) {
						if (id_dialog==ID_Dialog_PatrolTemple_Patrol_FariySend||id_dialog==ID_Dialog_Record_selectFairy) {
							pressKeyEvent_PatrolTempleDetails_Patrol_FariySend(-5);
						}else {
							pressKeyEvent_FairyGarrison_send(-5);
						}
						return;
					}
					local_selectOrContent = 1;
					index_Temple = ((blickNnum * i + j));
					if (index_Temple>fairyImpls.size()-1) {
						index_Temple = fairyImpls.size()-1;
					}
					return;
				}
			}
			drawTempY += (block_space + 4);
		}
		return;
	}
	/** 巡天结果界面触屏 */
	private void pointerEvent_PatrolTemple_Patrol() {
		// Only running and finished patrols have buttons. topY follows the same steps as the panel
		// draw, including the wrapped revenge hint.
		topY = Defaults.lableTop + 4;
		switch (state) {
		case 1:
		case 2:
			topY += Defaults.sfh;//顶部 仙人牧守 字样高度
			topY += (Defaults.sfh*3/2);//间隔
			topY += (Defaults.sfh*3/2);//获得奖励 字样高度+间隔
			if (state==2) {
				if (canRevenge==1) {
					topY += Util.splitStringOneScreen("本次巡守存在失败场次,可在巡守记录复仇.", 150, Defaults.sf).length*Defaults.sfh;
				}
			}
			topY += Defaults.sfh>>1;
			// Claim button: the first tap selects it and the second claims. The record button sits
			// one line lower.
			if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+150+4, PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, Defaults.sfw*3, Defaults.sfh)) {//确定
				if (index_Temple == 0) {
					pressKeyEvent_PatrolTempleDetails(-6);
				}else {
					index_Temple=0;
				}
			}else {
				topY += Defaults.sfh;
				if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX+150+4, PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, Defaults.sfw*7, Defaults.sfh)) {//继续 巡守 按钮
					if (index_Temple == 1) {
						pressKeyEvent_PatrolTempleDetails(-6);
					}else {
						index_Temple=1;
					}
				}
			}
			break;
		}
	}

    //掠夺大厅
    private void pointerEvent_PlunderTemple() {
        // Hit tests follow drawPlunderTreasureTemple_Plunder: tabs, quality cells, the three
        // element images, then the compose and truce buttons at y 204. A tap on a control that
        // already has focus acts as the select key (-5); other taps move focus and return.
        int pressX = PointerUtil.s_iPointerPressedX;
        int pressY = PointerUtil.s_iPointerPressedY;
        topY = Defaults.lableTop;
        int labelWidth = Defaults.sfw * 4;
        int lableX = Defaults.DIALOG_LEFTX + 2;
        for (byte i = 0; i < Strings_trueFairyTempleSelect.length; i++) {
            // Tabs are hit at their drawn size. Tapping the open tab while the tab row has focus
            // changes nothing.
            if (PointerUtil.isPointerInArea(lableX + i * labelWidth, pressX, 34, pressY, labelWidth, Defaults.sfh)) {
                if (local_selectOrContent == 0 && selectedPart_Temple == i) return;//不进行刷新
                local_selectOrContent = 0;
                selectedPart_Temple = i;
                return;
            }
        }
        topY += Defaults.sfh + 10;
        topY += 2;
        lableX = Defaults.DIALOG_LEFTX + 20;
        topY += Defaults.sfh + 4;
        for (int i = 0; i < 6; i++) {
            // Quality cells sit 38 pixels apart. A tap picks that quality.
            if (PointerUtil.isPointerInArea(lableX + i * (block_space + 4 + 10), pressX, topY, pressY, block_space + 4, block_space + 4)) {
                if (local_selectOrContent == 1 && index_patrolTemple == i) return;//不进行刷新
                local_selectOrContent = 0;
                index_patrolTemple = (byte) i;//当前按键点到的战患
                return;
            }
        }
        topY += block_space + 4 + 4;
        lableX = Defaults.DIALOG_LEFTX + 180;
        topY += Defaults.sfh;
        topY += Defaults.sfh + combineElementsImages[0].getWidth();
        int width = combineElementsImages[0].getWidth();//魔塔图片宽度
        int height = combineElementsImages[0].getHeight();//魔塔图片高度

        lableX = Defaults.DIALOG_LEFTX + 20;
        // The middle image is index 1 and the left image index 0, matching the drawn layout.
        if (PointerUtil.isPointerInArea(lableX + 120 - width, pressX, topY, pressY, width, height)) {
            if (local_selectOrContent == 2 && index_Temple == 1) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 1;
            }
            return;
        }

        lableX = Defaults.DIALOG_LEFTX + 20;
        if (PointerUtil.isPointerInArea(lableX + 120 / 2 - combineElementsImages[1].getWidth(), pressX, topY, pressY, combineElementsImages[1].getWidth(), combineElementsImages[1].getHeight())) {
            if (local_selectOrContent == 2 && index_Temple == 0) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 0;
            }
            return;
        }

        if (PointerUtil.isPointerInArea(lableX + 120 * 3 / 2 - combineElementsImages[2].getWidth(), pressX, topY, pressY, combineElementsImages[2].getWidth(), combineElementsImages[2].getHeight())) {
            if (local_selectOrContent == 2 && index_Temple == 2) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 2;
            }
            return;
        }
        topY += Defaults.sfh << 2;
        lableX = Defaults.DIALOG_LEFTX + 90;
        if (PointerUtil.isPointerInArea(lableX - 40, pressX, 204, pressY, 100, Defaults.sfh)) {
            if (local_selectOrContent == 2 && index_Temple == 3) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 3;
            }
            return;
        }
        topY += Defaults.sfh;
        lableX = Defaults.DIALOG_LEFTX + 180;
        if (PointerUtil.isPointerInArea(lableX + 40, pressX, 204, pressY, 100, Defaults.sfh)) {
            if (local_selectOrContent == 2 && index_Temple == 4) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 4;
            }
        }
    }

    //仙府详情
    private void pointerEvent_TrueFairyTempleDetails() {
        // Tabs first, then the draw buttons on tab 0, or the merge button and the grid on tab 1.
        // As on the other screens, a tap on the focused control confirms it.
        int pressX = PointerUtil.s_iPointerPressedX;
        int pressY = PointerUtil.s_iPointerPressedY;
        topY = Defaults.lableTop;
        int labelWidth = Defaults.sfw * 4;
        int lableX = Defaults.DIALOG_LEFTX + 2;
        for (byte i = 0; i < Strings_trueFairyTempleSelect.length; i++) {
            if (PointerUtil.isPointerInArea(lableX + i * labelWidth, pressX, 34, pressY, labelWidth, Defaults.sfh + 10)) {
                if (local_selectOrContent == 0 && selectedPart_Temple == i) return;//不进行刷新
                local_selectOrContent = 0;
                selectedPart_Temple = i;
                return;
            }
        }
        if (selectedPart_Temple == 0) {
            topY += Defaults.sfh + 10;
            int itemH = Defaults.CANVAS_H / 5;
            int itemY = Defaults.lableTop + (260 - itemH * 2) / 3;
            // The draw buttons are hit at the drawn y of the first and second button, one fifth of
            // the screen high.
            if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 90, pressX, itemY, pressY, 180, itemH)) {
                if (local_selectOrContent == 1 && index_Temple == 0) pressKeyEvent_TrueFairyTempleDetails(-6);
                else {
                    local_selectOrContent = 1;
                    index_Temple = 0;
                }
            } else if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 90, pressX, itemY + itemH * 5 / 4, pressY, 180, itemH)) {
                if (local_selectOrContent == 1 && index_Temple == 1) pressKeyEvent_TrueFairyTempleDetails(-6);
                else {
                    local_selectOrContent = 1;
                    index_Temple = 1;
                }
            }
        } else if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, pressX, 235, pressY,
                Defaults.sfw * 4, DraftingUtil.commandRectHight)) {
            pressKeyEvent_TrueFairyTempleDetails(-6);
        } else {
            // Same grid geometry as draw_Fairy. A tap on the cursor cell acts as the select key.
            topY = Defaults.lableTop + 200 - Defaults.sfh * 0 - (block_space + 4) * 4;
            leftW = 150;
            blickNnum = leftW / (block_space + 4);
            if (index_Temple < 0) index_Temple = 0;
            if (fairyImpls != null && fairyImpls.size() >= 1) {
                int rowY = topY;
                //仙人格子，共4行
                for (int row = 0; row < 4; row++) {
                    int blockX = Defaults.DIALOG_LEFTX + ((leftW - blickNnum * (block_space + 4)) >> 1) - (block_space + 4);
                    for (byte col = 0; col < blickNnum; col++) {
                        if (col == blickNnum) {
                            blockX = (Defaults.CANVAS_W - blickNnum * (block_space + 4)) >> 1;
                        } else {
                            blockX += block_space + 4;
                        }
                        if (PointerUtil.isPointerInArea(blockX, pressX, rowY, pressY, block_space + 4, block_space + 4)) {
                            if (local_selectOrContent == 1 && index_Temple == blickNnum * row + col) {
                                pressKeyEvent_TrueFairyTempleDetails(-5);
                                return;
                            }
                            local_selectOrContent = 1;
                            index_Temple = blickNnum * row + col;
                            if (index_Temple > fairyImpls.size() - 1) index_Temple = fairyImpls.size() - 1;
                            return;
                        }
                    }
                    rowY = block_space + 4 + rowY;
                }
            }
        }
    }

    /**
     * Back or either confirm key leaves the temple view for the hall and drops the fairy list.
     */
    private void pressKeyEvent_FairyHouseDetails(int key) {
        if (key == -7 || key == -6 || key == -5) {
            id_dialog = ID_Dialog_Main;
            show_TempleMenu = 0;
            realese_trueFairyTempleDetails();
        }
    }

    /**
     * Back closes the cost alert. Confirm sends request 645 again with type 1; the menus send type
     * 0, and that reply opens this alert with the cost lines.
     */
    private void pressKeyEvent_AlertDialog(int key) {
        if (key == -7) {
            id_dialog = ID_Dialog_Main;
        } else if (key == -5 || key == -6) {
            sendMsg_fairyTemple_action(type_alertDialog, (byte) 1);
        }
    }

    /**
     * Keys for the garrison picker and the heaven send picker.
     */
    private void pressKeyEvent_FairyGarrison_send(int key) {

        // While the detail list has focus, every key except back scrolls it.
        if (uListScroll != null && uListScroll.bFocus && key != -7) {
            uListScroll.keyEvent(key);
            return;
        }
        if (key == -7) {
            if (uListScroll != null && uListScroll.bFocus) {
                uListScroll.bFocus = false;
                uListScroll.index = 0;
                uListScroll.rowY = 0;
            } else if (id_dialog == ID_Dialog_MandateOfHeavenTemple_activity_sendfairy) {
                // Back from the heaven picker restores the cursor, drops the choice, and asks
                // again for the screen it came from: the vein list for activity 3, the activity
                // state otherwise.
                index_Temple = pre_index_fairy;
                if (selectedFairy != null) {
                    selectedFairy.clear();
                    selectedFairy = null;
                }
                if (index_activity == index_FairyPluseAvtivity)
                {
                    sendMsg_MandateOfHeaven_FairyPulseActivity_details();
                } else {
                    sendMsg_activity_state(index_activity);
                }

            } else
            {
            	id_dialog = ID_Dialog_Main;
            }
        } else if (key == -6) {
            // Confirm requires a chosen fairy. It then sends request 650 from the heaven picker,
            // or 658 with type 0 to post the fairy.
            if (selectedFairy == null || selectedFairy.size() < 1) {
                gw.addFrontAlertMessage("还没有选中任何仙人！", GameWorld.ALERT_INFORM);
                return;
            }

            if (id_dialog == ID_Dialog_MandateOfHeavenTemple_activity_sendfairy) sendMsg_activity_sendfairy(index_activity, 0);
            else sendMsg_fairyGarrison((byte) 0);
        } else if (key == -3) {
            index_Temple--;
            if (index_Temple < 0) index_Temple = 0;
        } else if (key == -4) {
            if (fairyImpls != null && fairyImpls.size() > 0) {
                index_Temple++;
                if (index_Temple > fairyImpls.size() - 1) index_Temple = fairyImpls.size() - 1;
            }
        } else if (key == -1) {
            // Up and down move a whole row of blickNnum cells, clamped to the list.
            if (fairyImpls != null && fairyImpls.size() > 0) {
                index_Temple -= blickNnum;
                if (index_Temple < 0) index_Temple = 0;
            }
        } else if (key == -2) {
            if (fairyImpls != null && fairyImpls.size() > 0) {
                index_Temple += blickNnum;
                if (index_Temple > fairyImpls.size() - 1) index_Temple = (byte) (fairyImpls.size() - 1);
            }
        } else if (key == 48) {
            // Key 48, the 0 key, moves focus into the detail list.
            if (uListScroll != null) {
                local_selectOrContent = 3;
                uListScroll.bFocus = true;
            }
        } else if (key == -5)
        {
            //选中或取消选中当前仙人
            if (selectedFairy == null) selectedFairy = new Hashtable();
            // Toggles the cursor fairy. Every pick uses key 0, so a new pick replaces the old one
            // and at most one fairy is held, the one sendMsg_fairyGarrison reads.
            if (fairyImpls != null && fairyImpls.size() > 0) {
                if (selectedFairy.contains(new Integer(((FairyImpl) fairyImpls.elementAt(index_Temple)).getId()))) {
                    Object ix = getIndexFromHashTableByVelue(selectedFairy, new Integer(((FairyImpl) fairyImpls.elementAt(index_Temple)).getId()));
                    if (ix != null) {
                        selectedFairy.remove(ix);
                    }
                } else {
                    selectedFairy.put(new Integer(0), new Integer(((FairyImpl) fairyImpls.elementAt(index_Temple)).getId()));
                }
            }
        }
    }

    /**
     * Up or left and down or right move through the activities, clamped to the list.
     */
    private void pressKeyEvent_MandateOfHeaven_main(int key) {
        if (key == -3 || key == -1) {
            index_activity--;
            if (index_activity < 0) index_activity = 0;
        } else if (key == -4 || key == -2) {
            index_activity++;
            if (index_activity > activityName.length - 1) index_activity = activityName.length - 1;
        } else if (key == -6 || key == -5) {

            // Activity 3 clears both vein cursors and opens the vein list with request 657; the
            // others ask for their state with 649. The reply decides the next screen.
            if (index_activity == index_FairyPluseAvtivity)
            {
                index_patrolTemple = 0;
                index_Temple = 0;
                sendMsg_MandateOfHeaven_FairyPulseActivity_details();
            } else
            {
                sendMsg_activity_state(index_activity);
            }
            index_Temple = 0;
        } else if (key == -7) {
            // Back restores the common background image and returns to the hall.
            backImage = Util.createImage("/fairyHouse/beijing.png");
            id_dialog = ID_Dialog_Main;
        }
    }

    /**
     * Left and right choose replace (0) or withdraw (1). Replace drops any choice and opens the
     * picker with a fresh list; withdraw sends request 658 with type 1.
     */
    private void pressKeyEvent_FairyGarrison(int key) {
        if (key == -7) id_dialog = ID_Dialog_Main;
        else if (key == -5 || key == -6) {
            if (index_Temple == 0) {
                realese_selectedFairy();
                sendMsg_garrisonfairy();
                id_dialog = ID_Dialog_FairyGarrison_send;
            }
            else if (index_Temple == 1) sendMsg_fairyGarrison((byte) 1);
        } else if (key == -3) {
            index_Temple = 0;
        } else if (key == -4) {
            index_Temple = 1;
        }


    }


    private void pressKeyEvent_MandateOfHeavenTemple_activity_fairypluse_result(int key) {
        // Back reloads the vein list. The left soft key in state 0 opens the picker again for
        // another attack.
        if (key == -7) {
            sendMsg_MandateOfHeaven_FairyPulseActivity_details();
        } else if (key == -6 && state == 0) {
            realese_selectedFairy();
            setDialog(ID_Dialog_MandateOfHeavenTemple_activity_sendfairy);
            sendMsg_freshFairyImpls();
        }
    }

    private void pressKeyEvent_MandateOfHeaven_Activity_Details_FairyPulse(int key) {
        if (key == -7) id_dialog = ID_Dialog_MandateOfHeavenTemple_Main;
        else if (key == -6 || key == -5) {
            // Confirming the vein already held sends nothing. Otherwise the vein index is stored
            // in indexXianMaiOn before the picker opens; request 650 sends it, and reply 657 puts
            // the cursor back on it.
            if (qualityXianMai == index_patrolTemple && indexXianMai == index_Temple) {
                gw.addFrontAlertMessage("", GameWorld.ALERT_INFORM);
            }
            else {
                int index = index_Temple;
                realese_selectedFairy();
                setDialog(ID_Dialog_MandateOfHeavenTemple_activity_sendfairy);
                sendMsg_freshFairyImpls();
                indexXianMaiOn = (byte) index;//下次将要设置的仙脉索引
            }
        } else if (key == -3) {
            if (index_patrolTemple < 3) {
                index_Temple--;
                if (index_Temple < 0) index_Temple = 0;
            }
        } else if (key == -4) {
            if (index_patrolTemple < 3) {
                index_Temple++;
                if (index_Temple > nameStrings[index_patrolTemple].length - 1)
                    index_Temple = nameStrings[index_patrolTemple].length - 1;
            }
        } else if (key == -1) {
            if (index_patrolTemple < 3) {
                // Up and down change the tier and pull the column back inside the new tier's row.
                index_patrolTemple--;
                if (index_patrolTemple < 0) index_patrolTemple = 0;
                if (index_Temple > nameStrings[index_patrolTemple].length - 1)
                    index_Temple = nameStrings[index_patrolTemple].length - 1;
            } else index_patrolTemple = 2;
        } else if (key == -2) {
            index_patrolTemple++;
            if (index_patrolTemple > 2) index_patrolTemple = 2;
            if (index_patrolTemple < 3 && index_Temple > nameStrings[index_patrolTemple].length - 1)
                index_Temple = nameStrings[index_patrolTemple].length - 1;
        }
    }

    private void pressKeyEvent_MandateOfHeaven_Activity_Details(int key) {
        if (key == -7) setDialog(ID_Dialog_MandateOfHeavenTemple_Main);
        else if (key == -5 || key == -6) {
            // In state 0 the vein activity opens its list and the others open the picker with a
            // fresh fairy list. In states 1 and 2, button 0 claims; button 1 opens the record only
            // once the activity has finished.
            switch (state) {
                case 0: {
                    if (index_activity == index_FairyPluseAvtivity)
                    {
                        sendMsg_MandateOfHeaven_FairyPulseActivity_details();
                    } else {
                        realese_selectedFairy();
                        setDialog(ID_Dialog_MandateOfHeavenTemple_activity_sendfairy);
                        sendMsg_freshFairyImpls();
                    }
                }
                break;
                case 1: {
                    if (index_Temple == 0) sendMsg_activity_getAward((byte) index_activity, 0);
                    else gw.addFrontAlertMessage("活动正在进行，不能查看记录！", GameWorld.ALERT_INFORM);
                }
                break;
                case 2: {
                    if (index_Temple == 0) sendMsg_activity_getAward((byte) index_activity, 0);
                    else sendMsg_activity_lookrecord((byte) index_activity);
                }
                break;
                default:
                    break;
            }
        } else if (key == -3) {
            index_Temple = 0;
        } else if (key == -4) {
            // The vein activity has no record button, so right leaves the cursor on claim.
            if (index_activity != index_FairyPluseAvtivity) index_Temple = 1;
        }
    }


    private void pressKeyEvent_Activity_Record(int key) {
        // Arrows scroll the list. On a patrol record, back returns; other keys open the revenge
        // picker when revenge is allowed and return otherwise. On other records, back or a confirm
        // key either reloads the targets or re-enters the temple when the record came from the
        // target list, and returns from anywhere else.
        if (key == -1 || key == -2 || key == -3 || key == -4) {
            if (uListScroll != null)
            {
                uListScroll.keyEvent(key);
            }
        } else if (index_fairyTemple == 3) {
            if (key == -7) {
                id_dialog = id_pre_dialog;
            } else {
                if (canRevenge == 1) {
                    //可以复仇，重新选择仙人
                    realese_selectedFairy();
                    setDialog(ID_Dialog_Record_selectFairy);
                    sendMsg_freshFairyImpls();
                } else {
                    id_dialog = id_pre_dialog;
                }
            }
        } else {
            if (key == -7 || key == -5 || key == -6) {
                if (id_pre_dialog == ID_Dialog_PlunderTreasure_Enemy) {
                    // After reply 655, canRevenge is 1 when the attack took nothing, so the
                    // targets are fetched again. Otherwise the temple view is reloaded.
                    if (canRevenge == 1) {
                        sendMsg_PlunderTreasure_plunderElementsView();
                    } else {
                        sendMsg_EntetTempleMian();
                    }
                } else {

                    id_dialog = id_pre_dialog;
                }
            }
        }


    }

    private void pressKeyEvent_MainDialog(int key) {
        // Back releases all state and returns gs to the state it held before.
        if (key == -7) {
            relase();
            gs.setState(gs.PreState, false);
        } else if (key == -3) {
            // Left and right walk the icon layout: left runs 4, 2, 0, 1, 3 and right the reverse.
            // Left at 3 and right at 4 change nothing.
            switch (index_fairyTemple) {
                case 1:
                    index_fairyTemple = 3;
                    break;
                case 2:
                    index_fairyTemple = 0;
                    break;
                case 0:
                    index_fairyTemple = 1;
                    break;
                case 4:
                    index_fairyTemple = 2;
                    break;
            }

        } else if (key == -4) {
            switch (index_fairyTemple) {
                case 3:
                    index_fairyTemple = 1;
                    break;
                case 0:
                    index_fairyTemple = 2;
                    break;
                case 1:
                    index_fairyTemple = 0;
                    break;
                case 2:
                    index_fairyTemple = 4;
                    break;
            }
        } else if (key == -5 || key == -6) {
            // An unbuilt temple asks for its build cost; a built one opens its menu. Temple 0's
            // menu adds the store, and the patrol and heaven menus add posting.
            if (level[index_fairyTemple] == 0)
            {
                sendMsg_fairyTemple_action(type_alertDialog_CREATE, (byte) 0);
            } else {
                show_TempleMenu = 1;
                switch (index_fairyTemple) {
                    case 0:
                        menu = new UI_Menu(new String[]{Strings_templeMenu[0], Strings_templeMenu[1], Strings_templeMenu[3], "仙店"});
                        break;
                    case 1:
                        menu = getMenuByFairyTemple(new byte[]{0, 1, 2});
                        break;
                    case 2:
                        menu = getMenuByFairyTemple(new byte[]{0, 1, 2});
                        break;
                    case 3:
                        menu = getMenuByFairyTemple(new byte[]{0, 1, 3, 2});
                        break;
                    case 4:
                        menu = getMenuByFairyTemple(new byte[]{0, 1, 3, 2});
                        break;
                }
            }
        }
    }

    //“通天之路”各界面按键事件分发；
    private void pressKeyEvent_MandateOfHeaven(int key) {
        switch (id_dialog) {
            case ID_Dialog_MandateOfHeavenTemple_Main:
                pressKeyEvent_MandateOfHeaven_main(key);
                break;
            case ID_Dialog_activity_stateDetails://活动详情
                pressKeyEvent_MandateOfHeaven_Activity_Details(key);
                break;
            case ID_Dialog_MandateOfHeavenTemple_FairyPluseList:
                pressKeyEvent_MandateOfHeaven_Activity_Details_FairyPulse(key);
                break;
            case ID_Dialog_MandateOfHeavenTemple_activity_sendfairy:
                pressKeyEvent_FairyGarrison_send(key);
                break;
            case ID_Dialog_MandateOfHeavenTemple_activity_result:
                pressKeyEvent_MandateOfHeavenTemple_activity_fairypluse_result(key);
                break;
            default:
                break;
        }
    }

	// 菜单控制操作 keyCode:-5;-6
    private void pressKeyEvent_Menu(int keyCode)
	{
		// The menu takes the key first, and on confirm its command decides the request. Command -2
		// only closes the menu.
		menu.keyEvent(keyCode);
		if(keyCode == -5 || keyCode == -6)
		{
			byte cmd = menu.getCommand();
			if(cmd == -2){
				show_TempleMenu = 0;
				return;
			} if(id_dialog == ID_Dialog_TrueFairyTemple_Main){
				// 仙人城显示仙人界面
				pre_index_fairy = index_Temple;
				state_merge = true;
			}else if(id_dialog == ID_Dialog_Main){
				// Commands follow each temple's menu. Temple 0: enter (644), upgrade (645), posted
				// fairy (658 type 2), store. Temples 1 and 2: enter, upgrade, demolish. Temples 3
				// and 4: enter, upgrade, posted fairy, demolish.
				switch(index_fairyTemple)
				{
				case 0: // 默认界面
					switch(cmd)
					{
					case 0: // 精灵洞
						 
						 sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						 sendMsg_fairyTemple_action(type_alertDialog_UPDATE,(byte)0);
							break;
						case 2: // 营地
							sendMsg_fairyGarrison((byte)2);
							break;
						case 3: // 背包
							gw.sendGetGoodsPayMessage(storeId, (byte) 0, 0);
							break;
					}
					break;
				case 1:
					switch(cmd){
					case 0: // 精灵洞
						sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						sendMsg_fairyTemple_action(type_alertDialog_UPDATE,(byte)0);
						break;
					case 2: // 营地
						sendMsg_fairyTemple_action(type_alertDialog_DEMOLITION,(byte)0);
						break;
					}
					break;
				case 2:
					switch(cmd){
					case 0: // 精灵洞
						sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						sendMsg_fairyTemple_action(type_alertDialog_UPDATE,(byte)0);
						break;
					case 2: // 营地
						sendMsg_fairyTemple_action(type_alertDialog_DEMOLITION,(byte)0);
						break;
					}
					break;
				case 3:
					switch(cmd){
					case 0: // 精灵洞
						sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						sendMsg_fairyTemple_action(type_alertDialog_UPDATE,(byte)0);
						break;
					case 2: // 营地
						sendMsg_fairyGarrison((byte)2);
						break;
					case 3:
						sendMsg_fairyTemple_action(type_alertDialog_DEMOLITION,(byte)0);
						break;
					}
					break;
				case 4:
					switch(cmd){
					case 0: // 精灵洞
						sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						sendMsg_fairyTemple_action(type_alertDialog_UPDATE,(byte)0);
						break;
					case 2: // 营地
						sendMsg_fairyGarrison((byte)2);
						break;
					case 3:
						sendMsg_fairyTemple_action(type_alertDialog_DEMOLITION,(byte)0);
						break;
					}
					break;
				}
			}
			// Any confirmed command closes the menu.
			show_TempleMenu = 0;
		}else if(keyCode == -7){
			show_TempleMenu = 0;
		}
	}
    
    private void pressKeyEvent_PatrolTempleDetails_Patrol_FariySend_menu(int keyCode)
    {
    	menu.keyEvent(keyCode);
		if(keyCode == -5 || keyCode == -6)
		{
			byte cmd = menu.getCommand();
			// Command 0 moves focus into the fairy details. Command 1 checks the selection and
			// sends request 650, as activity 4 on the patrol pickers.
			switch(cmd)
			{
			case -2:
				show_TempleMenu = 0;
				break;
			case 0:
				local_selectOrContent = 2;
				if(uListScroll!= null)
				{
					uListScroll.index = 0;
					uListScroll.rowY = 0;
					uListScroll.bFocus = true;
				}
				show_TempleMenu = 0;
				break;
			case 1:
				if(selectedFairy == null || selectedFairy.size() < 1){
					gw.addFrontAlertMessage("派遣仙人列表为空，请先选择仙人",GameWorld.ALERT_INFORM);
					break;
				}
				if(id_dialog == ID_Dialog_PatrolTemple_Patrol_FariySend || id_dialog == ID_Dialog_Record_selectFairy)
					sendMsg_activity_sendfairy(4,0);
				else if(id_dialog == ID_Dialog_MandateOfHeavenTemple_activity_sendfairy)
					sendMsg_activity_sendfairy(index_activity,0);
			}
		}else if(keyCode == -7)
			show_TempleMenu = 0;
	
    }
    
    private void pressKeyEvent_TrueFairyTempleDetails(int keyCode)
    {
    	// While the details have focus: up at the top stays put, back returns focus to the grid,
    	// and other keys scroll.
    	if(local_selectOrContent == 2 && uListScroll != null){ // 多选框内选择
			if(uListScroll.index == 0 && keyCode == -1){ // 控制在列表范围之内
				uListScroll.index = 0;
				uListScroll.rowY = 0;
			}else if(keyCode == -7){
				local_selectOrContent = 1;
				uListScroll.index = 0;
				uListScroll.rowY = 0;
				uListScroll.bFocus = false;
			}else uListScroll.keyEvent(keyCode);
		}else if(keyCode == -7){
			if(local_selectOrContent == 2){
				local_selectOrContent = 1;
				uListScroll.bFocus = false;
			}else{
				if(state_merge){
					state_merge = false;
					realese_merge();
				}else{
					id_dialog = ID_Dialog_Main;
					show_TempleMenu = 0;
					realese_trueFairyTempleDetails();
				}
			}
		}else if(keyCode == -6){
			// Left soft key on the grid. Tab 0 sends a draw, and tab 1 opens the merge menu; in
			// merge mode it sends the merge once fodder is chosen.
			if(local_selectOrContent == 1){
				if(selectedPart_Temple == 0){ // 主灵
					sendMsg_TrueFairyTemple_getFairy((byte)0);
				}else {
					if(!state_merge){
						show_TempleMenu = 1;
						menu = new UI_Menu(new String[]{"融灵"});
					}else{ // 融灵
						if(selectedFairy == null || selectedFairy.size() == 0){
							gw.addFrontAlertMessage("还没有选中任何被融灵仙人，不能融灵！",GameWorld.ALERT_INFORM);
						}else
							sendMsg_TrueFairyTemple_merge((byte)0);
					}
				}
			}
		}else if(keyCode == -5){
			// The select key works like the left soft key, except that in merge mode it toggles
			// the cursor fairy as fodder.
			if(local_selectOrContent == 1){
				if(selectedPart_Temple == 0){ // 主灵
					sendMsg_TrueFairyTemple_getFairy((byte)0);
				}else if(!state_merge){
					show_TempleMenu = 1;
					menu = new UI_Menu(new String[]{"融灵"});
				}else if(state_merge && fairyImpls != null && fairyImpls.size() > 0){ // 选择被融灵仙人
					if(selectedFairy == null)
						selectedFairy = new Hashtable();
					// The main fairy cannot be its own fodder. A fairy already chosen is removed.
					// A new one is accepted only if its quality is not above the main fairy's,
					// found by id, and it is stored under its grid index.
					if(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId() !=  pre_index_fairy){
						if(selectedFairy.contains(new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId())))
							selectedFairy.remove(new Integer(index_Temple));
						else{
							 //判断品质是否符合
							if(((FairyImpl)fairyImpls.elementAt(index_Temple)).getQuality() > ((FairyImpl)getObjectFromVectorByObje(fairyImpls,pre_index_fairy)).getQuality())
								gw.addFrontAlertMessage("不能融灵高品质仙人！",GameWorld.ALERT_INFORM);
							else{
								selectedFairy.put(new Integer(index_Temple),new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId()));
							}
						}
					}
				}
			}
		}else if(keyCode == -3){
			// Left and right switch tabs at focus 0, pick a draw button on tab 0, or step the grid
			// cursor on tab 1.
			if(local_selectOrContent == 0)
				selectedPart_Temple = 0;
			else{
				if(selectedPart_Temple == 0) // 主灵
					index_Temple = 0;
				else if(selectedPart_Temple == 1){// 被融灵
					index_Temple--;
					if( index_Temple < 0)
						index_Temple = 0;
				}
			}
		}else if(keyCode == -4){
			if(local_selectOrContent == 0)
				selectedPart_Temple = 1;
			else{
				if(selectedPart_Temple == 0) // 主灵
					index_Temple = 1;
				else if(selectedPart_Temple == 1 && fairyImpls != null && fairyImpls.size() > 0){ // 被融灵
					index_Temple++;
					if(index_Temple > fairyImpls.size()-1)
						index_Temple = (byte) (fairyImpls.size()-1);
				}
			}
		}else if(keyCode == -1){
			// Up at the first button or cell returns focus to the tabs. Inside the grid it moves
			// up one row.
			if(local_selectOrContent == 1){
				if(selectedPart_Temple == 0){ // 主灵
					if(index_Temple == 0)
						local_selectOrContent = 0;
					else
						index_Temple = 0;
				}else if(selectedPart_Temple == 1){ // 被融灵
					if(index_Temple == 0) // 最上面
						local_selectOrContent = 0;
					else{
						index_Temple -= blickNnum;
						if( index_Temple < 0)
							index_Temple = 0;
					}
				}
			}
		}else if(keyCode == -2){
			// Down from the tabs enters the buttons or the grid, but stays on the tabs when tab 1
			// has no fairies.
			if (local_selectOrContent == 0){
				local_selectOrContent = 1;
				index_Temple = 0;
				if(selectedPart_Temple == 1 && (fairyImpls == null || fairyImpls.size() < 1))
					local_selectOrContent = 0;
			}
			else if(local_selectOrContent == 1){ // 选择仙人
				if(selectedPart_Temple == 1){
					 //被融灵
					if(fairyImpls != null && fairyImpls.size() > 0){
						index_Temple+=blickNnum;
						if(index_Temple > fairyImpls.size()-1 )
							index_Temple = (byte) (fairyImpls.size()-1);
					}
				}else if(index_Temple == 0){ // 主灵
					index_Temple =1;
				}
			}
		}else if(keyCode == 48 && selectedPart_Temple == 1&& local_selectOrContent == 1){
			// The 0 key moves focus into the details on the fairy tab.
			local_selectOrContent = 2;
			uListScroll.bFocus = true;
		}
    }
    
    private void pressKeyEvent_Temple_Details(int keyCode)
	{
    	// Back or either confirm key returns to the plunder screen.
    	if(keyCode == -7 || keyCode == -6 ||keyCode == -5)
    	 id_dialog = ID_Dialog_PlunderTreasure_Main;
	}

    private void pressKeyEvent_PatrolTempleDetails(int keyCode)
	{
    	// Down or right moves to the next patrol option, or to the record button on a running or
    	// finished patrol.
    	if(keyCode == -2 || keyCode == -4) // 向下
    	{
    		if(id_dialog == ID_Dialog_PatrolTemple_Patrol){
    			index_activity_patrol++;
    			switch(state){
    			case 0:
    				if(index_activity_patrol > patrolActivityString.length-1)
    					index_activity_patrol = patrolActivityString.length-1;
    				break;
    			case 1:case 2:
    				index_Temple = 1 ;
    				break;
    			}
    		}
    	}else if(keyCode == -1 || keyCode == -3) // 向上抬
    	{
    		if(id_dialog == ID_Dialog_PatrolTemple_Patrol){
    			switch(state){
    			case 0:
    				index_activity_patrol--;
    				if(index_activity_patrol<0)
    					index_activity_patrol = 0;
    				
    				break;
    			case 1:case 2:
    				index_Temple = 0 ;
    				break;
    			}
    		}
    	}else if(keyCode == -6 || keyCode == -5) // 确定
    	{
    		// Confirm on the main view asks for the patrol state (649, activity 4), and that reply
    		// opens the patrol screen. On the patrol screen, state 0 opens the picker and later
    		// states claim or open the record.
    		if(id_dialog == ID_Dialog_PatrolTemple_main){
    			// 获得领取奖励信息
    			sendMsg_activity_state(4);
    		}else if(id_dialog == ID_Dialog_PatrolTemple_Patrol){
    			switch(state){
    			case 0:
    				realese_selectedFairy();
    				sendMsg_freshFairyImpls();
    				setDialog(ID_Dialog_PatrolTemple_Patrol_FariySend);
    				break;
    			case 1:case 2:
    				switch(index_Temple){
    				case 0: // 领取奖励
    					sendMsg_activity_getAward((byte)4,0); // 发送请求
    					break;
    				case 1: // 查看记录
    					sendMsg_activity_lookrecord((byte)4); // 发送请求
    					break;
    				}
    				break;
    			}
    		}
    	}else if(keyCode == -7) // 退出详情，回到主界面
    	{
    		// Back steps from the patrol screen to the main view, and from there to the hall.
    		if(id_dialog == ID_Dialog_PatrolTemple_Patrol)
    				id_dialog = ID_Dialog_PatrolTemple_main;
    		else if(id_dialog == ID_Dialog_PatrolTemple_main)
    			id_dialog = ID_Dialog_Main;
    	}
	}

    private void pressKeyEvent_PatrolTempleDetails_Patrol_FariySend(int keyCode)
	{
    	// While the details have focus: up at the top stays put, back returns to the grid, and
    	// other keys scroll.
    	if(local_selectOrContent == 2 && uListScroll != null){ // 选择仙人
			if(uListScroll.index == 0 && keyCode == -1){
				uListScroll.index = 0;
				uListScroll.rowY = 0;
			}
			else if(keyCode == -7){
				local_selectOrContent = 1;
				uListScroll.index = 0;
				uListScroll.rowY = 0;
				uListScroll.bFocus = false;
			}else uListScroll.keyEvent(keyCode);
		}
    	else{
			// The select key toggles the cursor fairy. A new pick needs a free slot among keys 1
			// to 3 and takes the lowest one: with slots 1 and 3 held it goes into 2. A fourth pick
			// shows the limit message.
			if (keyCode == -5) { // 选定或撤销
				if(fairyImpls != null && fairyImpls.size() > 0){
					if(selectedFairy == null)
						selectedFairy = new Hashtable();
					if(selectedFairy.contains(new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId()))){
						Object o = getIndexFromHashTableByVelue(selectedFairy,new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId()));
						if(o != null){
							selectedFairy.remove(o);
						}
					}else{
						// 不能够超过三个人
						if(selectedFairy.size() <= 2){
							for(int i =1 ; i < 4;i++){
								if(selectedFairy.get(new Integer(i)) == null){
									selectedFairy.put(new Integer(i),new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId()));
									break;
								}
							}
						}else{
							gw.addFrontAlertMessage("每次出巡最多派遣3名仙人!",GameWorld.ALERT_INFORM);
						}
					}
				}
			} else if (keyCode == -3) { // 左
				index_Temple--;
				if( index_Temple < 0)
					index_Temple = 0;
			}else if (keyCode == -4) { // 右
				if(fairyImpls != null && fairyImpls.size()>0){
					index_Temple++;
					if (index_Temple > fairyImpls.size()-1)
						index_Temple = fairyImpls.size()-1;
				}
			}else if (keyCode == -1) {  // 上页
				index_Temple-=blickNnum;
				if( index_Temple < 0)
					index_Temple = 0;
			}else if (keyCode == -2) { // 下页
				if(fairyImpls != null && fairyImpls.size()>0){
					index_Temple+=blickNnum;
					if (index_Temple > fairyImpls.size()-1)
						index_Temple = (byte) (fairyImpls.size()-1);
				}
			}else if (keyCode == -6) { // 获得信息
				// The left soft key offers details or send, or details or revenge on the record
				// picker, once the detail list exists.
				if(uListScroll != null){
					if(id_dialog == ID_Dialog_PatrolTemple_Patrol_FariySend){
						menu = new UI_Menu(new String[]{"查看仙人详情","前往巡守"});
					}else if(id_dialog == ID_Dialog_Record_selectFairy){
						menu = new UI_Menu(new String[]{"查看仙人详情","复仇"});
					}
					show_TempleMenu = 1;
				}
			}else if(keyCode == -7){ // 发送请求
				// Back with nothing chosen returns to the patrol screen. With a choice, it only
				// clears it.
				if(selectedFairy == null || selectedFairy.size() < 1)
				{
					setDialog(ID_Dialog_PatrolTemple_Patrol);
				}else 
					realese_patrolTemple_patrol_send();
			}else if (keyCode == 48) { // 选择与群分切换
				if (uListScroll != null) {
					local_selectOrContent = 2;
					uListScroll.bFocus = true;
				}
			}
		}
	}

    private void pressKeyEvent_PlunderTemple(int keyCode)
	{
    	// Routes keys between the plunder screen and its target list.
    	switch(id_dialog){
    	case ID_Dialog_PlunderTreasure_Main:
    		pressKeyEvent_PlunderTemple_main(keyCode);
    		break;
    	case ID_Dialog_PlunderTreasure_Enemy:
    		pressKeyEvent_PlunderTemple_Enemy(keyCode);
    		break;
    	}
	}
    
    private void pressKeyEvent_PlunderTemple_main(int keyCode)
	{
    	// Confirm at focus 2 on the plunder tab: an element opens its target list (654), compose
    	// sends 653 with method 0, and truce sends 653 with method 1. At focus 1 on the revenge
    	// tab it sends 656 when that enemy is still open to revenge.
    	if(keyCode == -6 || keyCode == -5 ){
    		if(local_selectOrContent == 2){ // 选择仙人
    			// 主动：劫夺发送  被动:【主动】复仇
    			if(selectedPart_Temple == 0){
    				// 主动：劫夺发送
    				if(index_Temple > -1 && index_Temple < 3){ // 显示可以搜寻的目标
    	    			sendMsg_PlunderTreasure_plunderElementsView();
    	    		}else if(index_Temple ==3){
    	    			// 发送服务器
    	    			sendMsg_PlunderTreasure_merge_noplunder((byte)0,0);
    	    		}else if(index_Temple ==4){
    	        		sendMsg_PlunderTreasure_merge_noplunder((byte)1,0);
    	    		}
    			}
        	}else if(local_selectOrContent == 1){
        		if(selectedPart_Temple == 1){
        			// 复仇
        			if(canRevengeEnemy != null && index_patrolTemple <= canRevengeEnemy.length-1&& canRevengeEnemy[index_patrolTemple] == 1)
        				sendMsg_plunderTreasure_revenge();
        		}
        	}
    	}else if(keyCode == -3){ // 左
    		// Left and right move within the focused part: the tabs, the quality cells or enemy
    		// rows, or the elements.
    		if(local_selectOrContent == 0)
    			selectedPart_Temple = 0;
    		else if(local_selectOrContent == 1){
    			index_patrolTemple--;
    			if(index_patrolTemple < 0 )
    				index_patrolTemple=0;
    		}
    		else if(local_selectOrContent ==2){
    			index_Temple--;
    			if(index_Temple < 0)
    				index_Temple = 0;
    		}
    	}else if(keyCode == -4){ // 右
    		if(local_selectOrContent == 0)
    			selectedPart_Temple = 1;
    		else if(local_selectOrContent == 1){
    			index_patrolTemple ++;
    			if(selectedPart_Temple == 0){
    				if(index_patrolTemple > 5)
    					index_patrolTemple = 5;
    			}else if(selectedPart_Temple == 1){
    				if(index_patrolTemple > enemyFairyImpls.size()-1)
    					index_patrolTemple = (byte) (enemyFairyImpls.size()-1);
    			}
    		}else if(local_selectOrContent ==2){
    			index_Temple++;
    			if(index_Temple > 2)
    				index_Temple = 2;
    		}
    	}else if(keyCode == -1){ // 选择与显示切换
    		// Up climbs from the list or cells to the tabs, and from the buttons back to the
    		// elements, or from truce to compose.
    		if(local_selectOrContent == 1){
    			if(selectedPart_Temple == 0)
    				local_selectOrContent = 0;
    			else
    				if(index_patrolTemple == 0) // 最上面
    					local_selectOrContent = 0;
    				else{
    					index_patrolTemple--;
    					if(index_patrolTemple > enemyFairyImpls.size()-1)
        					index_patrolTemple = (byte) (enemyFairyImpls.size()-1);
    				}
    		}else if(local_selectOrContent == 2){
    			if(index_Temple < 3) // 最上面
					local_selectOrContent = 1;
				else{
					if(index_Temple == 3)
						index_Temple = 2;
					else if(index_Temple == 4)
						index_Temple = 3;
				}
    		}
    	}else if(keyCode == -2){ // 选择与显示切换
    		// Down goes from the tabs to the cells, then to the elements, then to compose (3) and
    		// truce (4).
    		if (local_selectOrContent == 0)
				local_selectOrContent = 1;
			else if(local_selectOrContent == 1){ // 选择仙人
    			if(selectedPart_Temple == 0)
    				local_selectOrContent = 2;
    			else{
    				index_patrolTemple++;
    				if(index_patrolTemple > enemyFairyImpls.size()-1)
    					index_patrolTemple = (byte) (enemyFairyImpls.size()-1);
    			}
    		}else if(local_selectOrContent == 2){
    			if(index_Temple < 4)
    				index_Temple = index_Temple < 3 ? 3 : 4;
    		}
    	}else if(keyCode == 48 ){
    		// The 0 key opens ID_Dialog_Temple_Details.
    		setDialog(ID_Dialog_Temple_Details);
    	}else if(keyCode == -7){
    		id_dialog = ID_Dialog_Main;
    	}
	}

    private void pressKeyEvent_PlunderTemple_Enemy(int keyCode)
	{
    	// Back restores the plunder art and returns without running init.
    	if(keyCode == -7){
    		leftBackImage = Util.createImage("/fairyHouse/hechengbeijing.png");
    		id_dialog = ID_Dialog_PlunderTreasure_Main;
    	}else if(keyCode == -1){
    		index_activity--;
    		if(index_activity < 0)
    			index_activity = 0;
    	}else if(keyCode == -2){
    		// Down covers two buttons per target, up to 2 * targets - 1.
    		if(fairyImpls != null && fairyImpls.size()>0){
    			index_activity++;
        		if(index_activity > 2* fairyImpls.size()-1)
        			index_activity = 2* fairyImpls.size()-1;
    		}
    	}else if(keyCode == -6){
    		// The left soft key opens the attack-or-refresh menu. The select key attacks at once
    		// with the chosen button.
    		menu = new UI_Menu(new String[]{"抢夺","刷新目标"});
    		show_TempleMenu = 1;
    	}else if(keyCode == -5){ // 发送劫宝
    		if(fairyImpls != null && fairyImpls.size()>0  )
    			sendMsg_plunderTreasureTemple_PlunerElementView_plunder();
    	}
    	
	}

    private void pressKeyEvent_PlunderTreasure_Enemy_menu(int keyCode)
	{
    	if(keyCode == -7){
    		show_TempleMenu = 0;
    	}else{ // 针对劫宝菜单
    		menu.keyEvent(keyCode);
    		// Command 0 attacks with the chosen button, and command 1 refreshes the targets with
    		// 654.
    		switch(menu.getCommand()){
    		case -2:
    			show_TempleMenu = 0;
    			break;
    		case 0:
    			if(fairyImpls != null && fairyImpls.size()>0  ){
    				sendMsg_plunderTreasureTemple_PlunerElementView_plunder();
    				show_TempleMenu = 0;
    			}
    			break;
    		case 1:
    			sendMsg_PlunderTreasure_plunderElementsView();
    			show_TempleMenu = 0;
    			break;
    		}
    	}
	}
   
    /** 商店按键处理*/
    private void pressKeyEvent_Stroe(int keyCode)
    {
    	// An open item intro takes every key.
    	if(gw.showIntro){
    		gs.pressedFBagCanShowIntro();
    		return;
    	}
    	
    	// On the store's first view, the confirm keys open the buy-or-refresh menu. Back closes
    	// the menu or leaves for the game screen, resetting the hall. Other keys, and every other
    	// view, go to the shop dialog.
    	if(gs.viewStateOfDialog == 0)
    	{
	    	if(keyCode == -6 || keyCode == -5)
	    	{
	    		menu = new UI_Menu(new String[]{"购买", "刷新"});
	    		show_TempleMenu = 1;
	    		return;
	    	}
	    	else if(keyCode == -7)
	    	{
	    		if (show_TempleMenu == 1) {
					show_TempleMenu = 0;
					menu = null;
				} else {
					gs.societyMenuIndex = 0;
					gs.setState(GameScreen.STATE_GAME, true);
					gs.gotoCommbulletinFromMenu1v = false;
					gs.setDialog((byte) -43);// Menu界面
					index_fairyTemple = 0;
					setDialog(ID_Dialog_Main);
				}
	    		return;
	    	}
    	}
    	
    	gs.pressedOfDialogPayGoods();
    }
    
    /** 商店菜单*/
    private void pressKeyEvent_Stroe_menu(int keyCode)
    {
    	if(keyCode == -7)
    	{
    		show_TempleMenu = 0;
    	}
    	else
    	{
			menu.keyEvent(keyCode);
			// Command 0 buys through the shop dialog, and command 1 raises a confirmation showing
			// the refresh price.
			switch(menu.getCommand())
			{
				case -2:show_TempleMenu = 0;break;
				case 0:
					gs.pressedOfDialogPayGoods();
					show_TempleMenu = 0;
				break;
				case 1:
					
					gw.addFrontAlertMessage("确定花费"+moneyFreshNeed+"金元宝刷新？",174);
					show_TempleMenu = 0;
					break;
			}
    	}
    }

    private void pressKeyEvent_TrueFairyTempleDetails_menu(int key) {
        // Command 0 starts merge mode with the cursor fairy as the main fairy and keeps its id.
        // Command -2 just closes the menu.
        if (key == -7) {
            show_TempleMenu = 0;
        } else {
            menu.keyEvent(key);
            switch (menu.getCommand()) {
                case -2:
                    break;
                case 0:
                    // 记下触发合体的仙人
                    if (fairyImpls != null && fairyImpls.size() > 0) {
                        state_merge = true;
                        pre_index_fairy = ((FairyImpl) fairyImpls.elementAt(index_Temple)).getId();
                    }
                    break;
                default:
                    // Any other command leaves the menu open.
                    return;
            }
            show_TempleMenu = 0;
        }
    }

    private void processMsg_EnterFairyHouseMain() {
        // Reply 643 fields in order: coins, energy, fairy gas, stones, then five temples as index,
        // level and description, then the store id. Entries whose index is outside 0 to 4 are
        // skipped.
        xianlingbiTotal = readBuffer.getInt();
        energyValue = readBuffer.getInt();
        fairyGasValue = readBuffer.getInt();
        stoneNum = readBuffer.getInt();
        if (level == null) {
            level = new byte[5];
        }
        if (templeDescribeString == null) {
            templeDescribeString = new String[5];
        }
        for (int i = 0; i < 5; i++) {
            byte templeIndex = readBuffer.getByte();
            byte templeLevelValue = readBuffer.getByte();
            String templeDescribe = readBuffer.getString();
            if (templeIndex >= 0 && templeIndex < level.length && templeIndex < templeDescribeString.length) {
                level[templeIndex] = templeLevelValue;
                templeDescribeString[templeIndex] = templeDescribe;
            }
        }
        storeId = readBuffer.getInt();
        // Puts gs on dialog -43, as the store's back key also does, then opens the hall through
        // setDialog.
        gs.setDialog((byte) -43);
        index_fairyTemple = 0;
        setDialog(ID_Dialog_Main);
    }

    private void processMsg_EntetTempleMian() {
        gw.setLoadingState(GameWorld.LOADINGBACK);
        // The first byte names the temple whose view follows, in hall order.
        switch (readBuffer.getByte()) {
            case 0:
                processMsg_EntetTempleMian_FairyHouse();
                break;
            case 1:
                processMsg_EntetTempleMian_TrueFairyTemple();
                break;
            case 2:
                processMsg_EntetTempleMian_PlunderTreasureTemple();
                break;
            case 3:
                processMsg_EntetTempleMian_PatrolTemple();
                break;
            case 4:
                processMsg_EntetTempleMian_MandateOfHeavenTemple();
                break;
            default:
                break;
        }
    }

    private void processMsg_EntetTempleMian_FairyHouse() {
        // Temple 0: level, output speed, the posted fairy if flagged, and level pairs for all five
        // temples.
        templeLevel = readBuffer.getByte();
        speed = readBuffer.getString();
        if (readBuffer.getByte() == 1) {
            garrisonFairy = new FairyImpl(readBuffer);
        } else {
            garrisonFairy = null;
        }
        if (level == null) {
            level = new byte[5];
        }
        for (int i = 0; i < 5; i++) {
            byte templeIndex = readBuffer.getByte();
            byte templeLevelValue = readBuffer.getByte();
            if (templeIndex >= 0 && templeIndex < level.length) {
                level[templeIndex] = templeLevelValue;
            }
        }
        setDialog(ID_Dialog_FairyHouse_Main);
    }

    private void processMsg_EntetTempleMian_MandateOfHeavenTemple() {
        templeLevel = readBuffer.getByte();
        // The arrays are reused when the counts match.
        byte outputCount = readBuffer.getByte();
        if (output == null || output.length != outputCount) {
            output = new String[outputCount];
        }
        for (int i = 0; i < outputCount; i++) {
            output[i] = readBuffer.getString();
        }
        byte activityCount = readBuffer.getByte();
        if (activityName == null || activityName.length != activityCount) {
            activityName = new String[activityCount];
            activityState = new byte[activityCount];
        }
        // Names and states are read in pairs.
        for (int i = 0; i < activityCount; i++) {
            activityName[i] = readBuffer.getString();
            activityState[i] = readBuffer.getByte();
        }
        if (readBuffer.getByte() == 1) {
            garrisonFairy = new FairyImpl(readBuffer);
        } else {
            garrisonFairy = null;
        }
        describeString = readBuffer.getString();
        // The activity cursor starts on the first entry each time the temple opens.
        index_activity = 0;
        setDialog(ID_Dialog_MandateOfHeavenTemple_Main);
    }

    private void processMsg_EntetTempleMian_PatrolTemple() {
        templeLevel = readBuffer.getByte();
        describeString = readBuffer.getString();
        // The status line is fixed text. The reply carries the level, the description and the
        // posted fairy.
        activityStatesString = "\u53ef\u8fdb\u884c\u4ee3\u5929\u5de1\u5b88\u6d3b\u52a8\u3002";
        if (readBuffer.getByte() == 1) {
            garrisonFairy = new FairyImpl(readBuffer);
        } else {
            garrisonFairy = null;
        }
        index_patrolTemple = 0;
        setDialog(ID_Dialog_PatrolTemple_main);
    }

    private void processMsg_EntetTempleMian_PlunderTreasureTemple() {
        energyValue = readBuffer.getInt();
        // Six entries, each a quality index and a count. A row gets three slots only when its
        // count is positive, and each (row, col, value) triple goes through setElementNum, which
        // drops out-of-range cells.
        elementsNum = new int[6][];
        for (int i = 0; i < 6; i++) {
            byte elementIndex = readBuffer.getByte();
            byte count = readBuffer.getByte();
            if (count > 0 && elementIndex >= 0 && elementIndex < elementsNum.length) {
                elementsNum[elementIndex] = new int[3];
            }
            for (int j = 0; j < count; j++) {
                byte row = readBuffer.getByte();
                byte col = readBuffer.getByte();
                int value = readBuffer.getInt();
                if (setElementNum(row, col, value)) {
                    elementsNumtotal += value;
                }
            }
        }
        // Then come the truce time left, the enemies who plundered the player, the energy cost,
        // the level, two effect texts and a description.
        leftTime = readBuffer.getLong();
        int enemyCount = readBuffer.getInt();
        // A negative count is treated as zero.
        if (enemyCount < 0) {
            enemyCount = 0;
        }
        if (enemyElement == null || enemyElement.length != enemyCount) {
            enemyElement = new byte[enemyCount][2];
        }
        // The enemy vector is cleared when its size already matches, and replaced otherwise.
        if (enemyFairyImpls != null && enemyFairyImpls.size() == enemyCount) {
            enemyFairyImpls.removeAllElements();
        } else {
            enemyFairyImpls = new Vector();
        }
        if (plunderTime == null || plunderTime.length != enemyCount) {
            plunderTime = new long[enemyCount];
        }
        if (canRevengeEnemy == null || canRevengeEnemy.length != enemyCount) {
            canRevengeEnemy = new byte[enemyCount];
        }
        for (int i = 0; i < enemyCount; i++) {
            FairyImpl impl = new FairyImpl();
            impl.init_id(readBuffer);
            impl.init_name(readBuffer);
            impl.init_firVelue(readBuffer);
            impl.init_probability(readBuffer);
            enemyFairyImpls.addElement(impl);
            enemyElement[i][0] = readBuffer.getByte();
            enemyElement[i][1] = readBuffer.getByte();
            plunderTime[i] = readBuffer.getLong();
            // Every enemy starts open to revenge.
            canRevengeEnemy[i] = 1;
        }
        energyNeed = readBuffer.getInt();
        templeLevel = readBuffer.getByte();
        if (effectString == null || effectString.length != 2) {
            effectString = new String[2];
        }
        effectString[0] = readBuffer.getString();
        effectString[1] = readBuffer.getString();
        describeString = readBuffer.getString();
        setDialog(ID_Dialog_PlunderTreasure_Main);
    }

    private void processMsg_EntetTempleMian_TrueFairyTemple() {
        // Free draws left, the time to the next one, the description, costs, level and effects.
        // The fairy list is then read from the same reply.
        lefttimes = readBuffer.getByte();
        leftTime = readBuffer.getLong();
        describeString = readBuffer.getString();
        energyNeed = readBuffer.getInt();
        yuanbaoNeed = readBuffer.getInt();
        templeLevel = readBuffer.getByte();
        if (effectString == null || effectString.length != 2) {
            effectString = new String[2];
        }
        effectString[0] = readBuffer.getString();
        effectString[1] = readBuffer.getString();
        realese_selectedFairy();
        processMsg_freshFairyImpls();
        setDialog(ID_Dialog_TrueFairyTemple_Main);
    }

    private void processMsg_MandateOfHeaven_FairyPulseActivity_details() {
        energyValue = readBuffer.getInt();
        // Three tiers, each a count and names; then a held flag with tier, index and hold time;
        // then the energy cost.
        if (nameStrings == null || nameStrings.length != 3) {
            nameStrings = new String[3][];
        }
        for (int i = 0; i < 3; i++) {
            byte count = readBuffer.getByte();
            nameStrings[i] = new String[count];
            for (int j = 0; j < count; j++) {
                nameStrings[i][j] = readBuffer.getString();
            }
        }
        if (readBuffer.getByte() == 1) {
            qualityXianMai = readBuffer.getByte();
            indexXianMai = readBuffer.getByte();
            leftTime = readBuffer.getLong();
        } else {
            qualityXianMai = -1;
            indexXianMai = -1;
        }
        energyNeed = readBuffer.getInt();
        // The cursor returns to the vein chosen before the attack.
        index_Temple = indexXianMaiOn;
        setDialog(ID_Dialog_MandateOfHeavenTemple_FairyPluseList);
    }

    private void processMsg_PlunderTreasure_merge_noplunder() {
        // A failed truce carries only a message. Otherwise a changed flag brings new element
        // counts and energy after a compose, or the new truce time after a truce, followed by a
        // message.
        byte type = readBuffer.getByte();
        byte result = readBuffer.getByte();
        if (type == 1 && result == 0) {
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 653);
        } else {
            byte changed = readBuffer.getByte();
            if (type == 0) {
                if (changed == 1) {
                    byte count = readBuffer.getByte();
                    for (int i = 0; i < count; i++) {
                        byte row = readBuffer.getByte();
                        byte col = readBuffer.getByte();
                        setElementNum(row, col, readBuffer.getInt());
                    }
                    energyValue = readBuffer.getInt();
                }
            } else if (changed == 1) {
                leftTime = readBuffer.getLong();
            }
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, GameWorld.ALERT_INFORM);
        }
    }

    private void processMsg_PlunderTreasure_plunderElementsView() {
        byte patrolIndex = readBuffer.getByte();
        byte templeIndex = readBuffer.getByte();
        // A reply for a different element from the one chosen raises a message, but the list is
        // still loaded.
        if (index_patrolTemple != patrolIndex || index_Temple != templeIndex) {
            gw.addFrontAlertMessage("\u8bfb\u53d6\u4ed9\u4eba\u5217\u8868\u5931\u8d25\u3002", GameWorld.ALERT_INFORM);
        }
        byte count = readBuffer.getByte();
        if (fairyImpls == null) {
            fairyImpls = new Vector();
        } else {
            fairyImpls.removeAllElements();
        }
        // Targets carry only id, name, power and chance.
        for (int i = 0; i < count; i++) {
            FairyImpl impl = new FairyImpl();
            impl.init_id(readBuffer);
            impl.init_name(readBuffer);
            impl.init_firVelue(readBuffer);
            impl.init_probability(readBuffer);
            fairyImpls.addElement(impl);
        }
        energyValue = readBuffer.getInt();
        energyNeed = readBuffer.getInt();
        // The chosen button starts on the first target's five-attack button.
        index_activity = 0;
        setDialog(ID_Dialog_PlunderTreasure_Enemy);
    }

    private void processMsg_TrueFairyTemple_getFairy() {
        // On success a flag may carry new free-draw values, followed by the fairy gas total. Every
        // reply ends with a message, shown as alert type 646 on failure.
        byte result = readBuffer.getByte();
        if (result == 1 && readBuffer.getByte() == 1) {
            if (readBuffer.getByte() == 1) {
                lefttimes = readBuffer.getByte();
                leftTime = readBuffer.getLong();
            }
            fairyGasValue = readBuffer.getInt();
        }
        String message = readBuffer.getString();
        if (result == 0) {
            gw.addFrontAlertMessage(message, 646);
        } else {
            gw.addFrontAlertMessage(message, GameWorld.ALERT_INFORM);
        }
    }

    private void processMsg_TrueFairyTemple_merge() {
        if (readBuffer.getByte() == 0) {
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 648);
        } else {
            // After a merge the cursor follows the main fairy by id, and then merge mode ends.
            index_Temple = getIndexFromVectorByObje(fairyImpls, pre_index_fairy);
            if (index_Temple > fairyImpls.size() - 1) {
                index_Temple = fairyImpls.size() - 1;
            }
            realese_merge();
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, GameWorld.ALERT_INFORM);
        }
    }

    private void processMsg_activity_getAward() {
        // Activity, result, refresh flag and coin total, then a message. On refresh, result 0
        // re-enters the temple and result 2 reloads the activity state.
        index_activity = readBuffer.getByte();
        byte result = readBuffer.getByte();
        byte refresh = readBuffer.getByte();
        xianlingbiTotal = readBuffer.getInt();
        if (result == 1) {
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 651);
        } else {
            if (refresh == 1) {
                if (result == 0) {
                    sendMsg_EntetTempleMian();
                } else if (result == 2) {
                    sendMsg_activity_state(index_activity);
                }
            }
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, GameWorld.ALERT_INFORM);
        }
    }

    private void processMsg_activity_lookrecord() {
        // Record lines, then the revenge flag with its energy cost. uListScroll is cleared so the
        // record draw wraps the lines again.
        byte count = readBuffer.getByte();
        resultstStrings = new String[count];
        for (int i = 0; i < count; i++) {
            resultstStrings[i] = readBuffer.getString();
        }
        canRevenge = readBuffer.getByte();
        if (canRevenge == 1) {
            energyNeed = readBuffer.getInt();
        }
        uListScroll = null;
        id_pre_dialog = id_dialog;
        setDialog(ID_Dialog_Record);
    }

    private void processMsg_activity_state() {
        // Activity type, energy and state come first; what follows depends on both.
        byte activityType = readBuffer.getByte();
        energyValue = readBuffer.getInt();
        state = readBuffer.getByte();
        switch (activityType) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Heaven activities 0 to 3. State 0 carries the cost, plus a text for activity 3.
                // State 1 carries the vein type for activity 3 and the time left, then falls
                // through to read the rewards, as states 2 and 3 do.
                switch (state) {
                    case 0:
                        if (activityType == index_FairyPluseAvtivity) {
                            describeStringNext = readBuffer.getString();
                        }
                        energyNeed = readBuffer.getInt();
                        break;
                    case 1:
                        if (activityType == index_FairyPluseAvtivity) {
                            fairyPulseType = readBuffer.getString();
                        }
                        leftTime = readBuffer.getLong();
                        // 进行中的活动同样读取奖励
                    case 2:
                    case 3:
                        {
                            // The vein activity adds a description before the rewards when it is
                            // not running.
                            if (activityType == index_FairyPluseAvtivity && state != 1) {
                                describeString = readBuffer.getString();
                            }
                            xianlingbiNum = readBuffer.getInt();
                            byte awardCount = readBuffer.getByte();
                            if (awardGoods == null) {
                                awardGoods = new Vector();
                            } else {
                                awardGoods.removeAllElements();
                            }
                            if (awardStrings == null || awardStrings.length != awardCount) {
                                awardStrings = new String[awardCount];
                            }
                            // Each reward is a goods id and its label. The icon is requested at
                            // once, so the detail draw can find it in gw.iconHash.
                            for (int i = 0; i < awardCount; i++) {
                                int goodsId = readBuffer.getInt();
                                GPNGGroupData data = new GPNGGroupData();
                                data.id = "" + goodsId;
                                awardGoods.addElement(data);
                                gw.getGoodsIcon((byte) 3, new short[]{(short) goodsId}, true);
                                awardStrings[i] = readBuffer.getString();
                            }
                            break;
                        }
                    default:
                        break;
                }
                // The vein activity in state 0 goes on to its list through request 657. Every
                // other case opens the detail screen.
                if (activityType == index_FairyPluseAvtivity) {
                    if (state == 0) {
                        sendMsg_MandateOfHeaven_FairyPulseActivity_details();
                        break;
                    }
                    setDialog(ID_Dialog_activity_stateDetails);
                    break;
                }
                setDialog(ID_Dialog_activity_stateDetails);
                break;
            case 4:
                // Activity 4, the patrol, resets the buttons and options. Then state 0 lists the
                // options, state 1 gives coins and time left, and state 2 gives coins and the
                // revenge flag.
                canRevenge = 0;
                index_Temple = 0;
                index_activity_patrol = 0;
                switch (state) {
                    case 0:
                        {
                            byte count = readBuffer.getByte();
                            if (patrolActivityString == null || patrolActivityString.length != count) {
                                patrolActivityString = new String[count];
                            }
                            for (int i = 0; i < count; i++) {
                                patrolActivityString[i] = readBuffer.getString();
                            }
                            break;
                        }
                    case 1:
                        xianlingbiNum = readBuffer.getInt();
                        leftTime = readBuffer.getLong();
                        break;
                    case 2:
                        xianlingbiNum = readBuffer.getInt();
                        canRevenge = readBuffer.getByte();
                        break;
                    default:
                        break;
                }
                setDialog(ID_Dialog_PatrolTemple_Patrol);
                break;
            default:
                break;
        }
    }

    private void processMsg_fairyTemple_action() {
        // A third byte of 0 carries the cost lines for the alert. Otherwise a success flag updates
        // the temple level and the totals, then the message shows and the screen returns to the
        // hall.
        gw.setLoadingState(GameWorld.LOADINGBACK);
        byte templeIndex = readBuffer.getByte();
        type_alertDialog = readBuffer.getByte();
        if (readBuffer.getByte() == 0) {
            byte loseCount = readBuffer.getByte();
            lose = new String[loseCount];
            for (int i = 0; i < loseCount; i++) {
                lose[i] = readBuffer.getString();
            }
            byte getCount = readBuffer.getByte();
            get = new String[getCount];
            for (int i = 0; i < getCount; i++) {
                get[i] = readBuffer.getString();
            }
            setDialog(ID_Dialog_alert);
        } else {
            if (readBuffer.getByte() == 1) {
                // An out-of-range temple index, or a missing level array, leaves the levels as
                // they are.
                boolean validTemple = level != null && templeIndex >= 0 && templeIndex < level.length;
                if (type_alertDialog == type_alertDialog_CREATE && validTemple) {
                    level[templeIndex] = 1;
                } else if (type_alertDialog == type_alertDialog_DEMOLITION && validTemple) {
                    level[templeIndex] = 0;
                }
                energyValue = readBuffer.getInt();
                fairyGasValue = readBuffer.getInt();
                stoneNum = readBuffer.getInt();
            }
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, GameWorld.ALERT_INFORM);
            setDialog(ID_Dialog_Main);
        }
    }

    private void processMsg_fiaryGarrison() {
        // Type 2 answers a query: a posted fairy opens the garrison view, and none opens the
        // picker. Other types carry a result and a message, and success returns to the hall.
        if (readBuffer.getByte() == 2) {
            if (readBuffer.getByte() == 1) {
                garrisonFairy = new FairyImpl(readBuffer);
                setDialog(ID_Dialog_FairyGarrison);
                index_Temple = 0;
            } else {
                garrisonFairy = null;
                realese_selectedFairy();
                sendMsg_garrisonfairy();
            }
        } else {
            byte result = readBuffer.getByte();
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, GameWorld.ALERT_INFORM);
            if (result == 1) {
                id_dialog = ID_Dialog_Main;
            }
        }
        // The choice is dropped after every garrison reply.
        if (selectedFairy != null) {
            selectedFairy.clear();
            selectedFairy = null;
        }
    }

    private void processMsg_freshFairyImpls() {
        // The list is rebuilt in place from a count followed by full fairy records.
        if (fairyImpls == null) {
            fairyImpls = new Vector();
        } else {
            fairyImpls.removeAllElements();
        }
        byte count = readBuffer.getByte();
        for (int i = 0; i < count; i++) {
            fairyImpls.addElement(new FairyImpl(readBuffer));
        }
    }

    private void processMsg_plunderTreasureTemple_PlunerElementView_plunder() {
        // Failure carries only a message. Success carries record lines and a flag: 1 brings an
        // element count and sets canRevenge to 0, and 0 sets it to 1. The record then opens over
        // the target list.
        if (readBuffer.getByte() == 0) {
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, GameWorld.ALERT_INFORM);
        } else {
            byte count = readBuffer.getByte();
            if (resultstStrings == null || resultstStrings.length != count) {
                resultstStrings = new String[count];
            }
            for (int i = 0; i < count; i++) {
                resultstStrings[i] = readBuffer.getString();
            }
            canRevenge = readBuffer.getByte();
            if (canRevenge == 1) {
                byte row = readBuffer.getByte();
                byte col = readBuffer.getByte();
                setElementNum(row, col, readBuffer.getInt());
                canRevenge = 0;
            } else {
                canRevenge = 1;
            }
            energyValue = readBuffer.getInt();
            energyNeed = readBuffer.getInt();
            uListScroll = null;
            id_pre_dialog = id_dialog;
            setDialog(ID_Dialog_Record);
        }
    }

    private void processMsg_plunderTreasure_revenge() {
        // Success brings the element count, then the enemy id and time, and the matching entry is
        // marked as revenged. A message ends every reply.
        if (readBuffer.getByte() == 1) {
            byte row = readBuffer.getByte();
            byte col = readBuffer.getByte();
            setElementNum(row, col, readBuffer.getInt());
            int enemyId = readBuffer.getInt();
            long time = readBuffer.getLong();
            // 标记该敌人已复仇
            for (int i = 0; enemyFairyImpls != null && i < enemyFairyImpls.size() && i < plunderTime.length && i < canRevengeEnemy.length; i++) {
                if (((FairyImpl) enemyFairyImpls.elementAt(i)).getId() == enemyId && plunderTime[i] == time) {
                    canRevengeEnemy[i] = 0;
                    break;
                }
            }
        }
        String message = readBuffer.getString();
        gw.addFrontAlertMessage(message, GameWorld.ALERT_INFORM);
    }

    private boolean setElementNum(byte row, byte col, int value) {
        // Writes only inside an existing row and column, and returns whether it wrote.
        if (elementsNum != null && row >= 0 && row < elementsNum.length && elementsNum[row] != null
                && col >= 0 && col < elementsNum[row].length) {
            elementsNum[row][col] = value;
            return true;
        }
        return false;
    }

    private void realese_merge() {
        // Leaves merge mode and forgets the main fairy and the choice.
        state_merge = false;
        pre_index_fairy = -1;
        realese_selectedFairy();
    }

    private void realese_patrolTemple_patrol_send() {
        // Clears the revenge flag, the choice and the menu.
        canRevenge = 0;
        realese_selectedFairy();
        show_TempleMenu = 0;
    }

    private void realese_selectedFairy() {
        if (selectedFairy != null) {
            selectedFairy.clear();
            selectedFairy = null;
        }
    }

    private void realese_trueFairyTempleDetails() {
        // Drops the fairy list and the description.
        if (fairyImpls != null) {
            fairyImpls.removeAllElements();
            fairyImpls = null;
        }
        describeString = null;
    }

    private void realese_xianLingTempleDetails() {
        level = null;
    }

    private void relase() {
        // Full release on leaving the fairy house. level stays null until the next reply 643
        // recreates it.
        realese_merge();
        realese_patrolTemple_patrol_send();
        realese_trueFairyTempleDetails();
        realese_xianLingTempleDetails();
    }

    private boolean sendMsg_EnterFairyHouseMain() {
        // Each request sets the loading state first, and processMessage clears it when any reply
        // arrives.
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        return gw.network.SendData(643, sendBuffer.toBuffer());
    }

    private boolean sendMsg_EntetTempleMian() {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        // The temple to open, in hall order.
        sendBuffer.putByte(index_fairyTemple);
        return gw.network.SendData(644, sendBuffer.toBuffer());
    }

    private boolean sendMsg_PlunderTreasure_plunderElementsView() {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        // Quality cell and element index for the target list.
        sendBuffer.putByte(index_patrolTemple);
        sendBuffer.putByte((byte) index_Temple);
        return gw.network.SendData(654, sendBuffer.toBuffer());
    }

    private boolean sendMsg_activity_lookrecord(byte type) {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(type);
        return gw.network.SendData(652, sendBuffer.toBuffer());
    }

    private boolean sendMsg_activity_state(int activityIndex) {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        // Activity index; 4 is the patrol.
        sendBuffer.putByte((byte) activityIndex);
        return gw.network.SendData(649, sendBuffer.toBuffer());
    }

    private boolean sendMsg_fairyGarrison(byte type) {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(index_fairyTemple);
        sendBuffer.putByte(type);
        // Type 0 posts the fairy held under key 0 of selectedFairy, so a choice must exist. Type 1
        // withdraws and type 2 queries.
        if (type == 0) {
            sendBuffer.putInt((Integer) selectedFairy.get(new Integer(0)));
        }
        return gw.network.SendData(658, sendBuffer.toBuffer());
    }

    private boolean sendMsg_fairyTemple_action(byte action, byte type) {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        // Action, temple and type: type 0 asks for the cost and type 1 confirms.
        sendBuffer.putByte(action);
        sendBuffer.putByte(index_fairyTemple);
        sendBuffer.putByte(type);
        return gw.network.SendData(645, sendBuffer.toBuffer());
    }

	/**
	 * 大厅
	 * 
	 * @param g
	 *            Graphics
	 */
	public void drawMainDialog(Graphics g) {
		// Hall: coins and energy, gas and stones, the map with five temple icons and a pointer on
		// the selected one, and the selected temple's description.
		DraftingUtil.paintDialog(g, "仙府",Defaults.DIALOG_LEFTX, 4, 360, 260);

		topY = Defaults.lableTop + 2;

		// 仙灵币 和 精力值
		Util.drawImage(g, xianlingbiImage, Defaults.DIALOG_LEFTX + 4, topY,false, false);
		Util.drawString("仙灵币：" + xianlingbiTotal, Defaults.DIALOG_LEFTX + 6
				+ xianlingbiImage.getWidth(), topY, 0, -1, 0xFFC700, g);
		Util.drawString("精力值：" + energyValue, Defaults.CANVAS_WW, topY, 0, -1,
				0xFFC700, g);

		// 仙气值 和 天灵石
		topY += Defaults.sfh + 2;
		FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2, topY, 360 - 4);

		topY += 4;
		Util.drawImage(g, sourceTypeImages[0], Defaults.DIALOG_LEFTX + 4, topY,
				false, false);
		Util.drawString("仙气：" + fairyGasValue, Defaults.DIALOG_LEFTX + 8
				+ sourceTypeImages[0].getWidth(), topY, 0, -1, 0xFFC700, g);

		Util.drawImage(g, sourceTypeImages[1], Defaults.CANVAS_WW, topY, false,
				false);
		Util.drawString("天灵石：" + stoneNum, Defaults.CANVAS_WW + 4
				+ sourceTypeImages[1].getWidth(), topY, 0, -1, 0xFFC700, g);

		// 分割线
		topY += Defaults.sfh + 2;
		FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2, topY, 360 - 4);

		// 仙府地图
		if(backImage.getWidth()>(360-4)){
			// The map crop is centred and fits between the lines: at most 356 wide and 232 - 4 *
			// sfh - topY - 4 high.
			tempX = (backImage.getWidth()-(360-4))>>1;
			tempW=360-4;
		}else{
			tempX = 0;
			tempW = backImage.getWidth();
		}
		if(backImage.getHeight()>(232-4*Defaults.sfh-topY-4)){
			tempY = (backImage.getHeight()-(232-4*Defaults.sfh-topY-4))>>1;
			tempH = (232-4*Defaults.sfh-topY-4);
		}else{
			tempY=0;
			tempH = backImage.getHeight();
		}
		
		GUtil.drawImageRegion(g, backImage, tempX,tempY, tempW,tempH, Defaults.DIALOG_LEFTX+2, topY+1, false,false);

		// Icons: temple 0 top centre, 1 and 2 one row down on either side, 3 and 4 further out on
		// the third row. Rows step down by (tempH - h_w - 8) / 2.
		topY += 4;
		Util.drawImage(g, templeImages[0], Defaults.CANVAS_WW
				- (templeImages[0].getWidth() >> 1) - 3, topY, false, false);
		if (index_fairyTemple == 0)
			g.drawImage(templeIndexImage, Defaults.CANVAS_WW
					- (templeIndexImage.getWidth() >> 1), topY
					+ (h_w >> 1) + 6, Defaults.LEFT_VCENTER);
		topY += (tempH - h_w - 8) >> 1;
		Util.drawImage(g, templeImages[1], Defaults.CANVAS_WW
				- ((h_w * 3) / 2) - copyLength, topY, false, false);
		if (index_fairyTemple == 1)
			g.drawImage(templeIndexImage, Defaults.CANVAS_WW - h_w - copyLength- (templeIndexImage.getWidth() >> 1), topY
					+ (h_w >> 1), Defaults.LEFT_VCENTER);

		Util.drawImage(g, templeImages[2], Defaults.CANVAS_WW
				+ (h_w >> 1) + copyLength, topY, false, false);
		if (index_fairyTemple == 2)
			g.drawImage(templeIndexImage, Defaults.CANVAS_WW + (h_w>>1)+ copyLength, topY
					+ (h_w >> 1), Defaults.LEFT_VCENTER);

		topY += (tempH - h_w - 8) >> 1;
		Util.drawImage(g, templeImages[3], Defaults.CANVAS_WW
				- ((h_w * 5) / 2)- (copyLength<<1), topY, false, false);
		if (index_fairyTemple == 3)
			g.drawImage(templeIndexImage, Defaults.CANVAS_WW
					- ((h_w * 5) / 2)- copyLength - (templeIndexImage.getWidth() >> 1), topY
					+ (h_w >> 1), Defaults.LEFT_VCENTER);

		Util.drawImage(g, templeImages[4], Defaults.CANVAS_WW
				+ ((h_w * 3) / 2)+(copyLength<<1), topY, false, false);
		if (index_fairyTemple == 4)
			g.drawImage(templeIndexImage, Defaults.CANVAS_WW
					+ ((h_w * 3) / 2)+(copyLength<<1), topY + (h_w >> 1) + 2,
					Defaults.LEFT_VCENTER);
		
		// 分割线
		topY += (h_w + 4)+0;
		FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2, topY, 360 - 4);

		// 仙府信息
		topY += 4;
		// The description lines are placed from the dialog foot, not from topY.
		Util.drawString("仙府简介：", Defaults.DIALOG_LEFTX + 2, 232 - Defaults.sfh * 4,0, -1, 0xFFC700, g);
		topY += Defaults.sfh + 2;

		Util.drawStringCutLine(templeDescribeString[index_fairyTemple],Defaults.DIALOG_LEFTX + 2, 232 - Defaults.sfh * 3, 360 - 4,Defaults.sfw, 0xFFC700, g);
		// 屏幕提示
		if (show_TempleMenu == 1) {
			menu.draw(g);
		}

	}


	/**
	 * 绘制
	 * 
	 * @param g
	 *            Graphics
	 */
	public void draw(Graphics g) {
		// One painter per screen. The alert draws the hall beneath the cost box.
		switch (id_dialog) {
		case ID_Dialog_Main:
			drawMainDialog(g);
			break;
			case ID_Dialog_alert:
			drawMainDialog(g);
			FairyHouseUtil.drawAlert(g, type_alertDialog, lose, get);
			break;
		case ID_Dialog_FairyHouse_Main:
			drawFairyHouseMain(g);
			break;
		case ID_Dialog_TrueFairyTemple_Main:
			drawTrueFairyTempleDetials(g);
			break;
		case ID_Dialog_PatrolTemple_main:
		case ID_Dialog_PatrolTemple_Patrol:
		case ID_Dialog_PatrolTemple_Patrol_FariySend:
		case ID_Dialog_Record_selectFairy:
			drawPatrolTempleDetials(g);
			break;
		case ID_Dialog_Record:
			drawActivity_Record(g);
			break;
		case ID_Dialog_PlunderTreasure_Main:
		case ID_Dialog_PlunderTreasure_Enemy:
			drawPlunderTreasureTemple(g);
			break;
		case ID_Dialog_MandateOfHeavenTemple_Main:
		case ID_Dialog_activity_stateDetails:
		case ID_Dialog_MandateOfHeavenTemple_FairyPluseList:
		case ID_Dialog_MandateOfHeavenTemple_activity_sendfairy:
		case ID_Dialog_MandateOfHeavenTemple_activity_result:
			drawMandateOfHeavenTempleAbout(g);
			break;
		case ID_Dialog_FairyGarrison:
			draw_FairyGarrison(g);
			break;
		case ID_Dialog_FairyGarrison_send:
			draw_Fairy(g);
			break;
		case ID_Dialog_Temple_Details:
			drawTemple_Details(g);
			break;
		case ID_Dialog_Stroe:
			drawStore(g);
			break;
		}
	}

	/**
	 * 触屏事件
	 */
	public void pointerEvent() {
		// With a menu open the tap goes to the menu. When it yields a command other than -1, the
		// screen's menu handler receives the select key.
		if (show_TempleMenu == 1) {
			menu.pointerEvent();
			if (menu.getCommand() == -1)
				return;
			switch (id_dialog) {
			case ID_Dialog_Main:
				pressKeyEvent_Menu(-5);
				break;
			case ID_Dialog_TrueFairyTemple_Main:
				pressKeyEvent_TrueFairyTempleDetails_menu(-5);
				break;
			case ID_Dialog_PatrolTemple_Patrol_FariySend:
			case ID_Dialog_Record_selectFairy:
				pressKeyEvent_PatrolTempleDetails_Patrol_FariySend_menu(-5);
				break;
			case ID_Dialog_PlunderTreasure_Enemy:
				pressKeyEvent_PlunderTreasure_Enemy_menu(-5);
				break;
			case ID_Dialog_Stroe:
				pressKeyEvent_Stroe_menu(-5);
			}
		} else {
			// Otherwise each screen's own hit tests run. Screens not listed here ignore taps.
			switch (id_dialog) {
			case ID_Dialog_Main:
				pointerEvent_MainDialog();
				break;
			case ID_Dialog_TrueFairyTemple_Main:
				pointerEvent_TrueFairyTempleDetails();
				break;
			case ID_Dialog_PatrolTemple_Patrol:
				pointerEvent_PatrolTemple_Patrol();
				break;
			case ID_Dialog_PatrolTemple_Patrol_FariySend:
			case ID_Dialog_Record_selectFairy:
			case ID_Dialog_MandateOfHeavenTemple_activity_sendfairy:
			case ID_Dialog_FairyGarrison_send:
				pointerEvent_FairyGarrison_send();
				break;
			case ID_Dialog_PlunderTreasure_Main:
				pointerEvent_PlunderTemple();
				break;
			case ID_Dialog_MandateOfHeavenTemple_Main:
			case ID_Dialog_activity_stateDetails:
			case ID_Dialog_MandateOfHeavenTemple_FairyPluseList:
			case ID_Dialog_MandateOfHeavenTemple_activity_result:
				pointerEvent_MandateOfHeaven();
				break;
			case ID_Dialog_alert:
				pointerEvent_Alert();
				break;
			case ID_Dialog_FairyGarrison:
				pointerEvent_FairyGarrison();
				break;
			}
		}

	}

	/**
	 * 按键事件 1.屏幕提示框 2.大厅 3.仙府详情
	 * 
	 * @param keyCode
	 */
	public void pressKeyEvent(int keyCode) {
		// With a menu open, keys go to the screen's menu handler. Screens without one drop keys
		// until the menu closes.
		if (show_TempleMenu == 1) {
			switch (id_dialog) {
			case ID_Dialog_Main:
				pressKeyEvent_Menu(keyCode);
				break;
			case ID_Dialog_TrueFairyTemple_Main:
				pressKeyEvent_TrueFairyTempleDetails_menu(keyCode);
				break;
			case ID_Dialog_PatrolTemple_Patrol_FariySend:
			case ID_Dialog_Record_selectFairy:
				pressKeyEvent_PatrolTempleDetails_Patrol_FariySend_menu(keyCode);
				break;
			case ID_Dialog_PlunderTreasure_Enemy:
				pressKeyEvent_PlunderTreasure_Enemy_menu(keyCode);
				break;
			case ID_Dialog_Stroe:
				pressKeyEvent_Stroe_menu(keyCode);
				break;
			default:
				;

			}
		} else {
			// Without a menu, each screen's own key handler runs.
			switch (id_dialog) {
			case ID_Dialog_alert:
				pressKeyEvent_AlertDialog(keyCode);
				break;
			case ID_Dialog_Main:
				pressKeyEvent_MainDialog(keyCode);
				break;
			case ID_Dialog_FairyHouse_Main:
				pressKeyEvent_FairyHouseDetails(keyCode);
				break;
			case ID_Dialog_TrueFairyTemple_Main:
				pressKeyEvent_TrueFairyTempleDetails(keyCode);
				break;
			case ID_Dialog_PatrolTemple_main:
			case ID_Dialog_PatrolTemple_Patrol:
				pressKeyEvent_PatrolTempleDetails(keyCode);
				break;
			case ID_Dialog_PatrolTemple_Patrol_FariySend:
			case ID_Dialog_Record_selectFairy:
				pressKeyEvent_PatrolTempleDetails_Patrol_FariySend(keyCode);
				break;
			case ID_Dialog_Record:
				pressKeyEvent_Activity_Record(keyCode);
				break;
			case ID_Dialog_PlunderTreasure_Main:
			case ID_Dialog_PlunderTreasure_Enemy:
				pressKeyEvent_PlunderTemple(keyCode);
				break;
			case ID_Dialog_MandateOfHeavenTemple_Main:
			case ID_Dialog_activity_stateDetails:
			case ID_Dialog_MandateOfHeavenTemple_FairyPluseList:
			case ID_Dialog_MandateOfHeavenTemple_activity_sendfairy:
			case ID_Dialog_MandateOfHeavenTemple_activity_result:
				pressKeyEvent_MandateOfHeaven(keyCode);
				break;
			case ID_Dialog_FairyGarrison:
				pressKeyEvent_FairyGarrison(keyCode);
				break;
			case ID_Dialog_FairyGarrison_send:
				pressKeyEvent_FairyGarrison_send(keyCode);
				break;
			case ID_Dialog_Temple_Details:
				pressKeyEvent_Temple_Details(keyCode);
				break;
			case ID_Dialog_Stroe:
				pressKeyEvent_Stroe(keyCode);
				break;
			}
		}

	}

	/**
	 * 接受协议
	 */
	public void processMessage(int index) {
		// Clears the loading state, then reads the reply whose id matches a request, 643 to 658.
		gw.setLoadingState(GameWorld.LOADINGBACK);
		switch (index) {
		case 643:
			this.processMsg_EnterFairyHouseMain();
			break;
		case 644:
			this.processMsg_EntetTempleMian();
			break;
		case 645:
			this.processMsg_fairyTemple_action();
			break;
		case 646:
			this.processMsg_TrueFairyTemple_getFairy();
			break;
		case 647:
			this.processMsg_freshFairyImpls();
			break;
		case 648:
			this.processMsg_TrueFairyTemple_merge();
			break;
		case 649:
			this.processMsg_activity_state();
			break;
		case 650:
			this.processMsg_activity_sendfairy();
			break;
		case 651:
			this.processMsg_activity_getAward();
			break;
		case 652:
			this.processMsg_activity_lookrecord();
			break;
		case 653:
			this.processMsg_PlunderTreasure_merge_noplunder();
			break;
		case 654:
			this.processMsg_PlunderTreasure_plunderElementsView();
			break;
		case 655:
			this.processMsg_plunderTreasureTemple_PlunerElementView_plunder();
			break;
		case 656:
			this.processMsg_plunderTreasure_revenge();
			break;
		case 657:
			this.processMsg_MandateOfHeaven_FairyPulseActivity_details();
			break;
		case 658:
			this.processMsg_fiaryGarrison();
			break;
			
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param gs
	 *            GameScreen
	 */
	public void getContext(GameScreen gs) {
		// Must run before any other call: it binds gs, gw and both buffers, then asks for the hall
		// data with request 643.
		this.gs = gs;
		this.gw = gs.gameWorld;
		this.sendBuffer = gs.gameWorld.sendBuffer;
		this.readBuffer = gs.gameWorld.readBuffer;
		sendMsg_EnterFairyHouseMain();
	}

	/**
	 * 选仙仆的回应
	 */
	public void processMsg_activity_sendfairy() {
		// Reply 650: activity index and result, or a message on failure. A patrol send may add
		// coins, then clears the choice and requests the patrol state. A heaven send stores the
		// state; the vein activity reads the enemy and the result and opens the result screen, and
		// the others reload the state while running.
		index_activity = readBuffer.getByte();
		byte err = readBuffer.getByte();
		if (err == 0) {
			String val = readBuffer.getString();
			gw.addFrontAlertMessage(val, 650);
			val = null;
		} else {
			byte drop = readBuffer.getByte();
			/*
			 * 复仇
			 */
			if (index_activity == 4) {
				// A 1 here brings the new coin total.
				if (drop == 1) {
					xianlingbiTotal = readBuffer.getInt();
				}
				realese_patrolTemple_patrol_send();
				state_merge = true;
				sendMsg_activity_state(4);
			} else {
				state = drop;
				if (index_activity == index_FairyPluseAvtivity) {
					if(enemyFairyImpls==null)
						enemyFairyImpls = new Vector();
					else
						enemyFairyImpls.removeAllElements();
					FairyImpl  impl = new FairyImpl();
					impl.init_name(readBuffer);
					impl.init_firVelue(readBuffer);
					impl.init_attribute(readBuffer);
					enemyFairyImpls.addElement(impl);
					describeString = readBuffer.getString();
					if(state==0)
						energyNeed = readBuffer.getInt();
					if (selectedFairy != null) {
						selectedFairy.clear();
						selectedFairy = null;
					}
					id_dialog = ID_Dialog_MandateOfHeavenTemple_activity_result;
				} else if (state == 1) {
					if (selectedFairy != null) {
						selectedFairy.clear();
						selectedFairy = null;
					}
					sendMsg_activity_state(index_activity);
				}
			}
		}

	}

	// 进入隐瑶仙府
	public boolean sendMsg_TrueFairyTemple_getFairy(byte action) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		// The first byte is 1 for the first draw button and 10 for the second. Any other cursor
		// value sends only the action.
		if (index_Temple == 0)
			sendBuffer.putByte((byte) 1);
		else if (index_Temple == 1)
			sendBuffer.putByte((byte) 10);
		sendBuffer.putByte(action);
		return gw.network.SendData(
				646, sendBuffer
						.toBuffer());
	}

	// 刷新列表
	private boolean sendMsg_freshFairyImpls() {
		gw.setLoadingState(GameWorld.ONLOADING);
		// Until the reply no list is drawn: the one held may be 654's plunder targets, which
		// have no talents.
		fairyImpls = null;
		sendBuffer.clearSend();
		return gw.network.SendData(
				647,
				sendBuffer.toBuffer());
	}

	// 隐瑶仙府兑换协议
	public boolean sendMsg_TrueFairyTemple_merge(byte action) {
		gw.setLoadingState(GameWorld.ONLOADING);
		// Main fairy id and count, then each fodder id in the map's enumeration order.
		sendBuffer.clearSend();
		sendBuffer.putByte(action);
		sendBuffer.putInt(pre_index_fairy);
		sendBuffer.putByte((byte) selectedFairy.size());
		Enumeration e = selectedFairy.elements();
		while (e.hasMoreElements()) {
			sendBuffer.putInt(((Integer) e.nextElement()).intValue());
		}
		return gw
				.network.SendData(
						648,
						sendBuffer.toBuffer());
	}

	/**
	 * 发送仙仆
	 * 
	 * @return
	 */
	public boolean sendMsg_activity_sendfairy(int type, int num) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte((byte) type);
		sendBuffer.putByte((byte) num);
		
		// A patrol send adds the revenge flag, the patrol option when it is not a revenge, and the
		// ids in slot order 1, 2, 3, skipping empty slots. Slots 1 and 3 write their two ids under
		// a count of 2.
		if (type == 4) {
			/*
			 * 复仇
			 */
			sendBuffer.putByte(canRevenge);
			if(canRevenge==0){
				sendBuffer.putByte((byte)index_activity_patrol);
			}
			sendBuffer.putByte((byte) selectedFairy.size());
			Integer transInt;
			for(int i = 0,j=0;i<selectedFairy.size();j++){
				if((transInt = (Integer)selectedFairy.get(new Integer(j+1)))!=null){				
					sendBuffer.putInt(transInt.intValue());
					i++;
				}
			}
		} else {
			// The vein activity adds the tier and the vein before the ids.
			if (type == index_FairyPluseAvtivity) {
				/*
				 * 分赃选的是仙脉还是仙仆
				 */
				sendBuffer.putByte(index_patrolTemple);
				/* 分赃时要选仙脉的id */
				sendBuffer.putByte(indexXianMaiOn);
			}
			sendBuffer.putByte((byte) selectedFairy.size());
			Enumeration enu = selectedFairy.keys();
			Integer transInt;
			while (enu.hasMoreElements()) {
				transInt = (Integer) enu.nextElement();
				sendBuffer.putInt(((Integer) selectedFairy.get(transInt))
						.intValue());
			}
		}
		return gw	
				.network.SendData(
						650,
						sendBuffer.toBuffer());
	}
	

	/**
	 * 发送领取奖励
	 * 
	 * @param type
	 * @param index_fairy
	 * @return
	 */
	public boolean sendMsg_activity_getAward(byte type, int index_fairy) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		sendBuffer.putByte((byte) index_fairy);
		return gw
				.network.SendData(
						651,
						sendBuffer.toBuffer());
	}

	/**
	 * 分赃
	 * @param method 为1时发送index，否则发送index_patrolTemple
	 * @param index
	 */
	
	public boolean sendMsg_PlunderTreasure_merge_noplunder(byte method,int index){
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(method);
		// Method 1 sends the given index; any other method sends the chosen quality cell.
		if(method==1){
			sendBuffer.putByte((byte)index);
		}else{
			sendBuffer.putByte(index_patrolTemple);
		}
		return gw
		.network.SendData(
				653,
				sendBuffer.toBuffer());
	}
	
	/**
	 * 分赃选仙仆
	 * @return
	 */
	private boolean sendMsg_plunderTreasureTemple_PlunerElementView_plunder(){
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(index_patrolTemple);
		sendBuffer.putByte((byte)index_Temple);
		// An even index_activity attacks five times and an odd one once. The target is
		// index_activity / 2.
		if(index_activity%2==0){
			sendBuffer.putByte((byte)5);
		}else{
			sendBuffer.putByte((byte)1);
		}
		sendBuffer.putInt(((FairyImpl)fairyImpls.elementAt(index_activity/2)).getId());
		return gw
		.network.SendData(
				655,
				sendBuffer.toBuffer());
	}
	
	/**
	 * 选中复仇仙仆
	 * @return
	 */
	private boolean sendMsg_plunderTreasure_revenge(){
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		// Enemy id and plunder time together name the plunder, and reply 656 matches on both.
		sendBuffer.putInt(((FairyImpl)enemyFairyImpls.elementAt(index_patrolTemple)).getId());
		sendBuffer.putLong(plunderTime[index_patrolTemple]);
		return gw.network.SendData(
				656,
				sendBuffer.toBuffer());
	}
	
	/*
	 * 发送具体的分赃参与情况查看的请求
	 */
	public boolean sendMsg_MandateOfHeaven_FairyPulseActivity_details(){
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		return gw.network.SendData(
				657,
				sendBuffer.toBuffer());
	}
	
	/**
	 * 送仙仆
	 */
	private void sendMsg_garrisonfairy(){
		// Switches screens without setDialog, so no init runs. The list arrives with reply 647.
		id_pre_dialog = id_dialog;
		id_dialog = ID_Dialog_FairyGarrison;
		leftW=150;
		sendMsg_freshFairyImpls();
	}
	
	/**
	 * 倒计时
	 * @param fore
	 */
	public void tickLeftTime(boolean fore) {
		// Moves leftTime by 100 ms, adding when fore is true and subtracting otherwise. timeCount
		// gains lastFrameTimeTaken, and a step happens each time it reaches timeRate, so with the
		// defaults 100 and 1 every call steps once. Counting stops once leftTime is below -1: 150
		// goes to 50, then to -50, and stays there.
		if(leftTime>-1){
			timeCount = timeCount+lastFrameTimeTaken;
			if (timeCount >= timeRate) {
				int diff = timeCount - timeRate;
				if(fore){
					leftTime = leftTime + 100;
				}else{
					leftTime = leftTime - 100;
				}
				timeCount = diff;
			}
		}
	}


	/**
	 * 设置界面
	 */
	public void setDialog(byte dialog) {
		// id_dialog must be set first, because init switches on it.
		FairyHouse.id_dialog = dialog;
		this.init();
	}
}
