/*
 * Reacts to a banner selection by handing the position to a MarketBannerImageRunnable through
 * runOnUiThread, which runs it at once when already on the UI thread and posts it otherwise.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.istory.MarketActivity;

public class MarketBannerSelectListener implements AdapterView.OnItemSelectedListener {
    final MarketActivity activity;

    public MarketBannerSelectListener(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        activity.runOnUiThread(new MarketBannerImageRunnable(this,position));
    }

    /**
     * Losing the selection leaves the indicator unchanged.
     */
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
