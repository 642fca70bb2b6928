/*
 * Applies the results of the feedback worker threads to GuestFeedbackActivity on the handler's
 * thread. Every message first hides the loading indicator, including code 0, which a sync round
 * sends when nothing changed. Codes 1 and 2 both reload the adapter from the activity's current
 * list, notify it, and scroll to the end. Code -1 shows a toast about the network.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.guestfeedback.GuestFeedbackActivity;

public class FeedbackHandler extends Handler {
	final GuestFeedbackActivity activity;
	public FeedbackHandler(GuestFeedbackActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg){
		activity.hideLoading();
		switch(msg.what)
		{
		case 1 : //同步到新数据后产生，刷新列表
			GuestFeedbackActivity.getAdapter(activity).setItems(GuestFeedbackActivity.getFeedbacks(activity));
			GuestFeedbackActivity.getAdapter(activity).notifyDataSetChanged();
			activity.getListView().setSelection(GuestFeedbackActivity.getAdapter(activity).getCount());
			break;
		case 2 : //用户发送留言时产生，用于在界面上显示用户已经发送的数据
			GuestFeedbackActivity.getAdapter(activity).setItems(GuestFeedbackActivity.getFeedbacks(activity));
			GuestFeedbackActivity.getAdapter(activity).notifyDataSetChanged();
			activity.getListView().setSelection(GuestFeedbackActivity.getAdapter(activity).getCount());
			break;
		case -1: //此时网络未连接
			MyAppliction.showToast("网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
	}
}
