/*
 * Shows either HTML text read from a local agreement file or a page loaded by URL or file path,
 * both in the same WebView. onCreate chooses with the online extra: true reads
 * appshare_agreement_ol.data under AppConfig.appRootDir into memory, false loads the filePath
 * extra directly. loadContent sets up the view and wires the back button.
 */
package com.evmeria.android.istory;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evmeria.android.ilisten.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * WEB页面
 * */

public class WebActivity extends BaseActivity implements
		View.OnClickListener
{
	/**
	 * @category 加载网页或文本
	 * @param content
	 *            要加载的内容，如果是网页，则为地址
	 * @param isOnline
	 *            = true，内容为html文本，除此之外为网页地址
	 */
	private void loadContent(String content, boolean isOnline)
	{
		// The back listener is wired here; without extras onCreate wires it itself.
		View view = findViewById(R.id.back_tv);
		view.setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.web_about_us);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);// js可执行
		// The flag meaning is inverted from its name: true passes content to loadDataWithBaseURL
		// as HTML text, false loads it as a URL.
		if (isOnline)
		{
			webView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
		} else
		{
			webView.loadUrl(content);
		}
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
				findViewById(R.id.back_tv).setOnClickListener(this);
				break;
			}

			TextView tv = (TextView) findViewById(R.id.showTitle);
			tv.setText(b.getString("title"));
			String url = b.getString("filePath");
			// online defaults to false, so without it the filePath extra is loaded as a URL.
			boolean isOnline = b.getBoolean("online", false);
			if (isOnline)
			{
				StringBuffer sb = new StringBuffer();
				String agreementPath = AppConfig.appRootDir
						+ "/appshare_agreement_ol.data";
				InputStreamReader reader = null;
				try
				{
					reader = new InputStreamReader(new FileInputStream(
							new File(agreementPath)));

					// The file is read in 1024-character chunks using the platform default
					// charset, and each read appends only its len characters.
					char buffer[] = new char[1024];
					int len;
					while ((len = reader.read(buffer)) != -1)
					{
						sb.append(buffer, 0, len);
					}
				} catch (FileNotFoundException e)
				{
					// Clearing the flag switches the later loadContent call to the bundled asset
					// URL.
					isOnline = false;
				} catch (IOException e)
				{
					isOnline = false;
				} finally
				{
					if (reader != null)
					{
						try
						{
							// A failure on close is ignored, since the content has already been
							// read or dropped.
							reader.close();
						} catch (IOException e)
						{
						}
					}
				}
				// A missing file or a read error loads the bundled agreement, as MoreActivity does
				// when no file was downloaded.
				loadContent(isOnline ? sb.toString() : "file:///android_asset/appshare_agreement.html", isOnline);
			} else
			{
				loadContent(url, isOnline);
			}
			break;
		} while (true);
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
		// Every click, including back after finish, is also passed on to BaseActivity's onClick.
		super.onClick(v);
	}
}
