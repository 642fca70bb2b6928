// Stand-in for the Alimama MMU ad SDK, which can't be had: its log switch and log call.
package com.alimama.mobile.sdk.config.system;

import android.util.Log;

public class MMLog {
	public static boolean DEBUG = false;

	public static void i(String msg) {
		if (DEBUG)
			Log.i("MMU", msg);
	}
}
