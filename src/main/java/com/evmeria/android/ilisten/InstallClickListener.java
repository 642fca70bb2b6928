/*
 * Opens the system package installer for the APK file that FreeDownloadListener downloads into
 * AppConfig.apsCommonDir; no event is logged.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.DialogInterface;

final class InstallClickListener implements DialogInterface.OnClickListener {
	final Context context;

	InstallClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PackageUtils.installApk(context, AppConfig.apsCommonDir
				+ "com.evmeria.android.ilisten.apk");
	}
}
