/*
 * Stand-in for the MIDP API over Android, written for this project: what the MIDP classes
 * need from the Android side. J2ABMIDletActivity implements it.
 */
package j2ab.android.lcdui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import javax.microedition.lcdui.Displayable;

public interface Toolkit {

	View inflate(int resID);

	void setDefualTypeface(TextView edt);

	/** Handler of the UI thread. */
	Handler getHandler();

	/** Shows the view of the displayable; runs on the UI thread. */
	void setCurrentDisplay(Displayable next);

	/** Runs the runnable on the UI thread and waits until it has run. */
	void invokeAndWait(Runnable runnable);

	int getScreenWidth();

	int getScreenHeight();
}
