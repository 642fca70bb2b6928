/*
 * Decides how to play an audio item through a separately installed companion app. It reads that
 * app's installed version, then either launches the app's player activity or shows a dialog
 * offering to install an already downloaded APK or to download one. The dialog buttons are the
 * listener classes in this package, which log analytics events and start the installer or the
 * download service. It also keeps a list of activities to finish together, shows a login prompt
 * and injects key events.
 */
package com.evmeria.android.ilisten;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;

import java.util.Iterator;
import java.util.LinkedList;

public class PlayLauncher {
	private LinkedList<Activity> activities = new LinkedList<Activity>();

	public void clear() {
		activities.clear();
	}

	/**
	 * Finishes every non-null entry, then empties the list so the finished activities are no
	 * longer held.
	 */
	public void finishAll() {
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity != null)
				activity.finish();
		}
		clear();
	}

	public static void showLoginDialog(Activity activity, String message) {
		// 登录提示
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton("登录", new LoginClickListener(activity))
				.setNegativeButton("取消", new DismissClickListener()).show();
	}

	/**
	 * The branch order matters. The install-from-file prompt comes first, even offline, when the
	 * app is absent and AppInstalledChecker.needDownload is false. Otherwise a missing network
	 * shows a toast, and an installed version above "1.7.09030" launches the player. Anything else
	 * offers a download.
	 */
	public static void playAudio(Context context, String audioId, String refer) {
		String installedVersion = getInstalledVersion(context);
		boolean isNotInstalled = StringUtils.isEmpty(installedVersion);
		if (isNotInstalled
				&& !AppInstalledChecker.needDownload("com.evmeria.android.ilisten")) {
			new AlertDialog.Builder(context)
					.setMessage(
							isNotInstalled ? "播放需要安装《故事口袋听听》扩展包，是否立即安装？"
									: "播放需要故事口袋-听听V1.7以上版本，是否立安装最新版本?")
					.setPositiveButton("立即安装",
							new InstallClickListener(context))
					.setNegativeButton("取消", new CancelDownloadListener(context))
					.setCancelable(false).show();
		} else if (!NetworkUtils.isNetworkAvailable(context)) {
			MyAppliction.showToast("暂无网络，请检查网络设置",
					Toast.LENGTH_SHORT);
		} else if (!isNotInstalled
				&& PackageUtils.compareVersion(installedVersion, "1.7.09030") > 0) {
			AppAgent.onEvent(context, "click_play", refer);
			Intent intent = new Intent();
			intent.setClassName("com.evmeria.android.ilisten",
					"com.evmeria.android.ilisten.ListeningActivity");
			Bundle bundle = new Bundle();
			bundle.putString("audio_id", audioId);
			bundle.putInt("from", 3);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else {
			// 提示是否下载
			new AlertDialog.Builder(context)
					.setMessage(
							isNotInstalled ? "播放需要安装《故事口袋听听》扩展包，是否立即免费下载安装？"
									: "播放需要故事口袋-听听V1.7以上版本，是否立即免费下载最新版本?")
					.setPositiveButton("立即下载",
							new FreeDownloadListener(context))
					.setNegativeButton("取消",
							new FreeDownloadCancelListener(context))
					.setCancelable(false).show();
		}
	}

	public static void sendKeyEvent(final int keyCode) {
		new Thread(new KeyEventSender(keyCode)).start();
	}

	/**
	 * Returns the companion app's versionName, or null when it is not installed; the lookup
	 * failure is only printed.
	 */
	public static String getInstalledVersion(Context context) {
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo("com.evmeria.android.ilisten", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (pi != null) {
			versionName = pi.versionName;
		}
		return versionName;
	}

}
