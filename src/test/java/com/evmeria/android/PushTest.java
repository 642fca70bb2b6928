/*
 * Feeds push-notification payloads straight to PushNotifyReceiver.onNotifyClickReceive and checks
 * the intent or service that each target produces. In-app targets always go through MainActivity
 * first; the test builds one MainActivity for the first case and passes every later payload to it
 * with newIntent, then skips started activities until the expected screen appears. The browser,
 * download and command targets act on their own, and parseQuery is checked for how it splits a
 * payload into keys and values.
 */
package com.evmeria.android;

import static com.evmeria.android.AppRunner.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.evmeria.android.guestfeedback.GuestFeedbackActivity;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.PushNotifyReceiver;
import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.SearchActivity;
import com.evmeria.android.istory.StoryDetailActivity;
import com.evmeria.android.istory.StoryListActivity;
import com.evmeria.android.istory.Web2Activity;
import com.evmeria.android.istory.utils.UpdateApkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** A tapped push notification: its payload, and each target to its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * JUnit makes a new test instance for each test, so every test gets a fresh receiver.
	 */
	Application app = RuntimeEnvironment.getApplication();
	PushNotifyReceiver receiver = new PushNotifyReceiver();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppRunner.server();
	}

	@Test
	public void eachInAppTargetOpensItsScreenThroughMainActivity() {
		String[][] cases = { { "target=local_detail;obj_id=1001", StoryDetailActivity.class.getName() },
				{ "target=local_webview;title=活动;url=http://127.0.0.1/files/help.html", Web2Activity.class.getName() },
				{ "target=local_list_cate;title=童话;obj_id=10201", StoryListActivity.class.getName() },
				{ "target=local_list_tag;tag=睡前", SearchActivity.class.getName() },
				{ "target=go_page;tag=feedback", GuestFeedbackActivity.class.getName() } };
		// A single MainActivity is reused so that later payloads exercise the newIntent path
		// rather than a fresh create.
		ActivityController<MainActivity> main = null;
		for (String[] c : cases) {
			receiver.onNotifyClickReceive(app, c[0]);
			Intent toMain = next();
			assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
			if (main == null) {
				main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
			} else {
				main.newIntent(toMain);
			}
			Intent screen = next();
			// MainActivity may start other screens before the target, so started intents are
			// drained until the expected class comes up; the payload is the assert message so a
			// failure names the case.
			while (screen != null && !screen.getComponent().getClassName().equals(c[1])) {
				screen = next();
			}
			assertEquals(c[0], c[1], screen.getComponent().getClassName());
		}
	}

	@Test
	public void browserDownloadAndCommandTargets() throws Exception {
		receiver.onNotifyClickReceive(app, "target=browser");
		// A browser target with no url starts nothing.
		assertNull(next());
		receiver.onNotifyClickReceive(app, "target=browser;url=http://127.0.0.1/files/help.html");
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/files/help.html", view.getDataString());

		receiver.onNotifyClickReceive(app, "target=download;title=听听;url=http://127.0.0.1/files/ilisten-3.0.1.apk");
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateApkService.class.getName(), download.getComponent().getClassName());
		assertEquals(AppConfig.downloadDir + "ilisten-3.0.1.apk", download.getStringExtra("filepath"));
		// A url whose last segment is ".." starts no download service.
		receiver.onNotifyClickReceive(app, "target=download;url=http://127.0.0.1/files/..");
		assertNull(shadowOf(app).getNextStartedService());

		File cached = new File(AppConfig.cachePath, "old.cache");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		receiver.onNotifyClickReceive(app, "target=command;tag=clean_cache");
		// The clean runs off the calling thread, so the test waits for the file to disappear
		// instead of asserting at once.
		AppRunner.waitUntil(() -> !cached.exists());
	}

	@Test
	public void parseQuerySplitsPairsOnTheFirstEquals() {
		// Pairs are split on ';' and each pair only on its first '=', so the url keeps "?a=1". The
		// entry "broken" has no '=' and is dropped, and the repeated key k keeps its last value,
		// 2.
		Map<String, String> map = PushNotifyReceiver.parseQuery("target=local_webview;url=http://h/p?a=1;broken;k=1;k=2");
		HashMap<String, String> want = new HashMap<String, String>();
		want.put("target", "local_webview");
		want.put("url", "http://h/p?a=1");
		want.put("k", "2");
		assertEquals(want, map);
		assertFalse(map.containsKey("broken"));
	}
}
