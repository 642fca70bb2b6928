/*
 * Scroll listener for the newest tab. It requests page getNewestPage + 1 of list 2 whenever the
 * end of the list is visible, more data exists and no load is running.
 */
package com.evmeria.android.ilisten;

import android.widget.AbsListView;

import com.evmeria.android.istory.MarketActivity;

/**
 * Same end-of-list trigger as MarketRecommendScrollLoader, but gated on the page-two "has more" and
 * "loading" flags.
 */
public class MarketNewestScrollLoader implements AbsListView.OnScrollListener {

    final MarketActivity activity;

    public MarketNewestScrollLoader(MarketActivity marketActivity) {
        activity = marketActivity;
    }

    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        // True once the last item is visible, e.g. 15 + 5 == 20. It also holds for an empty list.
        if (first + count == total) {
            // onScroll fires many times while the end stays visible, so the loading flag is the
            // guard against repeats; e.g. on page 3 it asks for page 4 on every callback in which
            // loading is false.
            if (MarketActivity.isPageTwoHasMore(activity) && !MarketActivity.isPageTwoLoading(activity)) {
                MarketActivity.requestPage(activity, MarketActivity.getNewestPage(activity) + 1, 2);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
