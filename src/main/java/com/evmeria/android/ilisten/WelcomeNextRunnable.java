/*
 * When run, tells the welcome activity to show its welcome view; it holds no other state.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.WelcomeActivity;

public class WelcomeNextRunnable implements Runnable {

	final WelcomeActivity activity;
	public WelcomeNextRunnable(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showWelcomeView();
	} 
	
}
