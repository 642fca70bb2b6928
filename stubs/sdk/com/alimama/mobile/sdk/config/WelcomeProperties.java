// Stand-in for the Alimama MMU ad SDK, which can't be had: the properties of a splash ad.
package com.alimama.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

import com.alimama.listener.MMUWelcomeListener;

public class WelcomeProperties extends MmuProperties {
	public final long minTime;
	public final MMUWelcomeListener listener;

	public WelcomeProperties(Activity activity, String slotId, long minTime, long maxTime, MMUWelcomeListener listener) {
		this.minTime = minTime;
		this.listener = listener;
	}

	public void setWelcomeContainer(ViewGroup container) {
	}
}
