/*
 * Drives the in-game forms (FormContr) through the function menu's keys and the Android widgets
 * they show, against a GameServerStub, and checks alerts, message lines, lists and role fields.
 * open reaches a form by keys; fill, pick and press then work on the EditText, RadioButton and
 * Button views under the activity's decor view. A check that fails inside the form shows as an
 * Alert, which alert reads and closes, while an accepted request shows as a message line that
 * untilMessage waits for. Every helper first waits for the form or state it needs, so steps can
 * follow each other without fixed delays.
 */
package com.evvevia;

import static com.evvevia.GameRun.field;
import static com.evvevia.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.ArrayList;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The in-game forms' jobs (FormContr) as a user does them: the function menu's entries on keys,
 * the forms' fields and buttons, against the game-server stand-in.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class FormJobsTest {

	private final GameRun run = new GameRun();

	private GameScreen gs;

	private GameWorld gw;

	@Before
	public void enterGame() throws Exception {
		GameScreen.clearSelectState();
		gs = run.enterGame();
		gw = gs.gameWorld;
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void chatGoesToItsChannelAndEachCheckShows() throws Exception {
		open(1, 3); // 聊天, 世界频道
		press("发送");
		// An empty text is refused with an Alert over the form.
		assertEquals("请输入发送内容!", alert());
		fill("大家好");
		press("发送");
		untilMessage("[世界]青云弟子：大家好");
		open(1, 1); // 队伍频道
		fill("走");
		press("发送");
		assertEquals("你不在队伍中不能发送队伍消息!", alert());
		// The role is in no team yet, so the team channel refuses; 返回 leaves the form before the
		// next open, which waits for the game state.
		press("返回");
		open(2); // 私聊
		fill("无名氏", "在吗");
		press("发送");
		untilMessage("对方不在线，消息未发出");
	}

	@Test
	public void pickersAddToTheChatText() throws Exception {
		open(1, 3);
		fill("看");
		press("选择表情");
		untilState(GameScreen.STATE_LIST);
		// The key selects the first entry of the list the picker opened, and that entry is
		// appended to the text after a slash.
		run.key(gs, -5);
		assertEquals("看/微笑", form().get(0).getText().toString());
		press("选择装备");
		untilState(GameScreen.STATE_LIST);
		run.key(gs, -5);
		assertEquals("看/微笑/bag101", form().get(0).getText().toString());
		press("选择法宝");
		untilState(GameScreen.STATE_LIST);
		// This list is worked with taps on the on-screen key bar instead of keys; the coordinates
		// assume the Launcher.SCREEN qualifier.
		run.tap(285, 456); // the on-screen key bar's 下
		run.tap(628, 456); // its 确定
		assertEquals("看/微笑/bag101/bag602", form().get(0).getText().toString());
		run.tap(720, 455); // 发送: the bar no longer covers the form
		untilMessage("[世界]青云弟子：看/微笑/bag101/bag602");
		open(2); // 私聊: the text with the face is cut to the field's 50 characters, as in the channels
		String text = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
		fill("天音弟子", text);
		press("选择表情");
		untilState(GameScreen.STATE_LIST);
		run.key(gs, -5);
		form();
		// text is exactly 50 characters, so there is no room for the face and the field must still
		// hold text unchanged; inPTF2 is read from the form's TextField rather than from the
		// EditText.
		assertEquals(text, ((TextField) field(run.current(), "inPTF2")).getString());
	}

	@Test
	public void byNameChecksAndAppliesToTheLists() throws Exception {
		open(3, 0); // 社交, 组队
		fill("青云弟子");
		press("发送");
		// Inviting the role's own name is refused; the second name forms a team, which later lets
		// the team channel send.
		assertEquals("不可以向自己发出组队邀请", alert());
		fill("天音弟子");
		press("发送");
		untilMessage("已与天音弟子组队");
		assertTrue(gw.teamList.contains("天音弟子"));
		open(3, 1); // 加好友
		fill("无名氏");
		press("发送");
		untilMessage("无名氏：该玩家不存在");
		open(1, 1); // the team channel now works
		fill("走");
		press("发送");
		untilMessage("[队伍]青云弟子：走");
	}

	@Test
	public void mailTakesItsReceiverFromTheFriendListAndTheInboxShows() throws Exception {
		open(3, 1);
		fill("天音弟子");
		press("发送");
		untilMessage("已添加天音弟子为好友");
		open(5, 0); // 邮件, 写邮件
		press("发送");
		assertEquals("请输入！", alert());
		// The receiver field is left empty and filled by choosing from the social list, where the
		// friend added just before appears.
		fill("问候", "", "你好");
		press("社会关系列表");
		untilState(GameScreen.STATE_LIST);
		run.key(gs, -5);
		ArrayList<EditText> fields = form();
		assertEquals("问候", fields.get(0).getText().toString());
		assertEquals("天音弟子", fields.get(1).getText().toString());
		assertEquals("你好", fields.get(2).getText().toString());
		press("发送");
		untilMessage("邮件已发送给天音弟子");
		open(5, 1); // 收件箱
		untilState(GameScreen.STATE_INBOX);
		// inbox is private to GameScreen, so it is read by reflection.
		OneRow_EMAIL_RECEIVE[] inbox = (OneRow_EMAIL_RECEIVE[]) field(gs, "inbox");
		assertEquals("[系] 欢迎来到仙界", inbox[0].text);
		assertEquals(4, inbox[0].text_color);
	}

	@Test
	public void auctionSearchAndPrice() throws Exception {
		open(6, 0); // 拍卖, 搜索
		pick("装备");
		pick("武器");
		assertEquals(7, radios("法杖")); // the weapon kinds come next, not another category's list
		// Fields 1 and 2 are the lowest and highest level; 50 and 10 put the highest below the
		// lowest.
		fill("", "50", "10");
		press("发送");
		assertEquals("输入的最大等级小于最小等级，请重新输入！", alert());
		fill("剑", "", "");
		press("发送");
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				return field(gs, "bulletin") != null;
			}
		});
		// The search result shows as a bulletin on the game screen, and the searched text is kept
		// in str_AuctionSearchInf.
		assertEquals("青锋剑 等级30 一口价3000金", ((String[]) field(field(gs, "bulletin"), "lines"))[0]);
		assertEquals("剑", gw.str_AuctionSearchInf[0]);
		run.key(gs, -7);
		open(6, 1); // 定价
		untilState(GameScreen.STATE_AUCTION);
		run.key(gs, -5);
		form();
		press("发送");
		assertEquals("请输入价格!", alert());
		fill("1", "", "", "2");
		press("发送");
		untilState(GameScreen.STATE_AUCTION);
		// Each unit entered is 10000 in the money boxes: 1 gives 10000 in box 3 and 2 gives 20000
		// in box 4.
		assertEquals(10000, ((UI_MoneyBox) gs.ui.getUI((byte) 3)).money);
		assertEquals(20000, ((UI_MoneyBox) gs.ui.getUI((byte) 4)).money);
	}

	@Test
	public void securityPasswordThenTheSafetyLockAndTheSignature() throws Exception {
		open(7, 0); // 账号, 高级密码设置
		// null keeps the first field as it is; the new password and its repeat differ in one
		// letter.
		fill(null, "123456", "abcdef", "abcdeg");
		press("确定");
		assertEquals("两次输入的高级密码不匹配", alert());
		fill(null, "123456", "abcdef", "abcdef");
		press("确定");
		untilMessage("高级密码设置成功");
		open(7, 4); // 安全锁
		fill("wrong1");
		press("发送");
		untilMessage("高级密码错误");
		open(7, 4);
		fill("abcdef");
		press("发送");
		untilMessage("安全锁已解除");
		open(7, 2); // 个性签名
		fill("修炼中");
		press("发送");
		untilMessage("签名已更新");
		assertEquals("修炼中", gs.mySelfSignature);
		// Three levels deep: entry 7, its sub-entry 6, then that menu's entry 0.
		open(7, 6, 0); // 合服修改, 角色名称
		fill("云中客");
		press("发送");
		untilMessage("已修改为云中客");
		assertEquals("云中客", gw.user.name);
	}

	@Test
	public void guestRegistersAFullAccountThatLogsIn() throws Exception {
		open(7, 1); // 游客注册: account, password, confirmation, role name, real name, id number
		fill("newbie01", "abc123", "abc124", null, "张三", "110101199001011234");
		press("发送");
		assertEquals("密码不匹配！", alert());
		// Only four fields are set; the real name and the id number keep what the failed try
		// entered.
		fill("newbie01", "abc123", "abc123", "新名字");
		press("发送");
		untilMessage("注册成功，请用账号newbie01登录");
		// Stopping the link brings one alert; OK on it returns to a new MainMenu, which run.menu
		// must point at for untilMainMenu and stop.
		StartGame.getInstance().network.stop();
		until(new GameRun.Condition() {
			public boolean met() {
				return gw.alerts.size() == 1;
			}
		});
		run.key(gs, -5);
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				return run.current() instanceof MainMenu && ((MainMenu) run.current()).authenticate != null;
			}
		});
		run.menu = (MainMenu) run.current();
		run.untilMainMenu();
		run.menu.authenticate.setLogin("newbie01", "abc123");
		run.menu.keyPressed(-5);
		run.untilScreen(-5);
		// Column 3 of the new account's first server row carries the role name given at
		// registration.
		assertEquals("新名字", ((String[][]) field(run.menu, "serverList"))[0][3]);
	}

	@Test
	public void gangSearchBulletinAndRename() throws Exception {
		open(4, 2); // 帮派, 按职业搜索
		for (RadioButton b : GameRun.views(decor(), RadioButton.class)) {
			if (b.getText().toString().equals("天师")) {
				b.performClick();
			}
		}
		press("确定");
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				return field(gs, "bulletin") != null;
			}
		});
		assertEquals("青云弟子 等级35", ((String[]) field(field(gs, "bulletin"), "lines"))[0]);
		run.key(gs, -7);
		open(4, 3); // 帮派留言
		press("发送");
		assertEquals("请输入！", alert());
		press("返回");
		open(4, 4); // 帮派改名: the name, then the code
		fill("天剑宗");
		press("确认");
		// The rename takes two steps in the same form: after 确认 it shows one empty field, for the
		// code.
		until(new GameRun.Condition() {
			public boolean met() {
				return form().size() == 1 && form().get(0).getText().length() == 0;
			}
		});
		fill("剑");
		press("确认");
		untilMessage("帮派已改名为天剑宗（剑）");
	}

	@Test
	public void numbersAreCheckedAndShown() throws Exception {
		open(8, 0); // 数量, 拆分 (回春丹 x 20)
		fill("25");
		press("确认");
		// The split item's stack holds 20, so 25 is refused.
		assertEquals("请确保输入值小于20。", alert());
		fill("5");
		press("确认");
		until(new GameRun.Condition() {
			public boolean met() {
				// The accepted number closes the form and is left in both chatContent and
				// StartGame.inputText.
				return run.current() == gs;
			}
		});
		assertEquals("5", gs.chatContent);
		assertEquals("5", StartGame.inputText.text);
		open(9); // 交易
		fill("2");
		press("确认");
		// 2 would be 20000, more than the role's 12000; 1 gives 10000, shown as 1金0银0铜.
		assertEquals("你没有这么多钱", alert());
		fill("1");
		press("确认");
		untilMessage("交易金额：10000铜");
		assertEquals(10000, gw.roleTrade.tradeGoodsMoney);
		assertEquals("1金0银0铜", field(gs, "tradeMoney"));
	}

	/** Opens the function menu's entry, then the sub-menu's entries, by keys; waits for a form where one opens. */
	private void open(int... entries) throws Exception {
		// Starts from the game screen in its game state with no loading, so a menu opened after a
		// form or a bulletin starts from the same place.
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() == gs && gs.State == GameScreen.STATE_GAME && gw.loadingState == GameWorld.NOLOADING;
			}
		});
		// -6 opens the function menu; each entry is reached by that many -2 steps, then -5 selects
		// it.
		run.key(gs, -6);
		for (int entry : entries) {
			for (int i = 0; i < entry; i++) {
				run.key(gs, -2);
			}
			run.key(gs, -5);
		}
		GameRun.idle(300);
	}

	/** Clicks the form's radio button labelled text. */
	private void pick(String text) throws Exception {
		form();
		for (RadioButton b : GameRun.views(decor(), RadioButton.class)) {
			if (b.getText().toString().equals(text)) {
				b.performClick();
			}
		}
		GameRun.idle(300);
	}

	/** The number of radio buttons in the group that holds the one labelled text; 0 without one. */
	private int radios(String text) {
		for (RadioButton b : GameRun.views(decor(), RadioButton.class)) {
			if (b.getText().toString().equals(text)) {
				// Counts every child of the button's parent group, the button included.
				return ((ViewGroup) b.getParent()).getChildCount();
			}
		}
		return 0;
	}

	private View decor() {
		return run.activity.getWindow().getDecorView();
	}

	/** The text fields of the form shown, once one shows. */
	private ArrayList<EditText> form() {
		try {
			// The wait is wrapped in an unchecked exception so that fill and the condition in
			// gangSearchBulletinAndRename can call form without declaring Exception.
			until(new GameRun.Condition() {
				public boolean met() {
					return run.current() instanceof FormContr && run.current().getView().isShown();
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return GameRun.views(decor(), EditText.class);
	}

	/** Sets the form's fields in order; null leaves one as it is. */
	private void fill(String... texts) {
		ArrayList<EditText> fields = form();
		// Texts map to fields by index in the views' tree order; more texts than fields throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				fields.get(i).setText(texts[i]);
			}
		}
	}

	private void press(String label) throws Exception {
		form();
		for (Button b : GameRun.views(decor(), Button.class)) {
			// Only the first shown button with the label is clicked.
			if (b.getText().toString().equals(label)) {
				b.performClick();
				break;
			}
		}
		GameRun.idle(200);
	}

	/** The text of the alert shown over the form; the alert is closed. */
	private String alert() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() instanceof Alert;
			}
		});
		Alert a = (Alert) run.current();
		// onCancel closes the alert; its text field is read afterwards from the closed object.
		a.onCancel();
		GameRun.idle(200);
		return (String) field(a, "text");
	}

	private void untilMessage(final String text) throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				for (int i = 0; i < gw.msgs.size(); i++) {
					// Message lines are Object[] with the text at 0; any line matches, not just
					// the newest, so an earlier identical line also ends the wait.
					if (text.equals(((Object[]) gw.msgs.elementAt(i))[0])) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private void untilState(final byte state) throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() == gs && gs.State == state;
			}
		});
	}
}
