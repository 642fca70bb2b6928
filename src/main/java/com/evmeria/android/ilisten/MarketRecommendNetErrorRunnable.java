/*
 * Looks up neterror_tip inside the view returned by MarketActivity.getRecommendView and makes it
 * visible; nothing in this class hides it again. Because it touches views, it must run on the UI
 * thread.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.MarketActivity;
import com.evmeria.android.istory.R;

/**
 * Shows the network error tip inside the recommend tab's view.
 */
public class MarketRecommendNetErrorRunnable implements java.lang.Runnable {
    final MarketActivity activity;

    public MarketRecommendNetErrorRunnable(MarketActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MarketActivity.getRecommendView(activity).findViewById(R.id.neterror_tip).setVisibility(View.VISIBLE);
    }
}
