/*
 * Changes the progress dialog's message and, 2000 milliseconds later, schedules
 * MarkAgeStoryFilterTimeout on the activity's handler. The progress dialog must be non-null when
 * run() is called.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

public class MarkAgeStoryFilterRunnable implements java.lang.Runnable {
    final MarkAgeActivity activity;

    public MarkAgeStoryFilterRunnable(MarkAgeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        MarkAgeActivity.getProgressDialog(activity).setMessage("正在为您宝贝筛选故事...");
        MarkAgeActivity.getHandler(activity).postDelayed(new MarkAgeStoryFilterTimeout(this), 2000);
    }
}
