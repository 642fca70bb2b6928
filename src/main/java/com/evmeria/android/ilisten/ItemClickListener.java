/*
 * Handles a tap on a collected story's row. In edit mode it toggles the bean's "flag" and plays
 * the arrow and delete-button animations the same way EditClickListener does. Otherwise it starts
 * StoryDetailActivity with the story's id as the "story_id" extra. The row's tag holds the
 * position that selects the bean.
 */
package com.evmeria.android.ilisten;

import android.content.Intent;
import android.view.View;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.istory.StoryDetailActivity;

class ItemClickListener implements android.view.View.OnClickListener {

	final CollectAdapter adapter;

	ItemClickListener(CollectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.editMode) {
			if (v.getTag() != null) {
				BaseBean story = null;
				CollectAdapter.CollectViewHolder holder = null;
				try {
					story = adapter.items.get(Integer.parseInt(v.getTag().toString()));
					holder = (CollectAdapter.CollectViewHolder) story.get("holder");
				} catch (NumberFormatException e) {
					// A tag that does not parse leaves holder null, so the tap animates nothing.
					e.printStackTrace();
				}
				if (holder != null && story != null) {
					boolean collapsed = story.get("flag") == null;
					holder.editImage.startAnimation(collapsed ? adapter.collapseArrowAnim : adapter.expandArrowAnim);
					holder.deleteButton.startAnimation(collapsed ? adapter.slideInAnim : adapter.slideOutAnim);
					story.set("flag", story.get("flag") == null ? "1" : null);
				}
			}
		} else if (v.getTag() != null) {
			BaseBean story;
			try {
				// A tag that does not parse is logged and leaves story null, so no activity is
				// started.
				story = adapter.items.get(Integer.parseInt(v.getTag().toString()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				story = null;
			}

			if (story != null) {
				String storyId = story.getStr("id");
				Intent intent = new Intent();
				intent.setClass(adapter.activity, StoryDetailActivity.class);
				intent.putExtra("story_id", storyId);
				adapter.activity.startActivity(intent);
			}
		}
	}
}
