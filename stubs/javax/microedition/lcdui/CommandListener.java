/*
 * Stand-in for the MIDP API over Android, written for this project.
 */
package javax.microedition.lcdui;

public interface CommandListener {

	void commandAction(Command c, Displayable d);
}
