/*
 * When run, asks the user-info activity to refresh its user information through the static refresh
 * call.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.UserInfoActivity;

public class UserInfoRefreshRunnable implements Runnable {

	final UserInfoActivity activity;
	
	public UserInfoRefreshRunnable(UserInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		UserInfoActivity.refreshUserInfo(activity);
	}

}
