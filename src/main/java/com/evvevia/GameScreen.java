package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.evvevia.mmorpg.dreamgame.Palette;

/**
 * The game screen: here only what the panels and goods grids use (goods icons, name bubbles);
 * the rest of the class comes with the game issue.
 */
public class GameScreen {

	public GameWorld gameWorld;

	/**
	 * Cell of the 4 x 5 body grid (equipment view) to equipment position; -1 is the middle where
	 * the figure stands.
	 */
	public final byte[] EQUE_POST_MAP = {
			0, 1, 2, 3,
			4, -1, -1, 5,
			6, -1, -1, 7,
			8, -1, -1, 9,
			10, 11, 12, 13};

	/** Set while a finger rests on the screen, by the game screen's pointer handling (game issue). */
	boolean pointerOnScreen;

	/** Whether the finger that opened a bubble still rests on the screen. */
	public boolean stillOnScreen() {
		return pointerOnScreen;
	}

	/** A text bubble whose top left is at x, y, kept inside the canvas. */
	private void paintBubble(String s, int x, int y, Graphics g, int color) {
		int bw = Defaults.sf.stringWidth(s) + 8;
		int bh = Defaults.sfh + 6;
		if (x + bw > Defaults.CANVAS_W) {
			x = Defaults.CANVAS_W - bw;
		}
		if (y + bh > Defaults.CANVAS_H) {
			y = Defaults.CANVAS_H - bh;
		}
		g.setColor(0x1A1208);
		g.fillRect(x, y, bw, bh);
		g.setColor(0xFFC700);
		g.drawRect(x, y, bw - 1, bh - 1);
		g.setFont(Defaults.sf);
		g.setColor(color);
		g.drawString(s, x + 4, y + 3, Graphics.TOP | Graphics.LEFT);
	}

	/** The goods' name in its quality colour; nothing for no goods. */
	public void paintGoodsName(RoleGoods goods, int x, int y, Graphics g) {
		if (goods != null) {
			paintBubble(goods.getName(), x, y, g, Palette.qualityColor[goods.color]);
		}
	}

	/** As paintGoodsName, with the quality colours given. */
	public void paintGoodsNameWithRoleGoodGrade(RoleGoods goods, int x, int y, Graphics g, int[] colors) {
		if (goods != null) {
			paintBubble(goods.getName(), x, y, g, colors[goods.color]);
		}
	}

	public void paintFunctionIntro(String intro, int x, int y, Graphics g, int color) {
		paintBubble(intro, x, y, g, color);
	}

	/** The goods' icon (from gameWorld.iconHash) in a frame of its quality colour. */
	public void paintGoodsIcon(int x, int y, Graphics g, RoleGoods goods) {
		paintRoleGoodsIcon(String.valueOf(goods.iconId), x, y, g, Palette.qualityColor[goods.color], 0,
				true, goods.selected, goods.canOperate);
	}

	/**
	 * The icon of iconId in a frame of color; level (a tier of the use level) at the top right; a
	 * red cross when the goods can't be used or operated; a yellow frame when selected is 1.
	 */
	public void paintRoleGoodsIcon(String iconId, int x, int y, Graphics g, int color, int level,
			boolean canUse, byte selected, boolean canOperate) {
		Image icon = (Image) gameWorld.iconHash.get(iconId);
		if (icon != null) {
			g.drawImage(icon, x + 12, y + 12, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setColor(color);
		g.drawRect(x, y, 23, 23);
		if (level > 0) {
			DraftingUtil.showNumberNormal(x + 18, y, level, g);
		}
		if (!canUse || !canOperate) {
			g.setColor(0xFF0000);
			g.drawLine(x + 2, y + 2, x + 21, y + 21);
			g.drawLine(x + 21, y + 2, x + 2, y + 21);
		}
		if (selected == 1) {
			g.setColor(0xFFFF00);
			g.drawRect(x + 1, y + 1, 21, 21);
		}
	}

	/** The outline of the equipment position pos: 24 x 24 cells side by side in Defaults.outfitPosImg. */
	public void paintOutfitBackImg(int x, int y, byte pos, Graphics g) {
		DraftingUtil.showFr(Defaults.outfitPosImg, x, y, pos * 24, 0, 24, 24, g);
	}
}
