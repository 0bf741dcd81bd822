/*
 * Runs the pre-game account screens of a MIDP game: the main menu with drifting clouds, login
 * form, registration agreement, help and about pages, waiting spinner, user center and network
 * choice. setViewScreen records the current and previous screen ids and prepares each screen by
 * loading its resources or resetting its cursor. Callers then use the matching draw method to
 * paint and the onPressed or onPointer methods for input. Those handlers update shared cursors
 * (MasterMenuIndex, commonMenuIndex, curPage, tagStartIndex) and some return an action id. The
 * login GameUi exists only between InitLogin and ReleaseUI, while release drops every cached image
 * and text.
 */
package com.evvevia;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance holds the state of all these screens, so a cursor left by one screen stays until
 * setViewScreen or a handler resets it.
 */
public final class AuthenticateCommon {

    /**
     * Screen ids kept in screenId and fromScreenId and passed as backID; setViewScreen has no case
     * for Guest, QuickLogin, Form or USER_REGIST, so switching to them only records the id.
     */
    public static final byte MasterMenu = 0x00;
    public static final byte Register = 1;
    public static final byte Login = 2;
    public static final byte Guest = 3;
    public static final byte QuickLogin = 4;
    public static final byte Help = 5;
    public static final byte About = 6;
    public static final byte Waiting = 7;
    public static final byte Form = 8;
    public static final byte UserCenter = 9;
    public static final byte NetChoice = 10;
    public static final byte USER_REGIST = 11;
    /**
     * Starts at MasterMenu, but no images are loaded until setViewScreen(MasterMenu) runs.
     */
    public byte screenId = AuthenticateCommon.MasterMenu;
    /**
     * -1 means no previous screen; setViewScreen compares it with Login to decide whether to free
     * the login UI.
     */
    public byte fromScreenId = -1;
    public boolean toMasterMenu = false;
    public String descriptions[] = null;
    /**
     * Lines painted by drawUserCenter and paintSecurityDescription; drawUserCenter measures
     * element 0, so it must be non-null and non-empty before that screen is drawn.
     */
    public String description_current[] = null;
    /**
     * Exclusive end of the visible window in paintSecurityDescription once the text is longer than
     * lines_of_security, so it must be at least lines_of_security then.
     */
    public int security_description_index = 0;
    public byte lines_of_security = 0;
    /**
     * Index of the area last tapped in onPointerSecurity; setViewScreen(UserCenter) copies it into
     * commonMenuIndex so the menu opens on that item.
     */
    public byte securityFouce = 0;
    /**
     * Together with Defaults.remenber, makes InitLogin fill the fields from Defaults.userInfo
     * instead of this.userInfo.
     */
    public boolean isSetDefualsStr = false;
    private final byte VersionWidth = 74;
    public byte formType;
    /**
     * Highlighted main-menu button, 0 on CNL_YUENAN and 1 otherwise; it wraps within
     * MAINMENU_ITEM_TEXT and indexes the four-element button image arrays.
     */
    private byte MasterMenuIndex = (Defaults.CNL_YUENAN ? (byte) 0 : (byte) 1);
    /**
     * Cursor shared by the net-choice list, the user-center menu and getCommonMenuIndex, so each
     * screen resets it on entry.
     */
    private byte commonMenuIndex = 0;
    /**
     * Page shown on help or about; reset to 0 by their init methods and kept within 0..pageCount-1
     * by HelpAndAbout.
     */
    private int curPage = 0;
    private String[][] aboutPage = null;
    /**
     * Account and password used by InitLogin when saved credentials are not applied.
     */
    public String[] userInfo = new String[]{"", ""};
    private String strHelp = null;
    private Image img_Main_BG = null;
    private Image imgMainMenuItemBG = null;
    private Image imgMainMenuItemLeftTop = null;
    private Image imgMainMenuFontNormal = null;
    private Image imgMainMenuFontBright = null;
    private Image imgClouds = null;
    private Image[] imgBottonImage = new Image[4];
    private Image[] imgBrightBottonImage = new Image[4];
    /**
     * Agreement lines per page, the screen height less 50 divided by the font height; e.g. a
     * height of 320 with sfh 18 gives 270 / 18 = 15.
     */
    private final int tagLineNum = (Defaults.CANVAS_H - 50) / Defaults.sfh;
    private String wapStr = null;
    private boolean isWapSelect = false;
    /**
     * First visible agreement line, moved in steps of tagLineNum by onPressedRegister.
     */
    private int tagStartIndex = 0;
    private GameUi ui = null;
    /**
     * Horizontal position of the leading cloud; x1, x2 and x3 are the chained copies drawn by
     * drawAni.
     */
    private int x = 0;
    private int x1 = 0;
    private int x2 = 0;
    private int x3 = 0;
    private int xWater = 0;
    private int xShip = 0;
    /**
     * drawAni changes xWater only after more than 300 ms have passed since this time.
     */
    private long lastTime = System.currentTimeMillis();
    /**
     * Each flag lets the next chained cloud start moving once the cloud before it has passed
     * CANVAS_W >> 7.
     */
    private boolean boolx2 = false;
    private boolean boolx3 = false;
    private boolean boolx4 = false;
    /**
     * Direction of the xWater swing: true counts down and false counts up.
     */
    private boolean boolxWater = false;
    private int widthOfItemBG;
    private int widthOfItemLeftTop, heightOfItemLeftTop;
    private Image account, password, passward_confirm, manual_reg,
            sys_recommend, logging_in_y, logging_in_b, intro;
    /**
     * Image sizes cached by initMasterMenuData, which reads them from the images loaded in
     * InitMasterMenu.
     */
    private int account_w, account_h, password_w, password_h,
            passward_confirm_w, passward_confirm_h, manual_reg_w, manual_reg_h,
            sys_recommend_w, sys_recommend_h, logging_in_b_w, logging_in_b_h,
            logging_in_y_w, logging_in_y_h, intro_w, intro_h;
    /**
     * Origin of the last menu drawn by paintSecurityMenu.
     */
    public int point_Y, point_x;
    /**
     * Help page count found during drawHelp; it is 0 until help is drawn, so onPressedHelp cannot
     * page forward before the first paint.
     */
    private int helpPage;
    public static boolean DefaultState = false;
    /**
     * Text drawn under the loading animation by paintWaitingWindow.
     */
    public static String WaitingMsg = "";
    public static boolean isReading = false;

    public AuthenticateCommon() {
    }

    /**
     * Shared key handling for help and about: -7 returns to the master menu and passes backID as
     * the previous screen. -1 or 2 goes back one page and -2 or 8 goes forward, clamped; e.g. with
     * pageCount 3 and curPage 2, a forward key leaves the page at 2.
     */
    private void HelpAndAbout(int keyCode, int pageCount, byte backID) {
        switch (keyCode) {
            case -7:
                setViewScreen(AuthenticateCommon.MasterMenu, backID);
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (this.curPage > 0) {
                    this.curPage--;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                if (this.curPage < pageCount - 1) {
                    this.curPage++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a single about page, so aboutPage.length is 1 and paging keys on the about screen
     * never move curPage.
     */
    private void InitAbout() {
        this.aboutPage = new String[][]{{
                "版权声明：",
                "examplesoft出品，版权所有",
                "24小时客服电话：",
                Defaults.ServerHotLine,
                "诛神官网：",
                Defaults.OfficialStation
            }
        };
        this.curPage = 0;
    }

    /**
     * Reads the bytes of resource "/c" and the offset data from resource "/b" and passes both to
     * Util.getString to form the help text. On IOException strHelp keeps its previous value.
     */
    private void InitHelp() {
        try {
            InputStream is = getClass().getResourceAsStream("/c");
            int num = is.available();
            byte[] temp = new byte[num];
            is.read(temp);
            byte[] temp2 = Util.getOffsetData(getClass().getResourceAsStream("/b"));
            this.strHelp = Util.getString(temp, temp2, 0);
            this.curPage = 0;
        } catch (IOException ex) {
        }
    }

    /**
     * Frees any earlier UI and loads the login layout from "/data/ui/login.bin". The getters below
     * expect items 0 and 1 to be input boxes, item 2 a choice box, and items 3 to 9 function
     * items. Item 10 is removed, and upward focus from item 0 is sent to item 9.
     */
    private void InitLogin() {
        this.ReleaseUI();
        ui = new GameUi();
        ui.init("/data/ui/login.bin");

        ui.commandType = 2;
        UI_InputBox input1 = getInputBox(0);
        UI_InputBox input2 = getInputBox(1);
        UI_ChoiceBox choice = getChoiceBox(2);
        ui.deleteItem(10);
        ui.getUI((byte) 0).upFocusIndex = 9;
        choice.setChoice(new String[]{"保存用户密码"}, null);
        // The single choice is set to 1 when Defaults.remenber is on and to -1 otherwise.
        choice.ChoiceNum[0] = Defaults.remenber ? (byte) 1 : (byte) -1;
        getFunctionItem(3).showText = "账号:";
        getFunctionItem(4).showText = "密码:";

        getFunctionItem(3).x += 0;
        getFunctionItem(4).x += 0;
        // On CNL_TW the button list is shorter, so the down links of items 7 and 8 and the right
        // link of item 8 are pointed at items 5 and 6.
        if (Defaults.CNL_TW) {
            getFunctionItem(7).dnFocusIndex = 5;
            getFunctionItem(8).dnFocusIndex = 6;
            getFunctionItem(8).rtFocusIndex = 5;
        }

        // Saved credentials are used only when remembering is on and isSetDefualsStr asks for
        // them; otherwise the in-memory userInfo is shown.
        if (Defaults.remenber && isSetDefualsStr) {
            input1.setString(Defaults.userInfo[0], true);
            input2.setString(Defaults.userInfo[1], false);
        } else {
            input1.setString(userInfo[0], true);
            input2.setString(userInfo[1], false);
        }
        String[] str;
        if (Defaults.CNL_TW) {
            str = new String[]{
                        "登录游戏",
                        "注册账号",
                        "联网方式",
                        "修复游戏",
                        "官方网站",
                        Defaults.OfficialStation,
                    };
        } else {
            str = new String[]{
                        "登录游戏", "注册账号", "个人中心", "修改密码", "修复游戏", "官方网站", "",
                        Defaults.OfficialStation
                    };
        }
        // 功能按钮从 ID 5 开始，ID 10 不设置文字
        for (int i = 5, j = 0; i < 5 + str.length; j++, i++) {
            if (i != 10) {
                getFunctionItem(i).showText = str[j];
            }
        }
        // Focus goes to item 5 when the account field already has text and to item 6 when it is
        // empty.
        if (!input1.ShowString.equals("")) {
            ui.setFocus((byte) 5);
        } else {
            ui.setFocus((byte) 6);
        }

        // Runs last, after all texts and focus links are set.
        ui.autoLayout();
    }

    /**
     * Moves four copies of the cloud image right on each paint, the leader and x1 and x3 by 3 px
     * and x2 by 4 px. Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the bottom edge sits at Y.
     */
    private void drawAni(Graphics g) {
        // Y places the cloud bottoms one fifth of the cloud height above the screen bottom.
        int Y = Defaults.CANVAS_H - imgClouds.getHeight() / 5;
        this.x += 3;
        // The leader wraps to one image width left of the screen after passing the right edge, so
        // it slides back in.
        if (x > Defaults.CANVAS_W) {
            x = -imgClouds.getWidth();
        }
        // Each copy starts once its predecessor passes CANVAS_W >> 7; e.g. a width of 240 gives 1
        // px, so the next cloud follows almost at once.
        if (x > Defaults.CANVAS_W >> 7) {
            boolx2 = true;
        }
        if (boolx2) {
            x1 += 3;
            xShip++;
            g.drawImage(imgClouds, x1, Y, 36);
        }

        // x1 and x2 wrap like the leader and clear their own flag, so they stop until their
        // predecessor passes the start point again.
        if (x1 > Defaults.CANVAS_W) {
            boolx2 = false;
            x1 = -imgClouds.getWidth();
        }
        if (x1 > Defaults.CANVAS_W >> 7) {
            boolx3 = true;
        }
        if (boolx3) {
            x2 += 4;
            g.drawImage(imgClouds, x2, Y, 36);
        }
        if (x2 > Defaults.CANVAS_W) {
            boolx3 = false;
            x2 = -imgClouds.getWidth();
        }
        if (x2 > Defaults.CANVAS_W >> 7) {
            boolx4 = true;
        }
        if (boolx4) {
            x3 += 3;
            g.drawImage(imgClouds, x3, Y, 36);
        }

        // The leader is drawn after the chained copies, so it appears on top of them.
        g.drawImage(imgClouds, x, Y, 36);
        // Every 300 ms xWater steps 4 and turns round past 15 or below 0; starting from 0 it runs
        // 4, 8, 12, 16, then 12 ... 0, -4, and then climbs again.
        if (System.currentTimeMillis() - lastTime > 300) {
            lastTime = System.currentTimeMillis();
            if (boolxWater) {
                xWater -= 4;
            } else {
                xWater += 4;
            }
            if (xWater > 15) {
                boolxWater = true;
            }

            if (xWater < 0) {
                boolxWater = false;
            }
        }
    }

    /**
     * Draws a menu row: panel 13 when highlighted, panel 12 otherwise, then glyphs cut as 16x15
     * cells from the bright or normal font strip at column names[i] * 16.
     */
    private void paintMenuItem(Graphics g, int[] names, int x, int y,
            boolean isLight, boolean is_loging_in) {
        int iMenuItemWidth = PointerUtil.MM_MASTER_MENU_WIDTH;
        if (isLight) {
            UIPainter.getInstance().drawPanel((byte) 13, x, y - 2, iMenuItemWidth, Defaults.sfh);
        } else {
            UIPainter.getInstance().drawPanel((byte) 12, x, y - 2, iMenuItemWidth, Defaults.sfh);
        }
        Image imgFont = isLight ? imgMainMenuFontBright : imgMainMenuFontNormal;
        if (!Defaults.CNL_YUENAN && !Defaults.CNL_TENCENT) {
            x += 0;
        }
        int iY = y + 5;

        if (Defaults.CNL_YUENAN) {
            int len = names.length;
            // Centres the glyph run; e.g. a width of 120 and 4 glyphs gives an offset of (120 -
            // 64) / 2 = 28.
            x += (iMenuItemWidth - len * 16) >> 1;
            for (int i = 0; i < len; i++) {
                GUtil.drawImageRegion(g, imgFont, names[i] * 16, 0,
                        16, 15, 0,
                        x + i * 16, (iY + 5),
                        Defaults.TOP_LEFT);
            }
        } else {
            // Outside CNL_YUENAN, a four-glyph label starts 50 px in with an 18 px pitch, and any
            // other length starts 67 px in with a 23 px pitch.
            if (names.length == 4) {
                for (int i = 0; i < names.length; i++) {
                    GUtil.drawImageRegion(g, imgFont, names[i] * 16, 0,
                            16, 15, 0,
                            x + 50 + i * 18, (iY + 5),
                            Defaults.TOP_LEFT);
                }
            } else {
                for (int i = 0; i < names.length; i++) {
                    GUtil.drawImageRegion(g, imgFont, names[i] * 16, 0,
                            16, 15, 0,
                            x + 67 + i * 23, (iY + 5),
                            Defaults.TOP_LEFT);
                }
            }
        }
    }

    /**
     * 描述信息
     */
    private void paintSecurityDescription(Graphics g) {
        int start_y = 135;
        int xOf = 20;
        // When every line fits, all of them are drawn from y 135 with no scroll marker.
        if (this.description_current.length <= this.lines_of_security) {
            for (byte i = 0; i < this.description_current.length; i++) {
                DraftingUtil.drawString(description_current[i], xOf * 2,
                        start_y + i * Defaults.sfh,
                        Defaults.TOP_LEFT, -1, 0xFFC700, g);
            }
        } else {
            // Otherwise the window [index - lines_of_security, index) is drawn; e.g. index 7 and 4
            // lines show rows 3 to 6, and the marker gets position 6.
            int endIndex = this.security_description_index;
            int startIndex = endIndex - lines_of_security;
            for (int i = startIndex; i < endIndex; i++) {
                DraftingUtil.drawString(description_current[i], xOf * 2,
                        start_y + (i - startIndex) * Defaults.sfh,
                        Defaults.TOP_LEFT, -1, 0xFFC700, g);
            }
            DraftingUtil.paintScrossFlag(description_current.length,
                    lines_of_security, this.security_description_index - 1,
                    Defaults.CANVAS_W + 20 - xOf * 2, 125,
                    159, g);
        }
    }

    /**
     * 绘制菜单
     */
    private void paintSecurityMenu(int s_iMenuX, int s_iMenuWidth,
            int s_iMenuY, String[] names, int index, Graphics g,
            boolean isFinish, byte maxLine) {
        // Records the menu origin for later use, then works out the visible window [iStartIndex,
        // iEndIndex).
        this.point_x = s_iMenuX;
        this.point_Y = s_iMenuY;
        byte iStartIndex = 0;
        byte iEndIndex = 0;
        int numberOfItems = names.length;
        if (numberOfItems > maxLine) {
            // Once the cursor is past the first page, the window ends just after it; e.g. 12
            // items, maxLine 8 and index 10 give rows 3 to 10.
            if (index + 1 > maxLine) {
                iStartIndex = (byte) (index + 1 - maxLine);
                iEndIndex = (byte) (iStartIndex + maxLine);
            } else {
                iEndIndex = maxLine;
            }

        } else {
            iEndIndex = (byte) numberOfItems;
        }

        // iStartIndex: 起始的项
        // iEndIndex: 结束的项
        int left_x = 5;
        int width = 120;
        int start_y = 5;

        for (int i = iStartIndex; i < iEndIndex; i++) {
            // The selected row is drawn in yellow 0xF9DF00, and panel 10 goes behind it only when
            // isFinish is set. Other rows are drawn in white.
            if (index == i) {
                if (isFinish) {
                    UIPainter.getInstance().drawPanel((byte) 10, s_iMenuX,
                            (i - iStartIndex + 0) * Defaults.sfh
                            + (s_iMenuY + 5), width, Defaults.sfh);
                }

                DraftingUtil.drawString(names[i],
                        s_iMenuX + left_x,
                        s_iMenuY + start_y + (i - iStartIndex + 0)
                        * Defaults.sfh,
                        Defaults.TOP_LEFT, 0, 0xF9DF00, g);
            } else {
                DraftingUtil.drawString(names[i],
                        s_iMenuX + left_x,
                        s_iMenuY + start_y + (i - iStartIndex + 0)
                        * Defaults.sfh,
                        Defaults.TOP_LEFT, 0, 0xFFFFFF, g);
            }
        }
        // 绘制滚动条
        DraftingUtil.paintScrossFlag(names.length, maxLine, index, Defaults.CANVAS_W - 14 - 10, s_iMenuY + start_y,
                (numberOfItems > maxLine ? maxLine : numberOfItems)
                * Defaults.sfh,
                g);
    }

    /**
     * These getters cast the layout item at the index to the named type, so the index must hold an
     * item of that type, and ui must exist, which is only between InitLogin and ReleaseUI.
     */
    public UI_FunctionItem getFunctionItem(int index) {

        return (UI_FunctionItem) ui.getUI((byte) index);
    }

    public UI_InputBox getInputBox(int index) {
        return (UI_InputBox) ui.getUI((byte) index);
    }

    public UI_ChoiceBox getChoiceBox(int index) {
        return (UI_ChoiceBox) ui.getUI((byte) index);
    }

    public UI_TextBox getTextBox(int index) {
        return (UI_TextBox) ui.getUI((byte) index);
    }

    /**
     * Util.pressedFunctionMenu computes the new cursor from the key and maxIndex; the result is
     * stored so drawing and later keys see it.
     */
    public byte getCommonMenuIndex(int keyCode, int maxIndex) {
        commonMenuIndex = Util.pressedFunctionMenu(commonMenuIndex, (byte) maxIndex, keyCode);
        return commonMenuIndex;
    }

    /**
     * Draws a run of numbers and separator marks near the bottom centre; each mark is a 3x2 region
     * from Defaults.norMalNumImag.
     */
    private void paintVersion(Graphics g) {
        String Srever_updata_Time = Integer.toString(15120810);
        // Centres an estimated width of length * 5 + 36 px; e.g. an 8-character string gives 76
        // px, so X is 38 px left of the centre.
        int X = Defaults.CANVAS_WW - ((Srever_updata_Time.length() * 5 + 36) >> 1);
        int Y = Defaults.CANVAS_H - 20;
        // 版本号各段之间用点分隔，最后是资源更新时间
        DraftingUtil.showNumberNormal(X, Y, 1, g);
        DraftingUtil.showFr(Defaults.norMalNumImag, X + 5, Y + 5, 51, 5, 3, 2, g);
        DraftingUtil.showNumberNormal(X + 8, Y, 1, g);
        DraftingUtil.showNumberNormal(X + 13, Y, 7, g);
        DraftingUtil.showFr(Defaults.norMalNumImag, X + 18, Y + 5, 51, 5, 3, 2, g);
        DraftingUtil.showNumberNormal(X + 21, Y, 0, g);
        DraftingUtil.showNumberNormal(X + 26, Y, 1, g);
        DraftingUtil.showFr(Defaults.norMalNumImag, X + 31, Y + 5, 51, 5, 3, 2, g);
        DraftingUtil.showNumberNormal(X + 36, Y, 15120810, g);
    }

    /**
     * Can be called repeatedly; afterwards ui is null, so the getters and login handlers must not
     * run until InitLogin builds a new one.
     */
    public void ReleaseUI() {
        if (ui != null) {
            ui.release();
        }
        ui = null;
    }

    /**
     * Draws the loading animation with WaitingMsg centred 10 px below the screen middle.
     */
    public void paintWaitingWindow(Graphics g) {
        DraftingUtil.paintLoading(g);

        DraftingUtil.drawString(WaitingMsg, Defaults.CANVAS_WW, Defaults.CANVAS_HH + 10,
                Defaults.TOP_HCENTER, -1, 0xffc700, g);
    }

    /**
     * Needs InitAbout to have run first. Every line is left-aligned at one X that centres the
     * widest line, with the version at y 45, the resource line one row lower, and the page lines
     * after them.
     */
    public void drawAbout(Graphics g) {
        int i = 0;
        DraftingUtil.paintDialog("游戏关于", g);
        DraftingUtil.paintCommand_FullScreen(null, "返回", g);
        String[] page = aboutPage[curPage];
        int len = page.length;
        g.setFont(Defaults.sf);
        int versionWidth;
        // The version line's width is used only when it is positive; otherwise it counts as 0.
        if (0 < Util.getStringWidth("版本号：" + Defaults.getVersion())) {
            versionWidth = Util.getStringWidth("版本号：" + Defaults.getVersion());
        } else {
            versionWidth = 0;
        }
        // 取所有行中最宽的宽度，用于居中
        int maxWidth = versionWidth < Util.getStringWidth("资源号：" + Defaults.ResVer)
                ? Util.getStringWidth("资源号：" + Defaults.ResVer) : versionWidth;
        for (int j = 0; j < len; j++) {
            if (maxWidth < Util.getStringWidth(page[j])) {
                maxWidth = Util.getStringWidth(page[j]);
            }
        }
        int X = Defaults.CANVAS_WW - (maxWidth >> 1);
        DraftingUtil.drawString("版本号：" + Defaults.getVersion(), X, 45, Defaults.TOP_LEFT, -1, 0xffc700, g);
        DraftingUtil.drawString("资源号：" + Defaults.ResVer, X, Defaults.sfh + 45, Defaults.TOP_LEFT, -1, 0xffc700, g);
        for (; i < len; i++) {
            DraftingUtil.drawString(page[i], X, Defaults.sfh * 2 + 45 + Defaults.sfh * i, Defaults.TOP_LEFT, -1, 0xffc700, g);
        }
        DraftingUtil.paintScrossFlag(len, Defaults.linesOfScreen, (curPage - 1) * len, Defaults.CANVAS_W - 14,
                Defaults.sfh * 2 + 45, len * Defaults.sfh, g);
    }

    /**
     * Needs InitHelp to have set strHelp first. The text block of linesOfScreen + 2 lines is
     * centred between a 28 px top and a 32 px bottom margin.
     */
    public void drawHelp(Graphics g) {
        DraftingUtil.paintDialog("游戏帮助", g);
        DraftingUtil.paintCommand_FullScreen(null, "返回", g);
        g.setFont(Defaults.sf);
        g.setColor(0xffc700);
        int lines = Defaults.linesOfScreen + 2;
        int start_y = ((Defaults.CANVAS_H - 28 - 32 - Defaults.sfh * lines) >> 1) + 28;
        // The page starts at line curPage * linesOfScreen. The return value of drawPage, divided
        // by linesOfScreen plus one, becomes helpPage; e.g. 25 with 10 lines per screen gives 3.
        helpPage = DraftingUtil.drawPage(g, this.strHelp, 85, start_y, 0xffc700, curPage * Defaults.linesOfScreen,
                lines, true) / Defaults.linesOfScreen + 1;
        int hCenter = Defaults.CANVAS_WW;
        int y = Defaults.CANVAS_H - 36 - 10;
        DraftingUtil.showNumberNormal(hCenter - 10, y, curPage + 1, g);
        DraftingUtil.showNumberNormal(hCenter + 10, y, helpPage, g);
        g.setColor(0xffffff);
        // The short diagonal between the current and total page numbers separates the two numbers.
        g.drawLine(hCenter + 0, y + 5, hCenter + 5, y + 0);
        DraftingUtil.paintScrossFlag(helpPage * lines, lines, curPage * lines, Defaults.CANVAS_W - 14, start_y,
                lines * Defaults.sfh, g);
    }

    /**
     * Needs the GameUi created by InitLogin, which draws the fields and buttons between the dialog
     * frame and the command bar.
     */
    public void drawLogin(Graphics g) {
        DraftingUtil.paintDialog("开始游戏", g);
        ui.draw(g);
        DraftingUtil.paintCommand_FullScreen("选择", "返回", g);
    }

    /**
     * Clears to black, stretches the background over the screen, then draws the clouds, the
     * version and up to eight buttons from the scroll window. The selected button uses its bright
     * image at menuX, while the others are padded to sit centred inside that box.
     */
    public void drawMasterMenu(Graphics g) {
        int[] startAndEnd = Util.getScrollStartAndEnd(Defaults.MAINMENU_ITEM_TEXT.length, 8, MasterMenuIndex);
        int menuX = PointerUtil.MM_MASTER_MENU_X;
        int menuY = PointerUtil.MM_MASTER_MENU_Y;
        g.setColor(0);
        g.fillRect(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
        g.resizeImage(img_Main_BG, 0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
        drawAni(g);
        paintVersion(g);
        for (int i = startAndEnd[0]; i < startAndEnd[1]; i++) {
            if (MasterMenuIndex == i) {
                g.drawImage(imgBrightBottonImage[MasterMenuIndex], menuX,
                        PointerUtil.MM_MASTER_MENU_ITEM_SAPCE * (MasterMenuIndex - startAndEnd[0]) + menuY,
                        Defaults.TOP_LEFT);
            } else {
                g.drawImage(imgBottonImage[i], PointerUtil.MM_MASTER_MENU_ITEM_PADDING_H + menuX,
                        PointerUtil.MM_MASTER_MENU_ITEM_PADDING_V + menuY
                        + PointerUtil.MM_MASTER_MENU_ITEM_SAPCE * (i - startAndEnd[0]), Defaults.TOP_LEFT);
            }
        }
    }

    public void drawOfNetChoice(Graphics g, String[] names) {
        DraftingUtil.paintMenuInFullScreen(0, Defaults.CANVAS_W - 14 - 2, 0, Defaults.CANVAS_H,
                Language.getStr((byte) 1, 1515), names, commonMenuIndex, g, true, Defaults.linesOfScreen);
        // The status text starts one row above the vertically centred list.
        int y = ((Defaults.CANVAS_H - Defaults.linesOfScreen * Defaults.sfh) >> 1) - Defaults.sfh;
        // Shows the connection type chosen in Defaults.NetConnectTypeWap, so that value must be a
        // valid index into names.
        String[] lines = Util.splitStringOneScreen("您现在的网络连接方式为["
                + names[Defaults.NetConnectTypeWap] + "]", Defaults.CANVAS_W - 20, Defaults.sf);
        if (lines != null) {
            int X = -1;
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    // X is taken from the first wrapped line only, and later lines share it.
                    X = (Defaults.CANVAS_W - Defaults.sf.stringWidth(lines[i])) >> 1;
                }
                DraftingUtil.drawString(lines[i], X, y, Defaults.TOP_LEFT, -1, 0xffc700, g);
                y = Defaults.sfh + y;
            }
        }
    }

    /**
     * Pages the agreement text tagLineNum lines at a time and shows the page as current / total.
     * Below the full text it draws the wapStr link, underlined while isWapSelect is set.
     */
    public void drawRegister(Graphics g, String title, TagString ts) {
        DraftingUtil.paintDialog(title, g);
        int hCenter = Defaults.CANVAS_WW;
        int y = Defaults.CANVAS_H - 35;
        if (ts != null) {
            // Paints from tagStartIndex to tagStartIndex + tagLineNum - 1, capped at the total
            // line count.
            ts.paint(10, 35, tagStartIndex, tagStartIndex + tagLineNum - 1 > ts.getTotalLine()
                    ? ts.getTotalLine() : tagStartIndex + tagLineNum - 1, g, -1);
            DraftingUtil.showNumberNormal(hCenter - 10, y, tagStartIndex / tagLineNum + 1, g);
            if (ts.getTotalLine() <= tagLineNum) {
                DraftingUtil.showNumberNormal(hCenter + 10, y, 1, g);
            } else {
                // The total is a ceiling division; e.g. 31 lines at 15 per page give 31 / 15 + 1 =
                // 3, and 30 lines give 2.
                if (ts.getTotalLine() % tagLineNum == 0) {
                    DraftingUtil.showNumberNormal(hCenter + 10, y, ts.getTotalLine() / tagLineNum, g);
                } else {
                    DraftingUtil.showNumberNormal(hCenter + 10, y, ts.getTotalLine() / tagLineNum + 1, g);
                }
            }
            g.setColor(0xffffff);
            g.drawLine(hCenter + 0, y + 5, hCenter + 5, y + 0);
            int h = ts.getTotalLine() * Defaults.sfh;
            // The link is placed under all text lines, not just the visible page, because its y
            // comes from the total line count.
            int start_y = 35 + h;

            // wapStr is set by setViewScreen(Register), which must run before this paint.
            String[] str_wacStart = Util.splitStringOneScreen(wapStr, Defaults.CANVAS_W - 20, Defaults.sf);
            int lines = str_wacStart.length;
            for (int i = 0; i < lines; i++) {
                int y1 = i * Defaults.sfh + start_y;
                g.setColor(0xffc700);
                g.drawString(str_wacStart[i], 10, y1, 0);
                if (isWapSelect) {
                    g.setColor(0xffff00);
                    g.drawLine(10, y1 + Defaults.sfh + 1, Util.getStringWidth(str_wacStart[i]) + 10, y1 + Defaults.sfh + 1);
                }
            }
        }
        DraftingUtil.paintCommand_FullScreen("同意", "返回", g);
        if (isWapSelect) {
            DraftingUtil.paintFunctionEndAlert("查看", g);
        }
    }

    /**
     * Splits the screen into two panels at CANVAS_WW. The menu sits in the right half with at most
     * 8 rows, and description_current is centred in the left half using the width of its first
     * line.
     */
    public void drawUserCenter(Graphics g, String[] names) {
        DraftingUtil.paintDialog("个人中心", g);
        int h = Defaults.CANVAS_H - 28 - 32;
        UIPainter.getInstance().drawPanel((byte) 7, 2, 30, Defaults.CANVAS_WW - 2, h - 4);
        UIPainter.getInstance().drawPanel((byte) 7, Defaults.CANVAS_WW, 30, Defaults.CANVAS_WW - 2, h - 4);
        DraftingUtil.paintCommand_FullScreen("确定", "返回", g);
        int menuX = Defaults.CANVAS_WW + 20;
        int menuY = ((Defaults.CANVAS_H - 28 - 32 - Defaults.sfh * 8) >> 1) + 28 - 5;
        paintSecurityMenu(menuX, Defaults.sfh + 28, menuY, names, commonMenuIndex, g, true, (byte) 8);
        int X = (Defaults.CANVAS_WW - Defaults.sf.stringWidth(description_current[0])) >> 1;
        for (byte i = 0; i < description_current.length; i++) {
            DraftingUtil.drawString(description_current[i], X, Defaults.sfh + 28 + Defaults.sfh * i,
                    Defaults.TOP_LEFT, -1, 0xffc700, g);
        }
    }

    /**
     * Must run after InitMasterMenu, because it reads the button images. The layout it writes to
     * the PointerUtil statics is used by both drawMasterMenu and onPointerMasterMenu.
     */
    public void initMasterMenuData() {
        int iMenuItemWidth = imgBrightBottonImage[0].getWidth();
        int iMenuItemHeight = imgBrightBottonImage[0].getHeight();

        int iImgHeight = imgBottonImage[0].getHeight();
        int iImgWidth = imgBottonImage[0].getWidth();
        int iMenuX = Defaults.CANVAS_W - iMenuItemWidth - 15;

        // E.g. bright buttons of 100x40 and normal buttons of 90x30 give a 5 px padding each way
        // and a 40 px step. With four items the menu is 160 px tall and its top sits 190 px above
        // the bottom.
        PointerUtil.MM_MASTER_MENU_ITEM_PADDING_V = (iMenuItemHeight - iImgHeight + 0) >> 1;
        PointerUtil.MM_MASTER_MENU_ITEM_PADDING_H = (iMenuItemWidth - iImgWidth) >> 1;
        PointerUtil.MM_MASTER_MENU_ITEM_SAPCE = (PointerUtil.MM_MASTER_MENU_ITEM_PADDING_V << 1) + iImgHeight; // 按钮间隔
        PointerUtil.MM_MASTER_MENU_WIDTH = iMenuItemWidth;
        PointerUtil.MM_MASTER_MENU_HEIGHT = PointerUtil.MM_MASTER_MENU_ITEM_SAPCE * (Defaults.MAINMENU_ITEM_TEXT.length);
        PointerUtil.MM_MASTER_MENU_X = iMenuX;
        PointerUtil.MM_MASTER_MENU_Y = Defaults.CANVAS_H - 30 - PointerUtil.MM_MASTER_MENU_HEIGHT;
        account_w = account.getWidth();
        account_h = account.getHeight();
        password_w = password.getWidth();
        password_h = password.getHeight();
        passward_confirm_w = passward_confirm.getWidth();
        passward_confirm_h = passward_confirm.getHeight();
        manual_reg_w = manual_reg.getWidth();
        manual_reg_h = manual_reg.getHeight();
        sys_recommend_w = sys_recommend.getWidth();
        sys_recommend_h = sys_recommend.getHeight();
        logging_in_y_w = logging_in_y.getWidth();
        logging_in_y_h = logging_in_y.getHeight();
        logging_in_b_w = logging_in_b.getWidth();
        logging_in_b_h = logging_in_b.getHeight();
        intro_w = intro.getWidth();
        intro_h = intro.getHeight();
    }

    /**
     * Loads the background, font strips, cloud and button images. Slot 1 of both button arrays
     * takes a different image depending on Defaults.isAllowUserQuickLogin.
     */
    public void InitMasterMenu() {

        img_Main_BG = Util.createImage("/Main_Title.png");
        imgMainMenuItemBG = Util.createImage("/mm1.png");
        imgMainMenuItemLeftTop = Util.createImage("/mm2.png");

        imgMainMenuFontNormal = Util.createImage("/mm4.png");
        imgMainMenuFontBright = Util.createImage("/mm5.png");

        widthOfItemLeftTop = (imgMainMenuItemLeftTop.getWidth() / 2);
        heightOfItemLeftTop = imgMainMenuItemLeftTop.getHeight();

        widthOfItemBG = imgMainMenuItemBG.getWidth();

        imgClouds = Util.createImage("/cloud.png");
        // The chained clouds start one width left of the screen so they slide in when their flags
        // turn on.
        this.x1 = -imgClouds.getWidth();
        this.x2 = -imgClouds.getWidth();
        this.x3 = -imgClouds.getWidth();
        widthOfItemBG = imgMainMenuItemBG.getWidth();

        /*
         * 按钮
         */
        imgBottonImage[0] = Util.createImage("/login/botton1.png");
        if (Defaults.isAllowUserQuickLogin) {
            imgBottonImage[1] = Util.createImage("/login/botton2.png");
        } else {
            imgBottonImage[1] = Util.createImage("/login/botton3.png");
        }
        imgBottonImage[2] = Util.createImage("/login/botton5.png");
        imgBottonImage[3] = Util.createImage("/login/botton4.png");

        imgBrightBottonImage[0] = Util.createImage("/login/botton11.png");
        if (Defaults.isAllowUserQuickLogin) {
            imgBrightBottonImage[1] = Util.createImage("/login/botton12.png");
        } else {
            imgBrightBottonImage[1] = Util.createImage("/login/botton13.png");
        }
        imgBrightBottonImage[2] = Util.createImage("/login/botton15.png");
        imgBrightBottonImage[3] = Util.createImage("/login/botton14.png");

        account = Util.createImage("/login/account.png");
        password = Util.createImage("/login/password.png");
        passward_confirm = Util.createImage("/login/passward_confirm.png");
        manual_reg = Util.createImage("/login/manual_reg.png");
        sys_recommend = Util.createImage("/login/sys_recommend.png");
        logging_in_y = Util.createImage("/login/logging_in_y.png");
        logging_in_b = Util.createImage("/login/logging_in_b.png");
        intro = Util.createImage("/login/intro.png");
    }

    /**
     * Turns taps on the arrows or button 2 into the key codes -1, -2 and -7, so touch and keys
     * share onPressedAbout.
     */
    public void onPointerAbout(int x, int y) {
        if (PointerUtil.isPointerUpArrow_FullScreen()) {
            onPressedAbout(-1);
        } else if (PointerUtil.isPointerDownArrow_FullScreen()) {
            onPressedAbout(-2);
        } else if (PointerUtil.isPointerOnButton(2)) {
            onPressedAbout(-7);
        }
    }

    public void onPointerEvent(int x, int y) {
        ui.pointEvent(x, y);
    }

    public void onPointerHelp(int x, int y) {
    }

    /**
     * Returns -1 while Defaults.showMsg is set; otherwise it passes the tap to GameUi and returns
     * the id of its current action.
     */
    public byte onPointerLogin(int x, int y) {
        byte action = -1;
        if (!Defaults.showMsg) {
            onPointerEvent(x, y);
            action = ui.getAction().id;
        }
        return action;
    }

    /**
     * Hit-tests the released pointer position kept in PointerUtil rather than the arguments. A hit
     * only moves the highlight, and choosing happens through onPressedMaseterMenu.
     */
    public void onPointerMasterMenu(int x, int y) {
        if (PointerUtil.getPointerMenuIndex(PointerUtil.s_iPointerReleasedX, PointerUtil.s_iPointerReleasedY,
                PointerUtil.MM_MASTER_MENU_X, PointerUtil.MM_MASTER_MENU_Y, PointerUtil.MM_MASTER_MENU_WIDTH,
                PointerUtil.MM_MASTER_MENU_HEIGHT, PointerUtil.MM_MASTER_MENU_ITEM_SAPCE, false)) {
            MasterMenuIndex = (byte) PointerUtil.s_iPointerMenuIndex;
        }
    }

    /**
     * The first tap on an item selects it, and a second tap on the same item confirms it by
     * calling Authenticate.setChinaMoblieOrChinaUni and setting Defaults.preFouce to -5.
     */
    public void onPointerNetChoice() {
        byte menuIndex = PointerUtil.getMenuIndex(true);
        if (menuIndex != -1) {
            // 再次点击已选中的项即确认
            if (commonMenuIndex == menuIndex) {
                Authenticate.setChinaMoblieOrChinaUni();
                Defaults.preFouce = -5;
            }
            commonMenuIndex = menuIndex;
        }
    }

    /**
     * Checks every area, so when areas overlap the last match wins. A tap on an area other than
     * Defaults.preFouce records it and moves commonMenuIndex, and a repeat tap on it sets preFouce
     * to -5.
     */
    public void onPointerSecurity(int x, int y, int[][] areas) {
        byte len = (byte) areas.length;
        for (byte i = 0; i < len; i++) {
            if (PointerUtil.isPointerInArea(PointerUtil.s_iPointerReleasedX, PointerUtil.s_iPointerReleasedY, areas[i])) {
                securityFouce = (byte) (0 + i);
                if (securityFouce == Defaults.preFouce) {
                    Defaults.preFouce = -5;
                } else {
                    Defaults.preFouce = securityFouce;
                    commonMenuIndex = securityFouce;
                }
            }
        }
    }

    public void onPressedAbout(int keyCode) {
        HelpAndAbout(keyCode, aboutPage.length, AuthenticateCommon.About);
    }

    public void onPressedHelp(int keyCode) {
        // The page count comes from the most recent drawHelp.
        HelpAndAbout(keyCode, helpPage, AuthenticateCommon.Help);
    }

    public byte onPressedLogin(int keyCode) {
        byte action = -1;
        if (!Defaults.showMsg) {
            ui.keyEvent(keyCode);
            action = ui.getAction().id;
        }
        return action;
    }

    /**
     * -6 and -5 stop the sound player and return the highlighted index, and every other key
     * returns -1. Moving past either end wraps; e.g. with 4 items, moving down from 3 goes to 0.
     */
    public byte onPressedMaseterMenu(int keyCode) {
        byte action = -1;
        switch (keyCode) {
            case -6:
            case -5:
                Defaults.soundPlayer.destroy();
                action = MasterMenuIndex;
                break;
            case -4:
            case -2:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
                if (MasterMenuIndex == Defaults.MAINMENU_ITEM_TEXT.length - 1) {
                    MasterMenuIndex = 0;
                    break;
                }
                MasterMenuIndex++;
                break;
            case -3:
            case -1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
                if (MasterMenuIndex == 0) {
                    MasterMenuIndex = (byte) (Defaults.MAINMENU_ITEM_TEXT.length - 1);
                    break;
                }
                MasterMenuIndex--;
                break;
            default:
                break;
        }
        return action;
    }

    /**
     * -1 pages up and clears the link selection, and -2 pages down while lines remain and selects
     * the link. Because steps are always tagLineNum, tagStartIndex stays a multiple of it and
     * never goes below 0.
     */
    public boolean onPressedRegister(int keyCode, int totalLine) {
        if (keyCode == -1) {
            if (tagStartIndex > 0) {
                tagStartIndex -= tagLineNum;
            }
            if (isWapSelect) {
                isWapSelect = false;
            }
        } else if (keyCode == -2) {
            if (tagStartIndex + tagLineNum < totalLine) {
                tagStartIndex += tagLineNum;
            }
            if (!isWapSelect) {
                isWapSelect = true;
            }
        }
        return isWapSelect;
    }

    /**
     * Drops the login GameUi and all cached images and texts. Unlike ReleaseUI, it also sets the
     * button image arrays themselves to null.
     */
    public void release() {
        if (ui != null) {
            ui.release();
        }
        aboutPage = null;
        strHelp = null;
        ui = null;
        img_Main_BG = null;
        imgMainMenuItemBG = null;
        imgMainMenuItemLeftTop = null;
        imgMainMenuFontNormal = null;
        imgMainMenuFontBright = null;
        imgBottonImage = null;
        imgBrightBottonImage = null;
        imgClouds = null;
        account = null;
        password = null;
        passward_confirm = null;
        manual_reg = null;
        sys_recommend = null;
        logging_in_y = null;
        logging_in_b = null;
        intro = null;
    }

    /**
     * Stores both ids, then prepares the target screen.
     */
    public void setViewScreen(byte screenId, byte fromScreenId) {
        this.screenId = screenId;
        this.fromScreenId = fromScreenId;
        switch (this.screenId) {
            case MasterMenu:
                isReading = false;
                // A saved account moves the cursor to 0 on CNL_TENCENT. On other channels it moves
                // to the channel default and turns on quick login.
                if (!Defaults.userInfo[0].equals("")) {
                    if (Defaults.CNL_TENCENT) {
                        MasterMenuIndex = 0;
                    } else {
                        MasterMenuIndex = (byte) (Defaults.CNL_YUENAN ? 0 : 1);
                        Defaults.isAllowUserQuickLogin = true;
                    }
                }
                // Images load only when the background is missing, so returning to the menu reuses
                // the loaded set.
                if (img_Main_BG == null) {
                    InitMasterMenu();
                    initMasterMenuData();
                }
                // Applied after the account default, so NeedRepaired always wins with item 2.
                if (Defaults.NeedRepaired) {
                    MasterMenuIndex = 2;
                }
                Defaults.soundPlayer.playMIDI("/mid/0.mid");
                break;
            case Register:
                isWapSelect = false;
                tagStartIndex = 0;
                wapStr = "请点此查看协议详情";
                break;
            case Login:
                InitLogin();
                break;
            case Help:
                InitHelp();
                break;
            case About:
                InitAbout();
                break;
            case Waiting:
                DraftingUtil.loading_leng_cur = 0;
                break;
            case UserCenter:
                commonMenuIndex = securityFouce;
                break;
            case NetChoice:
                commonMenuIndex = Defaults.NetConnectTypeWap;
                break;
            default:
                break;
        }
        // 离开登录界面时释放其 UI，进入表单除外
        if (this.fromScreenId == Login && this.screenId != Form) {
            ReleaseUI();
        }
    }
}
