package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarketActivity;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and only flips static flags, which lets the banner scroll again.
 */
public class MarketBannerTimerTask extends TimerTask  {
    final MarketActivity activity;

    public MarketBannerTimerTask(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MarketActivity.setBannerTimerRunning(false);
        MarketActivity.setBannerScrollReady(true);
    }
}
