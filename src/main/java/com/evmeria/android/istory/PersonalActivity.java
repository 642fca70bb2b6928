/*
 * Shows the personal menu screen: the local favorite count, an optional tip banner, the login
 * state with header image and comment count, and a baby summary, all read from the USERINFO and
 * APP_SETTING preferences. Clicks open login, user info or baby registration, or start child
 * screens through the parent BaseGroupActivity. On resume, when AppConfig.offlineMode is set and
 * no request is pending, the flag is cleared and PersonalInfoLoader runs on a new thread.
 * saveUserInfo stores the reply and redraws the screen. The static accessors give helper classes
 * reach into private state, and event-bus notifications post helper tasks to the UI thread.
 */
package com.evmeria.android.istory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.guestfeedback.GuestFeedbackActivity;
import com.evmeria.android.ilisten.AppEventBus;
import com.evmeria.android.ilisten.EventSubscriber;
import com.evmeria.android.ilisten.EventPayload;
import com.evmeria.android.ilisten.HintToggler;
import com.evmeria.android.ilisten.PersonalGuideDismissListener;
import com.evmeria.android.ilisten.PersonalHeaderImageCallback;
import com.evmeria.android.ilisten.PersonalInfoLoader;
import com.evmeria.android.ilisten.PersonalMessageHandler;
import com.evmeria.android.ilisten.PersonalRefreshTask;
import com.evmeria.android.ilisten.EmptyPersonalTask;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.CollectDbHelper;
import com.evmeria.android.ilisten.PlayLauncher;
import com.evmeria.android.ilisten.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class PersonalActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory, EventSubscriber {

	/**
	 * Tied to this activity; tipHideTask is posted to it in onResume and removed in onPause and
	 * when the tip is closed.
	 */
	private Handler handler = new PersonalMessageHandler(this);

	public static int menuIndex = 0;
	public static boolean needRefresh = false;

	/**
	 * USERINFO preferences, opened in onCreate; saveUserInfo writes them and updateLoginState and
	 * updateBabyInfo read them.
	 */
	private SharedPreferences userPrefs;

	private Runnable tipHideTask = new HintToggler(this);

	/**
	 * Set true by fetchUserInfo just before the loader thread starts, and back to false by
	 * saveUserInfo or setRequesting. While it is true, onResume neither starts another load nor
	 * redraws the login and baby info.
	 */
	private boolean requesting = false;

	private RelativeLayout tipView;
	private TextSwitcher tipSwitcher;
	private TextView favoriteCountTv, commentCountTv;

	private View contentView;

	/**
	 * Static accessors like this one let helper classes reach the private handler, tip task,
	 * switcher and request flag of a given activity.
	 */
	public static Handler getHandler(PersonalActivity activity) {
		return activity.handler;
	}

	public static Runnable getTipHideTask(PersonalActivity activity) {
		return activity.tipHideTask;
	}

	public static TextSwitcher getTipSwitcher(PersonalActivity activity) {
		return activity.tipSwitcher;
	}

	public static void refreshFavoriteCount(PersonalActivity activity) {
		activity.updateFavoriteCount();
	}

	public static void setRequesting(PersonalActivity activity, boolean requesting) {
		activity.requesting = requesting;
	}

	/**
	 * Forwards to saveUserInfo, which updates views and so must be called on the UI thread.
	 */
	public static void applyUserInfo(PersonalActivity activity, BaseBean results) {
		activity.saveUserInfo(results);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pocket_menu_layout);

		// Paired with unregister in onDestroy, so onEvent can be delivered at any point during the
		// activity's lifetime.
		AppEventBus.getInstance().register(this);

		// Must be opened before onResume, which reads it through updateLoginState and
		// updateBabyInfo.
		userPrefs = getSharedPreferences(getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE);

		initViews();

		if (!NetworkUtils.isNetworkAvailable(this)) {
		}

		initGuide();
	}

	/**
	 * 新手引导界面
	 */
	private void initGuide() {
		SharedPreferences settingPreferences = getSharedPreferences(getString(R.string.key_pre_APP_SETTING),
				Context.MODE_PRIVATE);
		// The default is false, so the guide overlay shows whenever this flag is absent or false.
		boolean isShow = settingPreferences.getBoolean("guide_pocket_downloadhis_login", false);// 是否显示过新手引导界面
		if (!isShow) {
			findViewById(R.id.pocket_guide_img).setVisibility(View.VISIBLE);
			findViewById(R.id.pocket_guide_img).setOnClickListener(new PersonalGuideDismissListener(this));
		}
	}

	/**
	 * Counts saved favorites in the local collect database, e.g. 3 shows "3本"; zero or less clears
	 * the text.
	 */
	private void updateFavoriteCount() {
		CollectDbHelper collectDbHelper = new CollectDbHelper(this);
		int count = collectDbHelper.getCollectCount();
		if (count > 0) {
			favoriteCountTv.setText(count + "本");
		} else {
			favoriteCountTv.setText("");
		}
	}

	private void initViews() {
		favoriteCountTv = (TextView) findViewById(R.id.pock_menu_favorite_count_tv);
		commentCountTv = (TextView) findViewById(R.id.pock_menu_comment_count_tv);

		// Runs after favoriteCountTv is looked up, because updateFavoriteCount writes to it.
		updateFavoriteCount();

		tipView = (RelativeLayout) findViewById(R.id.pocket_tip_view);
		tipSwitcher = (TextSwitcher) findViewById(R.id.tipview_content_tv);

		SharedPreferences appSettingPreferences = getSharedPreferences(getString(R.string.key_pre_APP_SETTING),
				Context.MODE_PRIVATE);

		// Defaults to true, so the tip shows until the close handler in onClick stores false under
		// this exact key; the two keys must stay identical.
		boolean tipShow = appSettingPreferences.getBoolean("tip_pocket_show2.4.0727010", true);
		if (tipShow) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setOnClickListener(this);
			findViewById(R.id.tipview_close_img).setOnClickListener(this);

			// The factory must be set before any text, since TextSwitcher calls makeView to build
			// its two child views.
			tipSwitcher.setFactory(this);
			tipSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
			tipSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
		} else {
			tipView.setVisibility(View.GONE);
		}

		findViewById(R.id.pocket_menu_personal_babyinfo_rl).setOnClickListener(this);
		findViewById(R.id.pocket_menu_personal_babyinfo_edt).setOnClickListener(this);
		findViewById(R.id.pocket_menu_read_rl).setOnClickListener(this);
		findViewById(R.id.pocket_menu_favorite_rl).setOnClickListener(this);
		findViewById(R.id.pocket_menu_comment_rl).setOnClickListener(this);
		findViewById(R.id.pocket_menu_personal_login_header_img).setOnClickListener(this);
		findViewById(R.id.pocket_menu_login_btn).setOnClickListener(this);
		findViewById(R.id.title_left_appwall_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.title_left_appwall_btn:
			i = new Intent(this, AppWallActivity.class);
			startActivity(i);
			break;

		case R.id.pocket_menu_login_btn:
		case R.id.pocket_menu_personal_login_header_img:
			i = new Intent();
			// An empty session key means not logged in: login opens with request code 2; otherwise
			// the user info screen opens.
			if (StringUtils.isEmpty(MyAppliction.getInstance().getSessionKey())) {
				i.setClass(this, LoginUserActivity.class);
				startActivityForResult(i, 2);
			} else {
				i.setClass(this, UserInfoActivity.class);
				startActivity(i);
			}
			break;

		case R.id.pocket_tip_view: {
			// A null tag on the switcher sends the tip click to feedback; any non-null tag opens
			// the app's store page instead.
			Object tag = tipSwitcher.getTag();
			if (tag == null) {
				AppAgent.onEvent(this, "click_tips", "feedback");
				Intent intent = new Intent(this, GuestFeedbackActivity.class);
				startActivity(intent);
			} else {
				// startActivity throws when no app handles the market: URI; the exception is
				// printed and the click event is still logged.
				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.evmeria.android.istory"));
					startActivity(marketIntent);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				AppAgent.onEvent(this, "click_tips", "comment_market");
			}
			break;
		}
		case R.id.tipview_close_img:// 点击关闭提示
			AppAgent.onEvent(this, "click_tips_close");
			// Pending hide callbacks are removed before hiding the view, and false is stored so
			// initViews keeps the tip GONE on later launches.
			handler.removeCallbacks(tipHideTask);
			tipView.setVisibility(View.GONE);
			SharedPreferences appSettingPreferences = getSharedPreferences(getString(R.string.key_pre_APP_SETTING),
					Context.MODE_PRIVATE);
			// 记录提示已关闭
			appSettingPreferences.edit().putBoolean("tip_pocket_show2.4.0727010", false).commit();
			break;

		case R.id.pocket_menu_personal_babyinfo_rl:
		case R.id.pocket_menu_personal_babyinfo_edt:
			i = new Intent(this, BabyRegisterActivity.class);
			startActivity(i);
			break;

		case R.id.pocket_menu_read_rl:
			i = new Intent(this, ReadActivity.class);
			// Starts the child inside the parent group; getParent() must be a BaseGroupActivity or
			// the cast throws.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((BaseGroupActivity) getParent()).startChildActivity(i, ReadActivity.class.getName());
			break;

		case R.id.pocket_menu_favorite_rl:
			i = new Intent(this, FavoriteActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((BaseGroupActivity) getParent()).startChildActivity(i, FavoriteActivity.class.getName());
			break;

		case R.id.pocket_menu_comment_rl:
			// Gated on the application's session id; without one a login dialog is shown on the
			// parent and nothing is started.
			if (StringUtils.isEmpty(((MyAppliction) getApplication()).getSessionId())) {
				PlayLauncher.showLoginDialog(getParent(), "请登录后查看");
				break;
			}

			Intent intent = new Intent(this, MyCommendListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((BaseGroupActivity) getParent()).startChildActivity(intent, MyCommendListActivity.class.getName());

			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Logged out clears the comment count here, and updateLoginState fills it when logged in.
		if (StringUtils.isEmpty(MyAppliction.getInstance().getSessionKey())) {
			commentCountTv.setText("");
		}

		if (tipView.getVisibility() == View.VISIBLE) {
			// Removing before posting keeps exactly one instance of the tip task queued after
			// repeated resumes.
			handler.removeCallbacks(tipHideTask);
			handler.post(tipHideTask);
		}

		if (!requesting) {
			// The offline flag is consumed, so one flag set causes a single reload.
			// updateLoginState and updateBabyInfo still redraw from stored preferences right away.
			if (AppConfig.offlineMode) {
				AppConfig.offlineMode = false;
				loadUserInfo(true);
			}
			updateLoginState();
			updateBabyInfo();
		}

	}

	private void updateLoginState() {
		if (StringUtils.isEmpty(MyAppliction.getInstance().getSessionKey())) {
			findViewById(R.id.pocket_menu_personal_login_header_img).setVisibility(View.GONE);
			findViewById(R.id.pocket_menu_login_btn).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.pocket_menu_personal_login_header_img).setVisibility(View.VISIBLE);
			findViewById(R.id.pocket_menu_login_btn).setVisibility(View.GONE);

			// An empty stored URL falls through to the default header image.
			String headerImg = userPrefs.getString(getString(R.string.key_USER_HEADER), "");

			if (!StringUtils.isEmpty(headerImg)) {

				// When loadDrawable returns null the current image is left unchanged; the callback
				// is given this activity.
				Drawable headerDrawable = ImageLoader.getInstance().loadDrawable(headerImg,
						new PersonalHeaderImageCallback(this), null);

				if (headerDrawable != null) {
					((ImageView) findViewById(R.id.pocket_menu_personal_login_header_img))
							.setImageDrawable(headerDrawable);
				}

			} else {
				((ImageView) findViewById(R.id.pocket_menu_personal_login_header_img))
						.setImageResource(R.drawable.userinfo_head_img_def);
			}

			if (!StringUtils.isEmpty(MyAppliction.getInstance().getSessionKey())) {
				// Stored count with default "0", e.g. "5" shows "5条".
				commentCountTv.setText(userPrefs.getString(getString(R.string.key_USER_COMMENT_STORY_NUM), "0") + "条");
			}

		}
	}

	private void saveUserInfo(BaseBean results) {
		// Cleared before the null check, so even a null reply lets the next onResume start a new
		// load.
		requesting = false;

		if (results != null) {
			SharedPreferences.Editor editor = userPrefs.edit();

			editor.putString(getString(R.string.key_USER_ID), results.getStr("user_id"));
			editor.putString(getString(R.string.key_USER_NAME), results.getStr("username"));
			editor.putString(getString(R.string.key_USER_EMAIL), results.getStr("email"));
			editor.putString(getString(R.string.key_USER_HEADER), results.getStr("header_middle"));
			editor.putString(getString(R.string.key_USER_READ_STORY_NUM), results.getStr("read_story_num"));
			editor.putString(getString(R.string.key_USER_COMMENT_STORY_NUM), results
					.getStr("comment_story_num"));
			editor.putString(getString(R.string.key_USER_COLLECT_STORY_NUM), results
					.getStr("favorite_story_num"));
			// The user fields are committed before the baby block, so they persist even if baby
			// parsing throws.
			editor.commit();

			try {
				// A baby entry that is missing, the string "false", or lacking kid_id takes the
				// else branch. Any exception, such as a cast failure, is printed and skips the
				// rest of this block but not the extcredit step below.
				if (results.get("baby") != null && !"false".equals(results.getStr("baby"))
						&& !StringUtils.isEmpty(((BaseBean) results.get("baby")).getStr("kid_id"))) {
					BaseBean baby = (BaseBean) results.get("baby");
					editor.putString(getString(R.string.key_KID_ID), baby.getStr("kid_id"));
					editor.putInt(getString(R.string.key_KID_BIRTHDAY_DAY), baby.getInt("kid_birthday_day"));
					editor.putInt(getString(R.string.key_KID_BIRTHDAY_MONTH), baby.getInt("kid_birthday_month"));
					editor.putInt(getString(R.string.key_KID_BIRTHDAY_YEAR), baby.getInt("kid_birthday_year"));
					editor.putInt(getString(R.string.key_KID_GENDER), baby.getInt("kid_gender"));// 0/1/2
					editor.putString(getString(R.string.key_KID_NAME), baby.getStr("kid_name"));
					editor.putString(getString(R.string.key_KID_NICKNAME), baby.getStr("kid_nickname"));
					editor.putString(getString(R.string.key_KID_AGE), baby.getStr("age"));
					editor.putInt(getString(R.string.key_KID_AGE_INT), baby.getInt("age_int"));
					editor.putBoolean(getString(R.string.key_KID_HAS), true);
					editor.commit();
					// Compares the string age_int with the application's stored age. On a change,
					// three AppConfig flags are set and the new age is stored.
					if (!baby.getStr("age_int").equals(MyAppliction.getInstance().getAgeYears())) {
						AppConfig.networkReady = true;
						AppConfig.loggedIn = true;
						AppConfig.autoPlay = true;
						MyAppliction.getInstance().setAgeYears(baby.getInt("age_int"));
					}
					// The birthday is also copied into the APP_SETTING preferences, alongside the
					// USERINFO copy above.
					SharedPreferences setting = getSharedPreferences(getString(R.string.key_pre_APP_SETTING),
							Context.MODE_PRIVATE);
					SharedPreferences.Editor settingEdit = setting.edit();
					settingEdit.putInt(getString(R.string.key_KID_BIRTHDAY_DAY), baby.getInt("kid_birthday_day"));
					settingEdit.putInt(getString(R.string.key_KID_BIRTHDAY_MONTH), baby.getInt("kid_birthday_month"));
					settingEdit.putInt(getString(R.string.key_KID_BIRTHDAY_YEAR), baby.getInt("kid_birthday_year"));
					settingEdit.commit();

				} else {
					contentView.findViewById(R.id.persion_regbaby_ll).setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reuses the same editor; this second commit writes only the extcredit values added
			// since the earlier commits.
			if (results.get("extcredit") != null) {
				BaseBean extcredit = (BaseBean) results.get("extcredit");
				editor.putInt(getString(R.string.key_EXT_1), extcredit.getInt("extcredits1"));
				editor.putInt(getString(R.string.key_EXT_2), extcredit.getInt("extcredits2"));
				editor.putInt(getString(R.string.key_EXT_3), extcredit.getInt("extcredits3"));
				editor.commit();
			}

			// Redraws the baby info, then the header image and comment count, from the preferences
			// just written.
			updateBabyInfo();

			//更新评论数
			updateLoginState();
		}

	}

	private void updateBabyInfo() {
		String age = userPrefs.getString(getString(R.string.key_KID_AGE), "");
		// Reads the literal key "kid_has". When it is false, the text depends on whether a
		// birthday year was stored (default -1 means none).
		if (!userPrefs.getBoolean("kid_has", false)) {
			((ImageView) findViewById(R.id.pocket_menu_personal_babyinfo_sex_img))
					.setImageResource(R.drawable.packet_menu_personal_babysex_img);
			if (userPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR), -1) != -1) {
				if (!StringUtils.isEmpty(age)) {
					((TextView) findViewById(R.id.pocket_menu_personal_babyinfo_babyname_tv)).setText(age + "，请完整登记");
				} else {
					if (!StringUtils.isEmpty(MyAppliction.getInstance().getAgeYears())) {
						String agestr = MyAppliction.getInstance().getAgeYears();
						// Maps the application's age string: "0" gives "0-1岁", "3" gives "3岁", and
						// any two-character value such as "12" gives "10岁以上".
						if (agestr.length() > 1) {
							agestr = "10岁以上";
						} else {
							agestr = "0".equals(agestr) ? "0-1岁" : agestr + "岁";
						}
						((TextView) findViewById(R.id.pocket_menu_personal_babyinfo_babyname_tv))
								.setText(agestr + "，请完整登记");
					} else {
						((TextView) findViewById(R.id.pocket_menu_personal_babyinfo_babyname_tv)).setText("添加宝贝生日获得精准推荐");
					}
				}
			} else {
				((TextView) findViewById(R.id.pocket_menu_personal_babyinfo_babyname_tv)).setText("添加宝贝生日获得精准推荐");
			}
		} else {
			// Builds "nickname，age，gender", skipping the nickname when it is empty. Gender 1 is
			// male and 2 is female, and anything else is unknown; an unset gender defaults to 1.
			StringBuffer infoSB = new StringBuffer();
			String kidNickname = userPrefs.getString(getString(R.string.key_KID_NICKNAME), "");
			if (!StringUtils.isEmpty(kidNickname)) {
				infoSB.append(kidNickname);
				infoSB.append("，");
			}
			infoSB.append(age);
			infoSB.append("，");
			int sex = userPrefs.getInt(getString(R.string.key_KID_GENDER), 1);
			if (sex == 1) {
				infoSB.append("男");
				((ImageView) findViewById(R.id.pocket_menu_personal_babyinfo_sex_img))
						.setImageResource(R.drawable.baby_gender_icon_boy);
			} else if (sex == 2) {
				infoSB.append("女");
				((ImageView) findViewById(R.id.pocket_menu_personal_babyinfo_sex_img))
						.setImageResource(R.drawable.baby_gender_icon_girl);
			} else {
				infoSB.append("未知");
				((ImageView) findViewById(R.id.pocket_menu_personal_babyinfo_sex_img))
						.setImageResource(R.drawable.packet_menu_personal_babysex_img);
			}

			((TextView) findViewById(R.id.pocket_menu_personal_babyinfo_babyname_tv)).setText(infoSB.toString());
		}
	}

	private void loadUserInfo(boolean displayLoading) {
		// Without a network nothing is sent and requesting stays false, so a later onResume falls
		// through to drawing from preferences.
		if (NetworkUtils.isNetworkAvailable(this)) {
			canceled = false;
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", ((MyAppliction) getApplication()).getUserName());
			// These are the groups of fields that saveUserInfo reads from the reply.
			params.put("need", "baby,read_story_num,comment_story_num,extcredit,favorite_story_num");
			params.put("token", ((MyAppliction) getApplication()).getSessionId());
			fetchUserInfo(params, displayLoading);
		}
	}

	private void fetchUserInfo(Map<String, String> params, boolean displayLoading) {
		// Set before the thread starts so onResume cannot start a second load while this one runs.
		requesting = true;
		showLoadingView();
		String api = getString(R.string.interface_aps_getMemberBasicInfo);
		Runnable loader = new PersonalInfoLoader(this, api, params, displayLoading);
		new Thread(loader).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (tipView.getVisibility() == View.VISIBLE) {
			handler.removeCallbacks(tipHideTask);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(this);
		tv.setTextSize(16);
		// Opaque ARGB text color for each line the tip switcher shows.
		tv.setTextColor(0xffb28850);
		return tv;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both key down and up, so the default back handling never runs; only
		// the up action switches the grandparent MainActivity to its market tab.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (event.getAction() == KeyEvent.ACTION_UP) {
				((MainActivity) this.getParent().getParent()).selectMarketTab();
				return true;
			}
			return true;
		} else
			return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onEvent(Object bus, EventPayload payload) {
		switch (payload.getType()) {
		case UPDATE_FAVORITE:
			runOnUiThread(new PersonalRefreshTask(this));
			break;
		case UPDATE_COMMENT:
			runOnUiThread(new EmptyPersonalTask(this));
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppEventBus.getInstance().unregister(this);
	}
}
