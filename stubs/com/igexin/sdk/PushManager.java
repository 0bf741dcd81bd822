/*
 * Stand-in for the push-service SDK, written for this project. There is no push service here:
 * the manager only keeps the context it was initialised with.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static PushManager instance;

	private Context context;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		this.context = context;
	}
}
