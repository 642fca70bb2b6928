/*
 * Serves the update-info activity's prebuilt page views to a ViewPager, with the activity's page
 * list as the only data source and no saved state.
 */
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

	/**
	 * Removes the view at the same position from the pager; the object argument is not used.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(UpdateInfoActivity.getPages(activity).get(position));
		
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public int getCount() {
		return UpdateInfoActivity.getPages(activity).size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(UpdateInfoActivity.getPages(activity).get(position), 0);  
        // The view itself is the page key, which is why isViewFromObject can compare by reference.
        return UpdateInfoActivity.getPages(activity).get(position);  
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        return view == object; 
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, and restoreState ignores whatever it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

}
