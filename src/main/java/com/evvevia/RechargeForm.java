/*
 * An LCDUI form that collects a single value for the recharge flow, with the type given to the
 * constructor setting the label and maximum length of one text field. On "发送" the trimmed text is
 * checked: it must not be empty, number fields refuse negatives, and accounts allow only lowercase
 * letters and digits. It is then written into the ShowString of a T4gameRecharge input box, and
 * control goes back to the canvas. A failed check shows a two-second alert and leaves the form up;
 * cancel goes back without writing anything.
 */
package com.evvevia;

import java.util.regex.Pattern;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class RechargeForm extends Form implements CommandListener,
		ItemStateListener {
	/**
	 * Holds one of the TYPE_ constants. Any other value builds a form with both commands but no
	 * text field, and both commands then do nothing.
	 */
	private int type = 0;

	public static final byte TYPE_SKY_MONEY_INPUT = 1;
	public static final byte TYPE_ACCOUNT_INPUT = 2;
	public static final byte TYPE_CARD_ID = 3;
	public static final byte TYPE_PASSWORD = 4;
	public static final byte TYPE_DENOMINATION = 5;
	public static final byte TYPE_NOTE_NUM = 6;

	private TextField inPTF1 = null;
	private Command okCmd = new Command("发送", Command.STOP, 0);
	private Command cancelCmd = new Command("返回", Command.BACK, 1);

	private T4gameRecharge rc;

	private String CharAndNum[] = { "a", "b", "c", "d", "e", "f", "g", "h",
			"i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u",
			"v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9" };

	public RechargeForm(String title, T4gameRecharge rc, int type) {
		super(title);
		this.rc = rc;
		this.type = type;
		init();
	}

	private void init() {
		switch (type) {
		case TYPE_SKY_MONEY_INPUT:
			// A maxSize of 6 keeps the longest negative entry at "-99999", so parseInt in
			// isNegative always fits in an int.
			inPTF1 = new TextField("天币数量", "", 6, 32);
			append(inPTF1);
			break;
		case TYPE_ACCOUNT_INPUT:
			inPTF1 = new TextField("输入账号", "", 12, TextField.ANY);
			append(inPTF1);
			break;
		case TYPE_CARD_ID:
			inPTF1 = new TextField("输入卡号", "", 19, 32);
			append(inPTF1);
			break;
		case TYPE_PASSWORD:
			inPTF1 = new TextField("输入密码", "", 19, 32);
			append(inPTF1);
			break;
		case TYPE_DENOMINATION:
			inPTF1 = new TextField("输入金额", "", 3, 32);
			append(inPTF1);
			break;
		case TYPE_NOTE_NUM:
			inPTF1 = new TextField("短信条数", "", 2, 32);
			append(inPTF1);
			break;
		}

		addCommand(okCmd);
		addCommand(cancelCmd);
		setItemStateListener(this);
		setCommandListener(this);
	}

	private void showAlert(String msg, int timer) {

		// When an Alert is set without a next displayable, the display returns to the form after
		// the timeout, which is given in milliseconds.
		Alert alert = new Alert("");

		alert.setString(msg);

		alert.setTimeout(timer);

		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(alert);
	}

	/**
	 * The only input the number fields refuse: a minus sign, alone or followed by digits that
	 * parse below zero. "-5" and "-" are refused, while "12", "0" and "-0" pass. parseInt runs
	 * only after the pattern matched.
	 */
	private static boolean isNegative(String str) {
		return Pattern.matches("^[-]{1}[0-9]*$", str)
				&& (str.length() == 1 || Integer.parseInt(str) < 0);
	}

	// 只允许小写英文字母和数字
	private boolean isCharAndNum(String str) {
		// Compares each single-character substring with the 36 entries. The flag only ever goes
		// from true to false, so "Ab1" returns false because of 'A'. An empty string returns true,
		// but the caller rejects empty input first.
		boolean IsCharAndNum = true;
		int n = 0;
		while (n < str.length()) {
			boolean isExist = false;
			String strTemp = str.substring(n, n + 1);
			for (int i = 0; i < CharAndNum.length; i++) {
				if (strTemp.equals(CharAndNum[i])) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				IsCharAndNum = false;
			}
			
			n++;
		}
		
		return IsCharAndNum;
	}

	public void commandAction(Command c, Displayable d) {
		if (c == okCmd) {
			switch (type) {
			case TYPE_SKY_MONEY_INPUT: {
				// Trimming first means input made only of spaces counts as empty. The return skips
				// showCanvas, so the form stays current behind the alert.
				String smTemp = inPTF1.getString().trim();
				if (smTemp.equals("")) {
					showAlert("请输入数量！", 2000);
					return;
				}
				if (!isNegative(smTemp)) {
					// Only text that is not negative reaches here: "12", "0" and "-0" are written
					// to input box 3.
					rc.getInputBox(3).ShowString = smTemp;
					showCanvas();
				} else {
					showAlert("请确保输入值大于0。", 2000);
				}
				break;
			}
			case TYPE_ACCOUNT_INPUT: {
				String accountTemp = inPTF1.getString().trim();
				if (accountTemp.equals("")) {
					showAlert("请输入账号：", 2000);
					return;
				}
				// Accounts may contain only lowercase letters and digits; a bad entry keeps the
				// form up behind the alert.
				if (!isCharAndNum(accountTemp)) {
					showAlert("非法字符，用户名和密码只能为数字和英文组合。", 2000);
				} else {
					rc.getInputBox(5).ShowString = accountTemp;
					showCanvas();
				}
				break;
			}
			case TYPE_CARD_ID: {
				String cardTemp = inPTF1.getString().trim();
				if (cardTemp.equals("")) {
					showAlert("请输入卡号！", 2000);
					return;
				}
				// Card numbers and passwords are only checked for being empty.
				rc.getInputBox(6).ShowString = cardTemp;
				showCanvas();
				break;
			}
			case TYPE_PASSWORD: {
				String passwordTemp = inPTF1.getString().trim();
				if (passwordTemp.equals("")) {
					showAlert("请输入密码", 2000);
					return;
				}
				rc.getInputBox(7).ShowString = passwordTemp;
				showCanvas();
				break;
			}
			case TYPE_DENOMINATION: {
				String denominationTemp = inPTF1.getString().trim();
				if (denominationTemp.equals("")) {
					showAlert("请输入金额！", 2000);
					return;
				}
				if (!isNegative(denominationTemp)) {
					rc.getInputBox(8).ShowString = denominationTemp;
					showCanvas();
				} else {
					showAlert("请确保输入值大于0。", 2000);
				}
				break;
			}
			case TYPE_NOTE_NUM: {
				String ptf = inPTF1.getString().trim();
				if (ptf.equals("")) {
					showAlert("请输入短信条数", 2000);
					return;
				}
				if (!isNegative(ptf)) {
					((UI_InputBox) rc.ui.getUI((byte) 1)).ShowString = ptf;
					showCanvas();
				} else {
					showAlert("请确保输入值大于0。", 2000);
				}
				break;
			}
			}
		} else if (c == cancelCmd) {
			// All six types return the same way; an unknown type falls through and the form stays.
			switch (type) {
			case TYPE_SKY_MONEY_INPUT:
			case TYPE_ACCOUNT_INPUT:
			case TYPE_CARD_ID:
			case TYPE_PASSWORD:
			case TYPE_DENOMINATION:
			case TYPE_NOTE_NUM:
				showCanvas();
				break;

			}
		}

	}

	private void showCanvas() {

		// rc.showCanvas must run before release, because release sets rc to null.
		rc.showCanvas();
		release();
	}

	public void itemStateChanged(Item item) {
	}

	public void release() {
		// With okCmd and cancelCmd null, a later command matches neither branch and is ignored.
		rc = null;
		okCmd = null;
		cancelCmd = null;
		CharAndNum = null;
		inPTF1 = null;
	}
}
