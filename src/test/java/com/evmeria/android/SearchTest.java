/*
 * Tests the search page opened from the market tab and the results screen it leads to, against the
 * seeded data and the local test server. searchPage() builds the index group, opens search from
 * the market tab, and keeps the group so that later steps can read which activity is current.
 * Typing fills suggestions, a search replaces the current activity with SearchActivity, and the
 * results screen's own search box runs new queries in the same list. The static
 * SearchView.listShowing is shared across tests and is reset after each one.
 */
package com.evmeria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.istory.IndexGroupActivity;
import com.evmeria.android.istory.MarketActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.SearchActivity;
import com.evmeria.android.istory.controls.SearchView;
import com.iflytek.ui.RecognizerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 9: the market tab's search page and the results screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Set by searchPage(); each test reads the current activity from it to find the results screen
	 * after a search.
	 */
	private IndexGroupActivity group;

	@Before
	public void setUp() {
		AppRunner.server();
		new MetadataDatabaseHelper(RuntimeEnvironment.getApplication()).seedDefaultData();
	}

	@After
	public void tearDown() {
		// listShowing is static, so a value left over from one test would change how the search
		// page behaves in the next.
		SearchView.listShowing = false;
	}

	private SearchView searchPage() {
		group = Robolectric.buildActivity(IndexGroupActivity.class).setup().get();
		MarketActivity market = (MarketActivity) group.getLocalActivityManager().getCurrentActivity();
		market.findViewById(R.id.market_tab4_view_4).performClick();
		return MarketActivity.getSearchView(market);
	}

	private static void type(View root, String text) {
		((EditText) root.findViewById(R.id.searchview_edt)).setText(text);
		ListView words = (ListView) root.findViewById(R.id.searchview_hotwords_list);
		// Suggestions load asynchronously, so typing is complete only once the list is shown and
		// has an adapter.
		AppRunner.waitUntil(() -> words.getVisibility() == View.VISIBLE && words.getAdapter() != null);
	}

	@Test
	public void hotWordsSuggestionsThenSortedResultsAndANewQuery() {
		SearchView page = searchPage();
		GridView hot = (GridView) page.findViewById(R.id.searchview_prewords_gv);
		// The hot-word grid is full at 10 entries; typing "小" then gives 4 suggestions.
		AppRunner.waitUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 10);
		type(page, "小");
		ListView words = (ListView) page.findViewById(R.id.searchview_hotwords_list);
		assertEquals(4, words.getAdapter().getCount());
		page.findViewById(R.id.searchview_btn).performClick();

		SearchActivity results = (SearchActivity) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) results.findViewById(R.id.list_searchresults);
		AppRunner.waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// No footer means the three results are the whole set, with no further page to load.
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("小兔子的月亮", MarketScreensTest.name(list, 0));
		results.findViewById(R.id.title_filter_btn).performClick();
		// Item 1 of the filter dialog changes the sort order, so a different story comes first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRunner.waitUntil(() -> "丑小鸭".equals(MarketScreensTest.name(list, 0)));

		View second = results.findViewById(R.id.search_view);
		type(second, "月亮");
		second.findViewById(R.id.searchview_btn).performClick();
		AppRunner.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("小兔子的月亮", MarketScreensTest.name(list, 0));
		assertEquals(View.VISIBLE, list.getVisibility());

		second.findViewById(R.id.search_edt_clean_img).performClick();
		second.findViewById(R.id.searchview_edt).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ListView history = (ListView) second.findViewById(R.id.searchview_hotwords_list);
		// Clearing the box and touching it brings up the history of the two keywords searched,
		// with the latest one first.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("月亮", history.getAdapter().getItem(0));

		((EditText) second.findViewById(R.id.searchview_edt)).setText("恐龙");
		second.findViewById(R.id.searchview_btn).performClick();
		// A keyword with no matches shows the no-data tip on the results screen.
		AppRunner.waitUntil(() -> second.findViewById(R.id.search_nodatatip_view).getVisibility() == View.VISIBLE);
	}

	/** Presses and releases Enter in this box; returns how many typed searches have been logged so far. */
	private static long enter(View box) {
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// ShadowLog keeps logs for the whole test, so the count is cumulative: one Enter press and
		// release should add exactly one entry.
		return ShadowLog.getLogsForTag("AppAgent").stream().filter(l -> "event search input".equals(l.msg)).count();
	}

	@Test
	public void enterInEitherSearchBoxSearchesOnce() {
		EditText box = (EditText) searchPage().findViewById(R.id.searchview_edt);
		box.setText("小");
		assertEquals(1, enter(box));
		SearchActivity results = (SearchActivity) group.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) results.findViewById(R.id.list_searchresults);
		AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		EditText second = (EditText) results.findViewById(R.id.search_view).findViewById(R.id.searchview_edt);
		second.setText("月亮");
		// A count of 2 after the second box's Enter proves that each box logs one search per
		// press, not one per key event.
		assertEquals(2, enter(second));
		AppRunner.waitUntil(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void aKeywordSentWhileTheLastStillLoadsShowsItsOwnResults() {
		SearchView page = searchPage();
		((EditText) page.findViewById(R.id.searchview_edt)).setText("小");
		page.findViewById(R.id.searchview_btn).performClick();
		SearchActivity results = (SearchActivity) group.getLocalActivityManager().getCurrentActivity();
		((EditText) results.findViewById(R.id.searchview_edt)).setText("月亮");
		// The second keyword is sent before the first results arrive, and the list must end with
		// the second keyword's single result rather than the first keyword's three.
		results.findViewById(R.id.searchview_btn).performClick();
		ListView list = (ListView) results.findViewById(R.id.list_searchresults);
		AppRunner.waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("小兔子的月亮", MarketScreensTest.name(list, 0));
	}

	@Test
	public void anEmptyKeywordShowsTheErrorAndVoiceEndsWithoutText() {
		SearchView page = searchPage();
		// An empty keyword shows the error tip and icon and leaves the market activity current
		// instead of opening results.
		page.findViewById(R.id.searchview_btn).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.error_tip_view).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.error_icon_img).getVisibility());
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof MarketActivity);

		page.findViewById(R.id.voice_search_btn).performClick();
		Dialog voice = ShadowDialog.getLatestDialog();
		// Voice search creates the recognizer dialog but leaves it closed here; the error tip is
		// hidden and the box stays empty.
		assertTrue(voice instanceof RecognizerDialog);
		assertFalse(voice.isShowing());
		assertEquals(View.GONE, page.findViewById(R.id.error_tip_view).getVisibility());
		assertEquals("", ((EditText) page.findViewById(R.id.searchview_edt)).getText().toString());
	}
}
