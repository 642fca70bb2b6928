/*
 * Opens a URL from the intent extras in a WebView with JavaScript, built-in zoom and wide
 * viewport. Page handling goes to Web2ViewClient, and a download listener is added only on API 14
 * and later. The extras title is kept, and getPageTitle exposes it to outside code. Without extras
 * only the layout is shown: the web view is not set up and back is not wired.
 */
package com.evmeria.android.istory;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evmeria.android.ilisten.Web2ViewClient;
import com.evmeria.android.ilisten.Web2DownloadListener;

/**
 * 新的web页面
 * */

public class Web2Activity extends BaseActivity implements
		View.OnClickListener
{
	private WebView webView;
	/**
	 * It is empty until extras are read, and it becomes null if the title extra is missing.
	 */
	private String title = "";

	// 供外部监听器访问的方法
	public static String getPageTitle(Web2Activity activity)
	{
		return activity.title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		Bundle b = getIntent().getExtras();
		do
		{
			if (b == null)
			{
				break;
			}
			String url = b.getString("url");
			title = b.getString("title");
			TextView showTitleView = (TextView) findViewById(R.id.showTitle);
			showTitleView.setText(title);
			initWebView(url);
			break;
		} while (true);
	}

	/**
	 * 初始化web页面
	 */
	private void initWebView(String url)
	{
		webView = (WebView) findViewById(R.id.web_about_us);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// js可执行
		settings.setBuiltInZoomControls(true);// 支持缩放
		settings.setUseWideViewPort(true);
		webView.setWebViewClient(new Web2ViewClient(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// Below ICE_CREAM_SANDWICH no download listener is set.
			webView.setDownloadListener(new Web2DownloadListener(this));
		}

		webView.loadUrl(url);
		findViewById(R.id.back_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_tv :
				finish();
				break;
		}
	}
}
