/*
 * Drives dialog -28, where the player lists, switches between and gets help on alternate
 * characters. Requests go out through sendMsg and their replies come back through processMsg, both
 * using type codes 588 (list), 589 (action result) and 590 (switch). A 599 reply refreshes quick
 * slots. init builds the PageTable pt and help text, and draw, keyEvent and pointerEvent do
 * nothing unless gs.dialogId is -28. List calls sendMsg(590) when a row is confirmed.
 */
package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NewJob {
	protected final int top = Defaults.lableTop+(Defaults.lableTop >> 1);
	protected final int bottom = Defaults.CANVAS_H-36-(Defaults.lableTop >> 1);
	/**
	 * Shift binds looser than +, so this is (top + (bottom - top)) >> 1, which is bottom >> 1. For
	 * example, top 30 and bottom 200 give 100.
	 */
	protected final int mid =top+(bottom-top)>>1;
	protected byte hasNewjob=0;
	protected String[] jobInfo={"武神：嗜武之神，通晓力量与敏捷，冲锋陷阵，所向披靡，在鲜血与厮杀中傲视群雄",
			"圣仙：逍遥之仙，善用仙术保护同伴，可调星月之光降魔伏妖，可攻可守法力无边"};
	protected int id[],pageNum,pageIndex,lineNum,currentId,buttonIndex;
	protected byte[] jobId;
	protected String userName[],helpInfo[]={"千难万险，百炼成仙！入仙化神，随心而变！","开启:",
			"玩家达到60级后，即可开启化神系统。","化神:",
			"在化神界面可进行化神，选择职业且花费一定的元宝后，玩家将得到一个分身.化神是一个与本体相同级别的角色。化神会保留部分本体的属性成就。作为英雄的神级分身，要想变得强大，还需要玩家自己去培养和增强","转化:",
			"玩家可在本体和化神之间自由地进行角色的切换，不过有转化十分耗费精力，有一定的休息冷却时间。若你已修炼至化神的境界，何不开启更强大的旅程入仙化神，称霸三界！"},helpInfo1[]; 
	protected Image focusImage,jiantouImage,zhiye,zy[];
	protected GameScreen gs;
	protected GameWorld gw;
	private PageTable pt;
	protected MiniPlayer wushenMan,wushenWoman,shengxianMan,shengxianWoman;
	protected Vector cPlayer;
	private IoBuffer sendBuffer,readBuffer;
	/**
	 * Each row is a 10-entry appearance list passed to initMiniPlayer by init. Rows 0 and 1 use
	 * job 0 with object 2, and rows 2 and 3 use job 2 with object 4.
	 */
	protected final short[][] equip={{577,884,887,888,998,-1,-1,886,889,864},
		{559,878,876,877,992,-1,-1,879,874,875},{577,921,924,925,5007,-1,-1,922,923,865},
		{559,939,942,943,5004,-1,-1,940,941,866}};
	public NewJob(GameScreen gs){
		this.gs=gs;
		gw=gs.gameWorld;
		sendBuffer=gw.sendBuffer;
		readBuffer=gw.readBuffer;
		cPlayer=new Vector();
	}
	/**
	 * Wraps elements 0, 2, 4 and 6 to the width pt.w - 10 and keeps 1, 3 and 5 as single lines. It
	 * needs pt, so it runs only after init creates it.
	 */
	private String[] getHelpInfo(String[] text){
		Vector vec = new Vector();
		String help[];
		help = Util.splitStringOneScreen(text[0],pt.w-10, Defaults.sf);
		for (int ii = 0; ii < help.length; ii++)
			vec.addElement(help[ii]);
		vec.addElement(text[1]);
		help = Util.splitStringOneScreen(text[2],pt.w-10, Defaults.sf);
		for (int ii = 0; ii < help.length; ii++)
			vec.addElement(help[ii]);
		vec.addElement(text[3]);
		help = Util.splitStringOneScreen(text[4],pt.w-10, Defaults.sf);
		for (int ii = 0; ii < help.length; ii++)
			vec.addElement(help[ii]);
		vec.addElement(text[5]);
		help = Util.splitStringOneScreen(text[6],pt.w-10, Defaults.sf);
		for (int ii = 0; ii < help.length; ii++)
			vec.addElement(help[ii]);
		help=new String[vec.size()];
		for (int ii = 0; ii < vec.size(); ii++)
			help[ii] = (String) vec.elementAt(ii);
		return help;
	}
	private MiniPlayer initMiniPlayer(byte jobId,short objId,int picLen,short[] pic,int hairId){
		MiniPlayer m=new MiniPlayer();
		m.setJob(jobId);
		m.supportChangeImage = true;
		m.setObjectDataId(objId);
		m.initImageDataList(picLen);
		for (int imgIndex = 0; imgIndex < picLen; imgIndex++) {
			m.setImageData(pic[imgIndex], imgIndex);
		}
		m.grade=1;
		m.setHair(hairId);
		return m;
	}
	/**
	 * The inequalities are strict, so border points miss. With x 10 and w 20, only 11 to 29 hit.
	 */
	private boolean isInRect(int pointX, int pointY, int x, int y, int w, int h){
		return (pointX > x && pointX < x + w && pointY > y && pointY < y + h);
	}
	/**
	 * Out-of-range slots are still consumed, which keeps the read position aligned for the fields
	 * that follow.
	 */
	private void processBag() {
		byte num=readBuffer.getByte();
		for(byte i=0;i<num; i++){
			int bid=readBuffer.getByte();
			byte canUse=readBuffer.getByte();
			if(bid>=0&&bid<gw.pack.outFitBagBlock.length){
				gw.pack.outFitBagBlock[bid].setCanUse(canUse);
			}
		}
	}

	private void processMisc() {
		byte num=readBuffer.getByte();
		for(byte i=0;i<num; i++){
			int mid=readBuffer.getByte();
			byte canUse=readBuffer.getByte();
			if(mid>=0&&mid<gw.pack.miscBagBlock.length){
				gw.pack.miscBagBlock[mid].setCanUse(canUse);
			}
		}
	}
	/**
	 * Reads 14 slots, each led by a presence byte. Slot 13 is replaced before the loop, only gets
	 * an icon id when present, and takes its name from the hair name at the end. Every other slot
	 * that is present discards one byte, reads goods, and slot 4 also reads a weapon byte. The
	 * read order must match the server's write order.
	 */
	private void processOutfit(){
		gw.user.outFitOn[13] = new RoleOutfit();
		for (int index = 0; index < 14; index++) {
			if (readBuffer.getByte() == 1) {
				if (index == 13) {
					gw.user.outFitOn[index].iconId = 143;
				} else {
					readBuffer.getByte();
					gw.user.setRoleOutfit(index, (RoleOutfit) gw.functionReadRoleGoods(true));
				
				if (index == 4) {
					gw.user.outFitOn[index].weaponTyte = readBuffer.getByte();
				}

				gw.readOutfitSpecialEffectDataList(gw.user, (byte) index,
						(byte) 1);
				}
			} else {
				gw.user.setRoleOutfit(index, null);
				gw.user.outfitSEState[index].removeAllElements();
			}
		}
		gw.user.setOutlineFlag(readBuffer.getByte());
		byte fp_len = readBuffer.getByte();
		gw.user.visible = true;
		gw.user.initImageDataList(fp_len);
		for (int imgIndex = 0; imgIndex < fp_len; imgIndex++) {
			gw.user.setImageData(readBuffer.getShort(), imgIndex);
		}
		gw.user.visible = true;
		gw.user.setHair(readBuffer.getInt(), readBuffer.getString());
		gw.user.outFitOn[13].name = gw.user.HairName;
	}
	public void draw(Graphics g){
		if(gs.dialogId==-28){
			DraftingUtil.paintFloatingDailog(g, "化神");
			pt.draw(g);
		}
	}
	public void init(){
		wushenMan=initMiniPlayer((byte) 0,(short)2,10,equip[0],-1);
		wushenWoman=initMiniPlayer((byte) 0,(short)2,10,equip[1],-1);
		shengxianMan=initMiniPlayer((byte) 2,(short)4,10,equip[2],-1);
		shengxianWoman=initMiniPlayer((byte) 2,(short)4,10,equip[3],-1);
		focusImage=Util.createImage("/login/xuanzhong1.png");
		jiantouImage=Util.createImage("/login/jiantou.png");
		zhiye=Util.createImage("/login/focus0.png");
		zy=new Image[2];
		zy[0]=Util.createImage("/login/ws.png");
		zy[1]=Util.createImage("/login/sx.png");
		pt=new PageTable(this);
		helpInfo1=getHelpInfo(helpInfo);
		// For example, pt.h 200 and sfh 15 give 200 / 16 - 4 = 8 lines. With 20 help lines that
		// makes 20 / 8 + 1 = 3 pages, and an exact multiple still adds a page.
		lineNum=(pt.h/(Defaults.sfh+1))-4;
		pageNum=helpInfo1.length/lineNum+1;
		pageIndex=0;
	}
	public void keyEvent(int key){
		if(gs.dialogId==-28){
			switch(key){
			case -7:
				// Key -7 leaves the dialog for the previous state, and every other key goes to the
				// page table.
				gs.setState(gs.PreState, false);
				break;
			default:
				pt.keyPressEvent(key);
			}
		}
	}
	public void pointerEvent(){
		if(gs.dialogId==-28){
			if (isInRect(PointerUtil.s_iPointerPressedX, PointerUtil.s_iPointerPressedY, pt.x, pt.y, pt.w, pt.lableHeight)) {
				pt.bFocus = false;
				// The tab is chosen by column. For example, with lableWidth 60 a press 130 pixels
				// right of pt.x selects tab 2.
				pt.index = (PointerUtil.s_iPointerPressedX - pt.x) / pt.lableWidth;
			}
			else if (pt.index == 0) {
				if (isInRect(PointerUtil.s_iPointerPressedX, PointerUtil.s_iPointerPressedY, pt.x, pt.list.y, pt.w, pt.list.h*(pt.list.focusH+1))) {
					pt.bFocus = true;
					pt.list.index = (PointerUtil.s_iPointerPressedY-pt.list.y) / pt.list.h; 
				}
			}
			else if (pt.index == 1) {
				if (isInRect(PointerUtil.s_iPointerPressedX,PointerUtil.s_iPointerPressedY, pt.x, pt.y, pt.w, 320)) {
					// Tab 1 splits into halves, and buttonIndex later decides the byte sent with
					// request 589.
					if (PointerUtil.s_iPointerPressedX-pt.x<=pt.w>>1) {
						buttonIndex = 0;
					}
					else {
						buttonIndex = 1;
					}
					pt.bFocus = true;
				}
			}
		}
	}
	public void processMsg(int type){
		// Any reply ends the loading state that sendMsg started.
		gw.setLoadingState(GameWorld.LOADINGBACK);
		switch(type){
		case 588:
			cPlayer.removeAllElements();
			byte buff=readBuffer.getByte();
			currentId=readBuffer.getInt();
			byte jLen=readBuffer.getByte();
			if(jLen>0)
				hasNewjob=1;
			else
				hasNewjob=0;
			// When the count is zero, cPlayer is emptied but id, userName and jobId keep their
			// earlier arrays.
			if(jLen>0){
				id=new int[jLen];
				userName=new String[jLen];
				jobId=new byte[jLen];
				for(int i=0;i<jLen;i++){
					id[i]=readBuffer.getInt();
					userName[i]=readBuffer.getString();
					jobId[i]=readBuffer.getByte();
					short objectID = readBuffer.getShort();
					byte fp_len = readBuffer.getByte();
					if (fp_len < 0) {
						fp_len = 0;
					}
					short fp[] = new short[fp_len];
					for (int j = 0; j < fp_len; j++) {
						fp[j] = readBuffer.getShort();
					}
					int hairId = readBuffer.getInt();
					MiniPlayer m = initMiniPlayer(jobId[i], objectID, fp_len, fp, hairId);
					m.grade = 1;
					m.supportChangeImage=true;
					cPlayer.addElement(m);
				}
			}
			// Buff 0 means a first open, which builds everything and shows the dialog. Any other
			// value only rebuilds the page table.
			if(buff==0){
				init();
				pt.init();
				gs.setDialog((byte) -28);
			}else{
				pt.init();
			}
			break;
		case 589:
			// A first byte of 0 shows the message as an alert and stops. Otherwise a second byte
			// of 1 asks for a list refresh with buff 1.
			if(readBuffer.getByte()==0){
				String s = readBuffer.getString();
				gw.addFrontAlertMessage(s, 589);
				break;
			}
			if(readBuffer.getByte()==1){
				sendMsg(588,(byte)1);
			}
			String s = readBuffer.getString();
			gw.addmsg(s);
			break;
		case 599:
			// All quick slots are cleared first. The read loop stops at the first out-of-range
			// slot and leaves any later records unread.
			for(int i=0;i<gw.quickUse1.length;i++){
				if(gw.quickUse1[i]!=null){
					gw.quickUse1[i].type=-1;
					gw.quickUse1[i].QUICK_OTHOR_ICONID=-1;
					gw.quickUse1[i].QUICK_SKILL_ID=-1;
					gw.quickUse1[i].QUICK_SKILL_ICONID=-1;
				}
			}
			byte num=readBuffer.getByte();
			for(byte i=0;i<num; i++){
				byte id=readBuffer.getByte();
				if(id<0||id>=gw.quickUse1.length){
					break;
				}
				gw.quickUse1[id] = gw.readRoleQuickAction(id, true);
			}
			gw.functionGetQuickUseIcon(false);
			break;
		case 590:
			gw.setLoadingState(GameWorld.ONLOADING);
			gw.user.setJob(readBuffer.getByte());
			gw.user.setObjectDataId(readBuffer.getShort());
			gw.user.name = readBuffer.getString();
			gw.user.attr_baseHP = readBuffer.getInt();
			gw.user.attr_baseMP = readBuffer.getInt();
			gw.user.maxHp=readBuffer.getInt();
			gw.user.maxMp=readBuffer.getInt();
			processOutfit();
			processBag();
			processMisc();
			// This assumes the list selection has not moved since sendMsg sent id[pt.list.index].
			// List.draw marks the row whose id equals currentId.
			currentId=id[pt.list.index];
			gw.user.canUsedPoint = readBuffer.getShort();
			gw.setLoadingState(GameWorld.LOADINGBACK);
			break;
		}
	}

	/**
	 * After release, pt is null, so init must run again before any draw or input call reaches it.
	 */
	public void release(){
		for(int i=0;i<cPlayer.size();i++){
			((MiniPlayer)cPlayer.elementAt(i)).release();;
		}
		cPlayer.removeAllElements();
		cPlayer=null;
		wushenMan.release();
		wushenMan=null;
		wushenWoman.release();
		wushenWoman=null;
		shengxianMan.release();
		shengxianMan=null;
		shengxianWoman.release();
		shengxianWoman=null;
		focusImage=null;
		jiantouImage=null;
		zhiye=null;
		zy=null;
		pt.release();
		pt=null;
	}
	public void sendMsg(int type,byte buff){
		// The loading state stays on until processMsg handles the reply.
		gw.setLoadingState(GameWorld.ONLOADING);
		gw.sendBuffer.clearSend();
		switch(type){
		case 588:
			gw.sendBuffer.putByte(buff);
			break;
		case 589:
			gw.sendBuffer.putByte(buff);
			// Values of buttonIndex other than 0 or 1 add no second byte.
			if(buttonIndex==0){
				gw.sendBuffer.putByte((byte) 0);
			}else if(buttonIndex==1){
				gw.sendBuffer.putByte((byte) 2);
			}
			break;
		case 590:
			gw.sendBuffer.putInt(id[pt.list.index]);
			break;
		}
		gw.network.SendData(type, sendBuffer.toBuffer());
	}
}
