/*
 * Static wrapper over the "aps_common_store" preferences; init has to run before any get or set,
 * because sp stays null until then.
 */
package com.evmeria.android.common.store;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonStoreSpUtil {
	private static SharedPreferences sp;

	public static void init(Context context) {
		// The application context is used so that the static field never holds an activity.
		sp = context.getApplicationContext().getSharedPreferences("aps_common_store", Context.MODE_PRIVATE);
	}

	public static String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static void setValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
