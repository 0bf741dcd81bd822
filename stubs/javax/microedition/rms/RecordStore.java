/*
 * Stand-in for the MIDP API over Android, written for this project: a record store kept in one
 * file per store in the activity's files directory, written again after every change. An empty
 * record reads back as null, as in MIDP.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import javax.microedition.midlet.MIDlet;

public class RecordStore {

	private static final Hashtable open = new Hashtable();

	private final String name;
	private final File file;
	private final TreeMap records = new TreeMap();
	private int nextId = 1;

	private RecordStore(String name, File file) {
		this.name = name;
		this.file = file;
	}

	private static File fileOf(String name) {
		return new File(MIDlet.DEFAULT_ACTIVITY.getFilesDir(), "rms-" + name);
	}

	/**
	 * Store names are not checked, where MIDP throws IllegalArgumentException for a name that is
	 * empty or longer than 32 characters.
	 */
	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) throws RecordStoreException {
		synchronized (open) {
			RecordStore rs = (RecordStore) open.get(recordStoreName);
			if (rs != null) {
				return rs;
			}
			File f = fileOf(recordStoreName);
			rs = new RecordStore(recordStoreName, f);
			if (f.exists()) {
				rs.load();
			} else if (createIfNecessary) {
				rs.save();
			} else {
				throw new RecordStoreNotFoundException(recordStoreName);
			}
			open.put(recordStoreName, rs);
			return rs;
		}
	}

	/**
	 * An open store is deleted as well, where MIDP throws RecordStoreException while the store is
	 * still open.
	 */
	public static void deleteRecordStore(String recordStoreName) throws RecordStoreException {
		synchronized (open) {
			open.remove(recordStoreName);
			if (!fileOf(recordStoreName).delete()) {
				throw new RecordStoreNotFoundException(recordStoreName);
			}
		}
	}

	/**
	 * One call drops the store from the open table however often it was opened, and this object
	 * keeps working after it; MIDP counts opens and throws RecordStoreNotOpenException on a closed
	 * store.
	 */
	public void closeRecordStore() throws RecordStoreException {
		synchronized (open) {
			open.remove(name);
		}
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		int id = nextId++;
		records.put(Integer.valueOf(id), copy(data, offset, numBytes));
		save();
		return id;
	}

	public synchronized void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
		Integer key = Integer.valueOf(recordId);
		if (!records.containsKey(key)) {
			throw new InvalidRecordIDException(String.valueOf(recordId));
		}
		records.put(key, copy(newData, offset, numBytes));
		save();
	}

	public synchronized byte[] getRecord(int recordId) throws RecordStoreException {
		byte[] data = (byte[]) records.get(Integer.valueOf(recordId));
		if (data == null) {
			throw new InvalidRecordIDException(String.valueOf(recordId));
		}
		return data.length == 0 ? null : (byte[]) data.clone();
	}

	public synchronized int getNumRecords() {
		return records.size();
	}

	/** The records in order of their ids; filter and comparator are not supported (null). */
	public synchronized RecordEnumeration enumerateRecords(Object filter, Object comparator, boolean keepUpdated) {
		final Object[] ids = records.keySet().toArray();
		return new RecordEnumeration() {
			private int next;

			public boolean hasNextElement() {
				return next < ids.length;
			}

			public int nextRecordId() throws InvalidRecordIDException {
				if (next >= ids.length) {
					throw new InvalidRecordIDException("no next record");
				}
				return ((Integer) ids[next++]).intValue();
			}

			public byte[] nextRecord() throws RecordStoreException {
				return getRecord(nextRecordId());
			}
		};
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] b = new byte[numBytes];
		if (numBytes > 0) {
			System.arraycopy(data, offset, b, 0, numBytes);
		}
		return b;
	}

	private void load() throws RecordStoreException {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				nextId = in.readInt();
				int n = in.readInt();
				for (int i = 0; i < n; i++) {
					int id = in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					records.put(Integer.valueOf(id), data);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	private void save() throws RecordStoreException {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(nextId);
				out.writeInt(records.size());
				for (Iterator it = records.keySet().iterator(); it.hasNext();) {
					Integer id = (Integer) it.next();
					byte[] data = (byte[]) records.get(id);
					out.writeInt(id.intValue());
					out.writeInt(data.length);
					out.write(data);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
