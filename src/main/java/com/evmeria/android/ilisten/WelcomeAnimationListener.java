/*
 * Drives the welcome animation: its start calls loadBirthday, and its end, unless the pager is
 * being shown, releases the broadcast receiver and calls navigateNext.
 */
package com.evmeria.android.ilisten;

import android.view.animation.Animation;

import com.evmeria.android.istory.WelcomeActivity;

public class WelcomeAnimationListener implements Animation.AnimationListener {

	final WelcomeActivity activity;
	public WelcomeAnimationListener(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!WelcomeActivity.isPagerShown(activity)) {
			// 释放吧
			if(WelcomeActivity.getReceiver(activity) != null) {
				activity.unregisterReceiver(WelcomeActivity.getReceiver(activity));
				// Clearing the stored receiver keeps a later pass from unregistering it a second
				// time, which Android rejects with an exception.
				WelcomeActivity.setReceiver(activity, null);
			}
			WelcomeActivity.navigateNext(activity);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		WelcomeActivity.loadBirthday(activity);
	}

}
