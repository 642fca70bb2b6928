/*
 * Edits the child's nickname, birthday and gender, holding them in fields that the ilisten helpers
 * read and write through the static accessors. onCreate posts initialize and then update to the
 * handler, so values are loaded before they are shown. Save takes one of two paths: with a session
 * key, session id and network, message 0x141 carries buildParams to the handler; otherwise
 * saveKidInfo writes preferences at once and 0x56cd is sent. month is held 0-based, as Calendar
 * and DatePickerDialog use it, and is stored and sent 1-based.
 */
package com.evmeria.android.istory;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.BabyRegisterHandler;
import com.evmeria.android.ilisten.BabyRegisterInitRunnable;
import com.evmeria.android.ilisten.BabyRegisterRequestRunnable;
import com.evmeria.android.ilisten.BabyRegisterUpdateRunnable;
import com.evmeria.android.ilisten.BirthDateSetListener;
import com.evmeria.android.ilisten.CalendarUtils;
import com.evmeria.android.ilisten.GenderGirlClickListener;
import com.evmeria.android.ilisten.GenderBoyClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 宝贝登记：昵称、生日、性别。登录且有网络时提交到服务器，否则只保存在本地。
 */
public class BabyRegisterActivity extends BaseActivity {

	private Handler handler = new BabyRegisterHandler(this);
	private SharedPreferences userPrefs;
	private SharedPreferences appPrefs;
	private Calendar calendar;
	/**
	 * month is 0-based (0 is January), like Calendar.MONTH; year and day are plain values.
	 */
	private int year, month, day;
	// 1 男, 2 女, 0 未知
	private int gender;
	private EditText nickNameView;
	private TextView birthdayView;
	/**
	 * Set through setResultData; when non-null, saveKidInfo takes kid_id and the age text from it
	 * instead of computing the age.
	 */
	private BaseBean resultData;

	public static Handler getHandler(BabyRegisterActivity activity) {
		return activity.handler;
	}

	/**
	 * Shows a non-cancelable dialog with the default loading text before the worker thread starts,
	 * so the dialog is up before any reply can arrive.
	 */
	public static void sendRequest(BabyRegisterActivity activity, String url, Map params) {
		activity.showProgressDialog(null, null, false);
		new Thread(new BabyRegisterRequestRunnable(activity, url, params)).start();
	}

	public static void setResultData(BabyRegisterActivity activity, BaseBean data) {
		activity.resultData = data;
	}

	public static void saveKidInfo(BabyRegisterActivity activity) {
		activity.saveKidInfo();
	}

	public static EditText getNickNameView(BabyRegisterActivity activity) {
		return activity.nickNameView;
	}

	public static TextView getBirthdayView(BabyRegisterActivity activity) {
		return activity.birthdayView;
	}

	public static int getGender(BabyRegisterActivity activity) {
		return activity.gender;
	}

	public static void setGender(BabyRegisterActivity activity, int gender) {
		activity.gender = gender;
	}

	public static SharedPreferences getPreferences(BabyRegisterActivity activity) {
		return activity.userPrefs;
	}

	public static void initialize(BabyRegisterActivity activity) {
		activity.initialize();
	}

	public static Calendar getCalendar(BabyRegisterActivity activity) {
		return activity.calendar;
	}

	public static void setYear(BabyRegisterActivity activity, int year) {
		activity.year = year;
	}

	public static void setMonth(BabyRegisterActivity activity, int month) {
		activity.month = month;
	}

	public static void setDay(BabyRegisterActivity activity, int day) {
		activity.day = day;
	}

	public static int getYear(BabyRegisterActivity activity) {
		return activity.year;
	}

	public static int getMonth(BabyRegisterActivity activity) {
		return activity.month;
	}

	public static int getDay(BabyRegisterActivity activity) {
		return activity.day;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.babyreg_layout);
		userPrefs = getSharedPreferences(getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE);
		appPrefs = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		nickNameView = (EditText) findViewById(R.id.babyreg_nickName_edt);
		birthdayView = (TextView) findViewById(R.id.babyreg_birthday_edt);
		findViewById(R.id.back_tv).setOnClickListener(this);
		findViewById(R.id.babyreg_birthday_rl).setOnClickListener(this);
		findViewById(R.id.babyreg_save_tv).setOnClickListener(this);
		findViewById(R.id.babyreg_check_boy).setOnClickListener(new GenderBoyClickListener(this));
		findViewById(R.id.babyreg_check_girl).setOnClickListener(new GenderGirlClickListener(this));
		// Posted, not called, so both run after onCreate returns and in this order: initialize
		// fills calendar and the fields, then update renders them.
		handler.post(new BabyRegisterInitRunnable(this));
		handler.post(new BabyRegisterUpdateRunnable(this));
	}

	/**
	 * 读取已保存的宝贝信息；没有生日时用配置里的缺省生日，再没有则取服务器日期前4年
	 */
	private void initialize() {
		// Starts from the device clock; a stored server date in yyyy-MM-dd replaces it, and a
		// parse failure leaves the device date.
		calendar = Calendar.getInstance();
		String serverTime = appPrefs.getString(getString(R.string.key_TIME_SERVET), "");
		if (!StringUtils.isEmpty(serverTime)) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(serverTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Each part falls back from the user preferences to the app-wide preferences to a value
		// from calendar: with nothing saved and a server date in June of year Y, this gives year
		// Y-4, month 5 and that day of the month.
		year = userPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR),
				appPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR), calendar.get(Calendar.YEAR) - 4));
		// Stored months are 1-based, so the -1 converts to Calendar's 0-based month; the fallback
		// adds 1 first so it comes through the same -1 unchanged.
		month = userPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_MONTH),
				appPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_MONTH), calendar.get(Calendar.MONTH) + 1)) - 1;
		day = userPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_DAY),
				appPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_DAY), calendar.get(Calendar.DAY_OF_MONTH)));
		gender = userPrefs.getInt(getString(R.string.key_KID_GENDER), 0);
		nickNameView.setText(userPrefs.getString(getString(R.string.key_KID_NICKNAME), ""));
	}

	/**
	 * Re-renders from the fields each time it is called; the cast to ImageView on the second child
	 * of each gender row throws if the layout puts something else there.
	 */
	public void update() {
		// The label is filled only once the user preferences hold a saved year, so a defaulted
		// date is never shown; the empty label is what makes save open the date picker first.
		if (userPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR), -1) != -1) {
			// Month 5 is shown as 6月.
			birthdayView.setText(year + "年" + (month + 1) + "月" + day + "日");
		}
		((ImageView) ((LinearLayout) findViewById(R.id.babyreg_check_boy)).getChildAt(1))
				.setImageResource(gender == 1 ? R.drawable.rb_checked : R.drawable.rb_normal);
		((ImageView) ((LinearLayout) findViewById(R.id.babyreg_check_girl)).getChildAt(1))
				.setImageResource(gender == 2 ? R.drawable.rb_checked : R.drawable.rb_normal);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.babyreg_birthday_rl:
			// month goes in 0-based, as DatePickerDialog expects; the picked date comes back
			// through BirthDateSetListener.
			new DatePickerDialog(this, new BirthDateSetListener(this), year, month, day).show();
			break;
		case R.id.babyreg_save_tv:
			// 还没选生日时先打开日期选择
			if (StringUtils.isEmpty(birthdayView.getText().toString())) {
				// Reuses the birthday row's case, so pressing save with no birthday only opens the
				// picker and saves nothing.
				onClick(findViewById(R.id.babyreg_birthday_rl));
			} else if (!StringUtils.isEmpty(MyAppliction.getInstance().getSessionKey())
					&& !StringUtils.isEmpty(MyAppliction.getInstance().getSessionId())
					&& NetworkUtils.isNetworkAvailable(this)) {
				// The params ride along as the message object; no preferences are written on this
				// path.
				handler.obtainMessage(0x141, buildParams()).sendToTarget();
			} else {
				// Without a session or network the preferences are written first and 0x56cd is
				// sent after, so the handler sees the saved values.
				saveKidInfo();
				handler.sendEmptyMessage(0x56cd);
			}
			break;
		}
	}

	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", MyAppliction.getInstance().getSessionKey());
		params.put("token", MyAppliction.getInstance().getSessionId());
		// -1 when no kid id has been stored yet.
		params.put("kid_id", userPrefs.getString(getString(R.string.key_KID_ID), "-1"));
		params.put("kid_birthday_year", String.valueOf(year));
		params.put("kid_birthday_month", String.valueOf(month + 1));
		params.put("kid_birthday_day", String.valueOf(day));
		// Month and day are zero-padded: year Y, month 2 (March) and day 7 give Y-03-07.
		params.put("kid_birthday", year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", day));
		params.put("kid_nickname", getNickName());
		params.put("kid_gender", String.valueOf(gender));
		return params;
	}

	private String getNickName() {
		String nickName = nickNameView.getText().toString().trim();
		// An empty or whitespace-only nickname becomes 宝宝, both when sending and when saving.
		return StringUtils.isEmpty(nickName) ? "宝宝" : nickName;
	}

	private void saveKidInfo() {
		Calendar birthday = Calendar.getInstance();
		// Copying calendar's time first means the fields that set leaves untouched come from
		// calendar; CalendarUtils then counts months from this birthday.
		birthday.setTime(calendar.getTime());
		birthday.set(year, month, day);
		int months = CalendarUtils.monthsBetween(birthday);
		SharedPreferences.Editor editor = userPrefs.edit();
		// Only a server reply supplies kid_id; otherwise whatever id is already stored stays.
		if (resultData != null) {
			editor.putString(getString(R.string.key_KID_ID), resultData.getStr("kid_id"));
		}
		editor.putString(getString(R.string.key_KID_NICKNAME), getNickName());
		editor.putInt(getString(R.string.key_KID_GENDER), gender);
		editor.putInt(getString(R.string.key_KID_BIRTHDAY_YEAR), year);
		editor.putInt(getString(R.string.key_KID_BIRTHDAY_MONTH), month + 1);
		editor.putInt(getString(R.string.key_KID_BIRTHDAY_DAY), day);
		editor.putString(getString(R.string.key_KID_AGE), resultData != null ? resultData.getStr("age") : CalendarUtils.formatDuration(months));
		// Whole years rounded down: 30 months gives 2.
		editor.putInt(getString(R.string.key_KID_AGE_INT), months / 12);
		editor.putBoolean(getString(R.string.key_KID_HAS), true);
		// commit writes synchronously, so the values are stored before the caller sends its
		// message.
		editor.commit();
		SharedPreferences.Editor appEditor = appPrefs.edit();
		// The birthday also goes to the app-wide settings, which initialize falls back to when the
		// user preferences hold none.
		appEditor.putInt(getString(R.string.key_KID_BIRTHDAY_YEAR), year);
		appEditor.putInt(getString(R.string.key_KID_BIRTHDAY_MONTH), month + 1);
		appEditor.putInt(getString(R.string.key_KID_BIRTHDAY_DAY), day);
		appEditor.commit();
		// Rounded up, unlike KID_AGE_INT: 30 months gives 3, 24 gives 2, 0 gives 0.
		MyAppliction.getInstance().setAgeYears((months + 11) / 12);
	}
}
