/*
 * Hands WebView downloads to the APK update service with the page title, the source url and a
 * target path in the download directory, and always finishes the web activity afterwards.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.Web2Activity;
import com.evmeria.android.istory.utils.UpdateApkService;

public class Web2DownloadListener implements DownloadListener {

	final Web2Activity activity;
	
	public Web2DownloadListener(Web2Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		try {
			//检测
			if(!StorageUtils.isExternalStorageAvailable()) {
				MyAppliction.showToast("请先装载存储卡", Toast.LENGTH_SHORT);
				activity.finish();
				return;
			}
			// The file name is the url text after the last slash, so ".../files/app.apk" is saved
			// as "app.apk" in the download directory.
			String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
			Intent intent = new Intent(activity, UpdateApkService.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", Web2Activity.getPageTitle(activity));
			bundle.putString("url_apk", url);
			bundle.putString("filepath", AppConfig.downloadDir + fileName);
			intent.putExtras(bundle);
			activity.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.finish();
	}

}
