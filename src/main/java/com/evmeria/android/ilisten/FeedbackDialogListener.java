/*
 * Handles the feedback choice of the rate-app dialog: it clears isShowCommentFlag in the app
 * settings, as the rating choice does, opens GuestFeedbackActivity and logs the feedback event.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.guestfeedback.GuestFeedbackActivity;
import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.R;

public class FeedbackDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public FeedbackDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is written with commit, so it is saved synchronously before the new screen
		// starts.
		activity.getSharedPreferences(this.activity.getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE).edit().putBoolean(
				"isShowCommentFlag", false).commit();
		Intent intent = new Intent(this.activity, GuestFeedbackActivity.class);
		this.activity.startActivity(intent);
		AppAgent.onEvent(this.activity, "alert_commentapp", "feedback");
	}
}
