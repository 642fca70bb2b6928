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
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int which) {
		WelcomeActivity.getIndicatorImageView(activity).setImageBitmap(WelcomeActivity.createIndicatorBitmap(activity,WelcomeActivity.getPageViews(activity).size(), which));
	}

}
