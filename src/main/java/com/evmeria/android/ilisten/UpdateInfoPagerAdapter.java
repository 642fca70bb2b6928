package com.evmeria.android.ilisten;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evmeria.android.istory.UpdateInfoActivity;

public class UpdateInfoPagerAdapter extends PagerAdapter {

	final UpdateInfoActivity activity;
	
	public UpdateInfoPagerAdapter(UpdateInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(UpdateInfoActivity.getPages(activity).get(arg1));
		
	}

	@Override
	public void finishUpdate(View arg0) {
		
	}

	@Override
	public int getCount() {
		return UpdateInfoActivity.getPages(activity).size();
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(UpdateInfoActivity.getPages(activity).get(arg1), 0);  
        return UpdateInfoActivity.getPages(activity).get(arg1);  
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1; 
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}

}
