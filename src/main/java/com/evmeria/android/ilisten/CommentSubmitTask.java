/*
 * Posts a comment to the comment interface and reports the outcome to CommentActivity's handler.
 * Success needs a normal status, data and a retcode of "0"; it broadcasts an UPDATE_COMMENT event
 * before sending 111.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.CommentActivity;
import com.evmeria.android.istory.R;

import java.util.Map;

public class CommentSubmitTask implements Runnable {

	final Map params;
	final CommentActivity activity;

	public CommentSubmitTask(CommentActivity activity, Map params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		Response response = MyAppliction.getInstance().getHttpTools().requestToParse(this.activity.getString(R.string.interface_commentStory),this.params);
		if ((response.status == ResponseState.NORMAL) && (response.isHasData())
				&& ("0".equals(response.getMap().getStr("retcode")))) {
			EventPayload payload = new EventPayload(EventKind.UPDATE_COMMENT);
			AppEventBus.getInstance().post(payload);
			CommentActivity.getHandler(this.activity).sendEmptyMessage(111);
		} else {
			// On failure 222 is queued before the toast task is posted, so the handler processes
			// them in that order.
			CommentActivity.getHandler(this.activity).sendEmptyMessage(222);
			CommentActivity.getHandler(this.activity).post(
					new CommentFailedToastTask(this));
		}
	}
}
