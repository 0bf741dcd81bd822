package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FairyHouse
{
	public static byte id_dialog = 0;
	public static int index_activity = 0;
	private String activityStatesString;
	private int[][] elementsNum;
	private int energyValue;
	private FairyImpl garrisonFairy;
	private Image leftBackImage;
	private long leftTime;
	private String[] patrolActivityString;
	private byte templeLevel;
	private Image xianlingbiImage;
	private int xianlingbiNum;
	private byte selectedPart_Temple = 0;
	private byte local_selectOrContent = 0;
	private int topY = 0;
	private byte block_space = 24;
	private byte index_patrolTemple = 0;
	private int index_Temple = 0;
	private int index_activity_patrol = 0;
	private Image[] templeImages = null;
	private byte state = 0;
	private Image patrolBackImage = null;
	private byte canRevenge = 0;
	private Image[] combineElementsImages = null;
	private Image elementIndexImage = null;
	private Image[] fairyIcon = null;

	/**
	 * Scratch crop rectangle shared by both detail screens. Each draw overwrites it before use, so
	 * it carries nothing between frames.
	 */
	int tempX = 0;
	int tempY = 0;
	int tempW = 0;
	int tempH = 0;

	private void drawPatrolTempleDetials_main(Graphics g)
	{
		// The 150 here matches the DIALOG_LEFTX + 150 offset used for every right-column x below.
		DraftingUtil.paintDialog_SplitFloating_H2(g, "巡天殿", 150);

		// Crop the background to at most 144 x 200, centred horizontally and taken from the bottom
		if (this.leftBackImage.getWidth() > 150 - 8)
		{
			// The shift binds looser than the minus, so this is (width - 142) >> 1. For example, a
			// 200-pixel-wide image gives a source x of 29.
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
			// Keeps the bottom 200 rows. For example, a 260-pixel-tall image starts at source y
			// 60.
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

		// The level line sits at a fixed y of 204 under the image. topY is then reset to 36 to
		// start the right column from the top.
		this.topY = 204;
		Util.drawString("巡天殿等级：" + (int) this.templeLevel + "级", Defaults.DIALOG_LEFTX + 2, this.topY, 0, -1, 16762624, g);

		this.topY = 36;
		Util.drawString("仙殿活动", Defaults.DIALOG_LEFTX + 2 + 150 + 105, this.topY, Defaults.TOP_HCENTER, -1, 16762624, g);

		// Integer arithmetic, so with sfh 12 this advances 18 pixels.
		this.topY += (Defaults.sfh * 3 / 2);

		DraftingUtil.paintCommand("代天巡守", Defaults.DIALOG_LEFTX + 4 + 150, this.topY + 3, Defaults.sfw * 4 + 14, Defaults.sfh, g, true);

		this.topY += (Defaults.sfh * 3 / 2);
		Util.drawString(this.activityStatesString, Defaults.DIALOG_LEFTX + 2 + 150, this.topY, 0, -1, 16762624, g);

		this.topY += (Defaults.sfh + 2);
		FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2 + 150, this.topY, 202);

		this.topY += 2;
		Util.drawString("仙人入驻", Defaults.DIALOG_LEFTX + 2 + 150 + 105, this.topY, Defaults.TOP_HCENTER, -1, 16762624, g);

		this.topY += Defaults.sfh;
		// With no garrison fairy, only one line is drawn. Otherwise only entry 0 of each talent
		// array is shown, so those arrays must be non-empty.
		if (this.garrisonFairy == null)
		{
			Util.drawString("当前仙人：还没有入驻仙人。", Defaults.DIALOG_LEFTX + 2 + 150, this.topY, 0, -1, 16762624, g);
		}
		else
		{
			this.topY += 2;

			Util.drawString("入驻仙人：", Defaults.DIALOG_LEFTX + 2 + 150, this.topY, 0, -1, 16762624, g);
			// getQuality() must be a valid index into qualityColor.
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
		// State 0 draws the selectable activity list, and states 1 and 2 share the reward layout.
		// Any other value leaves only the background and temple image.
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

	private void drawPatrolTempleDetials_patrol_PatrolState_No(Graphics g)
	{
		this.topY += 4;
		Util.drawStringCutLine("当前状态：可巡守", Defaults.DIALOG_LEFTX + 150 + 4, this.topY, 210, 0, 16762624, g);
		this.topY += Defaults.sfh;
		g.setColor(7753216);
		// The highlight bar is filled before the list text so the text draws over it. It sits
		// index_activity_patrol rows below the first entry.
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

	private void drawPatrolTempleDetials_patrol_PatrolState_OnOrEnd(Graphics g)
	{
		if (this.state == 1)
			Util.drawString("当前状态：巡守中", Defaults.DIALOG_LEFTX + 150 + 2, this.topY, 0, -1, 16762624, g);
		else if (this.state == 2)
			Util.drawString("当前状态：已结束", Defaults.DIALOG_LEFTX + 150 + 2, this.topY, 0, -1, 16762624, g);
		this.topY += Defaults.sfh;

		Util.drawString("当前奖励：", Defaults.DIALOG_LEFTX + 150 + 2, this.topY, 0, -1, 16762624, g);
		this.topY += (Defaults.sfh * 3 / 2);

		// With no reward, the message starts one icon width in, where the icon would otherwise be
		// drawn.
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

		// The extra note appears only after the patrol has ended and canRevenge is 1. topY
		// advances by however many lines the text wrapped to.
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

		// index_Temple 0 highlights "领奖", and 1 highlights "查看巡守记录" below it.
		if (this.index_Temple == 0)
			DraftingUtil.paintCommand("领奖", Defaults.DIALOG_LEFTX + 150 + 4, this.topY, Defaults.sfw * 3, Defaults.sfh << 1, g, true);
		else
			DraftingUtil.paintCommand("领奖", Defaults.DIALOG_LEFTX + 150 + 4, this.topY, Defaults.sfw * 3, Defaults.sfh << 1, g, false);

		// While state stays 1 and leftTime is not positive, sendMsg_activity_state(4) is called
		// from this paint on every frame.
		if (this.state == 1)
		{
			tickLeftTime(false);
			if (this.leftTime > 0L)
			{
				// leftTime is in milliseconds, so 90500 shows a 90-second countdown.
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

	private void drawPlunderTreasureTemple(Graphics g)
	{
		// Dialog 9 draws the enemy view alone, without the common top. Otherwise
		// selectedPart_Temple picks the plunder part (0) or the revenge part (1), and any other
		// value draws only the top.
		switch (id_dialog)
		{
		case 9:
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

	private void drawPlunderTreasureTemple_Plunder(Graphics g)
	{
		this.topY += 2;
		Util.drawString("当前精力值：" + this.energyValue, Defaults.DIALOG_LEFTX + 4, this.topY, 0, -1, 16762624, g);

		this.topY += Defaults.sfh + 4;
		// Six slots with a step of block_space + 14. With block_space 24 that is 38 pixels, so
		// slot 2 starts at DIALOG_LEFTX + 96.
		for (int i = 0; i < 6; i++)
		{
			int xxx = (this.block_space + 4 + 10) * i + (Defaults.DIALOG_LEFTX + 20);

			DraftingUtil.paintIconBlock(xxx, this.topY, g);
			Util.drawImage(g, this.fairyIcon[2], xxx + 3, this.topY + 2, false, false);
			// Slot 0 always gets a quality-coloured border, while other slots get one only when
			// their elementsNum row is non-empty. qualityColor is indexed by slot, so it needs at
			// least six entries.
			if (i == 0)
			{
				g.setColor(FairyHouseUtil.qualityColor[i]);
				g.drawRect(xxx + 1, this.topY + 1, this.block_space + 1, this.block_space + 1);
			}
			else if ((this.elementsNum[i] != null) && (this.elementsNum[i].length > 0))
			{
				g.setColor(FairyHouseUtil.qualityColor[i]);
				g.drawRect(xxx + 1, this.topY + 1, this.block_space + 1, this.block_space + 1);
			}

			g.setColor(16762624);
			if (this.index_patrolTemple == i)
			{
				// Focus value 1 means the slot row has focus and the selected frame blinks,
				// alternating every two ticks. Otherwise the selected slot keeps a steady double
				// frame.
				if (this.local_selectOrContent == 1)
				{
					// Blinking selection frame
					if (GameWorld.tickCounter % 4 < 2)
					{
						Util.drawRectM(xxx + 1, this.topY + 1, this.block_space + 1, this.block_space + 1, 3, g);
						Util.drawRectM(xxx + 2, this.topY + 2, this.block_space - 1, this.block_space - 1, 3, g);
					}
					else
					{
						Util.drawRectM(xxx + 1, this.topY + 1, this.block_space + 1, this.block_space + 1, 3, g);
						Util.drawRectM(xxx, this.topY, this.block_space + 3, this.block_space + 3, 3, g);
					}
				}
				else
				{
					Util.drawRectM(xxx + 1, this.topY + 1, this.block_space + 1, this.block_space + 1, 3, g);
					Util.drawRectM(xxx, this.topY, this.block_space + 3, this.block_space + 3, 3, g);
				}
			}
		}

		this.topY += this.block_space + 4 + 4;

		FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2, this.topY, 356);

		int xxx = Defaults.DIALOG_LEFTX + 180;
		Util.drawString(FairyHouseUtil.qualityStrings[this.index_patrolTemple] + "仙人", xxx, this.topY, Defaults.TOP_HCENTER, -1, 16762624, g);

		this.topY += this.combineElementsImages[0].getWidth();

		xxx = Defaults.DIALOG_LEFTX + 20;

		Util.drawImage(g, this.combineElementsImages[0], xxx + 120 - combineElementsImages[0].getWidth(), this.topY, false, false);
		// With focus value 2, index_Temple 0, 1 and 2 mark the elements at +60, +120 and +180, and
		// 3 and 4 mark the two buttons. Index 0 is the leftmost element although it uses image 1.
		if ((this.local_selectOrContent == 2) && (this.index_Temple == 1))
		{
			g.drawImage(this.elementIndexImage, xxx + 120 - (this.combineElementsImages[0].getWidth() >> 1), this.topY, Defaults.TOP_HCENTER);
		}

		// The element at +120 shows entry 1 of the selected row, the one at +60 shows entry 0, and
		// the one at +180 shows entry 2. A missing or empty row shows 0.
		if ((this.elementsNum[this.index_patrolTemple] != null) && (this.elementsNum[this.index_patrolTemple].length >= 1))
			DraftingUtil.showNumberNormal(xxx + 120 - combineElementsImages[0].getWidth(), this.topY, this.elementsNum[this.index_patrolTemple][1], g);
		else
			DraftingUtil.showNumberNormal(xxx + 120 - combineElementsImages[0].getWidth(), this.topY, 0, g);

		Util.drawImage(g, this.combineElementsImages[1], xxx + 120 / 2 - combineElementsImages[1].getWidth(), this.topY, false, false);
		if ((this.local_selectOrContent == 2) && (this.index_Temple == 0))
		{
			g.drawImage(this.elementIndexImage, xxx + 120 / 2 - (this.combineElementsImages[1].getWidth() >> 1), this.topY, Defaults.TOP_HCENTER);
		}

		if ((this.elementsNum[this.index_patrolTemple] != null) && (this.elementsNum[this.index_patrolTemple].length >= 1))
			DraftingUtil.showNumberNormal(xxx + 120 / 2 - combineElementsImages[1].getWidth(), this.topY, this.elementsNum[this.index_patrolTemple][0], g);
		else
			DraftingUtil.showNumberNormal(xxx + 120 / 2 - combineElementsImages[1].getWidth(), this.topY, 0, g);

		// The signs sit 15 pixels right of each element slot, at +75, +135 and +195.
		Util.drawString("+", xxx + 120 / 2 + 15, this.topY + (this.combineElementsImages[1].getWidth() >> 2), Defaults.TOP_HCENTER, -1, 16762624, g);

		Util.drawImage(g, this.combineElementsImages[2], xxx + 120 * 3 / 2 - this.combineElementsImages[2].getWidth(), this.topY, false, false);
		if ((this.local_selectOrContent == 2) && (this.index_Temple == 2))
		{
			g.drawImage(this.elementIndexImage, xxx + 120 * 3 / 2 - (this.combineElementsImages[0].getWidth() >> 1), this.topY, Defaults.TOP_HCENTER);
		}

		if ((this.elementsNum[this.index_patrolTemple] != null) && (this.elementsNum[this.index_patrolTemple].length >= 1))
			DraftingUtil.showNumberNormal(xxx + 120 * 3 / 2 - combineElementsImages[2].getWidth(), this.topY, this.elementsNum[this.index_patrolTemple][2], g);
		else
			DraftingUtil.showNumberNormal(xxx + 120 * 3 / 2 - combineElementsImages[2].getWidth(), this.topY, 0, g);

		Util.drawString("+", xxx + 120 + 15, this.topY + (this.combineElementsImages[1].getWidth() >> 2), Defaults.TOP_HCENTER, -1, 16762624, g);

		Util.drawString("=", xxx + 120 * 3 / 2 + 15, this.topY + (this.combineElementsImages[1].getWidth() >> 2), Defaults.TOP_HCENTER, -1, 16762624, g);

		Util.drawImage(g, this.fairyIcon[0], Defaults.DIALOG_LEFTX + 300 - this.fairyIcon[0].getWidth(), this.topY - this.fairyIcon[0].getHeight() / 3, false, false);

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

		// The countdown is drawn right of "免战" at a fixed y of 210, and only while leftTime is
		// positive. leftTime is the same field the patrol countdown uses.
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

}
