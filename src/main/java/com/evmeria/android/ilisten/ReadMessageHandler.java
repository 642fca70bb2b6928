/*
 * Handles message codes posted by background work such as ReadRequestTask. It saves downloaded
 * story text as <storyId>.story in the data directory and can open it, shows toasts for marking
 * results, raises alerts for load and network errors, and raises the stored count of read stories.
 * Any code without its own case shows a generic error alert. Every handled code ends by hiding the
 * loading view.
 */
package com.evmeria.android.ilisten;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.read.ReadActivity;

public class ReadMessageHandler extends Handler {
	/**
	 * Held by a strong reference, so queued messages keep the activity reachable until they are
	 * handled.
	 */
	final ReadActivity activity;
	public ReadMessageHandler(ReadActivity activity){
		this.activity = activity;
	}
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity is destroyed are dropped, and hideLoadingView is
		// skipped for them too.
		if(activity.destroyed){
			return;
		}
		switch (msg.what) {

		case 108:// 故事已标记读过
			MyAppliction.showToast("该故事已被标记读过", 100);
			break;

		case 110:// 保存故事数据
			// Saved under the story id the activity holds when the message is handled, not when
			// the request was sent.
			StorageUtils.saveToFile(AppConfig.dataDir + ReadActivity.getStoryId(activity) + ".story", msg.obj.toString(), false);
			
			break;

		case 111:// 保存故事数据并打开阅读
			String story = msg.obj.toString();
			StorageUtils.saveToFile(AppConfig.dataDir + ReadActivity.getStoryId(activity) + ".story", story, false);
			// Lays out the story using the page widget's current width and height.
			ReadActivity.openStory(activity, story, false, ReadActivity.getPageWidget(activity).width, ReadActivity.getPageWidget(activity).height);
			break;

		case 114:// 标记成功，增加已读故事数
			MyAppliction.showToast("标记成功", 100);

			SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE);
			// The count is stored as a string: it is read with a default of "0", parsed,
			// incremented and written back, so "4" becomes "5".
			preferences.edit().putString(activity.getString(R.string.key_USER_READ_STORY_NUM), String.valueOf(Integer.parseInt(preferences.getString(activity.getString(R.string.key_USER_READ_STORY_NUM), "0")) + 1)).commit();

			// A static flag on AppConfig records that the count changed.
			AppConfig.readNumChanged = true;

			break;

		case 222:// 阅读跳转资源加载出错
			activity.showAlert(activity.getString(R.string.str_loading_title),activity.getString(R.string.str_alterMessage));
			break;

		case 333:// 网络错误
			activity.showAlert(activity.getString(R.string.str_loading_title),activity.getString(R.string.str_neterr));
			break;

		// 221 and 332 are the failure codes ReadRequestTask sends when it is not opening the
		// story, so here they only hide the loading view.
		case 221:

		case 332:
			break;

		case 225:
			MyAppliction.showToast("标记失败", 100);
			break;
			
		// Any code not listed above shows the generic error alert.
		default:
			activity.showAlert(activity.getString(R.string.str_alter_err_title), activity.getString(R.string.str_alter_err_message));
			new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.str_alter_err_message)).setPositiveButton("知道了", new ExitDialogClickListener(this));
			break;
		}
		activity.hideLoadingView();
	}
}
