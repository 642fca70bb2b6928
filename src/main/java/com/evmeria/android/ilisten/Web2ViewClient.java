/*
 * Controls navigation in the web activity: APK links are handed to the update service and close
 * the activity, while any other url loads in the same WebView. Page start and page finish show and
 * hide the activity's loading view.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.Web2Activity;
import com.evmeria.android.istory.utils.UpdateApkService;

public class Web2ViewClient extends WebViewClient {

	final Web2Activity activity;
	
	public Web2ViewClient(Web2Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true in both branches means the WebView never handles a url by itself.
		if (ApkUrlChecker.isApkUrl(url)) {
			try {
				// 检测
				if(!StorageUtils.isExternalStorageAvailable()) {
					MyAppliction.showToast("请先装载存储卡", Toast.LENGTH_SHORT);
					activity.finish();
					return true;
				}
				// As in the download listener, the text after the last slash becomes the file
				// name, and a url with no slash uses the whole url.
				String fileName = url.substring(url.lastIndexOf("/") + 1,
						url.length());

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
        } else {
        	view.loadUrl(url);
        }
        return true;
    }
	
    @Override
    public void onPageFinished(WebView view, String url) {
        activity.hideLoadingView();
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.showLoadingView();
        super.onPageStarted(view, url, favicon);
    }

}
