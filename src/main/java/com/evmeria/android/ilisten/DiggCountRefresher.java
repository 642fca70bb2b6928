/*
 * Redraws the story's up-vote count in two text views. StoryActionTask posts it to the detail
 * handler after increasing diggup_times, so the views are updated from the handler's thread.
 */
package com.evmeria.android.ilisten;

import android.widget.TextView;

import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

/**
 * Reads the count again at run time, so it shows whatever diggup_times holds when the post
 * executes. For example, a count of 5 appears as "(5)" in the first view.
 */
class DiggCountRefresher implements Runnable {

	final StoryActionTask parent;

DiggCountRefresher(StoryActionTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		((TextView)parent.activity.findViewById(R.id.detail_good_tv)).setText("("+StoryDetailActivity.getStory(parent.activity).getStr("diggup_times")+")");
		((TextView)parent.activity.findViewById(R.id.detail_user_ding_tv)).setText(StoryDetailActivity.getStory(parent.activity).getStr("diggup_times")+" 位家长赞过");
	}
}
