/*
 * Dialog button listener that dismisses the dialog and opens the site's login page in whichever
 * app handles ACTION_VIEW for it.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evmeria.android.istory.LoginUserActivity;

public class OpenLoginPageListener implements
		android.content.DialogInterface.OnClickListener {

	final LoginUserActivity activity;

	public OpenLoginPageListener(LoginUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing first closes the dialog even if the launch throws.
		dialog.dismiss();
		Uri uri = Uri
				.parse("http://www.storysite.example/member.php?mod=logging&action=login");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		this.activity.startActivity(intent);
	}
}
