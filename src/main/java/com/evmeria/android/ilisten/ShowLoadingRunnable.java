/*
 * Shows a loading indicator. It prefers an inline loading_view in the current layout and otherwise
 * falls back to a progress dialog with no title or message, whose cancelability follows the
 * activity's dialogCancelable flag.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.BaseActivity;
import com.evmeria.android.istory.R;

public class ShowLoadingRunnable implements Runnable {
    final BaseActivity activity;
    public ShowLoadingRunnable(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        View loadingView = activity.findViewById(R.id.loading_view);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            activity.showProgressDialog(null, null, activity.dialogCancelable);
        }
    }
}
