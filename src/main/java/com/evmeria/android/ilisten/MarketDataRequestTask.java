/*
 * Fetches one page of stories for a market tab and reports the result to MarketActivity's handler
 * as a Message. arg1 always carries messageArg unchanged. what is 111 with the stories in obj, 222
 * when a normal response has no data or no "stories" entry, and 333 when the response is not
 * normal.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MarketActivity;

import java.util.Map;

public class MarketDataRequestTask implements Runnable {
    final MarketActivity activity;
    final String requestUrl;
    final Map params;
    final int messageArg;

    public MarketDataRequestTask(MarketActivity activity, String requestUrl, Map params, int messageArg) {
        this.activity = activity;
        this.requestUrl = requestUrl;
        this.params = params;
        this.messageArg = messageArg;
    }

    public void run() {
        Response res = MyAppliction.getInstance().getHttpTools().requestToParse(requestUrl, params);
        // arg1 is set before branching, so every outcome tells the handler which tab it belongs
        // to.
        Message msg = new Message();
        msg.arg1 = messageArg;
        if (res.status == ResponseState.NORMAL) {
            if (!res.isHasData() || res.getMap().get("stories") == null) {
                msg.what = 222;
            } else {
                msg.obj = res.getMap().get("stories");
                msg.what = 111;
            }
        } else {
            msg.what = 333;
        }
        // Each run sends exactly one message in every branch; MarketHandler uses that message to
        // clear the tab's loading flags.
        MarketActivity.getHandler(activity).sendMessage(msg);
    }
}
