/*
 * Robolectric tests for work that runs without a screen: AutoRunScheduler turning autorun settings
 * into a daily alarm whose service starts AppAgentTmpActivity, ResourceDownloadTask overwriting a
 * file named after its URL including the query, and NotificationAlarmService posting an install
 * reminder and then scheduling its next alarm. setUp points the app at the local ApiServer and
 * reports external storage as mounted for the file work under AppConfig.apsCommonDir.
 */
package com.evmeria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Environment;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.regulard.AppAgentTmpActivity;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.AutoRunScheduler;
import com.evmeria.android.ilisten.NotificationAlarmConfig;
import com.evmeria.android.ilisten.ResourceDownloadTask;
import com.evmeria.android.utils.alarm.NotificationAlarmService;
import com.evmeria.android.utils.regulard.RegulardCheckService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Background work: the regular check scheduled from the preload's autorun settings, its downloads, the install reminders. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	@Before
	public void setUp() {
		AppRunner.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void autorunSettingsScheduleTheRegularCheck() {
		Application app = RuntimeEnvironment.getApplication();
		BaseBean autorun = new BaseBean();
		// All five settings are set as strings on the bean.
		for (String[] kv : new String[][] { { "enable", "1" }, { "time_start", "2" }, { "time_end", "5" }, { "auto_task", "1" }, { "statistics", "1" } }) {
			autorun.set(kv[0], kv[1]);
		}
		AutoRunScheduler scheduler = new AutoRunScheduler();
		scheduler.initConfig(app, autorun);
		scheduler.check(app);
		// The earliest scheduled alarm; if nothing was scheduled this is null and the next line
		// throws.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// The PendingIntent has to carry FLAG_IMMUTABLE.
		assertTrue(shadowOf(alarm.operation).isImmutable());
		// Builds the service from the alarm's own saved intent, so the test runs exactly what the
		// alarm would deliver.
		Robolectric.buildService(RegulardCheckService.class, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
		// getNextStartedActivity takes the intent off the application's queue.
		assertEquals(AppAgentTmpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resourceDownloadKeepsTheQueryOfItsUrlAndReplacesTheOldFile() throws Exception {
		// The file name keeps ?v=2, so the download has to reuse the whole last path segment,
		// query included.
		File old = new File(AppConfig.apsCommonDir + "help.html?v=2");
		old.getParentFile().mkdirs();
		// 4096 zero bytes: an append or a skipped write would leave them in the file.
		Files.write(old.toPath(), new byte[4096]);
		String url = AppRunner.server().baseUrl() + "/files/help.html?v=2";
		// Each entry is pipe-separated key=value pairs; run is called directly on the test thread.
		new ResourceDownloadTask(new ArrayList<String>(Arrays.asList("type=file|down_url=" + url))).run();
		// Whole-file equality shows the old bytes were replaced, not appended to.
		assertEquals("<html><body><p>help.html</p></body></html>", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void installReminderForANewerApkThenTheNextAlarm() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppRunner.apkAt(AppConfig.apsCommonDir + app.getPackageName() + ".apk");
		// The installed versionName is set to 2.3 so the copied apk is compared against it; the
		// test expects it to count as newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3";
		File config = new File(AppConfig.apsCommonDir + ".NotificationAlarmConfig.txt");
		// Deleting the config makes this the first reminder, so notification_count ends at 1.
		config.delete();

		// One start command is expected to post the reminder, schedule the next alarm and stop the
		// service.
		NotificationAlarmService service = Robolectric.buildService(NotificationAlarmService.class).create().startCommand(0, 1).get();
		Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("reminder", reminder.getChannelId());
		assertTrue(shadowOf(reminder.contentIntent).isImmutable());
		assertTrue(shadowOf(service).isStoppedBySelf());
		PendingIntent next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
		assertEquals(NotificationAlarmService.class.getName(), shadowOf(next).getSavedIntent().getComponent().getClassName());
		// The raw file must not hold the key as plain text, yet loadConfig still returns a count
		// of 1 for this package.
		assertFalse(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("notification_count"));
		assertEquals(1, NotificationAlarmConfig.loadConfig(app).getJSONObject(app.getPackageName()).getInt("notification_count"));
	}
}
