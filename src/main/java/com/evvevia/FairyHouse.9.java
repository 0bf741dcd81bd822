package com.evvevia;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Key handling for the fairy house screens. id_dialog picks the screen, and show_TempleMenu
 * decides whether the popup menu gets the keys.
 */
public class FairyHouse
{
	// 功能:精灵洞
    private UI_Menu menu = null;
    
    /** 精灵洞状态 */
    private byte state = 0;
    /** 当前选择的精灵洞页面:  0表示左边,1表示右边 */
    private byte selectedPart_Temple = 0;
    
    /** 精灵洞界面总控制 */
    public static byte id_dialog = 0;
    /** 当前焦点:0标签,1列表,2滚动内容 */
    private byte local_selectOrContent = 0;
    
    /** 筛选出来的可以进行操作的对象 */
    private Vector fairyImpls;
    private byte index_fairyTemple = 0;
    private byte index_patrolTemple = 0;
    private int index_Temple = 0;
    
    /** 仙人出巡: 一级出巡条件一 */
    private String[] patrolActivityString;
    /** 仙人出巡: 一级出巡菜单选项 */
    private int index_activity_patrol = 0;
    
    private GameWorld gw;
    private GameScreen gs;
    // 翻页步长
    private int blickNnum = 0;

    private boolean state_merge = false;
    // 融灵前选中的仙人
    private int pre_index_fairy;
    // 劫宝仇人列表
    private Vector enemyFairyImpls;
    private byte[] canRevengeEnemy;
    
    public static int index_activity = 0;
    
    // 背包--商店部分
    /** 商店ID*/
    public static int storeId;
    /** 刷新金币需求*/
    public static byte moneyFreshNeed;
    
    // 仙人派遣界面
    private UList uListScroll;
    private Hashtable selectedFairy;
    
    // 背景图
    private Image leftBackImage;
    
    // 是否显示菜单
    private byte show_TempleMenu = 0;
	
	// 菜单控制操作 keyCode:-5;-6
    private void pressKeyEvent_Menu(int keyCode)
	{
		// The menu must handle the key before its command is read.
		menu.keyEvent(keyCode);
		if(keyCode == -5 || keyCode == -6)
		{
			byte cmd = menu.getCommand();
			// Command -2 closes the menu without any action.
			if(cmd == -2){
				show_TempleMenu = 0;
				return;
			} if(id_dialog == 2){
				// 仙人城显示仙人界面
				pre_index_fairy = index_Temple;
				state_merge = true;
			}else if(id_dialog == 0){
				// The same menu command means different things per tab. For example, cmd 2 sends a
				// garrison request on tabs 0, 3 and 4 but action 3 on tabs 1 and 2.
				switch(index_fairyTemple)
				{
				case 0: // 默认界面
					switch(cmd)
					{
					case 0: // 精灵洞
						 
						 sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						 sendMsg_fairyTemple_action((byte)2,(byte)0);
							break;
						case 2: // 营地
							sendMsg_fairyGarrison((byte)2);
							break;
						case 3: // 背包
							gw.sendGetGoodsPayMessage(storeId, (byte) 0, 0);
							break;
					}
					break;
				case 1:
					switch(cmd){
					case 0: // 精灵洞
						sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						sendMsg_fairyTemple_action((byte)2,(byte)0);
						break;
					case 2: // 营地
						sendMsg_fairyTemple_action((byte)3,(byte)0);
						break;
					}
					break;
				case 2:
					switch(cmd){
					case 0: // 精灵洞
						sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						sendMsg_fairyTemple_action((byte)2,(byte)0);
						break;
					case 2: // 营地
						sendMsg_fairyTemple_action((byte)3,(byte)0);
						break;
					}
					break;
				case 3:
					switch(cmd){
					case 0: // 精灵洞
						sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						sendMsg_fairyTemple_action((byte)2,(byte)0);
						break;
					case 2: // 营地
						sendMsg_fairyGarrison((byte)2);
						break;
					case 3:
						sendMsg_fairyTemple_action((byte)3,(byte)0);
						break;
					}
					break;
				case 4:
					switch(cmd){
					case 0: // 精灵洞
						sendMsg_EntetTempleMian();
						break;
					case 1: // 仙人城
						sendMsg_fairyTemple_action((byte)2,(byte)0);
						break;
					case 2: // 营地
						sendMsg_fairyGarrison((byte)2);
						break;
					case 3:
						sendMsg_fairyTemple_action((byte)3,(byte)0);
						break;
					}
					break;
				}
			}
			// The menu closes after any confirmed command, whichever branch ran.
			show_TempleMenu = 0;
		}else if(keyCode == -7){
			show_TempleMenu = 0;
		}
	}
    
    private void pressKeyEvent_PatrolTempleDetails_Patrol_FariySend_menu(int keyCode)
    {
    	menu.keyEvent(keyCode);
		if(keyCode == -5 || keyCode == -6)
		{
			byte cmd = menu.getCommand();
			switch(cmd)
			{
			case -2:
				show_TempleMenu = 0;
				break;
			case 0:
				local_selectOrContent = 2;
				if(uListScroll!= null)
				{
					uListScroll.index = 0;
					uListScroll.rowY = 0;
					uListScroll.bFocus = true;
				}
				show_TempleMenu = 0;
				break;
			case 1:
				// On an empty selection the menu stays open and nothing is sent.
				if(selectedFairy == null || selectedFairy.size() < 1){
					gw.addFrontAlertMessage("派遣仙人列表为空，请先选择仙人",306);
					break;
				}
				// Screens 5 and 6 dispatch with activity 4, while screen 13 uses the current
				// index_activity.
				if(id_dialog == 5 || id_dialog == 6)
					sendMsg_activity_sendfairy(4,0);
				else if(id_dialog == 13)
					sendMsg_activity_sendfairy(index_activity,0);
			}
		}else if(keyCode == -7)
			show_TempleMenu = 0;
	
    }
    
    private void pressKeyEvent_TrueFairyTempleDetails(int keyCode)
    {
    	if(local_selectOrContent == 2 && uListScroll != null){ // 多选框内选择
			// Up on the first row keeps the scroll list at the top instead of passing the key on.
			if(uListScroll.index == 0 && keyCode == -1){ // 控制在列表范围之内
				uListScroll.index = 0;
				uListScroll.rowY = 0;
			}else if(keyCode == -7){
				local_selectOrContent = 1;
				uListScroll.index = 0;
				uListScroll.rowY = 0;
				uListScroll.bFocus = false;
			}else uListScroll.keyEvent(keyCode);
		}else if(keyCode == -7){
			if(local_selectOrContent == 2){
				local_selectOrContent = 1;
				uListScroll.bFocus = false;
			}else{
				// Back leaves merge mode first; only a second back closes the merge screen.
				if(state_merge){
					state_merge = false;
					realese_merge();
				}else{
					id_dialog = 0;
					show_TempleMenu = 0;
					realese_trueFairyTempleDetails();
				}
			}
		}else if(keyCode == -6){
			if(local_selectOrContent == 1){
				if(selectedPart_Temple == 0){ // 主灵
					sendMsg_TrueFairyTemple_getFairy((byte)0);
				}else {
					if(!state_merge){
						show_TempleMenu = 1;
						menu = new UI_Menu(new String[]{"融灵"});
					}else{ // 融灵
						if(selectedFairy == null || selectedFairy.size() == 0){
							gw.addFrontAlertMessage("还没有选中任何被融灵仙人，不能融灵！",306);
						}else
							sendMsg_TrueFairyTemple_merge((byte)0);
					}
				}
			}
		}else if(keyCode == -5){
			if(local_selectOrContent == 1){
				if(selectedPart_Temple == 0){ // 主灵
					sendMsg_TrueFairyTemple_getFairy((byte)0);
				}else if(!state_merge){
					show_TempleMenu = 1;
					menu = new UI_Menu(new String[]{"融灵"});
				}else if(state_merge && fairyImpls != null && fairyImpls.size() > 0){ // 选择被融灵仙人
					if(selectedFairy == null)
						selectedFairy = new Hashtable();
					// The fairy chosen as the merge target cannot also be picked as material for
					// its own merge.
					if(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId() !=  pre_index_fairy){
						if(selectedFairy.contains(new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId())))
							selectedFairy.remove(new Integer(index_Temple));
						else{
							 //判断品质是否符合
							if(((FairyImpl)fairyImpls.elementAt(index_Temple)).getQuality() > ((FairyImpl)getObjectFromVectorByObje(fairyImpls,pre_index_fairy)).getQuality())
								gw.addFrontAlertMessage("不能融灵高品质仙人！",306);
							else{
								// The key is the list position and the value is the fairy id.
								// Toggling off elsewhere finds the entry by its id value.
								selectedFairy.put(new Integer(index_Temple),new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId()));
							}
						}
					}
				}
			}
		}else if(keyCode == -3){
			if(local_selectOrContent == 0)
				selectedPart_Temple = 0;
			else{
				// The main side has only two entries, so left and right just set the index to 0 or
				// 1.
				if(selectedPart_Temple == 0) // 主灵
					index_Temple = 0;
				else if(selectedPart_Temple == 1){// 被融灵
					index_Temple--;
					if( index_Temple < 0)
						index_Temple = 0;
				}
			}
		}else if(keyCode == -4){
			if(local_selectOrContent == 0)
				selectedPart_Temple = 1;
			else{
				if(selectedPart_Temple == 0) // 主灵
					index_Temple = 1;
				else if(selectedPart_Temple == 1 && fairyImpls != null && fairyImpls.size() > 0){ // 被融灵
					index_Temple++;
					if(index_Temple > fairyImpls.size()-1)
						index_Temple = (byte) (fairyImpls.size()-1);
				}
			}
		}else if(keyCode == -1){
			if(local_selectOrContent == 1){
				if(selectedPart_Temple == 0){ // 主灵
					if(index_Temple == 0)
						local_selectOrContent = 0;
					else
						index_Temple = 0;
				}else if(selectedPart_Temple == 1){ // 被融灵
					// From the top row, up returns focus to the tab bar; otherwise it moves up a
					// page of blickNnum, stopping at 0.
					if(index_Temple == 0) // 最上面
						local_selectOrContent = 0;
					else{
						index_Temple -= blickNnum;
						if( index_Temple < 0)
							index_Temple = 0;
					}
				}
			}
		}else if(keyCode == -2){
			if (local_selectOrContent == 0){
				local_selectOrContent = 1;
				index_Temple = 0;
				// Moving down into an empty merge list bounces focus back to the tab bar.
				if(selectedPart_Temple == 1 && (fairyImpls == null || fairyImpls.size() < 1))
					local_selectOrContent = 0;
			}
			else if(local_selectOrContent == 1){ // 选择仙人
				if(selectedPart_Temple == 1){
					 //被融灵
					if(fairyImpls != null && fairyImpls.size() > 0){
						index_Temple+=blickNnum;
						if(index_Temple > fairyImpls.size()-1 )
							index_Temple = (byte) (fairyImpls.size()-1);
					}
				}else if(index_Temple == 0){ // 主灵
					index_Temple =1;
				}
			}
		}else if(keyCode == 48 && selectedPart_Temple == 1&& local_selectOrContent == 1){
			local_selectOrContent = 2;
			uListScroll.bFocus = true;
		}
    }
    
    private void pressKeyEvent_Temple_Details(int keyCode)
	{
    	// Back and both confirm keys all return to screen 8.
    	if(keyCode == -7 || keyCode == -6 ||keyCode == -5)
    	 id_dialog = 8;
	}

    private void pressKeyEvent_PatrolTempleDetails(int keyCode)
	{
    	if(keyCode == -2 || keyCode == -4) // 向下
    	{
    		if(id_dialog == 4){
    			index_activity_patrol++;
    			switch(state){
    			case 0:
    				if(index_activity_patrol > patrolActivityString.length-1)
    					index_activity_patrol = patrolActivityString.length-1;
    				break;
    			case 1:case 2:
    				index_Temple = 1 ;
    				break;
    			}
    		}
    	}else if(keyCode == -1 || keyCode == -3) // 向上抬
    	{
    		if(id_dialog == 4){
    			switch(state){
    			case 0:
    				index_activity_patrol--;
    				if(index_activity_patrol<0)
    					index_activity_patrol = 0;
    				
    				break;
    			case 1:case 2:
    				index_Temple = 0 ;
    				break;
    			}
    		}
    	}else if(keyCode == -6 || keyCode == -5) // 确定
    	{
    		if(id_dialog == 3){
    			// 获得领取奖励信息
    			sendMsg_activity_state(4);
    		}else if(id_dialog == 4){
    			switch(state){
    			// Clears any earlier selection and asks for a fresh fairy list before opening the
    			// dispatch screen (5).
    			case 0:
    				realese_selectedFairy();
    				sendMsg_freshFairyImpls();
    				setDialog((byte) 5);
    				break;
    			case 1:case 2:
    				// In states 1 and 2 the screen offers two entries: 0 claims the reward and 1
    				// views the record.
    				switch(index_Temple){
    				case 0: // 领取奖励
    					sendMsg_activity_getAward((byte)4,0); // 发送请求
    					break;
    				case 1: // 查看记录
    					sendMsg_activity_lookrecord((byte)4); // 发送请求
    					break;
    				}
    				break;
    			}
    		}
    	}else if(keyCode == -7) // 退出详情，回到主界面
    	{
    		// Back steps from screen 4 to 3, then from 3 to the main screen 0.
    		if(id_dialog == 4)
    				id_dialog = 3;
    		else if(id_dialog == 3)
    			id_dialog = 0;
    	}
	}

    private void pressKeyEvent_PatrolTempleDetails_Patrol_FariySend(int keyCode)
	{
    	if(local_selectOrContent == 2 && uListScroll != null){ // 选择仙人
			if(uListScroll.index == 0 && keyCode == -1){
				uListScroll.index = 0;
				uListScroll.rowY = 0;
			}
			else if(keyCode == -7){
				local_selectOrContent = 1;
				uListScroll.index = 0;
				uListScroll.rowY = 0;
				uListScroll.bFocus = false;
			}else uListScroll.keyEvent(keyCode);
		}
    	else{
			if (keyCode == -5) { // 选定或撤销
				if(fairyImpls != null && fairyImpls.size() > 0){
					if(selectedFairy == null)
						selectedFairy = new Hashtable();
					// A fairy that is already selected is removed by finding its slot key from its
					// id, so pressing the key again deselects it.
					if(selectedFairy.contains(new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId()))){
						Object o = getIndexFromHashTableByVelue(selectedFairy,new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId()));
						if(o != null){
							selectedFairy.remove((Integer)o);
						}
					}else{
						// 不能够超过三个人
						if(selectedFairy.size() <= 2){
							for(int i =1 ; i < 4;i++){
								if(selectedFairy.get(new Integer(i)) == null){
									selectedFairy.put(new Integer(i),new Integer(((FairyImpl)fairyImpls.elementAt(index_Temple)).getId()));
									break;
								}
							}
						}else{
							gw.addFrontAlertMessage("每次出巡最多派遣3名仙人!",306);
						}
					}
				}
			} else if (keyCode == -3) { // 左
				index_Temple--;
				if( index_Temple < 0)
					index_Temple = 0;
			}else if (keyCode == -4) { // 右
				if(fairyImpls != null && fairyImpls.size()>0){
					index_Temple++;
					if (index_Temple > fairyImpls.size()-1)
						index_Temple = fairyImpls.size()-1;
				}
			}else if (keyCode == -1) {  // 上页
				index_Temple-=blickNnum;
				if( index_Temple < 0)
					index_Temple = 0;
			}else if (keyCode == -2) { // 下页
				if(fairyImpls != null && fairyImpls.size()>0){
					index_Temple+=blickNnum;
					if (index_Temple > fairyImpls.size()-1)
						index_Temple = (byte) (fairyImpls.size()-1);
				}
			}else if (keyCode == -6) { // 获得信息
				if(uListScroll != null){
					if(id_dialog == 5){
						menu = new UI_Menu(new String[]{"查看仙人详情","前往巡守"});
					}else if(id_dialog == 6){
						menu = new UI_Menu(new String[]{"查看仙人详情","复仇"});
					}
					show_TempleMenu = 1;
				}
			}else if(keyCode == -7){ // 发送请求
				// Back with nothing selected returns to the patrol detail screen; otherwise it
				// releases the current selection.
				if(selectedFairy == null || selectedFairy.size() < 1)
				{
					setDialog((byte) 4);
				}else 
					realese_patrolTemple_patrol_send();
			}else if (keyCode == 48) { // 选择与群分切换
				if (uListScroll != null) {
					local_selectOrContent = 2;
					uListScroll.bFocus = true;
				}
			}
		}
	}

    private void pressKeyEvent_PlunderTemple(int keyCode)
	{
    	switch(id_dialog){
    	case 8:
    		pressKeyEvent_PlunderTemple_main(keyCode);
    		break;
    	case 9:
    		pressKeyEvent_PlunderTemple_Enemy(keyCode);
    		break;
    	}
	}
    
    private void pressKeyEvent_PlunderTemple_main(int keyCode)
	{
    	// On the plunder side (part 0), entries 0 to 2 request target views, while entries 3 and 4
    	// send the merge request with flag 0 or 1. On the revenge side (part 1) a request is sent
    	// only when canRevengeEnemy holds 1 for that enemy.
    	if(keyCode == -6 || keyCode == -5 ){
    		if(local_selectOrContent == 2){ // 选择仙人
    			// 主动：劫夺发送  被动:【主动】复仇
    			if(selectedPart_Temple == 0){
    				// 主动：劫夺发送
    				if(index_Temple > -1 && index_Temple < 3){ // 显示可以搜寻的目标
    	    			sendMsg_PlunderTreasure_plunderElementsView();
    	    		}else if(index_Temple ==3){
    	    			// 发送服务器
    	    			sendMsg_PlunderTreasure_merge_noplunder((byte)0,0);
    	    		}else if(index_Temple ==4){
    	        		sendMsg_PlunderTreasure_merge_noplunder((byte)1,0);
    	    		}
    			}
        	}else if(local_selectOrContent == 1){
        		if(selectedPart_Temple == 1){
        			// 复仇
        			if(canRevengeEnemy != null && index_patrolTemple <= canRevengeEnemy.length-1&& canRevengeEnemy[index_patrolTemple] == 1)
        				sendMsg_plunderTreasure_revenge();
        		}
        	}
    	}else if(keyCode == -3){ // 左
    		if(local_selectOrContent == 0)
    			selectedPart_Temple = 0;
    		else if(local_selectOrContent == 1){
    			index_patrolTemple--;
    			if(index_patrolTemple < 0 )
    				index_patrolTemple=0;
    		}
    		else if(local_selectOrContent ==2){
    			index_Temple--;
    			if(index_Temple < 0)
    				index_Temple = 0;
    		}
    	}else if(keyCode == -4){ // 右
    		if(local_selectOrContent == 0)
    			selectedPart_Temple = 1;
    		else if(local_selectOrContent == 1){
    			index_patrolTemple ++;
    			if(selectedPart_Temple == 0){
    				// The plunder side has six entries, 0 to 5.
    				if(index_patrolTemple > 5)
    					index_patrolTemple = 5;
    			}else if(selectedPart_Temple == 1){
    				if(index_patrolTemple > enemyFairyImpls.size()-1)
    					index_patrolTemple = (byte) (enemyFairyImpls.size()-1);
    			}
    		}else if(local_selectOrContent ==2){
    			index_Temple++;
    			if(index_Temple > 2)
    				index_Temple = 2;
    		}
    	}else if(keyCode == -1){ // 选择与显示切换
    		if(local_selectOrContent == 1){
    			if(selectedPart_Temple == 0)
    				local_selectOrContent = 0;
    			else
    				if(index_patrolTemple == 0) // 最上面
    					local_selectOrContent = 0;
    				else{
    					index_patrolTemple--;
    					if(index_patrolTemple > enemyFairyImpls.size()-1)
        					index_patrolTemple = (byte) (enemyFairyImpls.size()-1);
    				}
    		}else if(local_selectOrContent == 2){
    			if(index_Temple < 3) // 最上面
					local_selectOrContent = 1;
				else{
					if(index_Temple == 3)
						index_Temple = 2;
					else if(index_Temple == 4)
						index_Temple = 3;
				}
    		}
    	}else if(keyCode == -2){ // 选择与显示切换
    		if (local_selectOrContent == 0)
				local_selectOrContent = 1;
			else if(local_selectOrContent == 1){ // 选择仙人
    			if(selectedPart_Temple == 0)
    				local_selectOrContent = 2;
    			else{
    				index_patrolTemple++;
    				if(index_patrolTemple > enemyFairyImpls.size()-1)
    					index_patrolTemple = (byte) (enemyFairyImpls.size()-1);
    			}
    		}else if(local_selectOrContent == 2){
    			if(index_Temple > 2)
    				index_Temple = 2;
    		}
    	}else if(keyCode == 48 ){
    		setDialog((byte) 17);
    	}else if(keyCode == -7){
    		id_dialog = 0;
    	}
	}

    private void pressKeyEvent_PlunderTemple_Enemy(int keyCode)
	{
    	if(keyCode == -7){
    		// The background image is reloaded before returning to the plunder main screen.
    		leftBackImage = Util.createImage("/fairyHouse/hechengbeijing.png");
    		id_dialog = 8;
    	}else if(keyCode == -1){
    		index_activity--;
    		if(index_activity < 0)
    			index_activity = 0;
    	}else if(keyCode == -2){
    		if(fairyImpls != null && fairyImpls.size()>0){
    			index_activity++;
        		// Each fairy takes two rows here, so with 3 fairies index_activity runs from 0 to
        		// 5.
        		if(index_activity > 2* fairyImpls.size()-1)
        			index_activity = 2* fairyImpls.size()-1;
    		}
    	}else if(keyCode == -6){
    		menu = new UI_Menu(new String[]{"抢夺","刷新目标"});
    		show_TempleMenu = 1;
    	}else if(keyCode == -5){ // 发送劫宝
    		if(fairyImpls != null && fairyImpls.size()>0  )
    			sendMsg_plunderTreasureTemple_PlunerElementView_plunder();
    	}
    	
	}

    private void pressKeyEvent_PlunderTreasure_Enemy_menu(int keyCode)
	{
    	if(keyCode == -7){
    		show_TempleMenu = 0;
    	}else{ // 针对劫宝菜单
    		menu.keyEvent(keyCode);
    		switch(menu.getCommand()){
    		case -2:
    			show_TempleMenu = 0;
    			break;
    		case 0:
    			// With no targets, the menu stays open and nothing is sent.
    			if(fairyImpls != null && fairyImpls.size()>0  ){
    				sendMsg_plunderTreasureTemple_PlunerElementView_plunder();
    				show_TempleMenu = 0;
    			}
    			break;
    		case 1:
    			sendMsg_PlunderTreasure_plunderElementsView();
    			show_TempleMenu = 0;
    			break;
    		}
    	}
	}
   
    /** 商店按键处理*/
    private void pressKeyEvent_Stroe(int keyCode)
    {
    	// While an item intro is shown, it takes every key first.
    	if(gw.showIntro){
    		gs.pressedFBagCanShowIntro();
    		return;
    	}
    	
    	// Confirm and back are handled here only when viewStateOfDialog is 0. All other keys go to
    	// the pay-goods dialog.
    	if(gs.viewStateOfDialog == 0)
    	{
	    	if(keyCode == -6 || keyCode == -5)
	    	{
	    		menu = new UI_Menu(new String[]{"购买", "刷新"});
	    		show_TempleMenu = 1;
	    		return;
	    	}
	    	else if(keyCode == -7)
	    	{
	    		// Back closes an open menu first. Otherwise it leaves to the society menu and
	    		// resets the tab to 0.
	    		if (show_TempleMenu == 1) {
					show_TempleMenu = 0;
					menu = null;
				} else {
					gs.societyMenuIndex = 0;
					gs.setState((byte) 10, true);
					gs.gotoCommbulletinFromMenu1v = false;
					gs.setDialog((byte) -43);// Menu界面
					index_fairyTemple = 0;
					setDialog((byte) 0);
				}
	    		return;
	    	}
    	}
    	
    	gs.pressedOfDialogPayGoods();
    }
    
    /** 商店菜单*/
    private void pressKeyEvent_Stroe_menu(int keyCode)
    {
    	if(keyCode == -7)
    	{
    		show_TempleMenu = 0;
    	}
    	else
    	{
			menu.keyEvent(keyCode);
			switch(menu.getCommand())
			{
				case -2:show_TempleMenu = 0;break;
				case 0:
					gs.pressedOfDialogPayGoods();
					show_TempleMenu = 0;
				break;
				case 1:
					
					// Refresh here only raises an alert showing the gold cost; no request is sent
					// from this method.
					gw.addFrontAlertMessage("确定花费"+(int)moneyFreshNeed+"金元宝刷新？",174);
					show_TempleMenu = 0;
					break;
			}
    	}
    }
}
