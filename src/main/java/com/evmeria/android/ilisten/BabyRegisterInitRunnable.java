/*
 * Runnable wrapper that runs BabyRegisterActivity's static initialize step for the given activity
 * on whatever thread or handler executes it.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.BabyRegisterActivity;

public class BabyRegisterInitRunnable implements Runnable {
    final BabyRegisterActivity activity;
    public BabyRegisterInitRunnable(BabyRegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        BabyRegisterActivity.initialize(activity);
    }
}
