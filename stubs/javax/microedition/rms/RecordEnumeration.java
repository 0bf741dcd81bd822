/*
 * Stand-in for the MIDP API over Android, written for this project.
 */
package javax.microedition.rms;

public interface RecordEnumeration {

	boolean hasNextElement();

	int nextRecordId() throws InvalidRecordIDException;

	byte[] nextRecord() throws RecordStoreException;
}
