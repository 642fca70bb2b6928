/*
 * Turns an unfavorite response into a message for the adapter's handler: 1232 carrying the story's
 * index as obj on success, and 1233 otherwise. DeleteResultHandler then removes the item at that
 * index on the handler's thread.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.HttpTools;
import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;

class DeleteStoryCallback extends HttpTools.RequestCallback {
	final CollectAdapter adapter;
	final int storyIndex;

	DeleteStoryCallback(CollectAdapter adapter, int index) {
		this.adapter = adapter;
		this.storyIndex = index;
	}

	@Override
	public void success(Response response) {
		// Success needs a normal status and a retcode of zero or more; a negative retcode counts
		// as failure.
		if (response.status == ResponseState.NORMAL && response.getMap().getInt("retcode") >= 0) {
			Message newMsg = new Message();
			newMsg.obj = storyIndex;
			newMsg.what = 1232;
			adapter.handler.sendMessage(newMsg);
		} else {
			adapter.handler.sendEmptyMessage(1233);// 删除失败
		}
	}

	@Override
	public void error(ResponseState error, String msg) {
		adapter.handler.sendEmptyMessage(1233);// 删除失败
	}

	@Override
	public void complete() {
		// Clears the flag set while the delete request runs.
		adapter.deleting = false;
	}
}
