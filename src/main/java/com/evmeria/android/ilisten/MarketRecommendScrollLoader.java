/*
 * Scroll listener for the recommend tab that requests page getRecommendPage + 1 of list 1 whenever
 * the end of the list is visible.
 */
package com.evmeria.android.ilisten;

import android.widget.AbsListView;

import com.evmeria.android.istory.MarketActivity;

/**
 * Requests the next page when the list is scrolled to its end. The request is gated on the
 * page-one "has more" and "loading" flags.
 */
public class MarketRecommendScrollLoader implements AbsListView.OnScrollListener {

    final MarketActivity activity;

    public MarketRecommendScrollLoader(MarketActivity marketActivity) {
        activity = marketActivity;
    }

    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        // True once the last item is visible, e.g. first 15 + count 5 == total 20. It is also true
        // for an empty list, where all three are 0.
        if (first + count == total) {
            // The last argument, 1, selects the recommend list, while the newest tab's loader
            // passes 2. For example, with getRecommendPage at 2 it requests page 3, but only while
            // loading is false, because onScroll repeats.
            if (MarketActivity.isPageOneHasMore(activity) && !MarketActivity.isPageOneLoading(activity)) {
                MarketActivity.requestPage(activity, MarketActivity.getRecommendPage(activity) + 1, 1);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
