/*
 * Checks how the app starts: which screen follows the launcher activity, depending on stored
 * preferences, network state and login. It also checks what the start-up preload writes and how
 * MainActivity's tabs and tab groups behave. setUp starts the API server through AppRunner and
 * keeps the application, so each test can seed shared preferences or server accounts before
 * launching. The helpers start the launcher activity, advance the looper and read the next started
 * intent. login registers an account on the server and copies its id and token into the user-info
 * preferences, where the launch reads them.
 */
package com.evmeria.android;

import static com.evmeria.android.AppRunner.call;
import static com.evmeria.android.AppRunner.idle;
import static com.evmeria.android.AppRunner.next;
import static com.evmeria.android.AppRunner.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.istory.BaseGroupActivity;
import com.evmeria.android.istory.CateActivity;
import com.evmeria.android.istory.CateGroupActivity;
import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.MarketActivity;
import com.evmeria.android.istory.MoreActivity;
import com.evmeria.android.istory.PersonalActivity;
import com.evmeria.android.istory.MarkAgeActivity;
import com.evmeria.android.istory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import apiserver.ApiServer;

/** The start: from the launcher intent through the guide or the splash to the home tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Kept so a test can change server-side state, such as revoking a token, before the app makes
	 * its calls.
	 */
	private ApiServer server;
	private MyAppliction app;

	@Before
	public void setUp() {
		server = AppRunner.server();
		app = (MyAppliction) RuntimeEnvironment.getApplication();
	}

	/** Starts the activity of the app's launcher intent. */
	private static Activity launcher() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Resolves the launch intent at run time, so the helper follows whichever activity the
		// manifest marks as launcher.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Launches the app, runs the looper for the given seconds and returns the screen it started next. */
	private static Intent launch(int seconds) throws Exception {
		launcher();
		// The multiplication is done in long, so launch(2) idles for 2000 ms.
		idle(seconds * 1000L);
		return next();
	}

	/** Logs a new user in on the server and stores the login where the app keeps it. */
	private String login(String name) {
		// Registration must come first: the token call then logs in the name just created, with
		// the same password.
		call(R.string.interface_register, "username", name, "password", "pw1234");
		BaseBean login = call(R.string.interface_aps_genLoginToken, "username", name, "password", "pw1234");
		// Writes the user id and token from the login response, plus a kid id of "1", under the
		// app's own preference keys.
		prefs(R.string.key_pre_USERINFO).edit().putString(app.getString(R.string.key_USER_ID), login.getStr("user_id"))
				.putString(app.getString(R.string.key_USER_TOKEN), login.getStr("token"))
				.putString(app.getString(R.string.key_KID_ID), "1").commit();
		return login.getStr("token");
	}

	/** A later launch: guide seen, not the first run. */
	private void launchedBefore() {
		// The keys embed the version string 2.4.0727010, the same value the preload test reads
		// back as prd_version; false clears both flags.
		prefs(R.string.key_pre_APP_SETTING).edit().putBoolean("update_2.4.0727010", false).putBoolean("app_2.4.0727010", false).commit();
	}

	private void storeBirthday(Calendar c) {
		// Calendar months are zero-based, so one is added; a March birthday is stored as 3, the
		// numbering the age test reads back.
		prefs(R.string.key_pre_USERINFO).edit().putInt(app.getString(R.string.key_KID_BIRTHDAY_YEAR), c.get(Calendar.YEAR))
				.putInt(app.getString(R.string.key_KID_BIRTHDAY_MONTH), c.get(Calendar.MONTH) + 1)
				.putInt(app.getString(R.string.key_KID_BIRTHDAY_DAY), c.get(Calendar.DAY_OF_MONTH)).commit();
	}

	@Test
	public void firstLaunchShowsTheGuideThenSetsTheAgeThenOpensTheTabs() throws Exception {
		String token = login("start_first");
		Activity welcome = launcher();
		idle(4000);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_vp);
		// The guide has three pages, so index 2 is the last, where the enter button sits.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		welcome.findViewById(R.id.welcome_item_last_comein_btn).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MarkAgeActivity.class.getName(), next.getComponent().getClassName());

		final MarkAgeActivity markAge = Robolectric.buildActivity(MarkAgeActivity.class, next).setup().get();
		markAge.findViewById(R.id.markage_birthday_rl).performClick();
		idle(400);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -4);
		// DatePicker months are zero-based too, so 2 means March; with day 7 the label expected
		// below reads that year, 3 and 7.
		picker.updateDate(birthday.get(Calendar.YEAR), 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog button before the birthday label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(birthday.get(Calendar.YEAR) + "年3月7日", AppRunner.text(markAge, R.id.markage_birthday_label));
		markAge.findViewById(R.id.markage_submit_tv).performClick();
		AppRunner.waitUntil(() -> markAge.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(markAge).getNextStartedActivity().getComponent().getClassName());

		// Reads the birthday back from the server, not only from the app, proving the submit sent
		// it; both places must say month 3.
		BaseBean baby = (BaseBean) call(R.string.interface_aps_getMemberBasicInfo, "token", token).get("baby");
		assertEquals("3", baby.getStr("kid_birthday_month"));
		assertEquals(3, prefs(R.string.key_pre_USERINFO).getInt(app.getString(R.string.key_KID_BIRTHDAY_MONTH), -1));
	}

	@Test
	public void preloadIsStoredAndARevokedTokenLogsOut() throws Exception {
		String token = login("start_revoked");
		// The token is revoked before launch, so the app's start-up calls meet a revoked login.
		server.api.revokeToken(token);
		launcher();
		// The file host the app must adopt is the API URL with its /api.php path removed.
		final String base = server.apiUrl().replace("/api.php", "");
		final MetadataDatabaseHelper db = new MetadataDatabaseHelper(app);
		// Waits for three effects together: the sift_age table exists, the static file host is
		// set, and the session id has been cleared.
		AppRunner.waitUntil(() -> db.queryTable("sift_age") != null && base.equals(MyAppliction.serverFileHost) && app.getSessionId() == null);

		assertEquals("2.4.0727010", db.queryTable("product_info").get(0).getStr("prd_version"));
		assertEquals(3, db.queryTable("home").size());
		assertEquals(3, db.queryTable("credit_info").size());
		assertEquals(4, db.queryTable("sift_age").size());
		// The app's server date must be today's date in yyyyMMdd form.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()), app.getServerDate());
		assertEquals(base, prefs(R.string.key_pre_APP_SETTING).getString(app.getString(R.string.key_host_file), ""));
		// An empty stored token shows the revoked login was wiped from preferences, not just from
		// the in-memory session.
		assertEquals("", prefs(R.string.key_pre_USERINFO).getString(app.getString(R.string.key_USER_TOKEN), ""));
	}

	@Test
	public void laterLaunchClosesTheSplashOntoTheMarketTabOrOfflineThePocketTab() throws Exception {
		launchedBefore();
		Calendar born = Calendar.getInstance();
		// Born five years and one month ago, so the app is expected to report an age of "6" years.
		born.add(Calendar.YEAR, -5);
		born.add(Calendar.MONTH, -1);
		storeBirthday(born);
		Intent next = launch(2);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6", app.getAgeYears());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(MainActivity.tagMarket, main.getTabHost().getCurrentTabTag());
		assertEquals(MarketActivity.class, firstScreen(main).getClass());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline; the second launch must then land on
		// the pocket tab instead of the market tab.
		shadowOf(cm).setActiveNetworkInfo(null);
		next = launch(2);
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(MainActivity.tagPocketGroup, main.getTabHost().getCurrentTabTag());
		assertEquals(PersonalActivity.class, firstScreen(main).getClass());
	}

	/** The screen the selected tab shows: the tab's activity, or the current child of its group. */
	private static Activity firstScreen(MainActivity main) {
		// A tab that is a group hosts child activities of its own, so the current child is
		// unwrapped; any other tab activity is returned as is.
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		return tab instanceof BaseGroupActivity ? ((BaseGroupActivity) tab).getLocalActivityManager().getCurrentActivity() : tab;
	}

	@Test
	public void theFourTabsSwitchEachShowingItsFirstScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] screens = { MarketActivity.class, CateActivity.class, PersonalActivity.class, MoreActivity.class };
		// Clicks from the last tab down to the first, so even the default first tab is reached by
		// switching from another tab.
		for (int i = 3; i >= 0; i--) {
			main.getTabWidget().getChildTabViewAt(i).performClick();
			// Each index maps to its expected first screen: market, category, personal, more.
			assertEquals(screens[i], firstScreen(main).getClass());
			assertTrue(firstScreen(main).getWindow().getDecorView().isShown());
		}
	}

	@Test
	public void theAgeScreenComesOnTheFirstRunOrWithoutABirthday() throws Exception {
		// Only the update flag is cleared and the first-run flag is left unset, so the age screen
		// must appear even though a birthday is stored.
		prefs(R.string.key_pre_APP_SETTING).edit().putBoolean("update_2.4.0727010", false).commit();
		storeBirthday(Calendar.getInstance());
		assertEquals(MarkAgeActivity.class.getName(), launch(2).getComponent().getClassName());
		// Clearing user info removes the stored birthday, which must also bring the age screen.
		prefs(R.string.key_pre_USERINFO).edit().clear().commit();
		assertEquals(MarkAgeActivity.class.getName(), launch(2).getComponent().getClassName());
	}

	@Test
	public void theHomeScreenPlaysInTheListeningAppAndAGroupKeepsItsFirstScreenOnBack() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// A new intent carrying from = 3 must make the home screen start the listening app's
		// activity.
		main.newIntent(new Intent().putExtra("from", 3));
		assertEquals("com.evmeria.android.ilisten.ListeningActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		CateGroupActivity group = Robolectric.buildActivity(CateGroupActivity.class).setup().get();
		// Going back in a group that shows only its first screen must leave that first screen
		// current.
		group.showPreviousActivity();
		assertEquals(CateActivity.class, group.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
