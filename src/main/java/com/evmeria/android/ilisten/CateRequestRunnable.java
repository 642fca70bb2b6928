/*
 * Fetches categories and reports to CateActivity's handler. It sends 0x14d when the HTTP status is
 * not normal, and 0xde when the reply lacks data, has a retcode other than "0" or has no cats
 * entry. Otherwise it sends 0x6f with the age-filtered list. The unfiltered list is stored on the
 * activity before filtering.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.CateActivity;

import java.util.ArrayList;
import java.util.Map;

public class CateRequestRunnable implements Runnable {
    final CateActivity activity;
    final String url;
    final Map params;
    public CateRequestRunnable(CateActivity activity, String url, Map params) {
        this.activity = activity;
        this.url = url;
        this.params = params;
    }
    @Override
    public void run() {
        Response res = MyAppliction.getInstance().getHttpTools().requestToParse(url, params);
        if (res.status != ResponseState.NORMAL) {
            CateActivity.getHandler(activity).sendEmptyMessage(0x14d);
        } else if (!res.isHasData() || !"0".equals(res.getMap().getStr("retcode")) || res.getMap().get("cats") == null) {
            CateActivity.getHandler(activity).sendEmptyMessage(0xde);
        } else {
            Message msg = new Message();
            msg.what = 0x6f;
            ArrayList categories = new ArrayList();
            // Any exception from the cast or the age filter is reported as 0xde and ends the run,
            // so the success message is never sent.
            try {
                CateActivity.setSubCategories(activity, (ArrayList) res.getMap().get("cats"));
                categories = CateActivity.filterByAgeScope(activity, CateActivity.getSubCategories(activity), MyAppliction.getInstance().getAgeYears());
            } catch (Exception e) {
                CateActivity.getHandler(activity).sendEmptyMessage(0xde);
                return;
            }
            // A null or empty filter result is also reported as 0xde, so the handler shows the
            // empty-data tip instead of an empty grid.
            if (categories == null || categories.size() == 0) {
                CateActivity.getHandler(activity).sendEmptyMessage(0xde);
            } else {
                msg.obj = categories;
                CateActivity.getHandler(activity).sendMessage(msg);
            }
        }
    }
}
