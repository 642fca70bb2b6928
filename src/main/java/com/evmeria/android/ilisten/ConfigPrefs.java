/*
 * Static reads and writes on the "app_setting" preferences, fetched from the application context
 * on every call; writes use commit, which blocks until the value is stored.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeria.android.core.MyAppliction;

/**
 * Settings kept in the app settings preferences.
 */
public class ConfigPrefs {

	private static SharedPreferences prefs() {
		return MyAppliction.getAppContext().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	/**
	 * Stores a string value, with the same synchronous commit as the other setters.
	 */
	public static void save(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
