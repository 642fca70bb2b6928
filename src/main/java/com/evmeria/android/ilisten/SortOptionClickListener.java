/*
 * Handles the sort-choice dialog: item 0 picks the default order and item 1 picks rating
 * descending, and either choice restarts the list from the first page.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.StoryListActivity;

public class SortOptionClickListener implements DialogInterface.OnClickListener {

	final StoryListActivity activity;
	public SortOptionClickListener(StoryListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {// 选择排序方式的对话框
		dialog.dismiss();
		if(which == 0){
			StoryListActivity.setSortType(activity,SortMode.DEFAULT);
			// The page is reset to 0 before the request, so the request asks for page 0 + 1 = 1;
			// any other item index only closes the dialog.
			StoryListActivity.setPage(activity,0);
			StoryListActivity.requestStories(activity,StoryListActivity.getSortType(activity),StoryListActivity.getPage(activity)+1);
		}else if(which == 1){
			StoryListActivity.setSortType(activity,SortMode.RATE_DESC);
			StoryListActivity.setPage(activity,0);
			StoryListActivity.requestStories(activity,StoryListActivity.getSortType(activity),StoryListActivity.getPage(activity)+1);
		}
	}

}
