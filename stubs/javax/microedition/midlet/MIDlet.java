/*
 * Stand-in for the MIDP API over Android, written for this project: the MIDlet base class,
 * with the hooks the Android activity (J2ABMIDletActivity) uses to drive it.
 */
package javax.microedition.midlet;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import j2ab.android.app.J2ABMIDletActivity;
import j2ab.android.lcdui.Toolkit;

import java.io.InputStream;
import java.util.Properties;

public abstract class MIDlet {

	public static J2ABMIDletActivity DEFAULT_ACTIVITY;
	public static Toolkit DEFAULT_TOOLKIT;

	private static Properties jad;

	private Menu menu;

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public void doStartApp() {
		startApp();
	}

	public void doPauseApp() {
		pauseApp();
	}

	public void doDestroyApp(boolean unconditional) {
		destroyApp(unconditional);
	}

	/** Ends the application: the activity is finished on the UI thread. */
	public final void notifyDestroyed() {
		DEFAULT_TOOLKIT.getHandler().post(new Runnable() {
			public void run() {
				DEFAULT_ACTIVITY.finish();
			}
		});
	}

	/**
	 * The system property of that name when set, else the value in the class path resource
	 * /jad.properties, else null.
	 */
	public final String getAppProperty(String key) {
		// Unlike MIDP, whose getAppProperty reads only the application descriptor and manifest, a
		// system property of the same name wins here.
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		synchronized (MIDlet.class) {
			if (jad == null) {
				jad = new Properties();
				try {
					InputStream in = MIDlet.class.getResourceAsStream("/jad.properties");
					if (in != null) {
						jad.load(new java.io.InputStreamReader(in, "UTF-8"));
						in.close();
					}
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jad.getProperty(key);
	}

	/** Hands the URL to Android (ACTION_VIEW); the MIDlet need not exit first. */
	public final boolean platformRequest(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		DEFAULT_ACTIVITY.startActivity(intent);
		return false;
	}
}
