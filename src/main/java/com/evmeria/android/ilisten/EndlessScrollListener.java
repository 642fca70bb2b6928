/*
 * Scroll listener that asks the story list for the next page when the last row becomes visible.
 */
package com.evmeria.android.ilisten;

import android.widget.AbsListView;

import com.evmeria.android.istory.StoryListActivity;

public class EndlessScrollListener implements AbsListView.OnScrollListener{

	final StoryListActivity activity;
	
	public EndlessScrollListener(StoryListActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The bottom is reached when the first visible index plus the visible count equals the
		// total. For example, 10 + 5 == 15 triggers a load. Repeat calls only stop while isLoading
		// is true and isUpdating stays on.
		if (firstVisibleItem + visibleItemCount == totalItemCount&&StoryListActivity.isUpdating(activity)&&!StoryListActivity.isLoading(activity)) {
			StoryListActivity.requestStories(activity, StoryListActivity.getSortType(activity), StoryListActivity.getPage(activity)+1);
		}
	}
}
