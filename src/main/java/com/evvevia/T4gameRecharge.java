/*
 * Runs the in-game top-up dialog. It asks the server for payment options, builds one of several
 * screen layouts from the reply, checks what the player enters and sends recharge requests, then
 * shows the server's result. Replies come in through processServiveListMessage and processMessage,
 * which read fields from manager.readBuffer in a fixed order and call setView. setView stores
 * screenId and asks the game screen to show the dialog, and draw, pointer and processkeyEvent then
 * dispatch on screenId. Every send clears the shared manager.sendBuffer, writes its fields and
 * sends them under a numeric type; replies for 289, 290 and 299 come back under the same number.
 */
package com.evvevia;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.evvevia.zhushen.alipay.IAliPayMessage;

import j2ab.android.alipay.BaseHelper;
import j2ab.android.alipay.DataManager_AliPay;
import j2ab.android.alipay.MobileSecurePayHelper;
import j2ab.android.alipay.MobileSecurePayer;
import j2ab.android.app.J2ABMIDletActivity;

import javax.microedition.lcdui.Graphics;

/**
 * Implements IAliPayMessage so that onPressed_ALi_Recharge can pass this object to
 * J2ABMIDletActivity.setChannelAuthenticate.
 */
public class T4gameRecharge implements IRecharge,IAliPayMessage {

	/**
	 * Loading states used by setLoadingState and processLoadingBack. They are not final, so they
	 * cannot be switch labels and are compared with == instead.
	 */
	private static byte NOLOADING = 0;
	private static byte ONLOADING = 1;
	private static byte LOADINGBACK = 2;

	/**
	 * The service list: str way (PayGoodsMenu.MenuLv2_str); reply byte code, str note, then what
	 * processServiveListMessage reads for the code.
	 */
	public static final short BUY_COIN_LIST = 240;

	/**
	 * Values of screenId. They are compile-time constants, which lets setView use them as switch
	 * labels.
	 */
	private static final byte query = 0;
	private static final byte recharge = 1;
	
	/**
	 * Payment-type strings compared with the type field of a charge-list reply. NewMobile and Wap
	 * share one layout and one send path, while BANK_TRANSFER and ONLINE_BANKING only open a URL.
	 */
	private final String Card = "CARD";
	private final String SMS = "SMS";
	private final String Mobile = "CMCC_JAVA_DOWN";
	private final String NewMobile = "CMCC_NEW_PLT";
	private final String Wap = "WAP";
	private final String BANK_TRANSFER = "BANK_TRANSFER";// 网银转账
	private final String ONLINE_BANKING = "ONLINE_BANKING";
	
	public GameUi ui;
	private Recharge manager;
	private UI_Menu menu = null;
	/**
	 * 0 means the form takes input. 1 and 2 mean a result alert is shown over the recharge form (1
	 * after a success byte, 2 with the server's failure text); while it is up, the only key
	 * handled is -7.
	 */
	private byte viewStateOfDialog = 0;
	/**
	 * Text of that alert. draw_recharge puts string 1311 in its place if it is null.
	 */
	private String view_infor = "";
	/**
	 * Starts at -1, which matches neither query nor recharge, so draw, pointer and processkeyEvent
	 * do nothing until setView runs.
	 */
	private byte screenId = -1;
	private byte loading = 0;
	private String worldAlertMessage = "";
	/**
	 * Set from every charge-list reply before its state is checked, so even a failed reply changes
	 * which layout the handlers assume. It is also the first field of message 299.
	 */
	private String RechargeType = "";
	/**
	 * Read only from a Card charge-list reply. It is sent with card recharges and with message
	 * 545.
	 */
	private int PKId;
	/**
	 * Upper bound on the amount typed on the query screen, read from service-list replies of type
	 * 1 and 3.
	 */
	private int MaxInput;
	/**
	 * Filled only by an SMS charge-list reply and passed to SendSms.sendMessage together with
	 * smsUrl.
	 */
	private String smstxt;
	private String smsUrl;
	/**
	 * The selected menu row: menu.index after a tap, menu.getCommand() after a key press. It also
	 * indexes the money and str arrays of Sdk_LD in onPressed_ALi_Recharge.
	 */
	private int menuIndex;
	private ProgressDialog mProgress = null;
//----------------------------------------------------------------------------------------------------
	public T4gameRecharge(Recharge manager_) {
		// The manager supplies the buffers, the network link, message popups, form display and the
		// game screen that every other method uses.
		this.manager = manager_;
	}
//----------------------------------------------------------------------------------------------------
	private void draw_query_charge(Graphics g) {
		// Draws the frame with title string 847 first, then the loaded layout on top. ui is still
		// null before initQueryChange runs.
		DraftingUtil.paintDialog_SplitFloating_H2(g, Language.getStr((byte) 1, 847) , 150);
		if(ui!=null){
			ui.draw(g);
		}
	}
//----------------------------------------------------------------------------------------------------
	private void draw_recharge(Graphics g) {
		if (menu != null) {
			// The menu height is reset to nine font heights on every frame, just before drawing.
			menu.h = Defaults.sfh * 9;
			menu.draw(g);
		} else {
			DraftingUtil.paintDialog_SplitFloating_H2(g, Language.getStr((byte) 1, 855), 150);
			if (ui != null) {
				ui.draw(g);
				if(view_infor == null){
					view_infor = Language.getStr((byte) 1, 1311);
				}
				// The alert is drawn only while a result is pending, and the form stays visible
				// beneath it.
				if (viewStateOfDialog != 0) {
					DraftingUtil.paintAlert(g, view_infor, (byte) 1);
				}
			}
		}
	}
//----------------------------------------------------------------------------------------------------
	private void onPointerQuery() {
		if(ui == null){
			return;
		}
		// A release inside command button 4 acts as the -6 soft key, so tapping it submits the
		// amount through onPressedQuery.
		if (PointerUtil.isPointerInArea(getUI_CommandButtom(4).x,
				PointerUtil.s_iPointerReleasedX, getUI_CommandButtom(4).y,
				PointerUtil.s_iPointerReleasedY, getUI_CommandButtom(4).w,
				getUI_CommandButtom(4).h)) {
			processkeyEvent(-6);
		} else {
			ui.pointEvent(PointerUtil.s_iPointerReleasedX, PointerUtil.s_iPointerReleasedY);
			// Taps act on the tapped item index only when GameUi.actionType is 0 after pointEvent.
			if (GameUi.actionType == 0) {
				switch (ui.lastPointedUi) {
				case 0:
					UI_TextBox tb = getTextBox(ui.lastPointedUi);
					// A tap on a text box moves to its next page and wraps after the last. With
					// sum_page 3 the page goes 1, 2, 3, 1.
					tb.current_page++;
					if (tb.current_page > tb.sum_page) {
						tb.current_page = 1;
					}
					break;
				case 1:	
					tb = getTextBox(ui.lastPointedUi);
					tb.current_page++;
					if (tb.current_page > tb.sum_page) {
						tb.current_page = 1;
					}	
					break;
				case 3:	
					// Item 3 opens the amount form. onPressedQuery later reads the value from
					// input box 3.
					manager.showForm(Language.getStr((byte) 1, 1794), this, RechargeForm.TYPE_SKY_MONEY_INPUT);
					break;
				}
			}
		}
	}
//----------------------------------------------------------------------------------------------------
	private void onPointerRecharge() {	
		if (menu != null) {
			menu.pointerEvent();
			// On the menu, index 8 returns to state 3. Any other index picks a provider by
			// matching the second-level menu label. If neither label matches, nothing happens.
			// The index is the menu's selected row, which a tap on the left soft key confirms.
			menuIndex = menu.index;
			if (PointerUtil.isPointerLeftSoftKey() || PointerUtil.isPointerConfirmInMenu() || menu.isConfirmed) {
	        	if(menuIndex == 8){
	        		manager.setState(GameScreen.STATE_PAY_MENU, true);
	        		menu = null;
	        	}else if(manager.gs.gameWorld.payGoodsMenu.MenuLv2_str.contains("联动优势")){
	        		Sdk_LD.getInstance().sendOrderMsg(menuIndex,Sdk_LD.getInstance().pkid);
	        	}else if(manager.gs.gameWorld.payGoodsMenu.MenuLv2_str.contains("支付宝")){
	        		onPressed_ALi_Recharge();
	        	}
	        } else if (PointerUtil.isPointerRightSoftKey()) {
	        	// The right soft key leaves the menu without sending anything and drops it, so the
	        	// handlers fall through to the ui path afterwards.
	        	manager.setState(GameScreen.STATE_PAY_MENU, true);
	            menu.clearCommand();
	            menu = null;
	            return;
	        }
			return;
		}
		// With neither a menu nor a layout there is nothing to act on, so control goes back to the
		// game state.
		if(ui == null){
			manager.setState(GameScreen.STATE_GAME, true);
			return;
		}
		// Each layout has its submit button at a different index (SMS 3, Card 9, NewMobile and Wap
		// 2, as built in initRechargeUIByBin). A tap on it becomes the -6 key, which
		// onPressedRecharge ignores while an alert is up.
		if(RechargeType.equals(this.SMS)){
			if(PointerUtil.isPointerInArea(getUI_CommandButtom(3).x,
					PointerUtil.s_iPointerReleasedX, getUI_CommandButtom(3).y,
					PointerUtil.s_iPointerReleasedY, getUI_CommandButtom(3).w,
					getUI_CommandButtom(3).h)){
				processkeyEvent(-6);
				return;
			}
		}else if(RechargeType.equals(this.Card)){
			if(PointerUtil.isPointerInArea(getUI_CommandButtom(9).x,
					PointerUtil.s_iPointerReleasedX, getUI_CommandButtom(9).y,
					PointerUtil.s_iPointerReleasedY, getUI_CommandButtom(9).w,
					getUI_CommandButtom(9).h)){
				processkeyEvent(-6);
				return;
			}
		}else if(RechargeType.equals(this.NewMobile) || RechargeType.equals(this.Wap)){
			if(PointerUtil.isPointerInArea(getUI_CommandButtom(2).x,
					PointerUtil.s_iPointerReleasedX, getUI_CommandButtom(2).y,
					PointerUtil.s_iPointerReleasedY, getUI_CommandButtom(2).w,
					getUI_CommandButtom(2).h)){
				processkeyEvent(-6);
				return;
			}
		}
		// While an alert is shown, taps on form items are ignored, and only the right alert or
		// soft key closes it through the -7 key path.
		if(viewStateOfDialog == 0){
			ui.pointEvent(PointerUtil.s_iPointerReleasedX, PointerUtil.s_iPointerReleasedY);
			if (GameUi.actionType == 0) {
				switch (ui.lastPointedUi) {
				case 0:
					UI_TextBox tb = getTextBox(ui.lastPointedUi);
					tb.current_page++;
					if (tb.current_page > tb.sum_page) {
						tb.current_page = 1;
					}
					break;
				case 1:	
					// item 1 is the SMS count only in the SMS layout
					if (RechargeType.equals(SMS)) {
						manager.showForm(Language.getStr((byte) 1, 1795),this, RechargeForm.TYPE_NOTE_NUM);
					}
					break;
					//Card:
				case 5:	
					manager.showForm(Language.getStr((byte) 1, 1796),this, RechargeForm.TYPE_ACCOUNT_INPUT);
					break;
				case 6:	
					manager.showForm(Language.getStr((byte) 1, 1797),this, RechargeForm.TYPE_CARD_ID);
					break;
				case 7:	
					manager.showForm(Language.getStr((byte) 1, 1798),this, RechargeForm.TYPE_PASSWORD);
					break;
				case 8:	
					manager.showForm(Language.getStr((byte) 1, 1799),this, RechargeForm.TYPE_DENOMINATION);
					break;
				}
			}
		}else if(PointerUtil.isPointerRightAlertKey() || PointerUtil.isPointerRightSoftKey()){
			processkeyEvent(-7);
		}
	}
//----------------------------------------------------------------------------------------------------
	
	private void onPressedQuery(int key) {
		// ui.keyEvent runs before the key is examined, so focus and typed text are already
		// updated. On -7 the layout is released and set to null, so later calls skip everything.
		if (ui != null) {
			ui.keyEvent(key);
			switch (key) {
			case -6:
			case -5: {
				// The amount is checked in this order: empty, above MaxInput, then zero or below.
				// With MaxInput 100, "150" shows message 850, "0" shows 851 and "50" sends message
				// 290 with 50.
				String inputString = getInputBox(3).ShowString;
				if (inputString.equals("")) {
					manager.addmsg(Language.getStr((byte) 1, 849));
					return;
				}
				int money = Integer.parseInt(inputString);
				if (money > MaxInput) {
					manager.addmsg(Language.getStr((byte) 1, 850));
					return;
				}
				if (money <= 0) {
					manager.addmsg(Language.getStr((byte) 1, 851));
					return;
				}
				SendRecharge_Consume_Message(money);
			}
				break;
			case -7:
				if (ui != null) {
					ui.release();
					ui = null;
				}
				manager.setState(GameScreen.STATE_PAY_MENU, true);
				break;
			}
		}
	}
//----------------------------------------------------------------------------------------------------
	private void onPressedRecharge(int key) {
		if (menu != null) {
			menu.keyEvent(key);
			// Confirm keys in the menu route the same way as a tap, but they use getCommand()
			// rather than the row index.
			menuIndex = menu.getCommand();
			switch (key) {
			case -6:
			case -5:
				// the menu's command for its 0.返回 row is -2
				if (menuIndex == -2) {
					manager.setState(GameScreen.STATE_PAY_MENU, true);
					menu = null;
				} else if(manager.gs.gameWorld.payGoodsMenu.MenuLv2_str.contains("联动优势")){							
					Sdk_LD.getInstance().sendOrderMsg(menuIndex,Sdk_LD.getInstance().pkid);
				}else if(manager.gs.gameWorld.payGoodsMenu.MenuLv2_str.contains("支付宝")){
					onPressed_ALi_Recharge();
				}
				break;
			case -7:
				manager.setState(GameScreen.STATE_PAY_MENU, true);
				menu.clearCommand();
				menu = null;
				break;
			}
			return;
		}
		if (ui == null) {
			manager.setState(GameScreen.STATE_GAME, true);
			return;
		}
		// The Card layout keeps its four input boxes at indices 5 to 8. For other layouts the
		// array holds only nulls and is touched only behind a Card check.
		UI_InputBox[] boxs = new UI_InputBox[4];
		if (RechargeType.equals(Card)) {
			for (int i = 0; i < boxs.length; i++) {
				boxs[i] = getInputBox(i + 5);
			}
		}
		if (viewStateOfDialog == 0) {
			ui.keyEvent(key);
			switch (key) {
			case -6:
			case -5:
				if (RechargeType.equals(Card)) {
					// Box 5 is not required, because SendRecharge_Card_Message writes
					// Defaults.userInfo[0] when it is empty. The other three boxes are checked in
					// order, so the first empty one is the one reported.
					if (boxs[1].ShowString.equals("")) {
						manager.addmsg(Language.getStr((byte) 1, 857));
					} else if (boxs[2].ShowString.equals("")) {
						manager.addmsg(Language.getStr((byte) 1, 858));
					} else if (boxs[3].ShowString.equals("")) {
						manager.addmsg(Language.getStr((byte) 1, 859));
					} else {
						SendRecharge_Card_Message(boxs[0].ShowString, boxs[1].ShowString, boxs[2].ShowString,
								boxs[3].ShowString);
					}
				} else if (RechargeType.equals(NewMobile) || RechargeType.equals(Wap)) {
					// Sends the first command of choice box 1 as the selected index. The reply
					// arrives as message 299.
					SendRecharge_New_Mobile_PLT_Message(getChoiceBox(1).GetCommand()[0]);
				} else {
					// SMS path: an empty string or "0" is rejected before parsing. A negative
					// count passes this test, but SendRecharge_SMS_Message returns 2 for it, so
					// message 862 is shown.
					String sStr = getInputBox(1).ShowString;
					if (sStr.equals("") || sStr.equals("0")) {
						manager.addmsg(Language.getStr((byte) 1, 860));
					} else {
						byte result = SendRecharge_SMS_Message(Integer.parseInt(sStr));
						if (result == 0) {
							manager.addmsg(Language.getStr((byte) 1, 861));
						} else {
							manager.addmsg(Language.getStr((byte) 1, 862));
						}
						// SMS sending waits for no server reply, so the form is closed right after
						// the result message, whatever the result.
						ui.release();
						ui = null;
						manager.setState(GameScreen.STATE_PAY_MENU, true);
						return;
					}
				}
				break;
			case -7:
				ui.release();
				ui = null;
				manager.setState(GameScreen.STATE_PAY_MENU, true);
				return;
			case '#': {
				// '#' toggles box 5 between input types 0 and 1 (1 - 0 = 1, 1 - 1 = 0), and only
				// while focus is on box 5. Type 0 sets the number lock on the shared text input
				// and type 1 clears it.
				if (RechargeType.equals(Card)) {
					if (ui.focus == 5) {
						boxs[ui.focus - 5].inputType = (byte) (1 - boxs[ui.focus - 5].inputType);
						if (boxs[ui.focus - 5].inputType == 0) {
							StartGame.inputText.setMunLock();
						}else{
							StartGame.inputText.clearMunLock();
						}
					}
				}
			}
				break;
			}
			if (ui != null) {
				ui.clearAction();
			}
		} else if (viewStateOfDialog == 1) {
			// Under a result alert, -7 is the only key handled. It clears the alert state and
			// returns to the pay menu; for Card it also empties all four inputs, so the next entry
			// starts blank.
			switch (key) {
			case -7:
				viewStateOfDialog = 0;
				manager.setState(GameScreen.STATE_PAY_MENU, true);
				if (RechargeType.equals(Card)) {
					for (int i = 0; i < boxs.length; i++) {
						boxs[i].ShowString = "";
						boxs[i].clearInput();
					}
				}
				return;
			}
		} else if (viewStateOfDialog == 2) {
			switch (key) {
			case -7: {
				viewStateOfDialog = 0;
				manager.setState(GameScreen.STATE_PAY_MENU, true);
				if (RechargeType.equals(Card)) {
					for (int i = 0; i < boxs.length; i++) {
						boxs[i].ShowString = "";
						boxs[i].clearInput();
					}
				}
			}
				return;
			}
		}
	}
	
	private void onPressed_ALi_Recharge(){
		// Registers this object as the channel callback, then copies the chosen row's amount and
		// label from Sdk_LD into DataManager_AliPay. menuIndex must therefore be a valid row of
		// those arrays.
		J2ABMIDletActivity.setChannelAuthenticate(this);
		DataManager_AliPay.getInstance().setAmount(Sdk_LD.getInstance().money[menuIndex]);
		DataManager_AliPay.getInstance().setGoodDesc(Sdk_LD.getInstance().str[menuIndex]);
		final int amount     = DataManager_AliPay.getInstance().getAmount();//商品的交易金额
        final String name    = DataManager_AliPay.getInstance().getGoodsName();//商品的名称
        final String desc    = DataManager_AliPay.getInstance().getGoodsDesc();//商品的描述信息
        // The component check, any dialog and the send of message 544 all run on the activity's
        // handler. The amount, name and description are captured as finals before the Runnable is
        // posted.
        J2ABMIDletActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
             @Override
             public void run() {
                 MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(J2ABMIDletActivity.DEFAULT_ACTIVITY);               
                 final boolean isMobile_sp = mspHelper.detectMobile_sp();                 
                 // If the component is missing or checkInfo fails, nothing is sent and the loading
                 // flag is left unchanged.
                 if (!isMobile_sp) {
                     System.out.println("isMobile_spExist----:"+isMobile_sp);
                 } 
                 else if(!J2ABMIDletActivity.checkInfo()) { 
                     BaseHelper.showDialog(J2ABMIDletActivity.DEFAULT_ACTIVITY, "提示", 
                                     "缺少partner或者seller，请在src/j2ab/android/app/PartnerConfig.java中增加。", R.drawable.infoicon);
                     
                     System.out.println("J2ABMIDletActivity.DEFAULT_ACTIVITY");
                 } else {
                     final String outTradeNo = J2ABMIDletActivity.getOutTradeNo();//订单
                     sendSecretKey_AliPay_Message(outTradeNo, name, desc, amount); 
                 }
             }             
         });  
	}
	
//----------------------------------------------------------------------------------------------------
	public boolean SendRecharge_Card_Message(String userName, String userPassword, String cardpwd, String cardid) {
		// Sends message 289 with the four strings in parameter order, followed by PKId.
		// onPressedRecharge passes input boxes 5, 6, 7 and 8 in that order, so the server receives
		// them in box order. An empty first string is replaced with Defaults.userInfo[0].
		setLoadingState(ONLOADING);
		manager.sendBuffer.clearSend();
		if(userName.equals("")){
			manager.sendBuffer.putString(Defaults.userInfo[0]);
		}else{
			manager.sendBuffer.putString(userName);
		}
		manager.sendBuffer.putString(userPassword);
		manager.sendBuffer.putString(cardpwd);
		manager.sendBuffer.putString(cardid);
		manager.sendBuffer.putInt(PKId);
		return manager.network.SendData(289, manager.sendBuffer.toBuffer());
	}
//----------------------------------------------------------------------------------------------------
	@Override
	public boolean SendRecharge_Consume_Message(int money) {
		// Sends the query amount as message 290. ONLOADING sets GDataManager.saving, and
		// processRecharge_Consume_Message clears it again.
		setLoadingState(ONLOADING);
		manager.sendBuffer.clearSend();
		manager.sendBuffer.putInt(money);
		return manager.network.SendData(290, manager.sendBuffer.toBuffer());
	}
//----------------------------------------------------------------------------------------------------
	public boolean SendRecharge_New_Mobile_PLT_Message(byte index) {
		// Message 299 carries RechargeType (NewMobile or Wap) and then the chosen index.
		setLoadingState(ONLOADING);
		manager.sendBuffer.clearSend();
		manager.sendBuffer.putString(RechargeType);
		manager.sendBuffer.putByte(index);
		return manager.network.SendData(299, manager.sendBuffer.toBuffer());
	}
//----------------------------------------------------------------------------------------------------
	public byte SendRecharge_SMS_Message(int money) {
		// Returns 2 for a count of zero or below without sending anything. Otherwise it returns
		// whatever SendSms.sendMessage returns, and onPressedRecharge treats 0 as success.
		if (money <= 0) {
			return (byte) 2;
		}
		SendSms sm = new SendSms();
		return sm.sendMessage(smsUrl, smstxt, money);
	}
//----------------------------------------------------------------------------------------------------
	@Override
	public void draw(Graphics g) {
		// screenId -1 (before setView) matches neither case, so nothing is drawn.
		if (screenId == query) {
			draw_query_charge(g);
		} else if (screenId == recharge) {
			draw_recharge(g);
		}
	}
//----------------------------------------------------------------------------------------------------
	public UI_ChoiceBox getChoiceBox(int index) {
		// Each getter casts the layout item at that index. It is only valid for the layout loaded
		// by the last init call, and ui must not be null.
		return (UI_ChoiceBox) ui.getUI((byte) index);
	}
//----------------------------------------------------------------------------------------------------
	public UI_InputBox getInputBox(int index) {
		return (UI_InputBox) ui.getUI((byte) index);
	}
//----------------------------------------------------------------------------------------------------
	public UI_TextBox getTextBox(int index) {
		return (UI_TextBox) ui.getUI((byte) index);
	}

//----------------------------------------------------------------------------------------------------
	public UI_FunctionItem getUI_FunctionItem(int index) {
		return (UI_FunctionItem) ui.getUI((byte) index);
	} 
//----------------------------------------------------------------------------------------------------
	private UI_CommandButtom getUI_CommandButtom(int index) {
		return (UI_CommandButtom) ui.getUI((byte) index);
	} 
//----------------------------------------------------------------------------------------------------
	public void initQueryChange(String bottomMsg, String topMsg) {
		// The query layout holds text boxes 0 and 1, function item 2, input box 3 and command
		// button 4. This method does not call setView; processLoadingBack(ONLOADING) is what
		// switches screenId to query.
		ui = new GameUi();
		String path = "/data/ui/QueryChange.bin";
		ui.init(path);
		getTextBox(0).setString(bottomMsg);
		getTextBox(1).setString(topMsg);
		//设置左侧文字
		getUI_FunctionItem(2).showText = Language.getStr((byte) 1, 846);
		//设置右侧文字
		getUI_CommandButtom(4).showText = Language.getStr((byte) 1, 848);
		ui.autoLayout();
	}
//----------------------------------------------------------------------------------------------------
	public void initRechargeUIByBin(String type, String[] list, String topMsg) {
		if (ui != null) {
			ui = null;
		}
		ui = new GameUi();
		// commandType 2 is set only on recharge layouts, never on the query layout.
		ui.commandType = 2;
		String path;
		// SMS layout: text box 0, input box 1 (input type 0), function item 2 and command button
		// 3.
		if (type.equals(SMS)) {
			//sms
			path = "/data/ui/sms_recharge.bin";
			ui.init(path);
			getInputBox(1).inputType = 0;
			getTextBox(0).setString(topMsg);
			// 设置左侧文字
			getUI_FunctionItem(2).showText = Language.getStr((byte) 1, 852);
			// 设置右侧文字
			getUI_CommandButtom(3).showText = Language.getStr((byte) 1, 856);
			ui.autoLayout();
		} else if (type.equals(Card)) {
			//Card
			path = "/data/ui/card_recharge.bin";
			ui.init(path);
			getTextBox(0).setString(topMsg);
			// 设置其他文字
			getUI_FunctionItem(1).showText = Language.getStr((byte) 1, 1439);
			getUI_FunctionItem(2).showText = Language.getStr((byte) 1, 853);
			getUI_FunctionItem(3).showText = Language.getStr((byte) 1, 1440);
			getUI_FunctionItem(4).showText = Language.getStr((byte) 1, 854);
			// 设置右侧文字
			getUI_CommandButtom(9).showText = Language.getStr((byte) 1, 856);
			ui.autoLayout();
			getInputBox(5).setString(Defaults.userInfo[0], true);
		} else if (type.equals(NewMobile) || type.equals(Wap)) {
			//NewMobile
			path = "/data/ui/NewMobile_recharge.bin";
			ui.init(path);
			ui.autoLayout();
			getUI_CommandButtom(2).showText = Language.getStr((byte) 1, 856);
			getTextBox(0).setString(  topMsg);
			getChoiceBox(1).setChoice(list, null);
		}
	}
//----------------------------------------------------------------------------------------------------
	@Override
	public void pointer() {
		if (screenId == query) {
			onPointerQuery();
		} else if (screenId == recharge) {
			onPointerRecharge();
		}
	}
//----------------------------------------------------------------------------------------------------
	public void processChargeList_Message(String note) {
		
		String backMsg = "";
		String[] s_list = null;

		// Reads fields in wire order: message, type and an int state, then type-specific data only
		// when the state is 0. Any other state just shows the message.
		backMsg = manager.readBuffer.getString();
		String str_type = manager.readBuffer.getString();
		RechargeType = str_type;
		int state = manager.readBuffer.getInt();
		if (state == 0) {
			s_list = null;
			if (str_type.equals(SMS)) {
				smstxt = manager.readBuffer.getString();
				smsUrl = manager.readBuffer.getString();
				initRechargeUIByBin(str_type, null, note);
				setView(recharge);
			} else if (str_type.equals(Card)) {
				// Card reply: PKId, then a byte count and that many strings. A count of 0 or below
				// leaves the list null.
				PKId = manager.readBuffer.getInt();
				byte len = manager.readBuffer.getByte();
				if (len > 0) {
					s_list = new String[len];
					for (int i = 0; i < s_list.length; i++) {
						s_list[i] = manager.readBuffer.getString();
					}
				}
				initRechargeUIByBin(str_type, s_list, note);
				setView(recharge);
			} else if (str_type.equals(NewMobile) || str_type.equals(Wap)) {
				// For NewMobile and Wap the layout is built and shown only when the count is
				// positive; otherwise nothing changes on screen.
				byte len = manager.readBuffer.getByte();
				if (len > 0) {
					s_list = new String[len];
					for (int i = 0; i < s_list.length; i++) {
						s_list[i] = manager.readBuffer.getString();
					}
					initRechargeUIByBin(str_type, s_list, note);
					setView(recharge);
				}
			} else if (str_type.equals(BANK_TRANSFER) || str_type.equals(ONLINE_BANKING)) {
				// Bank types open the URL in the browser and build no layout, and
				// processLoadingBack skips the view switch for them.
				String url = manager.readBuffer.getString();
				// 连接打开网页;
				Util.OpenIE(GameMIDlet.getInstance(), url);
			}
		} else {
			// 显示返回信息
			manager.addmsg(backMsg);
		}
	}
//----------------------------------------------------------------------------------------------------
	@Override
	public void processLoadingBack(byte state) {
		
		// NOLOADING changes nothing. ONLOADING shows the query view. LOADINGBACK resets the alert
		// and shows the recharge view, except for the bank types.
		if (state == ONLOADING) {
			setView(query);
		} else if (state == LOADINGBACK) {
			if (RechargeType.equals(BANK_TRANSFER) || RechargeType.equals(ONLINE_BANKING)) {
				return;
			}
			viewStateOfDialog = 0;
			setView(recharge);
		}
		
	}
//----------------------------------------------------------------------------------------------------
	@Override
	public void processMessage(int type) {
		switch (type) {
		case 289:
			processRecharge_Card_Message();
			break;
		case 290:
			processRecharge_Consume_Message();
			break;
		case 299:
			processRecharge_New_Mobile_PLT_Message();
			break;
		case 601:
			// Menu reply: a byte count, then that many pairs of int amount and string label,
			// stored in Sdk_LD. With a count of 0 or below the previous arrays are kept and the
			// menu is built from them.
			manager.gs.gameWorld.setLoadingState(GameWorld.LOADINGBACK);
			byte len = manager.readBuffer.getByte();
			if (len > 0) {
				Sdk_LD.getInstance().money = new int[len];
				Sdk_LD.getInstance().str = new String[len];
				for (int i = 0; i < len; i++) {
					Sdk_LD.getInstance().money[i] = manager.readBuffer.getInt();
					Sdk_LD.getInstance().str[i] = manager.readBuffer.getString();
				}
			}
			String[] s_list = Sdk_LD.getInstance().str;
			menu = new UI_Menu(s_list);
			setView(recharge);
			break;
			case 548:
				processSecretAliPayResult();
				break;
			case 543:
				processSecretValu();
				break;
		}
	}
//----------------------------------------------------------------------------------------------------
	public void processRecharge_Card_Message() {
		setLoadingState(NOLOADING);
		// Byte 1 means success, shown with the fixed text 1310. Any other byte is followed by a
		// failure string. Either way viewStateOfDialog becomes non-zero, so the alert stays up
		// until -7.
		byte backState = manager.readBuffer.getByte();
		if (backState == 1) {
			viewStateOfDialog = 1;
			view_infor = Language.getStr((byte) 1, 1310);
		} else {
			viewStateOfDialog = 2;
			view_infor = manager.readBuffer.getString();
		}
	}
//----------------------------------------------------------------------------------------------------
	public void processRecharge_Consume_Message() {
		// LOADINGBACK clears the saving flag. Both outcomes read one string and post it as a
		// message. On success the string also replaces text box 0, and any RuntimeException there
		// (a null ui or a different item type) is printed and ignored.
		setLoadingState(LOADINGBACK);
		byte backState = manager.readBuffer.getByte();
		if (backState == 1) {
			worldAlertMessage = manager.readBuffer.getString();
			try {
				((UI_TextBox) ui.getUI((byte) 0)).setString(worldAlertMessage);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		} else {
			worldAlertMessage = manager.readBuffer.getString();
		}
		manager.addmsg(worldAlertMessage);
	}

	public void processRecharge_New_Mobile_PLT_Message() {
		setLoadingState(NOLOADING);
		// Same pattern as the card reply: byte 1 shows the fixed text 1311, any other byte reads a
		// failure string, and the alert stays up until -7.
		byte backState = manager.readBuffer.getByte();
		if (backState == 1) {
			viewStateOfDialog = 1;
			view_infor = Language.getStr((byte) 1, 1311);
		} else {
			viewStateOfDialog = 2;
			view_infor = manager.readBuffer.getString();
		}
	}
	
	public void processSecretValu(){
		// Clears the game-world loading flag that sendSecretKey_AliPay_Message set. Type 1 carries
		// a string for MobileSecurePayer.pay; when pay returns true, any earlier progress dialog
		// is closed and a new one is shown. Exceptions are swallowed, and any other type reads
		// nothing more.
		manager.gs.gameWorld.setLoadingState(NOLOADING);
		int type = manager.readBuffer.getByte();
		String url;
		switch(type){
			case 1:
				try {
					url = manager.readBuffer.getString();
					MobileSecurePayer msp = new MobileSecurePayer();
	                 boolean bRet = msp.pay(url, J2ABMIDletActivity.DEFAULT_ACTIVITY.mHandler, 1,J2ABMIDletActivity.DEFAULT_ACTIVITY);
	                 if ( bRet ) {
	              		J2ABMIDletActivity.closeProgress();
                        J2ABMIDletActivity.mProgress =BaseHelper.showProgress(J2ABMIDletActivity.DEFAULT_ACTIVITY, null, "正在支付", false, true);
	                 }
				} catch (Exception e) {
				}
				break;
				
		}
	}
	
	
	private void processSecretAliPayResult(){
		manager.gs.gameWorld.setLoadingState(NOLOADING);
		// Result codes 0 to 2 each pick a toast text, and any other value uses the same text as 0.
		int type = manager.readBuffer.getInt();
		String text="充值失败";
		switch(type){
			case 0:
				text="充值失败";
				break;
			case 1:
				text="正在充值";
				break;
			case 2:
				text="充值成功";
				break;
				default:
				text="充值失败";
				break;
		}
		processToastValue(text);
	}
	
	private void processToastValue(final String str){
		 // The Toast is created inside a Runnable posted to the activity's handler, so it is made
		 // on that handler's Looper thread, which Toast requires.
		 J2ABMIDletActivity.DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
	            @Override
	            public void run() {
						Toast.makeText(J2ABMIDletActivity.DEFAULT_ACTIVITY, str, Toast.LENGTH_LONG).show();
	            }
	        });
	}
	
//----------------------------------------------------------------------------------------------------
	@Override
	public void processServiveListMessage(byte type, String note) {
		String msgLabel = null;
		String msgTitle = null;
		// Types 1 and 3 read the same three fields (title, label, MaxInput) and build the query
		// layout. Type 2 is a charge list, and any other type reads nothing.
		if (type == 1) {
			msgTitle = manager.readBuffer.getString();
			msgLabel = manager.readBuffer.getString();
			MaxInput = manager.readBuffer.getInt();
			initQueryChange(msgTitle, msgLabel);
		} else if (type == 2) {
			processChargeList_Message(note);
		} else if (type == 3) {
			msgTitle = manager.readBuffer.getString();
			msgLabel = manager.readBuffer.getString();
			MaxInput = manager.readBuffer.getInt();
			initQueryChange(msgTitle, msgLabel);
		}
	}
//----------------------------------------------------------------------------------------------------
	@Override
	public void processkeyEvent(int key) {
		if (screenId == query) {
			onPressedQuery(key);
		} else if (screenId == recharge) {
			onPressedRecharge(key);
		}
	}
//----------------------------------------------------------------------------------------------------
	@Override
	public void release() {
		if (ui != null) {
			ui.release();
		}
		// After release, manager is null, so no handler or send may be called on this object again.
		manager = null;
		worldAlertMessage = null;
	}
//----------------------------------------------------------------------------------------------------
	
	private void setView(byte index){
		// Only screenId changes, and the switch has no work for either view. The dialog request
		// goes through manager.gs, so this must not run after release.
		this.screenId=index;
		switch(screenId){
		case query:
			
			break;
			case recharge:
				
			break;
		}
		// the game screen shows the view
		manager.gs.setDialog(GameScreen.DIALOG_RECHARGE);
	}
	public boolean sendAliPay_Message(String OrderId,String goodname,String desc,String price,String ip){
		// Message 545 carries PKId from the Card reply and the price as a string, followed by the
		// ip. sendAliPay_MessageAuthenticat forwards to this method unchanged.
		manager.gs.gameWorld.setLoadingState(ONLOADING);
		manager.sendBuffer.clearSend();
		manager.sendBuffer.putInt(PKId);
		manager.sendBuffer.putString(OrderId);
		manager.sendBuffer.putString(goodname);
		manager.sendBuffer.putString(desc);
		manager.sendBuffer.putString(price);
		manager.sendBuffer.putString(ip);
		return manager.network.SendData(545, manager.sendBuffer.toBuffer());
	}
	
	public  boolean sendSecretKey_AliPay_Message(String OrderId,String goodname,String desc,int price){
		// Message 544 uses the pkid from Sdk_LD and an int amount instead of PKId.
		// processSecretValu and processSecretAliPayResult clear the loading flag set here.
		manager.gs.gameWorld.setLoadingState(ONLOADING);
		manager.sendBuffer.clearSend();
		manager.sendBuffer.putInt(Sdk_LD.getInstance().pkid);
		manager.sendBuffer.putString(OrderId);
		manager.sendBuffer.putString(goodname);
		manager.sendBuffer.putString(desc);
		manager.sendBuffer.putInt(price);
		return manager.network.SendData(544, manager.sendBuffer.toBuffer()); 
	}
	
	@Override
	public void sendAliPay_MessageAuthenticat(String OrderId,String goodname,String desc,String price,String ip) {
		sendAliPay_Message(OrderId, goodname, desc, price, ip);
	}
	
	@Override
	public boolean sendBuy_Coin_List_Message() {
		// Sends the current second-level label. The same MenuLv2_str later picks the provider in
		// the menu handlers.
		manager.gs.gameWorld.setLoadingState(GameWorld.ONLOADING);
		manager.sendBuffer.clearSend();
		manager.sendBuffer.putString(manager.gs.gameWorld.payGoodsMenu.MenuLv2_str);
		return manager.network.SendData(BUY_COIN_LIST, manager.sendBuffer.toBuffer());
	}
	

	

	 public void setLoadingState(byte state) {
			// ONLOADING sets GDataManager.saving and calls LoadingSave; NOLOADING and LOADINGBACK
			// both clear the flag. loading keeps the last state passed in.
			if (state == ONLOADING) {
				GDataManager.saving = true;
				GDataManager.LoadingSave();
			} else {
				GDataManager.saving = false;
			}
			loading = state;
		}
	 
	public void showCanvas() {
		// Delegates to the manager, so like every other manager call it cannot be used after
		// release.
		manager.showCanvas();
	}
}
