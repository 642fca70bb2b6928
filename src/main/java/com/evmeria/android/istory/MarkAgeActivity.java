/*
 * Lets the user pick a child's birthday, shows an age hint, and stores the birthday in two
 * preference files. On submit it saves the date locally or also sends it to the server on a
 * background thread, then shows a progress dialog and posts a filter runnable one second later.
 * Static accessors expose private fields and methods to helper runnables, the date listener and
 * the request task. Opening the date picker is debounced: a tap disables taps, posts the picker
 * 300 ms later, and taps are re-enabled 3 s after the picker appears.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.CalendarUtils;
import com.evmeria.android.ilisten.MarkAgeDateSetListener;
import com.evmeria.android.ilisten.MarkAgeEnableBirthdayClickRunnable;
import com.evmeria.android.ilisten.MarkAgeShowDatePickerRunnable;
import com.evmeria.android.ilisten.MarkAgeRequestTask;
import com.evmeria.android.ilisten.MarkAgeStoryFilterRunnable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MarkAgeActivity extends Activity implements View.OnClickListener {
	
	private TextView birthdayLabel;
	private TextView birthdayTip;
	/**
	 * month is zero-based like Calendar's field. Stored preference values are one-based, so reads
	 * subtract 1 and writes add 1.
	 */
	public int year;
	public int month;
	public int day;
	private SharedPreferences appSettingPrefs;
	private SharedPreferences userInfoPrefs;
	private ProgressDialog progressDialog;
	private Calendar calendar;
	/**
	 * Set true when the request thread starts and changed from outside through setRequesting.
	 */
	private boolean requesting = false;
	
	private Handler handler = new Handler();
	/**
	 * Blocks repeated taps on the birthday row until loadRunnable sets it back to true.
	 */
	private Boolean birthdayClickable = true;
	
	/**
	 * refreshRunnable opens the picker and loadRunnable re-enables the row.
	 */
	private Runnable refreshRunnable = new MarkAgeShowDatePickerRunnable(this);
	private Runnable loadRunnable = new MarkAgeEnableBirthdayClickRunnable(this);
	
	/**
	 * Static accessors for helper classes that need this activity's private state.
	 */
	public static ProgressDialog getProgressDialog(MarkAgeActivity markAgeActivity) {
        return markAgeActivity.progressDialog;
	}
	
	public static ProgressDialog setProgressDialog(MarkAgeActivity markAgeActivity, ProgressDialog progressDialog) {
        markAgeActivity.progressDialog = progressDialog;
        return markAgeActivity.progressDialog;
	}
	
	public static boolean setRequesting(MarkAgeActivity markAgeActivity, boolean requesting){
		markAgeActivity.requesting = requesting;
		return markAgeActivity.requesting;
	}
	
	public static void runGoToMain(MarkAgeActivity markAgeActivity){
		markAgeActivity.goToMainActivity();
	}
	
	public static Handler getHandler(MarkAgeActivity markAgeActivity){
		return markAgeActivity.handler;
	}
	
	public static void runShowDatePicker(MarkAgeActivity markAgeActivity){
		markAgeActivity.showBirthdayPicker();
	}
	
	public static Calendar getCalendar(MarkAgeActivity markAgeActivity){
		return markAgeActivity.calendar;
	}
	
	public static TextView getBirthdayLabel(MarkAgeActivity markAgeActivity){
		return markAgeActivity.birthdayLabel;
	}
	
	public static TextView getBirthdayTipView(MarkAgeActivity markAgeActivity){
		return markAgeActivity.birthdayTip;
	}
	
	public static void runEnableBirthdayClick(MarkAgeActivity markAgeActivity){
		markAgeActivity.enableBirthdayClick();
	}
	
	public static boolean isRequesting(MarkAgeActivity markAgeActivity){
		return markAgeActivity.requesting;
	}


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.markage_layout);
		// User info holds the user's own birthday, and app settings hold the default or last
		// birthday.
		userInfoPrefs = getSharedPreferences(getString(R.string.key_pre_USERINFO),
				Context.MODE_PRIVATE);
		appSettingPrefs = getSharedPreferences(getString(R.string.key_pre_APP_SETTING),
				Context.MODE_PRIVATE);
		initViews();
		
	}

	private void initViews() {
		birthdayLabel = (TextView)findViewById(R.id.markage_birthday_label);
		
		birthdayTip = (TextView)findViewById(R.id.markage_tip_birthday_tv);
		
		findViewById(R.id.markage_birthday_rl).setOnClickListener(this);
		findViewById(R.id.markage_submit_tv).setOnClickListener(this);
		findViewById(R.id.error_icon_img).setOnClickListener(this);
		findViewById(R.id.markage_main_view).setOnClickListener(this);
		
		//获取键值设置日期控件时间
        calendar = Calendar.getInstance();  //取得当前日历
		// If a stored server time exists and parses as yyyy-MM-dd, it replaces the device time. If
		// parsing fails, the device time is kept.
		SharedPreferences sp = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		String systemTime = sp.getString(getString(R.string.key_TIME_SERVET), "");
		if(!StringUtils.isEmpty(systemTime)){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			try {
				calendar.setTime(df.parse(systemTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		year = calendar.get(Calendar.YEAR); //获取年
		month = calendar.get(Calendar.MONTH);   //获取月份，0表示1月份
		day = calendar.get(Calendar.DAY_OF_MONTH);    //获取当前天数
		
		//读取已保存的孩子生日
		int savedYear = userInfoPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR), -1);
		int savedMonth = userInfoPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_MONTH), -1);
		int savedDay = userInfoPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_DAY), -1);
		
		// A saved birthday wins, with its month converted to an index: a stored 3 becomes 2. A
		// saved month of 0 leaves the current month in place.
		if(savedYear != -1 && savedMonth != -1 && savedDay != -1){
			//存在记录，过渡一下
			year = savedYear;
			day = savedDay;
			if(savedMonth != 0){
				month = savedMonth - 1;
			}
		}else{
			//不存在记录，取缺省 - 从配置文件中取
			year = appSettingPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR), year-4);
			day = appSettingPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_DAY), day);
			int defaultMonth = appSettingPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_MONTH), -1);
			if(defaultMonth != -1){
				month = defaultMonth - 1;
			}
		}
		
		//若本地保存有过孩子生日年份，那么读取
		if (userInfoPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR), -1) != -1) {
			 Calendar birthday = Calendar.getInstance();
			 // Only the time-of-day fields survive from calendar, because set() then replaces
			 // year, month and day.
			 birthday.setTime(calendar.getTime());  //使用当前服务器时间
		     birthday.set(year, month, day);//设置生日
		     int months = CalendarUtils.monthsBetween(birthday);
		     if ((months > 192) || (months < -12)) {
		    	 	MyAppliction.showToast("抱歉，您孩子的年龄超过当前我们可提供内容的年龄范围", Toast.LENGTH_SHORT);
		    	 	return;
		     }else{
				 birthdayLabel.setText(year+"年"+(month+1)+"月"+day+"日");
				 // A negative month count means the date is still ahead, so the due-date tip is
				 // shown instead of an age.
				 if(months < 0){
					birthdayTip.setText("预产期");
				 }else{
					birthdayTip.setText("嘻嘻，您家宝贝目前" + CalendarUtils.formatDuration(months) + "咯");
				 }
	        	 findViewById(R.id.markage_birthday_rig_img).setVisibility(View.VISIBLE);
	        	 findViewById(R.id.markage_birthday_arrow_img).setVisibility(View.INVISIBLE);
	        	 findViewById(R.id.error_icon_img).setVisibility(View.INVISIBLE);
	        	 findViewById(R.id.error_tip_view).setVisibility(View.INVISIBLE);
		     }
		}
	}
	
	private void saveBirthday(){
		Calendar serverCalendar = Calendar.getInstance();
		//准备当前系统时间
		Date systemDate = serverCalendar.getTime();
		String serverDate = MyAppliction.getInstance().getServerDate();
		if(!StringUtils.isEmpty(serverDate)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				systemDate= sdf.parse(MyAppliction.getInstance().getServerDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		serverCalendar.setTime(systemDate);
		
		//准备派设置的生日，并计算月差
		Calendar birthday = Calendar.getInstance();
		serverCalendar.setTime(serverCalendar.getTime());  //使用当前服务器时间
		birthday.set(year, month, day);//设置生日
	    // months is the value CalendarUtils.monthsBetween gives for the chosen birthday, and every
	    // age below derives from it.
	    int months = CalendarUtils.monthsBetween(birthday);
	    
		// The same date goes to both files with a one-based month, so initViews finds it on the
		// next open.
		SharedPreferences.Editor editor = userInfoPrefs.edit();
		editor.putInt(getString(R.string.key_KID_BIRTHDAY_YEAR), year);
		editor.putInt(getString(R.string.key_KID_BIRTHDAY_MONTH), month + 1);
		editor.putInt(getString(R.string.key_KID_BIRTHDAY_DAY), day);
		editor.commit();
		
		//保留原始缺省年龄，同时保存用户设置年龄
		SharedPreferences.Editor appSettingsEditor = appSettingPrefs.edit();
		appSettingsEditor.putInt(getString(R.string.key_KID_BIRTHDAY_YEAR), year);
		appSettingsEditor.putInt(getString(R.string.key_KID_BIRTHDAY_MONTH), month + 1);
		appSettingsEditor.putInt(getString(R.string.key_KID_BIRTHDAY_DAY), day);
		appSettingsEditor.commit();     //保存到本地
		
		// Adding 11 before dividing by 12 rounds non-negative months up: 12 gives 23/12 = 1, 13
		// gives 24/12 = 2, and 0 gives 0.
		int temp = months + 11;   //月数向上取整为岁数
		MyAppliction.getInstance().setAgeYears(temp/12);	
		AppAgent.onEvent(MarkAgeActivity.this, "mark_age", MyAppliction.getInstance().getAgeYears());
		// The editor is reused after its first commit; these two values are saved by the later
		// commit.
		editor.putString(getString(R.string.key_KID_AGE_LABEL), CalendarUtils.formatDuration(months));
		// This age truncates instead: 25 months gives 2, while setAgeYears above got 3.
		editor.putInt(getString(R.string.key_KID_AGE_INT), months/12);
		editor.commit();
	}
	
	private void requestSetKidInfo(String requestUrl, HashMap<String, String> sendData) {
		// The flag is raised before the thread starts, so a check made right after this call
		// already sees it.
		requesting = true;
		new Thread(new MarkAgeRequestTask(this, requestUrl, sendData)).start();
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.markage_birthday_rl:
			// Debounce: the second removeCallbacks-and-post pair ensures at most one picker is
			// pending.
			if (this.birthdayClickable) {
				this.birthdayClickable = false;
				this.handler.removeCallbacks(this.refreshRunnable);
				this.handler.postDelayed(this.refreshRunnable, 300L);
			}
			break;
		case R.id.markage_submit_tv:
			//检查是否已选择生日
			String birthdayText = birthdayLabel.getText().toString().trim();
			// Valid only once the label holds a date in the year-month-day form used in initViews.
			// Otherwise the error icon and tip are shown.
			if(!birthdayText.contains("年") || !birthdayText.contains("月") || !birthdayText.contains("日")){
				findViewById(R.id.markage_birthday_rig_img).setVisibility(View.INVISIBLE);
				findViewById(R.id.markage_birthday_arrow_img).setVisibility(View.INVISIBLE);
				findViewById(R.id.error_icon_img).setVisibility(View.VISIBLE);
				findViewById(R.id.error_tip_view).setVisibility(View.VISIBLE);
			}else{
				// The server path needs a session id, a session key, a network and a stored kid
				// id. Without all four, the birthday is saved locally only.
				if (!StringUtils.isEmpty(MyAppliction.getInstance().getSessionId())
						&& !StringUtils.isEmpty(MyAppliction.getInstance().getSessionKey())
						&& NetworkUtils.isNetworkAvailable(this)
						&& !StringUtils.isEmpty(userInfoPrefs.getString(getString(R.string.key_KID_ID), ""))) {

					int savedYear = userInfoPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR), -1);
					int savedMonth = userInfoPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_MONTH), -1);
					int savedDay = userInfoPrefs.getInt(getString(R.string.key_KID_BIRTHDAY_DAY), -1);
					//若和之前一样，直接进入
					 if(savedYear == year && savedMonth == month+1 && savedDay == day){
						showFilteringProgress();
						return;
					 }
					 //保存孩子生日
					 saveBirthday();
		
					HashMap<String, String> sendData = new HashMap<String, String>();
					sendData.put("user_id", MyAppliction.getInstance().getSessionKey());
					sendData.put("token", MyAppliction.getInstance().getSessionId());
					sendData.put("kid_id", userInfoPrefs.getString(getString(R.string.key_KID_ID), "-1"));
					sendData.put("kid_birthday_year", String.valueOf(year));
					sendData.put("kid_birthday_month", String.valueOf(month + 1));
					sendData.put("kid_birthday_day", String.valueOf(day));
					// Zero-padded date: year 2019, month index 2 and day 5 give "2019-03-05".
					sendData.put("kid_birthday", year + "-"
							+ String.format("%02d", (month + 1)) + "-"
							+ String.format("%02d", day));
					// Falls back to a default nickname and gender 1 when none are stored.
					sendData.put("kid_nickname", userInfoPrefs.getString(
							getString(R.string.key_KID_NICKNAME), "宝宝"));
					sendData.put("kid_gender", String.valueOf(userInfoPrefs
							.getInt(getString(R.string.key_KID_GENDER), 1)));

					showFilteringProgress();
					requestSetKidInfo(getString(R.string.interface_setKidInfo), sendData);
				}else{
					saveBirthday();
					showFilteringProgress();
				}
			}	
			break;
		case R.id.error_icon_img:
			// The error icon toggles the tip's visibility.
			if(findViewById(R.id.error_tip_view).getVisibility() == View.VISIBLE){
				findViewById(R.id.error_tip_view).setVisibility(View.INVISIBLE);
			}else{
				findViewById(R.id.error_tip_view).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.markage_main_view:
			// Tapping anywhere else on the main view only hides the tip.
			if(findViewById(R.id.error_tip_view).getVisibility() == View.VISIBLE){
				findViewById(R.id.error_tip_view).setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
	
	private void showBirthdayPicker() {
		findViewById(R.id.error_tip_view).setVisibility(View.INVISIBLE);
		// The picker opens on the current year, month and day fields, with month as a zero-based
		// index as DatePickerDialog expects.
		new DatePickerDialog(this, new MarkAgeDateSetListener(this),
				this.year, this.month, this.day).show();
		// Taps are re-enabled 3 s after the picker appears, whether or not a date was chosen.
		this.handler.postDelayed(this.loadRunnable, 3000L);
	}

	private void enableBirthdayClick() {
		this.birthdayClickable = true;
	}
	
	private void goToMainActivity(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		Intent i = new Intent(this, MainActivity.class);
		// setFlags replaces any earlier flags before CLEAR_TOP is added. finish then removes this
		// screen.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	private void showFilteringProgress(){
		// A single dialog is reused across submits and cannot be dismissed by the user.
		if(progressDialog == null){
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("正在筛选故事，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// After 1000 ms the filter runnable receives this activity and takes over the next step.
		handler.postDelayed(new MarkAgeStoryFilterRunnable(this), 1000);
	}
}
