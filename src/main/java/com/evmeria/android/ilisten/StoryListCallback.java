/*
 * Turns the outcome of a story-list HTTP request into a message for the activity's handler: 111
 * carries the stories object, 222 means a normal reply with no stories, and 333 means the request
 * failed or came back with a non-normal status.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.HttpTools;
import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.istory.StoryListActivity;

public class StoryListCallback extends HttpTools.RequestCallback {

	final StoryListActivity activity;
	
	public StoryListCallback(StoryListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void success(Response resp) {
		if (resp.status == ResponseState.NORMAL) {
			if(resp.isHasData() && resp.getMap().get("stories") != null) {
				Message msg = new Message();
				msg.obj = resp.getMap().get("stories");
				msg.what = 111;
				StoryListActivity.getHandler(activity).sendMessage(msg);
			}else {//没有数据了
				StoryListActivity.getHandler(activity).sendEmptyMessage(222);
			}
			
		} else {
			// A non-normal status goes through error, so the handler sees it the same way as a
			// connection failure.
			error(resp.status, null);
		}
	}

	@Override
	public void error(ResponseState status, String tips) {//联接失败了
		StoryListActivity.getHandler(activity).sendEmptyMessage(333);
	}

}
