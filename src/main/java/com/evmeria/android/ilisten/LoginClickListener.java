/*
 * Closes the dialog and opens LoginUserActivity, passing a "from" extra that is present but null.
 */
package com.evmeria.android.ilisten;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evmeria.android.istory.LoginUserActivity;

final class LoginClickListener implements DialogInterface.OnClickListener {
	final Activity activity;

	LoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("from", null);
		intent.putExtras(bundle);
		intent.setClass(activity, LoginUserActivity.class);
		activity.startActivity(intent);
	}
}
