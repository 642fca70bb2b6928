package com.evmeria.android.ilisten;

import com.evmeria.android.core.MyAppliction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks at the apks kept in apsCommonDir, named after their package or alias.
 */
public class AppInstalledChecker {

	/**
	 * True unless apsCommonDir holds a loadable apk for the given package name or pool apk URL.
	 */
	public static boolean needDownload(String urlOrPackage) {
		String alias = ApkUrlChecker.matches(urlOrPackage) ? ApkUrlChecker.getFileName(urlOrPackage) : urlOrPackage;
		try {
			return PackageUtils.loadApkPackage(MyAppliction.getInstance(), AppConfig.apsCommonDir + alias + ".apk") == null;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * One entry per loadable apk in apsCommonDir, installed or not.
	 */
	public static List<AppInfo> getInstalledApps() {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		File[] files = new File(AppConfig.apsCommonDir).listFiles();
		if (files == null) {
			return apps;
		}
		for (File file : files) {
			if (!file.getName().endsWith(".apk")) {
				continue;
			}
			try {
				AppInfo info = PackageUtils.loadApkPackage(MyAppliction.getInstance(), file.getPath());
				if (info != null) {
					apps.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return apps;
	}
}
