/*
 * Runs after the story-filter delay and goes to the main screen only when no request is flagged as
 * in flight; while a request is active, its finish runnables do the navigation instead.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

class MarkAgeStoryFilterTimeout implements java.lang.Runnable {
    final MarkAgeStoryFilterRunnable parent;

    MarkAgeStoryFilterTimeout(MarkAgeStoryFilterRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        if (!MarkAgeActivity.isRequesting(parent.activity)) {
            MarkAgeActivity.runGoToMain(parent.activity);
        }
    }
}
