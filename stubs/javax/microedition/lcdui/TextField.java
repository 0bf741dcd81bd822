/*
 * Stand-in for the MIDP API over Android, written for this project: a text entry shown as an
 * EditText. Constraints: NUMERIC and 32 (which the game passes for amounts and card numbers)
 * give a digit field, PASSWORD hides the text, anything else (ANY, 1024) is free text.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import javax.microedition.midlet.MIDlet;

public class TextField extends Item {

	public static final int ANY = 0;
	public static final int NUMERIC = 2;
	public static final int PASSWORD = 0x10000;

	private static final int DIGITS = 32;

	private volatile String text;
	private final int maxSize;
	private final int constraints;

	private EditText edit;
	private boolean settingText;

	/**
	 * No check is made on maxSize or on the text's length, here or in setString; MIDP throws
	 * IllegalArgumentException when maxSize is zero or less or the text is longer than maxSize.
	 */
	public TextField(String label, String text, int maxSize, int constraints) {
		super(label);
		this.text = text == null ? "" : text;
		this.maxSize = maxSize;
		this.constraints = constraints;
	}

	public String getString() {
		return text;
	}

	public void setString(final String s) {
		text = s == null ? "" : s;
		MIDlet.DEFAULT_TOOLKIT.getHandler().post(new Runnable() {
			public void run() {
				if (edit != null) {
					settingText = true;
					edit.setText(text);
					settingText = false;
				}
			}
		});
	}

	public int size() {
		return text.length();
	}

	void focus() {
		getView();
		edit.requestFocus();
	}

	View createView(Context c) {
		edit = new EditText(c);
		edit.setTextColor(Color.BLACK);
		MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(edit);
		int kind = constraints & 0xFFFF;
		boolean digits = kind == NUMERIC || kind == DIGITS;
		int type = digits ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
		if ((constraints & PASSWORD) != 0) {
			type |= digits ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		edit.setInputType(type);
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		edit.setText(text);
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				text = s.toString();
				if (!settingText) {
					userChanged();
				}
			}
		});
		return edit;
	}
}
