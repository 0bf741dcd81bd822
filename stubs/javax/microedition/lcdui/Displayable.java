/*
 * Stand-in for the MIDP API over Android, written for this project: base of everything the
 * Display can show. Each Displayable has an Android view, made on the UI thread when first shown.
 */
package javax.microedition.lcdui;

import android.view.View;

import java.util.Vector;

public abstract class Displayable {

	String title;
	final Vector commands = new Vector();
	CommandListener commandListener;

	private View view;

	Displayable() {
	}

	/** The Android view; made on first use, which is on the UI thread. */
	public View getView() {
		if (view == null) {
			view = createView();
		}
		return view;
	}

	abstract View createView();

	View currentView() {
		return view;
	}

	/** What the Android BACK key does on this screen; true when it was used. */
	public abstract boolean onCancel();

	public void setTitle(String title) {
		this.title = title;
		changed();
	}

	public void addCommand(Command cmd) {
		if (!commands.contains(cmd)) {
			commands.addElement(cmd);
			changed();
		}
	}

	public void removeCommand(Command cmd) {
		if (commands.removeElement(cmd)) {
			changed();
		}
	}

	public void setCommandListener(CommandListener l) {
		commandListener = l;
	}

	/**
	 * Runs the listener's commandAction on a thread of its own, so that the game code it runs
	 * (which may switch screens and wait for the UI thread) never blocks the UI thread.
	 */
	void fireCommand(final Command cmd) {
		final CommandListener l = commandListener;
		if (l == null) {
			return;
		}
		// Each command gets a fresh thread here, so two quick presses can run commandAction at
		// once, while MIDP calls listeners one at a time.
		new Thread() {
			public void run() {
				l.commandAction(cmd, Displayable.this);
			}
		}.start();
	}

	/** Gives the keyboard focus to the view (UI thread). */
	void focus() {
		getView().requestFocus();
	}

	/** Called when the title, the commands or (for a Form) the items change. */
	void changed() {
	}

	void showNotify() {
	}

	void hideNotify() {
	}
}
