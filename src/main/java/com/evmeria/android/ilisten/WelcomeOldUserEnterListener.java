/*
 * Same steps as the new-user button: unregister the welcome screen's receiver once, clear it to
 * null, then call navigateNext.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.WelcomeActivity;

public class WelcomeOldUserEnterListener implements View.OnClickListener {

	final WelcomeActivity activity;
	public WelcomeOldUserEnterListener(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(WelcomeActivity.getReceiver(activity) != null) {
			activity.unregisterReceiver(WelcomeActivity.getReceiver(activity));
			WelcomeActivity.setReceiver(activity, null);
		}
		WelcomeActivity.navigateNext(activity);
	}
}
