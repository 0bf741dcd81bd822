package com.evvevia;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FairyHouse {
	private GameScreen gs;
	private GameWorld gw;
	public static byte id_dialog = 0;

	private byte id_pre_dialog = 0;
	private UI_Menu menu = null;
	private byte show_TempleMenu = 0;

	private int topY = 0;

	private byte index_fairyTemple = 0;
	private byte index_patrolTemple = 0;
	private int index_Temple = 0;
	
	public static int index_activity = 0;	//当前活动类型
	private int index_activity_patrol=0;			//侦察任选中的子菜单

	private Image backImage = null;
	int h_w = 0;
	int copyLength=0;

	private int fairyGasValue = 0;				// 仙气值
	private int energyValue = 0;				// 精力值
	private int energyNeed = 0;					// 精力需求值
	private int xianlingbiTotal;				// 仙灵币
	private int stoneNum = 0;					// 天灵石
	private Vector fairyImpls;					//加载的仙仆列表
	private Vector enemyFairyImpls;				//敌人的仙仆

	private Image xianlingbiImage;				//仙灵币图标

	private Image[] templeImages = null;
	private Image[] sourceTypeImages = null;
	private Image templeIndexImage = null;

	private String[] templeDescribeString;

	private String lose[];
	private String get[];

	private int leftW = 0;

	private byte type_alertDialog = 0;
	private boolean state_merge = false;
	private byte state = 0;
	private String describeString;		//被攻击者信息
	private byte canRevenge=0;			//判断是否有复仇次数
	private Hashtable selectedFairy;		//选中的仙仆ID
	private int pre_index_fairy;				//兑换的仙仆ID
	
	private byte indexXianMaiOn;			//选中仙脉
	private long[] plunderTime;			//分赃时间
	private IoBuffer sendBuffer;
	private IoBuffer readBuffer;
	private long leftTime;				//剩余时间
	public static int timeCount = 0,timeRate = 1,lastFrameTimeTaken = 100;				//计时器

	// 仙府地图的绘制区域
	int tempX = 0;
	int tempY = 0;
	int tempW = 0;
	int tempH = 0;

	/**
	 * 大厅
	 * 
	 * @param g
	 *            Graphics
	 */
	public void drawMainDialog(Graphics g) {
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
			// The map is cropped to the centre of the image. A 400-wide image gives tempX
			// (400-356)>>1 = 22 and tempW 356. Narrower images are drawn whole from the left edge.
			tempX = (backImage.getWidth()-(360-4))>>1;
			tempW=360-4;
		}else{
			tempX = 0;
			tempW = backImage.getWidth();
		}
		// The available height is what remains above the four text lines at the bottom, below the
		// current topY. Taller images are centred in the same way as the width.
		if(backImage.getHeight()>(232-4*Defaults.sfh-topY-4)){
			tempY = (backImage.getHeight()-(232-4*Defaults.sfh-topY-4))>>1;
			tempH = (232-4*Defaults.sfh-topY-4);
		}else{
			tempY=0;
			tempH = backImage.getHeight();
		}
		
		GUtil.drawImageRegion(g, backImage, tempX,tempY, tempW,tempH, Defaults.DIALOG_LEFTX+2, topY+1, false,false);

		topY += 4;
		Util.drawImage(g, templeImages[0], Defaults.CANVAS_WW
				- (templeImages[0].getWidth() >> 1) - 3, topY, false, false);
		// Five temple icons are laid out in rows of one, two and two, and only the entry matching
		// index_fairyTemple gets the marker.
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
		Util.drawString("仙府简介：", Defaults.DIALOG_LEFTX + 2, 232 - Defaults.sfh * 4,0, -1, 0xFFC700, g);
		topY += Defaults.sfh + 2;

		// index_fairyTemple must also be a valid index into templeDescribeString.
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
		switch (id_dialog) {
		case 0:
			drawMainDialog(g);
			break;
			// The alert is drawn after the main dialog so that it appears on top of it.
			case -1:
			drawMainDialog(g);
			FairyHouseUtil.drawAlert(g, type_alertDialog, lose, get);
			break;
		case 1:
			drawFairyHouseMain(g);
			break;
		case 2:
			drawTrueFairyTempleDetials(g);
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			drawPatrolTempleDetials(g);
			break;
		case 7:
			drawActivity_Record(g);
			break;
		case 8:
		case 9:
			drawPlunderTreasureTemple(g);
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			drawMandateOfHeavenTempleAbout(g);
			break;
		case 15:
			draw_FairyGarrison(g);
			break;
		case 16:
			draw_Fairy(g);
			break;
		case 17:
			drawTemple_Details(g);
			break;
		case 18:
			drawStore(g);
			break;
		}
	}

	/**
	 * 触屏事件
	 */
	public void pointerEvent() {
		if (show_TempleMenu == 1) {
			menu.pointerEvent();
			// A tap that selects no menu command is ignored. Otherwise it is passed to the key
			// handler as code -5, so a tap takes the same path as that key.
			if (menu.getCommand() == -1)
				return;
			switch (id_dialog) {
			case 0:
				pressKeyEvent_Menu(-5);
				break;
			case 2:
				pressKeyEvent_TrueFairyTempleDetails_menu(-5);
				break;
			case 5:
			case 6:
				pressKeyEvent_PatrolTempleDetails_Patrol_FariySend_menu(-5);
				break;
			case 9:
				pressKeyEvent_PlunderTreasure_Enemy_menu(-5);
				break;
			case 18:
				pressKeyEvent_Stroe_menu(-5);
			}
		} else {
			switch (id_dialog) {
			case 0:
				pointerEvent_MainDialog();
				break;
			case 2:
				pointerEvent_TrueFairyTempleDetails();
				break;
			case 4:
				pointerEvent_PatrolTemple_Patrol();
				break;
			case 5:
			case 6:
			case 13:
			case 16:
				pointerEvent_FairyGarrison_send();
				break;
			case 8:
				pointerEvent_PlunderTemple();
				break;
			case 10:
			case 11:
			case 12:
			case 14:
				pointerEvent_MandateOfHeaven();
				break;
			case -1:
				pointerEvent_Alert();
				break;
			case 15:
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
		// While the menu is shown, keys go only to the menu handlers. Dialogs with no menu handler
		// ignore keys until the menu closes.
		if (show_TempleMenu == 1) {
			switch (id_dialog) {
			case 0:
				pressKeyEvent_Menu(keyCode);
				break;
			case 2:
				pressKeyEvent_TrueFairyTempleDetails_menu(keyCode);
				break;
			case 5:
			case 6:
				pressKeyEvent_PatrolTempleDetails_Patrol_FariySend_menu(keyCode);
				break;
			case 9:
				pressKeyEvent_PlunderTreasure_Enemy_menu(keyCode);
				break;
			case 18:
				pressKeyEvent_Stroe_menu(keyCode);
				break;
			default:
				;

			}
		} else {
			switch (id_dialog) {
			case -1:
				pressKeyEvent_AlertDialog(keyCode);
				break;
			case 0:
				pressKeyEvent_MainDialog(keyCode);
				break;
			case 1:
				pressKeyEvent_FairyHouseDetails(keyCode);
				break;
			case 2:
				pressKeyEvent_TrueFairyTempleDetails(keyCode);
				break;
			case 3:
			case 4:
				pressKeyEvent_PatrolTempleDetails(keyCode);
				break;
			case 5:
			case 6:
				pressKeyEvent_PatrolTempleDetails_Patrol_FariySend(keyCode);
				break;
			case 7:
				pressKeyEvent_Activity_Record(keyCode);
				break;
			case 8:
			case 9:
				pressKeyEvent_PlunderTemple(keyCode);
				break;
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				pressKeyEvent_MandateOfHeaven(keyCode);
				break;
			case 15:
				pressKeyEvent_FairyGarrison(keyCode);
				break;
			case 16:
				pressKeyEvent_FairyGarrison_send(keyCode);
				break;
			case 17:
				pressKeyEvent_Temple_Details(keyCode);
				break;
			case 18:
				pressKeyEvent_Stroe(keyCode);
				break;
			}
		}

	}

	/**
	 * 接受协议
	 */
	public void processMessage(int index) {
		// The loading state is cleared for every message index, including ones that no case
		// handles.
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
		this.gs = gs;
		this.gw = gs.gameWorld;
		// The buffers must be set before the first send, which writes into sendBuffer.
		this.sendBuffer = gs.gameWorld.sendBuffer;
		this.readBuffer = gs.gameWorld.readBuffer;
		sendMsg_EnterFairyHouseMain();
	}

	/**
	 * 选仙仆的回应
	 */
	public void processMsg_activity_sendfairy() {
		// The buffer is read in sequence, so every read below must match the server's field order
		// exactly. The int after drop exists only for revenge with drop 1, and energyNeed exists
		// only when state is 0.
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
				if (drop == 1) {
					xianlingbiTotal = readBuffer.getInt();
				}
				realese_patrolTemple_patrol_send();
				state_merge = true;
				sendMsg_activity_state(4);
			} else {
				state = drop;
				if (index_activity == 3) {
					// The list is reused, and it always holds exactly one enemy after this
					// response.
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
					// The selection is dropped after a successful send, so selectedFairy must be
					// rebuilt before the next send or merge uses it.
					if (selectedFairy != null) {
						selectedFairy.clear();
						selectedFairy = null;
					}
					id_dialog = 14;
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
		// A leading byte is written only when index_Temple is 0 or 1.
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
		sendBuffer.clearSend();
		return gw.network.SendData(
				647,
				sendBuffer.toBuffer());
	}

	// 隐瑶仙府兑换协议
	public boolean sendMsg_TrueFairyTemple_merge(byte action) {
		gw.setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(action);
		sendBuffer.putInt(pre_index_fairy);
		// The precondition is that selectedFairy is non-null, and the count is sent as a single
		// byte.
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
		
		// The revenge layout differs from the others: canRevenge comes first, and the patrol
		// submenu index is sent only when canRevenge is 0.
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
			// Values go out in key order 1, 2, 3 and so on, skipping missing keys, until size() of
			// them are written. For example, keys {1, 3} send the value for 1, then the value for
			// 3. The loop relies on the keys being Integers counting up from 1.
			for(int i = 0,j=0;i<selectedFairy.size();j++){
				if((transInt = (Integer)selectedFairy.get(new Integer(j+1)))!=null){				
					sendBuffer.putInt(transInt.intValue());
					i++;
				}
			}
		} else {
			// Only type 3 adds the two selection bytes before the fairy list.
			if (type == 3) {
				/*
				 * 分赃选的是仙脉还是仙仆
				 */
				sendBuffer.putByte(index_patrolTemple);
				/* 分赃时要选仙脉的id */
				sendBuffer.putByte((byte)indexXianMaiOn);
			}
			sendBuffer.putByte((byte) selectedFairy.size());
			// Here the values go out in whatever order the Hashtable enumerates its keys, so the
			// server cannot rely on their order.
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
		// The second byte comes from the argument only when method is 1; any other method sends
		// index_patrolTemple instead.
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
		// One index_activity value encodes two things: the fairy is element index_activity/2, and
		// an even value sends 5 while an odd one sends 1. For example, 3 gives fairy 1 with byte
		// 1, and 4 gives fairy 2 with byte 5.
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
		// index_patrolTemple indexes both enemyFairyImpls and plunderTime, so it must be in range
		// for both.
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
		// The current dialog is saved first, so that dialog 15 can return to wherever it was
		// opened from.
		id_pre_dialog = id_dialog;
		id_dialog = 15;
		leftW=150;
		sendMsg_freshFairyImpls();
	}
	
	/**
	 * 倒计时
	 * @param fore
	 */
	public void tickLeftTime(boolean fore) {
		// Counting stops once leftTime drops below zero. Each call adds lastFrameTimeTaken to
		// timeCount; once it reaches timeRate, leftTime moves by 100 and the excess carries over.
		// With the defaults (100 and 1), the first call leaves timeCount at 99 and moves leftTime
		// by 100. It never moves more than 100 per call, however large timeCount grows.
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
		// The static field is set before init() so that init sees the new dialog.
		FairyHouse.id_dialog = dialog;
		this.init();
	}

}
