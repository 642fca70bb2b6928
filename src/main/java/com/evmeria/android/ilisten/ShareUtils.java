/*
 * Offers two ways to share text. shareText passes a plain-text ACTION_SEND to the system chooser,
 * with the given title or a default when the title is empty. shareViaApps builds its own app list:
 * preferred packages first, then every app that handles mailto or smsto send intents, with no
 * duplicates. It keeps only packages that have launcher info. One remaining app gets the text
 * directly; more than one opens a dialog run by ShareAppAdapter and ShareAppClickListener over the
 * same list.
 */
package com.evmeria.android.ilisten;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evmeria.android.common.R;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ShareUtils {
	public static void shareText(Context context, String shareTitle,
			String shareText) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		// Wrapped in a chooser so the user picks the app each time.
		context.startActivity(Intent.createChooser(intent,
				(StringUtils.isEmpty(shareTitle) ? "分享" : shareTitle)));
	}

	public static void shareViaApps(final Activity activity,
			final String shareText, String... preferredPackages) {
		ArrayList<String> packageNames = new ArrayList<String>();
		ArrayList<AppInfo> apps = null;
		// A null varargs array adds nothing.
		if (preferredPackages != null) {
			packageNames.addAll(Arrays.asList(preferredPackages));
		}

		// collect the apps that handle mail and sms as share targets
		apps = PackageUtils.queryActivities(new Intent(Intent.ACTION_SENDTO, Uri
				.parse("mailto:" + "someone@example.com")));
		// The contains check keeps each package at its first position, so preferred apps stay
		// first and an app that handles both mail and sms appears once.
		for (AppInfo appInfo : apps) {
			if (!packageNames.contains(appInfo.packageName)) {
				packageNames.add(appInfo.packageName);
			}
		}
		Uri sms_uri = Uri.parse("smsto://" + "13800000000");
		apps = PackageUtils.queryActivities(new Intent(Intent.ACTION_SENDTO,
				sms_uri));
		for (AppInfo appInfo : apps) {
			if (!packageNames.contains(appInfo.packageName)) {
				packageNames.add(appInfo.packageName);
			}
		}
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		for (String pName : packageNames) {
			// Packages for which getLauncherInfo returns null are left out.
			AppInfo launcherInfo = PackageUtils.getLauncherInfo(pName);
			if (launcherInfo != null) {
				appInfos.add(launcherInfo);
			}
		}
		// If no app remains, nothing happens and the user gets no feedback.
		if (!appInfos.isEmpty()) {
			// A single candidate skips the dialog and gets the text straight away.
			if (appInfos.size() == 1) {
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.setPackage(appInfos.get(0).packageName);
					intent.putExtra(
							Intent.EXTRA_SUBJECT,
							MyAppliction
									.getResString(com.evmeria.android.istory.R.string.ShareAndroid_shareapp));
					intent.putExtra(Intent.EXTRA_TEXT, shareText);
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ArrayList<Map<String, Object>> shareItems = new ArrayList<Map<String, Object>>();
				for (AppInfo info : appInfos) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("icon", info.icon);
					map.put("label", info.label);
					shareItems.add(map);
				}
				// The adapter and the click listener share appInfos, so dialog row i is the same
				// app in both.
				ShareAppAdapter adapter = new ShareAppAdapter(appInfos, activity);
				new AlertDialog.Builder(activity)
						.setTitle(
								MyAppliction
										.getResString(com.evmeria.android.istory.R.string.ShareAndroid_shareapp))
						.setAdapter(
								adapter,
								new ShareAppClickListener(appInfos, shareText, activity))
						.setCancelable(true)
						.show();
			}
		}
	}

}
