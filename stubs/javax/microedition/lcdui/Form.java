/*
 * Stand-in for the MIDP API over Android, written for this project: a form shown as Android
 * views built in code: the title, the items one under another in a ScrollView, and the
 * commands as a row of buttons below. A button runs commandAction on a thread of its own;
 * a change the user makes to an item calls itemStateChanged on the UI thread.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class Form extends Displayable {

	private final Vector items = new Vector();
	ItemStateListener itemStateListener;

	private TextView titleView;
	private LinearLayout itemBox;
	private LinearLayout buttonBox;

	public Form(String title) {
		this.title = title;
	}

	public int append(Item item) {
		// An item already on another form is simply moved to this one here, while MIDP append
		// throws IllegalStateException when the item already has an owner.
		item.form = this;
		items.addElement(item);
		changed();
		return items.size() - 1;
	}

	public void delete(int itemNum) {
		Item item = (Item) items.elementAt(itemNum);
		items.removeElementAt(itemNum);
		item.form = null;
		changed();
	}

	public int size() {
		return items.size();
	}

	public void setItemStateListener(ItemStateListener l) {
		itemStateListener = l;
	}

	View createView() {
		Context c = MIDlet.DEFAULT_ACTIVITY;
		LinearLayout root = new LinearLayout(c);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		titleView = Item.text(c, "");
		titleView.setTextSize(20);
		root.addView(titleView);
		ScrollView scroll = new ScrollView(c);
		itemBox = new LinearLayout(c);
		itemBox.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(itemBox);
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		buttonBox = new LinearLayout(c);
		buttonBox.setOrientation(LinearLayout.HORIZONTAL);
		root.addView(buttonBox);
		fill();
		return root;
	}

	/** Puts the current title, items and commands into the views; on the UI thread. */
	private void fill() {
		Context c = MIDlet.DEFAULT_ACTIVITY;
		titleView.setText(title);
		View focused = itemBox.findFocus();
		itemBox.removeAllViews();
		Object[] list = items.toArray();
		for (int i = 0; i < list.length; i++) {
			View v = ((Item) list[i]).getView();
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			itemBox.addView(v);
		}
		if (focused != null) {
			focused.requestFocus();
		}
		buttonBox.removeAllViews();
		list = commands.toArray();
		for (int i = 0; i < list.length; i++) {
			final Command cmd = (Command) list[i];
			Button b = new Button(c);
			b.setText(cmd.getLabel());
			MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(b);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fireCommand(cmd);
				}
			});
			buttonBox.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** The focus goes to the first text field (asked of the field itself: the ScrollView refuses it before layout). */
	void focus() {
		Object[] list = items.toArray();
		for (int i = 0; i < list.length; i++) {
			if (list[i] instanceof TextField) {
				((TextField) list[i]).focus();
				return;
			}
		}
		super.focus();
	}

	void changed() {
		if (currentView() != null) {
			MIDlet.DEFAULT_TOOLKIT.getHandler().post(new Runnable() {
				public void run() {
					fill();
				}
			});
		}
	}

	/** BACK runs the form's BACK, CANCEL or EXIT command, if it has one. */
	public boolean onCancel() {
		for (int i = 0; i < commands.size(); i++) {
			Command cmd = (Command) commands.elementAt(i);
			int type = cmd.getCommandType();
			if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
				fireCommand(cmd);
				break;
			}
		}
		return true;
	}
}
