/*
 * Shows an amount held in the long money, where one gold is 10000 units and one silver 100, in one
 * of five layouts chosen by showType: coins with icons, plain text, total silver with copper in
 * two icon styles, or the raw number with an icon. init reads the layout and colours from a stream
 * and sets isRefresh. The next draw then runs countMoneyInf once to work out the line count, the
 * wrapped strings or the scrolling, and draws from those results. Icons are 12×12 cells cut from
 * one image, and their x offset in it picks the cell.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UI_MoneyBox extends UI_Super {
	byte showType;
	byte textColor;//字体颜色
	byte focusColor;//获取焦点时字的颜色
	byte lines;//显示行数
	boolean isHiddenHightZero;
	boolean isRefresh;//是否需要重新计算
	private boolean isScroll;//内容是否滚动
	long money;
	/**
	 * Pixels the row is shifted left; after each cycle it restarts at -10, so the text first rests
	 * 10 pixels right of x.
	 */
	private short scrollOffX;//滚动偏移
	private short contentW;//内容宽度
	private byte waitTime = 0;//滚动到头后的等待计数
	private GameUi ui;
	private Image img;

	String[] strMoney;
	public UI_MoneyBox(GameUi ui) {
		super(ui);
		this.ui = ui;
		type = GameUi.TYPE_UI_MONEYBOX;
		strMoney = new String[1];
		Defaults.createMoneyIcon(true);
		this.img = Defaults.moneyCoin;
	}

	protected UI_Super clone() {
		return null;
	}

	void countMoneyInf() {
		switch (showType) {
		case 0://0金1银2铜 带图片
			lines = 1;
			// Three numbers plus three 12-pixel icons; when that is wider than the box, scrolling
			// starts from the beginning of the row.
			contentW = (short) (Defaults.sf.stringWidth(getGold() +
					getSilver() + getCopper()) +12*3);

			// 如果内容宽度大于面板宽度
			if (contentW > w) {
				isScroll = true;
				scrollOffX = 0;
				waitTime = 0;
			}
			break;
		case 1://0金1银2铜 文字
			// Stays on one line if it fits within w-2; otherwise gold goes on one line and silver
			// with copper on a second.
			if (Defaults.sf.stringWidth(getGold() + "金" + getSilver() + "银" +
					getCopper() + "铜") < w - 2) {
				strMoney = new String[] { getGold() + "金" +
						getSilver() + "银" + getCopper() + "铜" };
			} else {
				byte nameIndex = 0;
				strMoney = Util.strArrayGrow(strMoney, nameIndex,
						getGold() + "金");
				nameIndex++;
				strMoney = Util.strArrayGrow(strMoney, nameIndex,
						getSilver() + "银" + getCopper() + "铜");
			}
			break;
		case 2://银铜，带图片
			// Breaks to a second line once total silver, copper and two icons reach w-2.
			if (Defaults.sf.stringWidth(getSilverOther() + getCopper()) + 12*2 < w - 2) {
				lines = 1;
			} else {
				lines = 2;
			}
			break;
		case 3://银铜，带图片
			if (Defaults.sf.stringWidth(getSilverOther() + getCopper()) + 12*2 < w - 2) {
				lines = 1;
			} else {
				lines = 2;
			}
			break;
		case 4://整数
			lines = 1;
			break;
		}
	}

	public void draw(Graphics g, short iScrollY) {
		// 需要计算数据的时候才计算，防止频繁计算
		if (this.isRefresh) {
			this.countMoneyInf();
			this.isRefresh = false;
		}
		switch (showType) {
		case 0://0金1银2铜 带图片
			int tmpy1 = this.y -iScrollY;
			int tmpx = 0;
			if(lines==1){
				tmpx=this.x;
				if (this.isScroll) { //如果内容滚动
					// Moves one pixel per frame until the row's end is within 20 pixels of the
					// right edge, waits 10 frames, then restarts at -10; with contentW 150 and w
					// 100 it stops at scrollOffX 70, since 150-70 = 80 = w-20.
					if (this.contentW - this.scrollOffX > this.w - 20) {
						this.scrollOffX++;
					} else {
						this.waitTime++;
						if (this.waitTime >= 10) {
							this.scrollOffX = -10;
							this.waitTime = 0;
						}
					}
					tmpx=this.x-this.scrollOffX;
				}
				// The clip hides the part scrolled outside the box; it is widened to the full
				// canvas afterwards so later drawing is not cut.
				g.setClip(this.x, tmpy1, this.w, this.h);
				DraftingUtil.drawString(getGold(), tmpx, tmpy1, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getGold());
				// Cells at 0, 12 and 24 follow the gold, silver and copper numbers; the +3 lowers
				// each icon 3 pixels relative to the text.
				DraftingUtil.showFr(img, tmpx, tmpy1+3, 0, 0, 12, 12, g);
				tmpx+=12;
				DraftingUtil.drawString(getSilver(), tmpx, tmpy1, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getSilver());
				DraftingUtil.showFr(img, tmpx, tmpy1+3, 12, 0, 12, 12, g);
				tmpx+=12;
				DraftingUtil.drawString(getCopper(), tmpx, tmpy1, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getCopper());
				DraftingUtil.showFr(img, tmpx, tmpy1+3, 24, 0, 12, 12, g);
				g.setClip(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
			}else{
				// Two-line form: gold on the first row, silver and copper one font height lower.
				tmpx=this.x;
				DraftingUtil.drawString(getGold(), tmpx, tmpy1, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getGold());
				DraftingUtil.showFr(img, tmpx, tmpy1+3, 0, 0, 12, 12, g);
				tmpx=this.x;
				tmpy1+=Defaults.sfh;
				DraftingUtil.drawString(getSilver(), tmpx, tmpy1, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getSilver());
				DraftingUtil.showFr(img, tmpx, tmpy1+3, 12, 0, 12, 12, g);
				tmpx+=12;
				DraftingUtil.drawString(getCopper(), tmpx, tmpy1, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getCopper());
				DraftingUtil.showFr(img, tmpx, tmpy1+3, 24, 0, 12, 12, g);
			}
			break;
		case 1://文字
			for (byte i = 0; i < this.strMoney.length; i++) {
				int tmpy=this.y + i * Defaults.sfh -iScrollY;
				DraftingUtil.drawString(strMoney[i], this.x, tmpy, Defaults.TOP_LEFT,
						-1, Data.color[this.textColor], g);
			}
			break;
		case 2://银铜，带图片
			tmpx=this.x;
			int tmpy=this.y-iScrollY;
			if(lines==1){
				// Uses cells 36 and 48; layout 3 draws the same way with cells 60 and 72.
				DraftingUtil.drawString(getSilverOther(), tmpx, tmpy, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getSilverOther());
				DraftingUtil.showFr(img, tmpx, tmpy+3, 36, 0, 12, 12, g);
				tmpx+=12;
				DraftingUtil.drawString(getCopper(), tmpx, tmpy, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getCopper());
				DraftingUtil.showFr(img, tmpx, tmpy+3, 48, 0, 12, 12, g);
				tmpx+=12;
			}else{
				DraftingUtil.drawString(getSilverOther(), tmpx, tmpy, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getSilverOther());
				DraftingUtil.showFr(img, tmpx, tmpy+3, 36, 0, 12, 12, g);
				tmpx=this.x;
				tmpy+=Defaults.sfh;
				DraftingUtil.drawString(getCopper(), tmpx, tmpy, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getCopper());
				DraftingUtil.showFr(img, tmpx, tmpy+3, 48, 0, 12, 12, g);
				tmpx+=12;
			}
			break;
		case 3://银铜
			tmpx=this.x;
			tmpy=this.y-iScrollY;
			if(lines==1){
				DraftingUtil.drawString(getSilverOther(), tmpx, tmpy, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getSilverOther());
				DraftingUtil.showFr(img, tmpx, tmpy+3, 60, 0, 12, 12, g);
				tmpx+=12;
				DraftingUtil.drawString(getCopper(), tmpx, tmpy, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getCopper());
				DraftingUtil.showFr(img, tmpx, tmpy+3, 72, 0, 12, 12, g);
				tmpx+=12;
			}else{
				DraftingUtil.drawString(getSilverOther(), tmpx, tmpy, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getSilverOther());
				DraftingUtil.showFr(img, tmpx, tmpy+3, 60, 0, 12, 12, g);
				tmpx=this.x;
				tmpy+=Defaults.sfh;
				DraftingUtil.drawString(getCopper(), tmpx, tmpy, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
				tmpx+=Defaults.sf.stringWidth(getCopper());
				DraftingUtil.showFr(img, tmpx, tmpy+3, 72, 0, 12, 12, g);
				tmpx+=12;
			}
			break;
		case 4:
			tmpx=this.x;
			tmpy=this.y-iScrollY;
			// The raw amount, not split into coins, followed by the cell at 84.
			DraftingUtil.drawString(money+"", tmpx, tmpy, Defaults.TOP_LEFT, -1, Data.color[this.textColor], g);
			tmpx+=Defaults.sf.stringWidth(money+"");
			DraftingUtil.showFr(img, tmpx, tmpy+3, 84, 0, 12, 12, g);
			break;
		}
	}

	/**铜钱*/
	String getCopper() {
		// Example: money 123456 gives gold 12, silver 34, copper 56 and total silver 1234.
		return Long.toString(this.money % 100);
	}

	/**金币*/
	String getGold() {
		return Long.toString(this.money / 10000);
	}

	/**银币*/
	String getSilver() {
		return Long.toString((this.money % 10000) / 100);
	}
	/**银币的合写（总银子数）*/
	String getSilverOther() {
		// Gold is not taken out here, so layouts 2 and 3 fold gold into the silver figure.
		return Long.toString((this.money) / 100);
	}

	public void init(DataInputStream dis) {
		try {
			// Base fields are read first, then three bytes in this order; on IOException the trace
			// is printed and isRefresh is left unset.
			super.init(dis);
			showType = dis.readByte();
			textColor = dis.readByte();
			focusColor = dis.readByte();
			this.isRefresh = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void keyEvent(int keyCode) {
		if (this.focus) {
			// Only a focused box passes keys on, together with its id, to the owning GameUi.
			ui.setFocus(this.id, keyCode);
		}
	}

	/**
	 * 点击事件
	 * @param pointX int 点击X
	 * @param pointY int 点击Y
	 */
	public byte pointEvent(int pointX, int pointY) {
		byte id = -1;
		// The box as left, top, right and bottom, moved up by the UI's focusY.
		int[] rect = {this.x, this.y - ui.focusY, this.x + this.w,
				this.y + this.h - ui.focusY};
		if (PointerUtil.isPointerInArea(pointX, pointY, rect)) {
			ui.setFocus(this.id); //设置焦点
			id = this.id;
			PointerUtil.clearReleasePointer();
		}
		// This box's id on a hit, -1 otherwise.
		return id;
	}

	public void release() {
		// draw reads both fields, so the box must not be drawn after release.
		this.strMoney = null;
		this.img=null;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
