/*
 * Receives the welcome-screen ad callbacks. All of them only log, except close, which calls
 * loadBirthday and then navigateNext.
 */
package com.evmeria.android.ilisten;

import com.alimama.config.MMUAdInfo;
import com.alimama.listener.MMUWelcomeListener;
import com.alimama.mobile.sdk.config.system.MMLog;
import com.evmeria.android.istory.WelcomeActivity;

public class WelcomeAdListener implements MMUWelcomeListener{

	final WelcomeActivity activity;
	public WelcomeAdListener(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onWelcomeClickAd() {
		MMLog.i("开屏广告被点击，只记录一次");
	}

	@Override
	public void onWelcomeRealClickAd() {
		MMLog.i("开屏广告被点击");
	}

	@Override
	public void onWelcomeError(String error) {
		MMLog.i("开屏广告展示失败，error:" + error);
	}

	@Override
	public void onWelcomeSucceed() {
		MMLog.i("开屏广告展示成功");
	}

	@Override
	public void onWelcomeClose() {
		MMLog.i("开屏广告关闭");
		// Closing the ad is the only event here that moves on; an ad error by itself only logs and
		// does not navigate.
		WelcomeActivity.loadBirthday(activity);
		WelcomeActivity.navigateNext(activity);
	}

	@Override
	public void onRequestAdSuccess(MMUAdInfo adInfo) {
		MMLog.i("开屏广告请求成功，使用数据接口时adInfo数据对象");
	}

}
