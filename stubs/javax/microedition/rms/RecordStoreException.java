/*
 * Stand-in for the MIDP API over Android, written for this project.
 */
package javax.microedition.rms;

public class RecordStoreException extends Exception {

	public RecordStoreException(String message) {
		super(message);
	}
}
