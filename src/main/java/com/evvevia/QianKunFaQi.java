/*
 * Handles a dialog of five skill holes on the item chosen by fabaoIndex. processQianKunFaQi fills
 * the per-hole arrays from the read buffer, and drawQianKunFaQi paints them at faBaoSkillHolePos.
 * Arrow keys move holeIndex through NEIGHBOR, a tap selects a hole directly, and confirming opens
 * a four-entry menu. viewStateOfDialogL2 decides whether input goes to the grid or to the menu.
 * menuFunction either sends command 595 at once or raises an ALERT_COMMITMENT_LOCK alert; the
 * alert's OK sends with the stored actionType, fabaoIndex, holeIndex and secondConfirmFlag.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//按大小的z型排列，左到右，上到下 0,1,2,3,4
public class QianKunFaQi {
	private final static String CHONGZHU_GUIDE = "可以通过法器重铸，获得所开放孔位数量的技能";
	/**
	 * GRADE is indexed by hole for the closed-hole hint, and BOUNDCOLOR gives the border colour of
	 * an open hole that has no skill.
	 */
	private static final String[] GRADE = { "20", "40", "60", "70", "80" };
	private static final String[] GUIDEARRAY = { CHONGZHU_GUIDE, CHONGZHU_GUIDE, CHONGZHU_GUIDE, CHONGZHU_GUIDE, CHONGZHU_GUIDE };
	private static final int[] BOUNDCOLOR = { 0xffa500, 0x4169e1, 0x00ff00, 0xffff00, 0xff0000 };
	/**
	 * Indexed by the beLocked value, so that value must be 0 or 1.
	 */
	private static final String[] LOCKINTRO = { "", "已锁定" };

	private static final String[] LEARN_MENU = { "法器重铸", "法器进阶", "锁定", "解锁" };
	/**
	 * Centres an area 360 pixels wide; a canvas width of 640 gives 140.
	 */
	private static final int LEFT_X = (Defaults.CANVAS_W - 360) >> 1;
	private static final int BLOCKWIDTH = 24;

	// method's paramters;
	private byte beadNum, fabaoIndex, potNum;
	/**
	 * 0 sends input to the hole grid and 1 sends it to the menu.
	 */
	private int viewStateOfDialogL2;
	private byte holeIndex = 0;// 孔位索引
	/**
	 * menuFunction sets 1 for recast, 2 for advance and 3 for both lock and unlock; it stays -1
	 * until a menu entry is handled.
	 */
	private byte actionType = -1;
	private static final byte LEFT = 0, UP = 1, RIGHT = 2, DOWN = 3, HOLE_NUM = 5;
	/**
	 * NEIGHBOR[hole][direction] gives the target hole, or -1 when there is none; for example, hole
	 * 0 goes right to 1 and down to 2, and hole 4 goes up to 2.
	 */
	private final byte NEIGHBOR[][] = { { -1, -1, 1, 2 }, { 0, -1, -1, 2 }, { -1, 0, -1, 3 }, { -1, 2, 4, -1 }, { 3, 2, -1, -1 }, };
	private byte[] beOpen = new byte[HOLE_NUM];// 是否开启
	private byte[] beLocked = new byte[HOLE_NUM];// 是否锁定
	public String[] skillName = new String[HOLE_NUM];
	public int[] skillId = new int[HOLE_NUM];
	public short[] skillIconId = new short[HOLE_NUM];
	public byte[] skillLevel = new byte[HOLE_NUM];
	private byte[] fayuandanCostNum = new byte[HOLE_NUM];
	private String[] skillEffect = new String[HOLE_NUM];
	private byte skillGrade[] = new byte[HOLE_NUM];
	public byte faqiSkillNum;

	/**
	 * Set by a server reply, sent along with the next alert OK, then reset to 0.
	 */
	private byte secondConfirmFlag;

	GameScreen gameScreen;
	private int[][] faBaoSkillHolePos = new int[HOLE_NUM][2];
	private static final int ALERT_COMMITMENT_LOCK = 595;

	public QianKunFaQi(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
		initfaBaoSkillHolePos();
	}

	/**
	 * Called after paintIconBlock and before the skill icon is drawn, so the icon sits on top of
	 * this frame.
	 */
	private void drawHighGradeFrame(int currenX, int currenY, int drawW, int drawH, Graphics g) {
		// 画外掩合框
		g.setColor(0x620032);
		g.fillRect(currenX, currenY, drawW, drawH);
		g.setColor(0xa335ee);
		g.drawRect(currenX, currenY, drawW, drawH);
	}

// operations of hole's index
	private byte getHoleIndex() {
		return holeIndex;
	}

//	init faBaoSkillHolePos
	private void initfaBaoSkillHolePos() {
		// Rows are spaced BLOCKWIDTH + 11 = 35 pixels apart, at lableTop + 60, +95 and +130. The
		// middle hole's x offset of 45 puts it halfway between the columns at 0 and 90.
		int leftHoleOfColX = LEFT_X + 40;// actual left hole coordinate
		int leftHoleY = Defaults.lableTop + 60;
		int rightHoleX = leftHoleOfColX + 90;
		int leftHoleStride = 11;
		int leftHoleOfTwoRowY = leftHoleY + BLOCKWIDTH + leftHoleStride;
		int leftHoleOfThreeRowY = leftHoleOfTwoRowY + BLOCKWIDTH + leftHoleStride;

		faBaoSkillHolePos[0][0] = leftHoleOfColX;
		faBaoSkillHolePos[0][1] = leftHoleY;// 左上
		faBaoSkillHolePos[1][0] = rightHoleX;// 右上
		faBaoSkillHolePos[1][1] = leftHoleY;

		faBaoSkillHolePos[2][0] = leftHoleOfColX + 45;
		faBaoSkillHolePos[2][1] = leftHoleOfTwoRowY;// 中

		faBaoSkillHolePos[3][0] = leftHoleOfColX;
		faBaoSkillHolePos[3][1] = leftHoleOfThreeRowY;// 下左
		faBaoSkillHolePos[4][0] = rightHoleX;
		faBaoSkillHolePos[4][1] = leftHoleOfThreeRowY;// 下右

	}

	// checkHighLevelState
	private boolean isHighLevelUnlocked() {
		// Returns true if any hole has a level above 1 and is not locked; menuFunction then asks
		// for confirmation before a recast.
		boolean result = false;

		for (int i = 0; i < HOLE_NUM; i++) {
			if (skillLevel[i] > 1 && beLocked[i] == 0) {
				result = true;
			}
		}

		return result;
	}

// menulistener Operations
	private void menuFunction(final byte cmd) {

		// cmd is the menu index matching LEARN_MENU. A recast is sent straight away unless there
		// is no cost or an unlocked high-level skill, which blocks it or asks first. Advance and
		// lock always ask first, and unlock sends straight away.
		switch (cmd) {
		case 0:
			setActionType((byte) 1);
			// Both costs being zero is read as no hole being open.
			if (beadNum == 0 && potNum == 0) {
				// message
				gameScreen.gameWorld.addmsg("孔位没有开启，无法进行法器重铸");
			} else if (isHighLevelUnlocked()) {
				gameScreen.gameWorld.addFrontAlertMessage("您有高阶技能没被锁定，法器重铸后所有技能会被刷新，是否继续？", ALERT_COMMITMENT_LOCK);

			} else {
				sendQianKunFaQiView(actionType, fabaoIndex, (byte) -1, (byte) 0);
			}

			break;
		case 1:
			setActionType((byte) 2);
			if (skillId[holeIndex] == 0) {
				// message
				gameScreen.gameWorld.addmsg("技能不存在，无法进行法器进阶");
			} else if (skillLevel[holeIndex] >= 6) {
				// message
				gameScreen.gameWorld.addmsg("法器技能已经到达阶数上限,无法进行进阶操作");
			} else {
				gameScreen.gameWorld.addFrontAlertMessage("法器进阶有一定概率失败，是否消耗" + fayuandanCostNum[holeIndex] + "个 '法源丹'进行此操作？", ALERT_COMMITMENT_LOCK);
			}
			break;
		case 2:
			setActionType((byte) 3);
			if (skillId[holeIndex] == 0) {
				gameScreen.gameWorld.addmsg("技能不存在，无法锁定");
			} else if (beLocked[holeIndex] == 1) {
				gameScreen.gameWorld.addmsg("已锁定，请选择其它操作");
			} else {
				gameScreen.gameWorld.addFrontAlertMessage("技能锁定后每次进行法器重铸需要扣除相应数量的'心锁壶'，是否继续？", ALERT_COMMITMENT_LOCK);
			}
			break;
		case 3:
			setActionType((byte) 3);
			if (skillId[holeIndex] == 0) {
				gameScreen.gameWorld.addmsg("技能不存在，无法解锁");
			} else if (beLocked[holeIndex] != 1) {
				gameScreen.gameWorld.addmsg("未锁定，请选择其它操作");
			} else {
				// send msg
				sendQianKunFaQiView(actionType, fabaoIndex, holeIndex, (byte) 0);
			}
			break;
		case -1:
			break;
		case -2:
			break;
		}
		// no command chosen yet: keep the menu open
		if (cmd != -1) {
			gameScreen.viewStateOfDialog = 29;
			viewStateOfDialogL2 = 0;
		}
	}

	public void pressedAletOK(int alertCmd) {
		if (alertCmd == ALERT_COMMITMENT_LOCK) {
			// Sends the fields as they are when OK is pressed, so holeIndex and actionType must
			// not change while the alert is up.
			sendQianKunFaQiView(actionType, fabaoIndex, holeIndex, secondConfirmFlag);
			secondConfirmFlag = 0;

		}
	}

	public void pressedAletCancel(int cmd) {

	}

	public void drawQianKunFaQi(Graphics g) {

		// dialog's background
		DraftingUtil.paintDialog_SplitFloating_H2(g, "乾坤法器", 180);
		// portrait
		int from_X, from_Y;
		from_X = LEFT_X + 90;
		from_Y = Defaults.lableTop + 50;

		gameScreen.gameWorld.user.drawOut(g, from_X, from_Y, 2, 3);

// draw the cost info

		g.setColor(0xffc700);

		from_X = LEFT_X + 5;
		// Puts the cost line just below the bottom row of holes.
		from_Y = faBaoSkillHolePos[4][1] + BLOCKWIDTH + 5;

		String beadNumInfo = "'混元珠' " + beadNum + " 个";
		String potNumInfo = " '心锁壶'" + potNum + "个";

		// Builds only the nonzero parts; for example, beadNum 2 and potNum 0 shows the bead part
		// alone.
		if (beadNum != 0 || potNum != 0)
			DraftingUtil.paintString(("法器重铸：消耗" + (beadNum == 0 ? "" : beadNumInfo) + (potNum == 0 ? "" : potNumInfo)), from_X, from_Y, 175, Defaults.TOP_LEFT, -1, 0xffc700, g);

// draw blocks and detail infos

		paintBlocksAndTextBox(g, Defaults.CANVAS_WW + 5, Defaults.lableTop + 50, 175);
// check get pressed or not to learnSkill
		if (viewStateOfDialogL2 == 1) {
			gameScreen.menu.draw(g);
		}

	}

	/**
	 * Each hole is drawn as open with a skill, open and empty, or closed. Only the selected hole
	 * also gets its details drawn at X, Y, limited to detailInfoBlockMaxW.
	 */
	private void paintBlocksAndTextBox(Graphics g, int X, int Y, int detailInfoBlockMaxW) {

		for (int i = 0; i < faBaoSkillHolePos.length; i++) {

			int currentX = faBaoSkillHolePos[i][0];
			int currentY = faBaoSkillHolePos[i][1];
			if (beOpen[i] == 1) {

				if (skillId[i] != 0) {

					DraftingUtil.paintIconBlock(currentX, currentY, g);
					if (skillGrade[i] == 2) {
						drawHighGradeFrame(currentX, currentY, BLOCKWIDTH + 3, BLOCKWIDTH + 3, g);
					}
					// Loads the icon before iconHash is looked up, using the icon id turned into a
					// string as the key.
					gameScreen.gameWorld.getOneGoodIcon((byte) 5, skillIconId[i]);

					g.drawImage((Image) gameScreen.gameWorld.iconHash.get(String.valueOf(skillIconId[i])), currentX + 2, currentY + 2, Defaults.TOP_LEFT);

					if (beLocked[i] == 1) {
						g.drawImage(OneRow_EMAIL_RECEIVE.email_img_lock, currentX, currentY, Defaults.TOP_LEFT);
					}

				} else {
					g.setColor(BOUNDCOLOR[i]);
					DraftingUtil.paintIconBlock_withColor(currentX, currentY, g, 0x121212, BOUNDCOLOR[i]);
				}
			} else {
				DraftingUtil.paintIconBlockNoOpen(currentX, currentY, g);
			}

			if (i == holeIndex) {
				DraftingUtil.paintFunctionBlockSelect(currentX, currentY, g);
				if (beOpen[i] == 1) {
					if (skillId[i] != 0) {
						gameScreen.gameWorld.getOneGoodIcon((byte) 5, skillIconId[holeIndex]);

						g.drawImage((Image) gameScreen.gameWorld.iconHash.get(String.valueOf(skillIconId[holeIndex])), X, Y, Defaults.TOP_LEFT);

						DraftingUtil.paintString(skillName[holeIndex] + " " + skillLevel[holeIndex] + "阶" + "  " + LOCKINTRO[beLocked[holeIndex]], X + BLOCKWIDTH + 3, Y, detailInfoBlockMaxW - 6, Defaults.TOP_LEFT, -1, 0xffc700, g);
						// The effect text starts at Y + BLOCKWIDTH. It moves down one font height
						// when the hole is locked, and one more under CNL_YUENAN; with sfh 16 and
						// a locked hole outside CNL_YUENAN, it lands at Y + 40.
						int effectAreaY = Defaults.CNL_YUENAN ? ((beLocked[holeIndex] == 0) ? Y + BLOCKWIDTH + Defaults.sfh : Y + BLOCKWIDTH + (Defaults.sfh << 1)) : ((beLocked[holeIndex] == 0) ? Y + BLOCKWIDTH : Y + BLOCKWIDTH + Defaults.sfh);
						DraftingUtil.paintString(skillEffect[holeIndex], X, effectAreaY, detailInfoBlockMaxW - 3, Defaults.TOP_LEFT, -1, 0xffc700, g);
					} else {
						DraftingUtil.paintString(GUIDEARRAY[holeIndex], X, Y, detailInfoBlockMaxW - 3, Defaults.TOP_LEFT, -1, 0xffc700, g);
					}
				} else {
					// message
					DraftingUtil.paintString("法宝达到" + GRADE[holeIndex] + "级时开启，开启后可以通过法器重铸学习技能", X, Y, detailInfoBlockMaxW, Defaults.TOP_LEFT, -1, 0xffc700, g);
				}
			}
		}
	}

	/**
	 * Checks every hole against the pointer release point and keeps the last match; returns -1 if
	 * the release hits no hole.
	 */
	private byte pointerIndexOfHoles() {
		byte result = -1;

		for (int i = 0; i < faBaoSkillHolePos.length; i++)// faBaoSkillHolePos[row][colume]
		{

			result = (PointerUtil.isPointerInArea(faBaoSkillHolePos[i][0], PointerUtil.s_iPointerReleasedX, faBaoSkillHolePos[i][1], PointerUtil.s_iPointerReleasedY, BLOCKWIDTH, BLOCKWIDTH)) ? (byte) (i)
					: result;

		}
		return result;
	}

	public void pressedOfQianKunFaQi(final int key) {

		if (viewStateOfDialogL2 == 1) {
			pressedOfQianKunFaQiMenu(key);

		} else {
			pressedOfQianKunFaQiView(key);
		}

	}

// the pressed of learn menu

	private void pressedOfQianKunFaQiMenu(int key) {
		gameScreen.menu.keyEvent(key);
		menuFunction(gameScreen.menu.getCommand());
	}

	private void pressedOfQianKunFaQiView(int key) {
		switch (key) {
		// 取消
		case -7:
			gameScreen.viewStateOfDialog = 0;
			// Closes the dialog and sends the item pack message with the user's id.
			gameScreen.gameWorld.sendFaBaoPackMessage((byte) 0, gameScreen.gameWorld.user.intId, -1);
			break;
		// 确定
		case -6:
			// -6 falls through to -5, so both replace the menu with a new one and switch input to
			// it.
			;
		case -5:

			if (gameScreen.menu != null) {
				gameScreen.menu = null;
			}
			gameScreen.menu = new UI_Menu(LEARN_MENU);
			viewStateOfDialogL2 = 1;

			break;
		case -4:
			setHoleIndex(NEIGHBOR[holeIndex][RIGHT]);
			break;
		case -3:
			setHoleIndex(NEIGHBOR[holeIndex][LEFT]);
			break;
		case -2:
			setHoleIndex(NEIGHBOR[holeIndex][DOWN]);
			break;
		case -1:
			setHoleIndex(NEIGHBOR[holeIndex][UP]);
			break;
		}
	}

	/**
	 * -1 is ignored, so a move past the edge of the grid keeps the current selection.
	 */
	private void setHoleIndex(byte index) {
		if (index != -1) {
			holeIndex = index;
		}
	}

	public void pointerOfQianKunFaQi() {

		if (viewStateOfDialogL2 == 1) {
			gameScreen.menu.pointerEvent();
			menuFunction(gameScreen.menu.getCommand());

		} else {
			byte result = pointerIndexOfHoles();
			if (result >= 0 && result <= HOLE_NUM - 1) {
				// Tapping the hole that is already selected opens the menu, as -5 does; tapping
				// another hole only selects it.
				if (result == getHoleIndex()) {
					pressedOfQianKunFaQiView(-5);
				}
				setHoleIndex(result);
			}
		}

	}

// method of send/process
	public boolean sendQianKunFaQiView(byte actionType, byte fabaoIndex, byte holeIndex, byte secondConfirmFlag) {
		gameScreen.gameWorld.sendBuffer.clearSend();
		gameScreen.gameWorld.sendBuffer.putByte(actionType);
		gameScreen.gameWorld.sendBuffer.putByte(fabaoIndex);
		gameScreen.gameWorld.sendBuffer.putByte(holeIndex);
		gameScreen.gameWorld.sendBuffer.putByte(secondConfirmFlag);
		return gameScreen.gameWorld.network.SendData(595, gameScreen.gameWorld.sendBuffer.toBuffer());
	}

	public void processQianKunFaQi() {

		// If the flag is 1, each of the five holes has an open byte, an int skill id if open, and
		// if that id is nonzero a short, string, byte, byte, string, byte and byte; the bead and
		// pot counts follow. Any other flag is followed by a confirm byte and a string.
		byte isOpenFlag = gameScreen.gameWorld.readBuffer.getByte();

		if (isOpenFlag == 1) {
			for (int i = 0; i < HOLE_NUM; i++) {
				beOpen[i] = gameScreen.gameWorld.readBuffer.getByte();
				if (beOpen[i] == 1) {
					skillId[i] = gameScreen.gameWorld.readBuffer.getInt();
					// Detail fields are read only for a nonzero skill id, so holes without one
					// keep their earlier values in those arrays.
					if (skillId[i] != 0) {
						skillIconId[i] = gameScreen.gameWorld.readBuffer.getShort();

						skillName[i] = gameScreen.gameWorld.readBuffer.getString();

						skillLevel[i] = gameScreen.gameWorld.readBuffer.getByte();

						fayuandanCostNum[i] = gameScreen.gameWorld.readBuffer.getByte();

						skillEffect[i] = gameScreen.gameWorld.readBuffer.getString();
						beLocked[i] = gameScreen.gameWorld.readBuffer.getByte();
						skillGrade[i] = gameScreen.gameWorld.readBuffer.getByte();
					}

				}
			}
			beadNum = gameScreen.gameWorld.readBuffer.getByte();
			potNum = gameScreen.gameWorld.readBuffer.getByte();
		} else {
			secondConfirmFlag = gameScreen.gameWorld.readBuffer.getByte();
			// A flag of 1 shows the text as a confirm alert, and its OK sends the request again
			// with that flag set.
			if (secondConfirmFlag == 1) {
				gameScreen.gameWorld.addFrontAlertMessage(gameScreen.gameWorld.readBuffer.getString(), ALERT_COMMITMENT_LOCK);
			} else {
				gameScreen.gameWorld.addmsg(gameScreen.gameWorld.readBuffer.getString());
			}
		}

	}

	public void setActionType(byte type) {
		actionType = type;
	}

	public void setFabaoIndex(byte index) {
		// -1 is ignored, so the previous item index is kept.
		if (index != -1) {
			fabaoIndex = index;
		}
	}

}
