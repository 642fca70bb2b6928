/*
 * Dialog button handler for the user info screen: whatever button index arrives, it dismisses the
 * dialog, has the application save its user info, then closes the screen.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.UserInfoActivity;

public class UserInfoLogoutConfirmListener implements DialogInterface.OnClickListener {

	final UserInfoActivity activity;
	
	public UserInfoLogoutConfirmListener(UserInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MyAppliction.getInstance().saveUserInfo();
		activity.finish();
	}

}
