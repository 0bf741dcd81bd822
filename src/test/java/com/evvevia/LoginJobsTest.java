package com.evvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evvevia.server.GameServerStub;

import j2ab.android.app.J2ABMIDletActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The jobs of the start screens as a user does them: Android keys and form buttons on the
 * started activity, against the game-server stand-in.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class LoginJobsTest {

	private GameServerStub server;

	private J2ABMIDletActivity activity;

	private MainMenu menu;

	@After
	public void stop() {
		if (menu != null) {
			menu.stop();
		}
		if (StartGame.getInstance() != null && StartGame.getInstance().network != null) {
			StartGame.getInstance().network.stop();
		}
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void startChainReachesTheMainMenu() throws Exception {
		SoundPlayer.sSoundSwitch = false;
		Defaults.NeedRepaired = true;
		start(true, true);
		assertEquals(-11, screen());
		untilScreen(-1);
		key(-6); // 是
		untilScreen(-2);
		assertTrue(SoundPlayer.sSoundSwitch);
		key(-4);
		key(-5); // 联通网
		untilMainMenu();
		assertEquals(1, Defaults.NetConnectTypeWap);
		key(-5); // a repair is pending: item 2, 修复游戏, is picked
		assertEquals("游戏修复完成", field(menu.AttctManager, "msg"));
		assertTrue(!Defaults.NeedRepaired);
	}

	@Test
	public void wrongPasswordIsRefusedRightOneBringsTheListThenQuickLogin() throws Exception {
		start(true, false);
		untilMainMenu();
		key(-1);
		key(-5); // 开始游戏
		openLoginForm(3);
		fillForm("test01", "");
		assertEquals("用户名和密码不能为空", alertText());
		fillForm("test01", "12345");
		assertEquals("用户名和密码的长度为6～16", alertText());
		fillForm("test01", "wrong1");
		untilLoginScreen();
		tap(400, 360); // the official site's address under the buttons: a tap focuses it, the next opens it
		tap(400, 360);
		until(new Condition() {
			public boolean met() {
				Intent view = shadowOf(activity).peekNextStartedActivity();
				return view != null && Defaults.OfficialStation.equals(view.getDataString());
			}
		});
		tap(312, 210); // 登录游戏
		tap(312, 210);
		until(new Condition() {
			public boolean met() {
				return Defaults.showMsg;
			}
		});
		assertEquals("密码错误", field(menu.AttctManager, "msg"));
		key(-5);
		openLoginForm(2);
		fillForm("test01", "123456");
		untilLoginScreen();
		key(-5);
		untilScreen(-5);
		assertEquals(2, ((String[][]) field(menu, "serverList")).length);
		// back to the menu: item 1 is now quick login with the saved account
		key(-7);
		untilMainMenu();
		key(-5);
		untilScreen(-5);
	}

	@Test
	public void choosingAServerHandsOver() throws Exception {
		start(true, false);
		untilMainMenu();
		menu.AttctManager.setLogin("test01", "123456");
		key(-5);
		untilScreen(-5);
		key(-2);
		key(-5); // 天音二区 has a notice
		assertTrue(Defaults.showMsg);
		assertEquals(-5, screen());
		key(-1);
		key(-5);
		until(new Condition() {
			public boolean met() {
				return menu.AttctManager == null;
			}
		});
		assertEquals("socket://127.0.0.1:" + server.getPort(), TcpNetwork.connection);
		assertNotNull(StartGame.getInstance().network);
		assertEquals(TcpNetwork.TCP_OPEN, StartGame.getInstance().network.tcpState);
	}

	@Test
	public void quitOpensTheWapPageAndEnds() throws Exception {
		start(true, false);
		untilMainMenu();
		key(-7);
		assertEquals(-6, screen());
		key(-5);
		assertEquals(-7, screen());
		key(-6); // 确认
		until(new Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		});
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Defaults.wapGotoUrl, view.getDataString());
	}

	@Test
	public void linkErrorIsRetriedAndABreakIsAlerted() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		System.setProperty("Auth-Server", "127.0.0.1:" + port);
		start(false, false);
		until(new Condition() {
			public boolean met() throws Exception {
				return ((Boolean) field(menu, "bConError")).booleanValue();
			}
		});
		server = new GameServerStub(port);
		server.start();
		key(-5); // 确定: connect again
		untilMainMenu();
		server.stop();
		untilScreen(-4);
		key(-5);
		until(new Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void silentLinkIsAlerted() throws Exception {
		start(true, false);
		untilMainMenu();
		// the last byte from the login server came 70 s ago
		Defaults.lastRecvedTime = System.currentTimeMillis() - 70000;
		untilScreen(-4);
	}

	/**
	 * Starts the program as on a fresh install (no saved account), with the stand-in as login
	 * server when withServer. The notice and the questions come once a run: shown when firstRun,
	 * else taken as done.
	 */
	private void start(boolean withServer, boolean firstRun) throws Exception {
		setStatic(Authenticate.class, "startStep", Byte.valueOf(firstRun ? (byte) 0 : (byte) 2));
		setStatic(MainMenu.class, "isNotExpired", Boolean.valueOf(firstRun));
		Defaults.userInfo = new String[] { "", "" };
		Defaults.isAllowUserQuickLogin = false;
		if (withServer) {
			server = new GameServerStub(0);
			server.start();
			System.setProperty("Auth-Server", "127.0.0.1:" + server.getPort());
		}
		Defaults.showMsg = false;
		activity = Robolectric.buildActivity(J2ABMIDletActivity.class).setup().get();
		// the display is one per process: wait for this start's menu
		until(new Condition() {
			public boolean met() throws Exception {
				return activity.getMIDlet() != null && current() instanceof MainMenu
						&& StartGame.getInstance().midlet == activity.getMIDlet()
						&& field(current(), "startGame") == StartGame.getInstance();
			}
		});
		menu = (MainMenu) current();
		untilShown();
	}

	/** The menu is current and its view is on the screen, so it gets the keys. */
	private void untilShown() throws Exception {
		until(new Condition() {
			public boolean met() {
				return current() == menu && menu.getView().isShown();
			}
		});
	}

	private void untilMainMenu() throws Exception {
		until(new Condition() {
			public boolean met() throws Exception {
				return ((Boolean) field(menu, "bConSuccess")).booleanValue() && screen() == -8
						&& ac().screenId == AuthenticateCommon.MasterMenu;
			}
		});
	}

	private void untilLoginScreen() throws Exception {
		until(new Condition() {
			public boolean met() throws Exception {
				return ac().screenId == AuthenticateCommon.Login;
			}
		});
		untilShown();
	}

	private void untilScreen(final int id) throws Exception {
		until(new Condition() {
			public boolean met() throws Exception {
				return screen() == id;
			}
		});
	}

	/** On the login screen: up steps times to an entry field, then OK opens the form. */
	private void openLoginForm(int steps) throws Exception {
		untilLoginScreen();
		for (int i = 0; i < steps; i++) {
			key(-1);
		}
		key(-5);
		until(new Condition() {
			public boolean met() {
				return current() instanceof AuthenticateForm && editTexts().size() == 2;
			}
		});
	}

	/** Fills account and password into the shown form and presses 确定. */
	private void fillForm(String acc, String pw) throws Exception {
		until(new Condition() {
			public boolean met() {
				return current() instanceof AuthenticateForm && editTexts().size() == 2;
			}
		});
		ArrayList<View> fields = editTexts();
		((EditText) fields.get(0)).setText(acc);
		((EditText) fields.get(1)).setText(pw);
		ArrayList<View> buttons = new ArrayList<View>();
		views(activity.getWindow().getDecorView(), Button.class, buttons);
		for (View b : buttons) {
			if (((Button) b).getText().toString().equals("确定")) {
				b.performClick();
			}
		}
	}

	/** The text of the alert the form shows; the form comes back when it times out. */
	private String alertText() throws Exception {
		until(new Condition() {
			public boolean met() {
				return current() instanceof Alert;
			}
		});
		return (String) field(current(), "text");
	}

	private ArrayList<View> editTexts() {
		ArrayList<View> list = new ArrayList<View>();
		views(activity.getWindow().getDecorView(), EditText.class, list);
		return list;
	}

	private static void views(View v, Class<?> type, ArrayList<View> out) {
		if (type.isInstance(v) && v.isShown()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/** A key held until a frame of the game loop has taken it (the loop drops a press released before its tick). */
	private void key(int midp) throws Exception {
		int code = Launcher.androidKey(midp);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		until(new Condition() {
			public boolean met() throws Exception {
				return ((Integer) field(menu, "keyCode")).intValue() == -1000;
			}
		});
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(150);
	}

	private void tap(int x, int y) throws Exception {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(150);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle(150);
	}

	private Displayable current() {
		return Display.getDisplay(activity.getMIDlet()).getCurrent();
	}

	private AuthenticateCommon ac() throws Exception {
		return (AuthenticateCommon) field(menu.AttctManager, "ac");
	}

	private byte screen() throws Exception {
		return ((Byte) field(menu, "screenId")).byteValue();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	private interface Condition {
		boolean met() throws Exception;
	}

	private static void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
	}

	private static void until(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.met()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle(50);
		}
	}
}
