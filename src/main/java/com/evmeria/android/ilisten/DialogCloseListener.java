/*
 * Button listener for dialogs whose click simply dismisses the dialog; no result is reported back
 * to the activity and nothing else changes.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.BaseActivity;

public class DialogCloseListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    public DialogCloseListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
