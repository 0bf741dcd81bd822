package com.evvevia;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FairyHouse {
	/** 仙人界对话框类型 */
	public static byte id_dialog = 0;
	private byte indexXianMai; // 已占领仙脉的序号
	private byte qualityXianMai; // 已占领仙脉的阶别
	private Image imageOnMe;
	private byte state = 0; // 活动状态

	private int topY = 0;
	private Vector obj; // 天命殿详细信息使用的图标显示
	private String[] awardStrings;
	private Image xianlingbiImage;
	private long leftTime; // 占领剩余时间
	private String[] activityName;
	public static int index_activity = 0;
	private String[] output;
	private String describeString;
	private byte templeLevel;
	private int energyValue; // 仙人剩余总精力
	private int energyNeed; // 当前活动精力消耗
	private long lastTime = Util.getTime();
	private byte seImageIndex = 1; // 闪图编号
	private String[][] nameStrings;
	private byte block_space = 24; // 图标间隔空间
	private Image backImage = null;

	private FairyImpl garrisonFairy; // 当前入驻仙人引用
	private Image[] templeImages = null;
	private Image[] buttonImages;
	private GameScreen gs;
	private GameWorld gw;
	private Vector enemyFairyImpls;
	private int[] startIndex; // 每阶仙脉首个显示的序号
	private byte index_patrolTemple = 0; // 当前选中的阶别
	private int index_Temple = 0; // 当前选中的序号
	private int xianlingbiNum;
	private Image leftBackImage;

	/**
	 * These are scratch crop values shared by every draw method and overwritten before each use.
	 */
	int tempX = 0;
	int tempY = 0;
	int tempW = 0;
	int tempH = 0;

	private void drawMandateOfHeavenTemple_activity_Details_FairyPulse(
			Graphics g) {
		// 绘制脉界活动对话框
		DraftingUtil.paintDialog(g, "仙脉大盗", Defaults.DIALOG_LEFTX, 4,
				360, 260);
		topY = Defaults.lableTop + 4; // 设置绘制的Y轴起点
		// 绘制背景图片

		if (backImage.getWidth() > 356) {
			// Centres a 356-pixel crop. For a 400-pixel-wide image, tempX = (400 - 356) >> 1 = 22.
			tempX = (backImage.getWidth() - 360 + 4) >> 1;
			tempW = 356;
		} else {
			tempX = 0;
			tempW = backImage.getWidth();
		}
		if (backImage.getHeight() > (200 - Defaults.sfh)) {
			// The height is cropped to 200 - sfh and centred in the same way.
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
			index_Temple = 0;
		}
		topY += Defaults.sfh * 3 / 2;
		// 每行可显示的图标数
		byte tempI = (byte) ((360 - block_space * 3 + 4) / (block_space + 8));
		// i counts down so that 2 - i runs 0, 1, 2. The rows are drawn top to bottom as 人, 地, 天,
		// and 2 - i is the tier index throughout.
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
			// Only a row with fewer than tempI entries is drawn whole and without arrows. A row of
			// exactly tempI or more shows tempI icons and the paging arrows.
			if (tempI > nameStrings[2 - i].length) {
				count = nameStrings[2 - i].length;
				startIndex[2 - i] = 0;
				isMove = 0;
			} else {
				if (2 - i == index_patrolTemple) {
					if (index_Temple > tempI - 1) {
						// Scrolls the selected row so the chosen icon sits in the rightmost slot.
						// With 9 per row and index_Temple 12, startIndex becomes 4 and icons 4 to
						// 12 are shown.
						startIndex[2 - i] = index_Temple - tempI + 1;
						count = tempI;
						isMove = 1;
					} else {
						if (index_Temple < tempI) {
							startIndex[2 - i] = 0;
						}
						count = tempI;
						isMove = 1;
					}
				} else {
					// Rows that are not selected keep the startIndex they last had, so each row's
					// scroll position persists between frames.
					count = tempI;
					isMove = 1;
				}
			}
			// Slot x = DIALOG_LEFTX + 25 + 32 * (slot + 1). The first icon sits 57 pixels in,
			// which leaves room for the left arrow.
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
					// The flash frame advances at most once every 200 ms and cycles through 0 to
					// 4.
					if (System.currentTimeMillis() - lastTime > 200) {
						seImageIndex++;
						seImageIndex %= 5;
						lastTime = System.currentTimeMillis();
					}

					// imageOnMe is cut into 5 equal horizontal frames. The region width is the
					// image height, so each frame is expected to be square.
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
			// Each tier row is block_space + 4 + sfh tall, so the name text fits under the icons.
			topY += (block_space + 4 + Defaults.sfh);
		}

		topY += Defaults.sfh >> 1;
		Util.drawString("消耗精力：" + energyNeed + "点", Defaults.DIALOG_LEFTX + 4,
				topY, Defaults.TOP_LEFT, -1, 0xffc700, g);
		// 绘制当前占领剩余时间
		if (qualityXianMai > -1 && indexXianMai > -1) {
			tickLeftTime(true);
			Util.drawString("占领时间："
					+ Util.getTimeCountDown((int) (leftTime / 1000)),
					Defaults.CANVAS_WW + (Defaults.sfw << 1), topY,
					Defaults.TOP_HCENTER, -1, 0xffc700, g);
		}

	}

	// 天命殿活动详细信息描述
	private void drawMandateOfHeavenTemple_activity_Details_state(Graphics g) {
		// The state values follow the text shown: 0 is before setting out, 1 is collecting with a
		// countdown, and 2 is collection ended.
		switch (state) {
		case 0:
			topY += 2;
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
					// This runs on every repaint while state is 1 and leftTime is not positive, so
					// the query is sent again each frame for as long as both hold.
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
				// awardStrings is read by the same index as obj. An icon missing from iconHash
				// skips both its image and its label.
				for (int i = 0; i < obj.size(); i++) {
					Image image = (Image) gw.iconHash
							.get(((GPNGGroupData) obj.elementAt(i)).id);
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

	private void drawMandateOfHeavenTemple_activity_fairypluse_result(Graphics g) {

		// 绘制脉界活动对话框
		DraftingUtil.paintDialog(g, "仙脉大盗", Defaults.DIALOG_LEFTX, 4, 360, 260);
		topY = Defaults.lableTop + 4; // 设置绘制的Y轴起点
		// 绘制战斗结果
		Util.drawString("战斗结果：", Defaults.DIALOG_LEFTX + 4, topY,
				Defaults.TOP_LEFT, -1, 0xffc700, g);
		topY += Defaults.sfh;
		// drawStringCutLine returns the number of lines it wrapped to. The list below starts three
		// lines after the text ends.
		byte tempI = Util.drawStringCutLine(describeString, Defaults.DIALOG_LEFTX + 4,
				topY, 340, 0, 0xffc700, g);
		topY += (tempI + 3) * Defaults.sfh;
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
		// Only the first enemy is listed, and enemyFairyImpls must hold at least one element.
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
			// Crops the middle 144 pixels. (w - 142) >> 1 for a 200-pixel-wide image gives 29.
			tempX = (leftBackImage.getWidth() - 150 + 8) >> 1;
			tempW = 144;
		} else {
			tempX = 0;
			tempW = leftBackImage.getWidth();
		}
		if (leftBackImage.getHeight() > 200) {
			// Unlike the width, the height keeps the bottom 200 pixels rather than the centre.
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
		// Dialogs 5 and 6 share one drawing routine. Any other id_dialog draws nothing here.
		switch (id_dialog) {
		case 3:
			drawPatrolTempleDetials_main(g);
			break;
		case 4:
			drawPatrolTempleDetials_patrol(g);
			break;
		case 5:
		case 6:
			draw_Fairy(g);
			break;
		}
	}

}
