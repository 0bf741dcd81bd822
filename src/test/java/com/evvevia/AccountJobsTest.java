/*
 * Drives the account screens the way a player does: key codes go to Authenticate.keyPressed, form
 * values are typed into the Android EditText views the bridge creates, and buttons are clicked by
 * their label. Each step that leaves the canvas waits with GameRun.until until the next screen is
 * current. The controller's state (screenId and private fields read through GameRun.field) then
 * shows where the flow went. Setup clears the saved account so every test starts at the main menu,
 * and stop shuts the run down after each test.
 */
package com.evvevia;

import static com.evvevia.GameRun.field;
import static com.evvevia.GameRun.set;
import static com.evvevia.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import j2ab.android.app.J2ABMIDletActivity;

import java.lang.reflect.Method;
import java.util.List;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Register, the user centre and help as a user meets them: keys on the login controller, the
 * forms' fields and buttons as the bridge shows them, the game-server stand-in's answer on screen.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class AccountJobsTest {

	private final GameRun run = new GameRun();

	private J2ABMIDletActivity activity;

	private MainMenu menu;

	private Authenticate auth;

	private AuthenticateCommon ac;

	@Before
	public void startAtTheMainMenu() throws Exception {
		// statics outlive a test in the sandbox: start without a saved account, as a first start does
		Defaults.userInfo = new String[] { "", "" };
		Defaults.isAllowUserQuickLogin = false;
		run.start(true);
		activity = run.activity;
		menu = run.menu;
		auth = menu.authenticate;
		ac = run.ac();
		run.untilMainMenu();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void registerRefusesATakenNameAndMakesAnAccountThatLogsIn() throws Exception {
		// Item 1 of the main menu followed by OK (-5) opens registration, as the assert below
		// checks.
		menuItem(1);
		auth.keyPressed(-5);
		assertEquals(AuthenticateCommon.Register, ac.screenId);
		// down selects the agreement's link, its key 0 opens it
		auth.keyPressed(-2);
		auth.keyPressed(48);
		// getNextStartedActivity removes the intent it returns, so the check after the tap sees
		// only the tap's own request.
		assertEquals(Defaults.OfficialStation, shadowOf(activity).getNextStartedActivity().getDataString());
		// and so does a tap on its label
		PointerUtil.s_iPointerPressedX = PointerUtil.FAST_VIEW_X + 5;
		PointerUtil.s_iPointerPressedY = 240;
		auth.pointer(PointerUtil.s_iPointerPressedX, PointerUtil.s_iPointerPressedY);
		PointerUtil.s_iPointerPressedX = PointerUtil.s_iPointerPressedY = -1;
		assertEquals(Defaults.OfficialStation, shadowOf(activity).getNextStartedActivity().getDataString());
		auth.keyPressed(-1);
		auth.keyPressed(-6);
		fill(new String[] { "test01", "abcdef", "abcdef" });
		// test01 already exists on the server side of the run, so this first attempt is refused
		// and the screen stays on Register.
		assertEquals("该账号已被注册", press("确定"));
		assertEquals(AuthenticateCommon.Register, ac.screenId);
		auth.keyPressed(-6);
		fill(new String[] { "newbie1", "abcdef", "abcdef" });
		assertEquals("注册成功，请登录", press("确定"));
		assertEquals(AuthenticateCommon.Login, ac.screenId);
		// A successful registration lands on Login with the new account name already in the first
		// input box.
		assertEquals("newbie1", ac.getInputBox(0).ShowString);
		auth.keyPressed(-5);
		// OK logs in with the new account, and untilScreen(-5) waits for the same screen a
		// successful login reaches in AuthenticateTest.
		run.untilScreen(-5);
	}

	@Test
	public void changedPasswordIsAppliedAndShown() throws Exception {
		menuItem(0);
		auth.keyPressed(-5);
		loginItem(7);
		assertEquals(AuthenticateCommon.UserCenter, ac.screenId);
		// Moves the security cursor up to entry 0, wherever it starts, before OK opens that entry.
		while (ac.securityFouce != 0) {
			auth.keyPressed(-1);
		}
		auth.keyPressed(-5);
		fill(new String[] { "test01", "123456", "654321", "654321" });
		assertEquals("密码修改成功", press("确定"));
		assertEquals(AuthenticateCommon.UserCenter, ac.screenId);
		// Down moves the cursor to entry 1, which shows that the user centre still takes keys
		// after the reply.
		auth.keyPressed(-2);
		assertEquals(1, ac.securityFouce);
		// -7 goes back to login, and item 0 then opens the login form, where the new password must
		// be accepted.
		auth.keyPressed(-7);
		loginItem(0);
		fill(new String[] { "test01", "654321" });
		press("确定");
		assertEquals("test01", ac.getInputBox(0).ShowString);
		auth.keyPressed(-5);
		run.untilScreen(-5);
	}

	@Test
	public void formChecksAndHelpPaging() throws Exception {
		menuItem(1);
		auth.keyPressed(-5);
		auth.keyPressed(-6);
		// Each row breaks one rule, and said holds the matching alert text: empty account, empty
		// password, mismatched repeat, an underscore in the account, and a five-character account.
		String[][] bad = { { "", "", "" }, { "test02", "", "" }, { "test02", "abcdef", "abcdeg" },
				{ "test_2", "abcdef", "abcdef" }, { "test2", "abcdef", "abcdef" } };
		String[] said = { "账号不能为空", "密码不能为空", "两次输入的密码不一致。", "非法字符，账号和密码只能为数字和英文组合。",
				"账号和密码的长度为6～16位。" };
		for (int i = 0; i < bad.length; i++) {
			fill(bad[i]);
			assertEquals(said[i], alert("确定"));
		}
		// the fields take no more than 16
		fill(new String[] { "abcdefghijklmnopq" });
		assertEquals(16, fields().get(0).getText().length());
		press("返回");
		assertEquals(AuthenticateCommon.Register, ac.screenId);
		auth.keyPressed(-7);
		menuItem(3);
		auth.keyPressed(-5);
		assertEquals(AuthenticateCommon.Help, ac.screenId);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 60; i++) {
			text.append("第" + i + "行帮助。\n");
		}
		set(ac, "strHelp", text.toString());
		// The text is replaced by reflection, so the wait gives the running game time to page it
		// into more than one page.
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				return ((Integer) field(ac, "helpPage")).intValue() > 1;
			}
		});
		int pages = ((Integer) field(ac, "helpPage")).intValue();
		// One press more than there are pages shows that down stops on the last page, index pages
		// - 1.
		for (int i = 0; i < pages + 1; i++) {
			auth.keyPressed(-2);
		}
		assertEquals(pages - 1, ((Integer) field(ac, "curPage")).intValue());
		auth.keyPressed(-1);
		assertEquals(pages - 2, ((Integer) field(ac, "curPage")).intValue());
		auth.keyPressed(-5);
		assertEquals(AuthenticateCommon.About, ac.screenId);
		auth.keyPressed(-7);
		assertEquals(AuthenticateCommon.MasterMenu, ac.screenId);
	}

	/** Moves the main menu's cursor to item i with the down key. */
	private void menuItem(int i) throws Exception {
		// Only moves down until MasterMenuIndex equals i, so i must be an index the down key
		// reaches.
		while (((Byte) field(ac, "MasterMenuIndex")).byteValue() != i) {
			auth.keyPressed(-2);
		}
	}

	/** Chooses an item of the login screen as a tap or OK on it does. */
	private void loginItem(int id) throws Exception {
		// Calls the private loginItem(byte) by reflection, skipping the key presses that would
		// select that item.
		Method m = Authenticate.class.getDeclaredMethod("loginItem", new Class[] { byte.class });
		m.setAccessible(true);
		m.invoke(auth, new Object[] { new Byte((byte) id) });
	}

	/** Waits for the form, then types the values into its text fields, top down. */
	private void fill(final String[] values) throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				// Also requires enough EditText views, so values never index past the fields
				// shown.
				return run.current() instanceof AuthenticateForm && fields().size() >= values.length;
			}
		});
		List<EditText> f = fields();
		for (int i = 0; i < values.length; i++) {
			f.get(i).setText(values[i]);
		}
	}

	/** Presses a command button of the form; the canvas comes back and shows the answer. */
	private String press(String label) throws Exception {
		button(activity.getWindow().getDecorView(), label).performClick();
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				// under the controller's lock: a reply sets its screen and its message together
				synchronized (auth) {
					return run.current() == menu && ac.screenId != AuthenticateCommon.Waiting
							&& ac.screenId != AuthenticateCommon.Form;
				}
			}
		});
		assertSame(menu, run.current());
		// The message is read only when Defaults.showMsg was raised; clearing the flag dismisses
		// the message so the next press starts without one.
		String msg = Defaults.showMsg ? (String) field(auth, "msg") : null;
		Defaults.showMsg = false;
		return msg;
	}

	/** Presses a command button that a check refuses: the alert's text; the alert is closed. */
	private String alert(String label) throws Exception {
		button(activity.getWindow().getDecorView(), label).performClick();
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() instanceof Alert;
			}
		});
		Alert a = (Alert) run.current();
		// Cancelling must bring back the same form, as the next assert checks, so the loop in
		// formChecksAndHelpPaging can refill it.
		a.onCancel();
		assertTrue(run.current() instanceof AuthenticateForm);
		return (String) field(a, "text");
	}

	private List<EditText> fields() {
		return GameRun.views(activity.getWindow().getDecorView(), EditText.class);
	}

	private static Button button(View v, String label) {
		for (Button b : GameRun.views(v, Button.class)) {
			// Matches the exact label; with no match it returns null, and the caller's
			// performClick then throws.
			if (label.equals(b.getText().toString())) {
				return b;
			}
		}
		return null;
	}
}
