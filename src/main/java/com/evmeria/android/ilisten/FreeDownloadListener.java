/*
 * Handles the free-download prompt's positive button: after a network check, it logs a confirm
 * event and starts UpdateApkService to fetch the APK into the shared common directory.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.utils.UpdateApkService;

final class FreeDownloadListener implements DialogInterface.OnClickListener {
	final Context context;

	FreeDownloadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When offline, only a toast is shown, and no event is logged or download started.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			MyAppliction.showToast("暂无网络，请检查网络设置",
					Toast.LENGTH_SHORT);
			return;
		}
		AppAgent.onEvent(context, "alert_download_ilisten", "confirm");
		dialog.dismiss();
		Intent mIntent = new Intent(context, UpdateApkService.class);
		// 传递数据
		Bundle bundle = new Bundle();
		bundle.putString("title", "口袋故事-听听");
		bundle.putString("url_apk", MyAppliction.ilistenApkUrl);
		// This path must match the one InstallClickListener passes to PackageUtils.installApk, or
		// the later install step will look for a different file.
		bundle.putString("filepath", AppConfig.apsCommonDir
				+ "com.evmeria.android.ilisten.apk");
		mIntent.putExtras(bundle);
		// 启动service
		context.startService(mIntent);
		MyAppliction
				.showToast("口袋故事-听听 已开始下载，可在通知栏查看下载进度",
						Toast.LENGTH_SHORT);
	}
}
