package com.evvevia;

import com.evvevia.mmorpg.dreamgame.Palette;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * This file is one section of the FairyHouse class. It holds the drawing code for the
 * fairy temple dialog: the tab strip at the top and the detail panel with its buttons and text.
 */
public class FairyHouse {
	private final String[] Strings_trueFairyTempleSelect = new String[]{"殿堂", "仙人"};
	
	//　真仙殿选择的页签（0殿堂，1仙人）
	private byte selectedPart_Temple = 0;

	//　真仙殿，殿堂的信息有关的
	/*
	 *  内容（０　左边选择，１右边内容）
	 */
	private byte local_selectOrContent = 0;  
	/*
	 *  位置Y（辅助右分支布局使用）
	 */
	private int topY=0;
	/**
	 * 真仙殿，殿堂的确定按钮数组
	 */
	private Image[] buttonImages;
	/**
	 * 选择的按钮序列
	 */
	private int index_Temple = 0;
	private Image backImage = null;
	
	/**
	 * 免费次数的剩余时间，毫秒单位
	 */
	private long leftTime;
	/**
	 * 免费次数（该值不大于０，说明次数用完）
	 */
	private byte lefttimes;

	// 背景图裁剪区域
	int tempX = 0;
	int tempY = 0;
	int tempW = 0;
	int tempH = 0;
	
	private void drawTrueFairyTempleDetials_Temple(Graphics g) {
		// Relies on drawTrueFairyTempleDetials_TopCommen having just reset topY to lableTop.
		// Without that reset, this += would start from wherever the text loops below left topY,
		// and the background would drift down on every frame.
		topY +=Defaults.sfh+10;
			if(backImage.getWidth()>356){
				// Crops a centred 356-px-wide strip when the image is wider. For example, a 400-px
				// image gives tempX = (400-356)>>1 = 22.
				tempX=(backImage.getWidth()-360+4)>>1;
				tempW=360-4;
			}else{
				tempX=0;
				tempW=backImage.getWidth();
			}
			if(backImage.getHeight()>200-2*Defaults.sfh){
				// Crops a centred strip of height 200-2*sfh. With sfh 20 the limit is 160, so a
				// 200-px-high image starts at tempY = 20.
				tempY=(backImage.getHeight()-200+2*Defaults.sfh)>>1;
				tempH=200-2*Defaults.sfh;
			}else{
				tempY=0;
				tempH=backImage.getHeight();
			}
			GUtil.drawImageRegion(g, backImage, tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX+2, topY+1,false,false);

		tickLeftTime(false);
		Defaults.drawStringBounds = 1;
		int offset = Defaults.CANVAS_H/5;
		Image image = buttonImages[0];
		int currXY = Defaults.DIALOG_LEFTX+90;
		// The focused button is drawn 45 px further right (LEFTX+90 instead of LEFTX+45), and its
		// label moves with it.
		if(local_selectOrContent==1&&index_Temple==0)
		{
			 Util.drawImage(g, image, currXY, Defaults.lableTop+(260-offset*2)/3, false,false);
			if(lefttimes>0){
				// The cast applies to leftTime before the division, so the millisecond value has
				// to fit in an int.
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
		String[] strings=Util.splitStringOneScreen("苍璧礼天", Defaults.sfw, Defaults.sf);
		topY=Defaults.lableTop+2*Defaults.sfh;
		int textX=Defaults.DIALOG_LEFTX+360-6*Defaults.sfw+(Defaults.sfw>>2);
		// Text is laid out as vertical columns, one line per sfh. Once topY passes 204, the next
		// column starts sfw*1.25 to the right at lableTop+3*sfh, even for columns that began at
		// 2*sfh.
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

	private void drawTrueFairyTempleDetials_TopCommen(Graphics g) {
		DraftingUtil.paintDialog(g, "真仙殿", Defaults.DIALOG_LEFTX, 4, 360, 260);
		topY=Defaults.lableTop;
		// Each tab is four glyphs wide. With sfw 12 that is 48 px, so the second tab starts at
		// LEFTX+50.
		int buttonWidth =Defaults.sfw*4;
		// 画页签
		for (byte i = 0; i < Strings_trueFairyTempleSelect.length; i++) {
			if (selectedPart_Temple==i) {
				UIPainter.getInstance().drawPanel((byte) 19, Defaults.DIALOG_LEFTX+2 + buttonWidth*i, 34,
						buttonWidth, Defaults.sfh);
				// The tab outline is drawn only while focus is on the tab strip, not on the
				// content.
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
}
