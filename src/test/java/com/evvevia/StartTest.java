/*
 * Robolectric tests of the launch path. A GameRun start must end with a GameMIDlet whose StartGame
 * controller shows MainMenu. A bare J2ABMIDletActivity must still take the back key before any
 * screen exists. Each test's GameRun is stopped after it.
 */
package com.evvevia;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.evvevia.GameRun.setStatic;

import android.os.Debug;
import android.view.KeyEvent;

import j2ab.android.app.J2ABMIDletActivity;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The start: the activity creates the MIDlet, which shows the start screens. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = Launcher.SCREEN)
public class StartTest {

	private final GameRun run = new GameRun();

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void activityStartsTheMidletAndShowsTheMainMenu() throws Exception {
		run.start(true);
		assertTrue(run.activity.getMIDlet() instanceof GameMIDlet);
		// this start's MIDlet made its controller, whose main menu is shown
		assertSame(run.activity.getMIDlet(), StartGame.getInstance().midlet);
		assertTrue(run.current() instanceof MainMenu);
	}

	@Test
	public void backBeforeTheMidletShowsAScreenIsTaken() throws Exception {
		// Sets Display's static display field to null, so no display left by an earlier test is at
		// hand; onKeyDown must still return true for the back key.
		setStatic(Display.class, "display", null);
		J2ABMIDletActivity activity = Robolectric.buildActivity(J2ABMIDletActivity.class).create().get();
		Debug.startMethodTracing();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
