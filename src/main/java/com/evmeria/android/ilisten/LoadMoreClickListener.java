/*
 * Starts loading the next favorites page when the load-more footer is clicked, showing a busy
 * label and spinner until CollectListHandler resets them.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.CollectListActivity;
import com.evmeria.android.istory.R;

public class LoadMoreClickListener implements View.OnClickListener {

	final CollectListActivity activity;

	public LoadMoreClickListener(CollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while a load runs or the list is in edit mode; after two applied
		// batches the page is 2, so page 3 is requested.
		if ((CollectListActivity.isLoading(activity))
				|| (CollectListActivity.getFavoriteAdapter(this.activity).isEditMode()))
			return;
		CollectListActivity.getLoadMoreText(this.activity).setText("加载数据中，请稍后...");
		CollectListActivity.getLoadMoreProgress(this.activity).setVisibility(View.VISIBLE);
		CollectListActivity.loadFavoritePage(this.activity, this.activity.getString(R.string.interface_getFavoriteStoryList),
				CollectListActivity.getPage(this.activity) + 1);
	}
}
