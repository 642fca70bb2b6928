/*
 * Records app sessions and events by writing them to the Android log under the tag "AppAgent":
 * init logs the package name, onResume and onPause the activity's class name, and onEvent the
 * event name with an optional label. No state is kept between calls.
 */
package com.evmeria.android.common.bean.stat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

// Stand-in for the outside analytics service, which can't be had: it only logs the sessions and events.
public class AppAgent {
	private static final String TAG = "AppAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getClass().getName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity.getClass().getName());
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.i(TAG, "event " + event + " " + label);
	}
}
