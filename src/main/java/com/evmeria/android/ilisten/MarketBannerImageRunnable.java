/*
 * Redraws the banner dot indicator for a selected gallery position. The position is wrapped modulo
 * the banner count; for example, position 5 with 3 banners highlights dot 2, so positions past the
 * list end map back onto it.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarketActivity;

class MarketBannerImageRunnable implements java.lang.Runnable {
    final MarketBannerSelectListener listener;
    final int position;

    MarketBannerImageRunnable(MarketBannerSelectListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    public void run() {
        MarketActivity.getBannerIndicator(listener.activity).setImageBitmap(listener.activity.createPointIndicator(MarketActivity.getBannerList(listener.activity).size(), position % MarketActivity.getBannerList(listener.activity).size()));
    }
}
