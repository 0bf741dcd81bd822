/*
 * Builds and handles a MIDP lcdui input form that the game screen shows whenever it needs typed
 * input, with the fields chosen by a numeric form type held in typeN. The five-argument
 * constructor builds chat, social, mail, registration, password and merged-server forms. The title
 * constructors call init for auction, amount and trade-money forms. Every constructor clears
 * gamescreen.gamescreenDraw. commandAction dispatches on the pressed command and on typeN: it
 * checks the fields, writes results into game screen or game world state or sends a message
 * through gameWorld, and usually calls showCanvas to leave. On the auction browse form,
 * itemStateChanged grows and trims a chain of category pickers and records choiceDepth, which
 * commandAction reads when it builds the search.
 */
package com.evvevia;

import java.util.regex.Pattern;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * GameScreen 界面用的表单
 */
public class FormContr extends Form implements CommandListener, ItemStateListener {
	/**
	 * Form type codes, passed as formType or type. The values are not contiguous, and each selects
	 * one case in the constructors, init and commandAction. They must stay distinct because they
	 * are case labels in the same switch statements.
	 */
	public static final byte TYPE_CHANAL = 1;
	public static final byte TYPE_PRIVATE = 2;
	public static final byte TYPE_TEAM = 3;
	public static final byte TYPE_GRUP = 4;
	public static final byte TYPE_ADD_FRIEND = 5;
	public static final byte TYPE_ADD_BLACKLIST = 6;
	public static final byte TYPE_ADD_ENEMY = 30;//添加仇敌
	public static final byte TYPE_BROTHER_FIRSTNAME = 7;
	public static final byte TYPE_EMAIL = 8;
	public static final byte TYPE_AUCTION = 9;
	public static final byte TYPE_AUCTION_PRICE_GOLD_INPUT = 15;
	public static final byte TYPE_GANG_MESSAGE = 10;
	public static final byte TYPE_GM = 11;
	public static final byte TYPE_GUEST_REGISTER = 16;
	public static final byte TYPE_SET_SECURITY_PW = 17;	
	public static final byte TYPE_SPLIT_ITEM = 18;
	public static final byte TYPE_GANG_INVITE = 12;
	public static final byte TYPE_GANG_NEW_NAME = 13;//帮派名称修改
	public static final byte TYPE_GANG_NEW_NICK_NAME = 14;//帮派代号修改
	public static final byte TYPE_BUG_GOODS_NUM = 19;
	public static final byte TYPE_STRENGTHEN_NUM = 27;//强化时输入材料数量
	public static final byte TYPE_EXPLOIT = 26;// 功勋兑换中输入功勋点数
	public static final byte TYPE_PALYER_TRADE_MONEY = 28;//玩家交易时输入金钱的页面
	public static final byte TYPE_SET_SIGNATURE = 29;//玩家输入自己的心情和签名
	public static final byte TYPE_QIANGHUA_CAILIAO = 31;//强化材料输入
    public static final byte TYPE_BUY_NUM = 32;//购买数量
    public static final byte TYPE_MODIFYROLE = 36;//合服后修改重复的名称
    public static final byte TYPE_WEIBO_BIND = 35;//微博绑定
    public static final byte TYPE_SAFETY_LOCK = 37;//高级密码确认
    
    public static final byte ENTER_GANG_SEARCH = 34;//按条件搜索 输入页面
    
    public static final byte ENTER_SECURITY_PW = 33;//输入高级密码
	
	/**
	 * Chat sub-type from the constructor; 0 to 5 select a channel. The picker commands copy it
	 * back to gamescreen.chatIndex so the next chat form can reopen on the same channel.
	 */
	private byte chatIndex;
	/**
	 * Number of extra auction category levels, after pickChoice3, that the user has changed: 0
	 * none, 1 pickChoice4, 2 pickChoice5, 3 pickChoice6. It counts levels that were touched, not
	 * levels shown, so a newly added picker left at its first entry is not read by the search.
	 */
	private int choiceDepth;
	
	/**
	 * 目前输入表单的用处
	 */
	private int typeN = 0;
	/**
	 * Read only by the channel chat branches. When true, sending or cancelling also switches the
	 * game screen to STATE_GAME.
	 */
	private boolean backToGame;
	/**
	 * Set to 99 on construction and replaced by setBackTrackState.
	 */
	private byte iBackTrackState;
	/**
	 * Several form types replace this with a "确认" or "确定" command before it is added.
	 * commandAction matches commands by identity with this field, so a replacement must happen
	 * before addCommand.
	 */
	private Command okCmd = new Command("发送", Command.STOP, 0);
	private Command cancelCmd = new Command("返回", Command.BACK, 1);
	private Command emailCmd = new Command("社会关系列表", Command.BACK, 1);
	/**
	 * pickChoice1 is reused by several forms: ID type, career, quality and auction time.
	 * pickChoice4 to pickChoice6 are the dynamic auction category levels; itemStateChanged creates
	 * them and clearChoiceItem sets them back to null.
	 */
	private ChoiceGroup pickChoice1, pickChoice2, pickChoice3, pickChoice4, pickChoice5, pickChoice6;
	/**
	 * Which fields exist depends on the form type. Each commandAction case reads only the fields
	 * its own type built.
	 */
	private TextField inPTF1, inPTF2, inPTF3, inPTF4, inPTF5, inPTF6, inPTF7;
	/**
	 * Static upper bound for the split amount, written by the four-argument constructor. Because
	 * it is shared by all instances, the most recently constructed form with a max decides it.
	 */
	public static int maxNum;
	/**
	 * 竞拍中 设置竞拍表单的时间段
	 */
	public static final  String AUCTION_CHOICE_TIME[] = { "12小时", "24小时", "48小时" };
	/**
	 * 竞拍时间段对应的秒数
	 */
	public static final int[] SEND_CHOICE_TIME = { 43200, 86400, 172800 };
	/**
	 * 竞拍中 根据分类选择功能打开的选择 的文字
	 */
	private final String[][] AUCTION_BROWSE_CLASS_STR = { { "不限", "装备", "药品","材料", "任务", "宝物" },{ "不限", "武器", "防具","饰品" },{ "不限", "药水", "药剂" },
		{ "不限", "布", "皮", "铁", "木","强化材料","材料宝石","特殊材料" },
			null,
			{ "不限", "坐骑", "宝石", "附魔卷轴", "技能符","时装","图纸","法宝包","法宝技能石","其他"},
			{"不限","刀","剑","斧","法剑","羽扇","法杖"},
			{"不限","帽子","上衣","裤子","鞋","护腕","腰带","肩膀","披风"},
			{"不限","戒指","饰品"},
			null,null,null,null,null,null,null,null,null,null,
			null,null,null,null,null,null,null,null,null,null,
			null,null,null,null,
			{ "不限", "布甲", "皮甲", "重甲" },
			{ "不限", "布甲", "皮甲", "重甲" },
			{ "不限", "布甲", "皮甲", "重甲" },
			{ "不限", "布甲", "皮甲", "重甲" },
			{ "不限", "布甲", "皮甲", "重甲" },
			{ "不限", "布甲", "皮甲", "重甲" },
			{ "不限", "布甲", "皮甲", "重甲" },
			null,null,null,null,null,null,null,null };
	/**
	 * 竞拍中 可用选项的文字
	 */
	private final String[] AUCTION_BROWSE_USEFUL_STR = { "全部", "是" };
	/**
	 * Thirty-six one-character strings, a to z and 0 to 9, used as the allowed set by
	 * isCharAndNum. Callers lowercase their input first, so uppercase letters also pass.
	 */
	private String[] CharAndNum = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	
	/**
	 * Picker commands added only to the chat forms. Each one saves the typed text to gamescreen
	 * before leaving the form, so it can be restored.
	 */
	private Command fabaoCmd = new Command("选择法宝", Command.BACK, 1);
	private Command faceCmd = new Command("选择表情", Command.BACK, 1);
	private Command equipCmd = new Command("选择装备", Command.BACK, 1);
	/**
	 * A separate command from okCmd even though it has the same "发送" label. Chat forms get this
	 * one instead, so commandAction handles them under the sendCmd branch.
	 */
	private Command sendCmd = new Command("发送", Command.BACK, 0);
	private final GameScreen gamescreen;
	
	/**
	 * Text last read from the message or name field. It is kept as a field, but it is overwritten
	 * on every send.
	 */
	String infoSend;
	/**
	 * 给界面添加的输入表单。
	 * @param formType 通过输入表单确定功能的类型
	 * @param backToGame 离开此输入表单后是否切换状态
	 * @param target 要发送目标的名字 用来填充第一个TextField
	 * @param sub_type 聊天界面下表示切换到的聊天频道
	 */
	public FormContr(int formType, boolean backToGame, String target, GameScreen gamescreen, int sub_type) {
		// Default title. Some cases replace it with setTitle.
		super("输入");
		typeN = formType;
		this.gamescreen = gamescreen;
		// Cleared on every construction; this class never sets it back to true.
		this.gamescreen.gamescreenDraw = false;
		this.backToGame = backToGame;
		iBackTrackState = 99;
		// sub_type is narrowed to a byte. Only the values 0 to 5 match a channel branch below.
		chatIndex = (byte)sub_type;
		
		switch (typeN) {
		case TYPE_BROTHER_FIRSTNAME:
			inPTF1 = new TextField("输入结义名字的前两个字:", null, 2, TextField.ANY);
			inPTF2 = new TextField("输入结义名字的后一个字:", null, 1, TextField.ANY);
			append(inPTF1);
			append(inPTF2);
			break;
		case TYPE_CHANAL:
			// MIDP TextField throws IllegalArgumentException when the initial text is longer than
			// its maximum size. The carried-over text is therefore cut to 50 characters to match
			// the 50-character message field.
			if (gamescreen.addString.length() > 50) {
				gamescreen.addString = gamescreen.addString.substring(0, 50);
			}
			// sub_type selects the channel, 0 to 5. Only 0 (directed message) has a recipient
			// field. Every variant stores the message field in inPTF2, which the picker commands
			// read.
			if (sub_type == 0) {
				// The recipient field holds at most 6 characters.
				inPTF1 = new TextField("发送给：", target, 6, TextField.ANY);
				inPTF2 = new TextField("输入信息:", gamescreen.addString, 50, TextField.ANY);
				append(inPTF1);
				append(inPTF2);
			}else if (sub_type == 1) {
				inPTF2 = new TextField("队伍频道：", gamescreen.addString, 50, TextField.ANY);
				append(inPTF2);
			}else if (sub_type == 2) {
				inPTF2 = new TextField("帮派频道：", gamescreen.addString, 50, TextField.ANY);
				append(inPTF2);
			}else if (sub_type == 3) {
				// The world, country and area channels fall back to gameWorld.tempChat when there
				// is no carried-over text.
				if(gamescreen.addString.equals(""))inPTF2 = new TextField("世界频道：",gamescreen.gameWorld.tempChat, 50, TextField.ANY);
				else inPTF2 = new TextField("世界频道：", gamescreen.addString, 50, TextField.ANY);
				append(inPTF2);
			}else if (sub_type == 4) {
				if(gamescreen.addString.equals(""))inPTF2 = new TextField("国家频道：",gamescreen.gameWorld.tempChat, 50, TextField.ANY);
				else inPTF2 = new TextField("国家频道：", gamescreen.addString, 50, TextField.ANY);
				append(inPTF2);
			}else if (sub_type == 5) {
				if(gamescreen.addString.equals(""))inPTF2 = new TextField("区域频道：",gamescreen.gameWorld.tempChat, 50, TextField.ANY);
				else inPTF2 = new TextField("区域频道：", gamescreen.addString, 50, TextField.ANY);
				append(inPTF2);
			}
			break;
		case TYPE_GM:
			inPTF1 = new TextField("发送给：", "GM", 12, 1024);
			inPTF2 = new TextField("输入信息:", null, 50, TextField.ANY);
			append(inPTF1);
			append(inPTF2);
			break;
		case TYPE_PRIVATE:
			// As in the channel form, the carried-over text is cut to the 50-character limit first.
			if (gamescreen.addString.length() > 50) {
				gamescreen.addString = gamescreen.addString.substring(0, 50);
			}
			inPTF1 = new TextField("发送给：", target, 6, 1024);
			inPTF2 = new TextField("输入信息:", gamescreen.addString, 50, TextField.ANY);
			append(inPTF1);
			append(inPTF2);
			break;
		case TYPE_ADD_ENEMY:
			inPTF1 = new TextField("输入要添加到恩怨榜的玩家名字:", null, 6, TextField.ANY);
			append(inPTF1);
			break;
		case TYPE_TEAM:
			inPTF1 = new TextField("输入组队对象的名字:", null, 12, TextField.ANY);
			append(inPTF1);
			break;
		case TYPE_GRUP:
			inPTF1 = new TextField("输入邀请对象的名字:", null, 12, TextField.ANY);
			append(inPTF1);
			break;
		case TYPE_ADD_FRIEND:
			inPTF1 = new TextField("输入要添加为好友的玩家名字:", null, 12, TextField.ANY);
			append(inPTF1);
			break;
		case TYPE_ADD_BLACKLIST:
			inPTF1 = new TextField("输入要添加到黑名单的玩家名字:", null, 12, TextField.ANY);
			append(inPTF1);
			break;
		case TYPE_EMAIL:
			inPTF1 = new TextField("标题:", null, 10, TextField.ANY);
			// The recipient is prefilled from gamescreen.EMAIL_WRITE_name, which emailCmd saves
			// before leaving the form.
			inPTF2 = new TextField("接收人:", gamescreen.EMAIL_WRITE_name, 12, TextField.ANY);
			inPTF3 = new TextField("正文:", null, 150, TextField.ANY);
			append(inPTF1);
			append(inPTF2);
			append(inPTF3);
			// emailCmd is added only to the mail form. setBackTrackState(-1) removes it again.
			addCommand(emailCmd);
			break;
		case TYPE_GANG_MESSAGE:
			inPTF1 = new TextField("帮派留言：(最多50个字符)", "", 50,TextField.ANY);
			append(inPTF1);
			break;
		case TYPE_GANG_INVITE:
			inPTF1 = new TextField("角色名称输入", "", 20, TextField.ANY);
			append(inPTF1);
			break;
		case TYPE_GANG_NEW_NAME:// 帮派名称输入
			inPTF1 = new TextField("帮派名称输入：", "", 6, TextField.ANY);
			// The replacement command gets the "确认" label. It must be assigned before the
			// addCommand at the end of the constructor.
			okCmd = new Command("确认", Command.STOP, 0);
			append(inPTF1);
			break;

		case TYPE_GANG_NEW_NICK_NAME:// 帮派代号输入
			inPTF1 = new TextField("帮派代号输入：", "", 1, TextField.ANY);
			okCmd = new Command("确认", Command.STOP, 0);
			append(inPTF1);
			break;
		case TYPE_GUEST_REGISTER:
			setTitle("游客注册");
			StringItem note=new StringItem("说明：", "请输入注册相关信息（账号和密码必须由6-16位的数字或字母组成）");
			StringItem phoneNote=new StringItem("", "默认将使用您的手机号码作为账号和密码，为了您的账号安全建议及时更换。");
			// The default account and passwords are the game world's stored values with
			// Defaults.userPhoneNum appended, as the note above the fields describes.
			String sDefName = gamescreen.gameWorld.gUsername+Defaults.userPhoneNum;
			inPTF1 = new TextField("请输入账号：", sDefName, 16, TextField.ANY);
			String sDefaultPW = gamescreen.gameWorld.gPassword+Defaults.userPhoneNum;
			inPTF2 = new TextField("请输入密码：", sDefaultPW, 16, TextField.ANY);
			String sDefaultPWConfirm = gamescreen.gameWorld.gPassword+Defaults.userPhoneNum;
			inPTF3 = new TextField("请确认密码：", sDefaultPWConfirm, 16, TextField.ANY);
			String sDefRole = gamescreen.gameWorld.gRoleName;
			inPTF4 = new TextField("输入角色名称：", sDefRole, 6, TextField.ANY);
			inPTF5 = new TextField("请输入真实姓名:", "", 16, TextField.ANY);
			inPTF6 = new TextField("请输入证件号：", "", 18, TextField.ANY);
			String[] idTypes={"身份证","军官证","护照"};
			// The selected ID type is sent as its index plus 1, so 身份证 sends "1" and 护照 sends "3".
			pickChoice1=new ChoiceGroup("选择证件类型", Choice.POPUP, idTypes, null);
			append(note);
			append(phoneNote);
			append(inPTF1);
			append(inPTF2);
			append(inPTF3);
			append(inPTF4);
			append(inPTF5);
			append(pickChoice1);
			// Item order on screen: the two notes, account, password, confirm, role, real name, ID
			// type picker, then ID number.
			append(inPTF6);
			break;
		case TYPE_SET_SECURITY_PW:
			setTitle("高级密码设置");
			okCmd = new Command("确定", Command.STOP, 1);
			// The account defaults to Defaults.userInfo[0].
			String defName = Defaults.userInfo[0];
			inPTF1 = new TextField("请输入账号：", defName, 16, TextField.ANY);
			inPTF2 = new TextField("请输入游戏密码：", "", 16, TextField.ANY);
			inPTF3 = new TextField("请输入高级密码：", "", 16, TextField.ANY);
			inPTF4 = new TextField("请确认高级密码：", "", 16, TextField.ANY);
			StringItem infoI=new StringItem("说明:","高级密码由6~16位数字或字母组成，是用来解除手机绑定、解除邮箱绑定、确认删除角色、确认买卖、交易、丢弃、拍卖等作用。不要随意将自己的高级密码告诉其他玩家。");
			append(infoI);
			append(inPTF1);
			append(inPTF2);
			append(inPTF3);
			append(inPTF4);
			break;
		case TYPE_BUY_NUM:
			inPTF1 = new TextField("请输入购买数量：", "", 3, 32);
			okCmd = new Command("确定", Command.STOP, 0);
			append(inPTF1);
			break;
		// This case already adds okCmd and cancelCmd. The later addCommand calls pass the same
		// objects, and MIDP ignores a command that is already on the screen.
		case ENTER_GANG_SEARCH:
			setTitle("按条件搜索");
			  String[] careerNames = {"力士", "刺客", "唤雷师", "天师"};
		    // Careers are listed here in the reverse of the index that commandAction sends.
		    pickChoice1=new ChoiceGroup("职业", Choice.POPUP, careerNames, null);
			okCmd = new Command("确定", Command.STOP, 0);
			append(pickChoice1);
			addCommand(okCmd);
			addCommand(cancelCmd);
			break;
		case TYPE_WEIBO_BIND:
			setTitle("绑定微博");
			inPTF1 = new TextField("微博账号:", "", 30, TextField.ANY);
			inPTF2 = new TextField("微博密码:", "", 16, TextField.ANY);
			append(inPTF1);
			append(inPTF2);
			append(new StringItem("","用户名不能为中文汉字，只能是您登录新浪微博的邮箱名。如果您是通过诛神注册的新浪微博，用户名为您的手机号码，密码为手机号的后六位。"));
			break;
		case TYPE_MODIFYROLE:
			// heFuType selects one of six variants, 0 to 5. Only variant 3 has three fields (user
			// name, password, confirmation); the others have the single inPTF1.
			if(gamescreen.heFuType == 0){
				setTitle("修改重复角色名称");
				StringItem item = new StringItem("尊敬的玩家您好！由于您的角色在合服后，与其他玩家的名称重复，系统将为您提供一次修改名称的机会，本机会只有一次，名称修改成功后将不能再次修改", "");
				inPTF1 = new TextField("角色名称：", "", 50, TextField.ANY);
				append(item);
				append(inPTF1);
			}else if (gamescreen.heFuType == 1) {
				setTitle("修改帮派名称");
				StringItem item = new StringItem("尊敬的玩家您好！由于您的帮派在合服后，与其他帮派的名称重复，系统将为您提供一次修改帮派名称的机会，本机会只有一次，帮派名称修改成功后将不能再修改", "");
				inPTF1 = new TextField("帮派名称：", "", 50, TextField.ANY);
				append(item);
				append(inPTF1);
			}else if(gamescreen.heFuType == 2){
				setTitle("修改帮派简称");
				StringItem item = new StringItem("尊敬的玩家您好！由于您的帮派在合服后，与其他帮派的简称重复，系统将为您提供一次修改帮派简称的机会，本机会只有一次，简称修改成功后将不能再次修改", "");
				inPTF1 = new TextField("帮派简称：", "", 50, TextField.ANY);
				append(item);
				append(inPTF1);
			}else if(gamescreen.heFuType == 3){
				setTitle("找回其它角色");
				// When roleInfo is present, its first entry is shown as a label above the
				// explanation.
				if(gamescreen.gameWorld.roleInfo !=null)   append(new StringItem(gamescreen.gameWorld.roleInfo[0], ""));
				StringItem item = new StringItem("尊敬的玩家您好！由于您的角色在合服后数量大于四个，系统将您等级较低的角色暂存在小丫身上，请您重新创建一个账号，然后再使用已有角色，到小丫处将这些暂存角色领取到新的账号中，在下面输入您领取的帐号信息。", "");
				inPTF1 =  new TextField("用户名：", "", 50, TextField.ANY);
				inPTF2 =  new TextField("密码：", "", 50, TextField.ANY);
				inPTF3 =  new TextField("确认密码：", "", 50, TextField.ANY);
				append(item);
				append(inPTF1);
				append(inPTF2);
				append(inPTF3);
			}else if(gamescreen.heFuType == 4){
				setTitle("修改重复结义称号");
				StringItem item = new StringItem("由于您的结义称号在合服后，与其他玩家的结义称号冲突，现提供一次修改机会,本机会只有一次。", "");
				inPTF1 =  new TextField("结义称号：", "", 50, TextField.ANY);
				append(item);
				append(inPTF1);
			}else if( gamescreen.heFuType == 5){
				setTitle("修改重复个人称号");
				StringItem item = new StringItem("尊敬的玩家您好！如果您的结义称号中出现其他字符，说明合服后有重名现象存在。请与大于半数的结义人员组队后由队长修改结义称号，所有结义人员均可修改个人称号。", "");
				inPTF1 =  new TextField("个人称号：", "", 50, TextField.ANY);
				append(item);
				append(inPTF1);
			}
			break;
		case TYPE_SAFETY_LOCK:
			setTitle("高级密码确认");
			// The prompt shown above the password field comes from gameWorld.tipContent.
			String title = gamescreen.gameWorld.tipContent;
			StringItem item1 = new StringItem(title, "");
			inPTF1 =  new TextField("请输入您的高级密码：", "", 50, TextField.ANY);
			append(item1);
			append(inPTF1);
			break;
		}
		// Chat forms never get okCmd. Their send goes through sendCmd, whose branch repeats
		// the okCmd chat handling, so the two must be kept in step.
		if (typeN != TYPE_CHANAL && typeN != TYPE_PRIVATE) {
			addCommand(okCmd);
			addCommand(cancelCmd);
		} else {
			//添加秀包裹选项
			append(new StringItem("","聊天频道中可以秀出你的物品。只要输入“/bag?!”。？表示包裹号，！表示物品位置代号，例如“/bag105”就代表武器包中左数第五个物品，包裹编号为：1=武器，2=药品，3=材料，4=任务，5=宝物，6=法宝"));
			// Chat forms get the three pickers, cancel and sendCmd but never okCmd, so their okCmd
			// cases in commandAction cannot run.
			addCommand(equipCmd);
			addCommand(faceCmd);
			addCommand(fabaoCmd);
			addCommand(cancelCmd);
			addCommand(sendCmd);
		}

		// This constructor registers no item state listener. itemStateChanged therefore runs only
		// for forms built through init.
		setCommandListener(this);
	}

	/**
	 * gamescreen must be assigned before init runs, because init reads it, for example
	 * mySelfSignature for the signature form.
	 */
	public FormContr(String title, GameScreen gamescreen, int type) {
		super(title);
		this.gamescreen = gamescreen;
		typeN = type;
		init();
		this.gamescreen.gamescreenDraw = false;
	}

	/**
	 * max is stored in the static maxNum after init, and the split amount check in commandAction
	 * reads it.
	 */
	public FormContr(String title, GameScreen gamescreen, int type, int max) {
		super(title);
		this.gamescreen = gamescreen;
		typeN = type;
		init();
		FormContr.maxNum = max;
		this.gamescreen.gamescreenDraw = false;
	}

	/**
	 * 删除指定列表选Choice
	 * @param start 从第几个删除起
	 * @param count 删除几个
	 */
	private void clearChoiceItem( int start, int count ) {
		// The loop deletes form items at indices start+count down to start+1 and keeps the item at
		// start, which is the picker that changed. It goes from high to low so the remaining
		// indices stay valid, and it skips indices at or past size(). On the auction form,
		// pickChoice3 to pickChoice6 sit at indices 5 to 8. For example, clearChoiceItem(6, 2)
		// deletes 8 then 7.
		for ( int i = start + count; i > start; i-- )
			if ( i < size() ) {
				delete( i );
			}
		
		// The matching picker fields are set to null by count: 3 clears pickChoice4 to 6, 2 clears
		// pickChoice5 and 6, 1 clears pickChoice6. For example, start 6 with count 2 keeps
		// pickChoice4.
		if ( start >= 5 ) {
			if ( pickChoice4 != null && count >= 3 ) pickChoice4 = null;
			if ( pickChoice5 != null && count >= 2 ) pickChoice5 = null;
			if ( pickChoice6 != null && count >= 1 ) pickChoice6 = null;
		}
		// Asks the VM to reclaim the dropped pickers.
		System.gc();
	}
	
	/**
	 * Builds the fields for the title-constructor types, then always adds okCmd and cancelCmd. It
	 * also registers this form as item state listener, which the auction category chain needs.
	 */
	private void init(){
		iBackTrackState = 99;
		switch ( typeN ) {
		case TYPE_AUCTION:
			// Item order 0 to 5 is fixed here: name, minimum level, maximum level, quality,
			// usable, category. clearChoiceItem and the dynamic pickers appended after index 5
			// rely on it.
			inPTF1 = new TextField("名字：", "", 7, TextField.ANY);
			inPTF2 = new TextField("最低等级", "", 3, 32);
			inPTF3 = new TextField("最高等级", "", 3, 32);
			pickChoice1 = new ChoiceGroup("品质",Choice.POPUP,CommonConstants.QUALITYTYPE_NAMES,null);
			pickChoice2 = new ChoiceGroup("可用",Choice.POPUP,AUCTION_BROWSE_USEFUL_STR,null);
			// The category picker starts from row 0 of the class table. itemStateChanged adds
			// deeper levels from other rows.
			pickChoice3 = new ChoiceGroup("分类",Choice.POPUP,AUCTION_BROWSE_CLASS_STR[0],null);
			append(inPTF1);
			append(inPTF2);
			append(inPTF3);
			append(pickChoice1);
			append(pickChoice2);
			append(pickChoice3);
			break;
		case TYPE_AUCTION_PRICE_GOLD_INPUT:
			// Gold allows 4 digits, silver and copper 2 each. commandAction combines them as
			// gold*10000 + silver*100 + copper.
			inPTF1 = new TextField("起拍价（金）", "", 4, 32);
			inPTF2 = new TextField("起拍价（银）", "", 2, 32);
			inPTF3 = new TextField("起拍价（铜）", "", 2, 32);
			inPTF4 = new TextField("一口价（金）", "", 4, 32);
			inPTF5 = new TextField("一口价（银）", "", 2, 32);
			inPTF6 = new TextField("一口价（铜）", "", 2, 32);
			inPTF7 = new TextField("数量", "", 2, 32);
			pickChoice1 = new ChoiceGroup("时间",Choice.POPUP,AUCTION_CHOICE_TIME,null);
			append(inPTF1);
			append(inPTF2);
			append(inPTF3);
			append(inPTF4);
			append(inPTF5);
			append(inPTF6);
			append(pickChoice1);
			break;
		case TYPE_EXPLOIT:
			inPTF1 = new TextField("功勋兑换", "", 5, 32);
			append(inPTF1);
			break;
		case TYPE_BUG_GOODS_NUM:
			inPTF1 = new TextField("数量输入", "", 4, 32);
			append(inPTF1);
			break;
		case TYPE_SPLIT_ITEM:
			inPTF1 = new TextField("拆分数量：", "", 2, 32);
			append(inPTF1);
			// okCmd is replaced before the addCommand at the end of init, so commandAction sees
			// the command that is shown.
			okCmd = new Command("确认", Command.STOP, 0);
			break;
		case TYPE_PALYER_TRADE_MONEY:
			inPTF1 = new TextField("金：", "", 4, 32);
			inPTF2 = new TextField("银：", "", 2, 32);
			inPTF3 = new TextField("铜：", "", 2, 32);
			append(inPTF1);
			append(inPTF2);
			append(inPTF3);
			okCmd = new Command("确认", Command.STOP, 0);
			break;
		case TYPE_SET_SIGNATURE:
			// Prefills the current signature unless it equals the placeholder prompt text, in
			// which case the field starts empty.
			inPTF1 = new TextField("输入签名("+ 30 +  "字)：",(gamescreen.mySelfSignature).equals("您可按左键呼出操作菜单来更换心情和签名")?"":gamescreen.mySelfSignature, 30,TextField.ANY);
			append(inPTF1);
			break;
		case TYPE_STRENGTHEN_NUM:
			inPTF1 = new TextField("材料数量", "", 2, 32);
			append(inPTF1);
			break;
		case TYPE_QIANGHUA_CAILIAO:
			inPTF1 = new TextField("数量输入", "", 2, 32);
			append(inPTF1);
			break;
		case ENTER_SECURITY_PW:
			inPTF1 = new TextField("请输入高级密码：", "", 16, TextField.ANY);
			okCmd = new Command("确定", Command.STOP, 0);
			append(inPTF1);
			break;
		}
		addCommand(okCmd);
		addCommand(cancelCmd);
		setItemStateListener( this );
		setCommandListener( this );
	}
	
	/**
	 * Takes each character as a one-character substring and looks for it in CharAndNum. It returns
	 * true only if every character is found, and true for the empty string. For example, "abc12"
	 * gives true, "ab_c" gives false, and "AB" gives false unless lowercased first.
	 */
	private boolean isCharAndNum(String str) {
		boolean flag = true;
		for (int i = 0; i < str.length(); i++) {
			String strChar = str.substring(i, i + 1);
			boolean found = false;
			for (int j = 0; j < CharAndNum.length; j++) {
				if (strChar.equals(CharAndNum[j])) {
					found = true;
					break;
				}
			}
			if (found == false) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Returns true when the field exists and Util.empty reports its text empty. In that case it
	 * also clears the field and shows the alert. A null field returns false.
	 */
	private boolean isInputNull(TextField ptf,String alertString){
		boolean flag;
		if(ptf==null){
			flag = false;
		}
		else{
			if(Util.empty(ptf.getString())){
				showAlert(alertString, ptf);
				flag = true;
			}else{
				flag= false;
			}
		}
		return flag;
	}
	
	/**
	 * Clears the given field, when present, before showing the alert for 2000 ms.
	 */
	private void showAlert(String str,TextField input){
		if(input!=null)input.setString("");
		gamescreen.showAlert(str,2000);
	}
	
    @Override
    public void commandAction(Command cmd, Displayable s_) {
    	// Each okCmd case returns early on a failed check, leaving this form on screen with an
    	// alert. A successful case mostly ends by calling showCanvas.
    	if( cmd == okCmd ) {
    		switch (typeN) {
    		case TYPE_CHANAL:
				infoSend = inPTF2.getString();
				if (infoSend.trim().equals("")) {
					gamescreen.showAlert("请输入发送内容!",2000);
					return;
				}
				// The channel code sent is the sub-type plus 1. For example, chatIndex 3 (world) sends
				// 4, and the directed message (0) sends 1 with a recipient.
				if (chatIndex == 0) {
					if (inPTF1.getString().trim().equals("")) {
						gamescreen.showAlert("请输入发送对象！",2000);
						return;
					}
					// Only the directed message passes a recipient; its last argument is 0, where
					// the private form passes gamescreen.sprite_id.
					gamescreen.gameWorld.sendChatMessage((byte) 1, infoSend, inPTF1.getString(),0);
				} else if (chatIndex == 1) {
					// The team channel refuses to send when gameWorld.teamList is empty.
					if (gamescreen.gameWorld.teamList.size() <= 0) {
						gamescreen.showAlert("你不在队伍中不能发送队伍消息!",2000);
						return;
					}
					gamescreen.gameWorld.sendChatMessage((byte) 2, infoSend,null,0);
				}else if (chatIndex == 2) {
					gamescreen.gameWorld.sendChatMessage((byte) 3,infoSend, null,0);
				}else if (chatIndex == 3) {
					gamescreen.gameWorld.sendChatMessage((byte) 4, infoSend,null,0);
				}else if(chatIndex == 4){
					gamescreen.gameWorld.sendChatMessage((byte) 5,infoSend,null,0);
				}else if(chatIndex == 5){
					gamescreen.gameWorld.sendChatMessage((byte) 6,infoSend,null,0);
				} 
				GameScreen.clearSelectState();
				gamescreen.showCanvas();
				if (backToGame)gamescreen.setState(GameScreen.STATE_GAME, true);
				break;
    		// Content is checked before the recipient, so an empty message is reported first.
    		case TYPE_PRIVATE:
    			infoSend = inPTF2.getString();
    			if (infoSend.trim().equals("")) {
					gamescreen.showAlert("请输入发送内容!",2000);
					return;
				}
				if (inPTF1.getString().trim().equals("")) {
					gamescreen.showAlert("请输入发送对象！",2000);
					return;
				}
				this.gamescreen.gameWorld.sendChatMessage((byte) 1, infoSend, inPTF1.getString(),gamescreen.sprite_id);
				GameScreen.clearSelectState();
				gamescreen.showCanvas();
    			break;
    		case TYPE_ADD_FRIEND:
    		case TYPE_TEAM:
			case TYPE_GRUP:
			case TYPE_ADD_BLACKLIST:
			case TYPE_ADD_ENEMY:
				// Shared handling for the five name-entry forms. It rejects an empty name and a
				// name exactly equal to the player's own (case-sensitive, untrimmed), with a
				// message that depends on the type.
				String inputName = inPTF1.getString();
				if(inputName == null || "".equals(inputName)){
					gamescreen.showAlert("请输入！",1500);
					return;
				}else{
					if(inputName.equals(gamescreen.gameWorld.user.name)){
						if (typeN == TYPE_TEAM)gamescreen.showAlert("不可以向自己发出组队邀请",1500);
						else if (typeN == TYPE_ADD_BLACKLIST)gamescreen.showAlert("不可以加自己进黑名单",1500);
						else if (typeN == TYPE_ADD_FRIEND)gamescreen.showAlert("不可以加自己进好友列表",1500);
						else if (typeN == TYPE_GRUP)gamescreen.showAlert("不能邀请自己",1500);
						else if (typeN == TYPE_ADD_ENEMY)gamescreen.showAlert("不可以加自己进恩怨榜",1500);
						return;
					}
					if (typeN == TYPE_TEAM) gamescreen.gameWorld.sendAddPlayerInTeamMessage1(inPTF1.getString());
					else if (typeN == TYPE_ADD_BLACKLIST) gamescreen.gameWorld.sendAddBlackListMessage1(true,inPTF1.getString());
					else if (typeN == TYPE_ADD_FRIEND) gamescreen.gameWorld.sendAddFriendMessage1(true,inPTF1.getString());
					else if (typeN == TYPE_GRUP) gamescreen.gameWorld.gang.send_GANG_INVITE_Message1(inPTF1.getString());
					else if (typeN == TYPE_ADD_ENEMY)gamescreen.gameWorld.sendMangeEnemyMessage((byte)2,0, inPTF1.getString());
				}
				// After a request is sent, alertQuestFlag is reset and the canvas is shown again.
				gamescreen.gameWorld.alertQuestFlag = 0;
				gamescreen.showCanvas();
				break;
			case TYPE_EMAIL:
				// The mail form needs title, recipient and body all non-empty, checked by
				// character count.
				if (inPTF1.size() == 0 || inPTF2.size() == 0 || inPTF3.size() == 0) {
					gamescreen.showAlert("请输入！",1500);
					return;
				}
				gamescreen.gameWorld.send_EMAIL_WRITE1(inPTF1.getString(), inPTF2.getString(), inPTF3.getString());
				break;
			case TYPE_AUCTION:
				// Layout of str_AuctionSearchInf: 0 name, 1 minimum level, 2 maximum level, 3
				// quality text, 4 category text, 5 to 7 deeper category texts. An empty level
				// bound is stored as "-1".
				gamescreen.gameWorld.str_AuctionSearchInf[0] = inPTF1.getString().trim();
				try
				{
					// The minimum level is stored as typed. It is parsed only below, when a
					// maximum is also given.
					if(!inPTF2.getString().equals(""))
						gamescreen.gameWorld.str_AuctionSearchInf[1] = inPTF2.getString().trim();
					else
						gamescreen.gameWorld.str_AuctionSearchInf[1] = "-1";
				}catch(Exception e)
				{
					gamescreen.showAlert("输入非法，请重新输入！", 2000);
					inPTF2.setString("");
					return;
				}
				try
				{
					if(!inPTF3.getString().equals(""))
					{
						if(!inPTF2.getString().equals(""))
						{
							// Both bounds are parsed. For example, minimum 30 and maximum 20 is
							// rejected and only the maximum field is cleared. Text that does not
							// parse throws NumberFormatException, which is caught below.
							if(Integer.parseInt(inPTF3.getString().trim()) < Integer.parseInt(inPTF2.getString().trim()))
							{
								gamescreen.showAlert("输入的最大等级小于最小等级，请重新输入！", 2000);
								inPTF3.setString("");
								return;
							}
							gamescreen.gameWorld.str_AuctionSearchInf[2] = inPTF3.getString().trim();
						}
						else
						{
							// A maximum given without a minimum only has to be at least 0.
							if(Integer.parseInt(inPTF3.getString().trim()) < 0)
							{
								gamescreen.showAlert("输入的最大等级非法，请重新输入！", 2000);
								inPTF3.setString("");
								return;
							}
							gamescreen.gameWorld.str_AuctionSearchInf[2] = inPTF3.getString().trim();
						}
					}
					else
						gamescreen.gameWorld.str_AuctionSearchInf[2] = "-1";
				}catch(Exception e)
				{
					gamescreen.showAlert("输入非法，请重新输入！", 2000);
					inPTF3.setString("");
					return;
				}
				// The quality picker fills both the text slot 3 and goodsType[4] with its index.
				gamescreen.gameWorld.str_AuctionSearchInf[3] = pickChoice1.getString(pickChoice1.getSelectedIndex());
				gamescreen.gameWorld.goodsType[4] =(byte)pickChoice1.getSelectedIndex();
				// Index 0 ("全部") sets usable to false and index 1 ("是") sets it to true.
				if(pickChoice2.getSelectedIndex() == 0)
					gamescreen.gameWorld.isAuctionItemUseful = false;
				else
					gamescreen.gameWorld.isAuctionItemUseful = true;
				gamescreen.gameWorld.str_AuctionSearchInf[4] = pickChoice3.getString(pickChoice3.getSelectedIndex());
				gamescreen.gameWorld.goodsType[0] = (byte)pickChoice3.getSelectedIndex();
				// Each deeper level is read only when choiceDepth reaches it, and deeper text
				// slots are blanked. For example, choiceDepth 1 fills slot 5 from pickChoice4 and
				// goodsType[1], and sets slots 6 and 7 to "".
				if(choiceDepth >= 1)
				{
					gamescreen.gameWorld.str_AuctionSearchInf[5] = pickChoice4.getString(pickChoice4.getSelectedIndex());
					gamescreen.gameWorld.goodsType[1] = (byte)pickChoice4.getSelectedIndex();
					if(choiceDepth >= 2)
					{
						gamescreen.gameWorld.str_AuctionSearchInf[6] = pickChoice5.getString(pickChoice5.getSelectedIndex());
						gamescreen.gameWorld.goodsType[2] = (byte)pickChoice5.getSelectedIndex();
						if(choiceDepth >= 3)
						{
							gamescreen.gameWorld.str_AuctionSearchInf[7] = pickChoice6.getString(pickChoice6.getSelectedIndex());
							gamescreen.gameWorld.goodsType[3] = (byte)pickChoice6.getSelectedIndex();
						}
						else
							gamescreen.gameWorld.str_AuctionSearchInf[7] = "";
					}
					else
					{
						gamescreen.gameWorld.str_AuctionSearchInf[6] = "";
						gamescreen.gameWorld.str_AuctionSearchInf[7] = "";
					}
				}
				else
				{
					gamescreen.gameWorld.str_AuctionSearchInf[5] = "";
					gamescreen.gameWorld.str_AuctionSearchInf[6] = "";
					gamescreen.gameWorld.str_AuctionSearchInf[7] = "";
				}
				gamescreen.gameWorld.sendAuctionGoodsListMessage1();
				gamescreen.showCanvas();
				break;
			case TYPE_GANG_MESSAGE:
				if (inPTF1.size() == 0) {
					gamescreen.showAlert("请输入！",1500);
					return;
				}
				// The bulletin text is stored on the gang object before the update message is
				// sent.
				gamescreen.gameWorld.gang.message = inPTF1.getString();
				gamescreen.gameWorld.gang.send_GANG_UPDATE_BULLETIN_Message();
				gamescreen.showCanvas();
				break;
			case TYPE_GANG_INVITE:
				if (inPTF1.size() == 0) {
					gamescreen.showAlert("请输入！",1500);
					return;
				}
				// The invite name is trimmed before it is sent.
				String inviteName = inPTF1.getString().trim();
				gamescreen.gameWorld.gang.send_GANG_INVITE_Message1(inviteName);
				gamescreen.showCanvas();
				break;
			case TYPE_GUEST_REGISTER:
				// The checks run in order: account and password not blank, role not blank,
				// password equal to confirmation (compared untrimmed), letters and digits only
				// after lowercasing, then at least 6 trimmed characters. The 16-character upper
				// bound comes only from the field sizes.
				if(inPTF1.getString().trim().equals("")||inPTF2.getString().trim().equals("")){
					gamescreen.showAlert("请输入账号和密码！", 2000);
				    return;
				}
				if (inPTF4.getString().trim().equals("")) {
					gamescreen.showAlert("输入角色名称！", 2000);
					return;
				}
				if (!inPTF2.getString().equals(inPTF3.getString())) {
					gamescreen.showAlert("密码不匹配！", 2000);
					return;
				}
				if (!(isCharAndNum(inPTF1.getString().toLowerCase()) && isCharAndNum(inPTF2
						.getString().toLowerCase()))) {
					gamescreen.showAlert("非法字符！账号和密码只能是英文和数字", 2000);
					return;
				}
				if (inPTF1.getString().trim().length() < 6
						|| inPTF2.getString().trim().length() < 6) {
					gamescreen.showAlert("账号和密码的长度为6～16位。", 2000);
					return;
				}
				String sTrueName;
				String sIDType;
				String sIDNO;
				boolean nameAndPWright = false;
				// The real name is required. When it is blank the alert is shown and
				// nameAndPWright stays false, so nothing is sent and the form stays open.
				if (inPTF5.getString().trim().equals("")
						) {
					gamescreen.showAlert("请输入真实姓名！", 2000);
					sTrueName = "";
					sIDType = "0";
					sIDNO = "";
					nameAndPWright = false;
				} else {
					sTrueName = inPTF5.getString();
					sIDType = (pickChoice1.getSelectedIndex()+1)+"";
					sIDNO = inPTF6.getString();
					nameAndPWright = true;
				}
				if (nameAndPWright) {
					// Array order: account, password, role name, phone number, real name, ID type
					// code, ID number.
					gamescreen.gameWorld.sendGuestRegist(new String[]{inPTF1.getString(), inPTF2.getString(),inPTF4.getString(),Defaults.userPhoneNum,sTrueName,sIDType,sIDNO});
					gamescreen.showCanvas();
				}
				break;
    		case TYPE_SPLIT_ITEM:
    			// A value made of a minus sign followed by digits is parsed and rejected as
    			// negative. The amount is then checked against maxNum; for example, with maxNum 20
    			// an input of 25 shows "请确保输入值小于20。".
    			String splitInput = inPTF1.getString().trim();
    			if(splitInput.equals("")){
    				gamescreen.showAlert("请输入数量！！",2000);
    				return;
    			}
    			else if(Pattern.matches("^[-]{1}[0-9]*$", splitInput)){
    				if(Integer.parseInt(splitInput)<0){
    					gamescreen.showAlert("请确保输入值大于0。",2000);
    					return ;
    				}
    			}
    			if(Integer.parseInt(splitInput)>maxNum){
    				gamescreen.showAlert("请确保输入值小于"+maxNum+"。",2000);
    				return ;
    			}else{
    				// The accepted amount goes both to gamescreen.chatContent and to
    				// StartGame.inputText.
    				gamescreen.chatContent = splitInput;
    				gamescreen.showCanvas();
    				StartGame.inputText.setText(splitInput);
    			}
    			break;
    		case TYPE_BUG_GOODS_NUM:
    			// Same empty and negative checks as the split amount, but without an upper bound.
    			String goodsNumText = inPTF1.getString().trim();
    			if(goodsNumText.equals("")){
    				gamescreen.showAlert("请输入数量！",2000);
    				return;
    			}else if(Pattern.matches("^[-]{1}[0-9]*$", goodsNumText)){
    				if(Integer.parseInt(goodsNumText)<0){
    					gamescreen.showAlert("输入不能小于0，请重新输入！",2000);
    					return;
    				}
    			}
    			gamescreen.chatContent = goodsNumText;
    			gamescreen.showCanvas();
    			StartGame.inputText.setText(goodsNumText);
    			break;
    		case TYPE_BUY_NUM:
    			String infoInput = inPTF1.getString().trim();
    			// Rejects an empty value and the exact string "0". The accepted text is handed to
    			// refreshView.
    			if(infoInput.equals("")  || infoInput.equals("0")){
    				gamescreen.showAlert("请输入数量！！",2000);
    				return;
    			}else{
	    			gamescreen.refreshView(infoInput);
	    			gamescreen.showCanvas();
    			}
    			break;
			// No action for these types; the form stays on screen.
			case TYPE_BROTHER_FIRSTNAME:
			case TYPE_GM:
				break;
			case TYPE_GANG_NEW_NAME:
				if (inPTF1.size() == 0) {
					gamescreen.showAlert("请输入！",1500);
					return;
				}
				// Only stores the name on the gang object; no message is sent from here.
				gamescreen.gameWorld.gang.inputGangName = inPTF1.getString();
				gamescreen.showCanvas();
				break;
			case TYPE_GANG_NEW_NICK_NAME:
				if (inPTF1.size() == 0) {
					gamescreen.showAlert("请输入！",1500);
					return;
				}
				gamescreen.gameWorld.gang.inputGangNickName = inPTF1.getString();
				gamescreen.showCanvas();
				break;
		// Each price field and the quantity become "0" when empty, and a negative value is
		// rejected after clearing only that field. Any value that fails to parse lands in the
		// catch below, which clears all seven fields. Slots 0 to 2 hold the starting gold, silver
		// and copper, slots 3 to 5 the buyout price, slot 6 the time, slot 7 the quantity.
		case TYPE_AUCTION_PRICE_GOLD_INPUT:
			try
			{
				if(!inPTF1.getString().equals(""))
				{
					if(Integer.parseInt(inPTF1.getString().trim()) < 0)
					{
						gamescreen.showAlert("输入不能小于0，请重新输入！", 2000);
						inPTF1.setString("");
						return;
					}
					gamescreen.gameWorld.str_AuctionPriceInf[0] = inPTF1.getString().trim();
				}
				else
					gamescreen.gameWorld.str_AuctionPriceInf[0] = "0";
				if(!inPTF2.getString().equals(""))
				{
					if(Integer.parseInt(inPTF2.getString().trim()) < 0)
					{
						gamescreen.showAlert("输入不能小于0，请重新输入！", 2000);
						inPTF2.setString("");
						return;
					}
					gamescreen.gameWorld.str_AuctionPriceInf[1] = inPTF2.getString().trim();
				}
				else
					gamescreen.gameWorld.str_AuctionPriceInf[1] = "0";
				if(!inPTF3.getString().equals(""))
				{
					if(Integer.parseInt(inPTF3.getString().trim()) < 0)
					{
						gamescreen.showAlert("输入不能小于0，请重新输入！", 2000);
						inPTF3.setString("");
						return;
					}
					gamescreen.gameWorld.str_AuctionPriceInf[2] = inPTF3.getString().trim();
				}
				else
					gamescreen.gameWorld.str_AuctionPriceInf[2] = "0";
				if(!inPTF4.getString().equals(""))
				{
					if(Integer.parseInt(inPTF4.getString().trim()) < 0)
					{
						gamescreen.showAlert("输入不能小于0，请重新输入！", 2000);
						inPTF4.setString("");
						return;
					}
					gamescreen.gameWorld.str_AuctionPriceInf[3] = inPTF4.getString().trim();
				}
				else
					gamescreen.gameWorld.str_AuctionPriceInf[3] = "0";
				if(!inPTF5.getString().equals(""))
				{
					if(Integer.parseInt(inPTF5.getString().trim()) < 0)
					{
						gamescreen.showAlert("输入不能小于0，请重新输入！", 2000);
						inPTF5.setString("");
						return;
					}
					gamescreen.gameWorld.str_AuctionPriceInf[4] = inPTF5.getString().trim();
				}
				else
					gamescreen.gameWorld.str_AuctionPriceInf[4] = "0";
				if(!inPTF6.getString().equals(""))
				{
					if(Integer.parseInt(inPTF6.getString().trim()) < 0)
					{
						gamescreen.showAlert("输入不能小于0，请重新输入！", 2000);
						inPTF6.setString("");
						return;
					}
					gamescreen.gameWorld.str_AuctionPriceInf[5] = inPTF6.getString().trim();
				}
				else
					gamescreen.gameWorld.str_AuctionPriceInf[5] = "0";
				// Slot 6 stores the time label text, such as "24小时", not the seconds value from
				// SEND_CHOICE_TIME.
				gamescreen.gameWorld.str_AuctionPriceInf[6] = pickChoice1.getString(pickChoice1.getSelectedIndex());
				if(!inPTF7.getString().equals(""))
				{
					if(Integer.parseInt(inPTF7.getString().trim()) < 0)
					{
						gamescreen.showAlert("输入不能小于0，请重新输入！", 2000);
						inPTF7.setString("");
						return;
					}
					gamescreen.gameWorld.str_AuctionPriceInf[7] = inPTF7.getString().trim();
				}
				else
					gamescreen.gameWorld.str_AuctionPriceInf[7] = "0";
			}catch(Exception e)
			{
				gamescreen.showAlert("输入非法，请重新输入！", 2000);
				inPTF1.setString("");
				inPTF2.setString("");
				inPTF3.setString("");
				inPTF4.setString("");
				inPTF5.setString("");
				inPTF6.setString("");
				inPTF7.setString("");
				return;
			}
			// Prices are combined into copper. For example, 1 gold, 20 silver and 5 copper gives
			// 10000 + 2000 + 5 = 12005.
			int startPrice = Integer.parseInt(gamescreen.gameWorld.str_AuctionPriceInf[0])*10000+Integer.parseInt(gamescreen.gameWorld.str_AuctionPriceInf[1])*100+Integer.parseInt(gamescreen.gameWorld.str_AuctionPriceInf[2]);
			int buyoutPrice = Integer.parseInt(gamescreen.gameWorld.str_AuctionPriceInf[3])*10000+Integer.parseInt(gamescreen.gameWorld.str_AuctionPriceInf[4])*100+Integer.parseInt(gamescreen.gameWorld.str_AuctionPriceInf[5]);
			// Both prices zero is rejected. A buyout of 0 means no buyout and is accepted;
			// otherwise the buyout must be strictly greater than the starting price, so 12005
			// against 12005 is rejected. Accepted prices are written to the money of the UI
			// entries fetched with ids 3 and 4.
			if(buyoutPrice == 0 && startPrice == 0)
			{
				gamescreen.showAlert("请输入价格!", 2000);
				return;
			}
			else if(buyoutPrice > startPrice || buyoutPrice == 0)
			{
				((UI_MoneyBox)gamescreen.ui.getUI((byte) 3)).money = startPrice;
				((UI_MoneyBox)gamescreen.ui.getUI((byte) 4)).money = buyoutPrice;
    			gamescreen.showCanvas();
			}
			else
			{
				gamescreen.showAlert("一口价不能小于竞标价，请重新输入!", 2000);
				return;
			}
			break;
			case TYPE_STRENGTHEN_NUM:
				// The result goes only to chatContent, not to StartGame.inputText.
				String strengthText = inPTF1.getString().trim();
				if(strengthText.equals("")){
					gamescreen.showAlert("请输入使用宝石数",2000);
					return;
				}
				else if(Pattern.matches("^[-]{1}[0-9]*$", strengthText)){
					if(Integer.parseInt(strengthText)<0){
						gamescreen.showAlert("答题剩余次数",2000);
						return ;
					}
				}
				gamescreen.chatContent = strengthText;
				gamescreen.showCanvas();
    			break;
			case TYPE_PALYER_TRADE_MONEY:
				// Each blank part becomes "0", and a negative part is rejected.
				String gold = inPTF1.getString().trim();
				String silver = inPTF2.getString().trim();
				String copper = inPTF3.getString().trim();
				if(!gold.equals("")){
					if(Integer.parseInt(gold)<0){
						gamescreen.showAlert("请确保金币输入值大于0。",2000);
						return;
					}
				}else{
					gold = "0";
				}
				if(!silver.equals("")){
					if(Integer.parseInt(silver)<0){
						gamescreen.showAlert("请确保金币输入值大于0。",2000);
						return;
					}
				}else{
					silver = "0";
				}
				if(!copper.equals("")){
					if(Integer.parseInt(copper)<0){
						gamescreen.showAlert("请确保金币输入值大于0。",2000);
						return;
					}
				}else{
					copper = "0";
				}
				// 上一次输入的金额
				long oldMoney = 0L;
				// The previous amount is rebuilt from the gold, silver and copper strings this
				// case saves below. For example, "1", "50" and "" give 10000 + 5000 = 15000
				// copper.
				if(!gamescreen.chatContentArray[0].equals("")){
					oldMoney = Long.parseLong(gamescreen.chatContentArray[0]) * 10000L;
				}
				if(!gamescreen.chatContentArray[1].equals("")){
					oldMoney += Long.parseLong(gamescreen.chatContentArray[1]) * 100L;
				}
				if(!gamescreen.chatContentArray[2].equals("")){
					oldMoney += Long.parseLong(gamescreen.chatContentArray[2]);
				}
				// The total is computed in long so a large gold value cannot overflow int, then
				// compared with the player's money.
				long newMoney = Long.parseLong(gold) * 10000L + Long.parseLong(silver) * 100L + Long.parseLong(copper);
				if(newMoney > gamescreen.gameWorld.user.money){
					gamescreen.showAlert("你没有这么多钱",2000);
					return;
				}
				// tradeGoodsMoney is always updated, but the check message is sent only when the
				// amount differs from the previous entry.
				gamescreen.gameWorld.roleTrade.tradeGoodsMoney = newMoney;
				if(oldMoney != newMoney){
					gamescreen.gameWorld.sendTradeCheckMessage((byte)0, (byte)0, newMoney, false);
				}
				// The parts are saved so the next entry can be compared and the form prefilled
				// through gamescreen.
				gamescreen.chatContentArray[0] = gold;
				gamescreen.chatContentArray[1] = silver;
				gamescreen.chatContentArray[2] = copper;
				gamescreen.setTradeMoney();
				gamescreen.showCanvas();
				break;
			case TYPE_SET_SIGNATURE:
				// An unchanged signature returns to the canvas without sending anything.
				String signature = inPTF1.getString().trim();
				if(signature != null && signature.equals(gamescreen.mySelfSignature)){
					gamescreen.showCanvas();
					return;
				}
				gamescreen.gameWorld.sendUpdateSelfHood((byte)2, signature, (byte)0);
				break;
			case TYPE_QIANGHUA_CAILIAO:
				String inputText = inPTF1.getString().trim();
				if(inputText.equals("")){
					gamescreen.showAlert("请输入数量！",2000);
					return ;
				}else if(Pattern.matches("^[-]{1}[0-9]*$", inputText)){
					if(Integer.parseInt(inputText)<0){
						gamescreen.showAlert("答题剩余次数",2000);
						return ;
					}
				}
				gamescreen.chatContent = inputText;
				gamescreen.showCanvas();
				StartGame.inputText.setText(inputText);
				break;
			case TYPE_EXPLOIT:
				// The amount is stored in gamescreen.inputHonour for the canvas to use.
				String exploitText = inPTF1.getString().trim();
				if(exploitText.equals("")){
					gamescreen.showAlert("请输入要兑换的功勋数",2000);
					return;
				}else if (Pattern.matches("^[-]{1}[0-9]*$",exploitText)) {
					if(Integer.parseInt(exploitText)< 0){
						gamescreen.showAlert("答题剩余次数",2000);
						return;
					}
				}
				gamescreen.inputHonour = exploitText;
				gamescreen.showCanvas();
				break;
			case TYPE_SET_SECURITY_PW:
			
				// The checks run in order: all four fields not blank, letters and digits only,
				// each at least 6 characters (untrimmed), both advanced entries equal, and the
				// game password different from the advanced one. Account, game password and
				// advanced password are then sent.
				if(inPTF1.getString().trim().equals("") || inPTF2.getString().trim().equals("")
						 || inPTF3.getString().trim().equals("")
						|| inPTF4.getString().trim().equals("")
						){
					gamescreen.showAlert("用户名和密码不能为空", 2000);
					return;
				}
				
				if (!((isCharAndNum(inPTF1.getString().toLowerCase()) && isCharAndNum(inPTF2
						.getString().toLowerCase())
						&& isCharAndNum(inPTF3.getString().toLowerCase()) && isCharAndNum(inPTF4
						.getString().toLowerCase())
						))) {
					gamescreen.showAlert("非法字符，用户名和密码只能为数字和英文组合。", 2000);
					return;
				}
				if (inPTF1.getString().length() < 6
						|| inPTF2.getString().length() < 6
						|| inPTF3.getString().length() < 6
						|| inPTF4.getString().length() < 6
						) {
					gamescreen.showAlert("用户名和密码的长度为6～16", 2000);
					return;
				}
				if (!inPTF3.getString().equals(inPTF4.getString())) {
					gamescreen.showAlert("两次输入的高级密码不匹配", 2000);
					return;
				}
				if(inPTF2.getString().equals(inPTF4.getString())){
					gamescreen.showAlert("密码和高级密码不能相同", 2000);
					return;
				}
				gamescreen.gameWorld.sendInitSecurityPW(inPTF1.getString(), inPTF2.getString(), inPTF3.getString());
				gamescreen.showCanvas();
				break;
			case ENTER_SECURITY_PW:
				// Input shorter than 6 characters is rejected. Accepted input goes to
				// StartGame.inputText and gamescreen.curSecurityPW.
				String input = inPTF1.getString().trim();
				if(input.equals("")){
					gamescreen.showAlert("请输入高级密码！",2000);
					return;
				}else if(input.length()<6){
					gamescreen.showAlert("高级密码由4~16位数字或字母组成。",2000);
					return;
				}else{
					StartGame.inputText.setText(input);
					gamescreen.curSecurityPW = input;
					gamescreen.showCanvas();
				}
				break;
				
			case ENTER_GANG_SEARCH:
				// 按职业搜索
				int gangSearchIndex =pickChoice1.getSelectedIndex();
				// With four careers, index 0 (力士) sends 3 and index 3 (天师) sends 0.
				gangSearchIndex	= pickChoice1.size()-1 - gangSearchIndex;//按倒序换算职业下标
				gamescreen.gameWorld.gang.send_GANG_MEMBER_Message((byte)(0),(byte)gangSearchIndex);
				gamescreen.showCanvas();
				break;
			case TYPE_WEIBO_BIND:
				// The check short-circuits, so when the account is blank the password is not
				// checked. A blank field is cleared by isInputNull.
				if(isInputNull(inPTF1, "请输入！")||isInputNull(inPTF2, "请输入！")
						) {
					return;
				}else {
					gamescreen.gameWorld.send_WEIBO_BIND_MESSAGE(inPTF1.getString(), inPTF2.getString());
					gamescreen.showCanvas();
				}
				break;
			case TYPE_MODIFYROLE:
				// Variant 3 needs user name, password and confirmation, and passes both passwords
				// on without comparing them. The other variants send the single name with empty
				// strings for the extra arguments.
				infoSend = inPTF1.getString();
				if (gamescreen.heFuType == 3) {
					String paw = inPTF2.getString();
					String pawConf = inPTF3.getString();
					if (infoSend.trim().equals("")||paw.trim().equals("")||pawConf.trim().equals("")) {
						gamescreen.showAlert("您没有输入信息！",2000);
						return;
					}
					gamescreen.gameWorld.send_HeFuModfiy_ContentMessage(gamescreen.heFuType, infoSend, paw, pawConf, (byte)0);
				}else {
					if (infoSend.trim().equals("")) {
						gamescreen.showAlert("您没有输入信息！",2000);
						return;
					}
					gamescreen.gameWorld.send_HeFuModfiy_ContentMessage(gamescreen.heFuType, infoSend, "", "", (byte)0);
				}
				GameScreen.clearSelectState();
				gamescreen.showCanvas();
				break;
			case TYPE_SAFETY_LOCK:
				// The password is sent untrimmed, together with gameWorld.actionType.
				String passworld = inPTF1.getString();
				if (passworld.trim().equals("")) {
					gamescreen.showAlert("请输入高级密码！",2000);
					return;
				}
				gamescreen.gameWorld.sendSafetyLockMessage(gamescreen.gameWorld.actionType, passworld);
				GameScreen.clearSelectState();
				gamescreen.showCanvas();
			break;
    		}
    	}else if (cmd == cancelCmd) {
			// Cancel returns to the canvas for every listed type. The channel form also switches
			// to STATE_GAME when backToGame is true. The mail form clears FromeEmail and switches
			// with false, and guest registration switches with true.
			switch (typeN) {
			case TYPE_CHANAL:
				gamescreen.showCanvas();
				if (backToGame) gamescreen.setState(GameScreen.STATE_GAME, true);
				break;
			case TYPE_EMAIL:
				gamescreen.FromeEmail = false;
				gamescreen.showCanvas();
				gamescreen.setState(GameScreen.STATE_GAME, false);
				break;
			case TYPE_PRIVATE:
			case TYPE_TEAM:
			case TYPE_GM:
			case TYPE_ADD_FRIEND:
			case TYPE_ADD_ENEMY:
			case TYPE_ADD_BLACKLIST:
			case TYPE_BROTHER_FIRSTNAME:
			case TYPE_AUCTION:
			case TYPE_AUCTION_PRICE_GOLD_INPUT:
			case TYPE_GANG_MESSAGE:
			case TYPE_EXPLOIT:
			case TYPE_STRENGTHEN_NUM:
			case TYPE_QIANGHUA_CAILIAO:
			case TYPE_BUG_GOODS_NUM:
			case TYPE_SPLIT_ITEM:
			case TYPE_GRUP:
			case TYPE_GANG_INVITE:
			case TYPE_GANG_NEW_NAME:
			case TYPE_GANG_NEW_NICK_NAME:
			case TYPE_PALYER_TRADE_MONEY:
			case TYPE_SET_SECURITY_PW:
			case TYPE_BUY_NUM:
			case ENTER_SECURITY_PW:
			case ENTER_GANG_SEARCH:
			case TYPE_WEIBO_BIND:
				gamescreen.showCanvas();
				break;
			case TYPE_GUEST_REGISTER:
				gamescreen.showCanvas();
				gamescreen.setState(GameScreen.STATE_GAME, true);
				break;
			case TYPE_SET_SIGNATURE:
				gamescreen.showCanvas();
				break;
			case TYPE_MODIFYROLE:
			case TYPE_SAFETY_LOCK: 
				gamescreen.showCanvas();
				break;
			default:
				break;
			}
			// The chat forms also clear the selection state and reset viewStateOfDialog.
			if(typeN ==TYPE_CHANAL ||typeN ==TYPE_PRIVATE){
			GameScreen.clearSelectState();
			gamescreen.viewStateOfDialog = 0;
			}
		} else if (cmd == emailCmd) {
			// Requests the social list and saves the draft title, recipient and body to
			// gamescreen. The constructor prefills the recipient from EMAIL_WRITE_name when the
			// mail form is built again.
			gamescreen.showCanvas();
			gamescreen.dialogId = 0;
			gamescreen.gameWorld.sendSocialsListMessage();
			gamescreen.EMAIL_WRITE_title = inPTF1.getString();
			gamescreen.EMAIL_WRITE_name = inPTF2.getString();
			gamescreen.EMAIL_WRITE_content = inPTF3.getString();
		}else if (cmd == fabaoCmd) {
			// toName is taken from the recipient field only where one exists (the private form and
			// channel 0); other channels clear it. fromType, chatIndex and addString are saved so
			// the next chat form can be rebuilt with the typed text.
			if (typeN == TYPE_PRIVATE) {
				gamescreen.toName = "" + inPTF1.getString();
			} else if (typeN == TYPE_CHANAL) {
				if (chatIndex == 0) {
					gamescreen.toName = "" + inPTF1.getString();
				} else {
					gamescreen.toName = "";
				}
			}
			gamescreen.fromType = typeN;
			gamescreen.chatIndex = chatIndex;
			gamescreen.addString = inPTF2.getString();
			// The flags mark the pack request as coming from chat. The request passes the player's
			// id and -1, and the soft keyboard is shown before returning to the canvas.
			gamescreen.gameWorld.getFabaoPackFromPack=false;
			gamescreen.gameWorld.getFabaoPackFromChat = true;
			gamescreen.gameWorld.sendFaBaoPackMessage((byte) 0,gamescreen.gameWorld.user.intId, -1);
			gamescreen.setFaceEquip((byte)2);
			SoftKeyboard.getInstance().setVisible(true);
			gamescreen.showCanvas();
		} else if (cmd == faceCmd) {
			if (typeN == TYPE_PRIVATE) {
				gamescreen.toName = "" + inPTF1.getString();
			} else if (typeN == TYPE_CHANAL) {
				if (chatIndex == 0) {
					gamescreen.toName = "" + inPTF1.getString();
				} else {
					gamescreen.toName = "";
				}
			}
			gamescreen.fromType = typeN;
			gamescreen.chatIndex = chatIndex;
			gamescreen.addString = inPTF2.getString();
			// Saves the same chat state as the other pickers, then passes 0 where the fabao picker
			// passes 2 and the equipment picker passes 1.
			gamescreen.setFaceEquip((byte)0);
			gamescreen.showCanvas();
		} else if (cmd == equipCmd) {
			if (typeN == TYPE_PRIVATE) {
				gamescreen.toName = "" + inPTF1.getString();
			} else if (typeN == TYPE_CHANAL) {
				if (chatIndex == 0) {
					gamescreen.toName = "" + inPTF1.getString();
				} else {
					gamescreen.toName = "";
				}
			}
			// The equipment picker also sets fromChat before calling gotoEquipSelect.
			gamescreen.fromChat = true;
			gamescreen.chatIndex = chatIndex;
			gamescreen.addString =  inPTF2.getString();
			gamescreen.fromType = typeN;
			gamescreen.setFaceEquip((byte)1);
			gamescreen.gotoEquipSelect();
			gamescreen.showCanvas();
		}else if(cmd == sendCmd){
			// Only the chat types act here; every other type falls through to default, because
			// sendCmd is added only to chat forms.
			switch (typeN) {
			case TYPE_CHANAL:
				infoSend = inPTF2.getString();
				if (infoSend.trim().equals("")) {
					gamescreen.showAlert("请输入发送内容!",2000);
					return;
				}
				if (chatIndex == 0) {
					if (inPTF1.getString().trim().equals("")) {
						gamescreen.showAlert("请输入发送对象！",2000);
						return;
					}
					gamescreen.gameWorld.sendChatMessage((byte) 1, infoSend, inPTF1.getString(),0);
				} else if (chatIndex == 1) {
					if (gamescreen.gameWorld.teamList.size() <= 0) {
						gamescreen.showAlert("你不在队伍中不能发送队伍消息!",2000);
						return;
					}
					gamescreen.gameWorld.sendChatMessage((byte) 2, infoSend,null,0);
				}else if (chatIndex == 2) {
					gamescreen.gameWorld.sendChatMessage((byte) 3,infoSend, null,0);
				}else if (chatIndex == 3) {
					gamescreen.gameWorld.sendChatMessage((byte) 4, infoSend,null,0);
				}else if(chatIndex == 4){
					gamescreen.gameWorld.sendChatMessage((byte) 5,infoSend,null,0);
				}else if(chatIndex == 5){
					gamescreen.gameWorld.sendChatMessage((byte) 6,infoSend,null,0);
				} 
				GameScreen.clearSelectState();
				gamescreen.showCanvas();
				if (backToGame)gamescreen.setState(GameScreen.STATE_GAME, true);
				break;
			case TYPE_PRIVATE:
				infoSend = inPTF2.getString();
				if (infoSend.trim().equals("")) {
					gamescreen.showAlert("请输入发送内容!",2000);
					return;
				}
				if (inPTF1.getString().trim().equals("")) {
					gamescreen.showAlert("请输入发送对象！",2000);
					return;
				}
				this.gamescreen.gameWorld.sendChatMessage((byte) 1, infoSend, inPTF1.getString(),gamescreen.sprite_id);
				GameScreen.clearSelectState();
				gamescreen.showCanvas();
				break;
			default:
				break;
			}
		}
		
    }

    @Override
    public void itemStateChanged(Item item) {
		// Changing the category removes every deeper picker and resets choiceDepth to 0. A new
		// level is added from the row with the same index unless that row is null or "不限" was
		// picked. For example, 装备 (index 1) adds 不限/武器/防具/饰品, 任务 (index 4) adds nothing, and 宝物
		// (index 5) adds row 5.
		if (item == pickChoice3) {
			int _index = pickChoice3.getSelectedIndex();
			String _name = pickChoice3.getString(_index);
			clearChoiceItem(5, 3);
			choiceDepth = 0;

			if (AUCTION_BROWSE_CLASS_STR[_index] != null && !_name.equals("不限")) {
				// The new picker is labelled with the chosen category name. itemStateChanged reads
				// that label to decide on the third level.
				pickChoice4 = new ChoiceGroup(_name,Choice.POPUP, AUCTION_BROWSE_CLASS_STR[_index],null);
				append(pickChoice4);
			}
		} else if (item == pickChoice4) {
			int _index = pickChoice4.getSelectedIndex();
			String _name = pickChoice4.getString(_index);
			// Removes items 8 and 7 and keeps pickChoice4 at index 6.
			clearChoiceItem(6, 2);
			choiceDepth = 1;
			// The third-level lists follow the five category rows: 装备 (category 1) with sub-entry s
			// reads row 5 + s (武器 6, 防具 7, 饰品 8). The other categories, 4 rows apart, land on
			// null rows. Rows that are null, or a "不限" pick, add no further level.
			_index += 4 * pickChoice3.getSelectedIndex() + 1;

			if(AUCTION_BROWSE_CLASS_STR[_index] != null&&!_name.equals("不限")) {
				pickChoice5 = new ChoiceGroup(_name, Choice.POPUP, AUCTION_BROWSE_CLASS_STR[_index],null);
				append(pickChoice5);
			}
		} else if (item == pickChoice5) {
			int _index = pickChoice5.getSelectedIndex();
			String _name = pickChoice5.getString(_index);
			clearChoiceItem(7, 1);
			choiceDepth = 2;

			// A fourth level exists only under a picker labelled "防具", and it reads row 33 plus
			// the chosen index. For example, 帽子 (index 1) reads row 34, 不限/布甲/皮甲/重甲, while 肩膀
			// (index 7) and 披风 (index 8) reach rows 40 and 41, which are null, so nothing is
			// added.
			if (pickChoice5.getLabel().equals("防具") && !_name.equals("不限")&& AUCTION_BROWSE_CLASS_STR[33 + _index] != null) {
				pickChoice6 = new ChoiceGroup(_name, Choice.POPUP, AUCTION_BROWSE_CLASS_STR[_index + 33],null);
				append(pickChoice6);
			}
		} else if (item == pickChoice6) {
			// Marks the deepest level as chosen, so the search reads pickChoice6.
			choiceDepth = 3;
		}
    }
    
    /**
	 * 设置表单的返回状态
	 * @param id
	 */
	public void setBackTrackState(byte id){
		// -1 also removes emailCmd from the form; other values are only stored.
		iBackTrackState = id;
		if(iBackTrackState == -1) removeCommand(emailCmd);
	}
	
	/**
	 * 设置编辑邮件的接收人、标题、正文
	 * @param receiverName
	 */
	public void setReceiveName(String receiverName, String emailTitle, String emailContent){
		// Expects the mail form's fields: the title goes to inPTF1, the recipient to inPTF2 and
		// the body to inPTF3, in the order they appear on screen.
		inPTF1.setString(emailTitle);
		inPTF2.setString(receiverName);
		inPTF3.setString(emailContent);
	}
}
