/*
 * Click handler that closes the app wall screen by finishing the AppWallActivity it was built
 * with; the clicked view itself is ignored.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.AppWallActivity;

public class AppWallCloseListener implements View.OnClickListener {
    final AppWallActivity activity;
    public AppWallCloseListener(AppWallActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
