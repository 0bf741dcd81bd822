/*
 * Stand-in for the MIDP API over Android, written for this project: a form item. Its value is
 * kept here (readable from any thread); its Android view is made on the UI thread and writes
 * what the user changes back into the item.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

public abstract class Item {

	String label;
	Form form;
	private View view;

	Item(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/** The label above the item's own view; made on the UI thread. */
	View getView() {
		if (view == null) {
			Context c = MIDlet.DEFAULT_ACTIVITY;
			LinearLayout box = new LinearLayout(c);
			box.setOrientation(LinearLayout.VERTICAL);
			if (label != null && label.length() > 0) {
				box.addView(text(c, label));
			}
			box.addView(createView(c));
			view = box;
		}
		return view;
	}

	abstract View createView(Context c);

	/** Tells the form's ItemStateListener that the user changed this item. */
	void userChanged() {
		Form f = form;
		if (f != null && f.itemStateListener != null) {
			f.itemStateListener.itemStateChanged(this);
		}
	}

	static TextView text(Context c, String s) {
		TextView t = new TextView(c);
		t.setText(s);
		t.setTextColor(Color.BLACK);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(t);
		return t;
	}
}
