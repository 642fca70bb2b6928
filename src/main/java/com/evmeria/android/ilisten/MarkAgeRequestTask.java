/*
 * Sends the age parameters to requestUrl through the application's HTTP tools and reports the
 * result by posting one of three runnables onto the MarkAgeActivity's handler. The follow-up
 * screen work happens in those posted runnables on the handler's thread, not on the thread that
 * calls run().
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MarkAgeActivity;

import java.util.HashMap;

public class MarkAgeRequestTask implements Runnable {
    final MarkAgeActivity activity;
    final String requestUrl;
    final HashMap params;

    public MarkAgeRequestTask(MarkAgeActivity activity, String requestUrl, HashMap params) {
        this.activity = activity;
        this.requestUrl = requestUrl;
        this.params = params;
    }

    public void run() {
        // The request and its parsing complete inside this call, before any outcome is posted.
        Response res = MyAppliction.getInstance().getHttpTools().requestToParse(requestUrl, params);
        if (res.status == ResponseState.NORMAL) {
            // A normal response counts as success only when it carries data and its kid_id is not
            // the string "-1"; any other normal response takes the no-data path.
            if (res.isHasData() && !"-1".equals(res.getMap().getStr("kid_id"))) {
                MarkAgeActivity.getHandler(activity).post(new MarkAgeSuccessPost(this));
            } else {
                MarkAgeActivity.getHandler(activity).post(new MarkAgeNoDataFinish(this));
            }
        } else {
            MarkAgeActivity.getHandler(activity).post(new MarkAgeErrorFinish(this));
        }
    }
}
