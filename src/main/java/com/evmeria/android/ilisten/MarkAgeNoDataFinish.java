/*
 * Runs on the activity's handler after a normal response that has no data or whose kid_id is "-1":
 * it clears the requesting flag, dismisses and forgets any progress dialog, and then goes to the
 * main screen.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

class  MarkAgeNoDataFinish implements java.lang.Runnable {
    final MarkAgeRequestTask task;

    MarkAgeNoDataFinish(MarkAgeRequestTask task) {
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
