/*
 * Builds one LCDUI account form (login, registration, password changes, binding or unbinding
 * phone, mail or ID, freezing, and password recovery), chosen by a negative formType code, and
 * validates its input when OK is pressed. The constructor stores the code here and in the shared
 * AuthenticateCommon, then initForm creates and appends the fields for that code. commandAction
 * reads the same fields back by position and passes the checked values to one IAuthenticateForm
 * setter. After a successful submit or Back, showCanvas hands control to af and release nulls
 * every reference, so the form must not be reused afterwards.
 */
package com.evvevia;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class AuthenticateForm extends Form implements CommandListener,ItemStateListener{
	/**
	 * Shared navigation state: the constructor writes formType into it, initForm reads the login
	 * input boxes from it, and the Back handler reads fromScreenId and toMasterMenu from it to
	 * pick the next screen.
	 */
	private AuthenticateCommon ac=null;
	/**
	 * Receives the validated values through its set* calls; it also supplies getUserInfo, which
	 * prefills the registration form.
	 */
	private IAuthenticateForm af=null;
	private Command okCmd=null;
	private Command cancelCmd=null;
	
	/**
	 * What each TextField holds depends on formType, but inPTF is the account field on every form
	 * that initForm builds.
	 */
	private TextField inPTF=null;
	private TextField inPTF2=null;
	private TextField	inPTF3	=null;
	private TextField	inPTF4	=null;
	
	private TextField	inPTF5	=null;
	private TextField	inPTF6	=null;
	
	private StringItem description=null;
	
	private ChoiceGroup choiceGroup=null;
	private ChoiceGroup choiceGroup2=null;
	/**
	 * Whitelist of lowercase letters and digits, one string per character; callers lowercase their
	 * input first, so uppercase letters also pass.
	 */
	private String[] CharAndNum=null;
	/**
	 * Only this minimum of 6 is tested in commandAction; the upper bound of 16 appears only in
	 * alert text, and the TextField maximum sizes limit the length instead.
	 */
	private final byte Length_Limit_Start=6;
	private final byte Length_Limit_End=16;
	private boolean isChoiced=false;
	private byte formType;
	
	public AuthenticateForm(IAuthenticateForm af,AuthenticateCommon ac,byte formType,String title){
		super(title);
		this.cancelCmd=new Command("返回",Command.BACK,1);
		CharAndNum=new String[]{
				"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q",
				"r","s","t","u","v","w","x","y","z","0","1","2","3","4","5","6","7","8","9"
		};
		// ac, af and formType must all be set before initForm runs, because initForm switches on
		// formType, reads ac for the login case and calls af for the registration case.
		this.formType=formType;
		ac.formType=this.formType;
		this.ac=ac;
		this.af=af;
		this.initForm();
	}
	

	/**
	 * 判断是不是合法字符
	 */
	private boolean isCharAndNum(String str){
		// Scans every character as a one-character substring against the whitelist; the flag is
		// only ever cleared, so any single bad character gives false. For example, "ab1" returns
		// true and "ab_" returns false, and an empty string returns true because the loop never
		// runs.
		boolean flog=true;
		for(int i=0;i<str.length();i++){
			String temp=str.substring(i,i+1);
			boolean isCAN=false;
			for(int j=0;j<CharAndNum.length;j++){		
				if(temp.equals(CharAndNum[j])){
					isCAN=true;
					break;
				}
			}
			if(!isCAN){
				flog=false;
			}
		}
		return flog;
	}
	
	/**
	 * Replaces the form on screen with an untitled Alert for time milliseconds; under MIDP,
	 * Display.setCurrent with an Alert restores the form when the alert is dismissed, so the
	 * user's input stays in place for correction.
	 */
	private void showAlert(String str,int time){
		Alert alert=new Alert("");
		alert.setString(str);
		alert.setTimeout(time);
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(alert);
	}
	/**
	 * af.showCanvas must be called before release, since release sets af to null.
	 */
	private void showCanvas(){
		af.showCanvas();
		this.release();
	}
	
	@Override
	public void commandAction(Command command, Displayable selectable) {
		// Each case checks its fields in a fixed order and stops at the first failure with an
		// alert; break inside a case leaves the switch, so nothing is sent and the form stays
		// open.
		if(command==okCmd){
			switch(formType){
			// The account, old and new passwords are trimmed before the emptiness test, but the
			// confirmation is not, so a confirmation made only of spaces passes this test and then
			// fails the equality check.
			case -13:{//修改密码
				String acc=inPTF.getString();
				String oldPW=inPTF2.getString();
				String newPW=inPTF3.getString();
				String vPW=inPTF4.getString();
				if((!acc.trim().equals(""))&&(!oldPW.trim().equals(""))&&
						(!newPW.trim().equals(""))&&(!vPW.equals(""))){
					if(!newPW.equals(vPW)){
						showAlert("两次输入的密码不一致！",2000);
						break;
					}
					// Lowercasing only affects the whitelist test; the original text, with its
					// case kept, is what gets sent.
					if(isCharAndNum(acc.toLowerCase())&&
							isCharAndNum(oldPW.toLowerCase())&&
							isCharAndNum(newPW.toLowerCase())&&
							isCharAndNum(vPW.toLowerCase())){
						// The confirmation is not length-checked because it already equals newPW.
						// For example, the account "abc12" has 5 characters and produces the
						// length alert.
						if(acc.length()>=Length_Limit_Start&&
								newPW.length()>=Length_Limit_Start&&
								oldPW.length()>=Length_Limit_Start){
							af.setModifyPassWord(acc, oldPW, newPW, false);
							showCanvas();
						}else{
							showAlert("用户名和密码的长度为"+
									Length_Limit_Start+"～"+Length_Limit_End,2000);
						}
					}else{
						showAlert("非法字符，用户名和密码只能为数字和英文组合。",2000);
					}
				}else{
					showAlert("用户名和密码不能为空",2000);
				}
			}
				break;
			// Login uses the same order as the password change: non-empty, whitelisted characters,
			// then at least 6 characters each.
			case -12:{//登录
				String selfAcc=inPTF.getString();
				String selfPW=inPTF2.getString();
				if((!selfAcc.trim().equals(""))&&(!selfPW.trim().equals(""))){
					if(isCharAndNum(selfAcc.toLowerCase())&&
							isCharAndNum(selfPW.toLowerCase())){
						if(selfAcc.length()>=Length_Limit_Start&&
								selfPW.length()>=Length_Limit_Start){
							af.setLogin(selfAcc, selfPW);
							showCanvas();
						}else{
							showAlert("用户名和密码的长度为"+
									Length_Limit_Start+"～"+Length_Limit_End,2000);
						}
					}else{
						showAlert("非法字符，用户名和密码只能为数字和英文组合。",2000);
					}
				}else{
					showAlert("用户名和密码不能为空",2000);
				}
			}
				break;
			// Only emptiness is checked here; the ID number in inPTF2 (up to 18 characters) gets
			// no character or length test before it is sent.
			case -11:{//账号解冻
				String selfAcc=inPTF.getString();
				String selfPW=inPTF2.getString();
				
				if(selfAcc.trim().equals("")){
					showAlert("账号不能为空。",2000);
					break;
				}
				if(selfPW.trim().equals("")){
					showAlert("请输入账号绑定的证件号码",2000);
					break;
				}
				af.setAccountUnfreeze(selfAcc, selfPW);
				showCanvas();
			}
				break;
			// Emptiness and the equality of the two new security passwords are checked one by one
			// before the character and length tests, so each empty field gets its own message.
			case -10:{//修改高级密码
				String selfAcc=inPTF.getString();
				String oldSercurityPW=inPTF2.getString();
				String newSercurityPW=inPTF3.getString();
				String newSercurityPW2=inPTF4.getString();
				if(selfAcc.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				if(oldSercurityPW.trim().equals("")){
					showAlert("旧高级密码不能为空",2000);
					break;
				}
				if(newSercurityPW.trim().equals("")){
					showAlert("请输入你的新高级密码",2000);
					break;
				}
				if(newSercurityPW2.trim().equals("")){
					showAlert("请确定您的新高级密码",2000);
					break;
				}
				if(!newSercurityPW.equals(newSercurityPW2)){
					showAlert("两次输入的新高级密码不一致！",2000);
					break;
				}
				
				if(isCharAndNum(selfAcc.toLowerCase())&&
						isCharAndNum(oldSercurityPW.toLowerCase())&&
						isCharAndNum(newSercurityPW.toLowerCase())&&
						isCharAndNum(newSercurityPW2.toLowerCase())){
					
					// The confirmation's length is not tested separately because it already equals
					// the new password at this point.
					if(selfAcc.length()<Length_Limit_Start||
							newSercurityPW.length()<Length_Limit_Start||
							oldSercurityPW.length()<Length_Limit_Start){
						
						showAlert("账号和密码的长度为"+
								Length_Limit_Start+
								"～"+Length_Limit_End,2000);
						break;
					}
					af.setModifySercurityPW(selfAcc, oldSercurityPW, newSercurityPW, true);
					showCanvas();
				}else{
					showAlert("非法字符，账号和密码只能为数字和英文组合。",2000);
					break;
				}
			}	
				break;
			// Unlike the password change, the two security passwords are compared only after the
			// character and length tests pass.
			case -9:{//设置高级密码
				String selfAcc=inPTF.getString();
				String selfPW=inPTF2.getString();
				String securityPW=inPTF3.getString();
				String securityPW2=inPTF4.getString();
				if(selfAcc.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				if(selfPW.trim().equals("")){
					showAlert("密码不能为空",2000);
					break;
				}
				if(securityPW.trim().equals("")){
					showAlert("请输入您的高级密码",2000);
					break;
				}
				if(securityPW2.trim().equals("")){
					showAlert("请确定您的高级密码",2000);
					break;
				}
				if(isCharAndNum(selfAcc.toLowerCase())&&
						isCharAndNum(selfPW.toLowerCase())&&
						isCharAndNum(securityPW.toLowerCase())&&
						isCharAndNum(securityPW2.toLowerCase())){
					
					if(selfAcc.length()<Length_Limit_Start||
							selfPW.length()<Length_Limit_Start||
							securityPW.length()<Length_Limit_Start||
							securityPW2.length()<Length_Limit_Start){
						
						showAlert("用户名和密码的长度为"+
								Length_Limit_Start+
								"～"+Length_Limit_End+
								"。",2000);
						break;
					}
					if(!securityPW.equals(securityPW2)){
						showAlert("两次输入的高级密码不一致。",2000);
						break;
					}
					// securityPW2 equals securityPW here, so this rejects a security password that
					// is the same as the login password.
					if(selfPW.equals(securityPW2)){
						showAlert("密码和高级密码不能相同。",2000);
						break;
					}
					af.setSetSecurityPW(selfAcc, selfPW, securityPW);
					showCanvas();
				}else{
					showAlert("非法字符，用户名和密码只能为数字和英文组合。",2000);
					break;
				}
			}
				break;
			// As with unfreezing, only emptiness of the account and the ID number is checked.
			case -8:{//账号冻结
				String selfAcc=inPTF.getString();
				String selfPW=inPTF2.getString();
				
				if(selfAcc.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				if(selfPW.trim().equals("")){
					showAlert("请输入账号绑定的证件号码",2000);
					break;
				}
				af.setAccountFrozen(selfAcc, selfPW);
				showCanvas();
			}
				break;
			// Only emptiness is checked for all five fields; no character or length test is
			// applied.
			case -7:{//实名绑定
				String selfAcc=inPTF.getString();
				String selfPW=inPTF2.getString();
				String selfPW2=inPTF3.getString();
				String relName=inPTF4.getString();
				String identity=inPTF5.getString();
				if(selfAcc.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				if(selfPW.trim().equals("")){
					showAlert("密码不能为空",2000);
					break;
				}
				if(selfPW2.trim().equals("")){
					showAlert("高级密码不能为空",2000);
					break;
				}
				if(relName.trim().equals("")){
					showAlert("请输入您的真实姓名",2000);
					break;
				}
				if(identity.trim().equals("")){
					showAlert("证件号不能为空",2000);
					break;
				}
				// The popup index is 0-based, so adding 1 sends the first ID type as 1 and the
				// third as 3; this relies on the option order built in initForm.
				af.setIdentityBinding(selfAcc, selfPW, selfPW2, relName, 
						(byte)(choiceGroup.getSelectedIndex()+1), identity);
				showCanvas();
			}
				break;
			case -6:{//解除邮箱绑定
				String acc = inPTF.getString();
				String pw = inPTF2.getString();
				if(acc.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				if(pw.trim().equals("")){
					showAlert("高级密码不能为空",2000);
					break;
				}
				
				af.setMailSlacking(acc,pw);
				showCanvas();
			}
				break;
			// No whitelist test is applied here; the minimum length applies to the account and
			// security password only, not to the mail fields.
			case -5:{//邮箱绑定
				String acc = inPTF.getString();
				String pw = inPTF2.getString();
				String selfMail = inPTF3.getString();
				String selfMail2 = inPTF4.getString();
				
				if(acc.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				if(pw.trim().equals("")){
					showAlert("高级密码不能为空",2000);
					break;
				}
				if(selfMail.trim().equals("") || selfMail2.trim().equals("") ){
					showAlert("邮箱不能为空",2000);
					break;
				}
				if(acc.length()<Length_Limit_Start||
						 pw.length()<Length_Limit_Start ){
					showAlert("用户名和密码的长度为"+
							Length_Limit_Start+
							"～"+Length_Limit_End,2000);
					break;
				}
				// The two addresses are compared after trimming, but the untrimmed first address
				// is what is passed to setMailBinding.
				if(!selfMail.trim().equals(selfMail2.trim())){
					showAlert("两次输入的邮箱不一致。",2000);
					break;
				}
				af.setMailBinding(acc, pw, selfMail);
				showCanvas();
			}
				break;
			case -4:{//解除手机绑定
				String acc = inPTF.getString();
				String pw = inPTF2.getString();
				
				if(acc.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				if(pw.trim().equals("")){
					showAlert("请输入账号的高级密码",2000);
					break;
				}
				
				af.setPhoneSlacking(acc,pw);
				showCanvas();
			}
				break;
			// The phone fields are tested untrimmed, so a field of spaces counts as non-empty; the
			// length must be exactly 11, which also matches the TextField capacity.
			case -3:{//手机绑定
				String selfAcc=inPTF.getString();
				String selfPW=inPTF2.getString();
				String selfPhone=inPTF3.getString();
				String selfPhone2=inPTF4.getString();
				if(selfAcc.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				if(selfPW.trim().equals("")){
					showAlert("高级密码不能为空",2000);
					break;
				}
				if(selfPhone.equals("")){
					showAlert("手机号不能为空",2000);
					break;
				}
				if(selfPhone2.equals("")){
					showAlert("请确认手机号",2000);
					break;
				}
				if( selfPhone.length()!=11){
					showAlert("手机号不正确",2000);
					break;
				}
				// Trimming here cannot change the result for an exactly 11-character value unless
				// it has edge spaces; such a value then fails the comparison against a clean
				// confirmation only if the trimmed forms differ.
				if( !selfPhone.trim().equals(selfPhone2.trim())){
					showAlert("两次输入的手机号不一致",2000);
					break;
				}
				if(isCharAndNum(selfAcc.toLowerCase())&&isCharAndNum(selfPW.toLowerCase())){
					if(selfAcc.length()>=Length_Limit_Start&&
							selfPW.length()>=Length_Limit_Start){
						
						af.setPhoneBinding(selfAcc, selfPW, selfPhone);
						showCanvas();
					}else{
						showAlert("账号、高级密码的长度为"+
								Length_Limit_Start+"～"+Length_Limit_End,2000);
					}
				}else{
					showAlert("非法字符，账号、高级密码只能为数字和英文组合。",2000);
				}
			}
				break;
			case -2:{//找回密码
				String account=inPTF.getString();
				if(account.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				// Unlike the ID type, the raw 0-based index is sent, so the first recovery option
				// gives 0 and the second gives 1.
				byte retrieveType=(byte)choiceGroup.getSelectedIndex();
				af.setSeekPassWord(account, retrieveType);
				showCanvas();
			}
				break;
			// Account and both passwords are always required; the real-name fields are required
			// only when the server flag below enables them.
			case -1:{//注册账号
				String acc=inPTF.getString();
				String pw=inPTF2.getString();
				String pw2=inPTF3.getString();
				String relName=inPTF4.getString();
				String identity=inPTF5.getString();
				if(acc.trim().equals("")){
					showAlert("账号不能为空",2000);
					break;
				}
				if(pw.trim().equals("")||pw2.trim().equals("")){
					showAlert("密码不能为空",2000);
					break;
				}
				if(!pw.equals(pw2)){
					showAlert("两次输入的密码不一致。",2000);
					break;
				}
				if(isCharAndNum(acc.toLowerCase())&&isCharAndNum(pw.toLowerCase())){
					if(acc.length()>=Length_Limit_Start&&pw.length()>=Length_Limit_Start){
						int identityType=0;//实名制类型
						byte registSeverFlog=1;//判断实名制是否启用
						// This must use the same flag value as initForm, which appends the name,
						// type and ID fields only when registSeverCtrlFlog is 1. When the flag is
						// off, identityType stays 0 and the unappended fields still exist holding
						// "", so the call below receives empty strings.
						if(Defaults.registSeverCtrlFlog==registSeverFlog){//开启实名制
							if(relName.trim().equals("")){
								showAlert("请输入您的真实姓名",2000);
								break;
							}else if(identity.trim().equals("")){
								showAlert("请输入证件号",2000);
								break;
							}else{
								// Maps the 0-based popup index to 1..3, as in the real-name
								// binding case.
								identityType=choiceGroup.getSelectedIndex()+1;
							}
						}
						af.setUserRegist(acc, pw,relName,(byte)identityType,identity);//注册账号
						showCanvas();
					}else{
						showAlert("账号和密码的长度为"+
									Length_Limit_Start+"～"+Length_Limit_End+
									"位。",2000);
					}
				}else{
					showAlert("非法字符，账号和密码只能为数字和英文组合。",2000);
				}
			}
				break;
			default:
				break;
			}
		}else if(command==cancelCmd){
			// Back from registration goes to the agreement (Register) when RegistProtocolDialog is
			// set, and to the main menu otherwise.
			if(ac.formType==-1){
				byte ScreenId=AuthenticateCommon.MasterMenu;
				if(Defaults.RegistProtocolDialog){
					ScreenId=AuthenticateCommon.Register;
				}
				ac.setViewScreen(ScreenId,AuthenticateCommon.Form);
			}else if(ac.formType==-13){
				if(ac.toMasterMenu){
					ac.setViewScreen(AuthenticateCommon.MasterMenu,AuthenticateCommon.Form);
				}else{
					ac.setViewScreen(ac.fromScreenId,AuthenticateCommon.Form);
				}
				ac.toMasterMenu=false;
			}else if(ac.formType==-12){
				// Back on the login form does not switch screens; it resubmits the values held in
				// ac's first two input boxes, not the text in this form's fields.
				af.setLogin(ac.getInputBox(0).ShowString, ac.getInputBox(1).ShowString);
			}else{
				ac.setViewScreen(ac.fromScreenId,AuthenticateCommon.Form);
			}
			// Every Back branch ends here, so the form is always released on Back, whatever screen
			// was chosen.
			showCanvas();
		}
	}
	
	
	/**
	 * Each case creates okCmd and the TextFields with their maximum sizes, appends items in
	 * display order, and adds both commands with this as listener. An unknown formType leaves the
	 * form empty, with no commands and no listener. Account fields are prefilled from
	 * Defaults.userInfo[0], except login (ac's input boxes) and registration (af.getUserInfo).
	 */
	public void initForm(){
		switch(formType){
		case -13://修改密码
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			this.inPTF2=new TextField("输入旧密码：","",16,TextField.ANY);
			this.inPTF3=new TextField("输入新密码：","",16,TextField.ANY);
			this.inPTF4=new TextField("请确认新密码：","",16,TextField.ANY);
			this.description=new StringItem("说明:","请确认您的账号和密码，只能由6~16位数字或字母组成。");
			this.append(description);
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.append(this.inPTF3);
			this.append(this.inPTF4);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -12://登录
			this.okCmd=new Command("确定",Command.STOP,1);
			
			// Prefills from the shared input boxes, the same source the Back handler resubmits
			// from.
			this.inPTF=new TextField("请输入账号：",ac.getInputBox(0).ShowString,16,TextField.ANY);
			this.inPTF2=new TextField("请输入密码：",ac.getInputBox(1).ShowString,16,TextField.ANY);
			this.description=new StringItem("说明:","请确认您的账号和密码，只能由6~16位数字或字母组成。");
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.append(this.description);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -11://账号解冻
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			// 18 characters leaves room for an ID number longer than the 16 allowed for accounts.
			this.inPTF2 = new TextField("请输入证件号码：", "", 18, TextField.ANY);
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -10://修改高级密码
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			this.inPTF2=new TextField("请输入旧高级密码：","",16,TextField.ANY);
			this.inPTF3=new TextField("请输入新高级密码：","",16,TextField.ANY);
			this.inPTF4=new TextField("请确认新高级密码：","",16,TextField.ANY);
			
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.append(this.inPTF3);
			this.append(this.inPTF4);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -9://设置高级密码
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			this.inPTF2=new TextField("请输入密码：","",16,TextField.ANY);
			this.inPTF3=new TextField("请输入高级密码：","",16,TextField.ANY);
			this.inPTF4=new TextField("请确认高级密码：","",16,TextField.ANY);
			
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.append(this.inPTF3);
			this.append(this.inPTF4);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -8://账号冻结
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			this.inPTF2 = new TextField("请输入证件号：", "", 18, TextField.ANY);
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -7://实名绑定
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			this.inPTF2=new TextField("请输入密码：","",16,TextField.ANY);
			this.inPTF3=new TextField("请输入高级密码：","",16,TextField.ANY);
			this.inPTF4=new TextField("请输入真实姓名:","",16,TextField.ANY);
			this.inPTF5=new TextField("请输入证件号：","",18,TextField.ANY);
			// The option order matters: commandAction sends the selected index plus 1 as the ID
			// type.
			String identity2[]={"身份证","军官证","护照"};
			
			this.choiceGroup=new ChoiceGroup("选择证件类型",Choice.POPUP,identity2,null);
			
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.append(this.inPTF3);
			this.append(this.inPTF4);
			this.append(this.choiceGroup);
			this.append(this.inPTF5);
			
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -6://解除邮箱绑定
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			this.inPTF2=new TextField("请输入高级密码：","",16,TextField.ANY);
			
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -5://邮箱绑定
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			this.inPTF2=new TextField("请输入高级密码：","",16,TextField.ANY);
			// Mail fields allow 50 characters, wider than the 16 used for accounts and passwords.
			this.inPTF3=new TextField("请输入邮箱地址:","",50,TextField.ANY);
			this.inPTF4=new TextField("请确认邮箱地址:","",50,TextField.ANY);
			
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.append(this.inPTF3);
			this.append(this.inPTF4);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -4://解除手机绑定
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			this.inPTF2=new TextField("请输入高级密码：","",16,TextField.ANY);
			
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -3://手机绑定
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			this.inPTF2=new TextField("请输入高级密码：","",16,TextField.ANY);
			// A capacity of 11 matches the exact length that commandAction requires.
			this.inPTF3=new TextField("请输入手机号：","",11,TextField.ANY);
			this.inPTF4=new TextField("请确认手机号：","",11,TextField.ANY);
			
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.append(this.inPTF3);
			this.append(this.inPTF4);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -2://找回密码
			this.okCmd=new Command("确定",Command.STOP,1);
			
			this.inPTF=new TextField("请输入账号：",Defaults.userInfo[0],16,TextField.ANY);
			
			// The option order defines the retrieveType value: 0 for the first, 1 for the second.
			String retrievePWType[]={"手机找回","邮箱找回"};
			this.choiceGroup=new ChoiceGroup("找回方式：",Choice.POPUP,retrievePWType,null);
			
			this.append(this.inPTF);
			this.append(this.choiceGroup);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		case -1://注册账号
			// userInfo[1] prefills both the password and its confirmation, so a stored password
			// passes the equality check unchanged.
			String userInfo[]=af.getUserInfo();
			this.okCmd=new Command("确定",Command.STOP,1);
			this.inPTF=new TextField("请输入账号：",userInfo[0],16,TextField.ANY);
			this.inPTF2=new TextField("请输入密码：",userInfo[1],16,TextField.ANY);
			this.inPTF3=new TextField("请确认密码：",userInfo[1],16,TextField.ANY);
			this.inPTF4=new TextField("请输入真实姓名:","",16,TextField.ANY);
			this.inPTF5=new TextField("请输入证件号：","",18,TextField.ANY);
			String[] identityType={"身份证","军官证","护照"};
			this.choiceGroup=new ChoiceGroup("选择证件类型",Choice.POPUP,identityType,null);
			
			this.append(this.inPTF);
			this.append(this.inPTF2);
			this.append(this.inPTF3);
			// The name, type and ID items are added only when real-name registration is on;
			// commandAction checks them under the same condition.
			if(Defaults.registSeverCtrlFlog==1){
				this.append(this.inPTF4);
				this.append(this.choiceGroup);
				this.append(this.inPTF5);	
			}
			
			this.description=new StringItem("说明:","请确认您的账号和密码，只能由6~16位数字或字母组成。");
			this.append(this.description);
			this.addCommand(okCmd);
			this.addCommand(cancelCmd);
			this.setCommandListener(this);
			break;
		default:
			break;
		}
	}


	@Override
	public void itemStateChanged(Item item) {
		
	}
	/**
	 * After this call, commandAction and initForm must not run again, because both dereference
	 * these fields.
	 */
	public void release(){
		this.ac=null;
		this.af=null;
		 this.okCmd=null;
		 this.cancelCmd=null;
		
		 this.inPTF=null;
		 this.inPTF2=null;
		 this.inPTF3=null;
		 this.inPTF4=null;

		 this.inPTF5=null;
		 this.inPTF6=null;
		
		 this.description=null;
		
		 this.choiceGroup=null;
		 this.choiceGroup2=null;
		 this.CharAndNum=null;
	}
}
