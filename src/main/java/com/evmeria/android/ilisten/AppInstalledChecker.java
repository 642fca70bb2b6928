/*
 * Turns a package name or apk link into a local apk path and asks PackageUtils whether that file
 * loads as a package; it also lists the loadable apks in the shared directory.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.core.MyAppliction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks at the apks kept in apsCommonDir, named after their package or alias, and at downloaded ones.
 */
public class AppInstalledChecker {

	/**
	 * True unless a loadable apk is kept for the given package name or apk URL: apsCommonDir + the package or the
	 * link's alias + ".apk", or for a link with no alias the download directory + the link's file name.
	 */
	public static boolean needDownload(String urlOrPackage) {
		String path;
		if (ApkUrlChecker.matches(urlOrPackage)) {
			path = AppConfig.apsCommonDir + ApkUrlChecker.getFileName(urlOrPackage) + ".apk";
		} else if (ApkUrlChecker.isApkUrl(urlOrPackage)) {
			path = AppConfig.downloadDir + urlOrPackage.substring(urlOrPackage.lastIndexOf("/") + 1);
		} else {
			path = AppConfig.apsCommonDir + urlOrPackage + ".apk";
		}
		try {
			// A load that throws counts the same as a missing file: a download is needed.
			return PackageUtils.loadApkPackage(MyAppliction.getInstance(), path) == null;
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
		// listFiles gives null when the directory is missing or can't be read, which gives an
		// empty list.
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
				// A broken apk is logged and skipped, so one bad file doesn't end the scan.
				e.printStackTrace();
			}
		}
		return apps;
	}
}
