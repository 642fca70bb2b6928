/*
 * Runs on each alarm to send at most one update notification per day. If the stored date matches
 * today, it only schedules the next alarm. Otherwise it steps from the stored app to one the
 * scheduler says should be notified. If that app has been notified fewer than two times, it raises
 * the app's count and notifies it. The service stops itself on every path and asks not to be
 * restarted.
 */
package com.evmeria.android.utils.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evmeria.android.common.util.LogUtils;
import com.evmeria.android.ilisten.DateFormats;
import com.evmeria.android.ilisten.NotificationAlarmConfig;
import com.evmeria.android.ilisten.NotificationAlarmScheduler;

/**
 * 消息通知的Service. <br/>
 * 当天尚未通知时，从当前应用开始查找需要通知的应用并发送通知；否则安排下次提醒。
 */
public class NotificationAlarmService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!NotificationAlarmConfig.refreshNotifications()) {
			stopSelf();
			return START_NOT_STICKY;
		}
		NotificationAlarmScheduler sche = new NotificationAlarmScheduler();
		// On first run it sets the starting app and notification window, then clears the flag so
		// this happens only once.
		if (NotificationAlarmConfig.getInt("is_first_autorun", 0) == 1) {
			NotificationAlarmConfig.putValue("current_notification_apk", "com.evmeria.android.ihome");
			NotificationAlarmConfig.putValue("notification_time", "16-20");
			NotificationAlarmConfig.putValue("is_first_autorun", 0);
		}
		String last_date = NotificationAlarmConfig.getString("last_notification_date");
		if (DateFormats.formatDate(System.currentTimeMillis()).compareTo(last_date) == 0) { // 今天完成通知
			sche.scheduleNextAlarm();
			stopSelf();
		} else { // 今天尚未发送过通知
			String app = NotificationAlarmConfig.getString("current_notification_apk");
			LogUtils.i("NotificationAlarm", "去除无效包之前的currentApk:" + app);
			// At most ten apps are tried. If none qualifies, app ends as the tenth successor of
			// the starting app.
			for (int i = 0; i < 10; i++) {
				if (sche.shouldNotify(app))
					break;
				app = sche.getNextApp(app);
			}
			LogUtils.i("NotificationAlarm", "有效的currentApk:" + app);
			String prdVersion = NotificationAlarmConfig.getAppString(app, "prd_version");
			int singleCount = NotificationAlarmConfig.getAppInt(app, "notification_count");
			// Counts 0 and 1 lead to a notification, so each app gets at most two. Any other
			// count, including a negative one, defers to the next alarm.
			if (singleCount < 2 && singleCount >= 0) {
				LogUtils.i("NotificationAlarm", "singleCount:" + singleCount);
				NotificationAlarmConfig.setNotificationCount(app, singleCount + 1);
				sche.notifyAppUpdate(app, prdVersion);
				stopSelf();
			} else {
				sche.scheduleNextAlarm();
				stopSelf();
			}
		}

		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
