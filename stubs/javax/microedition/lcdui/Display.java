/*
 * Stand-in for the MIDP API over Android, written for this project: the display puts the view
 * of the current Displayable into the activity.
 */
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

import j2ab.android.lcdui.Toolkit;

public class Display {

	private static Display display;

	private volatile Displayable current;

	private Display() {
	}

	public static synchronized Display getDisplay(MIDlet m) {
		if (display == null) {
			display = new Display();
		}
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	/**
	 * Shows next. An Alert is shown over the current screen, which comes back when the alert's
	 * time is up (or on BACK).
	 */
	public void setCurrent(final Displayable next) {
		final Displayable old = current;
		if (next == old) {
			return;
		}
		if (next instanceof Alert) {
			((Alert) next).show(this, old instanceof Alert ? ((Alert) old).previous : old);
		}
		current = next;
		final Toolkit toolkit = MIDlet.DEFAULT_TOOLKIT;
		// This blocks until the UI thread has shown next, unlike MIDP, where setCurrent may return
		// before the change is seen.
		toolkit.invokeAndWait(new Runnable() {
			public void run() {
				toolkit.setCurrentDisplay(next);
				next.focus();
			}
		});
		if (old != null) {
			old.hideNotify();
		}
		next.showNotify();
	}
}
