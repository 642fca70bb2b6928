/*
 * Installs the banner gallery adapter once banners are loaded. When the banner list is non-null
 * and non-empty, it builds the indicator first and then sets a MarketBannerAdapter over the list
 * and the gallery. A missing or empty list leaves the gallery without an adapter.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarketActivity;

public class MarketAdapterSetupRunnable implements java.lang.Runnable {
    final MarketActivity activity;

    public MarketAdapterSetupRunnable(MarketActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (MarketActivity.getBannerList(activity) != null && MarketActivity.getBannerList(activity).size() > 0) {
            MarketActivity.initBannerIndicator(activity);
            MarketActivity.getHeadGallery(activity).setAdapter(
                    new MarketBannerAdapter(activity, MarketActivity.getBannerList(activity), MarketActivity.getHeadGallery(activity)));
        }
    }
}
