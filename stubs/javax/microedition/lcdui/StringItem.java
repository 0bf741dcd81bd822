/*
 * Stand-in for the MIDP API over Android, written for this project: a label and a text.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

public class StringItem extends Item {

	private final String text;

	public StringItem(String label, String text) {
		super(label);
		this.text = text;
	}

	View createView(Context c) {
		return text(c, text);
	}
}
