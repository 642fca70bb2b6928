/*
 * Runs on the activity's handler when the age request returns a non-normal response: it clears the
 * requesting flag, dismisses and forgets any progress dialog, and then goes on to the main screen.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

class MarkAgeErrorFinish implements java.lang.Runnable {
    final MarkAgeRequestTask task;

    MarkAgeErrorFinish(MarkAgeRequestTask task) {
        this.task = task;
    }

    public void run() {
        MarkAgeActivity.setRequesting(task.activity, false);
        if (MarkAgeActivity.getProgressDialog(task.activity) != null) {
            MarkAgeActivity.getProgressDialog(task.activity).dismiss();
            MarkAgeActivity.setProgressDialog(task.activity, null);
        }
        MarkAgeActivity.runGoToMain(task.activity);
    }
}
