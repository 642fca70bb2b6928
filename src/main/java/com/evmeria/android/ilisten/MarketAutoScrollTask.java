/*
 * Advances the market header gallery by one item and posts itself again after the activity's
 * auto-scroll delay, which forms a repeating scroll loop. The loop stops once the gallery is null.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarketActivity;

public class MarketAutoScrollTask implements Runnable {

    final MarketActivity activity;

    public MarketAutoScrollTask(MarketActivity marketActivity) {
        activity = marketActivity;
    }

    @Override
    public void run() {
        if (MarketActivity.getHeadGallery(activity) != null) {
            // The counter wraps to 0 at the gallery count; with 4 items, the selection cycles 0,
            // 1, 2, 3, 0.
            if (MarketActivity.getAutoScrollCount(activity) >= MarketActivity.getHeadGallery(activity).getCount()) {
                MarketActivity.setAutoScrollCount(activity, 0);
            }
            MarketActivity.getHeadGallery(activity).setSelection(MarketActivity.getAutoScrollCount(activity));
            MarketActivity.incrementAutoScrollCount(activity);
            // Removing pending copies before posting keeps a single scroll callback queued even if
            // run is triggered from elsewhere.
            MarketActivity.getHandler(activity).removeCallbacks(MarketActivity.getAutoScrollTask(activity));
            MarketActivity.getHandler(activity).postDelayed(MarketActivity.getAutoScrollTask(activity),
                    MarketActivity.getAutoScrollDelay(activity));
        }
    }
}
