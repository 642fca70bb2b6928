/*
 * Holds the activity reference until run, then delegates to
 * MarkAgeActivity.runEnableBirthdayClick. What that call does is defined in the activity.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

/**
 * Wraps the activity's birthday click enabling so it can be posted as a Runnable.
 */
public class MarkAgeEnableBirthdayClickRunnable implements java.lang.Runnable {
    final MarkAgeActivity activity;

    public MarkAgeEnableBirthdayClickRunnable(MarkAgeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MarkAgeActivity.runEnableBirthdayClick(activity);
    }
}
