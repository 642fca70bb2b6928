/*
 * Dialog key listener that marks the activity canceled when Back is pressed, which makes the
 * activity's handlers drop later messages. Returning false leaves the dialog's normal key handling
 * in place.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.evmeria.android.istory.BaseActivity;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    final BaseActivity activity;
    public BackKeyListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.canceled = true;
        }
        return false;
    }
}
