/*
 * Reads the position from the delete button's tag, looks up that story and asks the adapter to
 * delete it by id and position.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.common.bean.BaseBean;

class DeleteClickListener implements android.view.View.OnClickListener {

	final CollectAdapter adapter;
	
	DeleteClickListener(CollectAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getTag() != null && adapter.items != null) {
			// 点击删除按钮
			int position = (Integer) v.getTag();
			BaseBean story = adapter.items.get(position);
			String storyId = story.getStr("id");
			adapter.deleteStory(storyId, position);
		}
	}
}
