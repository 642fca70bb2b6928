/*
 * Receives the result of a comment submission and closes CommentActivity on success. Code 111
 * bumps the stored comment count and schedules 1212 one second later; 1212 hands the comment back
 * to the caller as the activity result and finishes. Any other code, including 222 from a failed
 * submit, only shows a toast.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.CommentActivity;
import com.evmeria.android.istory.R;

public class CommentHandler extends Handler {

	final CommentActivity activity;

	public CommentHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!this.activity.destroyed) {
			switch (msg.what) {
			default:
				MyAppliction.showToast("", Toast.LENGTH_SHORT);
				break;
			case 111:
				MyAppliction.showToast("", Toast.LENGTH_SHORT);
				SharedPreferences prefs = activity.getSharedPreferences(activity.getString(
						R.string.key_pre_USERINFO), Context.MODE_PRIVATE);
				// The count is kept as a string in the user-info preferences and must parse as an
				// integer; a missing value counts as 0, so a stored "3" becomes "4".
				int num = Integer.parseInt(prefs.getString(activity.getString(R.string.key_USER_COMMENT_STORY_NUM),"0"));
				prefs.edit().putString(activity.getString(R.string.key_USER_COMMENT_STORY_NUM),String.valueOf(num+1)).commit();
				AppConfig.offlineMode = true;
				CommentActivity.getHandler(this.activity).sendEmptyMessageDelayed(1212,1000L);
				break;
			case 1212:
				Intent commentIntent = new Intent(); 
				Bundle bundle = new Bundle();
				bundle.putString("commentContent",CommentActivity.getContentEdit(this.activity).getText().toString().trim());
				// The rating is the bar's integer progress stored as a float.
				bundle.putFloat("commentRate", CommentActivity.getRatingBar(this.activity).getProgress());
				bundle.putString("commentDes", CommentActivity.getRatingText(this.activity).getText().toString());
				commentIntent.putExtras(bundle);
				AppConfig.updateEnabled = true;
				this.activity.setResult(1212, commentIntent);
				this.activity.finish();
				break;
			}
			this.activity.dismissProgressDialog();
		}
	}
}
