/*
 * Passes the success case through one more turn of the activity's handler queue by posting
 * MarkAgeSuccessFinish, so the finish step runs after messages already in the queue.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.MarkAgeActivity;

class MarkAgeSuccessPost implements java.lang.Runnable {
    final MarkAgeRequestTask task;

    MarkAgeSuccessPost(MarkAgeRequestTask task) {
        this.task = task;
    }

    public void run() {
        MarkAgeActivity.getHandler(task.activity).post(new MarkAgeSuccessFinish(this));
    }
}
