package com.evvevia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvevia.server.GameServerStub;

import j2ab.android.app.J2ABMIDletActivity;

import java.time.Duration;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The start: the activity creates the MIDlet, which shows the start screens. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class StartTest {

	private GameServerStub server;

	@After
	public void stopServer() throws Exception {
		// the game loop and the link would run on into the next tests (they share the statics)
		if (StartGame.getInstance() != null) {
			Displayable d = Display.getDisplay(StartGame.getInstance().midlet).getCurrent();
			if (d instanceof MainMenu) {
				((MainMenu) d).stop();
			}
			if (StartGame.getInstance().network != null) {
				StartGame.getInstance().network.stop();
			}
		}
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void activityStartsTheMidletAndShowsTheMainMenu() throws Exception {
		server = new GameServerStub(0);
		server.start();
		System.setProperty("Auth-Server", "127.0.0.1:" + server.getPort());
		J2ABMIDletActivity activity = Robolectric.buildActivity(J2ABMIDletActivity.class).setup().get();
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !started(activity)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue(activity.getMIDlet() instanceof GameMIDlet);
		assertTrue(started(activity));
	}

	/** This start's MIDlet made its controller, whose main menu is shown. */
	private static boolean started(J2ABMIDletActivity activity) {
		StartGame game = StartGame.getInstance();
		return activity.getMIDlet() != null && game != null && game.midlet == activity.getMIDlet()
				&& Display.getDisplay(activity.getMIDlet()).getCurrent() instanceof MainMenu;
	}
}
