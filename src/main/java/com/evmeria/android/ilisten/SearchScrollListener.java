/*
 * Scroll listener for search results that loads the next page once the end of the list is visible,
 * but only for association results and only while no load is running.
 */
package com.evmeria.android.ilisten;

import android.widget.AbsListView;

import com.evmeria.android.istory.SearchActivity;

public class SearchScrollListener implements AbsListView.OnScrollListener {

	final SearchActivity activity;

	public SearchScrollListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with getPage at 1 it requests page 2. An empty list also matches, since 0 +
		// 0 == 0.
		if (firstVisibleItem + visibleItemCount == totalItemCount && SearchActivity.isFromAssociation(activity) && !SearchActivity.isLoading(activity)) {
			SearchActivity.loadPageOf(activity, SearchActivity.getPage(activity) + 1);
		}
	}
}
