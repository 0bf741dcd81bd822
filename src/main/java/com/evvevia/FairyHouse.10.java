package com.evvevia;

import java.util.Hashtable;
import java.util.Vector;

public class FairyHouse {
    private byte index_fairyTemple = 0;
    private byte index_patrolTemple = 0;
    private int index_Temple = 0;
    private byte type_alertDialog = 0;
    private UI_Menu menu = null;
    private byte show_TempleMenu = 0;

    private IoBuffer sendBuffer;
    private IoBuffer readBuffer;
    private GameWorld gw;
    private GameScreen gs;

    public static byte id_dialog = 0;
    private byte id_pre_dialog = 0;
    public static int storeId;

    // 灵厅
    private byte[] level; // 各灵厅的状态，每个值代表一个灵厅
    private String[] templeDescribeString;// 提示灵厅解锁状态信息

    // 神仙厅
    private int xianlingbiTotal; // 仙灵币总额
    private int energyValue; // 精力
    private int fairyGasValue; // 仙气
    private int stoneNum; // 内丹数量
    private FairyImpl garrisonFairy;// 当前驻守仙人

    // 仙人列表
    private Vector fairyImpls;// 仙人列表

    // 招仙
    private String describeString;
    private String describeStringNext;
    private int yuanbaoNeed; // 所需元宝
    private byte lefttimes; // 剩余次数
    private String[] effectString; // 效果描述

    private int elementsNum[][]; // 拥有的各种元素数量
    int elementsNumtotal = 0;
    private Vector enemyFairyImpls;
    private byte[][] enemyElement; // 敌人元素信息
    private long[] plunderTime; // 掠夺时间
    private byte[] canRevengeEnemy;
    private long leftTime; // 时间剩余
    private int energyNeed; // 所需精力
    private byte templeLevel;

    // 天命神殿
    private String[] activityName;
    private byte[] activityState;
    private String patrolActivityString[];
    private String activityStatesString;
    private String speed;
    private String[] output; // 各系元素产出
    public static int index_activity = 0;
    private int index_activity_patrol = 0;
    private String[][] nameStrings;

    // 弹出框显示的失去和获得
    private String[] lose;
    private String[] get;

    private String[] resultstStrings;// 结果记录
    private byte canRevenge = 0; // 是否可以复仇

    private byte state = 0;
    private String fairyPulseType;// 脉络类型
    private int xianlingbiNum;
    private String[] awardStrings;
    private Vector obj;
    private byte qualityXianMai;
    private byte indexXianMai;

    private boolean state_merge = false;// 是否触发合体状态
    private int pre_index_fairy;// 触发合体的仙人id
    private Hashtable selectedFairy;// 已选择的仙人
    private UList uListScroll; // 记录列表

    /**
     * Key -7 closes the menu. Commands -2 and 0 also close it, and any other command leaves it
     * open.
     */
    private void pressKeyEvent_TrueFairyTempleDetails_menu(int key) {
        if (key == -7) {
            show_TempleMenu = 0;
        } else {
            menu.keyEvent(key);
            switch (menu.getCommand()) {
                case -2:
                    break;
                case 0:
                    // 记下触发合体的仙人
                    if (fairyImpls != null && fairyImpls.size() > 0) {
                        state_merge = true;
                        pre_index_fairy = ((FairyImpl) fairyImpls.elementAt(index_Temple)).getId();
                    }
                    break;
                default:
                    return;
            }
            show_TempleMenu = 0;
        }
    }

    private void processMsg_EnterFairyHouseMain() {
        xianlingbiTotal = readBuffer.getInt();
        energyValue = readBuffer.getInt();
        fairyGasValue = readBuffer.getInt();
        stoneNum = readBuffer.getInt();
        // Both arrays are created once with five slots and then reused. relase drops level, so the
        // next entry recreates it.
        if (level == null) {
            level = new byte[5];
        }
        if (templeDescribeString == null) {
            templeDescribeString = new String[5];
        }
        for (int i = 0; i < 5; i++) {
            byte templeIndex = readBuffer.getByte();
            byte templeLevelValue = readBuffer.getByte();
            String templeDescribe = readBuffer.getString();
            // The three fields of each record are always read, even when the index is out of
            // range, so later fields stay aligned. Only indexes 0 to 4 are stored. Slots not named
            // in this reply keep their old values.
            if (templeIndex >= 0 && templeIndex < level.length && templeIndex < templeDescribeString.length) {
                level[templeIndex] = templeLevelValue;
                templeDescribeString[templeIndex] = templeDescribe;
            }
        }
        storeId = readBuffer.getInt();
        // The game screen switches to dialog -43 first, then the first temple is selected and the
        // temple list (dialog 0) is shown.
        gs.setDialog((byte) -43);
        index_fairyTemple = 0;
        setDialog((byte) 0);
    }

    private void processMsg_EntetTempleMian() {
        gw.setLoadingState(GameWorld.LOADINGBACK);
        // The leading byte selects which temple screen follows. Any other value reads nothing more
        // and opens no dialog.
        switch (readBuffer.getByte()) {
            case 0:
                processMsg_EntetTempleMian_FairyHouse();
                break;
            case 1:
                processMsg_EntetTempleMian_TrueFairyTemple();
                break;
            case 2:
                processMsg_EntetTempleMian_PlunderTreasureTemple();
                break;
            case 3:
                processMsg_EntetTempleMian_PatrolTemple();
                break;
            case 4:
                processMsg_EntetTempleMian_MandateOfHeavenTemple();
                break;
            default:
                break;
        }
    }

    private void processMsg_EntetTempleMian_FairyHouse() {
        templeLevel = readBuffer.getByte();
        speed = readBuffer.getString();
        // A flag byte of 1 means a full FairyImpl follows in the stream. Any other value means no
        // fairy is garrisoned.
        if (readBuffer.getByte() == 1) {
            garrisonFairy = new FairyImpl(readBuffer);
        } else {
            garrisonFairy = null;
        }
        if (level == null) {
            level = new byte[5];
        }
        for (int i = 0; i < 5; i++) {
            byte templeIndex = readBuffer.getByte();
            byte templeLevelValue = readBuffer.getByte();
            if (templeIndex >= 0 && templeIndex < level.length) {
                level[templeIndex] = templeLevelValue;
            }
        }
        setDialog((byte) 1);
    }

    private void processMsg_EntetTempleMian_MandateOfHeavenTemple() {
        templeLevel = readBuffer.getByte();
        byte outputCount = readBuffer.getByte();
        // The array is reused when the count is unchanged and recreated otherwise.
        if (output == null || output.length != outputCount) {
            output = new String[outputCount];
        }
        for (int i = 0; i < outputCount; i++) {
            output[i] = readBuffer.getString();
        }
        byte activityCount = readBuffer.getByte();
        // activityName and activityState are always reallocated together, so they keep the same
        // length.
        if (activityName == null || activityName.length != activityCount) {
            activityName = new String[activityCount];
            activityState = new byte[activityCount];
        }
        for (int i = 0; i < activityCount; i++) {
            activityName[i] = readBuffer.getString();
            activityState[i] = readBuffer.getByte();
        }
        if (readBuffer.getByte() == 1) {
            garrisonFairy = new FairyImpl(readBuffer);
        } else {
            garrisonFairy = null;
        }
        describeString = readBuffer.getString();
        index_activity = 0;
        setDialog((byte) 10);
    }

    private void processMsg_EntetTempleMian_PatrolTemple() {
        templeLevel = readBuffer.getByte();
        describeString = readBuffer.getString();
        activityStatesString = "\u53ef\u8fdb\u884c\u4ee3\u5929\u5de1\u5b88\u6d3b\u52a8\u3002";
        if (readBuffer.getByte() == 1) {
            garrisonFairy = new FairyImpl(readBuffer);
        } else {
            garrisonFairy = null;
        }
        index_patrolTemple = 0;
        setDialog((byte) 3);
    }

    private void processMsg_EntetTempleMian_PlunderTreasureTemple() {
        energyValue = readBuffer.getInt();
        elementsNum = new int[6][];
        for (int i = 0; i < 6; i++) {
            byte elementIndex = readBuffer.getByte();
            byte count = readBuffer.getByte();
            // Rows start as null and get three slots only when the server sends at least one value
            // for them. Values aimed at a missing row are still read and then dropped by
            // setElementNum.
            if (count > 0 && elementIndex >= 0 && elementIndex < elementsNum.length) {
                elementsNum[elementIndex] = new int[3];
            }
            for (int j = 0; j < count; j++) {
                byte row = readBuffer.getByte();
                byte col = readBuffer.getByte();
                int value = readBuffer.getInt();
                // Only values that were actually stored count toward the total.
                if (setElementNum(row, col, value)) {
                    elementsNumtotal += value;
                }
            }
        }
        leftTime = readBuffer.getLong();
        int enemyCount = readBuffer.getInt();
        // A negative count becomes zero, so no negative array size is requested and the loop reads
        // no enemies.
        if (enemyCount < 0) {
            enemyCount = 0;
        }
        if (enemyElement == null || enemyElement.length != enemyCount) {
            enemyElement = new byte[enemyCount][2];
        }
        if (enemyFairyImpls != null && enemyFairyImpls.size() == enemyCount) {
            enemyFairyImpls.removeAllElements();
        } else {
            enemyFairyImpls = new Vector();
        }
        if (plunderTime == null || plunderTime.length != enemyCount) {
            plunderTime = new long[enemyCount];
        }
        if (canRevengeEnemy == null || canRevengeEnemy.length != enemyCount) {
            canRevengeEnemy = new byte[enemyCount];
        }
        for (int i = 0; i < enemyCount; i++) {
            FairyImpl impl = new FairyImpl();
            impl.init_id(readBuffer);
            impl.init_name(readBuffer);
            impl.init_firVelue(readBuffer);
            impl.init_probability(readBuffer);
            enemyFairyImpls.addElement(impl);
            enemyElement[i][0] = readBuffer.getByte();
            enemyElement[i][1] = readBuffer.getByte();
            plunderTime[i] = readBuffer.getLong();
            // Every listed enemy starts out revengeable. A successful revenge reply clears the
            // matching entry.
            canRevengeEnemy[i] = 1;
        }
        energyNeed = readBuffer.getInt();
        templeLevel = readBuffer.getByte();
        if (effectString == null || effectString.length != 2) {
            effectString = new String[2];
        }
        effectString[0] = readBuffer.getString();
        effectString[1] = readBuffer.getString();
        describeString = readBuffer.getString();
        setDialog((byte) 8);
    }

    private void processMsg_EntetTempleMian_TrueFairyTemple() {
        lefttimes = readBuffer.getByte();
        leftTime = readBuffer.getLong();
        describeString = readBuffer.getString();
        energyNeed = readBuffer.getInt();
        yuanbaoNeed = readBuffer.getInt();
        templeLevel = readBuffer.getByte();
        if (effectString == null || effectString.length != 2) {
            effectString = new String[2];
        }
        effectString[0] = readBuffer.getString();
        effectString[1] = readBuffer.getString();
        // The old selection is dropped before the list is reloaded, so it cannot refer to fairies
        // from the previous list.
        realese_selectedFairy();
        processMsg_freshFairyImpls();
        setDialog((byte) 2);
    }

    private void processMsg_MandateOfHeaven_FairyPulseActivity_details() {
        energyValue = readBuffer.getInt();
        if (nameStrings == null || nameStrings.length != 3) {
            nameStrings = new String[3][];
        }
        for (int i = 0; i < 3; i++) {
            // Counts arrive as signed bytes, so each group holds at most 127 names.
            byte count = readBuffer.getByte();
            nameStrings[i] = new String[count];
            for (int j = 0; j < count; j++) {
                nameStrings[i][j] = readBuffer.getString();
            }
        }
        // The pulse quality, index and remaining time are sent only when a pulse is active.
        // Otherwise quality and index are set to -1.
        if (readBuffer.getByte() == 1) {
            qualityXianMai = readBuffer.getByte();
            indexXianMai = readBuffer.getByte();
            leftTime = readBuffer.getLong();
        } else {
            qualityXianMai = -1;
            indexXianMai = -1;
        }
        energyNeed = readBuffer.getInt();
        index_Temple = pre_index_fairy;
        setDialog((byte) 12);
    }

    private void processMsg_PlunderTreasure_merge_noplunder() {
        byte type = readBuffer.getByte();
        byte result = readBuffer.getByte();
        // The reply layout depends on type and result. A type 1 failure carries only a message.
        // Everything else carries a change flag first. On change, type 0 sends element updates
        // plus energy, and other types send only a new remaining time.
        if (type == 1 && result == 0) {
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 653);
        } else {
            byte changed = readBuffer.getByte();
            if (type == 0) {
                if (changed == 1) {
                    byte count = readBuffer.getByte();
                    for (int i = 0; i < count; i++) {
                        byte row = readBuffer.getByte();
                        byte col = readBuffer.getByte();
                        setElementNum(row, col, readBuffer.getInt());
                    }
                    energyValue = readBuffer.getInt();
                }
            } else if (changed == 1) {
                leftTime = readBuffer.getLong();
            }
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 306);
        }
    }

    private void processMsg_PlunderTreasure_plunderElementsView() {
        byte patrolIndex = readBuffer.getByte();
        byte templeIndex = readBuffer.getByte();
        // The reply echoes the requested patrol and temple indexes. A mismatch only raises an
        // alert, and the fairy list is still read and shown.
        if (index_patrolTemple != patrolIndex || index_Temple != templeIndex) {
            gw.addFrontAlertMessage("\u8bfb\u53d6\u4ed9\u4eba\u5217\u8868\u5931\u8d25\u3002", 306);
        }
        byte count = readBuffer.getByte();
        if (fairyImpls == null) {
            fairyImpls = new Vector();
        } else {
            fairyImpls.removeAllElements();
        }
        for (int i = 0; i < count; i++) {
            FairyImpl impl = new FairyImpl();
            impl.init_id(readBuffer);
            impl.init_name(readBuffer);
            impl.init_firVelue(readBuffer);
            impl.init_probability(readBuffer);
            fairyImpls.addElement(impl);
        }
        energyValue = readBuffer.getInt();
        energyNeed = readBuffer.getInt();
        index_activity = 0;
        setDialog((byte) 9);
    }

    private void processMsg_TrueFairyTemple_getFairy() {
        byte result = readBuffer.getByte();
        // The second byte is read only when result is 1. This order must match the server layout,
        // or the message string is read from the wrong place.
        if (result == 1 && readBuffer.getByte() == 1) {
            if (readBuffer.getByte() == 1) {
                lefttimes = readBuffer.getByte();
                leftTime = readBuffer.getLong();
            }
            fairyGasValue = readBuffer.getInt();
        }
        String message = readBuffer.getString();
        if (result == 0) {
            gw.addFrontAlertMessage(message, 646);
        } else {
            gw.addFrontAlertMessage(message, 306);
        }
    }

    private void processMsg_TrueFairyTemple_merge() {
        if (readBuffer.getByte() == 0) {
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 648);
        } else {
            index_Temple = getIndexFromVectorByObje(fairyImpls, pre_index_fairy);
            if (index_Temple > fairyImpls.size() - 1) {
                index_Temple = fairyImpls.size() - 1;
            }
            realese_merge();
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 306);
        }
    }

    private void processMsg_activity_getAward() {
        index_activity = readBuffer.getByte();
        byte result = readBuffer.getByte();
        byte refresh = readBuffer.getByte();
        xianlingbiTotal = readBuffer.getInt();
        if (result == 1) {
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 651);
        } else {
            // With refresh set, result 0 reloads the whole temple screen and result 2 reloads only
            // this activity. The message is still read afterwards from readBuffer, which is
            // separate from sendBuffer.
            if (refresh == 1) {
                if (result == 0) {
                    sendMsg_EntetTempleMian();
                } else if (result == 2) {
                    sendMsg_activity_state(index_activity);
                }
            }
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 306);
        }
    }

    private void processMsg_activity_lookrecord() {
        byte count = readBuffer.getByte();
        resultstStrings = new String[count];
        for (int i = 0; i < count; i++) {
            resultstStrings[i] = readBuffer.getString();
        }
        canRevenge = readBuffer.getByte();
        if (canRevenge == 1) {
            energyNeed = readBuffer.getInt();
        }
        uListScroll = null;
        // Remembers the current dialog so the record view can return to it.
        id_pre_dialog = id_dialog;
        setDialog((byte) 7);
    }

    private void processMsg_activity_state() {
        byte activityType = readBuffer.getByte();
        energyValue = readBuffer.getInt();
        state = readBuffer.getByte();
        switch (activityType) {
            case 0:
            case 1:
            case 2:
            case 3:
                switch (state) {
                    case 0:
                        if (activityType == 3) {
                            describeStringNext = readBuffer.getString();
                        }
                        energyNeed = readBuffer.getInt();
                        break;
                    // Falls through on purpose. An activity in progress (state 1) also carries the
                    // reward block read under states 2 and 3.
                    case 1:
                        if (activityType == 3) {
                            fairyPulseType = readBuffer.getString();
                        }
                        leftTime = readBuffer.getLong();
                        // 进行中的活动同样读取奖励
                    case 2:
                    case 3:
                        {
                            // For activity type 3, the description string is present only in
                            // states 2 and 3. State 1 sends the pulse type instead.
                            if (activityType == 3 && state != 1) {
                                describeString = readBuffer.getString();
                            }
                            xianlingbiNum = readBuffer.getInt();
                            byte awardCount = readBuffer.getByte();
                            if (obj == null) {
                                obj = new Vector();
                            } else {
                                obj.removeAllElements();
                            }
                            if (awardStrings == null || awardStrings.length != awardCount) {
                                awardStrings = new String[awardCount];
                            }
                            for (int i = 0; i < awardCount; i++) {
                                int goodsId = readBuffer.getInt();
                                GPNGGroupData data = new GPNGGroupData();
                                data.id = "" + goodsId;
                                obj.addElement(data);
                                gw.getGoodsIcon((byte) 3, new short[]{(short) goodsId}, true);
                                awardStrings[i] = readBuffer.getString();
                            }
                            break;
                        }
                    default:
                        break;
                }
                // Type 3 in state 0 does not open the activity dialog. It first asks for pulse
                // details, and that reply opens dialog 12.
                if (activityType == 3) {
                    if (state == 0) {
                        sendMsg_MandateOfHeaven_FairyPulseActivity_details();
                        break;
                    }
                    setDialog((byte) 11);
                    break;
                }
                setDialog((byte) 11);
                break;
            case 4:
                // Revenge flag and both cursors are reset before each patrol state is read, so
                // leftovers from an earlier visit do not carry over.
                canRevenge = 0;
                index_Temple = 0;
                index_activity_patrol = 0;
                switch (state) {
                    case 0:
                        {
                            byte count = readBuffer.getByte();
                            if (patrolActivityString == null || patrolActivityString.length != count) {
                                patrolActivityString = new String[count];
                            }
                            for (int i = 0; i < count; i++) {
                                patrolActivityString[i] = readBuffer.getString();
                            }
                            break;
                        }
                    case 1:
                        xianlingbiNum = readBuffer.getInt();
                        leftTime = readBuffer.getLong();
                        break;
                    case 2:
                        xianlingbiNum = readBuffer.getInt();
                        canRevenge = readBuffer.getByte();
                        break;
                    default:
                        break;
                }
                setDialog((byte) 4);
                break;
            default:
                break;
        }
    }

    private void processMsg_fairyTemple_action() {
        gw.setLoadingState(GameWorld.LOADINGBACK);
        byte templeIndex = readBuffer.getByte();
        type_alertDialog = readBuffer.getByte();
        // A status of 0 means a result popup listing what was lost and gained (dialog -1). Any
        // other status means a change flag and a message, after which the temple list is shown
        // again.
        if (readBuffer.getByte() == 0) {
            byte loseCount = readBuffer.getByte();
            lose = new String[loseCount];
            for (int i = 0; i < loseCount; i++) {
                lose[i] = readBuffer.getString();
            }
            byte getCount = readBuffer.getByte();
            get = new String[getCount];
            for (int i = 0; i < getCount; i++) {
                get[i] = readBuffer.getString();
            }
            setDialog((byte) -1);
        } else {
            if (readBuffer.getByte() == 1) {
                boolean validTemple = level != null && templeIndex >= 0 && templeIndex < level.length;
                // Alert type 1 marks the temple as level 1 and type 3 marks it as level 0. Indexes
                // outside the level array are ignored, but the counters after this are still read.
                if (type_alertDialog == 1 && validTemple) {
                    level[templeIndex] = 1;
                } else if (type_alertDialog == 3 && validTemple) {
                    level[templeIndex] = 0;
                }
                energyValue = readBuffer.getInt();
                fairyGasValue = readBuffer.getInt();
                stoneNum = readBuffer.getInt();
            }
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 306);
            setDialog((byte) 0);
        }
    }

    private void processMsg_fiaryGarrison() {
        // Type 2 is a garrison query. If a fairy is garrisoned, dialog 15 opens. If none is, the
        // selection is dropped and a garrison request is sent. Other types carry a result and
        // message, and success returns to dialog 0.
        if (readBuffer.getByte() == 2) {
            if (readBuffer.getByte() == 1) {
                garrisonFairy = new FairyImpl(readBuffer);
                setDialog((byte) 15);
                index_Temple = 0;
            } else {
                garrisonFairy = null;
                realese_selectedFairy();
                sendMsg_garrisonfairy();
            }
        } else {
            byte result = readBuffer.getByte();
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 306);
            if (result == 1) {
                id_dialog = 0;
            }
        }
        // The selection is always cleared once a garrison reply has been handled, whatever the
        // branch.
        if (selectedFairy != null) {
            selectedFairy.clear();
            selectedFairy = null;
        }
    }

    private void processMsg_freshFairyImpls() {
        if (fairyImpls == null) {
            fairyImpls = new Vector();
        } else {
            fairyImpls.removeAllElements();
        }
        byte count = readBuffer.getByte();
        for (int i = 0; i < count; i++) {
            fairyImpls.addElement(new FairyImpl(readBuffer));
        }
    }

    private void processMsg_plunderTreasureTemple_PlunerElementView_plunder() {
        if (readBuffer.getByte() == 0) {
            String message = readBuffer.getString();
            gw.addFrontAlertMessage(message, 306);
        } else {
            byte count = readBuffer.getByte();
            if (resultstStrings == null || resultstStrings.length != count) {
                resultstStrings = new String[count];
            }
            for (int i = 0; i < count; i++) {
                resultstStrings[i] = readBuffer.getString();
            }
            canRevenge = readBuffer.getByte();
            // A flag of 1 means an element update follows and revenge is then not offered. Any
            // other value leaves revenge available.
            if (canRevenge == 1) {
                byte row = readBuffer.getByte();
                byte col = readBuffer.getByte();
                setElementNum(row, col, readBuffer.getInt());
                canRevenge = 0;
            } else {
                canRevenge = 1;
            }
            energyValue = readBuffer.getInt();
            energyNeed = readBuffer.getInt();
            uListScroll = null;
            id_pre_dialog = id_dialog;
            setDialog((byte) 7);
        }
    }

    private void processMsg_plunderTreasure_revenge() {
        if (readBuffer.getByte() == 1) {
            byte row = readBuffer.getByte();
            byte col = readBuffer.getByte();
            setElementNum(row, col, readBuffer.getInt());
            int enemyId = readBuffer.getInt();
            long time = readBuffer.getLong();
            // 标记该敌人已复仇
            for (int i = 0; enemyFairyImpls != null && i < enemyFairyImpls.size() && i < plunderTime.length && i < canRevengeEnemy.length; i++) {
                if (((FairyImpl) enemyFairyImpls.elementAt(i)).getId() == enemyId && plunderTime[i] == time) {
                    canRevengeEnemy[i] = 0;
                    break;
                }
            }
        }
        String message = readBuffer.getString();
        gw.addFrontAlertMessage(message, 306);
    }

    /**
     * Returns false without writing when elementsNum is null, the row is missing, or row or column
     * is out of range.
     */
    private boolean setElementNum(byte row, byte col, int value) {
        if (elementsNum != null && row >= 0 && row < elementsNum.length && elementsNum[row] != null
                && col >= 0 && col < elementsNum[row].length) {
            elementsNum[row][col] = value;
            return true;
        }
        return false;
    }

    /**
     * -1 means no merge is pending.
     */
    private void realese_merge() {
        state_merge = false;
        pre_index_fairy = -1;
        realese_selectedFairy();
    }

    private void realese_patrolTemple_patrol_send() {
        canRevenge = 0;
        realese_selectedFairy();
        show_TempleMenu = 0;
    }

    private void realese_selectedFairy() {
        if (selectedFairy != null) {
            selectedFairy.clear();
            selectedFairy = null;
        }
    }

    private void realese_trueFairyTempleDetails() {
        if (fairyImpls != null) {
            fairyImpls.removeAllElements();
            fairyImpls = null;
        }
        describeString = null;
    }

    private void realese_xianLingTempleDetails() {
        level = null;
    }

    /**
     * Clears merge and selection state, patrol state, the fairy list and description, and finally
     * the temple levels.
     */
    private void relase() {
        realese_merge();
        realese_patrolTemple_patrol_send();
        realese_trueFairyTempleDetails();
        realese_xianLingTempleDetails();
    }

    private boolean sendMsg_EnterFairyHouseMain() {
        // Every request switches to the loading state. The temple-entry and action replies switch
        // back to LOADINGBACK.
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        return gw.network.SendData(643, sendBuffer.toBuffer());
    }

    private boolean sendMsg_EntetTempleMian() {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(index_fairyTemple);
        return gw.network.SendData(644, sendBuffer.toBuffer());
    }

    private boolean sendMsg_PlunderTreasure_plunderElementsView() {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(index_patrolTemple);
        // index_Temple is narrowed to a byte, so values above 127 wrap to negative.
        sendBuffer.putByte((byte) index_Temple);
        return gw.network.SendData(654, sendBuffer.toBuffer());
    }

    private boolean sendMsg_activity_lookrecord(byte type) {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(type);
        return gw.network.SendData(652, sendBuffer.toBuffer());
    }

    private boolean sendMsg_activity_state(int activityIndex) {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte((byte) activityIndex);
        return gw.network.SendData(649, sendBuffer.toBuffer());
    }

    private boolean sendMsg_fairyGarrison(byte type) {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(index_fairyTemple);
        sendBuffer.putByte(type);
        if (type == 0) {
            // Precondition for type 0: selectedFairy must be non-null and hold an Integer under
            // key 0.
            sendBuffer.putInt((Integer) selectedFairy.get(new Integer(0)));
        }
        return gw.network.SendData(658, sendBuffer.toBuffer());
    }

    private boolean sendMsg_fairyTemple_action(byte action, byte type) {
        gw.setLoadingState(GameWorld.ONLOADING);
        sendBuffer.clearSend();
        sendBuffer.putByte(action);
        sendBuffer.putByte(index_fairyTemple);
        sendBuffer.putByte(type);
        return gw.network.SendData(645, sendBuffer.toBuffer());
    }
}
