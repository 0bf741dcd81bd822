package com.evvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evvevia.server.GameServerStub;

import j2ab.android.app.J2ABMIDletActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * Register, the user centre and help as a user meets them: keys on the login controller, the
 * forms' fields and buttons as the bridge shows them, the game-server stand-in's answer on screen.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class AccountJobsTest {

	private GameServerStub server;

	private J2ABMIDletActivity activity;

	private MainMenu menu;

	private Authenticate auth;

	private AuthenticateCommon ac;

	@Before
	public void startAtTheMainMenu() throws Exception {
		server = new GameServerStub(0);
		server.start();
		System.setProperty("Auth-Server", "127.0.0.1:" + server.getPort());
		Defaults.showMsg = false;
		// statics outlive a test in the sandbox: start without a saved account, as a first start does
		Defaults.userInfo = new String[] { "", "" };
		Defaults.isAllowUserQuickLogin = false;
		activity = Robolectric.buildActivity(J2ABMIDletActivity.class).setup().get();
		until(new Condition() {
			public boolean met() throws Exception {
				// the display is one per process: wait for this start's menu, not the last test's
				return activity.getMIDlet() != null && display().getCurrent() instanceof MainMenu
						&& StartGame.getInstance().midlet == activity.getMIDlet()
						&& field(display().getCurrent(), "startGame") == StartGame.getInstance()
						&& ((MainMenu) display().getCurrent()).AttctManager != null;
			}
		});
		menu = (MainMenu) display().getCurrent();
		auth = menu.AttctManager;
		ac = (AuthenticateCommon) field(auth, "ac");
		until(new Condition() {
			public boolean met() throws Exception {
				if (screen() == -2) {
					menu.keyPressed(-5);
				}
				return ((Boolean) field(menu, "bConSuccess")).booleanValue() && screen() == -8
						&& ac.screenId == AuthenticateCommon.MasterMenu;
			}
		});
	}

	@After
	public void stop() {
		if (menu != null) {
			menu.stop();
		}
		if (StartGame.getInstance() != null && StartGame.getInstance().network != null) {
			StartGame.getInstance().network.stop();
		}
		server.stop();
	}

	@Test
	public void registerRefusesATakenNameAndMakesAnAccountThatLogsIn() throws Exception {
		menuItem(1);
		auth.keyPressed(-5);
		assertEquals(AuthenticateCommon.Register, ac.screenId);
		// down selects the agreement's link, its key 0 opens it
		auth.keyPressed(-2);
		auth.keyPressed(48);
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
		assertEquals("该账号已被注册", press("确定"));
		assertEquals(AuthenticateCommon.Register, ac.screenId);
		auth.keyPressed(-6);
		fill(new String[] { "newbie1", "abcdef", "abcdef" });
		assertEquals("注册成功，请登录", press("确定"));
		assertEquals(AuthenticateCommon.Login, ac.screenId);
		assertEquals("newbie1", ac.getInputBox(0).ShowString);
		auth.keyPressed(-5);
		untilScreen(-5);
	}

	@Test
	public void changedPasswordIsAppliedAndShown() throws Exception {
		menuItem(0);
		auth.keyPressed(-5);
		loginItem(7);
		assertEquals(AuthenticateCommon.UserCenter, ac.screenId);
		while (ac.securityFouce != 0) {
			auth.keyPressed(-1);
		}
		auth.keyPressed(-5);
		fill(new String[] { "test01", "123456", "654321", "654321" });
		assertEquals("密码修改成功", press("确定"));
		assertEquals(AuthenticateCommon.UserCenter, ac.screenId);
		auth.keyPressed(-2);
		assertEquals(1, ac.securityFouce);
		auth.keyPressed(-7);
		loginItem(0);
		fill(new String[] { "test01", "654321" });
		press("确定");
		assertEquals("test01", ac.getInputBox(0).ShowString);
		auth.keyPressed(-5);
		untilScreen(-5);
	}

	@Test
	public void formChecksAndHelpPaging() throws Exception {
		menuItem(1);
		auth.keyPressed(-5);
		auth.keyPressed(-6);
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
		until(new Condition() {
			public boolean met() throws Exception {
				return ((Integer) field(ac, "helpPage")).intValue() > 1;
			}
		});
		int pages = ((Integer) field(ac, "helpPage")).intValue();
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
		while (((Byte) field(ac, "MasterMenuIndex")).byteValue() != i) {
			auth.keyPressed(-2);
		}
	}

	/** Chooses an item of the login screen as a tap or OK on it does. */
	private void loginItem(int id) throws Exception {
		Method m = Authenticate.class.getDeclaredMethod("loginItem", new Class[] { byte.class });
		m.setAccessible(true);
		m.invoke(auth, new Object[] { new Byte((byte) id) });
	}

	/** Waits for the form, then types the values into its text fields, top down. */
	private void fill(final String[] values) throws Exception {
		until(new Condition() {
			public boolean met() {
				return display().getCurrent() instanceof AuthenticateForm && fields().size() >= values.length;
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
		until(new Condition() {
			public boolean met() throws Exception {
				// under the controller's lock: a reply sets its screen and its message together
				synchronized (auth) {
					return display().getCurrent() == menu && ac.screenId != AuthenticateCommon.Waiting
							&& ac.screenId != AuthenticateCommon.Form;
				}
			}
		});
		assertSame(menu, display().getCurrent());
		String msg = Defaults.showMsg ? (String) field(auth, "msg") : null;
		Defaults.showMsg = false;
		return msg;
	}

	/** Presses a command button that a check refuses: the alert's text; the alert is closed. */
	private String alert(String label) throws Exception {
		button(activity.getWindow().getDecorView(), label).performClick();
		until(new Condition() {
			public boolean met() {
				return display().getCurrent() instanceof Alert;
			}
		});
		Alert a = (Alert) display().getCurrent();
		a.onCancel();
		assertTrue(display().getCurrent() instanceof AuthenticateForm);
		return (String) field(a, "text");
	}

	private List<EditText> fields() {
		List<EditText> list = new ArrayList<EditText>();
		collect(activity.getWindow().getDecorView(), list);
		return list;
	}

	private static void collect(View v, List<EditText> list) {
		if (v instanceof EditText && v.isShown()) {
			list.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), list);
			}
		}
	}

	private static Button button(View v, String label) {
		if (v instanceof Button && v.isShown() && label.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private Display display() {
		return Display.getDisplay(activity.getMIDlet());
	}

	private void untilScreen(final int id) throws Exception {
		until(new Condition() {
			public boolean met() throws Exception {
				return screen() == id;
			}
		});
	}

	private byte screen() throws Exception {
		return ((Byte) field(menu, "screenId")).byteValue();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private interface Condition {
		boolean met() throws Exception;
	}

	private static void until(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!c.met()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}
}
