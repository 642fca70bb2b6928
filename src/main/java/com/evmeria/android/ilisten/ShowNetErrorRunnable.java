/*
 * Runnable that makes CateActivity's network error tip visible. It changes only that view, leaving
 * neterror_view and the tip text as they are.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.CateActivity;
import com.evmeria.android.istory.R;

public class ShowNetErrorRunnable implements Runnable {
    final CateActivity activity;
    public ShowNetErrorRunnable(CateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.findViewById(R.id.neterror_tip).setVisibility(View.VISIBLE);
    }
}
