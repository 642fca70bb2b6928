/*
 * Runs on the MoreActivity handler after CacheSizeCalculator; it hides the loading indicators and
 * writes the measured size into the clean-cache label.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MoreActivity;

import java.text.DecimalFormat;

class CacheSizeResultTask implements Runnable {

    final CacheSizeCalculator calculator;

    CacheSizeResultTask(CacheSizeCalculator cacheSizeCalculator) {
        calculator = cacheSizeCalculator;
    }

    @Override
    public void run() {
        calculator.activity.hideLoadingView();
        MoreActivity.getLoadingDialog(calculator.activity).dismiss();
        DecimalFormat df = new DecimalFormat("0.00");
        // Bytes are divided by 1024 twice and formatted to two decimals; 524288 bytes gives
        // 0.50MB.
        MoreActivity.getCleanTextView(calculator.activity).setText(
                "清空临时性数据(" + df.format((calculator.activity.cacheSize * 1.0f / 1024.0f) / 1024.0f) + "MB)");
    }
}
