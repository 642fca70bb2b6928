/*
 * Hides the loading indicator, pairing with ShowLoadingRunnable. It hides the inline loading view
 * if the current layout has one, and always dismisses any progress dialog.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.BaseActivity;
import com.evmeria.android.istory.R;

public class HideLoadingRunnable implements Runnable {
    final BaseActivity activity;
    public HideLoadingRunnable(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        View loadingView = activity.findViewById(R.id.loading_view);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        activity.dismissProgressDialog();
    }
}
