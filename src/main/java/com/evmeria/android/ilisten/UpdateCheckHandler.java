/*
 * Reacts to the messages sent by UpdateCheckTask on the More screen. Code 111 carries product info
 * and opens the update dialog when a newer version exists; code 222 only reports that no update is
 * available.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MoreActivity;

public class UpdateCheckHandler extends Handler {

    final MoreActivity activity;

    public UpdateCheckHandler(MoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:
                BaseBean bean = (BaseBean) msg.obj;
                // The dialog appears only when the local version is older than prd_version.
                if (PackageUtils.compareVersion(((MyAppliction) activity.getApplication()).getAppVersion(), bean.getStr("prd_version")) < 0) {
                    activity.showUpdateDialog(bean);
                } else {
                    MyAppliction.showToast("暂无更新", Toast.LENGTH_SHORT);
                }
                break;
            // 222 covers both a failed request and a response without product info.
            case 222:
                MyAppliction.showToast("暂无更新", Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
        // The loading view is hidden for every code, including 0, which UpdateCheckTask sends when
        // offline.
        activity.hideLoadingView();
    }
}
