/*
 * Last step of a successful age request, reached through MarkAgeSuccessPost: it clears the
 * requesting flag, dismisses the progress dialog if one is set, and goes to the main screen.
 * Setting the dialog field to null means a later null check will not dismiss it again.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

class MarkAgeSuccessFinish implements java.lang.Runnable {
    final MarkAgeSuccessPost parent;

    MarkAgeSuccessFinish(MarkAgeSuccessPost parent) {
        this.parent = parent;
    }

    public void run() {
        MarkAgeActivity.setRequesting(parent.task.activity, false);
        if (MarkAgeActivity.getProgressDialog(parent.task.activity) != null) {
            MarkAgeActivity.getProgressDialog(parent.task.activity).dismiss();
            MarkAgeActivity.setProgressDialog(parent.task.activity, null);
        }
        MarkAgeActivity.runGoToMain(parent.task.activity);
    }
}
