package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.WelcomeActivity;

public class WelcomeClickListenerB implements View.OnClickListener {

	final WelcomeActivity activity;
	public WelcomeClickListenerB(WelcomeActivity activity) {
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
