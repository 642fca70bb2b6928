/*
 * Drives the More tab and the screens it opens under Robolectric, checking what the user sees and
 * which intents, services, toasts and preferences result. Each test starts the local test server
 * and marks external storage mounted, then reaches the tab through more(), which seeds the home
 * rows and opens MainActivity on its More tab. The file() and activityOf() helpers build the disk
 * files and fake package-manager entries that the cache-clean, share and rating cases depend on.
 * Dialogs are answered with button or item clicks, and the main looper is idled before the
 * resulting intent or toast is read.
 */
package com.evmeria.android;

import static com.evmeria.android.AppRunner.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.ilisten.PocketDbHelper;
import com.evmeria.android.istory.AppWallActivity;
import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.MoreActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.RichActivity;
import com.evmeria.android.istory.UpdateInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The More tab: cache size and clean, share and rate, what's new, recommended apps, wealth rules. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
	@Before
	public void setUp() {
		AppRunner.server();
		// The cache, download and share paths need a mounted card; the recommended-apps test
		// removes it again partway through to reach the no-card branch.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The More tab as MainActivity hosts it (the home rows seeded as the start does). */
	static MoreActivity more() {
		// Seeding must happen before MainActivity is built, because the start reads these rows.
		new MetadataDatabaseHelper(RuntimeEnvironment.getApplication()).seedDefaultData();
		// The tab activity only exists inside a TabHost, so the test builds the host and switches
		// tabs instead of building MoreActivity alone.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTabByTag(MainActivity.tagMore);
		return (MoreActivity) main.getCurrentActivity();
	}

	/**
	 * Writes size zero bytes to path, creating parent folders first and replacing any existing
	 * file, so the length on disk is exactly size.
	 */
	static File file(String path, int size) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[size]);
		}
		return f;
	}

	@Test
	public void cacheSizeShownThenCleanKeepsReferencedFiles() throws Exception {
		// Files left by earlier tests in these folders would change the total, so both folders are
		// emptied first.
		for (String dir : new String[] { AppConfig.imageDir, AppConfig.dataDir }) {
			File[] left = new File(dir).listFiles();
			for (int i = 0; left != null && i < left.length; i++) {
				left[i].delete();
			}
		}
		BaseBean pocket = new BaseBean();
		pocket.set("id", "1001");
		// Saving pocket 1001 makes 1001.story a file that is still in use, so the clean must keep
		// it.
		new PocketDbHelper(RuntimeEnvironment.getApplication()).savePocket(pocket);
		File banner = file(AppConfig.imageDir + "image_2", 1024);
		File story = file(AppConfig.dataDir + "1001.story", 1024);
		// The three files expected to go add up to 1 MB + 512 KB + 512 KB = 2 MB. With the two 1
		// KB kept files added, the total is 2,099,200 bytes, which is still 2.00MB at two
		// decimals, so the label reads the same whichever way the kept files are counted.
		File oldImage = file(AppConfig.imageDir + "old.png", 1024 * 1024);
		File oldStory = file(AppConfig.dataDir + "1002.story", 512 * 1024);
		File cats = file(AppConfig.dataDir + "cats.cache", 512 * 1024);

		MoreActivity more = more();
		TextView label = (TextView) more.findViewById(R.id.more_clean_txt);
		// The size is worked out off the main thread, so the test waits for the MB suffix before
		// it compares the whole label.
		AppRunner.waitUntil(() -> label.getText().toString().contains("MB"));
		assertEquals("清空临时性数据(2.00MB)", label.getText().toString());

		more.findViewById(R.id.more_clean_rl).performClick();
		AppRunner.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("共清空 2.00MB 临时性数据", ShadowToast.getTextOfLatestToast());
		// After the clean the label shows the zero form without decimals, and the referenced files
		// survive while every unreferenced file is gone.
		assertEquals("清空临时性数据(0MB)", label.getText().toString());
		assertTrue(banner.exists() && story.exists());
		assertFalse(oldImage.exists() || oldStory.exists() || cats.exists());
	}

	@Test
	public void whatsNewShowsTheIntroOrOnePageForAnOldUser() {
		MoreActivity more = more();
		more.findViewById(R.id.more_versioninfo_rl).performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		// The started intent is replayed into a fresh UpdateInfoActivity, since Robolectric
		// records the start but does not launch it.
		UpdateInfoActivity info = Robolectric.buildActivity(UpdateInfoActivity.class, intent).setup().get();
		assertEquals(3, ((ViewPager) info.findViewById(R.id.welcome_vp)).getAdapter().getCount());
		// Only the last of the three intro pages has the enter button, and pressing it finishes
		// the screen.
		UpdateInfoActivity.getPages(info).get(2).findViewById(R.id.welcome_item_last_comein_btn).performClick();
		assertTrue(info.isFinishing());

		// Once is_olduser is set, the same intent gives a single page instead of the three-page
		// intro.
		AppRunner.prefs(R.string.key_pre_APP_SETTING).edit().putBoolean("is_olduser", true).commit();
		info = Robolectric.buildActivity(UpdateInfoActivity.class, intent).setup().get();
		assertEquals(1, ((ViewPager) info.findViewById(R.id.welcome_vp)).getAdapter().getCount());
	}

	@Test
	public void ratingPromptOnTheSeventhStartOpensTheStore() {
		// With use_count at 6, this start is the seventh, which is the start that brings up the
		// rating prompt.
		AppRunner.prefs(R.string.key_pre_APP_SETTING).edit().putInt("use_count", 6).commit();
		more();
		// The prompt is read only after this idle call, so it is not expected to be up when the
		// tab first opens.
		idle(6000);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper runs the click handler's posted work before the started intent is
		// taken.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market", AppRunner.next().getData().getScheme());
		// Accepting the prompt clears isShowCommentFlag; the true default makes the check fail if
		// the key was never written.
		assertFalse(AppRunner.prefs(R.string.key_pre_APP_SETTING).getBoolean("isShowCommentFlag", true));
	}

	/**
	 * Builds the smallest ResolveInfo the package manager needs to report pkg as having a
	 * launchable activity named pkg + ".Main".
	 */
	static ResolveInfo activityOf(String pkg) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = pkg;
		return ri;
	}

	@Test
	public void shareListsTheShareAppsAndRateOpensTheStore() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		for (String pkg : new String[] { "com.tencent.mm", "com.sina.weibo" }) {
			// A launcher entry is registered for each package so that both appear in the share
			// chooser, in this order.
			pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), activityOf(pkg));
		}
		MoreActivity more = more();
		more.findViewById(R.id.more_share_rl).performClick();
		// Item 1 is the second registered package, so the send intent is addressed to it and
		// carries the recommendation text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent send = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.sina.weibo", send.getPackage());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("向您推荐故事口袋"));

		more.findViewById(R.id.more_commentapp_rl).performClick();
		// While nothing resolves the market link, rating falls back to a web page on this host.
		assertEquals("soft.3g.cn", shadowOf(more).getNextStartedActivity().getData().getHost());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evmeria.android.istory"));
		// Once a store activity resolves the market URI, the same click opens that URI instead.
		pm.addResolveInfoForIntent(market, activityOf("com.android.vending"));
		more.findViewById(R.id.more_commentapp_rl).performClick();
		assertEquals(market.getData(), shadowOf(more).getNextStartedActivity().getData());
	}

	@Test
	public void recommendedAppsOfferTheirDownloadOrInstallAndTheWallOpens() throws Exception {
		// Clearing the cached app list and the first-launch flag makes the tab fetch the
		// recommended apps again from the test server.
		MyAppliction.getInstance().baseBeans = null;
		AppConfig.firstLaunch = false;
		MoreActivity more = more();
		MainActivity main = (MainActivity) more.getParent();
		AppRunner.waitUntil(() -> MyAppliction.getInstance().baseBeans != null);
		// Visiting the market tab and coming back refreshes the More tab, so the grid is read only
		// after the fetched list has arrived.
		main.selectMarketTab();
		main.getTabHost().setCurrentTabByTag(MainActivity.tagMore);
		GridView grid = (GridView) more.findViewById(R.id.more_app_gv);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否立即免费下载", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the download starts a service whose filepath is the download folder plus the
		// file name taken from the apk URL.
		assertEquals(AppConfig.downloadDir + "ilisten-3.0.1.apk", shadowOf(more).getNextStartedService().getStringExtra("filepath"));
		// Once the apk is present at that path, the same item offers an install instead of a
		// download; the file is deleted afterwards so that later runs see the download offer
		// again.
		AppRunner.apkAt(AppConfig.downloadDir + "ilisten-3.0.1.apk");
		grid.performItemClick(null, 0, 0);
		assertEquals("是否立即安装?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		new File(AppConfig.downloadDir + "ilisten-3.0.1.apk").delete();

		// With the card removed, accepting the download only shows the insert-card toast and
		// leaves MainActivity running.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		grid.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先装载存储卡", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		more.findViewById(R.id.more_appwall_rl).performClick();
		// Tapping the app wall view closes the wall screen.
		AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		wall.findViewById(R.id.appwall_view).performClick();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void wealthAndCreditRulesShowEvenASingleRule() {
		// The wealth value is read from the user-info preferences under the key_EXT_3 key and
		// shown in the title as 12.
		AppRunner.prefs(R.string.key_pre_USERINFO).edit().putInt(RuntimeEnvironment.getApplication().getString(R.string.key_EXT_3), 12).commit();
		String[] columns = { "action", "rulename", "credit" };
		ArrayList<BaseBean> rules = new ArrayList<BaseBean>();
		for (String[] r : new String[][] { { "register", "注册成功", "+10" }, { "login", "每日登录", "+2" } }) {
			BaseBean rule = new BaseBean();
			rule.set("action", r[0]);
			rule.set("rulename", r[1]);
			rule.set("credit", r[2]);
			rules.add(rule);
		}
		MetadataDatabaseHelper db = new MetadataDatabaseHelper(RuntimeEnvironment.getApplication());
		// Writing the rows straight into credit_info lets the screen build its list from the
		// database without a network fetch.
		db.replaceTableRows("credit_info", rules, columns, columns);
		RichActivity rich = Robolectric.buildActivity(RichActivity.class).setup().get();
		assertEquals("财富：12", AppRunner.text(rich, R.id.showTitle));
		assertEquals(2, ((LinearLayout) rich.findViewById(R.id.rich_credit_ll)).getChildCount());
		assertEquals("每日登录", ruleText(rich, 1, 0));

		// A one-row table still gives a row whose name and credit cells are filled in.
		db.replaceTableRows("credit_info", rules.subList(0, 1), columns, columns);
		rich = Robolectric.buildActivity(RichActivity.class).setup().get();
		assertEquals("注册成功", ruleText(rich, 0, 0));
		assertEquals("+10", ruleText(rich, 0, 1));
		rich.findViewById(R.id.back_tv).performClick();
		assertTrue(rich.isFinishing());
	}

	/**
	 * Each child of rich_credit_ll is one rule row; the row's first child is a ViewGroup whose
	 * children are the cells, with 0 the rule name and 1 the credit.
	 */
	static String ruleText(RichActivity rich, int row, int column) {
		LinearLayout item = (LinearLayout) ((LinearLayout) rich.findViewById(R.id.rich_credit_ll)).getChildAt(row);
		return ((TextView) ((ViewGroup) item.getChildAt(0)).getChildAt(column)).getText().toString();
	}
}
