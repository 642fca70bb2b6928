/*
 * Formats month counts as text and counts months between now and a given calendar.
 */
package com.evmeria.android.ilisten;

import java.util.Calendar;

public class CalendarUtils {

	/**
	 * 将月数格式化为字符串
	 * 
	 * @param month
	 * @return
	 */
	public static String formatDuration(int month) {
		// Negative input gives "", and 0 counts as one month. The year part and the leftover
		// months are joined, each dropped when zero: 5 gives "5", 24 gives "2", 14 gives "1" then
		// "2".
		if (month < 0) {
			return "";
		}
		if (month == 0) {
			month = 1;
		}
		int year = month / 12;
		return (year==0 ? "":year+"") + (month % 12 == 0 ? "" : (month % 12) + "");
	}

	// 计算两个月份的月数
	public static int monthsBetween( Calendar calendar) {
		int months = 0;
		Calendar now = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		date.setTime(calendar.getTime());
		// Past dates give a positive count that includes the partial month; future dates give it
		// negated. Date in month 2 day 10, now month 5 day 20, same year: now becomes month 3, so
		// 3+1 = 4.
		if (now.compareTo(date) == 0) {
			return 0;
		} else if (now.after(date)) {
			now.add(Calendar.DAY_OF_MONTH, -date.get(Calendar.DAY_OF_MONTH));
			now.add(Calendar.MONTH, -date.get(Calendar.MONTH));
			int years = now.get(Calendar.YEAR) - date.get(Calendar.YEAR);
			int diff = now.get(Calendar.MONTH) + 1 + years * 12;
			months = Math.abs(diff);
		} else if (now.before(date)) {
			date.add(Calendar.DAY_OF_MONTH, -now.get(Calendar.DAY_OF_MONTH));
			date.add(Calendar.MONTH, -now.get(Calendar.MONTH));
			int years = date.get(Calendar.YEAR) - now.get(Calendar.YEAR);
			int diff = date.get(Calendar.MONTH) + 1 + years * 12;
			months = -diff;
		}
		return months;
	}

}
