/*
 * Dialog button handler for an app update. After dismissing the dialog, it starts UpdateApkService
 * to download the apk into the download directory. Without external storage, it shows a toast and
 * finishes the activity instead. Any exception is printed and swallowed.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.BaseActivity;
import com.evmeria.android.istory.utils.UpdateApkService;

public class UpdateApkListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final String url;
    final String title;
    public UpdateApkListener(BaseActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            if (!StorageUtils.isExternalStorageAvailable()) {
                MyAppliction.showToast("", Toast.LENGTH_SHORT);
                activity.finish();
            } else {
                // The file name is the url text after the last slash, so a/b/app.apk gives
                // app.apk. With no slash, lastIndexOf returns -1 and the whole url is used.
                String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
                Intent intent = new Intent(activity, UpdateApkService.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("url_apk", url);
                // The directory and file name are joined with no separator added, so
                // AppConfig.downloadDir must already end with one.
                bundle.putString("filepath", AppConfig.downloadDir + filename);
                intent.putExtras(bundle);
                activity.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
