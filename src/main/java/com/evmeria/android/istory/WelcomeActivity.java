/*
 * Runs the launch screen. It loads device and user settings into the application object, creates
 * the database tables, cancels the reminder alarm and its notification, and sets up the
 * notification alarm configuration. It then chooses between a swipeable guide (shown once per
 * version, with different pages for returning and new users) and a welcome ad from the MMU SDK.
 * onCreate prepares state in a fixed order. onResume then either posts a delayed handler message
 * or attaches the ad, and navigateNext later routes to MarkAgeActivity or MainActivity. Public
 * static pass-through methods at the end give code outside the class access to private fields and
 * methods.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alimama.listener.MMUWelcomeListener;
import com.alimama.mobile.sdk.MMUSDK;
import com.alimama.mobile.sdk.config.ExchangeConstants;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.MmuProperties;
import com.alimama.mobile.sdk.config.WelcomeProperties;
import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.common.store.CommonStoreSpUtil;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.RenameImagesTask;
import com.evmeria.android.ilisten.WelcomeAdListener;
import com.evmeria.android.ilisten.WelcomeHandler;
import com.evmeria.android.ilisten.WelcomeNextRunnable;
import com.evmeria.android.ilisten.WelcomeAnimationListener;
import com.evmeria.android.ilisten.WelcomeOldUserEnterListener;
import com.evmeria.android.ilisten.WelcomeNewUserEnterListener;
import com.evmeria.android.ilisten.WelcomePageChangeListener;
import com.evmeria.android.ilisten.WelcomePagerAdapter;
import com.evmeria.android.ilisten.WelcomeDataLoader;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.PocketDbHelper;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;
import com.evmeria.android.ilisten.ReleaseDateChecker;
import com.evmeria.android.ilisten.StorageUtils;
import com.evmeria.android.ilisten.NotificationAlarmConfig;
import com.evmeria.android.ilisten.NotificationAlarmScheduler;
import com.evmeria.android.ilisten.CalendarUtils;
import com.evmeria.android.istory.utils.UpdateApkService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WelcomeActivity extends Activity{
	private SharedPreferences appSettings;
    private MMUSDK mmuSdk;
    private View welcomeView;
    /**
     * True when this version's guide pager should be shown. It is read in initViews from
     * "update_2.4.0727010" (default true), and the same key is then set to false, so later
     * launches read false.
     */
    public boolean needUpdate;
    private View logoView;
    private Animation fadeAnimation;
    private ImageView indicatorImageView;
    private View downloadPanel;
    private boolean showDownloadButtons=false;
    private BroadcastReceiver receiver;
    
    /**
     * Filled only in the needUpdate branch of initViews and null otherwise. The adapter and the
     * indicator size depend on it.
     */
    private ArrayList<View> pageViews;
    private Bitmap dotNormalBitmap;
    private Bitmap dotSelectedBitmap;
    /**
     * -99 means no stored birthday has been turned into months. navigateNext relies on this to
     * tell "age 0 because unknown" from "born this month" (0 months).
     */
    private int ageInMonths=-99;
    /**
     * Set only when initViews builds the guide pager. Read through isPagerShown.
     */
    private boolean   pagerShown=false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.welcome_layout);
		AppAgent.init(this);
        appSettings = MyAppliction.getAppContext().getSharedPreferences(
				getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		// Overwritten on every launch, so the flag reflects only this run's release-date check.
		if(ReleaseDateChecker.isBeforeReleaseDate())
		{
			AppConfig.firstLaunch=true;	
		}
		else
		{
			AppConfig.firstLaunch=false;
		}
        // Order matters. appSettings must be assigned before initViews reads needUpdate.
        // prepareAppData stores the user id and screen size that fetchPreloadInfo sends, and it
        // runs before checkUpdate starts the background loader.
        initViews();
        prepareAppData();
        initConfig();
        checkUpdate();
		// The image directory is created before the rename task is started below.
		StorageUtils.createDir(AppConfig.imageDir);
        renameImagesIfNeeded();
        CommonStoreSpUtil.init(this);
    }

    /**
     * 重命名本地图片
     */
    private void renameImagesIfNeeded() {
    	// The rename runs on a separate thread, and only while this flag is absent or false.
    	boolean alreadyRenamed = appSettings.getBoolean("isrenameimg_20130503", false);
    	if (!alreadyRenamed) {
    		Thread imageRenameTask = new Thread(new RenameImagesTask(this));
    		imageRenameTask.start();
    	}
	}
	public void showWelcomeView(){
    	welcomeView.setVisibility(View.VISIBLE);
    }
    
    /*
     * 准备应用需要的数据，默认指标等
     */
    private void prepareAppData()
    {
    	//delete old version apk file;
    	
    	
    	File apkFile= new File(UpdateApkService.apkPath);
    	// Removes an APK left at UpdateApkService.apkPath by an earlier update download, so it is
    	// not kept across launches.
    	if(apkFile.exists()){
    		apkFile.delete();
    	}
    	
    	
        MyAppliction myapp = (MyAppliction) getApplication();
        // Screen density and pixel size are copied to the application object for later layout and
        // request parameters.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        myapp.setScale(metrics.density);
        myapp.setScreenWidth(metrics.widthPixels);
        myapp.setScreenHeight(metrics.heightPixels);
        // Falls back to the fixed host URL when no host has been stored under key_host_file.
        String hostUrl = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE).getString(
				getString(R.string.key_host_file), "http://www.host.example/");
        myapp.setSiteUrl(hostUrl);
        // Missing entries become empty strings. The user id is passed to setSessionKey and the
        // token to setSessionId.
        SharedPreferences infoPref = getSharedPreferences(getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE);
        String userId=infoPref.getString(getString(R.string.key_USER_ID), "");
        myapp.setSessionKey(userId);
        String userName=infoPref.getString(getString(R.string.key_USER_NAME), "");
        myapp.setUserName(userName);
        String token=infoPref.getString(getString(R.string.key_USER_TOKEN), "");
        myapp.setSessionId(token);
		// 系统启动默认先建表
		PocketDbHelper dbHelper = new PocketDbHelper(this);
		// Opening a writable database makes the helper create or upgrade its tables. It is closed
		// right away because only that side effect is wanted.
		dbHelper.getWritableDatabase();
		dbHelper.close();
		// 系统启动默认取消掉提醒
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// cancel matches on the action and the request code 0, so this must match whatever
		// scheduled the reminder. The flags do not take part in matching.
		Intent intent = new Intent("com.evmeria.android.istory.alarm.20120926");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				MyAppliction.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pendingIntent);
		NotificationManager nm = (NotificationManager) MyAppliction.getAppContext()
				.getSystemService(NOTIFICATION_SERVICE);
		// Clears the notification that was posted with the app_name resource id as its id.
		nm.cancel(R.string.app_name);
        MyAppliction.getInstance().loadProducts();
        MyAppliction.getInstance().checkAgreement();
        MyAppliction.getInstance().checkToken(MyAppliction.getInstance().getSessionId(), true);
    }
    
    /**
     * Worked example: 13 months gives (13+11)/12 = 2, and 12 months gives 1. The value is rounded
     * up, except that 0 or a negative count (a future birthday) truncates to 0. Without both a
     * year and a month, the age is 0 and ageInMonths keeps its previous value.
     */
    private void loadBirthday() {
        SharedPreferences infoPref = getSharedPreferences(getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE);
        int year= infoPref.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR), -1);
        int month= infoPref.getInt(getString(R.string.key_KID_BIRTHDAY_MONTH), -1);
        if(-1!=year&&-1!=month)
        {
        	Calendar date=Calendar.getInstance();
        	int day=infoPref.getInt(getString(R.string.key_KID_BIRTHDAY_DAY), date.get(Calendar.DATE));
        	// The stored month is 1-based, Calendar's is 0-based. A missing day falls back to today's
        	// day of the month.
        	date.set(year, month - 1, day);
        	ageInMonths=CalendarUtils.monthsBetween(date);
        	MyAppliction.getInstance().setAgeYears((ageInMonths+11)/12);
        }
        else
        {
        	MyAppliction.getInstance().setAgeYears(0);
        }
       
    }
    
    private void navigateNext()
    {
    	// Read, then immediately stored as false, so only the first call for this key sees true.
    	boolean isFirstInit=appSettings.getBoolean("app_2.4.0727010", true);
    	Editor editor = appSettings.edit();
		editor.putBoolean("app_2.4.0727010", false);
		editor.commit();
        // The age value is compared as a string. An empty value, or "0" with no birthday loaded
        // (ageInMonths still -99), sends the user to MarkAgeActivity. A child born this month has
        // "0" but 0 months, so it falls through.
        if(StringUtils.isEmpty(MyAppliction.getInstance().getAgeYears())||("0".equals(MyAppliction.getInstance().getAgeYears())&&ageInMonths==-99))
    	{
    		Intent intent=new Intent();
    		intent.setClass(this, MarkAgeActivity.class);
    		startActivity(intent);
    		finish();
    	}
        else if(isFirstInit){
    		Intent intent=new Intent();
    		intent.setClass(this, MarkAgeActivity.class);
    		startActivity(intent);
    		finish();
    	}
    	else
    	{
	        // REORDER_TO_FRONT with CLEAR_TOP reuses an existing MainActivity. finish() keeps Back
	        // from returning to this screen.
	        Intent intent = new Intent(this, MainActivity.class);
	
	        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
	        finish();
    	}
    }
    
    /**
     * Created during field initialization, before onCreate. It receives message 123 from onResume.
     */
    Handler handler = new WelcomeHandler(this);
    
    /**
     * UI初始化
     */
    private void initViews() {
        logoView=findViewById(R.id.wecome_logoView);
        welcomeView=findViewById(R.id.wecome_View);
    	fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome_alpha);
    	// Keeps the final alpha once the animation ends instead of snapping back.
    	fadeAnimation.setFillAfter(true);
    	fadeAnimation.setAnimationListener(new WelcomeAnimationListener(this));
        MetadataDatabaseHelper helper = new MetadataDatabaseHelper(this);
        helper.seedDefaultData();
        // Defaults to true, so the guide shows on the first launch after install and after any
        // update that lacks this key.
        needUpdate=appSettings.getBoolean("update_2.4.0727010", true);
        if(needUpdate)
        {
	        indicatorImageView=(ImageView) findViewById(R.id.welcome_ad_selector_imageview);

			// The casts require h1 and h2 to be bitmap drawables. These bitmaps set the
			// indicator's size in createIndicatorBitmap.
			dotNormalBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.h2)).getBitmap();
			dotSelectedBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.h1)).getBitmap();
			pageViews = new ArrayList<View>();
			welcomeView.setVisibility(View.VISIBLE);
			pagerShown=true;
			LayoutInflater inflater = LayoutInflater.from(this);
			// A user counts as returning if any update key from an earlier version exists.
			// Returning users get a single page, and new users get three pages with the enter
			// button on the last.
			boolean oldUser =appSettings.contains("update_1.4.08300")
					||appSettings.contains("update_1.5.09130")
					||appSettings.contains("update_1.6.09280")
					||appSettings.contains("update_1.7.10220")
					||appSettings.contains("update_1.9.11200")
					||appSettings.contains("update_1.8.11020")
					||appSettings.contains("update_2.0.12210")
					||appSettings.contains("update_2.1.04080");
			if(oldUser)
			{
				appSettings.edit().putBoolean("is_olduser", true).commit();
				View page6=inflater.inflate(R.layout.welcome_item6, null);
				page6.findViewById(R.id.welcome_item_last_comein_btn).setVisibility(View.VISIBLE);
				page6.findViewById(R.id.welcome_item_last_comein_btn).setOnClickListener(new WelcomeOldUserEnterListener(this));
				pageViews.add(page6);
			}
			else
			{
				View page2=inflater.inflate(R.layout.welcome_item2, null);
				pageViews.add(page2);
				View page4=inflater.inflate(R.layout.welcome_item4, null);
				pageViews.add(page4);
				View page7=inflater.inflate(R.layout.welcome_item7, null);
				page7.findViewById(R.id.welcome_item_last_comein_btn).setVisibility(View.VISIBLE);
				page7.findViewById(R.id.welcome_item_last_comein_btn).setOnClickListener(new WelcomeNewUserEnterListener(this));
				pageViews.add(page7);
				appSettings.edit().putBoolean("is_olduser", false).commit();
			}
			ViewPager viewPager = (ViewPager) findViewById(R.id.welcome_vp);
			viewPager.setOnPageChangeListener(new WelcomePageChangeListener(this));
			// pageViews must be complete before the adapter is set, because the adapter receives
			// the activity and the list is filled above.
			viewPager.setAdapter(new WelcomePagerAdapter(this));
			// A one-page guide, as for old users, gets no indicator. indicatorImageView is only assigned
			// inside this branch.
			if(pageViews.size()>1)
			{
				indicatorImageView.setImageBitmap(createIndicatorBitmap(pageViews.size(), 0));
			}
			// Clearing the key here makes needUpdate false on the next launch.
			appSettings.edit().putBoolean("update_2.4.0727010", false).commit();
        }
       
    }
    
    /**
     * The alarm configuration is loaded or initialised first, so the scheduler reschedules against
     * current settings.
     */
    private void initConfig(){
		initNotifications();
		NotificationAlarmScheduler scheduler = new NotificationAlarmScheduler();
		scheduler.reschedule(MyAppliction.getInstance());
    }

    private void initNotifications() {
		// 创建目录
		File dir = new File(AppConfig.apsCommonDir);
		// Ensures the directory holding the alarm config file exists. mkdir creates only the last
		// path segment.
		if (dir == null || !dir.exists()) {
			dir.mkdir();
		}
		// 有配置文件则读取闹钟信息，否则初始化
		if (new File(AppConfig.apsCommonDir
				+ ".NotificationAlarmConfig.txt").exists()) {
			NotificationAlarmConfig.loadConfig(MyAppliction.getInstance());
		} else {
			NotificationAlarmConfig.initDefaultConfig(MyAppliction.getInstance());
		}
    }

    private void checkUpdate() {

    	// The loader starts only when a network is available, and it runs on its own thread.
    	if (MyAppliction.getInstance().isNetworkAvailable(this)) {
        	
		    Thread loaderThread = new Thread(new WelcomeDataLoader(this));
		    loaderThread.start();
	    }
    }
    
    public Runnable skipRunnable=new WelcomeNextRunnable(this);
    
    /**
     * Stored "null" is the sentinel for no version saved. Trace for the first call with "2.4": the
     * first branch stores "2.4". oldVersion is still "null", so the second branch also sets
     * debugEnabled and stores "2.4" again. A later call with a different stored version, such as
     * "2.3", does the same. A matching version changes nothing.
     */
    private void saveVersion(String version)
    {
    	
    	SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		Editor editor = sharedPrefs.edit();
   	    String oldVersion=sharedPrefs.getString("old_version", "null");
   	    if("null".equals(oldVersion))
   	    {
   	    	editor.putString("old_version", version);
   	    	editor.commit();
   	    }
   	 
   	    if(!oldVersion.equals(version)) {
   	    	AppConfig.debugEnabled=true;
   	    	editor.putString("old_version", version);
   	    	editor.commit();
   	    }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	AppAgent.onResume(this);
    	// This runs on every resume. With the logo showing and the guide pending, the pager view
    	// is hidden and message 123 is posted after 2500 ms. Otherwise the ad is attached again.
    	if(logoView.getVisibility()==View.VISIBLE&&needUpdate)
    	{
    		welcomeView.setVisibility(View.GONE);
    		handler.sendEmptyMessageDelayed(123, 2500);
    	}
    	else
    	{
    		showAdView();
    	}
    	// For each of two companion packages, an installed app shows its text label. If it is not
    	// installed, the button shows "安装" when its APK exists in the download folder and "免费下载"
    	// otherwise.
    	if(null!=downloadPanel&&showDownloadButtons){
    		PackageManager pm=getPackageManager();
    		PackageInfo packageInfo = null;
    		try {
				// NameNotFoundException leaves packageInfo null, which is treated as not
				// installed.
				packageInfo=pm.getPackageInfo("com.evmeria.android.ilisten", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			TextView gotoGooglePlay1 = (TextView)downloadPanel.findViewById(R.id.product_download_ilisten);
			if(null==packageInfo)
			{
				if(new File(Environment.getExternalStorageDirectory().getPath()+"/download/ilisten1.apk").exists())
				{
					downloadPanel.findViewById(R.id.product_download_ilisten_tv).setVisibility(View.GONE);
					gotoGooglePlay1.setVisibility(View.VISIBLE);
					gotoGooglePlay1.setBackgroundResource(R.anim.btn_88x33_selector);
					gotoGooglePlay1.setText("安装");
					gotoGooglePlay1.setEnabled(true);
					
				}
				else{
					downloadPanel.findViewById(R.id.product_download_ilisten_tv).setVisibility(View.GONE);
					gotoGooglePlay1.setVisibility(View.VISIBLE);
					gotoGooglePlay1.setBackgroundResource(R.anim.btn_88x33_selector);
					gotoGooglePlay1.setText("免费下载");
					gotoGooglePlay1.setEnabled(true);
				}
			}
			else
			{
				downloadPanel.findViewById(R.id.product_download_ilisten_tv).setVisibility(View.VISIBLE);
				gotoGooglePlay1.setVisibility(View.GONE);
			}
			// Reset so the first package's result cannot be taken for the second.
			packageInfo=null;
			try {
				packageInfo=pm.getPackageInfo("com.evmeria.android.ibook", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			TextView gotoGooglePlay2 = (TextView)downloadPanel.findViewById(R.id.product_download_ibook);
			if(null==packageInfo)
			{
				if(new File(Environment.getExternalStorageDirectory().getPath()+"/download/ibook1.apk").exists())
				{
					downloadPanel.findViewById(R.id.product_download_ibook_tv).setVisibility(View.GONE);
					gotoGooglePlay2.setVisibility(View.VISIBLE);
					gotoGooglePlay2.setBackgroundResource(R.anim.btn_88x33_selector);
					gotoGooglePlay2.setText("安装");
					gotoGooglePlay2.setEnabled(true);
				}
				else 
				{
					downloadPanel.findViewById(R.id.product_download_ibook_tv).setVisibility(View.GONE);
					gotoGooglePlay2.setVisibility(View.VISIBLE);
					gotoGooglePlay2.setBackgroundResource(R.anim.btn_88x33_selector);
					gotoGooglePlay2.setText("免费下载");
					gotoGooglePlay2.setEnabled(true);
				}
			}
			else
			{
				downloadPanel.findViewById(R.id.product_download_ibook_tv).setVisibility(View.VISIBLE);
				gotoGooglePlay2.setVisibility(View.GONE);
			}
		}
    }
    
    /**
     * Passed to WelcomeProperties in showAdView to receive the welcome ad callbacks.
     */
    MMUWelcomeListener adListener=new WelcomeAdListener(this);
    
    private void showAdView()
    {
    	// A global SDK flag, set before attach so it applies to this welcome ad.
    	ExchangeConstants.WELCOME_COUNTDOWN = true;                            	     
    	mmuSdk = MMUSDKFactory.getMMUSDK();
    	mmuSdk.init(getApplication());
        WelcomeProperties properties = new WelcomeProperties(this, "YOUR_MMU_SLOT_ID", 1000L, 3000L, adListener);
        LayoutInflater inflater = getLayoutInflater();
        // The container is a fresh inflation of welcome_layout, separate from the view set in
        // onCreate.
        ViewGroup layoutLinear = (ViewGroup) inflater.inflate(R.layout.welcome_layout, null);
        properties.setWelcomeContainer(layoutLinear);
        //设置展示
        properties.setAcct(MmuProperties.ACCT.VIEW);
        mmuSdk.attach(properties); 
    }

    
    @Override
    protected void onPause() {
    	// Paired with AppAgent.onResume. The tracker is told before the framework pause.
    	AppAgent.onPause(this);
    	super.onPause();
    }
    /**
     * The request is synchronous on the calling thread. It returns the parsed map only for a
     * NORMAL status and null for any other status, so callers must handle null.
     */
    private BaseBean fetchPreloadInfo()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("need", "ucs,user_level");
        params.put("user_id", MyAppliction.getInstance().getSessionKey());
        // The width and height come from prepareAppData and are sent as decimal strings.
        params.put("width_px", MyAppliction.getInstance().getScreenWidth() + "");
        params.put("height_px", MyAppliction.getInstance().getScreenHeight() + "");
        params.put("market_channel_id", AppConfig.extraValue);
        Response response = MyAppliction.getInstance().getHttpTools().requestToParse(getString(R.string.interface_preload), params);
        if(response.status  == ResponseState.NORMAL) {
            return response.getMap();
        }else{
        	return null;
        }
    }
    
    /**
     * Dots are placed every 30 px from the left. Example: a 20 px dot with count 3 gives width
     * 20+60 = 80, with dots at x = 0, 30 and 60. A count of 0 or less is clamped to 1. A
     * selectIndex outside the range draws only normal dots. Both dot bitmaps must already be
     * loaded by initViews.
     */
    private Bitmap createIndicatorBitmap(int count, int selectIndex)
	{
		if (count <= 0) {
			count = 1;
		}

		int dotSpacing = 30;
		int w = dotNormalBitmap.getWidth() + dotSpacing * (count - 1);
		int h = dotNormalBitmap.getHeight();

		Bitmap indicatorBitmap = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(indicatorBitmap);

		float dotX = 0.0f;
		float baseY = 0;

		for (int i = 0 ; i < count; i++) {
			if (i == selectIndex) {
				canvas.drawBitmap(dotSelectedBitmap, dotX, baseY, null);
			} else {
				canvas.drawBitmap(dotNormalBitmap, dotX, baseY, null);
			}
			dotX += dotSpacing;
		}
		
		return indicatorBitmap;
	}

	public static void loadBirthday(WelcomeActivity activity) {
		activity.loadBirthday();
	}

	public static void navigateNext(WelcomeActivity activity) {
		activity.navigateNext();
	}

	/**
	 * Reports whether initViews built the guide pager during this launch.
	 */
	public static boolean isPagerShown(WelcomeActivity activity) {
		return activity.pagerShown;
	}

	public static BroadcastReceiver getReceiver(WelcomeActivity activity) {
		return activity.receiver;
	}

	/**
	 * The receiver field is written only through this setter.
	 */
	public static void setReceiver(WelcomeActivity activity, BroadcastReceiver receiver) {
		activity.receiver = receiver;
	}

	public static BaseBean fetchPreloadInfo(WelcomeActivity activity) {
		return activity.fetchPreloadInfo();
	}

	public static SharedPreferences getPrefs(WelcomeActivity activity) {
		return activity.appSettings;
	}

	public static void saveVersion(WelcomeActivity activity, String version) {
		activity.saveVersion(version);
	}

	/**
	 * Null unless initViews took the needUpdate branch.
	 */
	public static ImageView getIndicatorImageView(WelcomeActivity activity) {
		return activity.indicatorImageView;
	}

	public static Bitmap createIndicatorBitmap(WelcomeActivity activity, int count, int selectIndex) {
		return activity.createIndicatorBitmap(count, selectIndex);
	}

	public static ArrayList<View> getPageViews(WelcomeActivity activity) {
		return activity.pageViews;
	}

	public static View getLogoView(WelcomeActivity activity) {
		return activity.logoView;
	}

	public static Animation getFadeAnimation(WelcomeActivity activity) {
		return activity.fadeAnimation;
	}
}
