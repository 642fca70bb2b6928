/*
 * Runnable that calls the registration activity's update method when run, so that call can be
 * posted or scheduled.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.BabyRegisterActivity;

public class BabyRegisterUpdateRunnable implements Runnable {
    final BabyRegisterActivity activity;
    public BabyRegisterUpdateRunnable(BabyRegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.update();
    }
}
