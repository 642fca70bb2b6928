/*
 * Applies MarketDataRequestTask messages to MarketActivity on the handler's thread. Code 333 shows
 * a toast and, for tab 1 or 2, handles the error view. Codes 222 and 111 are passed to the
 * activity's no-data and story handlers. After the switch, the loading flags of the tab named in
 * arg1 are cleared.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MarketActivity;
import com.evmeria.android.istory.R;

public class MarketHandler extends Handler {
    final MarketActivity activity;

    public MarketHandler(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A finishing activity returns before anything else, including the loading-flag reset at
        // the end.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 333:
                MyAppliction.showToast(activity.getString(R.string.str_neterr), Toast.LENGTH_SHORT);
                // The error view is shown only when the tab's page counter is 0, meaning nothing
                // has loaded yet. Otherwise the view is hidden and restorePage runs for that tab,
                // so loaded content stays; for example, a failure while the newest page counter is
                // 2 hides the view.
                if (msg.arg1 == 1) {
                    MarketActivity.getRecommendView(activity).findViewById(R.id.neterror_view).setVisibility(MarketActivity.getRecommendPage(activity) == 0 ? View.VISIBLE : View.GONE);
                    if (MarketActivity.getRecommendPage(activity) != 0)
                        MarketActivity.restorePage(activity, msg.arg1);
                } else if (msg.arg1 == 2) {
                    MarketActivity.getNewestView(activity).findViewById(R.id.neterror_view).setVisibility(MarketActivity.getNewestPage(activity) == 0 ? View.VISIBLE : View.GONE);
                    if (MarketActivity.getNewestPage(activity) != 0)
                        MarketActivity.restorePage(activity, msg.arg1);
                }
                break;
            case 222:
                MarketActivity.handleNoData(activity, msg.arg1);
                break;
            case 111:
                MarketActivity.handleStories(activity, msg);
                break;
        }
        // This runs for every message that gets past the finishing check, including codes not
        // matched above.
        MarketActivity.setLoading(activity, false, msg.arg1);
        if (msg.arg1 == 1) {
            MarketActivity.setRecommendLoading(activity, false);
        } else if (msg.arg1 == 2) {
            MarketActivity.setNewestLoading(activity, false);
        }
    }
}
