/*
 * Schedules a wake-up alarm that repeats every few days at a randomly chosen hour and minute.
 */
package com.evmeria.android.common.util.regulard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.Calendar;
import java.util.Random;

public class RegulardManager {

	/** A repeating alarm every intervalDays days at a random time between startHour and endHour. */
	public static void regularlyTask(Context context, PendingIntent operation, int startHour, int endHour, int intervalDays) {
		Random random = new Random();
		Calendar cal = Calendar.getInstance();
		// nextInt needs a positive bound, so endHour must be above startHour; the hour runs from
		// startHour to endHour - 1, e.g. 8 and 10 give 8 or 9.
		cal.set(Calendar.HOUR_OF_DAY, startHour + random.nextInt(endHour - startHour));
		cal.set(Calendar.MINUTE, random.nextInt(60));
		cal.set(Calendar.SECOND, 0);
		// A time already past today moves to tomorrow, so the first alarm is never in the past.
		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// An interval of zero or less counts as one day.
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), Math.max(1, intervalDays) * AlarmManager.INTERVAL_DAY, operation);
	}
}
