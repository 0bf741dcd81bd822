/*
 * Stand-in for the MIDP-over-Android bridge, written for this project: an OutputStream that
 * sends each line it receives to android.util.Log under the given tag.
 */
package j2ab.android.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class LogOutputStream extends OutputStream {

	private final String tag;
	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	public LogOutputStream(String tag) {
		this.tag = tag;
	}

	public synchronized void write(int b) {
		if (b == '\n') {
			Log.i(tag, new String(line.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
			line.reset();
		} else if (b != '\r') {
			line.write(b);
		}
	}
}
