package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 仙灵阁UI显示类
 */
public class FairyHouse {
    private GameScreen gs = null;
    private GameWorld gw;

    private byte show_TempleMenu = 0; // 控制快捷菜单的现实和消失
    private UI_Menu menu = null; // 通用控制弹出菜单

    // ------- 金币商店
    public static byte moneyFreshNeed = 0;// 金币商店每次刷新的需要

    // -------夺宝阁(天机阁)-----------------------------------------------
    private final String[] Strings_plunderTreasureTempleSelect = { "夺宝", "复仇" };

    private byte selectedPart_Temple = 0;// 显示顶部的哪个页面

    private byte index_patrolTemple = 0;// 当前列表 巡逻选中 选项

    /**
     * Packs a row and a button into one number: index_activity/2 is the opponent row, and
     * index_activity%2 is the button (0 = "夺5次", 1 = "抢夺"). For example, 5 means row 2, bottom
     * button.
     */
    public static int index_activity = 0;// 当前页面上的选项 0为第几选项数 1为第几个被选择 例如0/1为第0个第1个被选择
    private Image leftBackImage = null;
    private Vector fairyImpls = null; // 适当的对手

    private long[] plunderTime = null; // 抢夺时间
    private int energyValue = 0;// 提供的精力
    private int energyNeed = 0; // 消耗的精力

    private Vector enemyFairyImpls = null;
    private byte[][] enemyElement = null;// 属性图标
    private byte[] canRevengeEnemy = null; // 没复仇时不变色 未够等级复仇时变色

    private byte local_selectOrContent = 0; // 选择还是内容（刷新列表+抢了列表）

    private Image[] combineElementsImages = null;

    int tempX = 0;
    int tempY = 0;
    int tempW = 0;
    int tempH = 0;

    private void drawPlunderTreasureTemple_Plunder_Enemy(Graphics g) {
        DraftingUtil.paintDialog(g, "夺宝阁", Defaults.DIALOG_LEFTX, 4, 360, 260);
        // Resets the shared topY itself, because this view repaints its own dialog instead of
        // using the common top.
        topY = Defaults.lableTop + 4;
        // 抢夺对手开始处
        Util.drawString("请选择夺宝对手：", Defaults.DIALOG_LEFTX + 4, topY, 0, -1, 0xFFC600, g);
        topY += Defaults.sfh + 4;
        if (this.fairyImpls != null && this.fairyImpls.size() >= 1) {
            // Each row is counted as three font heights when deciding how many rows fit in the
            // fixed dialog height.
            int displayNum = (264 - Defaults.lableTop - 32 - Defaults.sfh)
                    / (3 * Defaults.sfh);
            // Keeps the selected row as the last visible row once it passes the first page. With
            // displayNum=3 and row 5 selected, rows 3 to 5 are drawn.
            int start = index_activity / 2 > (displayNum - 1) ? index_activity / 2
                    - displayNum + 1
                    : 0;
            for (int itemIndex = start; itemIndex < (start + displayNum)
                    && itemIndex <= (this.fairyImpls.size() - 1); itemIndex++) {
                // The red set here is used by the outer row rectangle just below, and is reset to
                // the text colour right after it.
                if (index_activity / 2 == itemIndex) { // 被选中了 显示特殊效果
                    g.setColor(0xFF0000);

                }
                g.drawRect(Defaults.DIALOG_LEFTX + 4 + 5, topY, (360)
                                - Defaults.sfw * 2,
                        (Defaults.sfh * 11) / 4);
                g.setColor(0xFFC600);
                topY += Defaults.sfh >> 2;
                // 名称
                Util.drawString("目标名称", Defaults.DIALOG_LEFTX + 4 + 10, topY,
                        0, -1, 0xFFC600, g);
                Util.drawString("战力", Defaults.DIALOG_LEFTX + 90 + Defaults.sfw
                        * 2, topY, 0, -1, 0xFFC600, g);
                Util.drawString("概率", Defaults.DIALOG_LEFTX + 180 + Defaults.sfw
                        * 2, topY, 0, -1, 0xFFC600, g);
                Util.drawString("夺5次", Defaults.DIALOG_LEFTX + 360 - 5
                        * Defaults.sfw, topY - 2, 0, -1,
                        0xFFC600, g);
                if (index_activity / 2 == itemIndex && index_activity % 2 == 0) { // 被选中了
                    g.setColor(0xFF0000);
                    g.drawRect(Defaults.DIALOG_LEFTX + 360 - 5
                                    * Defaults.sfw, topY - 2,
                            Defaults.sf.stringWidth("夺5次"), Defaults.sfh);
                    g.setColor(0xFFC600);
                } else {
                    g.drawRect(Defaults.DIALOG_LEFTX + 360 - 5
                                    * Defaults.sfw, topY - 2,
                            Defaults.sf.stringWidth("夺5次"), Defaults.sfh);
                }
                topY += Defaults.sfh;
                Util
                        .drawString(((FairyImpl) this.fairyImpls
                                        .elementAt(itemIndex)).getName(),
                                Defaults.DIALOG_LEFTX + 4 + 10, topY,
                                0, -1, 0xFFC600, g);
                Util
                        .drawString(
                                ((FairyImpl) this.fairyImpls
                                        .elementAt(itemIndex)).getFirVelue()
                                        + "", Defaults.DIALOG_LEFTX + 90
                                        + Defaults.sfw * 2, topY,
                                0, -1, 0xFFC600, g);
                Util
                        .drawString(
                                (int) ((FairyImpl) this.fairyImpls
                                        .elementAt(itemIndex))
                                        .getProbability()
                                        + "%",
                                Defaults.DIALOG_LEFTX + 180 + Defaults.sfw
                                        * 2, topY, 0,
                                -1, 0xFFC600, g);
                Util.drawString("抢夺", Defaults.DIALOG_LEFTX + 360 - 5
                        * Defaults.sfw + 4, topY + 4, 0, -1,
                        0xFFC600, g);
                if (index_activity / 2 == itemIndex && index_activity % 2 == 1) { // 被选中了
                    g.setColor(0xFF0000);
                    g.drawRect(Defaults.DIALOG_LEFTX + 360 - 5
                                    * Defaults.sfw, topY + 4,
                            Defaults.sf.stringWidth("夺5次"), Defaults.sfh);
                    g.setColor(0xFFC600);
                } else {
                    g.drawRect(Defaults.DIALOG_LEFTX + 360 - 5
                                    * Defaults.sfw, topY + 4,
                            Defaults.sf.stringWidth("夺5次"), Defaults.sfh);
                }
                topY += Defaults.sfh * 2;
            }
            // 滚动条 选择的index和物品数量
            drawScrollBar(g, Defaults.DIALOG_LEFTX
                    + 360 - 12, Defaults.lableTop
                    + 10 + Defaults.sfw, 5, 260
                    - Defaults.sfh * 6, index_activity / 2,
                    this.fairyImpls.size());
            // 当前精力值 消耗精力
            Util.drawString("当前精力：" + this.energyValue, Defaults.DIALOG_LEFTX + 4,
                    232, 0, -1, 0xFFC600, g);
            Util.drawString("抢夺一次消耗精力" + this.energyNeed + "点",
                    Defaults.DIALOG_LEFTX + 180, 232, 0, -1,
                    0xFFC600, g);
            // The popup menu is drawn last so it appears on top of the list. In this view it only
            // appears when there are opponents.
            if (show_TempleMenu == 1) {
                menu.draw(g);
            }
        } else {
            Util.drawString("今日没有玩家夺我宝物。", Defaults.DIALOG_LEFTX + 4, topY
                            + (Defaults.sfh << 1), 0, -1,
                    0xFFC600, g);
        }
    }

    private void drawPlunderTreasureTemple_Revenge(Graphics g) {
        // 述说+内容
        topY += 6;
        Util.drawString("当前精力值：" + this.energyValue, Defaults.DIALOG_LEFTX + 2
                + 180, topY, 0, -1, 0xFFC600, g);
        if (this.enemyFairyImpls != null && this.enemyFairyImpls.size() >= 1) {
            Util.drawString("今日夺我宝物玩家名单：", Defaults.DIALOG_LEFTX + 2, topY,
                    0, -1, 0xFFC600, g);
            topY += Defaults.sfh + 4;
            int displayNum = (Defaults.dialogBodyHight - Defaults.sfh - 10)
                    / ((Defaults.sfh * 5) / 2);
            drawScrollBar(g, Defaults.DIALOG_LEFTX + 360 - 10, topY
                            + 0, 4, 264 - topY - 36,
                    index_patrolTemple, enemyFairyImpls.size());
            // Same scrolling rule as the opponent list, keyed on index_patrolTemple.
            int start = index_patrolTemple > (displayNum - 1) ? index_patrolTemple
                    - displayNum + 1
                    : 0;
            for (int i = start; i < (start + displayNum)
                    && i <= (enemyFairyImpls.size() - 1); i++) {
                g.setColor(0xFFC600);
                g.drawRect(Defaults.DIALOG_LEFTX + 3,
                        topY, 360 - 12 - 8,
                        (Defaults.sfh * 5) / 2);
                topY += Defaults.sfh >> 2;
                // Names wider than six character widths are cut to their first five characters
                // plus "...".
                if (Defaults.sf
                        .stringWidth(((FairyImpl) this.enemyFairyImpls
                                .elementAt(i)).getName()) > Defaults.sfw * 6) {
                    Util
                            .drawString(
                                    ((FairyImpl) this.enemyFairyImpls
                                            .elementAt(i)).getName()
                                            .substring(0, 5) + "...",
                                    Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1),
                                    topY, 0, -1, 0xFFC600, g);
                } else {
                    Util
                            .drawString(
                                    ((FairyImpl) this.enemyFairyImpls
                                            .elementAt(i)).getName(),
                                    Defaults.DIALOG_LEFTX + (Defaults.sfw >> 1),
                                    topY, 0, -1, 0xFFC600, g);
                }
                // plunderTime, enemyElement and canRevengeEnemy are read by the same index as
                // enemyFairyImpls, so each must be at least as long as that list.
                Util.drawString(getTime(plunderTime[i]), Defaults.DIALOG_LEFTX
                        + (Defaults.sfw >> 1), topY + Defaults.sfh,
                        Defaults.TOP_LEFT, -1, 0xFFC600, g);
                /* 画属性色 */
                g.setColor(FairyHouseUtil.qualityColor[enemyElement[i][0]]);
                // The quality ring is sized from the first element image, so all images in
                // combineElementsImages are expected to share that size. enemyElement[i][0]
                // indexes qualityColor and enemyElement[i][1] indexes the images.
                g.drawArc(Defaults.DIALOG_LEFTX + 90 - 1, topY,
                        combineElementsImages[0].getWidth(),
                        combineElementsImages[0].getHeight(), 0, 360);
                g.drawArc(Defaults.DIALOG_LEFTX + 90 - 2, topY - 1,
                        combineElementsImages[0].getWidth() + 2,
                        combineElementsImages[0].getHeight() + 2, 0, 360);
                /* 画种类 */
                g.drawImage(combineElementsImages[enemyElement[i][1]],
                        Defaults.DIALOG_LEFTX + 90, topY + 1, Defaults.TOP_LEFT);
                Util.drawString("战力", Defaults.DIALOG_LEFTX + 135, topY,
                        0, -1, 0xFFC600, g);
                Util.drawString("概率", Defaults.DIALOG_LEFTX + 180, topY,
                        0, -1, 0xFFC600, g);
                // A value of 0 draws the label grey and leaves the box in the current colour. Any
                // other value draws the box green.
                if (((byte) canRevengeEnemy[i]) == 0) {
                    Util.drawString("我要复仇", Defaults.DIALOG_LEFTX + 360 - 6
                            * Defaults.sfw, topY, 0, -1, 0x979693, g);
                } else {
                    Util.drawString("我要复仇",
                            Defaults.DIALOG_LEFTX + 360 - 6 * Defaults.sfw, topY,
                            0, -1, 0xFFC600, g);
                    g.setColor(0x00FF00);
                }
                g.drawRect(Defaults.DIALOG_LEFTX + 360 - 6 * Defaults.sfw - 2,
                        topY, 4 * Defaults.sfw + 4, Defaults.sfh);
                g.setColor(0xFFC600);

                Util.drawString("消耗精力：" + this.energyNeed,
                        Defaults.DIALOG_LEFTX + 360 - 7 * Defaults.sfw, topY
                                + Defaults.sfh, Defaults.TOP_LEFT, -1, 0xFFC600,
                        g);
                // 框
                if (local_selectOrContent == 1 && i == index_patrolTemple) {
                    // Alternates between an inner and an outer frame every two ticks to make the
                    // focused button blink.
                    if (GameWorld.tickCounter % 4 < 2) {
                        Util.drawRectM(Defaults.DIALOG_LEFTX + 360 - 6
                                * Defaults.sfw - 1, topY, 4 * Defaults.sfw + 2,
                                Defaults.sfh, 3, g);
                        Util.drawRectM(Defaults.DIALOG_LEFTX + 360 - 6
                                * Defaults.sfw - 2, topY - 1, 4 * Defaults.sfw + 4,
                                Defaults.sfh + 2, 3, g);
                    } else {
                        Util.drawRectM(Defaults.DIALOG_LEFTX + 360 - 6
                                * Defaults.sfw - 4, topY - 2, 4 * Defaults.sfw + 8,
                                Defaults.sfh + 4, 3, g);
                        Util.drawRectM(Defaults.DIALOG_LEFTX + 360 - 6
                                * Defaults.sfw - 3, topY - 1, 4 * Defaults.sfw + 6,
                                Defaults.sfh + 2, 3, g);
                    }
                }
                topY += Defaults.sfh;
                Util.drawString(((FairyImpl) this.enemyFairyImpls.elementAt(i))
                        .getFirVelue()
                        + "", Defaults.DIALOG_LEFTX + 135, topY, 0,
                        -1, 0xFFC600, g);
                Util.drawString((int) ((FairyImpl) this.enemyFairyImpls.elementAt(i))
                        .getProbability()
                        + "%", Defaults.DIALOG_LEFTX + 180, topY,
                        0, -1, 0xFFC600, g);

                // Completes the row height: a quarter line, plus one line, plus these two lines.
                topY += Defaults.sfh * 3 - Defaults.sfh;
            }
        } else {
            Util.drawString("今日没有玩家夺我宝物。", Defaults.DIALOG_LEFTX + 2, topY,
                    0, -1, 0xFFC600, g);
        }
    }

    private int topY = 0;

    private void drawPlunderTreasureTemple_TopCommen(Graphics g) {// 顶层公共代码
        DraftingUtil.paintDialog(g, "夺宝阁", Defaults.DIALOG_LEFTX, 4, 360, 260);

        // Wide background images are cropped around their centre to 356 pixels. A 400-pixel-wide
        // image starts at x=22.
        if (leftBackImage.getWidth() > (356)) {
            tempX = ((leftBackImage.getWidth() - 360 + 4) >> 1);
            tempW = 356;
        } else {
            tempX = 0;
            tempW = leftBackImage.getWidth();
        }
        // Tall images are cropped around their centre the same way, to the space left below the
        // tabs.
        if (leftBackImage.getHeight() > (200 - Defaults.sfh * 2)) {
            tempY = ((leftBackImage.getHeight() - (200 - Defaults.sfh * 2)) >> 1);
            tempH = (200 - Defaults.sfh * 2);
        } else {
            tempY = 0;
            tempH = leftBackImage.getHeight();
        }
        GUtil.drawImageRegion(g, leftBackImage, tempX, tempY, tempW, tempH,
                Defaults.DIALOG_LEFTX + 2, Defaults.lableTop + Defaults.sfh + 10,
                false, false);
        // 夺宝 复仇
        topY = Defaults.lableTop;
        int sx = Defaults.DIALOG_LEFTX + 2, v = Defaults.sfw * 4;
        // Each tab is four character widths wide, and panel style 19 marks the selected tab while
        // 18 marks the others.
        for (byte i = 0; i < Strings_plunderTreasureTempleSelect.length; i++) {
            if (selectedPart_Temple == i) {
                UIPainter.getInstance().drawPanel(
                        (byte) 19, sx + i * v,
                        34, v, Defaults.sfh);
                // With focus on the tabs (0), the selected tab gets the highlight frame instead of
                // a list row.
                if (local_selectOrContent == 0) {

                    Util.drawRectM(sx + i * v, 34, v - 1,
                            Defaults.sfh + 10, 3, g);
                }

            } else {
                UIPainter.getInstance().drawPanel(
                        (byte) 18, sx + i * v,
                        34, v, Defaults.sfh);
            }
            Util.drawString(Strings_plunderTreasureTempleSelect[i], sx + i * v + (v >> 1) + 2, 34 + 4,
                    Defaults.TOP_HCENTER, -1,
                    0xFFFFFF, g);
        }
        // Moves topY below the tab row so later drawing starts under the divider line.
        topY += (Defaults.sfh + 10);

        // 底层分割线
        FairyHouseUtil.draw_line(g, Defaults.DIALOG_LEFTX + 2, topY, 356);
    }

    private void drawScrollBar(Graphics g, int x, int y, int w, int h, int cIdx,
                               int total) {
        // Precondition: total must be at least 1, or this divides by zero. Both callers only draw
        // the bar when their list is non-empty.
        int barHeight = (h - 1) / total;
        g.setColor(0x7A654A);
        // -1 (nothing selected) is drawn like the first item.
        if (cIdx == -1) {
            cIdx = 0;
        }
        g.drawRect(x, y, w, h);
        if (cIdx < total - 1) {
            g.fillRect(1 + x, y + 1 + barHeight * cIdx, w - 1, barHeight);
        } else {
            // The last item is pushed down by the leftover pixels so the bar ends flush with the
            // bottom. With h=101 and total=3, barHeight is 33 and the rest is 2, so item 2 is
            // drawn from y+68 to y+101.
            g.fillRect(1 + x, y + 1 + barHeight * cIdx + (h - 1) % total, w - 1,
                    barHeight);
        }
    }

    private void drawStore(Graphics g) {
        gs.draw2DialogPayGoods(g);
        // The refresh cost is hidden while the intro text is shown.
        if (!gw.showIntro) {
            Util.drawString("每次刷新:" + moneyFreshNeed, Defaults.DIALOG_LEFTX
                            + Defaults.sfw * 2, 200 + 4, Defaults.TOP_LEFT, -1,
                    0xFFC600, g);
            DraftingUtil.showFr(Defaults.moneyCoin, Defaults.DIALOG_LEFTX
                            + Defaults.sfw * 7, 200 + 7, (1 + Defaults.moneyCoin
                            .getHeight()) * 2 + 10, 0, 12, 12, g);
        }
        if (show_TempleMenu == 1) {
            menu.draw(g);
        }
    }

    private void drawTemple_Details(Graphics g) {

    }

    private void drawTrueFairyTempleDetials(Graphics g) {
        drawTrueFairyTempleDetials_TopCommen(g);
        // Any other tab value draws only the common top.
        switch (this.selectedPart_Temple) {
            case 0:
                drawTrueFairyTempleDetials_Temple(g);
                break;
            case 1:
                draw_Fairy(g);
                break;

        }
    }

}
