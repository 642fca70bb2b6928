/*
 * Schedules and shows the install reminder, with NotificationAlarmConfig as its shared state.
 * reschedule reads two global flags and either sets one wake-up alarm for NotificationAlarmService
 * at a random minute inside the configured hour window or cancels it; scheduleNextAlarm sets the
 * same alarm for the next day. showNotification posts a reminder whose tap opens an APK file, then
 * stores today's date, which scheduleDailyAlarm reads to push the next alarm to tomorrow.
 * shouldNotify decides per package from install state, versions and the stored count, and
 * getNextApp advances through a fixed package cycle.
 */
package com.evmeria.android.ilisten;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evmeria.android.common.util.LogUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.utils.alarm.NotificationAlarmService;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

public class NotificationAlarmScheduler {

	public void reschedule(Context context) {
		// The marker file is created when reminders are off for all apps and deleted otherwise, so
		// its presence mirrors this flag.
		if (NotificationAlarmConfig.getInt("global_delete_all", 0) == 1) {// 不再提醒安装

			try {
				File file = new File(AppConfig.apsCommonDir
						+ "stopAllNotification.ini");
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			cancelAlarm(context);
		} else {
			File file = new File(AppConfig.apsCommonDir
					+ "stopAllNotification.ini");
			file.delete();
		}

		// Runs after the marker step in every case, so this flag alone decides whether an alarm is
		// left set.
		if (NotificationAlarmConfig.getInt("global_notification_enable", 0) == 1) {// 全局可用时

			scheduleDailyAlarm(context, NotificationAlarmConfig.getStartHour(),
					NotificationAlarmConfig.getEndHour());
		} else {
			cancelAlarm(context);
		}
	}

	// create
	private void scheduleDailyAlarm(Context context, int fromHour,
			int toHour) {
		// create request
		Intent intent = new Intent(context, NotificationAlarmService.class);
		// Request code 0 with this service intent matches scheduleNextAlarm and cancelAlarm, so
		// the cancel below removes an earlier alarm set by any of them.
		PendingIntent serviceIntent = PendingIntent.getService(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// create alarm
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(serviceIntent);

		Calendar calendar = Calendar.getInstance();
		// Requires toHour > fromHour, since nextInt rejects a bound of zero or less; the hour
		// falls in [fromHour, toHour). With "4-6" it is 4 or 5 and the minute 0 to 59, while
		// seconds keep their current value.
		int hour = new Random().nextInt(toHour - fromHour) + fromHour;
		int minute = new Random().nextInt(60);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);

		boolean isNotificationToday = false;
		String lastDate = NotificationAlarmConfig
				.getString("last_notification_date");
		LogUtils.i("NotificationAlarm",
				"今天是否提醒过："
						+ (DateFormats
								.formatDate(System.currentTimeMillis())
								.compareTo(lastDate) == 0));
		// Both strings come from DateFormats.formatDate, so equal text means a reminder was
		// already shown today.
		if (!TextUtils.isEmpty(lastDate)) {
			isNotificationToday = DateFormats
					.formatDate(System.currentTimeMillis()).compareTo(lastDate) == 0;
		}
		// 未记录过或今天已提醒过时，推到第二天
		if (TextUtils.isEmpty(lastDate) || isNotificationToday) {
			// With no recorded reminder, or one already shown today, the alarm moves to tomorrow;
			// otherwise it stays today even if that time has passed, and AlarmManager then fires
			// it at once.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				serviceIntent);

		String lastNotificationDateTime = NotificationAlarmConfig
				.getString("last_notification_date_time");
		LogUtils.i("NotificationAlarm",
				"" + DateFormats.formatDateTime(System.currentTimeMillis()));
		LogUtils.i("NotificationAlarm", "" + lastNotificationDateTime);
		LogUtils.i(
				"NotificationAlarm",
				"本次设置时间："
						+ DateFormats.formatDateTime(calendar.getTimeInMillis()));

		NotificationAlarmConfig.putValue("next_notification_date",
				DateFormats.formatDateTime(calendar.getTimeInMillis()));

	}

	// show notification
	public void showNotification(Context context, CharSequence tickerText,
			CharSequence contentTitle, CharSequence contentText,
			String filePath) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android O; creating the same channel id again keeps the user's
		// existing settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("reminder", "安装提醒", NotificationManager.IMPORTANCE_DEFAULT));
		}
		Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, "reminder")
				.setSmallIcon(R.drawable.ic_download).setTicker(tickerText).setWhen(System.currentTimeMillis()).build()
				: new Notification(R.drawable.ic_download, tickerText, System.currentTimeMillis());
		// May be null when no icon can be loaded.
		Bitmap bitmap = loadAppIcon(filePath);

		// view
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.auto_notification_view);
		contentView.setImageViewBitmap(R.id.icon, bitmap);
		contentView.setTextViewText(com.evmeria.android.common.R.id.title, contentTitle);
		contentView.setTextViewText(R.id.content, contentText);
		contentView.setTextViewText(R.id.time,
				DateFormats.formatTime(System.currentTimeMillis()));
		notification.contentView = contentView;

		// settings
		notification.sound = null;
		notification.vibrate = null;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.parse("file://" + filePath),
						"application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
				intent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;

		// The id comes from the ticker text, so a later reminder with the same text replaces this
		// one instead of stacking.
		notificationManager.notify(tickerText.hashCode() + R.drawable.ic_download,
				notification);

		// scheduleDailyAlarm compares this date with today to decide whether to push the alarm to
		// the next day.
		NotificationAlarmConfig.putValue("last_notification_date",
				DateFormats.formatDate(System.currentTimeMillis()));

		NotificationAlarmConfig.putValue("last_notification_date_time",
				DateFormats.formatDateTime(System.currentTimeMillis()));
	}

	/**
	 * Takes the icon from the APK's package info, or the bundled download icon when the archive
	 * yields none; any exception, such as a drawable that is not a BitmapDrawable, gives null.
	 */
	private Bitmap loadAppIcon(String filePath) {
		Bitmap bitmap = null;
		try {
			AppInfo appInfo = PackageUtils.loadApkPackage(MyAppliction.getInstance(), filePath);
			if (appInfo == null) {
				bitmap = ((BitmapDrawable) MyAppliction.getInstance().getResources()
						.getDrawable(R.drawable.ic_download)).getBitmap();
			} else {
				bitmap = ((BitmapDrawable) appInfo.icon).getBitmap();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Advances the rotation, shows a notification titled with the stored app name for the APK at
	 * AppConfig.apsCommonDir plus packName plus ".apk", then sets tomorrow's alarm.
	 */
	public void notifyAppUpdate(String packName, String fileName) {
		// show notification
		String nextPackName = getNextApp(packName);
		String appName = NotificationAlarmConfig
				.getAppString(packName, "app_name") + "";
		String filePath = AppConfig.apsCommonDir + packName + ".apk";
		LogUtils.i("NotificationAlarm", "filePath:" + filePath);
		showNotification(MyAppliction.getInstance(), appName, appName, "", filePath);

		// schedule next alarm
		scheduleNextAlarm();
	}

	/**
	 * Only packages recorded in config can qualify. A package needs a reminder when it has no
	 * launcher info or its stored version is newer than the installed one; it then qualifies while
	 * its count is 0 or 1. A count of -1 from a missing key does not qualify, and an installed,
	 * current package is pinned at 2.
	 */
	public boolean shouldNotify(String packName) {
		boolean res = false;

		if (NotificationAlarmConfig.hasKey(packName)) {
			AppInfo info = PackageUtils.getLauncherInfo(packName);
			boolean installed = info != null;
			String nowVersion = NotificationAlarmConfig.getAppString(packName,
					"prd_version");
			boolean outofDate = info != null
					&& PackageUtils.compareVersion(nowVersion,
							info.versionName) > 0;
			if (!installed || outofDate) {
				// not installed or out of date
				int count = NotificationAlarmConfig.getAppInt(packName,
						"notification_count");
				if (count < 2 && count >= 0) {
					res = true;
				}
			} else {
				// 已经安装,设置两次提醒
				NotificationAlarmConfig.setNotificationCount(packName, 2);
			}
		}
		return res;
	}

	public String getNextApp(String packageName) {
		// Each known package stores its successor, forming a cycle of five; an unknown name leaves
		// the stored value unchanged, and the stored value is returned in every case.
		if ("com.evmeria.android.ihome".equals(packageName)) {
			NotificationAlarmConfig.putValue("current_notification_apk",
					"com.evmeria.android.ilisten");
		}
		if ("com.evmeria.android.ilisten".equals(packageName)) {
			NotificationAlarmConfig.putValue("current_notification_apk",
					"com.cronlygames.hanzi");
		}
		if ("com.cronlygames.hanzi".equals(packageName)) {
			NotificationAlarmConfig.putValue("current_notification_apk",
					"com.evmeria.android.ibook");
		}
		if ("com.evmeria.android.ibook".equals(packageName)) {
			NotificationAlarmConfig.putValue("current_notification_apk",
					"com.evmeria.android.istory");
		}
		if ("com.evmeria.android.istory".equals(packageName)) {
			NotificationAlarmConfig.putValue("current_notification_apk",
					"com.evmeria.android.ihome");
		}
		return NotificationAlarmConfig.getString("current_notification_apk");
	}

	/**
	 * Unlike scheduleDailyAlarm, this always targets the next day and ignores the last reminder
	 * date; the hour window must still satisfy toHour > fromHour.
	 */
	public void scheduleNextAlarm() {
		// create request
		PendingIntent serviceIntent = PendingIntent.getService(
				MyAppliction.getInstance(), 0, new Intent(MyAppliction.getInstance(),
						NotificationAlarmService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// create alarm
		AlarmManager manager = (AlarmManager) MyAppliction.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(serviceIntent);

		Calendar calendar = Calendar.getInstance();
		int fromHour = NotificationAlarmConfig.getStartHour();
		int toHour = NotificationAlarmConfig.getEndHour();
		int hour = new Random().nextInt(toHour - fromHour) + fromHour;
		int minute = new Random().nextInt(60);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);

		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				serviceIntent);

		String lastNotificationDateTime = NotificationAlarmConfig
				.getString("last_notification_date_time");
		LogUtils.i("NotificationAlarm",
				"" + DateFormats.formatDateTime(System.currentTimeMillis()));
		LogUtils.i("NotificationAlarm", "" + lastNotificationDateTime);
		LogUtils.i(
				"NotificationAlarm",
				"本次设置时间："
						+ DateFormats.formatDateTime(calendar.getTimeInMillis()));

		NotificationAlarmConfig.putValue("next_notification_date",
				DateFormats.formatDateTime(calendar.getTimeInMillis()));
	}

	/**
	 * Rebuilds a PendingIntent equal to the one used when scheduling, with the same request code
	 * and intent, so AlarmManager matches and cancels that alarm.
	 */
	public static void cancelAlarm(Context context) {
		PendingIntent serviceIntent = PendingIntent.getService(context, 0,
				new Intent(context, NotificationAlarmService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(serviceIntent);

	}

}
