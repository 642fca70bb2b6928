/*
 * Dialog button that closes the dialog and opens RichActivity with request code 47, the same code
 * the login redirect uses.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;
import android.content.Intent;

import com.evmeria.android.istory.RichActivity;
import com.evmeria.android.istory.StoryDetailActivity;

public class RichActivityRedirectListener implements DialogInterface.OnClickListener {

	final StoryDetailActivity activity;
	public RichActivityRedirectListener(StoryDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivityForResult(new Intent(activity, RichActivity.class), 47);
	}
}
