/*
 * Opens ReadActivity for a story id with fixed name and audio extras, then drives the page view by
 * taps on either edge, the menu key and the reading-tools popup. Each tap returns the boundary
 * toast it raised, or null when the page turned without one, which lets the tests count pages. The
 * tests cover a story fetched and saved, a menu used with no story loaded, and offline reading
 * that only works from a saved copy.
 */
package com.evmeria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.StorageUtils;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.read.ReadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: reading a story's text page by page. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	@Before
	public void setUp() {
		AppRunner.server();
	}

	/**
	 * Holds the last opened reader so that a test can pause it and make it save its settings.
	 */
	private ActivityController<ReadActivity> controller;

	private ReadActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class);
		intent.putExtra("id", id).putExtra("name", "小兔子的月亮").putExtra("audio_id", "0");
		controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
		return controller.get();
	}

	private String tap(ReadActivity reader, boolean right) {
		View page = reader.findViewById(R.id.read_page);
		// The touch lands 5 px inside the left or right edge at y 50, and this side sets the
		// direction of the turn.
		float x = right ? page.getWidth() - 5 : 5;
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
		// The toast is reset between the down event and the click, so the return value belongs to
		// this tap alone.
		ShadowToast.reset();
		page.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void readsTheFetchedTextSavesItAndSetsTheReading() {
		String saved = AppConfig.appRootDir + "/data/1001.story";
		ReadActivity reader = open("1001");
		// The fetched text is written to data/1001.story, and the wait ends once the saved copy
		// begins with the story's opening.
		AppRunner.waitUntil(() -> StorageUtils.readFile(saved).startsWith("夜深了"));
		assertFalse(reader.findViewById(R.id.read_page).willNotDraw());
		// The whole story fits on one page, so a tap backward gives the first-page toast and a tap
		// forward gives the last-page toast.
		assertEquals("已经是第一页", tap(reader, false));
		assertEquals("已经是最后一页", tap(reader, true));

		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.buttom_read_setting_item).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.read_tools_view).getVisibility());
		SharedPreferences settings = reader.getSharedPreferences("istory_readSetting", 0);
		menu.findViewById(R.id.read_tools_fontSizeAdd_btn).performClick();
		menu.findViewById(R.id.read_tools_night_btn).performClick();
		((SeekBar) menu.findViewById(R.id.read_tools_brightness_sb)).setProgress(30);
		// A seek bar progress of 30 becomes a window brightness of 30 / 100 = 0.3.
		assertEquals(0.3f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		// Font size and night mode reach istory_readSetting only on pause; one press of the size
		// button gives 20.
		controller.pause();
		assertEquals(20, settings.getInt("m_fontSize", 0));
		assertTrue(settings.getBoolean("m_isNight", false));
	}

	@Test
	public void theMenuWorksWhileNoStoryIsOpen() {
		// With no active network and no saved copy of 1003, nothing is loaded, yet the tools panel
		// must still open and night mode must still be saved.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ReadActivity reader = open("1003");
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.buttom_read_setting_item).performClick();
		menu.findViewById(R.id.read_tools_fontSizeAdd_btn).performClick();
		menu.findViewById(R.id.read_tools_night_btn).performClick();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.read_tools_view).getVisibility());
		assertTrue(reader.getSharedPreferences("istory_readSetting", 0).getBoolean("m_isNight", false));
	}

	@Test
	public void offlineOpensOnlyASavedCopyAndTurnsItsPages() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ReadActivity reader = open("1002");
		// Offline with no saved 1002, the error view is shown and a tap raises no toast.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.neterror_view).getVisibility());
		assertNull(tap(reader, true));

		StringBuilder text = new StringBuilder();
		// Sixty short lines are enough text to fill more than one page.
		for (int i = 0; i < 60; i++) text.append("第").append(i).append("段\n");
		StorageUtils.saveToFile(AppConfig.appRootDir + "/data/1002.story", text.toString(), false);
		reader = open("1002");
		assertEquals("已经是第一页", tap(reader, false));
		int pages = 0;
		while (tap(reader, true) == null) pages++;
		assertTrue(pages > 0);
		for (int i = 0; i < pages; i++) assertNull(tap(reader, false));
		assertEquals("已经是第一页", tap(reader, false));
	}
}
