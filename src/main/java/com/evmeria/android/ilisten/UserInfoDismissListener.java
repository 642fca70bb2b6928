/*
 * Dialog button listener for the user-info screen that only dismisses the dialog; the button index
 * and the activity it holds are not used.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.UserInfoActivity;

public class UserInfoDismissListener implements DialogInterface.OnClickListener {

	final UserInfoActivity activity;
	
	public UserInfoDismissListener(UserInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
