/*
 * Android Application subclass that keeps process-wide state: a static singleton, a lazily built
 * HttpTools, login session fields, a cached device identifier and sign key, and server URLs that
 * other code reads statically. onCreate must run first. It records the instance, loads the device
 * id and channel, creates the thread pool behind execute, registers a connectivity receiver and
 * starts the app initializer, push manager and ad SDKs. Later calls start network jobs (products,
 * agreement, token) on new threads. exit shuts down the pool and receiver before killing the
 * process.
 */
package com.evmeria.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.Gravity;
import android.widget.Toast;

import com.alimama.mobile.sdk.config.ExchangeConstants;
import com.alimama.mobile.sdk.config.MMUSDKFactory;
import com.alimama.mobile.sdk.config.system.MMLog;
import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.mobile.DeviceInfoManager;
import com.evmeria.android.common.net.HttpTools;
import com.evmeria.android.common.push.PushManager;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.ilisten.SdkInitializer;
import com.evmeria.android.ilisten.FlowTestListener;
import com.evmeria.android.ilisten.ProductListLoader;
import com.evmeria.android.ilisten.AgreementDownloader;
import com.evmeria.android.ilisten.TokenChecker;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.PushNotifyReceiver;
import com.evmeria.android.ilisten.PlayLauncher;
import com.evmeria.android.ilisten.StorageUtils;
import com.evmeria.android.ilisten.AppInitializer;
import com.evmeria.android.ilisten.UrlSigner;
import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.WelcomeActivity;
import com.evmeria.android.istory.receiver.NetWorkChangeReciver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyAppliction extends Application {

	/**
	 * Filled on the first getResString call and reused for the rest of the process.
	 */
	private static Resources resources;

	private static String apnType = "cmnet";

	/**
	 * Set by both the constructor and onCreate; showToast and getAppContext dereference it
	 * directly, so an instance must already exist when they run.
	 */
	private static MyAppliction instance = null;

	/**
	 * Static, so once getHttpTools has built it every caller shares this one client.
	 */
	private static HttpTools httpTools;

	public static String apiUrl = "http://api.service.example/api.php";
	public static String newApiUrl = "http://newapi.service.example/api.php";
	public static String siteUrl = "http://www.service.example/";
	public static String RAW_DOMIN = "api.service.example";
	/**
	 * Starts equal to siteUrl; setSiteUrl keeps the two in step.
	 */
	public static String serverFileHost = siteUrl;
	public static String ilistenApkUrl = "http://static.vendor.example/ilisten_final-android.apk";

	public MainActivity mainActivity;
	private String sessionId = "";
	private String sessionKey = "";
	private String userName = "";

	public ArrayList<BaseBean> baseBeans;

	public ArrayList<Activity> activities = new ArrayList<Activity>();

	private String signKey = "";

	private String deviceId;

	public String ageYears = "";

	private String serverDate = "";

	public HashMap<String, Object> session = new HashMap<String, Object>();

	public interface LoginListener {
		void onLoginSuccess();
	}

	public LoginListener loginListener = new LoginListener() {
		public void onLoginSuccess() {
		}
	};

	/**
	 * Changes the site URL for the running process and saves it in the app-settings preferences;
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	public void setSiteUrl(String url) {
		MyAppliction.siteUrl = url;
		serverFileHost = url;
		SharedPreferences preferences = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		preferences.edit().putString(getString(R.string.key_host_file), url).commit();
	}

	public PlayLauncher playLauncher;

	private NetWorkChangeReciver networkReceiver;

	private ExecutorService executor;

	/**
	 * Capacity 5 matches the five class names onCreate adds.
	 */
	private ArrayList<String> activityNames;
	private float scale = 1.0f;
	private int screenWidth = 320;
	private int screenHeight = 480;
	private String extraInfo = "";

	public MyAppliction() {
		playLauncher = new PlayLauncher();
		activityNames = new ArrayList<String>(5);
		instance = this;
	}

	/**
	 * Returns the instance recorded by the constructor or onCreate; only when neither has run does
	 * it construct a new one.
	 */
	public static MyAppliction getInstance() {
		if (instance == null) {
			instance = new MyAppliction();
		}
		return instance;
	}

	public static String getResString(int id) {
		if (resources == null) {
			resources = getInstance().getResources();
		}
		return resources.getString(id);
	}

	/**
	 * Needs instance to be set; the toast is centred on screen instead of using the default
	 * position.
	 */
	public static void showToast(String text, int duration) {
		Toast toast = Toast.makeText(instance, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Built through AppInitializer on first use; later calls return the same static object.
	 */
	public HttpTools getHttpTools() {
		if (httpTools == null) {
			AppInitializer initializer = new AppInitializer();
			httpTools = initializer.buildHttpTools(this);
		}
		return httpTools;
	}

	private void loadChannel() {
		ApplicationInfo info;
		try {
			// Reads the channel from manifest meta-data; concatenating with "" turns the value
			// into a string, so an absent key gives the text "null".
			info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			AppConfig.extraValue = info.metaData.get("UMENG_CHANNEL") + "";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the task to the pool created in onCreate; the field is null before onCreate and after
	 * exit, so calls at those times throw.
	 */
	public void execute(Runnable task) {
		executor.execute(task);
	}

	/**
	 * Computed once on demand and cached; onCreate calls this so later readers find it already
	 * set.
	 */
	public String getSignKey() {
		if (StringUtils.isEmpty(signKey)) {
			signKey = UrlSigner.sign("YOUR_SIGN_SECRET");
		}
		return signKey;
	}

	/**
	 * Negative ages are clamped: -2 stores "0", while 5 stores "5".
	 */
	public void setAgeYears(int years) {
		ageYears = years < 0 ? "0" : years + "";
	}

	public String getAgeYears() {
		return StringUtils.isEmpty(ageYears) ? "" : ageYears;
	}

	public String getDeviceIdentifier() {
		if (StringUtils.isEmpty(deviceId))
			deviceId = loadDeviceId();
		return deviceId;
	}

	/**
	 * A cached id that is empty or contains "null" counts as missing. Up to three
	 * DeviceInfoManager attempts follow, and the first usable id is stored and the loop stops. If
	 * all three fail, the last attempt's value is returned unsaved, so the next call tries again.
	 */
	private String loadDeviceId() {
		String deviceId = "";
		SharedPreferences preferences = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		deviceId = preferences.getString("constant_device_id", "");
		if (StringUtils.isEmpty(deviceId) || deviceId.contains("null")) {
			DeviceInfoManager dm = new DeviceInfoManager();
			for (int i = 0; i < 3; i++) {
				deviceId = dm.getDeviceId(this);
				if (StringUtils.isEmpty(deviceId) || deviceId.contains("null")) {
					continue;
				} else {
					preferences.edit().putString("constant_device_id", deviceId).commit();
					break;
				}
			}

		}
		return deviceId;
	}

	// 判断网络是否可用
	public boolean isNetworkAvailable(Context context) {
		// True only when there is an active network and it reports itself available.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public String getAppVersion() {
		PackageInfo pi = null;
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			pi = pm.getPackageInfo("com.evmeria.android.istory", 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Falls back to a fixed version string when the package lookup fails.
		if (pi == null)
			return "2.4.0727010";
		return pi.versionName;

	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	/**
	 * Ends the user session. It keeps the user name and the two weibo binding flags, saves the
	 * child birthday and wipes everything else in the user-info preferences, then nulls the
	 * session fields. Because sessionId is null afterwards, a second call returns at once.
	 */
	public void saveUserInfo() {
		if (sessionId == null)
			return;
		SharedPreferences preferences = getSharedPreferences(getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE);
		boolean isbind_sina_weibo = preferences.getBoolean(getString(R.string.key_USER_WEIBO_SINA), false);
		boolean isbind_tencent_weibo = preferences.getBoolean(getString(R.string.key_USER_WEIBO_TENCENT), false);

		Calendar calendar = Calendar.getInstance();
		// A stored server date in yyyy-MM-dd form replaces today as the base; if it fails to
		// parse, the calendar stays at the current time.
		String dateFlag = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE)
				.getString(getString(R.string.key_TIME_SERVET), "");
		if (!StringUtils.isEmpty(dateFlag)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				calendar.setTime(format.parse(dateFlag));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// With ageYears "3" and a base year Y, the calendar moves to January 1 of Y-3, so the
		// defaults below become year Y-3, month 1, day 1.
		if (!StringUtils.isEmpty(MyAppliction.getInstance().ageYears) && StringUtils.isNumeric(MyAppliction.getInstance().ageYears)) {
			int years = Integer.parseInt(MyAppliction.getInstance().ageYears);
			calendar.set(calendar.get(Calendar.YEAR) - years, Calendar.JANUARY, 1);
		}

		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH);
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Values already saved in the user-info preferences win; the computed date is only the
		// default.
		int birthdayYear = preferences.getInt(getString(R.string.key_KID_BIRTHDAY_YEAR), nowYear);
		// Calendar months count from 0, so one is added to store a 1-based month.
		int birthdayMonth = preferences.getInt(getString(R.string.key_KID_BIRTHDAY_MONTH), nowMonth + 1);
		int birthdayDay = preferences.getInt(getString(R.string.key_KID_BIRTHDAY_DAY), nowDay);

		// The birthday is copied into the app-settings file so it survives the clear of the
		// user-info file below.
		SharedPreferences prefer = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE);
		Editor editor = prefer.edit();
		editor.putInt(getString(R.string.key_KID_BIRTHDAY_YEAR), birthdayYear);
		editor.putInt(getString(R.string.key_KID_BIRTHDAY_MONTH), birthdayMonth);
		editor.putInt(getString(R.string.key_KID_BIRTHDAY_DAY), birthdayDay);
		editor.commit();

		Editor infoEditor = preferences.edit();

		// The clear is committed first; the puts that follow go on the same editor and are written
		// by the second commit.
		infoEditor.clear().commit();
		infoEditor.putString(getString(R.string.key_USER_NAME), userName);
		infoEditor.putBoolean(getString(R.string.key_USER_WEIBO_SINA), isbind_sina_weibo);
		infoEditor.putBoolean(getString(R.string.key_USER_WEIBO_TENCENT), isbind_tencent_weibo).commit();

		sessionId = null;
		userName = null;
		sessionKey = null;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set again so instance is this object even if getInstance built another one earlier.
		instance = this;
		activityNames.add("com.evmeria.android.istory.CateActivity");
		activityNames.add("com.evmeria.android.istory.MarketActivity");
		activityNames.add("com.evmeria.android.istory.PersonalActivity");
		activityNames.add("com.evmeria.android.istory.MoreActivity");
		activityNames.add("com.evmeria.android.istory.PocketActivity");

		// Loaded eagerly so getDeviceIdentifier finds it cached.
		deviceId = loadDeviceId();

		loadChannel();

		// 25 core threads, at most 50, and a 10-microsecond keep-alive for threads above the core.
		// The queue is unbounded, so once 25 threads are busy new tasks wait in it. The extra
		// threads and the discard policy only act if the queue refuses a task.
		executor = new ThreadPoolExecutor(25, 50, 10L, TimeUnit.MICROSECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
		signKey = getSignKey();

		networkReceiver = new NetWorkChangeReciver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Stays registered until exit unregisters it.
		registerReceiver(networkReceiver, filter);
		AppInitializer initializer = new AppInitializer();
		initializer.init(this);

		PushManager manager = new PushManager();
		if (manager != null) {
			manager.onApplicationOnCreate(this, new PushNotifyReceiver());
		}

		initSdks();
	}

	/**
	 * Logging is switched off before the MMU SDK is initialised, and WelcomeActivity is registered
	 * with the factory after it; the other SDK and the flow-test listener come last.
	 */
	private void initSdks() {
		MMLog.DEBUG = false;
		MMUSDKFactory.getMMUSDK().init(this);
		MMUSDKFactory.registerAcvitity(WelcomeActivity.class);

		SdkInitializer.getInstance().init(this);

		ExchangeConstants.alimmFlowTest = new FlowTestListener(this);
	}

	public String getServerDate() {
		return serverDate;
	}

	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * shutdown lets queued tasks finish but refuses new ones, and nulling the field makes later
	 * execute calls fail. Exceptions here are ignored so the receiver is still unregistered. After
	 * the launcher's activities finish, killProcess ends this process, so System.exit only runs if
	 * that call returns.
	 */
	public void exit() {
		try {
			executor.shutdown();
			executor = null;
		} catch (Exception e) {

		}

		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}

		playLauncher.finishAll();
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	public void loadProducts() {
		new Thread(new ProductListLoader(this)).start();
	}

	public void checkAgreement() {
		// Runs only when external storage is available; the stored agreement version defaults to
		// "1.0" when none has been saved.
		if (StorageUtils.isExternalStorageAvailable()) {
			SharedPreferences settings = getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			String agreementVer = settings.getString("xieyi_ver", "1.0");
			// 检测协议内容是否有更新
			new Thread(new AgreementDownloader(this, agreementVer)).start();
		}
	}

	/**
	 * An empty session id clears the stored one and skips the server. Otherwise the check runs on
	 * a new thread only when a network is available, and an offline call leaves the session
	 * untouched.
	 */
	public void checkToken(String sessionId, boolean isReg) {
		if (StringUtils.isEmpty(sessionId)) {
			this.sessionId = "";
			return;
		}
		if (NetworkUtils.isNetworkAvailable(this)) {
			new Thread(new TokenChecker(this, sessionId, isReg)).start();
		}
	}

}
