/*
 * Stand-in for the payment SDK's helper, written for this project: logging, a message dialog
 * and a progress dialog. The dialogs are made on the UI thread whatever thread asks for them.
 */
package j2ab.android.alipay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import javax.microedition.midlet.MIDlet;

public class BaseHelper {

	public static void log(String tag, String info) {
		Log.d(tag, info);
	}

	public static void showDialog(final Context context, final String title, final String message, final int icon) {
		MIDlet.DEFAULT_TOOLKIT.invokeAndWait(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
						.setPositiveButton("确定", null).show();
			}
		});
	}

	public static ProgressDialog showProgress(final Context context, final CharSequence title, final CharSequence message,
			final boolean indeterminate, final boolean cancelable) {
		final ProgressDialog[] dialog = new ProgressDialog[1];
		MIDlet.DEFAULT_TOOLKIT.invokeAndWait(new Runnable() {
			public void run() {
				dialog[0] = ProgressDialog.show(context, title, message, indeterminate, cancelable);
			}
		});
		return dialog[0];
	}
}
