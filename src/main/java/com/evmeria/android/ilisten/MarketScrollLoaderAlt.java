package com.evmeria.android.ilisten;

import android.widget.AbsListView;

import com.evmeria.android.istory.MarketActivity;

/**
 * Same end-of-list trigger as MarketScrollLoader, but gated on the page-two "has more" and
 * "loading" flags.
 */
public class MarketScrollLoaderAlt implements AbsListView.OnScrollListener {

    final MarketActivity activity;

    public MarketScrollLoaderAlt(MarketActivity marketActivity) {
        activity = marketActivity;
    }

    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        // True once the last item is visible, e.g. 15 + 5 == 20. It also holds for an empty list.
        if (first + count == total) {
            if (MarketActivity.isPageTwoHasMore(activity) && !MarketActivity.isPageTwoLoading(activity)) {
                // The page is still chosen by current tab: page one, page two, or head position,
                // each plus one.
                MarketActivity.requestPage(activity, (MarketActivity.getCurrentTab(activity) == 1 ? MarketActivity
                        .getRecommendPage(activity) + 1 : MarketActivity.getCurrentTab(activity) == 2 ? MarketActivity
                        .getNewestPage(activity) + 1 : MarketActivity.getHeadPosition(activity) + 1),
                        MarketActivity.getCurrentTab(activity));
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
