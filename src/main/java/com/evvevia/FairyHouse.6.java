package com.evvevia;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton for the fairy house screens. id_dialog picks which dialog draw_Fairy draws, and the
 * instance fields carry selection and layout between calls.
 */
public class FairyHouse {
    private static FairyHouse           fairyHouse          = null;
    public static byte                  id_dialog           = 0x00;                     //当前是哪一个对话框：16-仙人入驻选择仙人
    public static int  	         		index_activity		= 0x00;
    private String[]                    activityName;
    private Vector                      fairyImpls;
    private FairyImpl                   garrisonFairy;                                  //当前驻守仙人
    private int                  		pre_index_fairy;
    private Hashtable                   selectedFairy;
    private String[]                    str;
    private UList                       uListScroll;
    private byte                        show_TempleMenu     = 0x00;
    private UI_Menu                     menu                = null;
    /**
     * 2 means a steady selection frame, 1 a blinking one, and any other value none.
     */
    private byte                        local_selectOrContent = 0x00;
    private int                         topY                = 0x00;
    /**
     * Inner size of a fairy cell. Cells step by block_space + 4 = 28 pixels.
     */
    private byte                        block_space         = 24;
    private int                         index_Temple        = 0x00;
    private int                         leftW               = 0x00;
    private int                         blickNnum           = 0x00;
    private boolean                     state_merge         = false;
    private Image[]                     fairyIcon           = null;
    private Image[]                     fairyBackImage      = null;
    /**
     * Scratch crop rectangle for the background image, rewritten on each draw.
     */
    int tempX = 0;
    int tempY = 0;
    int tempW = 0;
    int tempH = 0;
    
    /*
     * 2.融灵
     * 5.代天巡守
     * 6.代天巡守，选择我方仙人
     * 13.仙人派遣
     * 16.仙人入驻选择仙人
     * 
     * */
    private void draw_Fairy(Graphics g) {
        if (id_dialog == (byte) 16) {
            DraftingUtil.paintDialog(g, "仙人入驻", Defaults.DIALOG_LEFTX, 4, 360, 260);
            topY = Defaults.lableTop + 4;
            if (garrisonFairy == null) {
                Util.drawString("当前仙人：还没有入驻仙人。", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            } else {
                Util.drawString("入驻仙人：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
                // The quality must be a valid index into qualityColor.
                Util.drawString(garrisonFairy.getName(), Defaults.DIALOG_LEFTX + 4 + Defaults.sfw * 5, topY, 0, -1, FairyHouseUtil.qualityColor[garrisonFairy.getQuality()], g);
                new TagString("天赋效果：" + garrisonFairy.getTalent_effict()[0], 0xFFC700, (short) Defaults.CANVAS_W).paint(Defaults.DIALOG_LEFTX + 180 - Defaults.sfw * 5, topY, 0, 10, g, 0);
            }
            topY += Defaults.sfh;
            Util.drawString("请选择需要入驻的仙人：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh + 4;
            // These are reset on every draw of dialog 16: the selection frame is steady, selection
            // marks are on, and pre_index_fairy is -1.
            local_selectOrContent = 2;
            state_merge = true;
            pre_index_fairy = -1;
            DraftingUtil.paintCommand("入驻", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240, Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
            
        }else if (id_dialog == (byte) 5) {
            DraftingUtil.paintDialog(g, "代天巡守", Defaults.DIALOG_LEFTX, 4, 360, 260);
            topY = Defaults.lableTop + 4;
            Util.drawString("请选择需要派遣的仙人：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh;
            Util.drawString("1.每天最多派遣5名仙人进行巡守", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh;
            Util.drawString("2.每天最多巡守3次", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh + 4;
            DraftingUtil.paintCommand("派遣", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240,
                    Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
        } else if (id_dialog == (byte) 6) {
            DraftingUtil.paintDialog(g, "代天巡守", Defaults.DIALOG_LEFTX, 4, 360, 260);
            topY = Defaults.lableTop + 4;        
            Util.drawString("选择我方仙人（可选择3位）：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += Defaults.sfh + 4;
            DraftingUtil.paintCommand("派遣", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240, Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
        } else if (id_dialog == (byte) 13) {
        	// index_activity must be a valid index into activityName.
        	DraftingUtil.paintDialog(g, activityName[index_activity], Defaults.DIALOG_LEFTX, 4, 360, 260);
			topY = Defaults.lableTop + 4;			
			topY = Defaults.lableTop + 4;
			Util.drawString("请选择派遣仙人（只能派遣一个）：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
			topY += Defaults.sfh + 4;
			DraftingUtil.paintCommand("派遣", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240, Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
		} else if (id_dialog == (byte) 2) {
            topY += (Defaults.sfh + 10);
            DraftingUtil.paintCommand("融灵", Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, 240,
                    Defaults.sfw * 4, DraftingUtil.commandRectHight, g, false);
        }
        DraftingUtil.paintFunctionEndAlert("查看详情", g);
        // For ids 2, 5, 6, 13 and 16 the first background image is center-cropped to at most 356
        // wide and 200 - 2*sfh high. For example, a 400-wide image starts at x = (400 - 356) / 2 =
        // 22. Other ids draw no background. fairyBackImage[0] must be loaded for these ids.
        switch (id_dialog) {
            case 2:
            case 5:
            case 13:
            case 16:
                if(fairyBackImage[0].getWidth() > 356){
                    tempX = (fairyBackImage[0].getWidth() - 360 + 4) >> 1;
                    tempW = 356;
                }else{
                    tempX = 0;
                    tempW = fairyBackImage[0].getWidth();
                }
                if(fairyBackImage[0].getHeight() > (200 - Defaults.sfh * 2)){
                    tempY = (fairyBackImage[0].getHeight() - (200 - Defaults.sfh * 2)) >> 1;
                    tempH = (200 - Defaults.sfh * 2);
                }else{
                    tempY = 0;
                    tempH = fairyBackImage[0].getHeight();
                }
                GUtil.drawImageRegion(g, fairyBackImage[0], tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX + 2, topY + 1, false, false);
                break;
            case 6:
                if(fairyBackImage[0].getWidth() > 356){
                    tempX = (fairyBackImage[0].getWidth() - 360 + 4) >> 1;
                    tempW = 356;
                }else{
                    tempX = 0;
                    tempW = fairyBackImage[0].getWidth();
                }
                if(fairyBackImage[0].getHeight() > (200 - Defaults.sfh * 2)){
                    tempY = (fairyBackImage[0].getHeight() - (200 - Defaults.sfh * 2)) >> 1;
                    tempH = (200 - Defaults.sfh * 2);
                }else{
                    tempY = 0;
                    tempH = fairyBackImage[0].getHeight();
                }
                GUtil.drawImageRegion(g, fairyBackImage[0], tempX, tempY, tempW, tempH, Defaults.DIALOG_LEFTX + 2, topY + 1, false, false);
                break;
            default:
                break;
        }

        // leftW is only set further down, so these panels use the value left by the previous call.
        // It is 0 until the first call has set it.
        UIPainter.getInstance().drawPanel((byte) 7, Defaults.DIALOG_LEFTX + 3, topY, leftW - 3, (Defaults.lableTop + 200 - topY));
        UIPainter.getInstance().drawPanel((byte) 7, Defaults.DIALOG_LEFTX + leftW, topY, 360 - leftW - 3, (Defaults.lableTop + 200 - topY));
        topY += 2;
        int tempTopY = topY;
        //画仙人列表
        topY = Defaults.lableTop + 200 - Defaults.sfh * 0 - (block_space + 4) * 4;
        leftW = 150;
        // 150 / 28 gives 5 columns.
        blickNnum = leftW / (block_space + 4);
        int ySize = topY;
        if (index_Temple < 0) {
            index_Temple = 0;
        }
        // With an empty list this sets index_Temple to -1. The details part below is only reached
        // when the list has entries.
        if (fairyImpls != null && index_Temple > fairyImpls.size() - 1) {
            index_Temple = fairyImpls.size() - 1;
        }
        int m = index_Temple / blickNnum;
        if (fairyImpls != null && fairyImpls.size() > 0) {
            int m_max = fairyImpls.size() / blickNnum;
            if (fairyImpls.size() % blickNnum != 0) {
                m_max += 1;
            }
            // Near the end of the list the window backs off by up to three rows, so the last row
            // sits at the bottom. With 23 fairies and 5 columns, selecting index 22 gives row 4,
            // backed off to row 1, so rows 1 to 4 are shown.
            if (fairyImpls.size() - 1 - index_Temple < blickNnum * 3) {
                m -= 1;
            }
            if (fairyImpls.size() - 1 - index_Temple < blickNnum * 2) {
                m -= 1;
            }
            if (fairyImpls.size() - 1 - index_Temple < blickNnum) {
                m -= 1;
            }
        }
        int m_min;
        // Short lists back off below zero. For example, 8 fairies with index 7 give 1 - 3 = -2,
        // which is clamped to row 0.
        if (m < 0) {
            m_min = 0;
        } else {
            m_min = m;
        }
        for (int row = m_min; row < m_min + 4; row++) {
            // This starts one cell to the left because the loop adds a cell step before drawing.
            // With 5 columns the row is centered by (150 - 140) / 2 = 5 pixels.
            int blick_x = Defaults.DIALOG_LEFTX + ((leftW - (blickNnum * (block_space + 4))) >> 1) - (block_space + 4);
            int blick_y = ySize;
            for (byte col = 0; col < blickNnum; col++) {
                if (col == blickNnum) {
                    blick_x = (Defaults.CANVAS_W - blickNnum * (block_space + 4)) >> 1;
                } else {
                    blick_x += (block_space + 4);
                }
                //背景
                DraftingUtil.paintIconBlock(blick_x, blick_y, g);
                //物品图标
                if (fairyImpls != null && fairyImpls.size() > 0 && blickNnum * row + col < fairyImpls.size()) {
                    // While merging, the fairy whose id equals pre_index_fairy gets no quality
                    // frame or level number. Its icon is still drawn.
                    if (!state_merge || pre_index_fairy != ((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getId()) {
                        //仙人
                        g.setColor(FairyHouseUtil.qualityColor[(((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getQuality())]);
                        g.drawRect(blick_x + 1, blick_y + 1, block_space + 1, block_space + 1);
                        g.setColor(0xFFC700);
                        DraftingUtil.showNumberNormal(blick_x, blick_y, ((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getLevle(), g);
                    }
                    Util.drawImage(g, fairyIcon[2], blick_x + 3, blick_y + 1, false, false);
                }
                //仙人选中
                if (fairyImpls != null && fairyImpls.size() > 0 & state_merge && selectedFairy != null 
                    && blickNnum * row + col < fairyImpls.size() && selectedFairy.contains(new Integer(((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getId()))) {
                    //有选中仙人列表
                    FairyHouseUtil.paintIconBlockSelected(blick_x, blick_y, block_space, block_space, 0xFFC700, g);
                    FairyHouseUtil.paintIconBlockSelected(blick_x + 1, blick_y + 1, block_space - 2, block_space - 2, 0xFFC700, g);
                    if(id_dialog == 5 || id_dialog == 6){
                        // For ids 5 and 6 the key mapped to this fairy id is drawn as its number,
                        // or 0 if there is none. The key is cast to Integer, so keys must be
                        // Integers.
                        Object numberValue = getIndexFromHashTableByVelue(selectedFairy, new Integer(((FairyImpl) fairyImpls.elementAt(blickNnum * row + col)).getId()));
                        if (numberValue == null) {
                            DraftingUtil.showNumberNormal(blick_x + block_space - 2, blick_y + block_space - 4, 0, g);
                        } else {
                            DraftingUtil.showNumberNormal(blick_x + block_space - 2, blick_y + block_space - 4, (Integer) numberValue, g);
                        }                        
                    }
                }
                //仙人选择
                if (index_Temple == blickNnum * row + col) {
                    g.setColor(0xFFC700);
                    // A value of 2 draws a steady double frame. A value of 1 blinks, switching
                    // frames every two ticks. Any other value draws no frame.
                    if (local_selectOrContent == (byte) 2) {
                        Util.drawRectM(blick_x, blick_y, block_space + 2, block_space + 2, 0xff0000, g);
                        Util.drawRectM(blick_x - 1, blick_y - 1, block_space + 4, block_space + 4, 0xff0000, g);
                    } else if (local_selectOrContent == (byte) 1) {
                        if (GameWorld.tickCounter % 4 < 2) {
                            Util.drawRectM(blick_x, blick_y, block_space + 2, block_space + 2, 0xff0000, g);
                            Util.drawRectM(blick_x - 1, blick_y - 1, block_space + 4, block_space + 4, 0xff0000, g);
                        } else {
                            Util.drawRectM(blick_x + 1, blick_y + 1, block_space, block_space, 0xff0000, g);
                            Util.drawRectM(blick_x, blick_y, block_space + 2, block_space + 2, 0xff0000, g);
                        }
                    }                    
                }
            }
            ySize += (block_space + 4);
        }
        //仙人列表滚动条 
        if (fairyImpls != null && fairyImpls.size() >= 1) {
            int m5;
            if (fairyImpls.size() % blickNnum == 0) {
                m5 = fairyImpls.size() / blickNnum;
            } else {
                m5 = fairyImpls.size() / blickNnum + 1;
            }
            // The scroll bar appears only above 3 rows. For example, 16 fairies at 5 per row make
            // 4 rows.
            if (m5 > 3 && fairyImpls != null && fairyImpls.size() > 0) {
                drawScrollBar(g, Defaults.CANVAS_W - 8, topY, 4, Defaults.sfh + 4 + (block_space + 4) * 2, index_Temple / blickNnum, m5);
            }
            topY += (Defaults.sfh + 10 + (block_space + 4) * 3);
            // The details list starts at the top of the panels, using the position saved before
            // the grid was laid out.
            topY = tempTopY;
            // index_Temple was clamped to 0..size-1 above, so this lookup stays in range.
            if(fairyImpls != null && fairyImpls.size() >= 1 && fairyImpls.elementAt(index_Temple) != null){
                //仙人属性
                int temp_m = ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent().length;
                //没有下一级天赋效果的天赋个数
                byte qulityNum = 0x00;
                // This null-or-empty test must stay identical to the one in the fill loop.
                // Otherwise str is sized wrong, and the loop overruns it or leaves null lines.
                for (int i = 0; i < temp_m; i++) {
                    if (((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next() == null 
                        || ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i] == null
                        || "".equals(((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i])) {
                        qulityNum += 0x01;
                    }
                }
                //信息
                if (uListScroll == null) {
                    uListScroll = new UList();
                    uListScroll.bFocus = false;
                }
                uListScroll.setPos(Defaults.DIALOG_LEFTX + leftW + 6, topY,
                        195, 260 - topY - 36 - Defaults.sfh, Defaults.sfh);
                // The length must match what the fill loop below writes: 5 fixed lines, then 3
                // lines per talent, minus one for each talent with no next-level effect. With 2
                // talents and one at max, that is 5 + 6 - 1 = 10. The array is reused while the
                // length stays the same.
                if (str == null || str.length != (5 + temp_m * 3 - qulityNum)) {
                    str = new String[5 + temp_m * 3 - qulityNum];//5行基本信息，每个天赋最多3行
                }
                str[0] = "仙人品质：" + FairyHouseUtil.qualityStrings[((FairyImpl) fairyImpls.elementAt(index_Temple)).getQuality()];
                str[1] = "仙人等级：" + (int) ((FairyImpl) fairyImpls.elementAt(index_Temple)).getLevle() + "级(" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getExperience() + "/" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getExperienceNext() + ")";
                str[2] = "仙人属性：" + FairyHouseUtil.attributeStrings[((FairyImpl) fairyImpls.elementAt(index_Temple)).getAttribute()];
                str[3] = "属性克制：天>地>人>天";
                str[4] = "战斗力：" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getFirVelue() + "<#|c=00ff00|$>(+"+((FairyImpl) fairyImpls.elementAt(index_Temple)).getFirVelue_add()+"人物战斗力加成)</#>";
                byte lineIndex = 5;
                for (int i = 0; i < temp_m; i++) {
                    str[lineIndex] = "仙人天赋：" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent()[i] + (int)((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_level()[i] + "级(" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_level_percent()[i] + ")";
                    lineIndex++;
                    str[lineIndex] = "天赋效果：" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict()[i];
                    lineIndex++;
                    if (((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next() != null 
                        && ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i] != null 
                        && (!"".equals(((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i]))) {
                        str[lineIndex] = "下一级天赋效果：" + ((FairyImpl) fairyImpls.elementAt(index_Temple)).getTalent_effict_next()[i];
                        lineIndex++;
                    }
                }
                uListScroll.init(str, 0xFFC700);
                uListScroll.autoLayout();
                uListScroll.drawWithUnderLine(g, Defaults.CANVAS_H - 36 - 20);
                if (show_TempleMenu == (byte) 1) {
                    menu.draw(g);
                }
            }else{
                Util.drawStringCutLine("您没有获得仙人，请先去殿堂进行抽取。", Defaults.DIALOG_LEFTX + leftW + 6, topY, 360 - leftW - (Defaults.sfw >> 1), 0, 0xFFC700, g);
            }
        }
    }
    
    private void draw_FairyGarrison(Graphics g) {
        DraftingUtil.paintDialog(g, "仙人入驻", Defaults.DIALOG_LEFTX, 4, 360, 260);
        topY = Defaults.lableTop + 4;
        topY += Defaults.sfh;
        // With no fairy stationed, the screen switches to selection dialog 16. Only the dialog
        // frame is drawn in this call.
        if (garrisonFairy == null) {
            id_dialog = 16;
        } else {
            Util.drawString("入驻仙人：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            Util.drawString(garrisonFairy.getName(), Defaults.DIALOG_LEFTX + 4 + Defaults.sfw * 5, topY, 0, -1, FairyHouseUtil.qualityColor[garrisonFairy.getQuality()], g);
            topY += (Defaults.sfh << 1);
            // The talent arrays need at least one entry, and getTalent_effict_next() must not be
            // null here.
            Util.drawString("天赋：" + garrisonFairy.getTalent()[0], Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC700, g);
            topY += (Defaults.sfh << 1);
            new TagString("天赋效果：" + garrisonFairy.getTalent_effict()[0], 0xFFC700, (short) Defaults.CANVAS_W).paint(Defaults.DIALOG_LEFTX + 4, topY, 0, 10, g, 0);
            topY += Defaults.sfh;
            new TagString("下一级：" + garrisonFairy.getTalent_effict_next()[0], 0xFFC700, (short) Defaults.CANVAS_W).paint(Defaults.DIALOG_LEFTX + 4, topY, 0, 10, g, 0);
            topY += (Defaults.sfh << 1);
            DraftingUtil.paintCommand("替换", Defaults.DIALOG_LEFTX + 4 + 3, topY, Defaults.sfw * 3, Defaults.sfh + 10, g, false);
            // index_Temple picks the highlighted button here: 0 for the first, 1 for the second.
            if (index_Temple == 0) {
                g.drawRect(Defaults.DIALOG_LEFTX + 4 + 5, topY - 4, Defaults.sfw * 3 - 4, Defaults.sfh + 6);
            }
            DraftingUtil.paintCommand("撤回", Defaults.DIALOG_LEFTX + 4 + 140, topY, Defaults.sfw * 3, Defaults.sfh + 10, g, false);
            if (index_Temple == 1) {
                g.drawRect(Defaults.DIALOG_LEFTX + 4 + 140 + 2, topY - 4, Defaults.sfw * 3 - 4, Defaults.sfh + 6);
            }
        }
    }

    /**
     * Returns the first key found whose value equals number. Returns null for a null or empty
     * table, or when nothing matches. With duplicate values, which key is found depends on
     * Hashtable enumeration order.
     */
    private Object getIndexFromHashTableByVelue(Hashtable h, Object number) {
        if (h == null || h.size() < 1) {
            return null;
        }
        for (Enumeration e = h.keys(); e.hasMoreElements();) {
            Object Key = e.nextElement();
            if (h.get(Key).equals(number)) {
                return Key;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first FairyImpl with this id. Returns -1 when the vector is null,
     * empty, or has no match. All elements must be FairyImpl.
     */
    private int getIndexFromVectorByObje(Vector vector, int Id) {
        if (vector == null || vector.size() < 1) {
            return -1;
        }
        for (int i = 0; i < vector.size(); i++) {
            if (((FairyImpl) vector.elementAt(i)).getId() == Id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The instance is created on the first call and reused after that. There is no locking.
     */
    public static FairyHouse getInstance() {
        if (fairyHouse == null) {
            fairyHouse = new FairyHouse();
        }
        return fairyHouse;
    }
}
