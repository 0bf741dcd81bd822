/*
 * Stand-in for the MIDP API over Android, written for this project: a choice among strings,
 * shown as a group of radio buttons (whatever the choice type), first one chosen at the start.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import javax.microedition.midlet.MIDlet;

public class ChoiceGroup extends Item implements Choice {

	private final String[] elements;
	private volatile int selected;

	public ChoiceGroup(String label, int choiceType, String[] stringElements, Image[] imageElements) {
		super(label);
		// The caller's array is kept here, not copied as in MIDP, so later changes to it show up,
		// and choiceType and the images are ignored.
		elements = stringElements;
		selected = elements.length > 0 ? 0 : -1;
	}

	public String getString(int elementNum) {
		return elements[elementNum];
	}

	public int getSelectedIndex() {
		return selected;
	}

	public int size() {
		return elements.length;
	}

	View createView(Context c) {
		RadioGroup group = new RadioGroup(c);
		for (int i = 0; i < elements.length; i++) {
			RadioButton b = new RadioButton(c);
			b.setId(View.generateViewId());
			b.setText(elements[i]);
			b.setTextColor(android.graphics.Color.BLACK);
			MIDlet.DEFAULT_TOOLKIT.setDefualTypeface(b);
			group.addView(b);
			if (i == selected) {
				group.check(b.getId());
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup g, int checkedId) {
				int i = g.indexOfChild(g.findViewById(checkedId));
				if (i >= 0 && i != selected) {
					selected = i;
					userChanged();
				}
			}
		});
		return group;
	}
}
