/*
 * Handles the welcome screen's message 123: it hides the logo and starts the logo's fade
 * animation, then, if an update is needed, posts the skip runnable to run 800 ms later. Other
 * messages are ignored.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evmeria.android.istory.WelcomeActivity;

public class WelcomeHandler extends Handler {

	final WelcomeActivity activity;
	public WelcomeHandler(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 123:
			WelcomeActivity.getLogoView(activity).setVisibility(View.INVISIBLE);
			WelcomeActivity.getLogoView(activity).startAnimation(WelcomeActivity.getFadeAnimation(activity));
			if (activity.needUpdate) {
				postDelayed(activity.skipRunnable, 800L);
			}
			break;
		default:
			break;
		}
	}
}
