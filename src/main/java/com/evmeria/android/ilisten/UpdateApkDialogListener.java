/*
 * Runs when the user confirms the update dialog on the More screen. It dismisses the dialog and
 * starts UpdateApkService with the title, APK URL and target path. Without external storage, it
 * shows a toast instead.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MoreActivity;
import com.evmeria.android.istory.utils.UpdateApkService;

public class UpdateApkDialogListener implements DialogInterface.OnClickListener {

    final MoreActivity activity;
    final String apkUrl;
    final String title;

    public UpdateApkDialogListener(MoreActivity moreActivity, String url, String title) {
        activity = moreActivity;
        apkUrl = url;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Without mounted external storage, only a toast is shown instead of downloading.
        if (!StorageUtils.isExternalStorageAvailable()) {
            MyAppliction.showToast("请先装载存储卡", Toast.LENGTH_SHORT);
        } else {
            // The file name is everything after the last slash: a URL ending in /files/app.apk
            // gives app.apk, and a URL with no slash is used whole, since lastIndexOf returns -1.
            String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
            Intent intent = new Intent(activity, UpdateApkService.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url_apk", apkUrl);
            // The service receives the full target path, built by joining downloadDir and the file
            // name without adding a separator.
            bundle.putString("filepath", AppConfig.downloadDir + fileName);
            intent.putExtras(bundle);
            activity.startService(intent);
        }
    }
}
