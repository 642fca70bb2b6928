/*
 * Robolectric tests of the market tab as IndexGroupActivity starts it: the recommended list (tab
 * 1) and newest list (tab 2) loading from the local ApiServer, their paging and the network error
 * view, the banner gallery, the ranking rows, back-key exit and the first-run shortcut. Several
 * tests drive MarketActivity's handler directly with message 111 (a page of rows, arg1 the tab)
 * and 333 (a failed load, arg1 the tab) and read its state through static accessors. setUp seeds
 * the metadata database and clears static flags before each test.
 */
package com.evmeria.android;

import static com.evmeria.android.AppRunner.idle;
import static com.evmeria.android.AppRunner.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.istory.IndexGroupActivity;
import com.evmeria.android.istory.MarketActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;
import com.evmeria.android.istory.StoryListActivity;
import com.evmeria.android.istory.Web2Activity;
import com.evmeria.android.istory.controls.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The market tab: its two story lists and their paging, the error view, the banners, the rankings, back and the shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MarketScreensTest {
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppRunner.server();
		new MetadataDatabaseHelper(app).seedDefaultData();
		AppConfig.networkReady = AppConfig.loggedIn = false; // static: set by the personal screen in other tests
	}

	/** The market tab's screen as its group starts it. */
	static MarketActivity market() {
		// setup runs the group's onCreate, which starts MarketActivity as its current child.
		IndexGroupActivity g = Robolectric.buildActivity(IndexGroupActivity.class).setup().get();
		return (MarketActivity) g.getLocalActivityManager().getCurrentActivity();
	}

	static ListView list(MarketActivity m, int tab) {
		// Tab 1 is the recommended page; any other value gives the newest page.
		View v = tab == 1 ? MarketActivity.getRecommendView(m) : MarketActivity.getNewestView(m);
		return (ListView) v.findViewById(R.id.index_item_list);
	}

	static String name(ListView list, int position) {
		// Builds a fresh row view from the adapter rather than reading a laid-out child, so rows
		// off screen work too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.storylist_item_name_tv)).getText().toString();
	}

	@Test
	public void recommendedThenNewestListsLoad() {
		MarketActivity m = market();
		ListView one = list(m, 1);
		AppRunner.waitUntil(() -> one.getAdapter().getCount() > 1);
		// The count holds one row ahead of the four stories, hence 1 + 4, and the first story sits
		// at position 1.
		assertEquals(1 + 4, one.getAdapter().getCount());
		assertEquals("会唱歌的小河", name(one, 1));
		ImageView cover = (ImageView) one.getChildAt(1).findViewById(R.id.storylist_item_icon_img);
		// Covers arrive later than the rows; waiting for a drawable shows the image fetch reaches
		// the view.
		AppRunner.waitUntil(() -> cover.getDrawable() != null);
		// Switching to tab 2 starts the newest list's first load; its adapter is null until then.
		m.findViewById(R.id.market_tab4_view_2).performClick();
		ListView two = list(m, 2);
		AppRunner.waitUntil(() -> two.getAdapter() != null);
		assertEquals(8, two.getAdapter().getCount());
	}

	@Test
	public void offlineShowsTheErrorViewAndATapRetries() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so connectivity can be restored; a null active network info means offline.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		MarketActivity m = market();
		View error = MarketActivity.getRecommendView(m).findViewById(R.id.neterror_view);
		assertEquals(View.VISIBLE, error.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		error.performClick();
		// Clicking the error view retries; once the list loads, the view is hidden again.
		AppRunner.waitUntil(() -> list(m, 1).getAdapter().getCount() > 1);
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void aFailedFirstPageShowsTheErrorViewAndEachListPagesItself() {
		MarketActivity m = market();
		ListView one = list(m, 1), two = list(m, 2);
		AppRunner.waitUntil(() -> one.getAdapter().getCount() > 1);
		// 333 with arg1 2 marks the newest list's first page as failed while tab 1 stays loaded.
		Message failed = Message.obtain(null, 333, 2, 0);
		MarketActivity.getHandler(m).handleMessage(failed);
		assertEquals(View.VISIBLE, MarketActivity.getNewestView(m).findViewById(R.id.neterror_view).getVisibility());
		// a full page on the newest list gets the load-more footer; reaching its end loads its page 2 while tab 1 shows
		List<BaseBean> page = new ArrayList<BaseBean>();
		// Twenty rows made by repeating the four recommended ones.
		for (int i = 0; i < 20; i++) page.add(MarketActivity.getRecommendList(m).get(i % 4));
		MarketActivity.getHandler(m).handleMessage(Message.obtain(null, 111, 2, 0, page));
		assertEquals(1, two.getFooterViewsCount());
		int total = two.getAdapter().getCount();
		// Reports the last visible row as the last row, which the list takes as reaching its end.
		shadowOf(two).getOnScrollListener().onScroll(two, 0, total, total);
		// The footer goes once page 2 returns; the newest list still holds its 20 rows and tab 1
		// is untouched.
		AppRunner.waitUntil(() -> two.getFooterViewsCount() == 0);
		assertEquals(20, MarketActivity.getNewestList(m).size());
		assertEquals(1 + 4, one.getAdapter().getCount());
	}

	@Test
	public void withBothTabsLoadedEachListTakesItsOwnPagesAndRefresh() {
		ActivityController<IndexGroupActivity> g = Robolectric.buildActivity(IndexGroupActivity.class).setup();
		MarketActivity m = (MarketActivity) g.get().getLocalActivityManager().getCurrentActivity();
		ListView one = list(m, 1), two = list(m, 2);
		AppRunner.waitUntil(() -> one.getAdapter().getCount() > 1);
		m.findViewById(R.id.market_tab4_view_2).performClick();
		AppRunner.waitUntil(() -> two.getAdapter() != null);
		List<BaseBean> page = new ArrayList<BaseBean>(MarketActivity.getRecommendList(m).subList(0, 3));
		// Three rows sent as a page for tab 1 are appended: 1 + 4 + 3 = 8.
		MarketActivity.getHandler(m).handleMessage(Message.obtain(null, 111, 1, 0, page));
		assertEquals(1 + 4 + 3, one.getCount());
		// With networkReady set, pause and resume make the screen reload both tabs, dropping the
		// appended rows: back to 1 + 4 and 8.
		AppConfig.networkReady = true;
		g.pause().resume();
		// Waits on both loading flags so neither count is read mid-reload.
		AppRunner.waitUntil(() -> !MarketActivity.isPageOneLoading(m) && !MarketActivity.isPageTwoLoading(m));
		assertEquals(1 + 4, one.getAdapter().getCount());
		assertEquals(8, two.getAdapter().getCount());
	}

	@Test
	public void aPageArrivingWhileBackWaitsForASecondPressStillShows() {
		MarketActivity m = market();
		SearchView.listShowing = false; // static: another test may have left the search list showing
		m.findViewById(R.id.market_tab4_view_2).performClick();
		// The first back press arms the exit; the newest list's load must still show and clear its
		// loading flag.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.waitUntil(() -> list(m, 2).getAdapter() != null);
		assertFalse(MarketActivity.isPageTwoLoading(m));
		// Static flag, cleared so later tests start with back unarmed.
		MarketActivity.setExitPending(false);
	}

	@Test
	public void bannersRotateWithTheirDotsAndOpenTheirTargets() throws Exception {
		// One banner per target type: web opens Web2Activity with url, local_detail opens
		// StoryDetailActivity with story_id, local_list opens StoryListActivity with cate_id
		// passed on as catfilter.
		String[][] rows = { { "1", "家长必读", "web", "url|http://127.0.0.1/files/help.html" },
				{ "2", "小兔子的月亮", "local_detail", "story_id|1001" }, { "3", "妈妈讲故事", "local_list", "cate_id|10205" } };
		List<BaseBean> banners = new ArrayList<BaseBean>();
		new File(AppConfig.imageDir).mkdirs();
		for (String[] r : rows) {
			BaseBean b = new BaseBean();
			b.set("aid", r[0]);
			b.set("title", r[1]);
			b.set("image", "http://127.0.0.1/files/banner/" + r[0] + ".png");
			b.set("target", r[2]);
			b.set("params", r[3]);
			banners.add(b);
			// Creates an empty local image file named by aid for each banner.
			new File(AppConfig.imageDir + r[0] + ".png").createNewFile();
		}
		String[] cols = { "aid", "title", "image", "target", "params" };
		// Banners are read from the home table, so they are written there before the screen is
		// built.
		new MetadataDatabaseHelper(app).replaceTableRows("home", banners, cols, cols);
		MarketActivity m = market();
		Gallery gallery = (Gallery) m.findViewById(R.id.market_gallery);
		assertEquals(3, gallery.getCount());
		// 6100 ms of looper time moves the selection on once, from 0 to 1.
		idle(6100);
		assertEquals(1, gallery.getSelectedItemPosition());
		Bitmap dots = ((BitmapDrawable) ((ImageView) m.findViewById(R.id.market_selector_imageview)).getDrawable()).getBitmap();
		// Assumes the dots row is centred: first+5 lies in the first dot, grey as unselected, and
		// first+25 in the second, blue as the selected item 1.
		int first = (dots.getWidth() - 2 * 20 - 10) / 2;
		assertEquals(0xffbbbbbb, dots.getPixel(first + 5, 5));
		assertEquals(0xff3f7fbf, dots.getPixel(first + 20 + 5, 5));

		gallery.performItemClick(null, 0, 0);
		Intent web = next();
		assertEquals(Web2Activity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1/files/help.html", web.getStringExtra("url"));
		gallery.performItemClick(null, 1, 1);
		Intent detail = next();
		assertEquals(StoryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("story_id"));
		gallery.performItemClick(null, 2, 2);
		Intent list = next();
		assertEquals(StoryListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("妈妈讲故事", list.getStringExtra("title"));
		// The cate_id from params arrives in sendData under the key catfilter.
		assertEquals("10205", ((HashMap<?, ?>) list.getSerializableExtra("sendData")).get("catfilter"));
	}

	@Test
	public void rankingsOpenTheirStoryLists() {
		MarketActivity m = market();
		m.findViewById(R.id.market_tab4_view_3).performClick();
		// Index 2 of the pager's views is the ranking page opened by tab 3.
		View rank = MarketActivity.getPageViews(m).get(2);
		rank.findViewById(R.id.ranklist_daily_rl).performClick();
		Intent daily = next();
		assertEquals(StoryListActivity.class.getName(), daily.getComponent().getClassName());
		assertEquals("每日排行", daily.getStringExtra("title"));
		assertEquals("access-daily", ((HashMap<?, ?>) daily.getSerializableExtra("sendData")).get("listtype"));
		rank.findViewById(R.id.ranklist_total_rl).performClick();
		assertEquals("access-total", ((HashMap<?, ?>) next().getSerializableExtra("sendData")).get("listtype"));
	}

	@Test
	public void firstRunAddsTheShortcutAndBackTwiceLeaves() throws Exception {
		MarketActivity m = market();
		// 300 ms of looper time lets the first-run shortcut broadcast go out.
		idle(300);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
		assertTrue(app.getSharedPreferences("app_setting", 0).getBoolean("is_addshortcut", false));

		SearchView.listShowing = false; // static: another test may have left the search list showing
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		m.dispatchKeyEvent(back);
		// The first press only shows the toast.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2300); // the app disarms the exit on a java.util.Timer, which runs on real time
		ShadowToast.reset();
		m.dispatchKeyEvent(back);
		// Once the timer has disarmed the exit, the press counts as a first press again.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		SecurityManager old = System.getSecurityManager();
		// Turns System.exit into a SecurityException carrying the status, so exit 0 can be checked
		// without stopping the JVM; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			m.dispatchKeyEvent(back);
			// Reached only if dispatchKeyEvent returned without calling System.exit.
			throw new AssertionError("the second back did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run under the previous manager.
			System.setSecurityManager(old);
		}
	}
}
