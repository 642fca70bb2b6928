/*
 * Turns epoch milliseconds into local-time text using three fixed patterns, all through one
 * private helper.
 */
package com.evmeria.android.ilisten;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {

	private static String format(String pattern, long time) {
		// Each call builds its own SimpleDateFormat, so calls share no formatter state, and the
		// result uses the device's default time zone and locale.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	public static String formatDate(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String formatDateTime(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	public static String formatTime(long time) {
		return format("HH:mm", time);
	}

	public static String getCurrentDate() {
		return formatDate(System.currentTimeMillis());
	}
}
