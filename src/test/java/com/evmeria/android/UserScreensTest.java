/*
 * Robolectric tests of the account and pocket screens: login, registration, account info and
 * settings, the child profile, local and server favourites, feedback, and a token the server
 * drops. Screens are mostly opened from the intent the previous screen started (next()), and each
 * talks to the local test server reached through AppRunner. Accounts are made fresh per test
 * through the API, so tests share no login. The pocket tab's controller is kept in a field so
 * tests can pause and resume it and make the personal screen show current data.
 */
package com.evmeria.android;

import static com.evmeria.android.AppRunner.call;
import static com.evmeria.android.AppRunner.idle;
import static com.evmeria.android.AppRunner.next;
import static com.evmeria.android.AppRunner.open;
import static com.evmeria.android.AppRunner.prefs;
import static com.evmeria.android.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.GuestFeedback;
import com.evmeria.android.guestfeedback.GuestFeedbackActivity;
import com.evmeria.android.istory.CollectListActivity;
import com.evmeria.android.istory.FavoriteActivity;
import com.evmeria.android.istory.StoryDetailActivity;
import com.evmeria.android.istory.BabyRegisterActivity;
import com.evmeria.android.istory.LoginUserActivity;
import com.evmeria.android.istory.PersonalSettingActivity;
import com.evmeria.android.istory.RegUserActivity;
import com.evmeria.android.istory.UserInfoActivity;
import com.evmeria.android.istory.PersonalActivity;
import com.evmeria.android.istory.PocketGroupActivity;
import com.evmeria.android.istory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The account and pocket screens, opened as the app opens them, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
	/**
	 * Static counter, joined with a nanoTime remainder in logIn, so every account name made in a
	 * run is new and registration never meets a taken name.
	 */
	private static int users;
	/**
	 * The pocket tab's controller from the last openPocket call; tests pause and resume it so the
	 * personal screen refreshes.
	 */
	private ActivityController<PocketGroupActivity> pocket;

	@Before
	public void setUp() {
		// The result is unused; only the call itself is needed before any screen opens.
		AppRunner.server();
	}

	/** The pocket tab: its group and the personal screen it shows first. */
	private PersonalActivity openPocket() {
		// setup() runs create, start and resume, so the group has already started its first child
		// through LocalActivityManager.
		pocket = Robolectric.buildActivity(PocketGroupActivity.class).setup();
		// The cast holds because the group's first child is the personal screen; it would throw if
		// the group showed another screen first.
		return (PersonalActivity) pocket.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Types into a field as the user does: the field takes the focus first. */
	private static void type(Activity a, int id, String s) {
		shadowOf(a).setCurrentFocus(a.findViewById(id));
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The alert on screen, once it shows this message (progress dialogs are alerts too). */
	private static AlertDialog alert(String message) {
		// Checks both that an alert exists and that it carries this message, since the latest
		// alert may still be a progress dialog; String.valueOf turns a null message into "null"
		// instead of throwing.
		AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the dialog's positive button (its click arrives through the main looper). */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Without this idle, the caller would check state before the click handler has run.
		idle(10);
	}

	/** A new account (made through the API), logged in through the login screen. */
	private static String logIn(Intent intent) {
		// The first call gives a name like "cuser1_" followed by up to five digits: the counter
		// plus the last five digits of nanoTime.
		String name = "cuser" + (++users) + "_" + System.nanoTime() % 100000;
		// Registers through the API, not the screen, so only the login screen is exercised here.
		call(R.string.interface_register, "username", name, "password", "pw1");
		LoginUserActivity login = open(LoginUserActivity.class, intent);
		type(login, R.id.login_name_edt, name);
		type(login, R.id.login_pwd_edt, "pw1");
		login.findViewById(R.id.login_submit).performClick();
		// Returns once the login screen finishes, which the tests treat as a completed login.
		AppRunner.waitUntil(login::isFinishing);
		return name;
	}

	@Test
	public void pocketTabShowsTheGuestThenTheMemberAfterLogin() {
		PersonalActivity personal = openPocket();
		assertEquals(View.VISIBLE, personal.findViewById(R.id.pocket_menu_login_btn).getVisibility());
		// A guest sees the prompt to add a birthday, and the favourite count is an empty string
		// rather than 0.
		assertEquals("添加宝贝生日获得精准推荐", text(personal, R.id.pocket_menu_personal_babyinfo_babyname_tv));
		assertEquals("", text(personal, R.id.pock_menu_favorite_count_tv));
		View guide = personal.findViewById(R.id.pocket_guide_img);
		guide.performClick();
		// Tapping the guide image hides it.
		assertEquals(View.GONE, guide.getVisibility());

		personal.findViewById(R.id.tipview_close_img).performClick();
		assertEquals(View.GONE, personal.findViewById(R.id.pocket_tip_view).getVisibility());

		personal.findViewById(R.id.pocket_menu_login_btn).performClick();
		Intent login = next();
		assertEquals(LoginUserActivity.class.getName(), login.getComponent().getClassName());
		String name = logIn(login);
		// Pause then resume, so the personal screen reads the stored user again.
		pocket.pause().resume();
		// Waits for a non-empty header value in the stored user info before the screen and name
		// are checked.
		AppRunner.waitUntil(() -> !prefs(R.string.key_pre_USERINFO).getString(personal.getString(R.string.key_USER_HEADER), "").isEmpty());
		assertEquals(name, prefs(R.string.key_pre_USERINFO).getString(personal.getString(R.string.key_USER_NAME), ""));
		assertEquals(View.GONE, personal.findViewById(R.id.pocket_menu_login_btn).getVisibility());
		assertEquals(View.VISIBLE, personal.findViewById(R.id.pocket_menu_personal_login_header_img).getVisibility());
		ImageView head = (ImageView) personal.findViewById(R.id.pocket_menu_personal_login_header_img);
		// 120 is the width this test expects of the loaded avatar bitmap, which arrives after the
		// view turns visible.
		AppRunner.waitUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 120);
		assertEquals("0条", text(personal, R.id.pock_menu_comment_count_tv));
	}

	@Test
	public void registerRefusesBadInputAndATakenNameAndLogsInOnSuccess() {
		LoginUserActivity login = open(LoginUserActivity.class, null);
		login.findViewById(R.id.login_reg_tv).performClick();
		Intent regIntent = next();
		RegUserActivity reg = open(RegUserActivity.class, regIntent);
		EditText name = (EditText) reg.findViewById(R.id.registered_user_userTxt);
		EditText pwd = (EditText) reg.findViewById(R.id.registered_user_pwdTxt);
		View submit = reg.findViewById(R.id.registered_user_submit);
		// Each submit reveals one error at a time: no name, then no password, then a password with
		// a space; only the fourth submit goes through.
		submit.performClick();
		assertEquals("请您输入用户名", name.getError().toString());
		String user = "creg_" + System.nanoTime() % 100000;
		type(reg, R.id.registered_user_userTxt, user);
		submit.performClick();
		assertEquals("请您输入密码", pwd.getError().toString());
		pwd.setText("a b");
		submit.performClick();
		assertEquals("密码中不能包含空格", pwd.getError().toString());
		type(reg, R.id.registered_user_pwdTxt, "pw1");
		submit.performClick();
		AppRunner.waitUntil(reg::isFinishing);
		// 111 is the code the login screen receives below, and on it the login screen finishes
		// too.
		assertEquals(111, shadowOf(reg).getResultCode());
		// The password is not kept: its stored value stays empty, while the session id is set.
		assertEquals("", prefs(R.string.key_pre_USERINFO).getString(reg.getString(R.string.key_USER_PASSWORD), ""));
		assertFalse(MyAppliction.getInstance().getSessionId().isEmpty());
		// receiveResult delivers code 111 to the login screen as if RegUserActivity had returned
		// it.
		shadowOf(login).receiveResult(regIntent, 111, null);
		assertTrue(login.isFinishing());

		// Same name, new password: the server refuses, and the screen shows the taken-name alert.
		RegUserActivity again = open(RegUserActivity.class, regIntent);
		type(again, R.id.registered_user_userTxt, user);
		type(again, R.id.registered_user_pwdTxt, "pw2");
		again.findViewById(R.id.registered_user_submit).performClick();
		alert("该用户名已存在");
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordOffersForgotPasswordAndSignsInWithQQ() {
		LoginUserActivity login = open(LoginUserActivity.class, null);
		EditText name = (EditText) login.findViewById(R.id.login_name_edt);
		EditText pwd = (EditText) login.findViewById(R.id.login_pwd_edt);
		// A single space counts as empty, so the name error appears.
		name.setText(" ");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals("请输入用户名", name.getError().toString());
		name.setText("nobody_c");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals("请输入密码", pwd.getError().toString());
		type(login, R.id.login_pwd_edt, "bad");
		login.findViewById(R.id.login_submit).performClick();
		// Name and password are both present but unknown to the server, which gives the
		// wrong-credentials alert.
		alert("用户名或密码错误");

		login.findViewById(R.id.login_weburl_tv).performClick();
		// The forgot-password link asks first; only after confirming does it start the web page,
		// whose url carries action=login.
		confirm(alert("是否立即找回密码？"));
		Intent web = next();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().contains("action=login"));

		// The login_user_tencent_tv view signs in without typed credentials; success shows as the
		// stored login type "qq" and a non-empty session key.
		login.findViewById(R.id.login_user_tencent_tv).performClick();
		AppRunner.waitUntil(login::isFinishing);
		assertEquals("qq", prefs(R.string.key_pre_USERINFO).getString(login.getString(R.string.key_USER_LOGINTYPE), ""));
		assertFalse(MyAppliction.getInstance().getSessionKey().isEmpty());
	}

	@Test
	public void accountInfoAndSettingsShowTheUserToggleSyncAndLogOut() {
		String name = logIn(null);
		PersonalActivity personal = openPocket();
		personal.findViewById(R.id.pocket_menu_personal_login_header_img).performClick();
		UserInfoActivity info = open(UserInfoActivity.class, next());
		// Lets the user info load before the name is read.
		idle(10);
		assertEquals(name, text(info, R.id.userinfo_username_tv));

		PersonalSettingActivity settings = open(PersonalSettingActivity.class, null);
		assertEquals("暂无宝贝信息", text(settings, R.id.persion_setting_babyInfo_tv));
		View sina = settings.findViewById(R.id.personal_setting_sinaSyn);
		// With the sina flag unset, a tap on the sync row leaves the tag "0"; once the flag is
		// saved true, the same tap shows "1", so each tap reads the stored flag.
		settings.findViewById(R.id.personal_setting_synView).performClick();
		assertEquals("0", sina.getTag());
		prefs(R.string.key_pre_USERINFO).edit().putBoolean(settings.getString(R.string.key_USER_WEIBO_SINA), true).commit();
		settings.findViewById(R.id.personal_setting_synView).performClick();
		assertEquals("1", sina.getTag());

		info.findViewById(R.id.userinfo_logout_btn).performClick();
		confirm(alert("退出此账号不会删除数据，下次依然可用。您是否确定退出?"));
		// Confirming logout finishes the info screen and clears the session id to null.
		assertTrue(info.isFinishing());
		assertNull(MyAppliction.getInstance().getSessionId());

		// Logged out, the settings screen finishes at once and starts the login screen; after that
		// login, settings is started again.
		Activity closed = open(PersonalSettingActivity.class, null);
		assertTrue(closed.isFinishing());
		LoginUserActivity login = open(LoginUserActivity.class, next());
		type(login, R.id.login_name_edt, name);
		type(login, R.id.login_pwd_edt, "pw1");
		login.findViewById(R.id.login_submit).performClick();
		AppRunner.waitUntil(login::isFinishing);
		assertEquals(PersonalSettingActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void childProfileIsSentAndShownOnThePocketTab() {
		logIn(null);
		PersonalActivity personal = openPocket();
		personal.findViewById(R.id.pocket_menu_personal_babyinfo_rl).performClick();
		BabyRegisterActivity baby = open(BabyRegisterActivity.class, next());
		type(baby, R.id.babyreg_nickName_edt, "乐乐");
		baby.findViewById(R.id.babyreg_check_girl).performClick();
		// The first save has no birthday yet and opens the date dialog; after a date three years
		// back is picked, the second save goes through.
		baby.findViewById(R.id.babyreg_save_tv).performClick();
		pickBirthday(-3);
		baby.findViewById(R.id.babyreg_save_tv).performClick();
		AppRunner.waitUntil(baby::isFinishing);
		// 4567 is the result code the profile screen returns on success.
		assertEquals(4567, shadowOf(baby).getResultCode());
		pocket.pause().resume();
		// Shown as nickname, age and sex: the picked date is the first of this month three years
		// back, so that birthday has already passed and the age is 3.
		assertEquals("乐乐，3岁，女", text(personal, R.id.pocket_menu_personal_babyinfo_babyname_tv));
	}

	@Test
	public void localFavouritesFollowTheDetailScreenAndDeleteDownToTheEmptyView() {
		PersonalActivity personal = openPocket();
		// The detail screen for story 1001 is opened directly, while the pocket screen stays open
		// to show the count change.
		StoryDetailActivity detail = open(StoryDetailActivity.class,
				new Intent().putExtra("story_id", "1001"));
		AppRunner.waitUntil(() -> "小兔子的月亮".equals(text(detail, R.id.detail_StoryName)));
		detail.findViewById(R.id.detail_control_collection_img).performClick();
		// Collecting on the detail screen updates the pocket count to 1本 without a resume.
		assertEquals("1本", text(personal, R.id.pock_menu_favorite_count_tv));

		personal.findViewById(R.id.pocket_menu_favorite_rl).performClick();
		// The favourites list opens inside the pocket group, so it is found as the group's current
		// child rather than through next().
		FavoriteActivity favourites = (FavoriteActivity) pocket.get().getLocalActivityManager().getCurrentActivity();
		idle(10);
		ListView list = (ListView) favourites.findViewById(R.id.packget_record_list);
		assertEquals(1, list.getAdapter().getCount());
		// Enter edit mode, tap the row, then its delete button; the list empties, the no-data view
		// shows and the pocket count is empty again.
		favourites.findViewById(R.id.packget_over_tv_layout).performClick();
		idle(10);
		list.getChildAt(0).performClick();
		idle(10);
		list.getChildAt(0).findViewById(R.id.record_delete_tv).performClick();
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.pockget_nodata_view).getVisibility());
		assertEquals("", text(personal, R.id.pock_menu_favorite_count_tv));
	}

	@Test
	public void serverFavouritesOpenFromAccountInfoAndDeleteThroughTheServer() {
		logIn(null);
		call(R.string.interface_favoriteStory, "story_id", "1002");
		PersonalActivity personal = openPocket();
		// Waits for the stored collect count to read "1", the one story favourited through the
		// API.
		AppRunner.waitUntil(() -> "1".equals(prefs(R.string.key_pre_USERINFO).getString(personal.getString(R.string.key_USER_COLLECT_STORY_NUM), "")));
		personal.findViewById(R.id.pocket_menu_personal_login_header_img).performClick();
		UserInfoActivity info = open(UserInfoActivity.class, next());
		info.findViewById(R.id.userinfo_downloadhis_btn).performClick();
		CollectListActivity collect = open(CollectListActivity.class, next());
		ListView list = (ListView) collect.findViewById(R.id.collect_collect_list);
		// Rows come from the server, so the wait covers both the adapter and its one row.
		AppRunner.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
		assertEquals("共收藏1个故事", text(collect, R.id.collect_count_tv));
		collect.findViewById(R.id.collect_over_tv).performClick();
		idle(10);
		list.getChildAt(0).findViewById(R.id.collect_delete_tv).performClick();
		AppRunner.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("共收藏0个故事", text(collect, R.id.collect_count_tv));
	}

	@Test
	public void serverFavouritesKeepEachRowOnItsOwnStoryWhenScrolledBack() {
		logIn(null);
		// Eight favourites, 1001 to 1008, give the list enough rows to scroll.
		for (int id = 1001; id <= 1008; id++) call(R.string.interface_favoriteStory, "story_id", String.valueOf(id));
		CollectListActivity collect = open(CollectListActivity.class, null);
		ListView list = (ListView) collect.findViewById(R.id.collect_collect_list);
		AppRunner.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		// Scrolling down and back makes the visible rows views that were bound more than once;
		// each must still show its own item's name.
		list.scrollListBy(300);
		idle(10);
		list.scrollListBy(-300);
		idle(10);
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals(((BaseBean) list.getItemAtPosition(i)).getStr("name"), ((TextView) list.getChildAt(i).findViewById(R.id.collect_item_name_tv)).getText().toString());
		// Position 2 opens 1006 and position 1 opens 1007, so the list runs newest first (1008 at
		// 0); a row click and performItemClick both open the story.
		list.getChildAt(2).performClick();
		assertEquals("1006", next().getStringExtra("story_id"));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("1007", next().getStringExtra("story_id"));
	}

	@Test
	public void feedbackRefusesAnEmptyMessageKeepsTheSentOneAndShowsEachReplyOnce() {
		PersonalActivity personal = openPocket();
		// Lets 5000 of idle time pass, so whatever the pocket screen schedules on open has run
		// before the tip is tapped.
		idle(5000);
		personal.findViewById(R.id.pocket_tip_view).performClick();
		Intent intent = next();
		ActivityController<GuestFeedbackActivity> first = Robolectric.buildActivity(GuestFeedbackActivity.class, intent).setup();
		GuestFeedbackActivity feedback = first.get();
		feedback.findViewById(R.id.send_btn).performClick();
		// An empty message is refused with a toast.
		assertEquals("请输入反馈信息！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.input_edit, "故事很好听");
		feedback.findViewById(R.id.send_btn).performClick();
		String device = sentDeviceId();
		// Both the list and the server must hold the message; the server's record is looked up by
		// the device id the app sends.
		AppRunner.waitUntil(() -> feedback.getListAdapter().getCount() == 1 && AppRunner.server().api.feedbackOf(device).contains("故事很好听"));
		// The first screen is destroyed, so each later opening loads from scratch.
		first.pause().stop().destroy();

		// After one reply is added, each of two fresh openings must show the sent message plus the
		// reply, 2 items, and still 2 after more idle time, so the reply is never shown twice.
		AppRunner.server().api.addReply(device, "谢谢你的反馈");
		for (int round = 0; round < 2; round++) {
			ActivityController<GuestFeedbackActivity> again = Robolectric.buildActivity(GuestFeedbackActivity.class, intent).setup();
			AppRunner.waitUntil(() -> again.get().getListAdapter().getCount() == 2);
			idle(100);
			assertEquals(2, again.get().getListAdapter().getCount());
			assertEquals("谢谢你的反馈", ((GuestFeedback) again.get().getListAdapter().getItem(1)).getContent());
			again.pause().stop().destroy();
		}
	}

	/** The device id the app sends with its calls (its HttpTools is built once a run), as the stand-in logs it. */
	private static String sentDeviceId() {
		// Any request logs an event with the device id; aps.eventLog with empty params is sent
		// only to produce one, and the last logged event is this call's.
		MyAppliction.getInstance().getHttpTools().requestToParse("aps.eventLog", new HashMap<String, String>());
		List<Map<String, String>> events = AppRunner.server().api.events();
		return events.get(events.size() - 1).get("device_id");
	}

	/** Picks a birthday this many years from today (first of the month) in the date dialog. */
	private static void pickBirthday(int years) {
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar today = Calendar.getInstance();
		// Day 1 is valid in every month; a negative count of years means the past.
		picker.updateDate(today.get(Calendar.YEAR) + years, today.get(Calendar.MONTH), 1);
		confirm(picker);
	}

	@Test
	public void birthdayOverSixteenYearsOrOverAYearAheadIsRefused() {
		BabyRegisterActivity baby = open(BabyRegisterActivity.class, null);
		TextView birthday = (TextView) baby.findViewById(R.id.babyreg_birthday_edt);
		// -17 years is over sixteen and +2 is over a year ahead; both give the range toast and
		// leave the birthday empty.
		for (int years : new int[] { -17, 2 }) {
			baby.findViewById(R.id.babyreg_birthday_rl).performClick();
			pickBirthday(years);
			assertEquals("抱歉，您孩子的年龄超过当前我们可提供内容的年龄范围", ShadowToast.getTextOfLatestToast());
			assertEquals("", birthday.getText().toString());
		}
	}

	@Test
	public void aTokenTheServerNoLongerKnowsLogsTheUserOut() {
		logIn(null);
		// The server forgets the token while the app still holds it; a request from the pocket
		// screen then clears the session to null.
		AppRunner.server().api.revokeToken(MyAppliction.getInstance().getSessionId());
		PersonalActivity personal = openPocket();
		AppRunner.waitUntil(() -> MyAppliction.getInstance().getSessionId() == null);
		idle(100);
		// Resumed after the logout, so the screen shows the guest view and the stored token is
		// empty.
		pocket.pause().resume();
		assertEquals(View.VISIBLE, personal.findViewById(R.id.pocket_menu_login_btn).getVisibility());
		assertEquals("", prefs(R.string.key_pre_USERINFO).getString(personal.getString(R.string.key_USER_TOKEN), ""));
	}
}
