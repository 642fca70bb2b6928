/*
 * Robolectric tests of the More screen's rows: each web row must start WebActivity with the right
 * title and page, and the hotline row must start a dial intent. setUp drains every queued
 * started-activity intent, so next() returns only what the test's own click starts. The agreement
 * row shows the bundled asset until checkAgreement stores version 1.1, then shows the downloaded
 * text.
 */
package com.evmeria.android;

import static com.evmeria.android.AppRunner.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.istory.MoreActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Market's rows on the More tab: about, copyright, the service agreement (downloaded when newer), the hotline. */
@RunWith(RobolectricTestRunner.class)
public class MarketMoreRowsTest {
	MoreActivity more;

	@Before
	public void setUp() {
		AppRunner.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(AppConfig.imageDir).mkdirs();
		more = MoreScreensTest.more();
		// Empty loop body: keeps taking intents until the queue is empty.
		while (next() != null) {
		}
	}

	/**
	 * Clicks a row, checks that the started intent targets WebActivity, builds that activity from
	 * it and checks its title; returns its WebView.
	 */
	WebView open(int row, String title) {
		more.findViewById(row).performClick();
		Intent intent = next();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals(title, AppRunner.text(web, R.id.showTitle));
		return (WebView) web.findViewById(R.id.web_about_us);
	}

	@Test
	public void aboutCopyrightAndTheAgreementPages() throws Exception {
		assertEquals("file:///android_asset/about_us.html", shadowOf(open(R.id.more_aboutme_rl, "关于我们")).getLastLoadedUrl());
		assertEquals("file:///android_asset/copyright.html", shadowOf(open(R.id.more_copyright_rl, "版权说明")).getLastLoadedUrl());
		assertEquals("file:///android_asset/appshare_agreement.html",
				shadowOf(open(R.id.more_agreement_rl, "网络服务协议")).getLastLoadedUrl());
		// Opening the asset shows the bundled agreement file exists, so the first agreement load
		// points at a real file.
		RuntimeEnvironment.getApplication().getAssets().open("appshare_agreement.html").close();

		// waitUntil runs the looper until version 1.1 is stored in app_setting; only then does the
		// row switch to the downloaded text.
		MyAppliction.getInstance().checkAgreement();
		AppRunner.waitUntil(() -> "1.1".equals(RuntimeEnvironment.getApplication()
				.getSharedPreferences("app_setting", 0).getString("xieyi_ver", "")));
		// With the newer version stored, the page comes in through loadDataWithBaseURL rather than
		// an asset URL.
		String text = shadowOf(open(R.id.more_agreement_rl, "网络服务协议")).getLastLoadDataWithBaseURL().data;
		assertTrue(text, text.startsWith("服务协议："));
	}

	@Test
	public void theHotlineRowDials() {
		more.findViewById(R.id.more_layout_call_400).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400 000 0000", dial.getDataString());
	}
}
