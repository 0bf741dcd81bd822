/*
 * Stand-in for the MIDP API over Android, written for this project: a command; on a Form it
 * is shown as a button.
 */
package javax.microedition.lcdui;

public class Command {

	public static final int BACK = 2;
	public static final int CANCEL = 3;
	public static final int STOP = 6;
	public static final int EXIT = 7;

	private final String label;
	private final int commandType;
	private final int priority;

	public Command(String label, int commandType, int priority) {
		this.label = label;
		this.commandType = commandType;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}

	public int getCommandType() {
		return commandType;
	}
}
