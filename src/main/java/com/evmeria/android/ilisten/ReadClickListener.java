/*
 * Opens the story at the row position that bindView stored as the read button's tag; a null entry
 * is ignored.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.common.bean.BaseBean;

class ReadClickListener implements View.OnClickListener {
	final StoryListAdapter adapter;
	ReadClickListener(StoryListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
    public void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		BaseBean bean = adapter.items.get(position);
		if (bean != null) {
			adapter.openStory(bean);
		}
    }
}
