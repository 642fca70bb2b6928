/*
 * Exercises the story screens against the API server started through AppRunner. It covers category
 * browsing, story lists with retry, sort and filter, and the detail screen with likes, favourites,
 * tags and paged comments. It also covers paid reading, the audio hand-off and writing comments.
 * Activities are opened through AppRunner.open and polled with waitUntil, because the screens load
 * their data in the background. Steps that need an account first call login(), which sets the
 * session on MyAppliction directly. comment() posts comments through the API so the paging
 * thresholds can be reached.
 */
package com.evmeria.android;

import static com.evmeria.android.AppRunner.call;
import static com.evmeria.android.AppRunner.open;
import static com.evmeria.android.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.CollectDbHelper;
import com.evmeria.android.ilisten.CommentAdapter;
import com.evmeria.android.ilisten.AppEventBus;
import com.evmeria.android.ilisten.EventKind;
import com.evmeria.android.ilisten.EventPayload;
import com.evmeria.android.istory.CateActivity;
import com.evmeria.android.istory.CateGroupActivity;
import com.evmeria.android.istory.CommentActivity;
import com.evmeria.android.istory.ListSiftActivity;
import com.evmeria.android.istory.LoginUserActivity;
import com.evmeria.android.istory.MyCommendListActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.RichActivity;
import com.evmeria.android.istory.SearchActivity;
import com.evmeria.android.istory.StoryDetailActivity;
import com.evmeria.android.istory.StoryListActivity;
import com.evmeria.android.istory.read.ReadActivity;
import com.evmeria.android.istory.utils.UpdateApkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

import apiserver.ApiServer;

/** The story screens (issue 6 jobs 1-5, 8, 10, 11) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoryScreensTest {
	/**
	 * Used to set server-side state, such as payment status, and to read the events the app sent.
	 */
	private ApiServer server;
	private MyAppliction app;

	@Before
	public void setUp() {
		server = AppRunner.server();
		app = MyAppliction.getInstance();
	}

	/** A new account, logged in as the login screen leaves the session. */
	private String login() {
		// nanoTime gives each call a fresh name, so repeated logins never collide on registration.
		String name = "st" + System.nanoTime();
		call(R.string.interface_register, "username", name, "password", "pw1");
		BaseBean b = call(R.string.interface_aps_genLoginToken, "username", name, "password", "pw1");
		// The token becomes the session id and the user id the session key, matching what a real
		// login leaves behind.
		app.setSessionId(b.getStr("token"));
		app.setSessionKey(b.getStr("user_id"));
		app.setUserName(name);
		return name;
	}

	private void comment(String storyId, int times) {
		// Each comment carries rating 8 and a numbered text, so 21 calls leave 21 distinct
		// comments on one story.
		for (int i = 0; i < times; i++)
			call(R.string.interface_commentStory, "token", app.getSessionId(), "story_id", storyId, "rate", "8", "comment_content", "第" + i + "条点评");
	}

	private StoryDetailActivity detail(String id) {
		StoryDetailActivity d = open(StoryDetailActivity.class, new Intent(app, StoryDetailActivity.class).putExtra("story_id", id).putExtra("position", 0));
		// A detail screen counts as loaded only once its info content is visible; callers click on
		// it after that.
		AppRunner.waitUntil(() -> d.findViewById(R.id.detail_info_content).getVisibility() == View.VISIBLE);
		return d;
	}

	private static int count(Activity a, int listId) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(listId);
		// Returns -1 while no adapter is set, distinct from an empty list at 0, so a wait on a
		// count cannot pass before loading.
		return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	private static int rows(ListView lv) {
		// Subtracts footer views such as load-more, so only data rows count: 20 rows plus one
		// footer give getCount 21 but rows 20.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	private static void clickDialog(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Idles the main looper so the button's posted handler has run before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void categoriesOpenTheirChildrenThenAStoryList() {
		CateGroupActivity group = open(CateGroupActivity.class, null);
		CateActivity cate = (CateActivity) group.getLocalActivityManager().getCurrentActivity();
		// Three top-level categories are expected once the grid's data arrives.
		AppRunner.waitUntil(() -> count(cate, R.id.cate_main_gv) == 3);
		AdapterView<?> top = (AdapterView<?>) cate.findViewById(R.id.cate_main_gv);
		assertEquals("睡前故事", ((BaseBean) top.getItemAtPosition(0)).getStr("cat_name"));

		// With a null view and id 0, this selects the first top category; its children appear in
		// the second grid on the same screen, under the parent's name as title.
		top.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, cate.findViewById(R.id.cate_main_gv2).getVisibility());
		assertEquals("睡前故事", text(cate, R.id.showTitle));
		assertEquals(2, count(cate, R.id.cate_main_gv2));

		((AdapterView<?>) cate.findViewById(R.id.cate_main_gv2)).performItemClick(null, 0, 0);
		// The story list replaces CateActivity inside the group, so it is read from the group's
		// local activity manager.
		StoryListActivity list = (StoryListActivity) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("童话", text(list, R.id.showTitle));
		AppRunner.waitUntil(() -> count(list, R.id.story_list) == 3);
	}

	private Intent listIntent(String cat) {
		// Builds the extras StoryListActivity reads: a title, the API method name and a
		// serializable map of request parameters holding the category filter.
		HashMap<String, String> sendData = new HashMap<String, String>();
		sendData.put("catfilter", cat);
		sendData.put("listtype", "update");
		Bundle b = new Bundle();
		b.putString("title", "童话");
		b.putSerializable("sendData", sendData);
		b.putString("method", app.getString(R.string.interface_getStoryList));
		return new Intent(app, StoryListActivity.class).putExtras(b);
	}

	@Test
	public void storyListRetriesSortsEndsItsPagingAndOpensRows() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The active network is saved first and then cleared, so the list opens offline and shows
		// its not-connected error view.
		shadowOf(cm).setActiveNetworkInfo(null);
		StoryListActivity list = open(StoryListActivity.class, listIntent("10201"));
		assertEquals(View.VISIBLE, list.findViewById(R.id.neterror_view).getVisibility());
		assertEquals(list.getString(R.string.str_page_error_notconn), text(list, R.id.neterror_tip));

		// Restores the saved network info, so clicking the error view retries and loads the three
		// rows.
		shadowOf(cm).setActiveNetworkInfo(online);
		list.findViewById(R.id.neterror_view).performClick();
		AppRunner.waitUntil(() -> count(list, R.id.story_list) == 3);
		ListView lv = (ListView) list.findViewById(R.id.story_list);
		// Three rows come back with no load-more footer attached.
		assertEquals(0, lv.getFooterViewsCount());

		list.findViewById(R.id.title_filter_btn).performClick();
		// Item 1 of the sort dialog reorders the rows; the wait passes once the expected name is
		// first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRunner.waitUntil(() -> "森林音乐会".equals(((BaseBean) lv.getItemAtPosition(0)).getStr("name")));
		assertEquals("会唱歌的小河", ((BaseBean) lv.getItemAtPosition(2)).getStr("name"));

		// Builds row 1 straight from the adapter, so its read button can be clicked without laying
		// out the list.
		View row = lv.getAdapter().getView(1, null, lv);
		row.findViewById(R.id.storylist_item_read_img).performClick();
		Intent read = shadowOf(list).getNextStartedActivity();
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1001", read.getStringExtra("id"));
		// A click on the same row opens the detail for result, carrying the same story id 1001.
		lv.performItemClick(row, 1, 1);
		assertEquals("1001", shadowOf(list).getNextStartedActivityForResult().intent.getStringExtra("story_id"));
	}

	@Test
	public void siftChoiceFiltersTheList() {
		StoryListActivity list = open(StoryListActivity.class, listIntent("10201"));
		AppRunner.waitUntil(() -> count(list, R.id.story_list) == 3);
		((ViewGroup) list.findViewById(R.id.title_filter_btn).getParent()).getChildAt(3).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(1112, started.requestCode);

		ListSiftActivity sift = open(ListSiftActivity.class, started.intent);
		sift.findViewById(R.id.sift_price_free_rl).performClick();
		((ViewGroup) ((ViewGroup) sift.findViewById(R.id.listsift_age_view)).getChildAt(2)).getChildAt(0).performClick();
		sift.findViewById(R.id.sift_save_tv).performClick();
		// 121 is the result code the list accepts as a sift choice; the result is passed back
		// unchanged below.
		assertEquals(121, shadowOf(sift).getResultCode());
		Intent result = shadowOf(sift).getResultIntent();
		assertEquals("b2", result.getStringExtra("age"));
		assertEquals("free", result.getStringExtra("price"));

		// Delivering the result reloads category 10201 with the free filter, leaving two rows,
		// both with price 0.
		shadowOf(list).receiveResult(started.intent, 121, result);
		AppRunner.waitUntil(() -> count(list, R.id.story_list) == 2);
		ListView lv = (ListView) list.findViewById(R.id.story_list);
		for (int i = 0; i < 2; i++) assertEquals(0, ((BaseBean) lv.getItemAtPosition(i)).getInt("price"));

		StoryListActivity maths = open(StoryListActivity.class, listIntent("10302"));
		AppRunner.waitUntil(() -> count(maths, R.id.story_list) == 1);
		// Reuses the same result with price switched to charge on category 10302; nothing matches,
		// so the empty-list tip must show.
		shadowOf(maths).callOnActivityResult(1112, 121, result.putExtra("price", "charge"));
		AppRunner.waitUntil(() -> "抱歉，暂时没有您想要的故事".equals(text(maths, R.id.storyList_tip)));
	}

	@Test
	public void detailShowsTheStoryLikesCollectsTagsAndPagesItsComments() {
		// Story 9999 fails to load, so the error view appears; clicking it hides the view for a
		// retry, which fails and shows it again.
		StoryDetailActivity failed = open(StoryDetailActivity.class, new Intent(app, StoryDetailActivity.class).putExtra("story_id", "9999"));
		AppRunner.waitUntil(() -> failed.findViewById(R.id.neterror_view).getVisibility() == View.VISIBLE);
		failed.findViewById(R.id.neterror_view).performClick();
		assertEquals(View.GONE, failed.findViewById(R.id.neterror_view).getVisibility());
		AppRunner.waitUntil(() -> failed.findViewById(R.id.neterror_view).getVisibility() == View.VISIBLE);

		StoryDetailActivity d = detail("1005");
		assertEquals("数一数星星", text(d, R.id.detail_StoryName));
		// Story 1005 has no comments yet, so the no-data tip turns visible once loading ends.
		AppRunner.waitUntil(() -> d.findViewById(R.id.detail_comment_tip_nodata).getVisibility() == View.VISIBLE);
		assertEquals("王青", text(d, R.id.detail_author_tv));
		assertEquals(3, count(d, R.id.detail_tag_content_gv));
		assertTrue(((ViewGroup) d.findViewById(R.id.detail_same_view_rl)).getChildCount() > 0);

		// Logged out, a like only shows a login dialog; after login the same click reaches the
		// server and the like count reads (3).
		d.findViewById(R.id.detail_ding_btn).performClick();
		assertEquals("请登录后再赞", dialogMessage());
		login();
		d.findViewById(R.id.detail_ding_btn).performClick();
		AppRunner.waitUntil(() -> "操作完成，赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("(3)", text(d, R.id.detail_good_tv));

		// The button toggles: the first click stores the story in the favourites database and the
		// second removes it.
		d.findViewById(R.id.detail_control_collection_img).performClick();
		assertTrue(new CollectDbHelper(app).isCollected("1005"));
		d.findViewById(R.id.detail_control_collection_img).performClick();
		assertFalse(new CollectDbHelper(app).isCollected("1005"));

		d.findViewById(R.id.detail_share_btn).performClick();
		// The share is confirmed by the event the server recorded, matched with the exact event
		// name the app sends.
		AppRunner.waitUntil(() -> server.api.events().stream().anyMatch(e -> "click_sahre".equals(e.get("event"))));
		((AdapterView<?>) d.findViewById(R.id.detail_tag_content_gv)).performItemClick(null, 1, 1);
		Intent search = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("星星", search.getStringExtra("keyword"));

		// 21 comments exceed one page of 20, so the new detail shows 20 rows and then gains a
		// load-more footer.
		comment("1005", 21);
		StoryDetailActivity c = detail("1005");
		ListView lv = (ListView) c.findViewById(R.id.user_comments_list);
		AppRunner.waitUntil(() -> rows(lv) == 20);
		c.findViewById(R.id.detail_commnet_all_btn).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.detail_comment_content).getVisibility());
		assertEquals(1, lv.getFooterViewsCount());
		c.findViewById(R.id.loadMore_ll).performClick();
		// After the footer click, at least the 21st row must arrive.
		AppRunner.waitUntil(() -> rows(lv) >= 21);
	}

	@Test
	public void aFavouriteSavedAgainWithoutARatingKeepsTheSavedOne() {
		CollectDbHelper db = new CollectDbHelper(app);
		BaseBean story = new BaseBean();
		story.set("id", "1002");
		story.set("name", "会唱歌的小河");
		story.set("rated", "4");
		// The first save stores the story with a rating of 4.
		db.saveCollect(story);
		story.set("rated", null);
		// Saving again with a null rating must throw NumberFormatException, and the entry saved
		// first must survive that failure.
		try {
			db.saveCollect(story);
			fail();
		} catch (NumberFormatException expected) {
		}
		assertTrue(db.isCollected("1002"));
		assertTrue(db.removeCollect("1002"));
	}

	@Test
	public void aStoryIconShownOnceIsTakenFromMemoryTheNextTime() {
		// Two detail screens for the same story must hold the same Drawable instance, so the
		// second icon came from memory.
		ImageView first = (ImageView) detail("1002").findViewById(R.id.detail_icon_img);
		AppRunner.waitUntil(() -> first.getDrawable() != null);
		ImageView again = (ImageView) detail("1002").findViewById(R.id.detail_icon_img);
		assertSame(first.getDrawable(), again.getDrawable());
	}

	@Test
	public void paidStoryAsksLoginThenWealthThenOrdersUntilPaid() {
		StoryDetailActivity d = detail("1007");
		// Logged out, reading a paid story offers login; the positive button starts
		// LoginUserActivity for result.
		d.findViewById(R.id.detail_control_read_img).performClick();
		assertEquals("阅读此故事需要消费财富值，登录继续此操作？", dialogMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoginUserActivity.class.getName(), shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A new account lacks the wealth to pay, so the next click offers the wealth screen
		// instead.
		String user = login();
		d.findViewById(R.id.detail_control_read_img).performClick();
		assertEquals("您的财富值不足，赶快看看如何获取财富吧。", dialogMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(RichActivity.class.getName(), shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());

		String ext3 = d.getString(R.string.key_EXT_3);
		// Setting the stored wealth to 50 is not enough: the click must still end in the
		// insufficient-wealth dialog.
		AppRunner.prefs(R.string.key_pre_USERINFO).edit().putInt(ext3, 50).commit();
		// Keeps the current dialog, so the wait below passes only once a new dialog appears.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(R.id.detail_control_read_img).performClick();
		AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("您的财富值不足，赶快看看如何获取财富吧。", dialogMessage());
		assertFalse(d.isFinishing());

		// Once the server marks the user paid, the click succeeds: the screen finishes, the stored
		// wealth drops from 50 to 30, and reading starts for story 1007.
		server.api.markPaid(user);
		d.findViewById(R.id.detail_control_read_img).performClick();
		AppRunner.waitUntil(d::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(30, AppRunner.prefs(R.string.key_pre_USERINFO).getInt(ext3, 0));
		Intent read = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1007", read.getStringExtra("id"));
	}

	@Test
	public void playHandsTheAudioToTheCompanionAppOrOffersItsDownload() {
		StoryDetailActivity d = detail("1001");
		d.findViewById(R.id.detail_control_play_img).performClick();
		assertEquals("播放需要安装《故事口袋听听》扩展包，是否立即免费下载安装？", dialogMessage());
		assertEquals("立即下载", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Builds the download service from the intent started by the dialog and runs one start
		// command; after it stops itself, an ACTION_VIEW intent must be started.
		UpdateApkService download = Robolectric.buildService(UpdateApkService.class, shadowOf(d).getNextStartedService()).create().startCommand(0, 1).get();
		AppRunner.waitUntil(() -> shadowOf(download).isStoppedBySelf());
		assertEquals(Intent.ACTION_VIEW, AppRunner.next().getAction());

		// Registering a package under the companion app's name makes play start its
		// ListeningActivity with the story's audio id 501.
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.evmeria.android.ilisten";
		pi.versionName = "3.0.1";
		shadowOf(app.getPackageManager()).installPackage(pi);
		d.findViewById(R.id.detail_control_play_img).performClick();
		Intent play = shadowOf(d).getNextStartedActivity();
		assertEquals("com.evmeria.android.ilisten.ListeningActivity", play.getComponent().getClassName());
		assertEquals("501", play.getStringExtra("audio_id"));
	}

	@Test
	public void commentNeedsARatingAndThreeCharactersAndShowsOnTheDetail() {
		login();
		StoryDetailActivity d = detail("1004");
		d.findViewById(R.id.detail_user_comment_btn).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
		// Commenting starts CommentActivity for result with request code 1211.
		assertEquals(1211, started.requestCode);
		CommentActivity c = open(CommentActivity.class, started.intent);
		EditText edit = (EditText) c.findViewById(R.id.comments_dialog_content_edt);
		// Submitting with no rating gives the rating toast. The padded text " ab " is then
		// rejected, so surrounding spaces do not count towards the three characters.
		c.findViewById(R.id.comments_dialog_submit_tv).performClick();
		assertEquals("请您评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) c.findViewById(R.id.comments_dialog_rate_rb)).setRating(4);
		edit.setText(" ab ");
		c.findViewById(R.id.comments_dialog_submit_tv).performClick();
		assertEquals("评论至少包含3个字符", ShadowToast.getTextOfLatestToast());
		edit.setText("很好听的故事");
		c.findViewById(R.id.comments_dialog_submit_tv).performClick();
		AppRunner.waitUntil(c::isFinishing);
		// 1212 is the result code the detail screen accepts for a posted comment.
		assertEquals(1212, shadowOf(c).getResultCode());

		// Feeding the result back puts the new comment first in the comment layout, tagged
		// detail_comment_0, and the total becomes 5.
		shadowOf(d).receiveResult(started.intent, 1212, shadowOf(c).getResultIntent());
		View first = ((ViewGroup) d.findViewById(R.id.detail_comment_ll)).findViewWithTag("detail_comment_0");
		assertEquals("很好听的故事", ((TextView) first.findViewById(R.id.comment_item_content_tv)).getText().toString());
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.comment_item_rate_rb)).getRating(), 0.01);
		assertEquals("全部评论(5)", text(d, R.id.detail_commnet_all_btn));
	}

	@Test
	public void aCommentDatedWithoutATimeShowsItsDate() {
		BaseBean dated = new BaseBean();
		dated.set("create_ts", "2013-07-21");
		// The last flag picks the row form: true fills the by-line with author and date, false
		// fills the time line; in both, a date without a time is shown as given.
		View story = new CommentAdapter(app, Collections.singletonList(dated), null, true).getView(0, null, null);
		assertEquals("by   2013-07-21", ((TextView) story.findViewById(R.id.comment_item_others_tv)).getText().toString());
		View mine = new CommentAdapter(app, Collections.singletonList(dated), null, false).getView(0, null, null);
		assertEquals("2013-07-21", ((TextView) mine.findViewById(R.id.comment_item_time_tv)).getText().toString());
	}

	@Test
	public void myCommentsPageByTheFooter() {
		login();
		MyCommendListActivity none = open(MyCommendListActivity.class, new Intent(app, MyCommendListActivity.class));
		AppRunner.waitUntil(() -> "你还没有点评任何内容".equals(text(none, R.id.looked_tip)));
		comment("1003", 1);
		// Posting UPDATE_COMMENT on the event bus makes the open list reload, so the title count
		// becomes 1 and the empty tip hides.
		AppEventBus.getInstance().post(new EventPayload(EventKind.UPDATE_COMMENT));
		AppRunner.waitUntil(() -> "我点评(1)".equals(text(none, R.id.showTitle)));
		assertEquals(1, count(none, R.id.looked_list));
		assertEquals(View.GONE, none.findViewById(R.id.looked_tip).getVisibility());
		comment("1003", 20);
		// With 21 comments, the title count follows the rows loaded: 20 on the first page with a
		// footer, then 21 after the footer click.
		MyCommendListActivity my = open(MyCommendListActivity.class, new Intent(app, MyCommendListActivity.class).putExtra("commendCount", "1"));
		AppRunner.waitUntil(() -> "我点评(20)".equals(text(my, R.id.showTitle)));
		assertEquals(1, ((ListView) my.findViewById(R.id.looked_list)).getFooterViewsCount());
		my.findViewById(R.id.loadMore_ll).performClick();
		AppRunner.waitUntil(() -> "我点评(21)".equals(text(my, R.id.showTitle)));
		// Row index 20 is the row added by the footer load; it shows the story name in book-title
		// brackets.
		assertEquals("《妈妈的围裙》", ((TextView) ((ListView) my.findViewById(R.id.looked_list)).getAdapter()
				.getView(20, null, null).findViewById(R.id.comment_item_objName_tv)).getText().toString());
	}
}
