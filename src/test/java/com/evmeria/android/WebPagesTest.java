/*
 * A Robolectric test of Web2Activity: it shows the title extra and loads the url extra in its
 * WebView. Ordinary links load in place. An apk link goes to UpdateApkService with a target path
 * in AppConfig.downloadDir, and then the page finishes.
 */
package com.evmeria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.Web2Activity;
import com.evmeria.android.istory.utils.UpdateApkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Web pages inside the app (Web2Activity): a page loads, an apk link goes to the download. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	@Test
	public void aPageLoadsAndAnApkLinkGoesToTheDownload() {
		// Mounted storage is set first, because the apk link leads to a download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String page = AppRunner.server().baseUrl() + "/files/help.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Web2Activity.class)
				.putExtra("title", "家长必读").putExtra("url", page);
		Web2Activity web = Robolectric.buildActivity(Web2Activity.class, intent).setup().get();
		assertEquals("家长必读", AppRunner.text(web, R.id.showTitle));
		WebView view = (WebView) web.findViewById(R.id.web_about_us);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());

		String other = page.replace("help", "ibook");
		// The client is called directly, as a tapped link would call it; a non-apk url is loaded
		// in the same view.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other);
		assertEquals(other, shadowOf(view).getLastLoadedUrl());
		String apk = page.replace("help.html", "ilisten-3.0.1.apk");
		// An apk url is not loaded: the service gets the url and a path named after its last
		// segment, and the page closes.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, apk);
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateApkService.class.getName(), download.getComponent().getClassName());
		assertEquals(apk, download.getStringExtra("url_apk"));
		assertEquals(AppConfig.downloadDir + "ilisten-3.0.1.apk", download.getStringExtra("filepath"));
		assertTrue(web.isFinishing());
	}
}
