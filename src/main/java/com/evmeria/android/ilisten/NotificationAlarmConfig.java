/*
 * Keeps the settings for install reminders as a JSON object in the static config field. That
 * object is backed by an encrypted file in AppConfig.apsCommonDir, which is read and written only
 * while external storage is mounted. refreshNotifications loads or creates the object, then
 * records each installed app by package name with its label, version and a reminder count. Each
 * setter rewrites the whole file at once. Getters fall back to defaults when config is null or a
 * key is missing, because JSON lookup errors are caught and logged, and setters do nothing until
 * config is loaded or initialised.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.os.Environment;

import com.evmeria.android.common.util.LogUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAlarmConfig {
	/**
	 * Null until initDefaultConfig or loadConfig runs, and set back to null when loading fails;
	 * every accessor below checks for that.
	 */
	public static JSONObject config;

	// refresh config
	public static boolean refreshNotifications() {
		List<AppInfo> packList = AppInstalledChecker.getInstalledApps();
		// Without an app list nothing is loaded or written and false is returned.
		if (packList == null || packList.size() == 0) {
			return false;
		}

		// create config file if not exist
		File file = new File(AppConfig.apsCommonDir
				+ ".NotificationAlarmConfig.txt");
		if (!file.exists()) {
			// A missing file means first run, so defaults are built and written; otherwise the
			// stored file is decrypted and parsed.
			initDefaultConfig(MyAppliction.getInstance());
		} else {
			loadConfig(MyAppliction.getInstance());
		}
		if (config == null) {
			return false;
		}

		// add apk count
		putValue("apk_count", packList.size());

		// add apps
		for (AppInfo info : packList) {
			String pkgName = info.packageName;
			String appName = (String) info.label;
			String prdVersion = info.versionName;

			// A package not yet recorded starts with count 0. A recorded package with launcher
			// info is re-added, resetting its count to 0, when its version is newer than the
			// stored one; otherwise it is pinned at 2, which the scheduler's shouldNotify treats
			// as no more reminders.
			if (!hasKey(pkgName)) {
				addApp(pkgName, appName, prdVersion);
			} else {
				boolean new_installed = PackageUtils.getLauncherInfo(pkgName) != null;
				if (new_installed) {
					if (hasNewerVersion(pkgName, prdVersion)) {
						addApp(pkgName, appName, prdVersion);
					} else {
						// 已经安装,设置两次提醒
						setNotificationCount(pkgName, 2);
					}
				}
			}
		}
		return true;
	}

	// create
	public static void initDefaultConfig(Context context) {
		LogUtils.i("NotificationAlarm", "initConfig");
		try {
			// Replaces any in-memory settings entirely, including all app entries.
			config = new JSONObject();
			config.put("global_delete_all", 0);// 提醒全部应用
			config.put("global_notification_enable", 1);// 给不安装的app发提醒
			config.put("is_first_autorun", 1);// 是否首次自动运行
			config.put("notification_time", "4-6");// 检查未安装应用的时间段
			writeConfigFile(context, config.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// load
	public static JSONObject loadConfig(Context context) {
		try {
			String content = readConfigFile(context);
			// A null or unparsable result from readConfigFile makes parsing throw; the catch then
			// leaves config null.
			config = new JSONObject(content);
		} catch (Exception e1) {
			e1.printStackTrace();
			config = null;
		}
		return config;
	}

	// add
	public static JSONObject addApp(String packName, String appName,
			String prdVersion) {
		LogUtils.i("NotificationAlarm", packName + "_" + appName + "_"
				+ prdVersion);
		if (config == null)
			return null;
		// Overwrites any existing entry for the package, so adding it again resets its count to 0.
		JSONObject app = new JSONObject();
		try {
			app.put("app_name", appName);
			app.put("prd_version", prdVersion);
			app.put("notification_count", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return putValue(packName, app);
	}

	// save
	public static JSONObject putValue(String key, Object value) {
		if (config == null) {
			return null;
		}

		try {
			// The whole object is encrypted and rewritten on each call; a failed write is only
			// logged, so memory and file can differ.
			config.put(key, value);
			writeConfigFile(MyAppliction.getInstance(), config.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return config;
	}

	// getter
	public static String getString(String key) {
		if (config == null) {
			return "";
		}
		String value = "";
		try {
			// A missing key gives "" because the JSONException is caught.
			value = config.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static int getInt(String key, int defaultValue) {
		if (config == null) {
			return defaultValue;
		}
		int value = defaultValue;
		try {
			// A missing or non-numeric value returns defaultValue.
			value = config.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	// getter for app
	public static String getAppString(String packName, String key) {
		if (config == null) {
			return "";
		}

		String value = "";
		try {
			value = config.getJSONObject(packName).getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	// setter
	public static void setNotificationCount(String packName, int count) {
		if (config == null) {
			return;
		}
		try {
			config.getJSONObject(packName).put("notification_count", count);
			writeConfigFile(MyAppliction.getInstance(), config.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// getter for app
	public static int getAppInt(String packName, String key) {
		if (config == null) {
			return 0;
		}

		// Unlike the null-config case, which returns 0, a missing package or key returns -1 here.
		int value = -1;
		try {
			value = config.getJSONObject(packName).getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	// helper
	public static boolean hasKey(String key) {
		if (config == null) {
			return false;
		}

		return config.has(key);
	}

	/**
	 * Newer means compareVersion(given, stored) is positive; a package that is not stored gives
	 * false.
	 */
	public static boolean hasNewerVersion(String packName, String prdVersion) {
		boolean result = false;
		if (config == null)
			return result;

		try {
			if (config.has(packName)) {
				String old = config.getJSONObject(packName).getString(
						"prd_version");
				int newer = PackageUtils.compareVersion(prdVersion, old);
				result = newer > 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 4-6
	public static int getStartHour() {
		// The default "4-6" gives 4 here and 6 from getEndHour; an empty value, or one that does
		// not split into exactly two parts on "-", gives -1.
		String time = getString("notification_time");
		int val = -1;
		if (!StringUtils.isEmpty(time)) {
			if (time.contains("-")) {
				String[] args = time.split("-");
				if (args.length == 2) {
					val = Integer.parseInt(args[0]);
				}
			}
		}
		return val;
	}

	public static int getEndHour() {
		String time = getString("notification_time");
		int val = -1;
		if (!StringUtils.isEmpty(time)) {
			if (time.contains("-")) {
				String[] args = time.split("-");
				if (args.length == 2) {
					val = Integer.parseInt(args[1]);
				}
			}
		}
		return val;
	}

	/** 读配置文件 */
	public static String readConfigFile(Context context) {

		// Stays null when storage is not mounted, the file is missing or reading fails.
		String fileString = null;
		// sd card exist
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			StringBuffer sb = new StringBuffer();

			// mkdir creates only the last directory level, not missing parents.
			File sdRoot = new File(AppConfig.apsCommonDir);
			if (sdRoot == null || !sdRoot.exists()) {
				sdRoot.mkdir();
			}
			File configFile = new File(AppConfig.apsCommonDir
					+ ".NotificationAlarmConfig.txt");

			InputStream bis = null;
			BufferedReader reader = null;
			try {
				// 打开一个文件流
				if (!configFile.exists()) {
					return fileString;
				}
				bis = new BufferedInputStream(new FileInputStream(configFile));
				reader = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
				String line;
				// Lines are joined without separators before ConfigCipher decrypts the text.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String content = sb.toString();
				fileString = ConfigCipher.decrypt(content, "");

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bis != null && reader != null) {
					try {
						reader.close();
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fileString;
	}

	/** 保存配置数据到文件中 */
	public static void writeConfigFile(Context context, String newValue) {

		// sd card exist
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// Same directory and file name as readConfigFile, so the two must change together.
			File sdRoot = new File(AppConfig.apsCommonDir);
			if (sdRoot == null || !sdRoot.exists()) {
				sdRoot.mkdir();
			}
			File configFile = new File(AppConfig.apsCommonDir
					+ ".NotificationAlarmConfig.txt");

			OutputStreamWriter ow = null;
			try {
				// FileOutputStream without append truncates, so both branches replace the whole
				// file with the newly encrypted text.
				if (!configFile.exists()) {
					configFile.createNewFile();
					ow = new OutputStreamWriter(new FileOutputStream(
							configFile), "utf-8");
					ow.write(ConfigCipher.encrypt(newValue, ""));
					ow.flush();
				} else {
					ow = new OutputStreamWriter(new FileOutputStream(
							configFile), "utf-8");
					ow.write(ConfigCipher.encrypt(newValue, ""));
					ow.flush();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (ow != null) {
					try {
						ow.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
