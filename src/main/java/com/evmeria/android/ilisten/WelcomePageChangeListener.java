/*
 * Redraws the welcome pager's indicator whenever a page is selected; the scroll state and scroll
 * offset callbacks do nothing.
 */
package com.evmeria.android.ilisten;

import android.support.v4.view.ViewPager;

import com.evmeria.android.istory.WelcomeActivity;

public class WelcomePageChangeListener implements
		ViewPager.OnPageChangeListener {

	final WelcomeActivity activity;
	
	public WelcomePageChangeListener(
			WelcomeActivity activity) {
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
		// The bitmap is built from the total page count and the selected position, so moving to
		// page 0 of 3 redraws it for that pair.
		WelcomeActivity.getIndicatorImageView(activity).setImageBitmap(WelcomeActivity.createIndicatorBitmap(activity,WelcomeActivity.getPageViews(activity).size(), position));
	}

}
