/*
 * Runs a VIP dialog from server packets. initVIPAttribute loads the level icons, the perk lists
 * and the reward, and drawVIPAttribute paints a summary, a reward block, a level column and a
 * paged perk list. The key and pointer handlers move focus through the shared field id, change
 * curVip and page, and send requests through gameWorld.sendVIPActivation. initVIPActivation then
 * reads the server's replies and sets cur_state, which selects the overlay to draw.
 * initVIPAttribute must run before the first draw, because it requests the icons and wraps the
 * perk text.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class VIP {

    /**
     * Holds one icon id per built-in level. initVIPAttribute can append more icons from the
     * server, and the draw loop paints one 40-pixel row for each entry.
     */
    private short iconId[] = new short[]{7024, 7025, 7026, 7027, 7028};
    private byte level[] = new byte[]{0, 1, 2, 3, 4};
    /**
     * Holds the perk lines for each level, indexed by curVip. initVIPAttribute appends server
     * lines to a level and then rewraps every list to 130 pixels.
     */
    private String prerogative[][] = new String[][]{
            new String[]{"1.每日可以自动吃药300次", "2.每日免费传送10次", "3.周工资获得数量提升10%", "4.可使用大地图中的VIP寻径功能", "5.好友/怨家数量上限提升10人",
                    "6.可以获得VIP专属称号", "7.可以在VIP商店中使用积分购买商城道具", "8.每日跑环任务跳过次数增加为6次"}, new String[]{"1.每日自动吃药次数无限", "2.可使用远程仓库功能", "3.法宝提升10%经验加成",
            "4.每日免费传送20次", "5.周工资获得数量提升15%", "6.可使用大地图中的VIP寻径功能", "7.好友/怨家数量上限提升20人", "8.可以获得VIP专属称号",
            "9.可以在VIP商店中使用积分购买商城道具", "10.每日跑环任务跳过次数增加为6次"}, new String[]{"1.自动挂机支持挂“红名怪”功能", "2.当装备背包满时支持自动卖白、绿装功能", "3.支持设置第三条快捷栏",
            "4.每日自动吃药次数无限", "5.可使用远程仓库功能", "6.法宝提升20%经验加成", "7.每日免费传送30次", "8.周工资获得数量提升20%", "9.可使用大地图中的VIP寻径功能",
            "10.好友/怨家数量上限提升50人", "11.可以获得VIP专属称号", "12.可以在VIP商店中使用积分购买商城道具", "13.每日跑环任务跳过次数增加为6次"}, new String[]{
            "1.挂机状态下对玩家的自动还击功能", "2.免费传送次数无限", "3.可以获得专属时装及独特的聊天颜色", "4.自动挂机支持挂“红名怪”功能", "5.当装备背包满时支持自动卖白、绿装功能",
            "6.支持设置第三条快捷栏", "7.每日自动吃药次数无限", "8.可使用远程仓库功能", "9.法宝提升30%经验加成", "10.周工资获得数量提升30%", "11.可使用大地图中的VIP寻径功能",
            "12.好友/怨家数量上限提升100人", "13.可以获得VIP专属称号", "14.可以在VIP商店中使用积分购买商城道具", "15.每日跑环任务跳过次数增加为6次"}, new String[]{
            "1.挂机状态下对玩家的自动还击功能", "2.“如意钱庄”可无限次购买", "3.免费传送次数无限", "4.可获得专属坐骑、时装及独特的聊天颜色", "5.自动挂机支持挂“红名怪”功能",
            "6.当装备背包满时支持自动卖白、绿装功能", "7.支持设置第三条快捷栏", "8.每日自动吃药次数无限", "9.可使用远程仓库功能", "10.法宝提升50%经验加成", "11.周工资获得数量提升50%",
            "12.可使用大地图中的VIP寻径功能", "13.好友/怨家数量上限提升200人", "14.可以获得VIP专属称号", "15.可以在VIP商店中使用积分购买商城道具", "16.每日跑环任务跳过次数增加为6次"}};

    /**
     * totalPage comes from the last paginated paint. page is 1-based, and drawing raises it to 1
     * when it is not positive.
     */
    int totalPage, page;
    /**
     * Holds the selected level as a 0-based index, shown as "V" + (curVip + 1).
     */
    byte curVip = 0;
    /**
     * Holds -1 when no overlay is open. Otherwise it holds one of the flag values below.
     */
    byte cur_state = -1;
    byte VIP_DEFAULT = -1;
    /**
     * These values are both the flag byte read from server replies and the request type passed to
     * sendVIPActivation.
     */
    byte VIP_ALERT_VIEW = 0;
    byte VIP_ACTIVATION = 1;
    byte VIP_REWARDGOODS = 2;
    byte VIP_GOODS_DETAILS = 3;

    byte vip_num = 5;
    /**
     * Focus ids 0 to 2 equal hotspot indices 0 to 2 set while drawing, so a tapped hotspot index
     * can be used directly as id. Id 3 is the perk text area.
     */
    byte id_goods = 0;
    byte id_lingqu = 1;
    byte id_vip_img = 2;
    byte id_vip_des = 3;
    /**
     * Focus starts on the level column.
     */
    byte id = id_vip_img;
    GameScreen gameScreen;
    String[] summary = null;
    String msg;
    /**
     * A value of 1 marks the alert as a question: accepting it sends an activation request, and it
     * is painted with alert style 3 rather than 1.
     */
    byte alert_type = -1;

    private String goodsName;
    private String[] goodsDetails;
    private int imageId, goodsId;
    private int surplusTime;
    private int curPoint, totalPoint;
    /**
     * A value of 1 means the reward can be claimed, which colours the claim label and lets focus
     * reach it. With 0, keys skip the label and taps on it are ignored.
     */
    private byte activation;
    /**
     * A negative vipLevel makes the summary show curVip instead. The two flags equal 1 when the
     * attribute packet carries extra icons or extra perk lines.
     */
    private byte vipLevel, vipLevelFlag, vipDesFlag;

    public VIP(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
    }

    /**
     * Formats a positive time with Util.getTimePrecisionInHour. Zero or a negative value shows the
     * "not activated" text.
     */
    private String handleTime(int time) {
        return time > 0 ? Util.getTimePrecisionInHour(time) : "未激活";
    }

    /**
     * Runs when the dialog closes. It drops the text arrays and resets the overlay state.
     */
    private void releaseTextAndArray() {
        iconId = null;
        level = null;
        prerogative = null;
        cur_state = VIP_DEFAULT;
        msg = null;
        summary = null;
        goodsDetails = null;
    }

    public void drawVIPAttribute(Graphics g) {
        // Details mode shows only the reward name and its scrolling description. The other mode
        // paints the full three-area layout.
        if (cur_state == VIP_GOODS_DETAILS) {
            DraftingUtil.paintFloatingDailog(g, "VIP属性");
            int startx = Defaults.DIALOG_LEFTX + 10;
            // The height is 200 minus one title line minus 20 pixels of margin. For example, with
            // sfh 20 it is 160, which fits 8 lines.
            int height = 200 - Defaults.sfh - (10 << 1);

            DraftingUtil.drawString(goodsName, startx, 10 + 32, Defaults.TOP_LEFT, -1, Data.color[2], g);
            int starty = Defaults.sfh + 42;
            // The scroll bar appears only when the description has more lines than fit in that
            // height.
            DraftingUtil.paintScrollTextListInVertDir(g, goodsDetails, 0, startx, starty, 360 - (10 << 1), height, Defaults.sfh, -1, Data.color[2], goodsDetails.length > height / Defaults.sfh);
        } else {
            DraftingUtil.paintFloatingDailog(g, "VIP属性");
            if (id == id_goods) {
                DraftingUtil.paintFunctionEndAlert("查看", g);
            } else {
                // Shows the hint "press confirm to activate VIP" whenever the reward icon is not
                // focused.
                DraftingUtil.drawString("点击确定键可激活VIP", Defaults.CANVAS_WW, 235, Defaults.TOP_HCENTER, -1, 0xFFFFFF, g);
            }
            int borderColor = Data.color[2];
            int width = 150;//dont'modify
            // Rules at 150 and 176 pixels bound the 26-pixel level column.
            DraftingUtil.paintCutOffRuleV(g, Defaults.DIALOG_LEFTX + width, 32, 1, 200);
            DraftingUtil.paintCutOffRuleV(g, Defaults.DIALOG_LEFTX + width + 26, 32, 1, 200);

            int x, y;
            x = Defaults.DIALOG_LEFTX + 10;
            y = 10 + 32;
            // The summary gets exactly four lines (sfh << 2), matching the four strings built into
            // summary.
            DraftingUtil.paintScrollTextListInVertDir(g, summary, 5, x, y, width - (10 << 1), (Defaults.sfh << 2), Defaults.sfh, -1, Data.color[2], false);

            //区域3
            x = Defaults.DIALOG_LEFTX;
            y += Defaults.sfh << 2;
            DraftingUtil.paintCutOffRuleH(g, x, y, width, 1);

            // The reward name is centred in the 150-pixel left column, and the icon sits 12 pixels
            // left of that centre.
            x = Defaults.DIALOG_LEFTX + (width >> 1);
            y += 1 + 10;
            DraftingUtil.drawString(goodsName, x, y, Defaults.TOP_HCENTER, -1, Data.color[2], g);//name
            x -= 12;
            y += Defaults.sfh + (Defaults.sfh >> 1);
            g.drawRect(x - 1, y - 1, 21, 21);
            g.drawImage((Image) gameScreen.gameWorld.iconHash.get("" + imageId), x, y, Defaults.TOP_LEFT);
            if (id == id_goods) {
                DraftingUtil.paintFunctionBlockSelect(x - 2, y - 2, g);
            }

            // Hotspot 0 is the reward icon. Its index equals id_goods, so a tap focuses it
            // directly.
            LogicalMapping.setHotspotPosition(0, x, y, 24, 24, 24, 24);
            LogicalMapping.setHotspotInfo(0, 1, 1);

            x += 12;
            y += Defaults.sfh + 24;
            int c = Data.color[13];
            // The label is greyed (colour 13) unless it can be claimed, and it is highlighted with
            // colour 5 while focused.
            if (activation == 1) {
                c = Data.color[2];
                if (id == id_lingqu) {
                    c = Data.color[5];
                }
            }
            DraftingUtil.drawString("领取", x, y - (Defaults.sfh >> 1), Defaults.TOP_HCENTER, -1, c, g);
            // Hotspot 1 is the claim label, matching id_lingqu.
            LogicalMapping.setHotspotPosition(1, x - 30, y, 60, Defaults.sfh, 50, Defaults.sfh);
            LogicalMapping.setHotspotInfo(1, 1, 1);

            //区域2
            x = Defaults.DIALOG_LEFTX + width;
            y = 32;
            // Hotspot 2 covers the whole level column in 40-pixel cells. Setting the focused row
            // to curVip keeps key moves in step with the selected level.
            LogicalMapping.setHotspotPosition(2, x, y, 26, 200, 26, 40);
            LogicalMapping.setHotspotInfo(2, 5, 5);
            LogicalMapping.specifyFocusedRowAndColByNum(2, curVip, 0);
            y += 40;
            // Four separators divide five 40-pixel rows, at y = 72, 112, 152 and 192.
            for (byte i = 0; i < 4; i++) {
                g.setColor(borderColor);
                g.drawLine(x, y + (i * 40), x + 26, y + (i * 40));
            }

            int len = iconId.length;
            int ix = Defaults.DIALOG_LEFTX + width + 1;
            // Offsets each 24-pixel icon by (40 - 24) / 2 = 8 pixels, so it is centred vertically
            // in its row.
            int iy = 32 + ((40 - 24) >> 1);
            for (byte i = 0; i < len; ++i) {
                g.drawImage((Image) gameScreen.gameWorld.iconHash.get("" + (iconId[i])), ix, iy, Defaults.TOP_LEFT);
                // The selection frame is shown only while focus is in the column or in the perk
                // text.
                if (i == curVip && (id == id_vip_img || id == id_vip_des)) {
                    DraftingUtil.paintFunctionBlockSelect(ix - 2, iy - 2, g);
                }
                iy += 40;
            }

            //区域1
            int w = 210 - 26 - (10 << 1);// 10是留白
            int h = Defaults.sfh;
            x = Defaults.DIALOG_LEFTX + 360 - w - 10;
            y = 10 + 32;
            int prerogativeTitleColor = Data.color[2];
            if (id == id_vip_des) {
                prerogativeTitleColor = Data.color[5];
            }
            DraftingUtil.drawString("V" + (curVip + 1) + "特权", x, y, Defaults.TOP_LEFT, -1, prerogativeTitleColor, g);
            y += h;
            // The height left for perk lines is 200 minus 20 pixels of margin minus the title
            // line.
            h = 200 - (10 << 1) - h;
            String arr[] = prerogative[curVip];
            if (page <= 0) {
                page = 1;
            }
            // The returned page count is kept so that the down key stops at the last page.
            totalPage = DraftingUtil.paintTextListInVertDirByPagination(g, arr, x, y, w, h, -1, prerogativeTitleColor, page, Defaults.sfh, (byte) 3, (byte) 4, true);
            // Records the perk area so that pointerOfDialogVIPAttribute can hit-test taps on it.
            PointerUtil.s_iMenuX = x;
            PointerUtil.s_iMenuY = y;
            PointerUtil.s_iMenuWidth = w;
            PointerUtil.s_iMenuHeight = h;

            // Draws the server message as an overlay only in the activation and alert-view states.
            // It stays until a confirm key clears msg.
            if (msg != null && msg.length() > 0) {
                if (cur_state == VIP_ACTIVATION) {
                    DraftingUtil.paintAlert(g, msg, (byte) 1);
                } else if (cur_state == VIP_ALERT_VIEW) {
                    if (alert_type == 1) {
                        DraftingUtil.paintAlert(g, msg, (byte) 3);
                    } else {
                        DraftingUtil.paintAlert(g, msg, (byte) 1);
                    }
                }
            }
        }
    }

    /**
     * Reads a server reply. The first byte picks the branch, and the remaining reads must follow
     * the packet's field order exactly.
     */
    public void initVIPActivation(IoBuffer ioBuffer) {
        msg = null;
        byte flag = ioBuffer.getByte();
        if (flag == VIP_ALERT_VIEW) {
            alert_type = ioBuffer.getByte();
            msg = ioBuffer.getString();
        } else if (flag == VIP_ACTIVATION) {
            // On success, reads the new level, the remaining time, the points and the reward, and
            // moves curVip to the new level.
            byte isActivation = ioBuffer.getByte();
            if (isActivation == 1) {
                vipLevel = ioBuffer.getByte();
                gameScreen.gameWorld.user.vipLevel = vipLevel;
                byte isExpireNode = ioBuffer.getByte();
                surplusTime = ioBuffer.getInt();
                // When the flag is 1, stores the remaining time on the user together with the
                // current Util.getTime value as its reference point.
                if (isExpireNode == 1) {
                    gameScreen.gameWorld.user.vipExpireTime = surplusTime;
                    gameScreen.gameWorld.user.vipExpireTimeNode = Util.getTime();
                }
                curPoint = ioBuffer.getInt();
                totalPoint = ioBuffer.getInt();
                activation = ioBuffer.getByte();
                imageId = ioBuffer.getInt();
                goodsId = ioBuffer.getInt();
                goodsName = ioBuffer.getString();
                // Splits the details on newlines, then wraps them to 330 pixels to fit the
                // 340-pixel details area.
                goodsDetails = Util.split(ioBuffer.getString(), "\n");
                goodsDetails = Util.getStringArrayBySpecifiedWidth(goodsDetails, 330);
                curVip = vipLevel;
            }
            // The message is read whether activation succeeded or not.
            msg = ioBuffer.getString();
        } else if (flag == VIP_REWARDGOODS) {
            byte isReward = ioBuffer.getByte();
            if (isReward == 1) {
                activation = ioBuffer.getByte();
                imageId = ioBuffer.getInt();
                goodsId = ioBuffer.getInt();
                goodsName = ioBuffer.getString();
                goodsDetails = Util.split(ioBuffer.getString(), "\n");
                goodsDetails = Util.getStringArrayBySpecifiedWidth(goodsDetails, 330);
                // After a claim, focus returns to the level column.
                id = id_vip_img;
            }
        }
        // The flag becomes the overlay state, so states 0 and 1 show msg as an alert on the next
        // draw.
        cur_state = flag;

        // Rebuilds the four summary lines. The same block runs after every packet and every input
        // event, so the text follows the latest values.
        if (vipLevel >= 0) {
            summary = new String[]{"VIP(" + (vipLevel + 1) + "级" + ")", "剩余时间:" + handleTime(surplusTime), "当前VIP积分:" + curPoint, "历史VIP积分:" + totalPoint};
        } else {
            summary = new String[]{"VIP(" + (curVip + 1) + "级" + ")", "剩余时间:" + handleTime(surplusTime), "当前VIP积分:" + curPoint, "历史VIP积分:" + totalPoint};
        }
    }

    public void initVIPAttribute(IoBuffer ioBuffer) {
        // Reads the full dialog packet in its fixed field order.
        vipLevel = ioBuffer.getByte();
        surplusTime = ioBuffer.getInt();
        curPoint = ioBuffer.getInt();
        totalPoint = ioBuffer.getInt();
        activation = ioBuffer.getByte();
        imageId = ioBuffer.getInt();
        goodsId = ioBuffer.getInt();
        goodsName = ioBuffer.getString();
        goodsDetails = Util.split(ioBuffer.getString(), "\n");
        goodsDetails = Util.getStringArrayBySpecifiedWidth(goodsDetails, 330);
        vipLevelFlag = ioBuffer.getByte();
        vipDesFlag = ioBuffer.getByte();

        // Appends len more level icons, each read as an int and cast to short, and grows vip_num
        // by len.
        if (vipLevelFlag == 1) {
            byte len = ioBuffer.getByte();
            short tmp_iconId[] = new short[iconId.length + len];
            System.arraycopy(iconId, 0, tmp_iconId, 0, iconId.length);
            for (int i = iconId.length; i < tmp_iconId.length; ++i) {
                tmp_iconId[i] = (short) ioBuffer.getInt();
            }
            iconId = null;
            iconId = tmp_iconId;
            vip_num += len;
        }
        // Each entry names a level index and a comma-separated text. For example, "a,b" appends
        // two perk lines to that level's list.
        if (vipDesFlag == 1) {
            byte len = ioBuffer.getByte();
            for (int i = 0; i < len; ++i) {
                byte lv = ioBuffer.getByte();
                String des = ioBuffer.getString();
                String[] desList = Util.split(des, ",");
                String[] tmp_prerogative = new String[prerogative[lv].length + desList.length];
                System.arraycopy(prerogative[lv], 0, tmp_prerogative, 0, prerogative[lv].length);
                System.arraycopy(desList, 0, tmp_prerogative, prerogative[lv].length, desList.length);
                prerogative[lv] = tmp_prerogative;
            }
        }
        cur_state = VIP_DEFAULT;

        // Requests the level icons and the reward image. Drawing then fetches them from iconHash
        // by id.
        gameScreen.gameWorld.getGoodsIcon((byte) 7, iconId, true);
        gameScreen.gameWorld.getOneIntroGoodIcon(2, imageId);
        // Only here is curVip set to the account's level when that level is not negative.
        if (vipLevel >= 0) {
            this.curVip = vipLevel;
            summary = new String[]{"VIP(" + (vipLevel + 1) + "级" + ")", "剩余时间:" + handleTime(surplusTime), "当前VIP积分:" + curPoint, "历史VIP积分:" + totalPoint};
        } else {
            summary = new String[]{"VIP(" + (curVip + 1) + "级" + ")", "剩余时间:" + handleTime(surplusTime), "当前VIP积分:" + curPoint, "历史VIP积分:" + totalPoint};
        }

        // Wrapping runs after the appends, so server-added lines are wrapped to 130 pixels too.
        int len = prerogative.length;
        for (int i = 0; i < len; ++i) {
            prerogative[i] = Util.getStringArrayBySpecifiedWidth(prerogative[i], 130);
        }
    }

    public void pointerOfDialogVIPAttribute(int px, int py) {
        // A tap in hotspot 5 skips all focus handling. The empty branches let only taps in
        // hotspots 0 to 4 or in the perk area go on, and any other tap returns before the summary
        // is rebuilt.
        if (!LogicalMapping.isPointerInHotspot(5, px, py)) {
            if (LogicalMapping.isPointerInHotspot(0, px, py)) {
            } else if (LogicalMapping.isPointerInHotspot(1, px, py)) {
            } else if (LogicalMapping.isPointerInHotspot(2, px, py)) {
            } else if (LogicalMapping.isPointerInHotspot(3, px, py)) {
            } else if (LogicalMapping.isPointerInHotspot(4, px, py)) {
            } else if (PointerUtil.isPointerInArea(PointerUtil.s_iMenuX, px, PointerUtil.s_iMenuY, py, PointerUtil.s_iMenuWidth, PointerUtil.s_iMenuHeight)) {
            } else {
                return;
            }
            // While the reward cannot be claimed, taps on the claim label are ignored.
            if (activation == 0 && LogicalMapping.isPointerInHotspot(1, px, py)) {
            } else {
                // pointerEvent moves the LogicalMapping focus, and its hotspot index becomes the
                // new focus id.
                LogicalMapping.pointerEvent(px, py);
                id = LogicalMapping.getHotspotIndex();
                // Hotspot 4 acts as page down: focus moves to the perk text and the down-key path
                // runs.
                if (id == 4) {
                    id = id_vip_des;
                    pressedOfDialogVIPAttribute(-2);
                } else if (id == id_vip_img) {
                    byte tmp = curVip;
                    // The tapped row becomes the selected level, and choosing a different level
                    // restarts its perks at page 1.
                    curVip = (byte) LogicalMapping.getIndexInAll(id);
                    if (tmp != curVip) {
                        page = 1;
                    }
                } else if (id == id_vip_des) {
                    // A tap in area 3 acts as page up through the up-key path.
                    pressedOfDialogVIPAttribute(-1);
                } else if (LogicalMapping.isConfirm(id)) {
                    // A confirm tap runs the confirm-key path, which claims the reward or asks
                    // about activation.
                    pressedOfDialogVIPAttribute(-5);
                }
            }
            // Any tap inside the perk area moves focus to it.
            if (PointerUtil.isPointerInArea(PointerUtil.s_iMenuX, px, PointerUtil.s_iMenuY, py, PointerUtil.s_iMenuWidth, PointerUtil.s_iMenuHeight)) {
                id = id_vip_des;
            }
        }
        if (vipLevel >= 0) {
            summary = new String[]{"VIP(" + (vipLevel + 1) + "级" + ")", "剩余时间:" + handleTime(surplusTime), "当前VIP积分:" + curPoint, "历史VIP积分:" + totalPoint};
        } else {
            summary = new String[]{"VIP(" + (curVip + 1) + "级" + ")", "剩余时间:" + handleTime(surplusTime), "当前VIP积分:" + curPoint, "历史VIP积分:" + totalPoint};
        }
    }

    public void pressedOfDialogVIPAttribute(int keyCode) {
        // Pressing -7 first closes an open overlay. Pressing it with no overlay releases the data
        // and hands control back through vipCallBack.
        if (keyCode == -7) {
            if (cur_state > VIP_DEFAULT) {
                cur_state = VIP_DEFAULT;
            } else {
                releaseTextAndArray();
                gameScreen.vipCallBack();
            }
        } else if (keyCode == -5 || keyCode == -6) {
            // Confirm first clears the message. It then either dismisses the overlay or, with no
            // overlay, sends a request that depends on focus.
            if (msg != null) {
                msg = null;
            }
            if (cur_state == VIP_ACTIVATION) {
                cur_state = VIP_DEFAULT;
            } else if (cur_state == VIP_ALERT_VIEW) {
                // Only a question alert (type 1) sends an activation request for the selected
                // level when accepted.
                if (alert_type == 1) {
                    gameScreen.gameWorld.sendVIPActivation(VIP_ACTIVATION, curVip);
                }
                cur_state = VIP_DEFAULT;
            } else if (id == id_lingqu) {
                // Claim and level requests are answered by the server and read by
                // initVIPActivation.
                cur_state = VIP_REWARDGOODS;
                gameScreen.gameWorld.sendVIPActivation(VIP_REWARDGOODS, curVip);
            } else if (id == id_vip_img) {
                cur_state = VIP_ALERT_VIEW;
                gameScreen.gameWorld.sendVIPActivation(VIP_ALERT_VIEW, curVip);
            }
        } else if (keyCode == '0') {
            // The '0' key opens the details view only while the reward icon is focused.
            if (id == id_goods) {
                cur_state = VIP_GOODS_DETAILS;
            }
        } else {
            // In the details view, direction keys go to LogicalMapping area 0 and return before
            // the summary is rebuilt.
            if (cur_state == VIP_GOODS_DETAILS) {
                LogicalMapping.keyEvent(0, keyCode);
                return;
            }
            // Key -1 moves from the claim label to the reward icon, moves the level selection
            // within the column, or pages the perk text back to no lower than page 1.
            if (keyCode == -1) {
                if (id == id_lingqu && activation == 0) {
                    id = id_goods;
                } else if (id == id_vip_img) {
                    byte tmp = curVip;
                    LogicalMapping.keyEvent(2, keyCode);
                    curVip = (byte) LogicalMapping.getIndexInAll(2);
                    if (tmp != curVip) {
                        page = 1;
                    }
                } else if (id == id_lingqu) {
                    id = id_goods;
                }

                if (id == id_vip_des) {
                    if (page > 1) {
                        --page;
                    } else {
                        page = 1;
                    }
                }
            } else if (keyCode == -2) {
                // From the reward icon, focus first moves to the claim label. If that label is
                // disabled, the next check moves focus straight on to the column, so one press
                // takes focus from id 0 to id 2.
                if (id == id_goods) {
                    id = id_lingqu;
                }
                if (id == id_lingqu && activation == 0) {
                    id = id_vip_img;
                } else if (id == id_vip_img) {
                    byte tmp = curVip;
                    LogicalMapping.keyEvent(2, keyCode);
                    curVip = (byte) LogicalMapping.getIndexInAll(2);
                    if (tmp != curVip) {
                        page = 1;
                    }
                }

                if (id == id_vip_des) {
                    // Paging stops at totalPage from the last draw.
                    if (page < totalPage) {
                        ++page;
                    } else {
                        page = totalPage;
                    }
                }
            } else if (keyCode == -3) {
                // Key -3 moves focus one area left: from the column to the reward icon, and from
                // the perk text to the column.
                if (id == id_vip_img) {
                    id = id_goods;
                } else if (id == id_vip_des) {
                    id = id_vip_img;
                }
            } else if (keyCode == -4) {
                // Key -4 moves focus one area right: from the column to the perk text, and from
                // the reward block to the column.
                if (id == id_vip_img) {
                    id = id_vip_des;
                } else if (id == id_goods || id == id_lingqu) {
                    id = id_vip_img;
                }
            }
        }
        if (vipLevel >= 0) {
            summary = new String[]{"VIP(" + (vipLevel + 1) + "级" + ")", "剩余时间:" + handleTime(surplusTime), "当前VIP积分:" + curPoint, "历史VIP积分:" + totalPoint};
        } else {
            summary = new String[]{"VIP(" + (curVip + 1) + "级" + ")", "剩余时间:" + handleTime(surplusTime), "当前VIP积分:" + curPoint, "历史VIP积分:" + totalPoint};
        }
    }
}
