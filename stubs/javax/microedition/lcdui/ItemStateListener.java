/*
 * Stand-in for the MIDP API over Android, written for this project.
 */
package javax.microedition.lcdui;

public interface ItemStateListener {

	void itemStateChanged(Item item);
}
