/*
 * Robolectric tests of the update flow. A forced newer release goes through the dialog and the
 * download service to an install intent. Empty and repeated service starts are handled, and a
 * lower release yields the no-update toast. Each test drives the real screens against the local
 * test server through AppRunner, then checks started intents, notifications and service state
 * through Robolectric shadows.
 */
package com.evmeria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.evmeria.android.istory.MoreActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.controls.UpdateDilaogActivity;
import com.evmeria.android.istory.utils.UpdateApkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check of the More tab, its dialog, the apk download service and the version rule. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Before
	public void setUp() {
		// Set before every test, so code that checks the storage state sees it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void newerForcedVersionIsOfferedDownloadedAndInstalled() {
		// Release 2.10.0 with flag "1"; the dialog then hides its cancel button, which is what
		// this test calls forced.
		AppRunner.server().api.setRelease("2.10.0", "1");
		MoreActivity more = MoreScreensTest.more();
		more.findViewById(R.id.more_update_rl).performClick();
		AppRunner.waitUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent prompt = shadowOf(more).getNextStartedActivity();
		assertEquals(UpdateDilaogActivity.class.getName(), prompt.getComponent().getClassName());

		// The dialog is built from the very intent the More screen started, so it sees the same
		// extras.
		UpdateDilaogActivity dialog = Robolectric.buildActivity(UpdateDilaogActivity.class, prompt).setup().get();
		assertEquals(View.GONE, dialog.findViewById(R.id.updateapk_cancel_btn).getVisibility());
		dialog.findViewById(R.id.updateapk_update_btn).performClick();
		assertTrue(dialog.isFinishing());
		// Pressing update both finishes the dialog and starts the download service; the service
		// intent's url_apk must name the released version's file.
		Intent start = shadowOf(dialog).getNextStartedService();
		assertTrue(start.getStringExtra("url_apk").endsWith("/files/istory-2.10.0.apk"));

		// startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
		UpdateApkService service = Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, on the "download" channel, shows while downloading; it is gone
		// once the service stops itself.
		assertEquals(1, shadowOf(nm).size());
		assertEquals("download", shadowOf(nm).getAllNotifications().get(0).getChannelId());
		AppRunner.waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(0, shadowOf(nm).size());
		// The finished download is handed on as an ACTION_VIEW intent with the apk MIME type, and
		// the file at apkPath is non-empty.
		Intent install = AppRunner.next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(UpdateApkService.apkPath).length() > 0);
	}

	@Test
	public void aRestartWithoutIntentStopsAndAnEndedDownloadCanBeStartedAgain() {
		UpdateApkService service = Robolectric.buildService(UpdateApkService.class).create().get();
		// A null intent, such as a system restart can deliver, must make the service stop itself
		// rather than fail.
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());

		Intent start = new Intent(service, UpdateApkService.class).putExtra("url_apk", AppRunner.server().baseUrl() + "/files/istory-2.10.0.apk");
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		service.onStartCommand(start, 0, 2);
		// A second start for the same url while it downloads must not add a notification: the
		// count stays at one.
		service.onStartCommand(start, 0, 3); // tapped again while it downloads
		assertEquals(1, shadowOf(nm).size());
		AppRunner.waitUntil(() -> shadowOf(nm).size() == 0);
		// Once the first download has ended and its notification is gone, the same start works
		// again.
		service.onStartCommand(start, 0, 4);
		assertEquals(1, shadowOf(nm).size());
		AppRunner.waitUntil(() -> shadowOf(nm).size() == 0);
	}

	@Test
	public void upToDateAppSaysSoComparingVersionsAsNumbers() {
		// 2.4.9 must not count as newer, which the test ties to comparing parts as numbers;
		// compared as text, "2.4.9" would sort after a version such as "2.10.0" because '4' > '1'.
		AppRunner.server().api.setRelease("2.4.9", "0");
		MoreActivity more = MoreScreensTest.more();
		more.findViewById(R.id.more_update_rl).performClick();
		AppRunner.waitUntil(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
		// No activity was started, so no update dialog was offered.
		assertNull(shadowOf(more).getNextStartedActivity());
	}
}
