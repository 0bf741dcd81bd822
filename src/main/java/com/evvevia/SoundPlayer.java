/*
 * Plays one looping background track at a time: playMIDI releases any current player, copies the
 * named resource into the cache directory, and starts a MediaPlayer on that file.
 */
package com.evvevia;

import android.media.MediaPlayer;

import j2ab.android.app.J2ABMIDletActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Background music. A classpath resource is copied to the app cache dir and played there in a
 * loop by MediaPlayer, while the switch is on.
 */
public class SoundPlayer {
	/** 背景音乐开关 */
	public static boolean sSoundSwitch = true;

	private MediaPlayer player;

	public void playMIDI(String name) {
		// The switch is checked only here; turning it off does not stop a track already playing.
		if (!sSoundSwitch) {
			return;
		}
		destroy();
		try {
			// Slashes become underscores so the name is a flat file name, e.g. "/bgm/a.mid" gives
			// "_bgm_a.mid"; each call rewrites the file.
			File file = new File(J2ABMIDletActivity.DEFAULT_ACTIVITY.getCacheDir(), name.replace('/', '_'));
			InputStream in = getClass().getResourceAsStream(name);
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			player = new MediaPlayer();
			player.setDataSource(file.getPath());
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止并释放音乐
	 */
	public void destroy() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
