/*
 * Handles the later choice of the rate-app dialog by setting isClickLater in the app settings and
 * logging the event; unlike the other two choices it leaves isShowCommentFlag untouched.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.DialogInterface;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.istory.MainActivity;
import com.evmeria.android.istory.R;

public class LaterDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	public LaterDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity
				.getSharedPreferences(this.activity.getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE)
				.edit().putBoolean("isClickLater", true).commit();
		AppAgent.onEvent(this.activity, "alert_commentapp", "later");
	}
}
