/*
 * Dialog button that closes the dialog and opens the login screen for a result.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evmeria.android.istory.LoginUserActivity;
import com.evmeria.android.istory.StoryDetailActivity;

public class LoginRedirectListener implements DialogInterface.OnClickListener {

	final StoryDetailActivity activity;
	
	public LoginRedirectListener(StoryDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent it=new Intent();
		Bundle bd=new Bundle();
		// The "from" extra is put explicitly as null.
		bd.putString("from", null);
		it.putExtras(bd);
		it.setClass(activity,LoginUserActivity.class);
		// Request code 47 is also used by RichActivityRedirectListener, so both results arrive
		// under the same code.
		activity.startActivityForResult(it, 47);
	}
}
