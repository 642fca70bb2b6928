/*
 * Asks the server for current product info on a background thread and reports the result to
 * MoreActivity's handler. Code 111 carries the product info, 222 means no update information, and
 * 0 is sent when the network is unavailable.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MoreActivity;

import java.util.HashMap;
import java.util.Map;

public class UpdateCheckTask implements Runnable {

    final MoreActivity activity;

    public UpdateCheckTask(MoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void run() {
        // Offline, the network error is shown and an empty message hides the loading view.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The request describes this client: platform, screen size in pixels, session key as
            // user id, and market channel.
            Map inMap = new HashMap();
            inMap.put("type", "android");
            inMap.put("width_px", "" + MyAppliction.getInstance().getScreenWidth());
            inMap.put("height_px", "" + MyAppliction.getInstance().getScreenHeight());
            inMap.put("user_id", MyAppliction.getInstance().getSessionKey());
            inMap.put("market_channel_id", AppConfig.extraValue);
            Response response = MyAppliction.getInstance().getHttpTools().requestToParse("story.preload", inMap);
            // A non-NORMAL status is reported the same way as an empty response.
            if (response.status != ResponseState.NORMAL) {
                activity.handler.sendEmptyMessage(222);
            } else if (response.isHasData()) {
                BaseBean productInfo = (BaseBean) response.getMap().get("product_info");
                if (productInfo != null) {
                    // The upgrade entry and the new_feature text are copied onto the product bean
                    // so the update dialog can read everything from one object.
                    productInfo.set("product_upgrade", response.getMap().get("product_upgrade"));
                    productInfo.set("prd_description", productInfo.getStr("new_feature"));
                    Message data = new Message();
                    data.obj = productInfo;
                    data.what = 111;
                    activity.handler.sendMessage(data);
                    return;
                }
                // Data without product_info is treated as no update.
                activity.handler.sendEmptyMessage(222);
            } else {
                activity.handler.sendEmptyMessage(222);
            }
        } else {
            activity.showNetError();
            // Code 0 matches no case in UpdateCheckHandler, so it only hides the loading view.
            activity.handler.sendEmptyMessage(0);
        }
    }
}
