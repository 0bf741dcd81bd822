/*
 * Numbered pop-up menu: the given strings get key prefixes (1-9, then #, then *) plus a trailing
 * "0.返回" back row, the box is sized to its widest line and centred on the canvas, and draw shows
 * only the rows that fit, as a window that follows the selection. Keys and taps move index, and a
 * confirm stores a command that getCommand hands out once. An item's command is its index, or its
 * menuIndexId entry when that array is non-empty, and -1 when the index is disabled; the back row
 * gives -2. pointerEvent relies on the title offset and first visible row that draw stores, so
 * draw must run before a tap is handled.
 */
package com.evvevia;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class UI_Menu {
	private static final int ROW_H=Defaults.sfh;//单行选项高度
	private static final int MIN_WIDTH=ROW_H*3;//菜单的最小宽度
	String[] menuString;
	String[] menuTitle=null;
	/**选项颜色(品质色索引)*/
	byte[] color=null;
	byte titleLeng=0;
	byte type=1;
	/**选中时选项背景色*/
	byte selectBackColor=4;
	/**选中时文字色*/
	byte selectStringColor=5;
	/**选项背景色*/
	byte stringColorBack=6;
	/**选项文字色*/
	byte stringColorFront=2;

	/**禁用项索引id*/
	byte[] disableItemIndex=null;
	/**菜单项对应的ID*/
	private byte[] menuIndexId=null;

	/**
	 * 当前选择的菜单编号,0-8分别表示1-9,9,10分别表示#,*,最后一项为0-返回
	 */
	byte index;
	/**
	 * 功能菜单编号,即菜单项对应的ID
	 */
	private byte command=-1;
	/**
	 * Row count including the appended back row; every constructor goes through initContent, so it
	 * is the caller's item count plus one.
	 */
	byte leng;
	/**触屏用标题偏移*/
	private int offsetY;
	/**列表起始索引*/
	private byte startIndex;
	//对话框状态
	/**
	 * 是否确定
	 */
	boolean isConfirmed = false;

	int x, y, w, h;

	/**
	 * Rows that fit inside the box after its 10 pixels of padding; draw takes the title rows out
	 * of this.
	 */
	byte lineOfOneScreen;

	/**
	 * 构造具有滚动功能的菜单
	 * @param x int
	 * @param y int
	 * @param w int
	 * @param h int
	 * @param menu String[]
	 */
	public UI_Menu(int x, int y, int w, int h, String[] menu) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.initContent(menu);
		// Example: h 110 with ROW_H 20 gives (110-10)/20 = 5 rows.
		lineOfOneScreen=(byte) ((h-10)/ROW_H);
		PointerUtil.clearConfirmInMenu();
	}
	/**
	 * 一般构造函数
	 * @param menu String[]
	 */
	public UI_Menu(String[] menu) {
		this.initContent(menu);
		//计算宽度
		int tmp_x = MIN_WIDTH;
		for (int i=0;i <this.leng; i++) {
			int lineW = Util.getStringWidth(this.menuString[i]);
			if (lineW > tmp_x) tmp_x = lineW;
		}
		// Width is the widest line, never less than MIN_WIDTH (three row heights), plus one font
		// height of margin on each side.
		this.w = (Defaults.sfh<<1) + tmp_x;
		// Height is 10 pixels of padding plus one row per item, capped at the canvas height; rows
		// past the cap are reached through draw's scrolling window.
		this.h = this.leng * ROW_H + 10 > Defaults.CANVAS_H ?
				Defaults.CANVAS_H : this.leng * ROW_H + 10;
		this.x = Defaults.CANVAS_WW-(this.w>>1);
		this.y = Defaults.CANVAS_HH-(this.h>>1);
		lineOfOneScreen=(byte) ((h-10)/ROW_H);
		PointerUtil.clearConfirmInMenu();
	}
	public UI_Menu(String[] menu,byte[] id) {
		this(menu);
		this.menuIndexId = id;
	}
	public UI_Menu(String[] menu,byte[] id,String[] title) {
		this(menu,title);
		this.menuIndexId = id;
	}

	public UI_Menu(String[] menu,String[] title) {
		// menuTitle must be set before initContent, which copies its length into titleLeng;
		// constructors that skip this leave titleLeng 0 and draw no titles.
		this.menuTitle=title;
		this.initContent(menu);
		//计算宽度
		int tmp_x = MIN_WIDTH;
		for (int i=0;i <this.leng; i++) {
			int lineW = Util.getStringWidth(this.menuString[i]);
			if (lineW > tmp_x) tmp_x = lineW;
		}
		for(int i=0;i<title.length;i++){
			int lineW = Util.getStringWidth(this.menuTitle[i]);
			if (lineW > tmp_x){ tmp_x = lineW;}
		}
		this.w = (Defaults.sfh<<1) + tmp_x;
		// Titles and items share the height, which is capped 70 pixels short of the canvas.
		this.h = (this.leng+title.length) * ROW_H + 10 > Defaults.CANVAS_H-70 ?
				Defaults.CANVAS_H-70 : (this.leng+title.length) * ROW_H + 10;
		this.x = Defaults.CANVAS_WW-(this.w>>1);
		this.y = Defaults.CANVAS_HH-(this.h>>1);
		lineOfOneScreen=(byte) ((h-10)/ROW_H);
		PointerUtil.clearConfirmInMenu();
	}
	/**
	 * The disabled check comes first, so a disabled item gives -1 even when menuIndexId maps it to
	 * an id.
	 */
	private byte getRturnCommand(byte index){
		if(this.menuIndexId!=null && this.menuIndexId.length>=1){
			return testDisable(index)?-1:menuIndexId[index];
		}
		return testDisable(index)?-1:index;
	}
	private void initContent(String[] menu) {
		if(menuTitle!=null){
			this.titleLeng=(byte) menuTitle.length;
		}
		this.leng = (byte)(menu.length+1);
		this.menuString = new String[leng];
		for (int i=0;i<menu.length;i++) {
			// Entries 0-8 get "1."-"9.", entry 9 "#." and entry 10 "*.", matching the keys
			// keyEvent accepts; later entries get no prefix and are reached only by stepping or
			// tapping.
			if(i<=8){
				this.menuString[i] = (i + 1) + "." + menu[i];
			}else if(i==9){
				this.menuString[i] = "#." + menu[i];
			}else if(i==10){
				this.menuString[i] = "*." + menu[i];
			}else{
				this.menuString[i]=menu[i];
			}
		}
		this.menuString[leng - 1] = "0.返回";
		this.color=null;
	}
	private boolean testDisable(byte i){
		if(disableItemIndex!=null){
			for(byte j=0;j<disableItemIndex.length;j++){
				if(i==disableItemIndex[j]){
					return true;
				}
			}
		}
		return false;
	}
	public void clearCommand() {
		this.command = -1;
	}

	public void draw(Graphics g) {
		if(type==0){
			//菜单背景板
			UIPainter.getInstance().drawPanel((byte) 6, this.x, this.y, this.w, this.h);
		}else if(type==1){
			UIPainter.getInstance().drawPanel((byte) 8, this.x, this.y, this.w, this.h);
		}
		//标题
		for(int i=0;i<titleLeng;i++){
			DraftingUtil.drawString(menuTitle[i], x+5, y+5+ROW_H*i, Defaults.TOP_LEFT,
					Data.color[stringColorBack],Data.color[selectStringColor], g);
		}
		//选项
		offsetY=titleLeng*ROW_H;
		int menuY = this.y+titleLeng*ROW_H;
		int index=0;
		int indexId=0;
		// Title rows use part of the window, so optionRows is what remains for items.
		byte optionRows=(byte)(this.lineOfOneScreen-titleLeng);
		//计算屏幕内选项索引
		byte begin=0;
		byte end=0;
		// Once the selection passes the first screen it stays on the bottom row: leng 12,
		// optionRows 5 and index 7 give begin 3 and end 8, so rows 3 to 7 are drawn.
		if(this.leng>optionRows){
			if(this.index+1>optionRows){
				begin=(byte)(this.index+1-optionRows);
				end=(byte)(begin+optionRows);
			}else{
				begin=0;
				end=optionRows;
			}
		}else{
			begin=0;
			end=leng;
		}
		// Kept so pointerEvent can turn a tapped screen row back into an item index.
		startIndex=begin;
		for (index=begin,indexId=0; index < end; ++index,++indexId) {
			// Without setColor, disabled rows use Data.color[10]; once setColor is called the
			// quality colour is used and disabled rows are not greyed.
			if (this.index == index) {
				//背景
				if(this.selectBackColor>=0 && this.selectBackColor<Data.color.length){
					UIPainter.getInstance().drawPanel((byte) 10, this.x + 5,
							menuY + 5 + (indexId) * ROW_H, this.w - 10, ROW_H);
				}
				//文字
				DraftingUtil.drawString(menuString[index],Defaults.CANVAS_WW,menuY+5+(indexId)*ROW_H,
						Defaults.TOP_HCENTER,Data.color[stringColorBack],
						color==null?(testDisable((byte)index)?Data.color[10]:Data.color[selectStringColor]):CommonConstants.QUALITYCOLOR[color[index]], g);
			}else {
				DraftingUtil.drawString(menuString[index],Defaults.CANVAS_WW,menuY+5+(indexId)*ROW_H,
						Defaults.TOP_HCENTER,Data.color[stringColorBack],
						color==null?(testDisable((byte)index)?Data.color[10]:Data.color[stringColorFront]):CommonConstants.QUALITYCOLOR[color[index]], g);
			}
		}
		if(this.leng>optionRows){
			DraftingUtil.paintScrossFlag(this.leng, optionRows, this.index, this.x + this.w - 14 -3, menuY,
					this.h - titleLeng * ROW_H - 2, g);
		}
	}
	/**
	 * 获取功能菜单编号,命令
	 * @return -1表示无命令,-2表示当前选择的是返回
	 */
	public byte getCommand() {
		byte tmp = command;
		// Reading clears the command, so each confirm is acted on once.
		command = -1;
		return tmp;
	}
	public byte[] getMenuIndexId() {
		return menuIndexId;
	}

	/**
	 * 按键事件
	 * @param keyCode int
	 */
	public void keyEvent(int keyCode) {
		int lastIndex = this.leng - 1;
		//数字键
		if (keyCode >= Canvas.KEY_NUM1 &&
				keyCode <= Canvas.KEY_NUM9) {
			// A number key selects its row and then acts as confirm (-5), so one press picks and
			// confirms; with three items leng is 4, so keys 1-3 work, while key 4 would land on
			// the back row and is ignored.
			if(keyCode - Canvas.KEY_NUM1 <= lastIndex-1){
				index = (byte)(keyCode - Canvas.KEY_NUM1);
				keyCode=-5;
			}
		}else if (keyCode == Canvas.KEY_POUND) {
			if(9<= lastIndex-1){
				index = 9;
				keyCode=-5;
			}
		}else if (keyCode == Canvas.KEY_STAR) {
			if(10<= lastIndex-1){
				index = 10;
				keyCode=-5;
			}
		}else if (keyCode == Canvas.KEY_NUM0) {
			// 0 always means back, matching the "0.返回" row.
			keyCode = -7;
		}

		// -1 and -2 step the selection up and down, wrapping between the first row and the back
		// row.
		if (keyCode == -1) {
			if (index == 0)
				index = (byte)lastIndex;
			else index--;
		}else if (keyCode == -2) {
			if (index == lastIndex)
				index = 0;
			else index++;
		}else if (keyCode == -5
				|| keyCode == -6) {
			if (index > lastIndex)
				command = -1;
			else if (index == lastIndex)//返回项
				command = -2;
			else command = getRturnCommand(index);
		}
		else if (keyCode == -7) {
			command = -2;
		}
	}

	public void pointerEvent() {
		byte lastIndex = (byte) (this.leng - 1);
		PointerUtil.s_iMenuX = this.x;
		// Matches draw's menuY+5, using the offsetY that draw stored.
		PointerUtil.s_iMenuY = this.y + 5+offsetY;
		PointerUtil.s_iMenuWidth = this.w;
		PointerUtil.s_iMenuSpace = ROW_H;
		// Only the rows that draw shows take a tap.
		PointerUtil.s_iMenuHeight = ROW_H*Math.min(menuString.length, lineOfOneScreen-titleLeng);
		byte tmpIndex = PointerUtil.getMenuIndex(true);
		if (tmpIndex != -1) {
			// tmpIndex counts rows within the visible window, so the startIndex from the last draw
			// is added.
			this.index = (byte) (startIndex+tmpIndex);
		}
		// A tap that only moves the selection leaves isConfirmed false and sets no command.
		if (tmpIndex >= 0 && PointerUtil.isPointerConfirmInMenu()) {
			this.isConfirmed = true;
			if (index == lastIndex) {
				command = -2;
				return;
			}
			command = getRturnCommand(index);
		}else{
			this.isConfirmed = false;
		}
	}
	public void setColor(byte[] c){
		// The extra trailing 0 covers the back row; c needs one byte per caller item so draw's
		// color[index] lookups stay in range.
		this.color=new byte[c.length+1];
		for(byte i=0;i<c.length;i++){
			this.color[i]=c[i];
		}
		this.color[c.length]=0;
	}
	/**
	 * 装载禁用项
	 * @param disableItemIndex byte[]
	 */
	public void setDisableItemIndex(byte[] disableItemIndex) {
		// These are row indexes, not menuIndexId values; testDisable compares them with the
		// selected index.
		this.disableItemIndex = disableItemIndex;
	}
	public void setMenuIndexId(byte[] menuIndexId) {
		this.menuIndexId = menuIndexId;
	}
}
