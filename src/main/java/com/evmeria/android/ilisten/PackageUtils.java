/*
 * Helpers over PackageManager that turn installed activities or an uninstalled APK file into
 * AppInfo records, compare dotted version strings and launch the system installer. The launcher
 * lookups use the application singleton's PackageManager, while loadApkPackage and installApk take
 * a Context from the caller.
 */
package com.evmeria.android.ilisten;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

	/**
	 * 根据路径加载一个未安装的apk的信息
	 */
	public static AppInfo loadApkPackage(Context context, String apkPath)
			throws Exception {
		// Returns null for an empty path, a missing file or an archive that PackageManager cannot
		// parse.
		if (!StringUtils.isEmpty(apkPath)) {
			File file = new File(apkPath);
			if (file.exists()) {
				// The AssetManager constructor and addAssetPath are reached by reflection so
				// resources can be read straight from the APK file. The new Resources reuses the
				// app's display metrics and configuration, so the icon and label resolve for this
				// device.
				String PATH_AssetManager = "android.content.res.AssetManager";
				Class<?> assetMagCls = Class.forName(PATH_AssetManager);
				Constructor<?> assetMagCt = assetMagCls
						.getConstructor((Class[]) null);
				Object assetMag = assetMagCt.newInstance((Object[]) null);
				Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
						"addAssetPath", new Class[] { String.class });
				assetMag_addAssetPathMtd.invoke(assetMag, new Object[] { apkPath });
				Resources res = context.getResources();
				Resources resNew = Resources.class.getConstructor(
						new Class[] { assetMag.getClass(),
								res.getDisplayMetrics().getClass(),
								res.getConfiguration().getClass() }).newInstance(
						new Object[] { assetMag, res.getDisplayMetrics(), res.getConfiguration() });

				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(apkPath,
						PackageManager.GET_ACTIVITIES);
				AppInfo appInfo = null;
				if (info != null) {
					appInfo = new AppInfo();
					ApplicationInfo applicationInfo = info.applicationInfo;
					// A failure while loading the icon, including running out of memory, leaves
					// icon null, and the rest of the record is still filled.
					try {
						appInfo.icon = resNew.getDrawable(applicationInfo.icon);
					} catch (OutOfMemoryError e) {

					} catch (Exception e) {
						e.printStackTrace();
					}
					appInfo.className = applicationInfo.className;
					appInfo.packageName = applicationInfo.packageName;
					appInfo.versionCode = info.versionCode;
					appInfo.versionName = info.versionName;
					// getText with a default returns "" when labelRes cannot be resolved, and an
					// empty label then falls back to PackageManager's label for the application
					// info.
					appInfo.label = resNew.getText(applicationInfo.labelRes, "");
					if (StringUtils.isEmpty("" + appInfo.label)) {
						appInfo.label = pm.getApplicationLabel(applicationInfo)
								.toString();
					}
				}
				((AssetManager) assetMag).close();
				return appInfo;

			}
		}
		return null;
	}

	/**
	 * Resolves each activity matching the intent into an AppInfo whose launch intent carries the
	 * NEW_TASK and RESET_TASK_IF_NEEDED flags. Returns null for a null intent and an empty list
	 * when nothing matches.
	 */
	public static ArrayList<AppInfo> queryActivities(Intent intent) {
		if (intent == null)
			return null;
		MyAppliction app = MyAppliction.getInstance();
		PackageManager pm = app.getPackageManager();
		List<ResolveInfo> lists = pm.queryIntentActivities(intent, 0);
		ArrayList<AppInfo> listPackage = new ArrayList<AppInfo>();
		if (lists != null && lists.size() > 0) {
			for (ResolveInfo info : lists) {
				AppInfo appInfo = new AppInfo();
				appInfo.label = info.loadLabel(pm);
				appInfo.className = info.activityInfo.name;
				appInfo.packageName = info.activityInfo.packageName;

				appInfo.setLauncherIntent(new ComponentName(
						info.activityInfo.applicationInfo.packageName,
						info.activityInfo.name),
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
								| Intent.FLAG_ACTIVITY_NEW_TASK);
				appInfo.icon = info.activityInfo.loadIcon(pm);
				listPackage.add(appInfo);
			}
		}
		return listPackage;
	}

	/**
	 * 按包名 获取应用类 的Activity
	 */
	public static AppInfo getLauncherInfo(String packageName) {
		MyAppliction app = MyAppliction.getInstance();
		PackageManager pm = app.getPackageManager();
		AppInfo appInfo = null;
		Intent intent = new Intent();
		intent.setPackage(packageName);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);

		List<ResolveInfo> lists = pm.queryIntentActivities(intent, 0);
		if (lists != null && lists.size() > 0) {
			appInfo = new AppInfo();
			ResolveInfo info = lists.get(0);
			appInfo.label = info.loadLabel(pm);
			appInfo.className = info.activityInfo.name;
			appInfo.packageName = info.activityInfo.packageName;
			try {
				// If the package lookup fails, versionCode and versionName keep their defaults and
				// the record is still returned.
				appInfo.versionCode = pm.getPackageInfo(packageName, 0).versionCode;
				appInfo.versionName = pm.getPackageInfo(packageName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			appInfo.setLauncherIntent(new ComponentName(
					info.activityInfo.applicationInfo.packageName,
					info.activityInfo.name),
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
							| Intent.FLAG_ACTIVITY_NEW_TASK);
			appInfo.icon = info.activityInfo.loadIcon(pm);
		}
		return appInfo;
	}

	/**
	 * 按版本号逐段比较，如 "2.10.0" 新于 "2.4.9"
	 */
	public static int compareVersion(String v1, String v2) {
		String[] a = v1.trim().split("\\."), b = v2.trim().split("\\.");
		for (int i = 0; i < a.length || i < b.length; i++) {
			String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
			int r = StringUtils.isNumeric(x) && StringUtils.isNumeric(y) ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
			if (r != 0) {
				return r;
			}
		}
		return 0;
	}

	/**
	 * 安装APK
	 */
	public static void installApk(Context context, String path) {
		Uri uri = Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
