/*
 * Stand-in for the MIDP API over Android, written for this project.
 */
package javax.microedition.lcdui;

public interface Choice {

	int POPUP = 4;

	String getString(int elementNum);

	int getSelectedIndex();

	int size();
}
