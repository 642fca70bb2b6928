// Stand-in for the Alimama MMU ad SDK, which can't be had. It shows no ad: an attached splash
// ends by calling its listener's onWelcomeClose() on the main looper after the minimum time.
package com.alimama.mobile.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alimama.mobile.sdk.config.WelcomeProperties;

public class MMUSDK {
	public void init(Context context) {
	}

	public void attach(final WelcomeProperties properties) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				properties.listener.onWelcomeClose();
			}
		}, properties.minTime);
	}
}
