package com.evvevia;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen controller for the fairy house and its temples. The static id_dialog selects which dialog
 * the draw methods render.
 */
public class FairyHouse{
	
	
//------------------------------Variable---------------------
	
	private static final byte ID_Dialog_alert=-1;//弹出框
	
	public static final byte ID_Dialog_Stroe=18;//仙店
	private static final byte ID_Dialog_Temple_Details=17;
	
	public static final byte type_alertDialog_CREATE=1;//创建
	public static final byte type_alertDialog_UPDATE=2;//升级
	public static final byte type_alertDialog_DEMOLITION=3;//拆除
	
	/**
	 * Dialog ids are used as switch case labels, so every value must stay distinct or the switch
	 * will not compile.
	 */
	private static final byte ID_Dialog_TrueFairyTemple_Main=2;//主界面
	private static final byte ID_Dialog_FairyHouse_Main=1;//主界面
	private static final byte ID_Dialog_Main=0;//主界面
	
	private static final byte ID_Dialog_Record_selectFairy=6;
	private static final byte ID_Dialog_Record=7;
	
	private static final byte ID_Dialog_PlunderTreasure_Main=8;
	private static final byte ID_Dialog_PlunderTreasure_Enemy=9;
	
	private static final byte ID_Dialog_PatrolTemple_main=3;
	private static final byte ID_Dialog_PatrolTemple_Patrol=4;
	private static final byte ID_Dialog_PatrolTemple_Patrol_FariySend=5;
	
	private static final byte ID_Dialog_MandateOfHeavenTemple_Main=10;
	private static final byte ID_Dialog_activity_stateDetails=11;
	private static final byte ID_Dialog_MandateOfHeavenTemple_FairyPluseList=12;
	private static final byte ID_Dialog_MandateOfHeavenTemple_activity_sendfairy=13;
	private static final byte ID_Dialog_MandateOfHeavenTemple_activity_result=14;
	
	
	private static final byte ID_Dialog_FairyGarrison=15;//驻守仙人
	private static final byte ID_Dialog_FairyGarrison_send=16;
	
	
	private static final byte State_No=0;
	private static final byte State_On=1;
	private static final byte State_End=2;
	private static final byte State_Lose=3;
	/**
	 * 仙殿名称
	 */	
	private static final String[] nameOfTempleStrings={"仙灵殿","真仙殿","夺宝阁","巡天殿","天命殿"};
	public static byte moneyFreshNeed;
	public static int storeId;
	/**
	 * 储存ID_Dialog
	 */
	public static byte id_dialog=0;
	/**
	 * Records the dialog shown before the current one. drawActivity_Record tests it against 9
	 * (ID_Dialog_PlunderTreasure_Enemy).
	 */
	private byte id_pre_dialog=0;
	private static FairyHouse fairyHouse=null;
	
	/**
	 * 菜单名称
	 */
	private final String[] Strings_templeMenu = {"仙殿查看","仙殿升级","仙殿拆除","仙殿入驻"};
	/**
	 * 菜单标识
	 */
	private byte show_TempleMenu=0;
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
	private byte local_selectOrContent=0;	
	private int topY=0;
	private byte block_space=24;
	private byte index_fairyTemple=0;
	private byte index_patrolTemple=0;
	private int index_Temple=0;
	public static int index_activity=0;
	private int index_activity_patrol=0;
	
	
	/**
	 * 背景图片
	 */
	private Image backImage=null;
	private Image leftBackImage;
	int h_w=0;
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
	private Hashtable selectedFairy;
	private int leftW=0;
	private int blickNnum=0;
	private boolean state_merge=false;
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
	private String describeStringNext;
	/**
	 * 返回信息字符串     
	 */  
	private String[] output;
	
	int elementsNumtotal=0;
	/**
	 * 混搭元素
	 */
	private Image[] combineElementsImages=null;
	private Image elementIndexImage=null;
	
	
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
	private IoBuffer sendBuffer;	
	private Image xianlingbiImage;
	private Image imageOnMe;
	private long leftTime;
	private byte lefttimes;
	
	private byte[] level;
	private String[] get;
	private static final byte index_FairyPluseAvtivity=3;
	private int pre_index_fairy; 
	private GameScreen gs;
	private Vector obj;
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
	private byte seImageIndex=1;
	
	private int xianlingbiTotal;
	private int xianlingbiNum;
	private String[] awardStrings;
	private String[] lose;
	private GameWorld gw;
	private int fairyGasValue;
	
	private int[] startIndex;
	private byte qualityXianMai;
	private byte[][] enemyElement;
	private String fairyPulseType;
	private Vector enemyFairyImpls;
	private FairyImpl garrisonFairy;
	private Vector fairyImpls;
	private byte indexXianMai;
	private byte indexXianMaiOn;
	private long[] plunderTime;
	private String[][] nameStrings;
	private int stoneNum;
	private byte templeLevel;
	private int yuanbaoNeed;
	/**
	 * 左侧背景图的截取区域
	 */
	int tempX=0;
	int tempY=0;
	int tempW=0;
	int tempH=0;
	
//----------------------method-----------------------------
	
//----------------------Draw-----------------------------
	private void drawActivity_Record(Graphics g){
		// Temple indexes follow nameOfTempleStrings: 2 is 夺宝阁, 3 is 巡天殿, 4 is 天命殿. Any other value
		// draws no dialog frame or title.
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
		// The wrapped lines are built only once and then cached. Set uListScroll to null after
		// resultstStrings changes, or the old records stay on screen.
		if(uListScroll==null){
			int total=0;
			// The first pass only counts wrapped lines so that str can be sized exactly. Each
			// record becomes one or more lines.
			for(int i=0;i<resultstStrings.length;i++){
				String array[]=Util.splitStringOneScreen(resultstStrings[i],360 -Defaults.sfw,Defaults.sf);
				total+=array.length;
			}
			// An existing array is reused when its length already matches the new total.
			if(str==null||str.length!=total){
				str=new String[total];
			}
			// The inner loops fill exactly total entries, so the outer loop runs once. This relies
			// on splitStringOneScreen giving the same split both times it is called.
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
		// The revenge button appears only when canRevenge is 1 and we did not arrive from the
		// enemy list. In that case the list is drawn narrower to leave room for the button and its
		// energy cost.
		if(id_pre_dialog!=9&&canRevenge==1){
			uListScroll.setPos(Defaults.DIALOG_LEFTX+4, topY, 360-Defaults.sfw, Defaults.CANVAS_H-topY-36-Defaults.sfh*2, Defaults.sfh);
			uListScroll.autoLayout();
			uListScroll.drawWithUnderLine(g,208-Defaults.sfh*2);
			topY+=Defaults.sfh;
			DraftingUtil.paintCommand("前往复仇", Defaults.DIALOG_LEFTX+Defaults.sfw*4,Defaults.lableTop+200-36,Defaults.sfw*6, 0xffc700, g,true);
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
		DraftingUtil.paintDialog_SplitFloating_H2(g, "仙灵殿", 150);
		// Crops a wide background to 144 pixels, roughly centered. For example, width 300 gives
		// tempX=(300-150+8)>>1=79.
		if(leftBackImage.getWidth()>142){
			tempX=(leftBackImage.getWidth()-150+8)>>1;
			tempW=144;
		}else{
			tempX=0;
			tempW=leftBackImage.getWidth();
		}
		// A tall background keeps its bottom 200 rows. For example, height 260 gives tempY=60.
		if(leftBackImage.getHeight()>200){
			tempY=(leftBackImage.getHeight()-200);
			tempH=200;
		}else{
			tempY=0;
			tempH=leftBackImage.getHeight();
		}
		GUtil.drawImageRegion(g, leftBackImage , tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX+4, Defaults.lableTop+4, false, false);
		g.drawImage(templeImages[0],Defaults.DIALOG_LEFTX+75,Defaults.lableTop+20,Defaults.TOP_HCENTER);
		// Places two text lines just above y=204, at the bottom of the left panel.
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
		
		// A null garrisonFairy means no fairy is stationed here.
		if(garrisonFairy==null){
			Util.drawString("当前仙人："+"还没有入驻仙人。", Defaults.DIALOG_LEFTX+2+150, topY, 0, -1, 0xffc700,g);
		}else{
			Util.drawString("当前入驻仙人："+garrisonFairy.getName(), Defaults.DIALOG_LEFTX+2+150, topY, 0, -1, 0xffc700,g);
			topY+=Defaults.sfh;
			// Only the first talent and its first effect are shown, so both arrays must be
			// non-empty.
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
		// Lays out five temples in two columns. Even indexes go on the left, and odd indexes go on
		// the right and then move down a row, so index 4 sits alone. The level array needs at
		// least five entries.
		for(int i=0;i<5;i++){
			// Level 0 means the temple is not activated. It is labelled 未激活 instead of showing a
			// level.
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
	 * Handles only the 天命殿 dialogs (ids 10 to 14). Any other id draws nothing here.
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
		topY=Defaults.lableTop+2;
		// The static index_activity must be a valid index into activityName.
		DraftingUtil.paintDialog_SplitFloating_H2(g, activityName[index_activity], 150);
		// Uses the same background cropping as the main screen: at most 144 by 200 pixels, keeping
		// the bottom rows.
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
}
