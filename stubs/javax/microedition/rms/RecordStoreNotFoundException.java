/*
 * Stand-in for the MIDP API over Android, written for this project.
 */
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException {

	public RecordStoreNotFoundException(String message) {
		super(message);
	}
}
