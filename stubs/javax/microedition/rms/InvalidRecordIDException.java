/*
 * Stand-in for the MIDP API over Android, written for this project.
 */
package javax.microedition.rms;

public class InvalidRecordIDException extends RecordStoreException {

	public InvalidRecordIDException(String message) {
		super(message);
	}
}
