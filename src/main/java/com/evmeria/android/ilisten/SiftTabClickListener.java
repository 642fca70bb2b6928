/*
 * Single-selection for sift tabs: clicking the current tab does nothing; otherwise the new tab's
 * marker child is shown, its tag string becomes the age code, the previous tab's marker is hidden
 * and its id replaced.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.widget.RelativeLayout;

import com.evmeria.android.istory.ListSiftActivity;

public class SiftTabClickListener implements View.OnClickListener {

	final ListSiftActivity activity;

	public SiftTabClickListener(ListSiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (ListSiftActivity.getSelectedIndex(this.activity) == v.getId())
			return;
		RelativeLayout view = (RelativeLayout) v;
		view.getChildAt(1).setVisibility(View.VISIBLE);
		// Every tab needs a tag, or toString throws.
		ListSiftActivity.setAgeCode(this.activity, v.getTag().toString());
		((RelativeLayout) this.activity.findViewById(ListSiftActivity
				.getSelectedIndex(this.activity))).getChildAt(1).setVisibility(View.INVISIBLE);
		ListSiftActivity.setSelectedIndex(this.activity, v.getId());
	}
}
