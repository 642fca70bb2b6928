/*
 * Android logging gated by the public LOG flag, which callers can switch off at runtime.
 */
package com.evmeria.android.common.util;

import android.util.Log;

public class LogUtils {
	public static boolean LOG = true;

	public static void i(String tag, String msg) {
		if (LOG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LOG) {
			Log.w(tag, msg);
		}
	}
}
