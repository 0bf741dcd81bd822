/*
 * Stand-in for the MIDP API over Android, written for this project: a short message shown over
 * the current screen; when its time is up (or on BACK) the screen it covered comes back.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

public class Alert extends Displayable {

	public static final int FOREVER = -2;

	private String text;
	/**
	 * Fixed at 2000 ms here, while MIDP starts an alert at the device's own default timeout.
	 */
	private int timeout = 2000;

	Displayable previous;
	private Display display;

	public Alert(String title) {
		this.title = title;
	}

	public void setString(String str) {
		text = str;
	}

	public void setTimeout(int time) {
		timeout = time;
	}

	/** Called by Display.setCurrent: remembers the covered screen and starts the timer. */
	void show(Display display, Displayable previous) {
		this.display = display;
		this.previous = previous;
		// A FOREVER alert gets no Dismiss command here, unlike MIDP, so only BACK (onCancel) takes
		// it away.
		if (timeout == FOREVER) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
				}
				dismiss();
			}
		}.start();
	}

	private void dismiss() {
		if (display.getCurrent() == this && previous != null) {
			display.setCurrent(previous);
		}
	}

	View createView() {
		Context c = MIDlet.DEFAULT_ACTIVITY;
		LinearLayout box = new LinearLayout(c);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setBackgroundColor(Color.WHITE);
		if (title != null && title.length() > 0) {
			box.addView(Item.text(c, title));
		}
		box.addView(Item.text(c, text));
		return box;
	}

	public boolean onCancel() {
		dismiss();
		return true;
	}
}
