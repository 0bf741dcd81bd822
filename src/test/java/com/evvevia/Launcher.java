package com.evvevia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evvevia.server.GameServerStub;

import j2ab.android.app.J2ABMIDletActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (not a test): runs the program under Robolectric against the game-server stand-in and
 * takes commands from standard input, one a line: tap X Y, key CODE, type TEXT, back, wait MS,
 * shot FILE.png, quit. End of input quits.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.SCREEN)
public class Launcher {

	/** A landscape phone screen, 800x480 pixels. */
	public static final String SCREEN = "w800dp-h480dp-land-mdpi";

	/**
	 * Captured at class load; log output, uncaught stack traces and command echoes all go here.
	 */
	private static final PrintStream OUT = System.out;

	/** How long a key or a touch is held, in ms: longer than a frame of the game loop. */
	private static final long HOLD = 250;

	private J2ABMIDletActivity activity;

	public static void main(String[] args) {
		JUnitCore core = new JUnitCore();
		org.junit.runner.Result r = core.run(Launcher.class);
		for (int i = 0; i < r.getFailures().size(); i++) {
			OUT.println(r.getFailures().get(i).getTrace());
		}
		// The exit status is 0 only when run finished without a failure; System.exit also ends the
		// process while non-daemon threads are still alive.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = OUT;
		// An uncaught exception on any thread, the game's included, prints its stack trace to OUT.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(OUT));
		// Robolectric's media player plays a data source only when told how long it lasts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Port 0 is passed, and the port actually used is read back with getPort once the server
		// has started.
		GameServerStub server = new GameServerStub(0);
		server.start();
		// An Auth-Server given on the command line (-DAuth-Server=host:port) is kept.
		if (System.getProperty("Auth-Server") == null) {
			System.setProperty("Auth-Server", "127.0.0.1:" + server.getPort());
		}
		// setup drives the activity through create, start and resume, which starts the program
		// with the Auth-Server property already set.
		activity = Robolectric.buildActivity(J2ABMIDletActivity.class).setup().get();
		final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
					for (String line; (line = in.readLine()) != null;) {
						commands.put(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Queued at end of input or after a read error, so the loop always gets a quit and
				// the run ends.
				commands.add("quit");
			}
		};
		reader.setDaemon(true);
		reader.start();
		while (!activity.isFinishing()) {
			// poll waits at most 20 ms, so the looper is idled about every 20 ms whether or not a
			// command came.
			String line = commands.poll(20, TimeUnit.MILLISECONDS);
			idle(20);
			if (line == null || line.trim().length() == 0) {
				continue;
			}
			// At most two parts: the command word and the rest, so type keeps the spaces inside
			// its text.
			String[] w = line.trim().split("\\s+", 2);
			OUT.println("> " + line.trim());
			if (w[0].equals("quit")) {
				break;
			} else if (w[0].equals("wait")) {
				pause(Long.parseLong(w[1]));
			} else if (w[0].equals("tap")) {
				String[] xy = w[1].split("\\s+");
				touch(MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				pause(HOLD);
				touch(MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else if (w[0].equals("key")) {
				// key takes a MIDP code: for example -5 becomes KEYCODE_DPAD_CENTER and 53 becomes
				// KEYCODE_0 + 5.
				int code = androidKey(Integer.parseInt(w[1]));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				// held over a frame of the game loop, which drops a press released before its tick
				pause(HOLD);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			} else if (w[0].equals("back")) {
				// The activity stops method tracing on BACK; Robolectric refuses that unless it was started.
				Debug.startMethodTracing();
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				pause(HOLD);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (w[0].equals("type")) {
				EditText field = textField(activity.getWindow().getDecorView());
				if (field == null) {
					OUT.println("no text field");
				} else {
					// A bare type with no text clears the field.
					field.setText(w.length > 1 ? w[1] : "");
				}
			} else if (w[0].equals("shot")) {
				View root = activity.getWindow().getDecorView();
				// Draws the decor view at its current size into an ARGB bitmap and writes it as
				// PNG, for which the quality argument 100 has no effect.
				Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new android.graphics.Canvas(b));
				FileOutputStream f = new FileOutputStream(w[1]);
				b.compress(Bitmap.CompressFormat.PNG, 100, f);
				f.close();
				OUT.println("saved " + w[1]);
			} else {
				OUT.println("unknown command: " + line);
			}
			// Runs after every command, so each effect is printed right under the command's echo.
			report();
		}
		server.stop();
	}

	/**
	 * Number of toasts already printed; ShadowToast counts every toast of the run, so only a rise
	 * means a new one.
	 */
	private int toasts;

	/** Prints what a device shows outside the window: pages opened, toasts, text messages sent. */
	private void report() {
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			// An explicit intent prints its class and extras, an implicit one its data, such as a
			// page address.
			OUT.println("opened " + (i.getComponent() != null ? i.getComponent().getShortClassName() + " " + i.getExtras()
					: i.getData()));
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			OUT.println("toast " + ShadowToast.getTextOfLatestToast());
		}
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		if (sms.getLastSentTextMessageParams() != null) {
			OUT.println("sms to " + sms.getLastSentTextMessageParams().getDestinationAddress() + ": "
					+ sms.getLastSentTextMessageParams().getText());
			// Cleared so the same message is not printed again after the next command.
			sms.clearLastSentTextMessageParams();
		}
	}

	/** Waits ms of real time while the main looper runs. */
	private void pause(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Sleeps real time in 20 ms steps and stops early once the activity is finishing, so a
		// quit by the program ends a wait at once.
		while (System.currentTimeMillis() < end && !activity.isFinishing()) {
			Thread.sleep(20);
			idle(20);
		}
	}

	/** Runs what the game thread posted to the main looper, advancing its clock with real time. */
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up each take the current uptime as both down time and event time; the final 0
		// is the meta state.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
		// The event goes back to the pool once dispatched.
		e.recycle();
	}

	/** The focused text field of the shown form, else its first one. */
	private static EditText textField(View root) {
		View focus = root.findFocus();
		if (focus instanceof EditText) {
			return (EditText) focus;
		}
		ArrayList<EditText> fields = GameRun.views(root, EditText.class);
		return fields.isEmpty() ? null : fields.get(0);
	}

	/** The Android key that the bridge maps back to the MIDP key code. */
	static int androidKey(int midp) {
		// The negative codes map to the direction, centre and soft keys; 42 and 35 are the ASCII
		// codes of * and #, and 48 to 57 those of the digits.
		switch (midp) {
		case -1: return KeyEvent.KEYCODE_DPAD_UP;
		case -2: return KeyEvent.KEYCODE_DPAD_DOWN;
		case -3: return KeyEvent.KEYCODE_DPAD_LEFT;
		case -4: return KeyEvent.KEYCODE_DPAD_RIGHT;
		case -5: return KeyEvent.KEYCODE_DPAD_CENTER;
		case -6: return KeyEvent.KEYCODE_SOFT_LEFT;
		case -7: return KeyEvent.KEYCODE_SOFT_RIGHT;
		case 42: return KeyEvent.KEYCODE_STAR;
		case 35: return KeyEvent.KEYCODE_POUND;
		default:
			if (midp >= 48 && midp <= 57) {
				// The Android digit codes run in order, so 55 gives KEYCODE_0 + 7, the 7 key.
				return KeyEvent.KEYCODE_0 + midp - 48;
			}
			Log.w("Launcher", "no Android key for " + midp);
			return KeyEvent.KEYCODE_UNKNOWN;
		}
	}
}
