package com.evvevia;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class FairyHouse {
	public static byte id_dialog=0;
	/** 当前巡天活动索引 */
	public static int index_activity = 0;
	
	private GameWorld gw;
	private GameScreen gs;
	private Image imageOnMe;
	
	private final String[] Strings_templeMenu = { "仙殿查看", "仙殿升级", "仙殿拆除", "仙殿入驻" };
	private byte show_TempleMenu = 0;
	private UI_Menu menu = null;//仙殿下拉菜单
	private byte selectedPart_Temple = 0;
	private byte local_selectOrContent=0;//界面 分割线上方为0 ,下方为1
	private int topY=0;
	private byte block_space = 24;
	private byte index_fairyTemple = 0;
	private byte index_patrolTemple = 0;
	/** 当前选中项索引 */
	private int index_Temple = 0;
	/** 背景图 */
	private Image backImage = null;
	
	int h_w = 0;
	int copyLength = 0;
	private byte[] level;
	private Image[] templeImages = null;
	private Image templeIndexImage = null;
	
	private FairyImpl garrisonFairy;//驻守的仙人
	private Vector fairyImpls;
	private UList uListScroll;
	private Image[] sourceTypeImages = null;//原灵和天灵图片
	private Image xianlingbiImage;
	
	private Image leftBackImage;
	private Image[] buttonImages;//下方按钮图片
	private int[] startIndex;
	private int leftW = 0;
	private int blickNnum = 0;//每行动态显示的仙人个数
	private boolean state_merge = false;
	private String[] get;
	private String[] lose;
	private byte state = 0;
	private Image patrolBackImage = null;
	private int pre_index_fairy;
	private byte canRevenge = 0;
	private Image[] combineElementsImages = null;
	private Image elementIndexImage = null;
	/** 选中的仙人 */
	private Hashtable selectedFairy;
	private Image[] fairyIcon = null;
	private Image[] fairyBackImage = null;
	int tempH = 0;
	
/**
 * 获取仙人殿弹出菜单
 */
	private UI_Menu getMenuByFairyTemple(byte[] menuIndexarray) {
		// A null or empty index array gives no menu.
		if (menuIndexarray != null && menuIndexarray.length != 0) {
			String[] menus = new String[menuIndexarray.length];
			for (byte i = 0; i < menus.length; i++) {
				// Each index must be 0-3. Any larger index makes the whole menu null rather than
				// partial.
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
		// Every element must be a FairyImpl or the cast fails. The first match by id is returned,
		// and null is returned when nothing matches or the vector is empty.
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
		StringBuffer buffer=new StringBuffer();
		Date date=new Date(l);
		// Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 8-10 are the
		// day of month and 11-19 are HH:mm:ss. The result is "dd-HH:mm:ss" in the default time
		// zone, with no month or year.
		return 	buffer.append(date.toString().substring(8, 10)+"-"+date.toString().substring(11, 19)).toString();
	}
	
	private void init(){
		init_Commen();
		// init_Commen runs first so the cases below can replace backImage or leftBackImage. Ids
		// not listed get only the common images.
		switch (id_dialog) {
		case 0://主界面
			inti_Mian();
			break;
		case 2://真仙殿 详情页
			init_TrueFairyTemple_Detials();
			break;
		case 4://巡天殿 详情页
			init_PatrolTemple_Detials();
			break;
		case 5:
		case 6: 
		case 13:
			//所有 派遣 按钮
			init_PatrolTemple_Detials__patrol_fairySend();
			break;
		case 8://夺宝
			init_PlunderTreasure();
			break;
		case 10://天命殿
		case 11:
			init_MandateOfHeavenTemple_Detials();
			break;
		case 12:
			init_MandateOfHeavenTemple_FairyPluseList();
			break;
		case 18://仙殿商店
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
		// backImage and leftBackImage are reloaded on every init because some pages replace them.
		// The other images load once and are reused.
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
		// The three row start indices restart at 0 on every entry.
		if (startIndex==null||startIndex.length!=3) {
			startIndex=new int[3];
		}
		for (int i = 0; i < 3; i++) {
			startIndex[i]=0;
		}
		// buttonImages is shared with the true fairy temple page, which keeps two images. The
		// length check reloads the three images when returning from that page.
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
		// Dialog 11 uses a different left background from dialog 10.
		if (id_dialog==11) {
			leftBackImage=Util.createImage("/fairyHouse/xunbao.png");
		}else {
			leftBackImage=Util.createImage("/fairyHouse/xiandianbeijing.png");
		}
	}
	/**天命殿 选择仙人界面*/
	private void init_MandateOfHeavenTemple_FairyPluseList() {
		backImage=Util.createImage("/fairyHouse/fairyplus.png");
	}
	/**巡天殿 详情页*/
	private void init_PatrolTemple_Detials(){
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
		index_Temple = 0;
		local_selectOrContent = 1;
		selectedPart_Temple = 1;
		state_merge = true;
		// -1 means no fairy has been chosen yet.
		pre_index_fairy=-1;
		uListScroll=null;
		leftW = 150;
		// 150/(24+4) = 5 fairy cells per row.
		blickNnum = leftW/(block_space+4);
	}
	private void init_PlunderTreasure(){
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
		local_selectOrContent=0;
		selectedPart_Temple = 0;
		index_Temple = 0;
		uListScroll=null;
		state_merge = false;
		leftW = 150;//仙人显示区域宽度
		blickNnum = leftW/(block_space+4);
		backImage=Util.createImage("/fairyHouse/beijing.png");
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
		// The store replaces any current GameUi with one built from store.bin.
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
		// goodsPay must be non-empty. Only the first position label is filled.
		goodsBox.position[0] = gw.goodsPay[0].name;
		gw.PayGoodsSelected = gs.getUI_GoodsBox(0).getIndex();
		int bagtype = gw.bagType;
		UI_GoodsBox goodsBoxs = gs.getUI_GoodsBox(2);
		goodsBoxs.lfFocusIndex = 0;
		goodsBoxs.upFocusIndex = -1;
		gs.PageGoodsPageNumber_Y = 205;
		goodsBoxs.boxs = gw.pack.getGoodsFromPackOfType((byte) bagtype);
		short[] goodsIds = gw.pack.getGoodsIcon((byte) bagtype);
		// Icons for both the bag items and the equipped items are fetched before autoLayout.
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
		if (xianlingbiImage ==null) {
			xianlingbiImage=Util.createImage("/fairyHouse/xianlingbi.png");
		}
		backImage=Util.createImage("/fairyHouse/beijing.png");
		if (templeImages==null) {
			templeImages=new Image[5];
		}
		// level must hold at least five entries. A level of 0 selects the alternate image for that
		// temple.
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
		int res = 0;
		// All five templeImages must have loaded, or getWidth fails here.
		for (byte j = 0; j < 5; j++) {
			res+=templeImages[j].getWidth();
		}
		h_w = res / 5;
		// Spreads the five temple images over a 360-pixel-wide row with six equal gaps, after 16
		// and 4 pixels of margin. For example, five images 60 wide give res=300, h_w=60 and
		// copyLength=(360-300-20)/6=6, using integer division.
		copyLength = (360 - res - 16 - 4) / 6;
		show_TempleMenu = 0;
		menu=null;
	}
	
	/**仙灵报弹出框触屏*/
	private void pointerEvent_Alert() {
		// The alert is sized by the get and lose lines plus six lines of frame, and both arrays
		// must be non-null. For example, with 2 get, 1 lose, sfh 20 and CANVAS_H 320: alertH=180
		// and buttonY=((320-180+40)>>2)+20*7=185.
		int alertH = (get.length + lose.length + 6) * Defaults.sfh;
		int buttonY = ((Defaults.CANVAS_H - alertH + (Defaults.sfh << 1)) >> 2) + Defaults.sfh * (get.length + lose.length + 4);
		if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 60 + Defaults.sfw, PointerUtil.s_iPointerPressedX, buttonY, PointerUtil.s_iPointerPressedY, Defaults.sfw + 14, Defaults.sfh + 4)) {//左软键
			// -6 is the left soft key and -7 the right.
			pressKeyEvent_AlertDialog(-6);
		} else if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 270 - Defaults.sfw * 3, PointerUtil.s_iPointerPressedX, buttonY, PointerUtil.s_iPointerPressedY, Defaults.sfw + 14, Defaults.sfh + 4)) {//右软键
			pressKeyEvent_AlertDialog(-7);
		}
	}
	
	/**仙殿弹出框触屏*/
	private void pointerEvent_MainDialog(){
		// These offsets must match the drawing of the main dialog. The first temple sits alone on
		// the top row, and two temples sit on each of the next two rows.
		topY = Defaults.lableTop+2;
		topY += Defaults.sfh+2+4;
		topY += Defaults.sfh+2;
		if (PointerUtil.isPointerInArea(Defaults.CANVAS_WW - (templeImages[0].getWidth() >> 1) - 3, PointerUtil.s_iPointerPressedX, topY, PointerUtil.s_iPointerPressedY, h_w, h_w)) {
			// A tap on an unselected temple only selects it. A tap on the selected one opens it as
			// key -6.
			if (index_fairyTemple == 0) {//index_1
				pressKeyEvent_MainDialog(-6);
			} else {
				index_fairyTemple = 0;
			}
		} else {
			// Each lower row is pushed down by half the spare row height (tempH-h_w-8). tempH must
			// already hold the value from drawing.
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
		topY = Defaults.lableTop+4;
		topY	+= Defaults.sfh;//仙人驻守界面题字高度
		topY	+= (Defaults.sfh <<1);
		topY	+= (Defaults.sfh <<1);
		topY	+= (Defaults.sfh <<1);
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
			// Dialogs 5 and 6 refuse to send with no selected fairy and always use activity index
			// 4. Other dialogs treat the button as the left soft key.
			if (id_dialog==5||id_dialog==6) {
				if (selectedFairy==null||selectedFairy.size()<1) {
					gw.addFrontAlertMessage("派遣仙人列表为空，请先选择仙人", 306);
					return;
				}
				if (id_dialog==5||id_dialog==6) {
					sendMsg_activity_sendfairy(4, 0);
				}else if (id_dialog==13) {
					sendMsg_activity_sendfairy(index_activity, 0);
				}
			}else {
				pressKeyEvent_FairyGarrison_send(-6);
			}
			return;
		}
		

		if (id_dialog==16) {
			topY = Defaults.lableTop+4;		
			if (garrisonFairy!=null) {//驻守仙人区域高度
				topY += Defaults.sfh;//加上下方小字高度
			}
			topY += (Defaults.sfh);//仙人驻守界面题字高度
			topY += (Defaults.sfh+4);//仙殿提示高度
		}else if(id_dialog == 13){
			topY = Defaults.lableTop+4;
			topY += (Defaults.sfh+4);//仙殿提示高度
		}else if(id_dialog==5||id_dialog==6){
			topY = Defaults.lableTop+4;
			topY += (Defaults.sfh);//仙灵笔高度
			topY += (Defaults.sfh);//灵力牧灵值高度
			topY += (Defaults.sfh+4);//仙殿提示高度
		}
		// This overrides the per-dialog topY above. The grid of four 28-pixel rows starts at
		// lableTop+200-112, that is lableTop+88.
		topY = Defaults.lableTop + 200 - (Defaults.sfh * 0) - ((block_space + 4) << 2);// 动态仙殿高度
		leftW = 150;
		blickNnum = leftW / (block_space + 4);
		
		if (index_Temple<0) {
			index_Temple = 0;
		}
		if (fairyImpls==null||fairyImpls.size()<1) {
			return;
		}
		int drawTempX = 0;// 画X
		int drawTempY = topY;// 画y，初始值为topY;
		int i, j;
		for (i = 0; i < 4; i++) {// 左边仙人格子
			// Centres blickNnum cells in leftW, then steps one cell left, because the loop adds a
			// cell width before each hit test. With 5 cells, (150-140)>>1=5, so the first cell
			// starts at DIALOG_LEFTX+5.
			drawTempX = Defaults.DIALOG_LEFTX + ((leftW - (blickNnum * (block_space + 4))) >> 1) - (block_space + 4);
			for (j = 0; j < blickNnum; j++) {
				if(j==blickNnum){
					drawTempX = (Defaults.CANVAS_W-blickNnum*(block_space + 4) >> 1);
				}else {
					drawTempX += (block_space + 4);
				}
				if (PointerUtil.isPointerInArea(drawTempX, PointerUtil.s_iPointerPressedX, drawTempY, PointerUtil.s_iPointerPressedY, (block_space + 4),	(block_space + 4))) {
					// A second tap on the already selected cell confirms, sent as key -5. The
					// first tap only moves the selection.
					if (local_selectOrContent == 1&& index_Temple == (blickNnum * i + j)) {
						if (id_dialog==5) {
							pressKeyEvent_PatrolTempleDetails_Patrol_FariySend(-5);
						}else {
							pressKeyEvent_FairyGarrison_send(-5);
						}
						return;
					}
					local_selectOrContent = 1;
					index_Temple = ((blickNnum * i + j));
					// A tap on an empty cell beyond the list selects the last fairy instead.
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
		topY = Defaults.lableTop + 4;
		// Only result states 1 and 2 respond to taps.
		switch (state) {
		case 1:
		case 2:
			topY += Defaults.sfh;//顶部 仙人牧守 字样高度
			topY += (Defaults.sfh*3/2);//间隔
			topY += (Defaults.sfh*3/2);//获得奖励 字样高度+间隔
			if (state==2) {
				// With a failed round, the wrapped notice at width 150 pushes the buttons down one
				// line per wrapped row.
				if (canRevenge==1) {
					topY += Util.splitStringOneScreen("本次巡守存在失败场次,可在巡守记录复仇.", 150, Defaults.sf).length*Defaults.sfh;
				}
			}
			topY += Defaults.sfh>>1;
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
	
}
