/*
 * Sorts URLs by whether their path ends in .apk, in any case, and reads the alias query parameter.
 */
package com.evmeria.android.ilisten;

import android.net.Uri;

import com.evmeria.android.common.util.StringUtils;

/**
 * Tells apk links apart. A link that names the package it installs as
 * (".../x.apk?alias=com.evmeria.android.ilisten") is kept as AppConfig.apsCommonDir + alias + ".apk".
 */
public class ApkUrlChecker {

	public static boolean isApkUrl(String url) {
		String path = Uri.parse(url).getPath();
		return path != null && path.toLowerCase().endsWith(".apk");
	}

	public static boolean matches(String url) {
		// True only for an apk link whose alias is present and not empty.
		return isApkUrl(url) && !StringUtils.isEmpty(getFileName(url));
	}

	/** The package alias the link names. */
	public static String getFileName(String url) {
		return Uri.parse(url).getQueryParameter("alias");
	}

	/** The link itself, without its query. */
	public static String getApkUrl(String url) {
		return url.substring(0, url.indexOf('?'));
	}
}
