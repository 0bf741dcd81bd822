/*
 * Holds the state of one magic-treasure slot and draws it in three forms: drawTop draws a single
 * 40-pixel row, drawAll adds experience, proficiency and smelting counts below that row, and
 * drawWithSkill lists the treasure's skills. A slot whose visable flag is false draws only its
 * frame. Icons are looked up on every draw in the shared static faboIconH table. The skill arrays
 * are parallel and are allocated together by initSkill before anything fills them.
 */
package com.evvevia;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FaBao {
	/**
	 * Indexed by quility in getName, so quility must stay within 0 to 4.
	 */
	public static final String[] pinZhi = {"宝器", "灵器", "仙器", "先天灵宝", "先天至宝"};
    public static final String[] qianli = { "普通", "优秀", "卓越", "完美" };
    public byte currentSkillNum;
    // 法宝ICON
    public short iconImg;
    /**
     * Shared by every instance and keyed by the decimal string of an icon id: iconImg 12 looks up
     * "12". Values are cast to Image, and this class only reads the table.
     */
    public static Hashtable faboIconH = new Hashtable();

    public int id = -1;
    public byte allUpgrade = 0;
    public String name = "法宝空位";
    public byte dang = 0;
    public byte quility = 0;
    public byte qianzhi = 0;// 潜质
    public byte canGrowup = 1;
    public short grade;
    public byte upGrade;
    public byte maxSkillBox;
    public byte maxCanUseBox;
    public int curExp;
    public int nextExp;
    public byte propetyId;
    public int proprtyShuZhi;
    public byte specialized;// 纯熟度
    /**
     * drawAll shows element 0 over element 1 as "a/b".
     */
    public byte[] rongLian = new byte[2];

    /**
     * Parallel arrays that initSkill allocates together; each stays null until initSkill gets a
     * positive count.
     */
    public String[] skillName = null;
    public byte[] skillPropetyId = null;
    public short[] skillIcon = null;
    public byte[] skillLevel = null;
    public short[] skillId = null;

    public Image iconImage = null;
    public boolean visable = false;// 是否开放
    public boolean onBody = false;// 是否已装

    public FaBao() {
        visable = false;
        onBody = false;

    }

    /**
     * 绘制法宝所有信息
     */
    public void drawAll(int x, int y, Graphics g) {
        // The header row is drawn first and sets the frame even for a hidden slot; the lines below
        // start four text rows plus 10 pixels under y, and always at x 5.
        drawTop(x, y, g, true, false);

        if (!visable)
            return;
        DraftingUtil.drawString(
                "经验：" + curExp + "/" + nextExp, 5, y + Defaults.sfh * 4 + 10,
                Defaults.TOP_LEFT, -1, 0xffffff, g);
        DraftingUtil.drawString(
                "纯熟度："
                        + specialized, 5, y + Defaults.sfh * 5 + 10, Defaults.TOP_LEFT,
                -1, 0xffffff, g);
        DraftingUtil.drawString(
                "熔炼次数："
                        + rongLian[0] + "/" + rongLian[1], 5, y + Defaults.sfh * 6 + 10,
                Defaults.TOP_LEFT, -1, 0xffffff, g);

    }

    /**
     * 绘制顶部信息
     */
    public void drawTop(int x, int y, Graphics g, boolean drawBox,
            boolean selected) {
        // Every row is the canvas width minus 40 pixels and a fixed 40 pixels high; both boxes use
        // these sizes.
        int w = Defaults.CANVAS_W - 40;

        DraftingUtil.paintFaceBoxNoTop(x, y, w, 40,
                selected ? 0x444444 : 0x121212, g);
        if (drawBox) {
			if (onBody) {
				DraftingUtil.paintFaceBoxSmall(x, y, w, 40, -2, g);
			} else {
				DraftingUtil.paintFaceBoxSmall(x, y, w, 40, 0x121212, g);
			}
		}
        int cx = x;
        int cy = y;

        if (!visable)
            return;
        // 绘制ICON
        if (iconImg != -1) {
            // iconImage is replaced on every draw, so an id missing from the table leaves it null
            // and skips the image while the text still draws.
            iconImage = (Image) faboIconH.get(String.valueOf(iconImg));
            if (iconImage != null) {
                // Centres the icon in the 40-pixel row: a 32-pixel icon moves cy down 4. Every
                // text line below uses cy, so the text moves with it.
                cy += (40 - iconImage.getHeight()) >> 1;
                g.drawImage(iconImage, cx + 10, cy,
                        Defaults.TOP_LEFT);
            }
        }

        // 绘制法宝名字
        String fName = getName();
        // The four-character cut includes the quality prefix. With "宝器" (two characters) only two
        // characters of name remain, and with "先天灵宝" only the prefix shows.
        if (fName.length() > 4)
            fName = fName.substring(0, 4);

        // Columns along the row are the name at +40, level at w/4, element and value at w/2,
        // experience at 3w/4 and equip state right-aligned 10 pixels from the edge. The experience
        // percentage is curExp*100/nextExp in integer maths, so nextExp must be non-zero.
        DraftingUtil.drawString(fName, cx + 40, cy + 2, Defaults.TOP_LEFT, -1, 0xffc700, g);

        // 五行属性
        DraftingUtil.drawString(getPropety()
                        + GUtil.getFloatString(proprtyShuZhi, 2) + "%", cx + (w >> 1), cy + 2,
                        Defaults.TOP_HCENTER,
                        -1,
                        CommonConstants.WUXING_PROPERTY_COLOR[propetyId],
                        g);

        // 是否已装
        if (onBody)
            DraftingUtil.drawString(
                    "已装", cx + w
                            - 10, cy + 2, Defaults.RIGHT_TOP, -1, 0xffc700,
                    g);
        else
            DraftingUtil.drawString(
                    "未装", cx + w
                            - 10, cy + 2, Defaults.RIGHT_TOP, -1, 0xffc700,
                    g);
        // 等级
        DraftingUtil.drawString(
                "等级："
                        + grade, cx + (w >> 2), cy + 2, Defaults.TOP_LEFT,
                -1, 0xffc700, g);
        // 经验
        DraftingUtil.drawString(
                "经验："
                        + (curExp * 100) / nextExp + "%", cx + w - (w >> 2), cy + 2,
                        Defaults.TOP_HCENTER, -1, 0xffc700, g);
    }

    /**
     * 绘制法宝法件和技能
     */
    public void drawWithSkill(int x, int y, Graphics g, byte proty) {
        // When proty is -1 no suffix is added; otherwise Language text 191 is added if the skill's
        // element equals proty or is 5, else text 192. Each line is coloured by the skill's
        // element.
        DraftingUtil.drawString(getName(),
                x + 5, y + 2, Defaults.TOP_LEFT, -1, 0xffc700, g);
        if (skillName == null)
            return;
        // Loops to currentSkillNum, not the array length, so currentSkillNum must not exceed the
        // size given to initSkill.
        for (byte i = 0; i < currentSkillNum; i++) {
            DraftingUtil.drawString(
                    skillName[i]
                            + (proty == -1 ? "" : (proty == skillPropetyId[i]
                                    || skillPropetyId[i] == 5 ? Language
                                    .getStr((byte) 1, 191) : Language
                                    .getStr((byte) 1, 192))), x + 5,
                    y + 2 + Defaults.sfh * (i + 1),
                    Defaults.TOP_LEFT, -1, CommonConstants.WUXING_PROPERTY_COLOR[skillPropetyId[i]], g);

        }
    }

    /**
     * 获得名字,包含品质和等级
     */
    public String getName() {
        // Quality 1, name "X" and upGrade 3 give "灵器X(+3)"; an upGrade of 0 adds no suffix.
        String str = pinZhi[quility] + name;
        if (upGrade > 0)
            str += "(+" + upGrade + ")";
        return str;
    }

    /**
     * 五行属性字
     */
    public String getPropety() {
        // propetyId indexes the same CommonConstants tables used for colours, so it must be in
        // their range.
        return CommonConstants.WUXING_PROPERTY_NAMES[propetyId];
    }

    public byte getSkillSize() {
        // Counts skill slots whose element is not -1. This is independent of currentSkillNum, and
        // null arrays give 0.
        byte n = 0;
        if (skillPropetyId == null) {
            return n;
        }
        for (byte i = 0; i < skillPropetyId.length; i++) {
            if (skillPropetyId[i] != -1) {
                n++;
            }
        }
        return n;
    }

    public void initSkill(byte n) {
        // A count of zero or less keeps whatever arrays were there before, including null.
        if (n > 0) {
            skillName = new String[n];
            skillPropetyId = new byte[n];
            skillIcon = new short[n];
            skillLevel = new byte[n];
            skillId = new short[n];
        }
    }
}
