/*
 * Keeps its activity but calls only the static setter, so the flag it clears is shared by every
 * MarketActivity instance.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarketActivity;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread 2 s after the first back press and only clears the static exit flag.
 */
public class MarketExitTimerTask extends TimerTask  {
    final MarketActivity activity;

    public MarketExitTimerTask(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MarketActivity.setExitPending(false);
    }
}
