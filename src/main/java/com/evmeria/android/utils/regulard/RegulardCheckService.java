/*
 * Periodic check service that reads the AutoRunScheduler switches on each start. When statistics
 * are enabled, it opens the agent activity. When automatic tasks are enabled, it either cancels
 * the regular task or, on Wi-Fi with auto download on, fetches the resource list through
 * RegularCheckCallback. submitList starts a background ResourceDownloadTask for a list of paths.
 * parseParams turns a pipe-separated key=value string into a map.
 */
package com.evmeria.android.utils.regulard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evmeria.android.common.store.CommonStoreSpUtil;
import com.evmeria.android.common.util.LogUtils;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.regulard.AppAgentTmpActivity;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.AutoRunScheduler;
import com.evmeria.android.ilisten.RegularCheckCallback;
import com.evmeria.android.ilisten.RegularTaskHelper;
import com.evmeria.android.ilisten.ResourceDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定期检查的Service：按配置启动统计页面，并在Wifi下执行自动下载任务或取消定期任务。
 */
public class RegulardCheckService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.i(getClass().getName(), "onStart() " + startId);
		CommonStoreSpUtil.init(MyAppliction.getInstance());
		AutoRunScheduler sche = new AutoRunScheduler();
		if (sche.isEnableStatistics()) {
			startAgentActivity(this);
		}
		if (sche.isEnableAutoTask()) {
			if (sche.isStopAll()) {
				// The stop-all switch cancels the repeating task instead of downloading.
				RegularTaskHelper.cancelRegularTask(getApplicationContext());
			} else {
				startAutoDownload(this);
			}
		}
	}

	private void startAutoDownload(Context context) {
		// Downloads run only on Wi-Fi, and the auto-download switch is read through a fresh
		// scheduler.
		if (NetworkUtils.isWifiConnected(context)) {
			AutoRunScheduler sche = new AutoRunScheduler();
			if (sche.isAutoDownload()) {
				RegularTaskHelper
						.fetchResourceList(new RegularCheckCallback(this));
			}
		}
	}

	public static void submitList(ArrayList<String> paths) {
		startSubmitThread(paths);
	}

	private static void startSubmitThread(ArrayList<String> paths) {
		// A null list starts no thread.
		if (paths != null) {
			new Thread(new ResourceDownloadTask(paths)).start();
		}
	}

	private void startAgentActivity(Context context) {
		Intent intent = new Intent(context, AppAgentTmpActivity.class);
		// NEW_TASK is required because a Service context has no activity task to start into.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static HashMap<String, String> parseParams(String params) {
		return parseKeyValues(params);
	}

	private static HashMap<String, String> parseKeyValues(String params) {
		HashMap<String, String> extras = new HashMap<String, String>();
		// For example, a=1|b=x=y|c gives {a=1, b=x=y}. Split limit 2 keeps later equals signs in
		// the value, pieces without an equals sign are dropped, and a repeated key keeps its last
		// value.
		String[] envs = params.split("\\|");
		for (String env : envs) {
			String[] kvs = env.split("=", 2);
			if (kvs != null && kvs.length == 2) {
				extras.put(kvs[0], kvs[1]);
			}
		}
		return extras;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
