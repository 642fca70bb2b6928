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
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int which) {
		UpdateInfoActivity.getIndicatorImage(activity).setImageBitmap(UpdateInfoActivity.createIndicator(activity, UpdateInfoActivity.getPages(activity).size(), which));
	}

}
