/*
 * Performs the kid-info request and turns the parsed reply into one of three messages on the
 * registration activity's handler, which BabyRegisterHandler then acts on.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.BabyRegisterActivity;

import java.util.Map;

public class BabyRegisterRequestRunnable implements Runnable {
    final BabyRegisterActivity activity;
    final String url;
    final Map params;
    public BabyRegisterRequestRunnable(BabyRegisterActivity activity, String url, Map params) {
        this.activity = activity;
        this.url = url;
        this.params = params;
    }
    @Override
    public void run() {
        Response res = MyAppliction.getInstance().getHttpTools().requestToParse(url, params);
        // A non-normal status yields 0x14d. Missing data, or a kid_id equal to "-1", yields 0xde.
        // Because the check is written as "-1".equals, a null kid_id does not count as failure and
        // takes the success branch.
        if (res.status != ResponseState.NORMAL) {
            BabyRegisterActivity.getHandler(activity).sendEmptyMessage(0x14d);
        } else if (!res.isHasData() || "-1".equals(res.getMap().getStr("kid_id"))) {
            BabyRegisterActivity.getHandler(activity).sendEmptyMessage(0xde);
        } else {
            // The result map is stored on the activity before 0x6f is sent, so it is in place when
            // the handler saves the kid info.
            BabyRegisterActivity.setResultData(activity, res.getMap());
            Message msg = BabyRegisterActivity.getHandler(activity).obtainMessage();
            msg.what = 0x6f;
            BabyRegisterActivity.getHandler(activity).sendMessage(msg);
        }
    }
}
