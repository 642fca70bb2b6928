/*
 * Fetches one favorites page and reports to CollectListActivity's handler: 111 with the stories
 * object when the reply has data containing stories, 222 when it has none, 333 on a non-normal
 * status. CollectListHandler casts the 111 payload to a List, so stories must hold one.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.CollectListActivity;

import java.util.Map;

public class StoryListLoader implements Runnable {

	final String url;
	final Map params;
	final CollectListActivity activity;

	public StoryListLoader(CollectListActivity activity, String url,
			Map params) {
		this.activity = activity;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		Response response = MyAppliction.getInstance().getHttpTools()
				.requestToParse(this.url, this.params);
		if (response.status == ResponseState.NORMAL) {
			if ((response.isHasData())
					&& (response.getMap().get("stories") != null)) {
				Message message = new Message();
				message.obj = response.getMap().get("stories");
				message.what = 111;
				CollectListActivity.getHandler(activity)
						.sendMessage(message);
			} else {
				CollectListActivity.getHandler(activity).sendEmptyMessage(222);
			}
		} else
			CollectListActivity.getHandler(activity).sendEmptyMessage(333);
	}
}
