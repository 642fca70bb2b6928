/*
 * Shows an update prompt as a title-less activity that reads the update HTML, a force flag, a URL
 * and a title from the launching intent's extras. It renders the HTML in a WebView and hands
 * itself to the download and cancel button listeners. In forced mode the cancel button is hidden
 * and Back is swallowed; the static getters read title and url from a given instance.
 */
package com.evmeria.android.istory.controls;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.evmeria.android.ilisten.UpdateDialogCancelListener;
import com.evmeria.android.ilisten.UpdateDialogDownloadListener;
import com.evmeria.android.istory.R;

public class UpdateDilaogActivity extends Activity{

	private String updateHtml = "";
	private boolean isForce = false;
	private String url;
	private String title = "2.4.0727010";
	
	public static String getTitle(UpdateDilaogActivity ac){
		return ac.title;
	}
	public static String getUrl(UpdateDilaogActivity ac){
		return ac.url;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.updateapk_view);

		Bundle params = this.getIntent().getExtras();
		// Without extras there is nothing to show, so the activity closes before any listener is
		// attached.
		if (params == null){
			finish();
			return;
		}
		updateHtml = params.getString("updateHtml");
		isForce = params.getBoolean("isForce");
		url = params.getString("url");
		title = params.getString("title");
		
		findViewById(R.id.updateapk_update_btn).setOnClickListener(new UpdateDialogDownloadListener(this));
		findViewById(R.id.updateapk_cancel_btn).setOnClickListener(new UpdateDialogCancelListener (this));
		
        WebView webView=((WebView)findViewById(R.id.updateapk_webcontent));
        String baseUrl = "http://www.vendor.example/product.html#storyread";
        webView.loadDataWithBaseURL(baseUrl, updateHtml, "text/html", "UTF-8", baseUrl);
		if (isForce){
			findViewById(R.id.updateapk_cancel_btn).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back so a forced prompt stays open; otherwise the activity
			// finishes and false lets default key handling run as well.
			if (isForce) {
				return true;
			}else{
				this.finish();
			}
		}
		return false;
	}

}
