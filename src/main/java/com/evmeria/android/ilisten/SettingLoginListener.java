/*
 * Login listener that opens the personal settings screen again after a successful login.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.Intent;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.PersonalSettingActivity;

/**
 * Set by the settings screen before it sends the user to log in: once logged in, the settings
 * screen opens again.
 */
public class SettingLoginListener implements MyAppliction.LoginListener {
	final Context context;

	public SettingLoginListener(PersonalSettingActivity activity) {
		// Keeps the application context rather than the activity, so the listener does not hold a
		// reference to the settings screen.
		this.context = activity.getApplicationContext();
	}

	@Override
	public void onLoginSuccess() {
		Intent intent = new Intent(context, PersonalSettingActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on a context that is
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
