/*
 * Starts the program's activity under Robolectric against a GameServerStub, logs an account in,
 * enters the game, and gives the job tests key, tap, wait and reflection helpers. start,
 * untilMainMenu and enterGame run in that order, and stop must follow every start, because the
 * game loop, the network link and the server would otherwise run on. idle lets the main looper run
 * what the game thread posts, and until repeats it until a condition holds or 15 s pass.
 */
package com.evvevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvevia.server.GameServerStub;

import j2ab.android.app.J2ABMIDletActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.robolectric.Robolectric;

/** The program started against the game-server stand-in, and the waits the job tests share. */
class GameRun {

	GameServerStub server;

	J2ABMIDletActivity activity;

	MainMenu menu;

	/**
	 * Starts the activity, with the stand-in as login server when withServer, and waits for this
	 * start's own main canvas: the display is one per process, so it may still show the last test's.
	 */
	void start(boolean withServer) throws Exception {
		if (withServer) {
			// The server's port is read back after it starts and passed in the Auth-Server system
			// property, which is set before the activity is built.
			server = new GameServerStub(0);
			server.start();
			System.setProperty("Auth-Server", "127.0.0.1:" + server.getPort());
		}
		Defaults.showMsg = false;
		activity = Robolectric.buildActivity(J2ABMIDletActivity.class).setup().get();
		until(new Condition() {
			public boolean met() throws Exception {
				// Every part must belong to this start: the MIDlet, a MainMenu, the StartGame
				// singleton bound to this MIDlet, and a menu with its authenticate; checking only
				// the type could pick up the last test's canvas.
				return activity.getMIDlet() != null && current() instanceof MainMenu
						&& StartGame.getInstance().midlet == activity.getMIDlet()
						&& field(current(), "startGame") == StartGame.getInstance()
						&& ((MainMenu) current()).authenticate != null;
			}
		});
		menu = (MainMenu) current();
	}

	/** Waits for the login controller's main menu; the network question, if it comes, gets OK. */
	void untilMainMenu() throws Exception {
		until(new Condition() {
			public boolean met() throws Exception {
				// Each poll answers screen -2 with -5; the wait then needs a successful
				// connection, screen -8 and the master menu.
				if (screen() == -2) {
					menu.keyPressed(-5);
				}
				return ((Boolean) field(menu, "bConSuccess")).booleanValue() && screen() == -8
						&& ac().screenId == AuthenticateCommon.MasterMenu;
			}
		});
	}

	/** Logs test01 in, chooses the first server and waits for the game screen with the role and its bag. */
	GameScreen enterGame() throws Exception {
		return enterGame("test01");
	}

	/** As enterGame(), with the stand-in's account (password 123456). */
	GameScreen enterGame(String account) throws Exception {
		setStatic(Authenticate.class, "startStep", Byte.valueOf((byte) 2));
		setStatic(MainMenu.class, "isNotExpired", Boolean.FALSE);
		start(true);
		untilMainMenu();
		menu.authenticate.setLogin(account, "123456");
		menu.keyPressed(-5);
		// The first -5 logs in and leads to screen -5; the second picks the first server, and the
		// wait then needs the role, no loading and a shown view.
		untilScreen(-5);
		menu.keyPressed(-5);
		until(new Condition() {
			public boolean met() {
				return current() instanceof GameScreen && ((GameScreen) current()).gameWorld.user != null
						&& ((GameScreen) current()).gameWorld.loadingState == GameWorld.NOLOADING
						&& ((GameScreen) current()).getView().isShown();
			}
		});
		return (GameScreen) current();
	}

	/** A key on the game screen, held until a frame of its loop has taken it. */
	void key(final GameScreen gs, int midp) throws Exception {
		int code = Launcher.androidKey(midp);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		until(new Condition() {
			public boolean met() throws Exception {
				// The key stays down until the game screen's keyCode field reads -1000 again, so
				// the release never comes before a frame has taken the press.
				return ((Integer) field(gs, "keyCode")).intValue() == -1000;
			}
		});
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(150);
	}

	void tap(int x, int y) throws Exception {
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(150);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle(250);
	}

	void untilScreen(final int id) throws Exception {
		until(new Condition() {
			public boolean met() throws Exception {
				return screen() == id;
			}
		});
	}

	/** Stops the game loop and the link, which would otherwise run on into the next tests, and the stand-in. */
	void stop() {
		// The menu, the game screen and the link are each stopped only where they exist, so stop
		// also works after a start that failed part way.
		if (menu != null) {
			menu.stop();
		}
		if (StartGame.getInstance() != null) {
			try {
				// gameScreen is private to StartGame, so it is read by reflection; a failure there
				// is rethrown unchecked because stop declares no exceptions.
				GameScreen gs = (GameScreen) field(StartGame.getInstance(), "gameScreen");
				if (gs != null) {
					gs.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		if (StartGame.getInstance() != null && StartGame.getInstance().network != null) {
			StartGame.getInstance().network.stop();
		}
		if (server != null) {
			server.stop();
		}
	}

	Displayable current() {
		return Display.getDisplay(activity.getMIDlet()).getCurrent();
	}

	AuthenticateCommon ac() throws Exception {
		return (AuthenticateCommon) field(menu.authenticate, "ac");
	}

	byte screen() throws Exception {
		return ((Byte) field(menu, "screenId")).byteValue();
	}

	/** The shown views of a type under v, top down. */
	static <T extends View> ArrayList<T> views(View v, Class<T> type) {
		ArrayList<T> out = new ArrayList<T>();
		views(v, type, out);
		return out;
	}

	private static <T extends View> void views(View v, Class<T> type, ArrayList<T> out) {
		// Only shown views are kept, depth first with each parent before its children, and callers
		// index the fields in that order.
		if (type.isInstance(v) && v.isShown()) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField sees only the object's own class, so a field declared in a superclass
		// throws NoSuchFieldException here.
		return declared(o.getClass(), name).get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		declared(o.getClass(), name).set(o, value);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		declared(c, name).set(null, value);
	}

	private static Field declared(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	interface Condition {
		boolean met() throws Exception;
	}

	/** Waits ms of real time while the main looper runs what the game thread posts. */
	static void idle(long ms) throws InterruptedException {
		// Each 25 ms step advances the main looper's clock by 25 ms and sleeps as long in real
		// time, so the looper and the game thread move together; idle(200) takes about 8 steps.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(25);
		}
	}

	static void until(Condition c) throws Exception {
		// The condition is tested before any idle, so one already met returns at once; past 15 s
		// the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (!c.met()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle(50);
		}
	}
}
