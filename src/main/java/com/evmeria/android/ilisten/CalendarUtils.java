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
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(calendar.getTime());
		if (calendar1.compareTo(calendar2) == 0) {
			return 0;
		} else if (calendar1.after(calendar2)) {
			calendar1.add(Calendar.DAY_OF_MONTH, -calendar2.get(Calendar.DAY_OF_MONTH));
			calendar1.add(Calendar.MONTH, -calendar2.get(Calendar.MONTH));
			int a = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
			int b = calendar1.get(Calendar.MONTH) + 1 + a * 12;
			months = Math.abs(b);
		} else if (calendar1.before(calendar2)) {
			calendar2.add(Calendar.DAY_OF_MONTH, -calendar1.get(Calendar.DAY_OF_MONTH));
			calendar2.add(Calendar.MONTH, -calendar1.get(Calendar.MONTH));
			int a = calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR);
			int b = calendar2.get(Calendar.MONTH) + 1 + a * 12;
			months = -b;
		}
		return months;
	}

}
