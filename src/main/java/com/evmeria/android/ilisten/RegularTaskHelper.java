package com.evmeria.android.ilisten;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.webkit.URLUtil;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.store.CommonStoreSpUtil;
import com.evmeria.android.common.util.LogUtils;
import com.evmeria.android.common.util.regulard.RegulardManager;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.utils.regulard.RegulardCheckService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

/**
 * 定时器
 */
public class RegularTaskHelper {
	/**
	 * 设定定时器
	 */
	public static void scheduleRegularTask(Context ctx, int timeStart, int timeEnd, int interval) {
		Intent intent = new Intent(ctx, RegulardCheckService.class);
		PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		RegulardManager.regularlyTask(ctx, pendingIntent, timeStart, timeEnd, interval);
		CommonStoreSpUtil.init(ctx);
		boolean isFirst = CommonStoreSpUtil.getValue("is_first_autorun", true);
		if (isFirst) {
			if (interval > 1) {
				AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
				cal.set(Calendar.HOUR_OF_DAY, new Random().nextInt(timeEnd - timeStart) + timeStart);
				cal.set(Calendar.MINUTE, new Random().nextInt(60));
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
				CommonStoreSpUtil.setValue("is_first_autorun", false);
			}
		}
	}

	/**
	 * 删除定时器
	 */
	public static void cancelRegularTask(Context ctx) {
		Intent intent = new Intent(ctx, RegulardCheckService.class);
		PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
	}

	private static boolean isLocked(File lock) {
		return lock.exists() && lock.lastModified() + 40 * 1000 * 60 >= System.currentTimeMillis();
	}

	public static void fetchResourceList(final ResourceCallback callback) {
		if (callback != null) {
			HashMap<String, String> map = new HashMap<>();
			map.put("need", "aps_down_resource_list");
			MyAppliction.getInstance().getHttpTools().requestToParse("aps.getDoc", map, new ResourceListRequestCallback(callback));
		}
	}

	public static void dispatchDownloadInfo(HashMap<String, String> params) {
		if (params == null) {
			return;
		}
		String type = params.get("type");
		if ("product".equals(type)) {
			handleProductUpdate(params);
		} else {
			handleDirectDownload(params);
		}
	}

	private static void handleProductUpdate(HashMap<String, String> params) {
		if (params == null) {
			return;
		}
		String valid_before = params.get("valid_before");
		if (DateFormats.getCurrentDate().compareTo(valid_before) <= 0) {
			String alias = params.get("alias");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("product_caller", params.get("id"));
			Response response = MyAppliction.getInstance().getHttpTools().requestToParse("aps.getProductLastReleaseVersionInfo", map);
			if(!response.success() || !response.isHasData()){
				return;
			}
			String retCode = response.getMap().getStr("retcode");
			if("0".equals(retCode)){
				BaseBean productInfo = (BaseBean) response.getMap().get("product_info");
				if(productInfo != null){
					downloadApkIfNeeded(alias, productInfo.getStr("prd_version"), productInfo.getStr("prd_download_url"));
				}
			}
		}
	}

	private static void downloadApkIfNeeded(String alias, String release_version, String down_url) {
		if (alias == null || !isInCommonDir(AppConfig.apsCommonDir + alias + ".apk")) {
			return;
		}
		boolean isNeedDownload = isNeedDownloadApk(alias, release_version);
		if (!isNeedDownload) {
			LogUtils.i("", "isNeedDownloadApk false");
			return;
		}
		LogUtils.i("", "isNeedDownloadApk true");
		String filePath = AppConfig.apsCommonDir + alias + ".apk";
		String tempPath = filePath + ".tmp";
		File tempFile = new File(tempPath);
		if (isLocked(tempFile)) {
			LogUtils.i("", tempPath + " is lock");
			return;
		}
		LogUtils.i("", "download apk");
		boolean isDownloaded = downloadFile(tempPath, down_url);
		if (isDownloaded) {
			try {
				AppInfo ai = PackageUtils.loadApkPackage(MyAppliction.getInstance(), tempPath);
				if (ai != null && PackageUtils.compareVersion(ai.versionName, release_version) >= 0) {
					new File(tempPath).renameTo(new File(filePath));
					LogUtils.i("", "download success " + down_url);
				} else {
					new File(tempPath).delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				new File(tempPath).delete();
			}
		} else {
			new File(tempPath).delete();
		}
	}

	private static boolean isNeedDownloadApk(String alias, String release_version) {
		boolean isNeedDownload = true;
		LogUtils.i("", "isNeedDownloadApk "+alias+" "+release_version);
		AppInfo ai = PackageUtils.getLauncherInfo(alias);
		if (ai == null) {
			File localFile = new File(AppConfig.apsCommonDir + alias + "_" + release_version + ".apk");
			if (localFile.exists()) {
				AppInfo localInfo;
				try {
					localInfo = PackageUtils.loadApkPackage(MyAppliction.getInstance(), localFile.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
					return isNeedDownload;
				}
				if (localInfo == null) {
					LogUtils.i("", "local fiie is not load");
				} else {
					LogUtils.i("", localInfo.versionName.trim()+" "+release_version.trim());
					if (PackageUtils.compareVersion(localInfo.versionName, release_version) >= 0) {
						isNeedDownload = false;
					}
				}
			}
		} else {
			if (PackageUtils.compareVersion(ai.versionName, release_version) >= 0) {
				isNeedDownload = false;
			}
		}
		return isNeedDownload;
	}

	private static void handleDirectDownload(HashMap<String, String> params) {
		String down_url = params.get("down_url");
		NameGenerator nameGenerator = new UrlFileNameGenerator();
		String localPath = AppConfig.apsCommonDir + nameGenerator.generate(down_url);
		if (!isInCommonDir(localPath)) {
			return;
		}
		if (!downloadFile(localPath, down_url)) {
			new File(localPath).delete();
		}
	}

	private static boolean isInCommonDir(String path) {
		try {
			String base = new File(AppConfig.apsCommonDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean downloadFile(String localPath, String down_url) {
		boolean isSuccess = false;
		InputStream in = null;
		RandomAccessFile rf = null;
		HttpURLConnection connection = null;
		if (!URLUtil.isValidUrl(down_url)) {
			return false;
		}
		File file = new File(localPath);
		if (file.getParentFile().exists()) {
		}
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			rf = new RandomAccessFile(new File(localPath), "rwd");
			rf.setLength(0);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		try {
			URL serverUrl = new URL(down_url);
			connection = (HttpURLConnection) serverUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			in = connection.getInputStream();
			// write to local;
			int temp = -1;
			byte[] buffer = new byte[1024 * 4];
			while ((temp = in.read(buffer)) != -1) {
				rf.write(buffer, 0, temp);
			}
			isSuccess = true;
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				rf.close();
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	public interface ResourceCallback {
		void onError(int code, String msg);

		void onSuccess(ArrayList<String> list);
	}
}
