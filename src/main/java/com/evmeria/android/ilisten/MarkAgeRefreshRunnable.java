package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

/**
 * Wraps the activity's refresh so it can be posted as a Runnable.
 */
public class MarkAgeRefreshRunnable implements java.lang.Runnable {
    final MarkAgeActivity activity;

    public MarkAgeRefreshRunnable(MarkAgeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MarkAgeActivity.runShowDatePicker(activity);
    }
}
