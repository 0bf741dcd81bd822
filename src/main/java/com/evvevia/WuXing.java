/*
 * Keeps the five-element panel. initWuXing decodes five entries from an IoBuffer into parallel
 * arrays indexed 0–4 and loads the images. The draw, pointer and key dispatchers then switch on
 * the type field to serve either the home page (element ring plus attribute list) or the
 * description page, which also hosts the cultivation alert and result popups. wuxing_current is
 * the shared cursor that every page reads, and keys or taps move it. Confirming on the description
 * page calls gameWorld.sendWuXingXiuXing, and the reply comes back through initWuXingXiuXing,
 * which sets type and may rewrite some entries. initWuXing has to run before any draw or input
 * call, and the right soft key on the home page nulls the images and most arrays again.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Entries are indexed 0–4 as 金, 木, 水, 火, 土 (metal, wood, water, fire, earth) per
 * changeIndex2String, and every per-entry array below is sized 5 by initWuXing.
 */
class WuXing {
    String xiuxing_result;//修行结果提示
    GameScreen gameScreen;//GameScreen引用
    Image[][] wuxing_img;//五行图片
    byte   wuxing_index = -1;
    /**
     * Starts at 1 (木) and must stay in 0–4, since it indexes every per-entry array and
     * wuxing_position.
     */
    byte   wuxing_current = 1;//当前的五行序号
    /**
     * One byte per entry, read first in each initWuXing record; drawing uses only its length (5)
     * as the ring size, and initWuXingXiuXing never rereads it.
     */
    byte[] wuxing;//五行的种类
    Image backgroud;//板子图
    byte[] have_wuxing_skill = null;//是否拥有五行技能
    String[] wuxing_skill = null;//五行技能名
    String[] wuxing_skill_show = null;//分行显示用的当前技能信息
    String[] wuxing_skill_des = null;//技能工法信息
    String[] next_wuxing_skill_show = null;//分行显示用的下级技能信息
    String[] next_wuxing_skill = null;//下级技能名
    String[] next_wuxing_skill_des = null;//下级技能信息
    /**
     * Per entry, the attribute codes of its rows, where codes 0–14 name an element, an element
     * attack or an element resistance; quantity, subjoin and advance hold the matching values at
     * the same [entry][row] positions.
     */
    byte[][] wuxing_type = null;//五行种类
    int[][]  quantity = null;//五行数值
    /**
     * Shown on the home page as "(+n)" only when above zero.
     */
    int[][]  subjoin = null;//五行累加数值
    /**
     * Shown in the description as the next-level rise only when above zero.
     */
    int[][]  advance = null;//五行进阶数值
    /**
     * Raw grade, turned into 重/级 text by changeLevel, e.g. 20 becomes 2重10级.
     */
    short[] wuxing_grade = null;//五行等级
    int[] current_experience = null;//当前经验值
    int[] current_level_experience = null;//当前经验上限
    String[] wuxing_accrete = null;//五行之间相互加成描述
    byte[] activation = null;
    /**
     * 1 when the server sent a next-level skill for that entry; it gates the next-skill rows in
     * the description.
     */
    byte[] wuxing_skill_next_flag = null;
    /**
     * Per entry {x, y, w, h} on screen, refilled by every drawWuXingBackgroud call; before the
     * first draw it holds the zero boxes allocated in initWuXing.
     */
    int[][] wuxing_hotspot;
    /**
     * Offsets of each entry's icon from the background's top-left corner, indexed by entry.
     */
    int[][]  wuxing_position = {
                                   {21, 92},
                                   {55, 4},
                                   {4, 38},
                                   {105, 38},
                                   {88, 92}
                               };//五行序号所对应屏幕位置
    
    /**
     * Maps entry index to its place in the key-navigation ring; wuxing_backgroud_order is its
     * inverse, so wuxing_backgroud_order[wuxing_order[i]] == i for every i (e.g. entry 3 → place 1
     * → entry 3).
     */
    byte[] wuxing_order = {3, 0, 4, 1, 2};//五行的对应顺序
    
    /**
     * Maps ring place to entry index, so stepping forward cycles 1 → 3 → 4 → 0 → 2 → 1.
     */
    byte[] wuxing_backgroud_order = {1, 3, 4, 0, 2};
    
    int backgroud_w;
    
    int backgroud_h;
    
    /**
     * These are the values of type; the server's reply byte in initWuXingXiuXing is compared
     * against the alert value 0 and the result value -1.
     */
    final byte type_home_page = 1;//修行-主页面
    
    final byte type_xiuxing_alert = 0;//修行-修行询问框
    
    final byte type_xiuxing_result = -1;//修行-修行结果提示
    
    final byte type_description = 3;//修行-描述
    
    /**
     * Selects which page the dispatchers serve; type_description, type_xiuxing_alert and
     * type_xiuxing_result all draw the description page.
     */
    byte type = type_home_page;
    
    /**
     * Set from an alert reply and quoted in the alert text.
     */
    short xiuxing_consume_bijou = -1;//修行所消耗的五行石数目

    
    /**
     * 构造
     * @param gameScreen
     */
    public WuXing(GameScreen gameScreen) {
        // Only stores the screen; nothing is usable until initWuXing has filled the arrays and
        // loaded the images.
        this.gameScreen = gameScreen;
    }
    
    /**
     * Loads two images per entry from /wuxing/i_j.png: column 1 is drawn for the selected entry
     * and column 0 for every entry. It then loads the background and caches its size.
     */
    private void initImg() {
        //初始化五行图片
        wuxing_img = new Image[5][2];
        for (byte i = 0; i < 5; i++) {
            for (byte j = 0; j < 2; j++) {
                wuxing_img[i][j] = Util.createImage("/wuxing/" + i + "_" + j + ".png");
            }
        }
        //初始化主界面背景图片
        backgroud = Util.createImage("/wuxing/wuxing_background.png");
        backgroud_w = backgroud.getWidth();
        backgroud_h = backgroud.getHeight();
        
    }
    
    /**
     * 主界面
     */
    private void drawWuXingHomePage(Graphics g) {
        //大边框及tab
        DraftingUtil.paintDialog_SplitFloating_H2(g,
                                                  "五行",
                                                  150);
        //画背景
        drawWuXingBackgroud(g);
        //画信息
        String[][] info = null;
        int[][] color=null;
        int[][] other=null;
        // Rows are a header, one row per attribute and a skill line, so an entry with 3 attributes
        // gives 5 rows.
        int wuxing_type_length = wuxing_type[wuxing_current].length;
        info = new String[wuxing_type_length + 2][];
        color = new int[wuxing_type_length + 2][];
        other = new int[wuxing_type_length + 2][];
        // Header shows the entry name and its grade as 重/级 text.
        info[0] = new String[] { "五行:", changeIndex2String(wuxing_current), "(" + changeLevel(wuxing_grade[wuxing_current]) + ")" };
        color[0]=new int[]{Data.color[2],Data.color[2],Data.color[2]};
        other[0]=new int[]{-1,-1,-1};
        for(int i= 0;i<wuxing_type_length;i++){
            // A subjoin of zero or below shows the bare quantity; above zero it is appended, e.g.
            // quantity 50 and subjoin 8 give "50(+8)".
            if(subjoin[wuxing_current][i]<=0){
                info[i+1] = new String[] { changeIndex2String(wuxing_type[wuxing_current][i])+":", quantity[wuxing_current][i]+"" };
            }else{
                info[i+1] = new String[] { changeIndex2String(wuxing_type[wuxing_current][i])+":",quantity[wuxing_current][i]+"" + "(+" + subjoin[wuxing_current][i] + ")" };
            }
            color[i+1]=new int[]{Data.color[2],Data.color[2]};
            other[i+1]=new int[]{-1,-1};
        }
        // When the skill is not owned, the hint about 2重10级 (grade 20 in changeLevel) is appended
        // to its name.
        if(have_wuxing_skill[wuxing_current] == 1){
            info[info.length - 1] = new String[] { "五行技能:", wuxing_skill[wuxing_current] };
            color[color.length - 1]=new int[]{Data.color[2],Data.color[2]};
            other[other.length - 1]=new int[]{-1,-1};
        } else{
            info[info.length - 1] = new String[] { "五行技能:", wuxing_skill[wuxing_current]+"(2重10级即可激活此技能)" };
            color[color.length - 1]=new int[]{Data.color[2],Data.color[2]};
            other[other.length - 1]=new int[]{-1,-1};
        }
        // The list sits to the right of the 150-pixel ring area, in a 190×160 box.
        int width = 210 - 10 * 2;
        int height = 200 - 20 * 2;
        DraftingUtil.paintScrollTextListInVertDir(g, info, color, other, 0,
                                                  Defaults.DIALOG_LEFTX + 150 + 10, 32 + 20,
                                                  width, height,
                                                  Defaults.sfh);
    }
    
    /**
     * 五行修行对话框
     * @param g
     */
    private void drawWuXingXiuXingAlert(Graphics g){
        
    }
    
    /**
     * 五行修行结果提示对话框
     * @param g
     */
    private void drawWuXingXiuXingResult(Graphics g){        
    }
    
    /**
     * 描述界面
     */
    private void drawWuXingDescription(Graphics g) {
        
        // The title carries the selected entry's name; the grade line and experience bar are drawn
        // as fixed lines, and the scroll list starts two font heights lower.
        DraftingUtil.paintFloatingDailog(g, "五行修行-" + changeIndex2String(wuxing_current));
        int x = Defaults.DIALOG_LEFTX + 10;
        int y = 32 + 5;
        int width = 360 - 10 * 2;
        int height = Defaults.sfh;
        DraftingUtil.paintStringInScrollType(g, "五行等级:"+changeLevel(wuxing_grade[wuxing_current]), x,
                                             y, width, height,
                                             0, -1, Data.color[2], true);
        y=y+Defaults.sfh;
        DraftingUtil.drawString("五行经验值:",x,y,
                                Defaults.TOP_LEFT,-1,Data.color[2],g);
        // The experience bar starts right after the label and fills the rest of the width, using
        // the entry's current and cap experience.
        int w=Util.getStringWidth("五行经验值:");
        DraftingUtil.paintExp(g,current_experience[wuxing_current],current_level_experience[wuxing_current],x+w,y,width-w,Defaults.sfh,-1);
        y=y+Defaults.sfh;
        int wuxing_type_length = wuxing_type[wuxing_current].length;
        // The row count must match exactly what the fill below writes: header and attribute rows,
        // the 五行共生 header and its lines, then the optional skill and next-skill blocks. E.g. 3
        // attributes, 2 accrete lines, a 4-line skill text and no next skill give 1+3+1+2+1+4 =
        // 12.
        int length = 1 + wuxing_type_length + 1 + wuxing_accrete.length;
//                     1:     当前属性
//                     wuxing_type_length: 各属性(行数)
//                     1:     五行共生
//                     wuxing_accrete.length: 五行共生(行数)
        if (wuxing_skill_show != null) {
            length = length + 1 + wuxing_skill_show.length;
//                     1:     当前工法
//                     wuxing_skill_show.length: 当前工法(行数)
        }

        // Next-skill rows are counted only when the flag is 1 and the split text exists.
        if ((wuxing_skill_next_flag[wuxing_current] == 1) &&
            (next_wuxing_skill_show != null)) {
            length = length + 1 + next_wuxing_skill_show.length;
//                     1:     下级工法
//                     next_wuxing_skill_show.length: 下级工法(行数)
        } 
    

        String[][] info = new String[length][];
        int[][] color = new int[length][];
        int[][] other = new int[length][];
    //当前属性
        info[0] = new String[] { "当前属性" };
        color[0] = new int[]{Data.color[2]};
        other[0] = new int[]{width};
    //每个属性
        
        int index = 1;
        // Each attribute row appends the next-level increase only when advance is above zero, e.g.
        // 火攻:30(下级提升5点).
        for(int i = 0; i < wuxing_type_length; i++){
            if (advance[wuxing_current][i] > 0) {
                info[index] = new String[] {
                                  changeIndex2String(wuxing_type[wuxing_current][i]) + ":" + quantity[wuxing_current][i]+"(下级提升" + advance[wuxing_current][i] + "点)"
                };
            } else {
                info[index] = new String[] {
                                  changeIndex2String(wuxing_type[wuxing_current][i]) + ":" + quantity[wuxing_current][i]
                };
            }
            color[index] = new int[]{Data.color[2]};
            other[index] = new int[]{width};
            index++;
        }
        //当前工法（行数）
        info[index] = new String[] { "当前五行技能" };
        color[index] = new int[]{Data.color[2]};
        other[index] = new int[]{width};
        // length is reused here as the skill line count; wuxing_skill_show is built by
        // pressedWuXingHomePage or initWuXingXiuXing before this page is entered.
        length = wuxing_skill_show.length;
        index++;
        for (int i = 0; i < length; i++) {
            info[index] = new String[] { wuxing_skill_show[i]};
            // Skill lines use color 2 when the skill is owned and color 10 otherwise; next-skill
            // lines always use color 10.
            if (have_wuxing_skill[wuxing_current] == 1) {
                color[index] = new int[]{Data.color[2]};
            } else {
                color[index] = new int[]{Data.color[10]};
            }
            other[index] = new int[]{width};
            index++;
        }
    //下级工法（行数）
        if (wuxing_skill_next_flag[wuxing_current] == 1) {
            info[index] = new String[] { "下级五行技能" };
            color[index] = new int[]{Data.color[2]};
            other[index] = new int[]{width};
            length = next_wuxing_skill_show.length;
            index++;
            for (int i = 0; i < length; ++i) {
                info[index] = new String[] { next_wuxing_skill_show[i]};
                color[index] = new int[]{Data.color[10]};
                other[index] = new int[]{width};
                index++;
            }
        }
        //最后是相互增益（行数）
        info[index] = new String[] { "五行共生" };
        color[index] = new int[]{Data.color[7]};
        other[index] = new int[]{width};
        index++;
        for (byte i = 0; i < wuxing_accrete.length; i++) {
            info[index] = new String[] { wuxing_accrete[i]};
            color[index] = new int[]{Data.color[7]};
            other[index] = new int[]{width};
            index++;
        }
        int w1 = 360 - 10 * 2;
        // The height leaves room for the two fixed lines above the list.
        int h = 200 - 5 * 2 - Defaults.sfh * 2;
        DraftingUtil.paintScrollTextListInVertDir(g,info,color,other,1,
                                                  Defaults.DIALOG_LEFTX + 10, y,
                                                  w1, 
                                                  h,
                                                  Defaults.sfh, true);
        // The alert and result popups are painted over the description page, which is why those
        // two types reuse its drawing.
        if(type == type_xiuxing_alert){
            DraftingUtil.paintAlert(g, "本次修行需要消耗" + xiuxing_consume_bijou + "个五行石，是否修行？",(byte) 3);
        } else if(type == type_xiuxing_result && xiuxing_result != null){
            DraftingUtil.paintAlert(g, xiuxing_result,(byte) 1);
        }
    }

    
    private void drawWuXingBackgroud(Graphics g) {
        int ww = backgroud.getWidth();
        int hh = backgroud.getHeight();
        // Centers the background in the 150×200 area; subtraction binds before >>, so a
        // 130-pixel-wide image gets (150-130)>>1 = 10.
        int x = Defaults.DIALOG_LEFTX + (150 - ww >> 1);
        int y = 32 + (200 - hh >> 1);
        g.drawImage(backgroud, x, y,Defaults.TOP_LEFT);
        // The selected entry's highlight image is drawn before the loop, so the loop paints each
        // entry's normal image after it at the same spot.
        g.drawImage(wuxing_img[wuxing_current][1],x + wuxing_position[wuxing_current][0],y + wuxing_position[wuxing_current][1],Defaults.TOP_LEFT);
        for (byte i = 0; i < wuxing.length; ++i) {
            g.drawImage(wuxing_img[i][0],x + wuxing_position[i][0],y + wuxing_position[i][1],Defaults.TOP_LEFT);
            // Hotspots are 29×29 boxes at the icon positions, rebuilt every frame so taps match
            // what was last drawn.
            wuxing_hotspot[i] = new int[]{x + wuxing_position[i][0],y + wuxing_position[i][1],29,29};
        }
    }
    
    public void pointerWuXingDispatcher(int x,int y) {
        if(type == type_home_page){//主界面
            pointerWuXingHomePage(x,y);
        } else if(type == type_description ||
                  type == type_xiuxing_alert ||
                  type == type_xiuxing_result ){//工法信息
            pointerWuXingDescription(x,y);
        } 
    }
    
    /**
     * Because the two order tables are inverses, tapping hotspot i selects entry i. A tap on the
     * already-selected entry acts like key -5, except when the screen was entered from
     * STATE_VIEW_PLAYER.
     */
    private void pointerWuXingHomePage(int x,int y) {
        byte length = (byte) wuxing_hotspot.length;
        for (byte i = 0; i < length; ++i) {
            if (PointerUtil.isPointerInArea(wuxing_hotspot[i][0],x,
                                            wuxing_hotspot[i][1],y,
                                            wuxing_hotspot[i][2],
                                            wuxing_hotspot[i][3])) {
                byte previous = wuxing_current;
                wuxing_current = wuxing_backgroud_order[wuxing_order[i]];
                if(previous == wuxing_current){
                    if(gameScreen.PreState == GameScreen.STATE_VIEW_PLAYER){//此前置状态下不弹出描述界面
                        // continue skips the open but keeps scanning the remaining hotspots.
                        continue;
                    }
                    // Opens the description only when dialogId is -11, as checked in
                    // pressedWuXingHomePage.
                    pressedWuXingHomePage(-5);
                }
            }
        }
    }
    
    private void pointerWuXingDescription(int x,int y) {
    }
    
    public void pressedWuXingDispatcher(int keyCode) {
        if(type == type_home_page){//主界面
            pressedWuXingHomePage(keyCode);
        } else if(type == type_description ||
                  type == type_xiuxing_alert ||
                  type == type_xiuxing_result ){//工法信息
            pressedWuXingDescription(keyCode);
        }
    }
    
    private void pressedWuXingHomePage(int keyCode) {
        switch (keyCode) {
        case -6 :
        case -5 :
            // The description text is split here at width 360 minus two font widths, because
            // drawWuXingDescription reads wuxing_skill_show and next_wuxing_skill_show; only
            // dialog -11 opens that page.
            if(gameScreen.dialogId == -11){//查看五行工法
                wuxing_skill_show = Util.splitStringOneScreen(wuxing_skill[wuxing_current]+":"+wuxing_skill_des[wuxing_current],360 - (Defaults.sfw << 1),Defaults.sf);
                next_wuxing_skill_show = Util.splitStringOneScreen(next_wuxing_skill[wuxing_current]+":"+next_wuxing_skill_des[wuxing_current],360 - (Defaults.sfw << 1),Defaults.sf);
                type = type_description;
            }
            break;

        case -7 :
            // Closing drops the images and most per-entry arrays, so initWuXing must run again
            // before the panel is reopened.
            releaseImg();
            releaseTextAndArray();
            if(gameScreen.dialogId==-11){
                // Hands control back to GameScreen only for dialog -11.
                gameScreen.wuxingCallBack();
            }
            break;

        default :
            // The remaining keys move the selection around the ring.
            pressedWuXingBackgroud(keyCode);
            break;
        }
    }
    
    private void pressedWuXingDescription(int keyCode) {
        switch (keyCode) {
        case -7: //右软键
            // From the description, the right soft key returns home and resets hotspot state in
            // LogicalMapping; from the alert or result popup it only closes the popup.
            if(type == type_description){
                type = type_home_page;
                LogicalMapping.setHotspotInfo(1, 0, 0, 0);
            } else {
                type = type_description;
            }
            break;

        case -6: //左软键
        case -5: //确定
            // Confirm on the alert sends (-1, entry), confirm on the description sends (0, entry),
            // and confirm on the result closes it. Any page change after a send happens when
            // initWuXingXiuXing handles the reply.
            if(type == type_xiuxing_alert){
                gameScreen.gameWorld.sendWuXingXiuXing((byte)-1,wuxing_current);
            } else if(type == type_xiuxing_result){
                type = type_description;
            } else if(type == type_description){
                gameScreen.gameWorld.sendWuXingXiuXing((byte)0,wuxing_current);
            }
            break;

        default: //其他键
            LogicalMapping.keyEvent(1, keyCode);
            break;
        }
    }
    
    private void pressedWuXingBackgroud(int keyCode) {
        switch (keyCode) {
        case -4 :
        case -1 :
            // Steps forward: finds the entry's ring place and takes the next one, wrapping from
            // place 4 to place 0; e.g. from entry 2 (place 4) it wraps to entry 1.
            if (wuxing_order[wuxing_current] < wuxing_order.length - 1) {
                wuxing_current = wuxing_backgroud_order[wuxing_order[wuxing_current] + 1];
            } else {
                wuxing_current = wuxing_backgroud_order[0];
            }
            break;

        case -3 :
        case -2 :
            // Steps back the same way, wrapping from place 0 to place 4; e.g. from entry 1 (place
            // 0) it goes to entry 2.
            if (wuxing_order[wuxing_current] > 0) {
                wuxing_current = wuxing_backgroud_order[wuxing_order[wuxing_current] - 1];
            } else {
                wuxing_current = wuxing_backgroud_order[wuxing_backgroud_order.length - 1];
            }
            break; //下 左

        }       
    }
    
    /**
     * Codes 0–4 are the elements, 5–9 their attack and 10–14 their resistance; any other code
     * returns null.
     */
    private String changeIndex2String(byte index){//把五行的0~4编号改为中文
        String str = null;
        switch(index){
            case 0: str = "金";break;
            case 1: str = "木";break;
            case 2: str = "水";break;
            case 3: str = "火";break;
            case 4: str = "土";break;
            case 5: str = "金攻";break;
            case 6: str = "木攻";break;
            case 7: str = "水攻";break;
            case 8: str = "火攻";break;
            case 9: str = "土攻";break;
            case 10: str = "金抗";break;
            case 11: str = "木抗";break;
            case 12: str = "水抗";break;
            case 13: str = "火抗";break;
            case 14: str = "土抗";break;
        }
        return str;
    }
    
    /**
     * Each 重 holds levels 1–10, so a multiple of ten counts as level 10 of the previous 重: 20 →
     * 2重10级, 15 → 2重5级, 10 → 1重10级, while 0 stays 1重0级.
     */
    private String changeLevel(short wxGrade){//把五行的数字等级转换成文字等级
        int chong = wxGrade / 10;
        int level = wxGrade % 10;
        if(level == 0 && chong > 0){
            level = 10;
            chong -= 1;
        }
        chong += 1;
        return chong + "重" + level + "级";
    }
    
    private void releaseImg() {
        this.wuxing = null;
        this.backgroud = null;
        this.wuxing_img = null;
    }
    
    private void releaseTextAndArray() {
        xiuxing_result = null;
        wuxing = null;
        wuxing_grade = null;
        have_wuxing_skill = null;
        current_experience = null;
        current_level_experience = null;
        wuxing_type = null;
        quantity = null;
        subjoin = null;
        wuxing_skill = null;
        wuxing_skill_des = null;
        wuxing_skill_next_flag = null;
        activation = null;
        wuxing_accrete = null;
    }
            
    /**
     * 绘制五行页面
     * @param g
     */
    public void drawWuXingDispatcher(Graphics g) {
        if(type == type_home_page){//主界面
            drawWuXingHomePage(g);
        } else if(type == type_description ||
                  type == type_xiuxing_alert ||
                  type == type_xiuxing_result ){//工法信息
            drawWuXingDescription(g);
        } 
    }
    
    /**
     * 初始化五行信息
     * 五行互生效果按 360 - (Defaults.sfw << 1) 的宽度分行
     * @param ds
     */
    public void initWuXing(IoBuffer ds) {
        // Everything is reallocated for five entries, replacing any data from an earlier call.
        wuxing_hotspot = new int[5][4];
        wuxing = new byte[5];
        wuxing_skill = new String[5];
        have_wuxing_skill = new byte[5];
        wuxing_type = new byte[5][];
        quantity = new int[5][];
        subjoin = new int[5][];
        advance = new int[5][];
        wuxing_skill_des = new String[5];
        wuxing_skill_next_flag = new byte[5];
        next_wuxing_skill = new String[5];
        next_wuxing_skill_des = new String[5];
        wuxing_grade = new short[5];
        current_experience = new int[5];
        current_level_experience = new int[5];
        // Each entry record is a kind byte, an attribute count byte, a grade short, and experience
        // and cap ints. Each attribute then has a type byte and quantity, subjoin and advance
        // ints. The record ends with a skill-owned byte, skill name and description strings, a
        // next flag byte, and two next-skill strings only when that flag is 1.
        for(byte i = 0; i < 5; i++){
            //五行
            wuxing[i] = ds.getByte();
            // The count is a signed byte, so it must be 0–127; a negative value would fail when
            // allocating the arrays.
            byte length = ds.getByte();
            wuxing_type[i] = new byte[length];
            quantity[i] = new int[length];
            subjoin[i] = new int[length];
            advance[i] = new int[length];
            wuxing_grade[i] = ds.getShort();
            current_experience[i] = ds.getInt();
            current_level_experience[i] = ds.getInt();
            for(byte j = 0;j < length;j ++){
                wuxing_type[i][j] = ds.getByte();
                quantity[i][j] = ds.getInt();
                subjoin[i][j] = ds.getInt();
                advance[i][j] = ds.getInt();
            }
            //工法
            have_wuxing_skill[i] = ds.getByte();
            wuxing_skill[i] = ds.getString();
            wuxing_skill_des[i] = ds.getString();
            wuxing_skill_next_flag[i] = ds.getByte();
            // When the flag is not 1, the next-skill strings are absent from the stream and those
            // slots keep null.
            if(wuxing_skill_next_flag[i] == 1){
                next_wuxing_skill[i] = ds.getString();
                next_wuxing_skill_des[i] = ds.getString();
            }
        }
        //最后五行互生效果
        wuxing_accrete = Util.splitStringOneScreen(ds.getString(), 360 - (Defaults.sfw << 1),Defaults.sf);
        
        // Images are loaded only after the data, so drawing can start once this returns.
        initImg();
    }
    
    /**
     * 五行修行（升级）
     * @param ds
     */
    public void initWuXingXiuXing(IoBuffer ds) {
        // The reply's first byte becomes type directly and chooses the page shown next; values
        // other than 0 and -1 switch pages without reading anything more.
        type = ds.getByte();//修行返回后要切换进来的界面类型
        if(type == type_xiuxing_alert){//修行询问框
            xiuxing_consume_bijou = ds.getShort();
        } else if(type == type_xiuxing_result){//修行结果提示
            xiuxing_result = ds.getString();
            // Without a refresh, type stays type_xiuxing_result and the description page shows
            // xiuxing_result as a popup.
            byte refresh = ds.getByte();//是否需要更新五行
            if(refresh == 1){
                byte length = ds.getByte();//更新的数量
                for(byte i = 0;i < length;i ++){
                    // The index must be 0–4. Each refreshed record has the same layout as in
                    // initWuXing minus the leading kind byte, and entries that are not listed keep
                    // their old data.
                    byte index = ds.getByte();//刷新的序号
                    //五行
                    byte l = ds.getByte();
                    wuxing_type[index] = new byte[l];
                    quantity[index] = new int[l];
                    subjoin[index] = new int[l];
                    advance[index] = new int[l];
                    wuxing_grade[index] = ds.getShort();
                    current_experience[index] = ds.getInt();
                    current_level_experience[index] = ds.getInt();
                    for(byte k = 0;k < l;k ++){
                        wuxing_type[index][k] = ds.getByte();
                        quantity[index][k] = ds.getInt();
                        subjoin[index][k] = ds.getInt();
                        advance[index][k] = ds.getInt();
                    }
                    //工法
                    have_wuxing_skill[index] = ds.getByte();
                    wuxing_skill[index] = ds.getString();
                    wuxing_skill_des[index] = ds.getString();
                    wuxing_skill_next_flag[index] = ds.getByte();
                    if(wuxing_skill_next_flag[index] == 1){
                        next_wuxing_skill[index] = ds.getString();
                        next_wuxing_skill_des[index] = ds.getString();
                    }
                }
                //最后五行互生效果
                wuxing_accrete = Util.splitStringOneScreen(ds.getString(), 360 - (Defaults.sfw << 1),Defaults.sf);
                // With a refresh, the result text goes to the game message list instead of a
                // popup, and the page returns to the description.
                if(xiuxing_result != null && xiuxing_result.length() > 0){
                    gameScreen.gameWorld.addmsg(xiuxing_result);
                }
                xiuxing_result = null;
                // The selected entry's skill text is rebuilt because its record may have just
                // changed.
                wuxing_skill_show = Util.splitStringOneScreen(wuxing_skill[wuxing_current]+":"+wuxing_skill_des[wuxing_current],360 - (Defaults.sfw << 1),Defaults.sf);
                next_wuxing_skill_show = Util.splitStringOneScreen(next_wuxing_skill[wuxing_current]+":"+next_wuxing_skill_des[wuxing_current],360 - (Defaults.sfw << 1),Defaults.sf);
                type = type_description;
            }
        }
    }
}
