/*
 * Runs on the MoreActivity handler after CacheCleaner finishes; it hides both loading indicators,
 * toasts the freed size and resets the clean-cache label to zero.
 */
package com.evmeria.android.ilisten;

import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MoreActivity;

import java.text.DecimalFormat;

class CacheCleanResultTask implements Runnable {

    final CacheCleaner task;

    CacheCleanResultTask(CacheCleaner cacheCleaner) {
        task = cacheCleaner;
    }

    @Override
    public void run() {
        task.activity.hideLoadingView();
        MoreActivity.getLoadingDialog(task.activity).dismiss();
        DecimalFormat df = new DecimalFormat("0.00");
        // cacheSize holds bytes, and dividing by 1024 twice gives megabytes, so 1572864 bytes is
        // shown as 1.50.
        MyAppliction.showToast(
                "共清空 " + df.format((task.activity.cacheSize * 1.0f / 1024.0f) / 1024.0f) + "MB 临时性数据", Toast.LENGTH_LONG);
        MoreActivity.getCleanTextView(task.activity).setText("清空临时性数据(0MB)");
    }
}
