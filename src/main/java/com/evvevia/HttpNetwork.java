/*
 * Keeps one shared HTTP link state, made on the first getInstance call. Only the unsteady flag
 * ever changes.
 */
package com.evvevia;

/**
 * The HTTP link's state. The game talks over TCP (Defaults.isHttp is false), so no HTTP request
 * is ever made: the link never works, never times out, and there is nothing to stop.
 */
public class HttpNetwork {
	private static HttpNetwork instance;

	/** Set while the link is unsteady; MainMenu clears it when the user confirms the alert. */
	public boolean isNotNetSteady;

	public static HttpNetwork getInstance() {
		if (instance == null) {
			instance = new HttpNetwork();
		}
		return instance;
	}

	public void Stop() {
	}

	/**
	 * A net error is exactly the unsteady flag; no other failure is tracked.
	 */
	public boolean isNetError() {
		return isNotNetSteady;
	}

	public boolean isNetWork() {
		return false;
	}

	public boolean isTimeOut() {
		return false;
	}
}
