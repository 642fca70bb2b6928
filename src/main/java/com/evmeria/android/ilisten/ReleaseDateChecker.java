/*
 * Reports whether now is earlier than a fixed calendar day; the three-argument set keeps the
 * current time of day.
 */
package com.evmeria.android.ilisten;

import java.util.Calendar;

public class ReleaseDateChecker {

	public static boolean isBeforeReleaseDate() {
		Calendar cal = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.set(2014, 2, 26);
		return cal.before(calendar);
	}
}
