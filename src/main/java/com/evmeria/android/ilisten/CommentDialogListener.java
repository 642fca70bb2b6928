/*
 * Handles the dialog button that sends the user to rate the app: it turns off isShowCommentFlag in
 * the app settings, opens the app's store details page and logs an analytics event.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.R;

public class CommentDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public CommentDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity
				.getSharedPreferences(this.activity.getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE)
				.edit().putBoolean("isShowCommentFlag", false).commit();
		// Starting the store page can fail when no app handles that scheme; the exception is
		// printed and the event is still logged.
		try {
			this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.evmeria.android.istory")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppAgent.onEvent(this.activity, "alert_commentapp", "comment");
	}
}
