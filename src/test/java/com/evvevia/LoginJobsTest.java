package com.evvevia;

import static com.evvevia.GameRun.field;
import static com.evvevia.GameRun.idle;
import static com.evvevia.GameRun.setStatic;
import static com.evvevia.GameRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.evvevia.server.GameServerStub;

import j2ab.android.app.J2ABMIDletActivity;

import java.net.ServerSocket;
import java.util.ArrayList;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The jobs of the start screens as a user does them: Android keys and form buttons on the
 * started activity, against the game-server stand-in.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class LoginJobsTest {

	/**
	 * A new GameRun for each test; the helpers read the activity, the menu and the server from it.
	 */
	private final GameRun run = new GameRun();

	private J2ABMIDletActivity activity;

	private MainMenu menu;

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void startChainReachesTheMainMenu() throws Exception {
		// Sound starts off so the test can see the first-run question with 是 switch it on.
		SoundPlayer.sSoundSwitch = false;
		// A repair is marked pending so the final OK runs it, shows its message and clears the
		// flag.
		Defaults.NeedRepaired = true;
		start(true, true);
		// The menu's own screen numbers: -11 first, -1 for the question, -2 for the network
		// choice.
		assertEquals(-11, run.screen());
		run.untilScreen(-1);
		key(-6); // 是
		run.untilScreen(-2);
		assertTrue(SoundPlayer.sSoundSwitch);
		key(-4);
		key(-5); // 联通网
		run.untilMainMenu();
		// Right then OK picks the second network option, which sets NetConnectTypeWap to 1.
		assertEquals(1, Defaults.NetConnectTypeWap);
		key(-5); // a repair is pending: item 2, 修复游戏, is picked
		assertEquals("游戏修复完成", field(menu.authenticate, "msg"));
		assertTrue(!Defaults.NeedRepaired);
	}

	@Test
	public void wrongPasswordIsRefusedRightOneBringsTheListThenQuickLogin() throws Exception {
		start(true, false);
		run.untilMainMenu();
		key(-1);
		key(-5); // 开始游戏
		openLoginForm(3);
		// The form checks input before sending: an empty password and then a 5-character one each
		// bring an alert, after which the form comes back.
		fillForm("test01", "");
		assertEquals("用户名和密码不能为空", alertText());
		fillForm("test01", "12345");
		assertEquals("用户名和密码的长度为6～16", alertText());
		// A six-character wrong password passes the length check and returns to the login screen;
		// the refusal only shows once 登录游戏 is pressed.
		fillForm("test01", "wrong1");
		untilLoginScreen();
		tap(400, 360); // the official site's address under the buttons: a tap focuses it, the next opens it
		tap(400, 360);
		// peek leaves the intent queued; its address must equal Defaults.OfficialStation.
		until(new GameRun.Condition() {
			public boolean met() {
				Intent view = shadowOf(activity).peekNextStartedActivity();
				return view != null && Defaults.OfficialStation.equals(view.getDataString());
			}
		});
		// Two taps again: the first moves focus to the button, the second presses it.
		tap(312, 210); // 登录游戏
		tap(312, 210);
		until(new GameRun.Condition() {
			public boolean met() {
				return Defaults.showMsg;
			}
		});
		assertEquals("密码错误", field(menu.authenticate, "msg"));
		// OK dismisses the message; from there two ups reach the entry field.
		key(-5);
		openLoginForm(2);
		fillForm("test01", "123456");
		untilLoginScreen();
		key(-5);
		run.untilScreen(-5);
		assertEquals(2, ((String[][]) field(menu, "serverList")).length);
		// back to the menu: item 1 is now quick login with the saved account
		key(-7);
		run.untilMainMenu();
		key(-5);
		run.untilScreen(-5);
	}

	@Test
	public void choosingAServerHandsOver() throws Exception {
		start(true, false);
		run.untilMainMenu();
		// setLogin puts the account in directly, skipping the form.
		menu.authenticate.setLogin("test01", "123456");
		key(-5);
		run.untilScreen(-5);
		key(-2);
		key(-5); // 天音二区 has a notice
		// A notice shows a message and keeps the list screen, -5; up and OK then pick the first
		// server, which hands over.
		assertTrue(Defaults.showMsg);
		assertEquals(-5, run.screen());
		key(-1);
		key(-5);
		until(new GameRun.Condition() {
			public boolean met() {
				// authenticate set to null marks that the login side has finished.
				return menu.authenticate == null;
			}
		});
		assertEquals("socket://127.0.0.1:" + run.server.getPort(), TcpNetwork.connection);
		assertNotNull(StartGame.getInstance().network);
		assertEquals(TcpNetwork.TCP_OPEN, StartGame.getInstance().network.tcpState);
	}

	@Test
	public void quitOpensTheWapPageAndEnds() throws Exception {
		start(true, false);
		run.untilMainMenu();
		key(-7);
		assertEquals(-6, run.screen());
		key(-5);
		assertEquals(-7, run.screen());
		key(-6); // 确认
		until(new GameRun.Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		});
		// Quitting leaves a VIEW intent of Defaults.wapGotoUrl as the next started activity.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Defaults.wapGotoUrl, view.getDataString());
	}

	@Test
	public void linkErrorIsRetriedAndABreakIsAlerted() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		// Set before start, so the first connection attempt goes to the closed port.
		System.setProperty("Auth-Server", "127.0.0.1:" + port);
		start(false, false);
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				// bConError is the menu's private flag for a failed connection, read by
				// reflection.
				return ((Boolean) field(menu, "bConError")).booleanValue();
			}
		});
		run.server = new GameServerStub(port);
		run.server.start();
		key(-5); // 确定: connect again
		run.untilMainMenu();
		// Stopping the server once the menu is up breaks the link; the menu moves to screen -4,
		// and OK there ends the program.
		run.server.stop();
		run.untilScreen(-4);
		key(-5);
		until(new GameRun.Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void silentLinkIsAlerted() throws Exception {
		start(true, false);
		run.untilMainMenu();
		// the last byte from the login server came 70 s ago
		Defaults.lastRecvedTime = System.currentTimeMillis() - 70000;
		// No server stop is needed here: the old lastRecvedTime alone brings screen -4.
		run.untilScreen(-4);
	}

	/**
	 * Starts the program as on a fresh install (no saved account), with the stand-in as login
	 * server when withServer. The notice and the questions come once a run: shown when firstRun,
	 * else taken as done.
	 */
	private void start(boolean withServer, boolean firstRun) throws Exception {
		// startStep 0 shows the notice and questions, 2 takes them as done; isNotExpired follows
		// firstRun.
		setStatic(Authenticate.class, "startStep", Byte.valueOf(firstRun ? (byte) 0 : (byte) 2));
		setStatic(MainMenu.class, "isNotExpired", Boolean.valueOf(firstRun));
		Defaults.userInfo = new String[] { "", "" };
		Defaults.isAllowUserQuickLogin = false;
		run.start(withServer);
		activity = run.activity;
		menu = run.menu;
		untilShown();
	}

	/** The menu is current and its view is on the screen, so it gets the keys. */
	private void untilShown() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() == menu && menu.getView().isShown();
			}
		});
	}

	private void untilLoginScreen() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				return run.ac().screenId == AuthenticateCommon.Login;
			}
		});
		untilShown();
	}

	/** On the login screen: up steps times to an entry field, then OK opens the form. */
	private void openLoginForm(int steps) throws Exception {
		untilLoginScreen();
		for (int i = 0; i < steps; i++) {
			key(-1);
		}
		key(-5);
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() instanceof AuthenticateForm && editTexts().size() == 2;
			}
		});
	}

	/** Fills account and password into the shown form and presses 确定. */
	private void fillForm(String acc, String pw) throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() instanceof AuthenticateForm && editTexts().size() == 2;
			}
		});
		ArrayList<EditText> fields = editTexts();
		fields.get(0).setText(acc);
		fields.get(1).setText(pw);
		// Clicks every Android button labelled 确定 that the form was built with.
		for (Button b : GameRun.views(activity.getWindow().getDecorView(), Button.class)) {
			if (b.getText().toString().equals("确定")) {
				b.performClick();
			}
		}
	}

	/** The text of the alert the form shows; the form comes back when it times out. */
	private String alertText() throws Exception {
		until(new GameRun.Condition() {
			public boolean met() {
				return run.current() instanceof Alert;
			}
		});
		// The private text field of the MIDP Alert, read by reflection.
		return (String) field(run.current(), "text");
	}

	private ArrayList<EditText> editTexts() {
		return GameRun.views(activity.getWindow().getDecorView(), EditText.class);
	}

	/** A key held until a frame of the game loop has taken it (the loop drops a press released before its tick). */
	private void key(int midp) throws Exception {
		int code = Launcher.androidKey(midp);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		until(new GameRun.Condition() {
			public boolean met() throws Exception {
				// The menu sets keyCode to -1000 once a frame has consumed the press; the key is
				// released only after that.
				return ((Integer) field(menu, "keyCode")).intValue() == -1000;
			}
		});
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// Lets the release and the screen change it causes run before the next step.
		idle(150);
	}

	private void tap(int x, int y) throws Exception {
		// Both events carry time 0; 150 ms of idling after each gives the game loop frames to see
		// the press and then the release.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(150);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle(150);
	}
}
