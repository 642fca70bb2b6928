/*
 * Debounces taps across the whole app with one shared timestamp.
 */
package com.evmeria.android.common.util;

public class ClickUtils {
	private static long lastClickTime;

	/** True when called again within 800 ms of the last accepted click. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		// A rejected tap doesn't move the timestamp, so taps every 500 ms pass every other time: 0
		// passes, 500 is blocked, 1000 passes.
		if (now - lastClickTime < 800) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
