/*
 * Holds the activity reference until run, then delegates to MarkAgeActivity.runShowDatePicker.
 * What that call does is defined in the activity.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

/**
 * Wraps the activity's date picker opening so it can be posted as a Runnable.
 */
public class MarkAgeShowDatePickerRunnable implements java.lang.Runnable {
    final MarkAgeActivity activity;

    public MarkAgeShowDatePickerRunnable(MarkAgeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MarkAgeActivity.runShowDatePicker(activity);
    }
}
