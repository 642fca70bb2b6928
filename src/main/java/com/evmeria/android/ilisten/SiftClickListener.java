/*
 * Keeps one option selected in ListSiftActivity: each option is a RelativeLayout whose second
 * child is its marker, and the selected option's view id is the stored index.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.widget.RelativeLayout;

import com.evmeria.android.istory.ListSiftActivity;

public class SiftClickListener implements View.OnClickListener{
	final ListSiftActivity activity;

	public SiftClickListener(ListSiftActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		if (ListSiftActivity.getSelectedIndex(activity) == v.getId())
			return;
		((RelativeLayout) v).getChildAt(1).setVisibility(View.VISIBLE);
		ListSiftActivity.setAgeCode(activity, v.getTag().toString());
		((RelativeLayout) activity.findViewById(ListSiftActivity.getSelectedIndex(activity))).getChildAt(1).setVisibility(View.INVISIBLE);
		ListSiftActivity.setSelectedIndex(activity, v.getId());
	}

}
