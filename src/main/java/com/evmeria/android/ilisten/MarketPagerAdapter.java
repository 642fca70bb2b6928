/*
 * Supplies MarketActivity's page views to the ViewPager. The count is the size of that list,
 * instantiateItem adds the view for a position and returns the view itself as the page key, and
 * isViewFromObject compares by identity. No state is saved or restored.
 */
package com.evmeria.android.ilisten;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evmeria.android.istory.MarketActivity;

public class MarketPagerAdapter extends PagerAdapter {
    final MarketActivity activity;
    public MarketPagerAdapter(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(MarketActivity.getPageViews(activity).get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // The page list is read on each call.
        return MarketActivity.getPageViews(activity).size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(MarketActivity.getPageViews(activity).get(position), 0);
        // The view itself is the key object, which is why isViewFromObject can use ==.
        return MarketActivity.getPageViews(activity).get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state to restore.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
