/*
 * Fetches a story's comments and hands the outcome to the detail screen's handler. run() makes the
 * request inline on the calling thread. On success it sends message 113 carrying the comments
 * object, which DetailMessageHandler shows as a first or further page. Otherwise it sends the
 * empty message 224.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

import java.util.Map;

public class CommentsLoadTask implements Runnable {
	
	final StoryDetailActivity activity;
	final Map params;
	public CommentsLoadTask(StoryDetailActivity activity,Map params) {
		this.activity=activity;
		this.params=params;
	}

	@Override
	public void run() {
		Response resp = MyAppliction.getInstance().getHttpTools().requestToParse(activity.getString(R.string.interface_getCommentsByStoryId),params);
		// Message 224 is sent both when the response has no data and when it lacks a non-null
		// "comments" entry, so the handler cannot tell the two apart.
		if(resp.isHasData()&&resp.getMap().get("comments")!=null){
			Message msg=new Message();
			msg.obj = resp.getMap().get("comments");
			msg.what=113;
			StoryDetailActivity.getHandler(activity).sendMessage(msg);
		}else{
			StoryDetailActivity.getHandler(activity).sendEmptyMessage(224);
		}
	}

}
