package com.evvevia;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class FairyHouse {
    private Vector fairyImpls;//所有仙人集合
    private Hashtable selectedFairy = null;//选中的仙人
    private int pre_index_fairy;//取消时恢复的选中索引

    private byte id_pre_dialog = 0;
    public static byte id_dialog = 0;

    private byte show_TempleMenu = 0;//用于保存是否显示仙境操作界面菜单
    private UI_Menu menu = null;

    private GameWorld gw;
    private GameScreen gs;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //大厅
    private final String[] Strings_trueFairyTempleSelect = {"", ""};
    private byte selectedPart_Temple = 0;//当前选中的标签页
    private byte local_selectOrContent = 0;//当前焦点所在区域

    private int topY = 0;

    private byte block_space = 24;
    private byte index_fairyTemple = 0;//当前大厅显示的战患
    private byte index_patrolTemple = 0;

    private int index_Temple = 0;//当前选中项的索引

    private byte type_alertDialog = 0;//确认框对应的操作类型

    private int leftW = 0;
    private int blickNnum = 0;//在dialog左边区域每行绘制格子的最大个数
    private String[][] nameStrings;
    private byte[] level;

    //////////////////////////////////////////////////////////
    //通天之路
    private String[] activityName;
    public static int index_activity = 0;//当前活动的索引；
    private UList uListScroll = null;

    private byte state = 0;//活动的当前状态
    private byte indexXianMai = 0;//当前已设置仙脉的索引
    private byte qualityXianMai = 0;//当前已设置仙脉的等级
    private byte indexXianMaiOn = 0;//当前将要设置仙脉的索引
    private byte canRevenge = 0;//是否可以复仇

    ///////////////////////////////////////////////////////////////////
    private Image backImage = null;
    private Image[] combineElementsImages = null;


    //掠夺大厅
    private void pointerEvent_PlunderTemple() {
        int pressX = PointerUtil.s_iPointerPressedX;
        int pressY = PointerUtil.s_iPointerPressedY;
        topY = Defaults.lableTop;
        int labelWidth = Defaults.sfw * 4;
        int lableX = Defaults.DIALOG_LEFTX + 2;
        for (byte i = 0; i < Strings_trueFairyTempleSelect.length; i++) {
            if (PointerUtil.isPointerInArea(lableX + i * labelWidth, pressX, 34, pressY, labelWidth, Defaults.sfh)) {
                if (local_selectOrContent == 0 && selectedPart_Temple == i) return;//不进行刷新
                local_selectOrContent = 0;
                selectedPart_Temple = i;
                return;
            }
        }
        topY += Defaults.sfh + 10;
        topY += 2;
        lableX = Defaults.DIALOG_LEFTX + 20;
        topY += Defaults.sfh + 4;
        for (int i = 0; i < 6; i++) {
            if (PointerUtil.isPointerInArea(lableX + i * (block_space + 4 + 10), pressX, topY, pressY, block_space + 4, block_space + 4)) {
                if (local_selectOrContent == 1 && index_patrolTemple == i) return;//不进行刷新
                local_selectOrContent = 0;
                index_patrolTemple = (byte) i;//当前按键点到的战患
                return;
            }
        }
        topY += block_space + 4 + 4;
        lableX = Defaults.DIALOG_LEFTX + 180;
        topY += Defaults.sfh;
        topY += Defaults.sfh + combineElementsImages[0].getWidth();
        int width = combineElementsImages[0].getWidth();//魔塔图片宽度
        int height = combineElementsImages[0].getHeight();//魔塔图片高度

        lableX = Defaults.DIALOG_LEFTX + 20;
        if (PointerUtil.isPointerInArea(lableX + 120 - width, pressX, topY, pressY, width, height)) {
            if (local_selectOrContent == 2 && index_Temple == 1) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 1;
            }
            return;
        }

        lableX = Defaults.DIALOG_LEFTX + 20;
        if (PointerUtil.isPointerInArea(lableX + 120 / 2 - combineElementsImages[1].getWidth(), pressX, topY, pressY, combineElementsImages[1].getWidth(), combineElementsImages[1].getHeight())) {
            if (local_selectOrContent == 2 && index_Temple == 0) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 0;
            }
            return;
        }

        if (PointerUtil.isPointerInArea(lableX + 120 * 3 / 2 - combineElementsImages[2].getWidth(), pressX, topY, pressY, combineElementsImages[2].getWidth(), combineElementsImages[2].getHeight())) {
            if (local_selectOrContent == 2 && index_Temple == 2) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 2;
            }
            return;
        }
        topY += Defaults.sfh << 2;
        lableX = Defaults.DIALOG_LEFTX + 90;
        if (PointerUtil.isPointerInArea(lableX - 40, pressX, 204, pressY, 100, Defaults.sfh)) {
            if (local_selectOrContent == 2 && index_Temple == 3) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 3;
            }
            return;
        }
        topY += Defaults.sfh;
        lableX = Defaults.DIALOG_LEFTX + 180;
        if (PointerUtil.isPointerInArea(lableX + 40, pressX, 204, pressY, 100, Defaults.sfh)) {
            if (local_selectOrContent == 2 && index_Temple == 4) pressKeyEvent_PlunderTemple_main(-5);
            else {
                local_selectOrContent = 2;
                index_Temple = 4;
            }
        }
    }

    //仙府详情
    private void pointerEvent_TrueFairyTempleDetails() {
        int pressX = PointerUtil.s_iPointerPressedX;
        int pressY = PointerUtil.s_iPointerPressedY;
        topY = Defaults.lableTop;
        int labelWidth = Defaults.sfw * 4;
        int lableX = Defaults.DIALOG_LEFTX + 2;
        for (byte i = 0; i < Strings_trueFairyTempleSelect.length; i++) {
            if (PointerUtil.isPointerInArea(lableX + i * labelWidth, pressX, 34, pressY, labelWidth, Defaults.sfh + 10)) {
                if (local_selectOrContent == 0 && selectedPart_Temple == i) return;//不进行刷新
                local_selectOrContent = 0;
                selectedPart_Temple = i;
                return;
            }
        }
        if (selectedPart_Temple == 0) {
            topY += Defaults.sfh + 10;
            int itemH = Defaults.CANVAS_H / 5;
            int itemY = Defaults.lableTop + (260 - itemH * 2) / 3;
            if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 90, pressX, itemY, pressY, 180, itemH)) {
                if (local_selectOrContent == 1 && index_Temple == 0) pressKeyEvent_TrueFairyTempleDetails(-6);
                else {
                    local_selectOrContent = 1;
                    index_Temple = 0;
                }
            } else if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 90, pressX, itemY + itemH * 5 / 4, pressY, 180, itemH)) {
                if (local_selectOrContent == 1 && index_Temple == 1) pressKeyEvent_TrueFairyTempleDetails(-6);
                else {
                    local_selectOrContent = 1;
                    index_Temple = 1;
                }
            }
        } else if (PointerUtil.isPointerInArea(Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5, pressX, 235, pressY,
                Defaults.sfw * 4, DraftingUtil.commandRectHight)) {
            pressKeyEvent_TrueFairyTempleDetails(-6);
        } else {
            topY = Defaults.lableTop + 200 - Defaults.sfh * 0 - (block_space + 4) * 4;
            leftW = 150;
            blickNnum = leftW / (block_space + 4);
            if (index_Temple < 0) index_Temple = 0;
            if (fairyImpls != null && fairyImpls.size() >= 1) {
                int rowY = topY;
                //仙人格子，共4行
                for (int row = 0; row < 4; row++) {
                    int blockX = Defaults.DIALOG_LEFTX + ((leftW - blickNnum * (block_space + 4)) >> 1) - (block_space + 4);
                    for (byte col = 0; col < blickNnum; col++) {
                        if (col == blickNnum) {
                            blockX = (Defaults.CANVAS_W - blickNnum * (block_space + 4)) >> 1;
                        } else {
                            blockX += block_space + 4;
                        }
                        if (PointerUtil.isPointerInArea(blockX, pressX, rowY, pressY, block_space + 4, block_space + 4)) {
                            if (local_selectOrContent == 1 && index_Temple == blickNnum * row + col) {
                                pressKeyEvent_TrueFairyTempleDetails(-5);
                                return;
                            }
                            local_selectOrContent = 1;
                            index_Temple = blickNnum * row + col;
                            if (index_Temple > fairyImpls.size() - 1) index_Temple = fairyImpls.size() - 1;
                            return;
                        }
                    }
                    rowY = block_space + 4 + rowY;
                }
            }
        }
    }

    private void pressKeyEvent_FairyHouseDetails(int key) {
        if (key == -7 || key == -6 || key == -5) {
            id_dialog = 0;
            show_TempleMenu = 0;
            realese_trueFairyTempleDetails();
        }
    }

    private void pressKeyEvent_AlertDialog(int key) {
        if (key == -7) {
            id_dialog = 0;
        } else if (key == -5 || key == -6) {
            sendMsg_fairyTemple_action(type_alertDialog, (byte) 1);
        }
    }

    private void pressKeyEvent_FairyGarrison_send(int key) {

        if (uListScroll != null && uListScroll.bFocus && key != -7) {
            uListScroll.keyEvent(key);
            return;
        }
        if (key == -7) {
            if (uListScroll != null && uListScroll.bFocus) {
                uListScroll.bFocus = false;
                uListScroll.index = 0;
                uListScroll.rowY = 0;
            } else if (id_dialog == 13) {
                index_Temple = pre_index_fairy;
                if (selectedFairy != null) {
                    selectedFairy.clear();
                    selectedFairy = null;
                }
                if (index_activity == 3)
                {
                    sendMsg_MandateOfHeaven_FairyPulseActivity_details();
                } else {
                    sendMsg_activity_state(index_activity);
                }

            } else
            {
            	id_dialog = 0;
            }
        } else if (key == -6) {
            if (selectedFairy == null || selectedFairy.size() < 1) {
                gw.addFrontAlertMessage("还没有选中任何仙人！", 306);
                return;
            }

            if (id_dialog == 13) sendMsg_activity_sendfairy(index_activity, 0);
            else sendMsg_fairyGarrison((byte) 0);
        } else if (key == -3) {
            index_Temple--;
            if (index_Temple < 0) index_Temple = 0;
        } else if (key == -4) {
            if (fairyImpls != null && fairyImpls.size() > 0) {
                index_Temple++;
                if (index_Temple > fairyImpls.size() - 1) index_Temple = fairyImpls.size() - 1;
            }
        } else if (key == -1) {
            if (fairyImpls != null && fairyImpls.size() > 0) {
                index_Temple -= blickNnum;
                if (index_Temple < 0) index_Temple = 0;
            }
        } else if (key == -2) {
            if (fairyImpls != null && fairyImpls.size() > 0) {
                index_Temple += blickNnum;
                if (index_Temple > fairyImpls.size() - 1) index_Temple = (byte) (fairyImpls.size() - 1);
            }
        } else if (key == 48) {
            if (uListScroll != null) {
                local_selectOrContent = 3;
                uListScroll.bFocus = true;
            }
        } else if (key == -5)
        {
            //选中或取消选中当前仙人
            if (selectedFairy == null) selectedFairy = new Hashtable();
            if (fairyImpls != null && fairyImpls.size() > 0) {
                if (selectedFairy.contains(new Integer(((FairyImpl) fairyImpls.elementAt(index_Temple)).getId()))) {
                    Object ix = getIndexFromHashTableByVelue(selectedFairy, new Integer(((FairyImpl) fairyImpls.elementAt(index_Temple)).getId()));
                    if (ix != null) {
                        selectedFairy.remove((Integer) ix);
                    }
                } else {
                    selectedFairy.put(new Integer(0), new Integer(((FairyImpl) fairyImpls.elementAt(index_Temple)).getId()));
                }
            }
        }
    }

    private void pressKeyEvent_MandateOfHeaven_main(int key) {
        if (key == -3 || key == -1) {
            index_activity--;
            if (index_activity < 0) index_activity = 0;
        } else if (key == -4 || key == -2) {
            index_activity++;
            if (index_activity > activityName.length - 1) index_activity = activityName.length - 1;
        } else if (key == -6 || key == -5) {

            if (index_activity == 3)
            {
                index_patrolTemple = 0;
                index_Temple = 0;
                sendMsg_MandateOfHeaven_FairyPulseActivity_details();
            } else
            {
                sendMsg_activity_state(index_activity);
            }
            index_Temple = 0;
        } else if (key == -7) {
            backImage = Util.createImage("/fairyHouse/beijing.png");
            id_dialog = 0;
        }
    }

    private void pressKeyEvent_FairyGarrison(int key) {
        if (key == -7) id_dialog = 0;
        else if (key == -5 || key == -6) {
            if (index_Temple == 0) {
                realese_selectedFairy();
                sendMsg_garrisonfairy();
                id_dialog = 16;
            }
            else if (index_Temple == 1) sendMsg_fairyGarrison((byte) 1);
        } else if (key == -3) {
            index_Temple = 0;
        } else if (key == -4) {
            index_Temple = 1;
        }


    }


    private void pressKeyEvent_MandateOfHeavenTemple_activity_fairypluse_result(int key) {
        if (key == -7) {
            sendMsg_MandateOfHeaven_FairyPulseActivity_details();
        } else if (key == -6 && state == 0) {
            realese_selectedFairy();
            setDialog((byte) 13);
            sendMsg_freshFairyImpls();
        }
    }

    private void pressKeyEvent_MandateOfHeaven_Activity_Details_FairyPulse(int key) {
        if (key == -7) id_dialog = 10;
        else if (key == -6 || key == -5) {
            if (qualityXianMai == index_patrolTemple && indexXianMai == index_Temple) {
                gw.addFrontAlertMessage("", 306);
            }
            else {
                int index = index_Temple;
                realese_selectedFairy();
                setDialog((byte) 13);
                sendMsg_freshFairyImpls();
                indexXianMaiOn = (byte) index;//下次将要设置的仙脉索引
            }
        } else if (key == -3) {
            if (index_patrolTemple < 3) {
                index_Temple--;
                if (index_Temple < 0) index_Temple = 0;
            }
        } else if (key == -4) {
            if (index_patrolTemple < 3) {
                index_Temple++;
                if (index_Temple > nameStrings[index_patrolTemple].length - 1)
                    index_Temple = nameStrings[index_patrolTemple].length - 1;
            }
        } else if (key == -1) {
            if (index_patrolTemple < 3) {
                index_patrolTemple--;
                if (index_patrolTemple < 0) index_patrolTemple = 0;
                if (index_Temple > nameStrings[index_patrolTemple].length - 1)
                    index_Temple = nameStrings[index_patrolTemple].length - 1;
            } else index_patrolTemple = 2;
        } else if (key == -2) {
            index_patrolTemple++;
            if (index_patrolTemple > 2) index_patrolTemple = 2;
            if (index_patrolTemple < 3 && index_Temple > nameStrings[index_patrolTemple].length - 1)
                index_Temple = nameStrings[index_patrolTemple].length - 1;
        }
    }

    private void pressKeyEvent_MandateOfHeaven_Activity_Details(int key) {
        if (key == -7) setDialog((byte) 10);
        else if (key == -5 || key == -6) {
            switch (state) {
                case 0: {
                    if (index_activity == 3)
                    {
                        sendMsg_MandateOfHeaven_FairyPulseActivity_details();
                    } else {
                        realese_selectedFairy();
                        setDialog((byte) 13);
                        sendMsg_freshFairyImpls();
                    }
                }
                break;
                case 1: {
                    if (index_Temple == 0) sendMsg_activity_getAward((byte) index_activity, 0);
                    else gw.addFrontAlertMessage("活动正在进行，不能查看记录！", 306);
                }
                break;
                case 2: {
                    if (index_Temple == 0) sendMsg_activity_getAward((byte) index_activity, 0);
                    else sendMsg_activity_lookrecord((byte) index_activity);
                }
                break;
                default:
                    break;
            }
        } else if (key == -3) {
            index_Temple = 0;
        } else if (key == -4) {
            if (index_activity != 3) index_Temple = 1;
        }
    }


    private void pressKeyEvent_Activity_Record(int key) {
        if (key == -1 || key == -2 || key == -3 || key == -4) {
            if (uListScroll != null)
            {
                uListScroll.keyEvent(key);
            }
        } else if (index_fairyTemple == 3) {
            if (key == -7) {
                id_dialog = id_pre_dialog;
            } else {
                if (canRevenge == 1) {
                    //可以复仇，重新选择仙人
                    realese_selectedFairy();
                    setDialog((byte) 6);
                    sendMsg_freshFairyImpls();
                } else {
                    id_dialog = id_pre_dialog;
                }
            }
        } else {
            if (key == -7 || key == -5 || key == -6) {
                if (id_pre_dialog == 9) {
                    if (canRevenge == 1) {
                        sendMsg_PlunderTreasure_plunderElementsView();
                    } else {
                        sendMsg_EntetTempleMian();
                    }
                } else {

                    id_dialog = id_pre_dialog;
                }
            }
        }


    }

    private void pressKeyEvent_MainDialog(int key) {
        if (key == -7) {
            relase();
            gs.setState(gs.PreState, false);
        } else if (key == -3) {
            switch (index_fairyTemple) {
                case 1:
                    index_fairyTemple = 3;
                    break;
                case 2:
                    index_fairyTemple = 0;
                    break;
                case 0:
                    index_fairyTemple = 1;
                    break;
                case 4:
                    index_fairyTemple = 2;
                    break;
            }

        } else if (key == -4) {
            switch (index_fairyTemple) {
                case 3:
                    index_fairyTemple = 1;
                    break;
                case 0:
                    index_fairyTemple = 2;
                    break;
                case 1:
                    index_fairyTemple = 0;
                    break;
                case 2:
                    index_fairyTemple = 4;
                    break;
            }
        } else if (key == -5 || key == -6) {
            if (level[index_fairyTemple] == 0)
            {
                sendMsg_fairyTemple_action((byte) 1, (byte) 0);
            } else {
                show_TempleMenu = 1;
                switch (index_fairyTemple) {
                    case 0:
                        menu = new UI_Menu(new String[]{"", "", "", ""});
                        break;
                    case 1:
                        menu = getMenuByFairyTemple(new byte[]{});
                        break;
                    case 2:
                        menu = getMenuByFairyTemple(new byte[]{});
                        break;
                    case 3:
                        menu = getMenuByFairyTemple(new byte[]{});
                        break;
                    case 4:
                        menu = getMenuByFairyTemple(new byte[]{});
                        break;
                }
            }
        }
    }

    //“通天之路”各界面按键事件分发；
    private void pressKeyEvent_MandateOfHeaven(int key) {
        switch (id_dialog) {
            case 10:
                pressKeyEvent_MandateOfHeaven_main(key);
                break;
            case 11://活动详情
                pressKeyEvent_MandateOfHeaven_Activity_Details(key);
                break;
            case 12:
                pressKeyEvent_MandateOfHeaven_Activity_Details_FairyPulse(key);
                break;
            case 13:
                pressKeyEvent_FairyGarrison_send(key);
                break;
            case 14:
                pressKeyEvent_MandateOfHeavenTemple_activity_fairypluse_result(key);
                break;
            default:
                break;
        }
    }

}
