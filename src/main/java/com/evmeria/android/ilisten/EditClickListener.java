/*
 * In edit mode, a tap on a row's edit image finds the story from the position in its tag. A null
 * "flag" on the bean plays collapseArrowAnim and slideInAnim and sets the flag to "1"; a set flag
 * plays expandArrowAnim and slideOutAnim and clears it.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.common.bean.BaseBean;

class EditClickListener implements android.view.View.OnClickListener {

	final CollectAdapter adapter;

	EditClickListener(CollectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.editMode) {
			if (adapter.editMode && v.getTag() != null) {
				BaseBean story = null;
				CollectAdapter.CollectViewHolder holder = null;
				try {
					story = adapter.items.get(Integer.parseInt(v.getTag().toString()));
					holder = (CollectAdapter.CollectViewHolder) story.get("holder");
				} catch (NumberFormatException e) {
					e.printStackTrace();

				}
				if (holder != null && story != null) {
					boolean collapsed = story.get("flag") == null;
					holder.editImage.startAnimation(collapsed ? adapter.collapseArrowAnim : adapter.expandArrowAnim);
					holder.deleteButton.startAnimation(collapsed ? adapter.slideInAnim : adapter.slideOutAnim);
					story.set("flag", story.get("flag") == null ? "1" : null);
				}
			}
		}
	}
}
