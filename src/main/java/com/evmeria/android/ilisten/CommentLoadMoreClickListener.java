/*
 * Handles taps on the load-more footer of the comment list: it shows a loading message and the
 * progress bar, then asks StoryDetailActivity for the next comment page.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.StoryDetailActivity;

public class CommentLoadMoreClickListener implements View.OnClickListener {

	final StoryDetailActivity activity;

	public CommentLoadMoreClickListener(StoryDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		// Ignored while comments are loading. The page counter only advances in
		// DetailMessageHandler after a page arrives, so page+1 repeats until then.
		if (!StoryDetailActivity.isCommentLoading(activity)) {
			StoryDetailActivity.getLoadMoreText(activity).setText("加载数据中，请稍后...");
			StoryDetailActivity.getLoadMoreProgress(activity).setVisibility(View.VISIBLE);
			// With page 2 loaded, for example, a tap requests page 3.
			StoryDetailActivity.requestCommentPage(activity, StoryDetailActivity.getCommentPage(activity) + 1);
		}
	}
}
