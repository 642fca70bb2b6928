/*
 * Keeps the update-info page indicator in step with the pager; the scroll callbacks are ignored,
 * and only a page selection redraws it.
 */
package com.evmeria.android.ilisten;

import android.support.v4.view.ViewPager;

import com.evmeria.android.istory.UpdateInfoActivity;

public class UpdateInfoPageChangeListener implements
		ViewPager.OnPageChangeListener {

	final UpdateInfoActivity activity;
	
	public UpdateInfoPageChangeListener(
			UpdateInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// A new indicator bitmap is drawn from the page count and the selected index, for example
		// 4 pages with position 2 selected.
		UpdateInfoActivity.getIndicatorImage(activity).setImageBitmap(UpdateInfoActivity.createIndicator(activity, UpdateInfoActivity.getPages(activity).size(), position));
	}

}
