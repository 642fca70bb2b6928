package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

/**
 * Wraps the activity's load so it can be posted as a Runnable.
 */
public class MarkAgeLoadRunnable implements java.lang.Runnable {
    final MarkAgeActivity activity;

    public MarkAgeLoadRunnable(MarkAgeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MarkAgeActivity.runEnableBirthdayClick(activity);
    }
}
