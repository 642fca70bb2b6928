/*
 * Dismiss-only click listener: pressing the dialog button it is attached to dismisses the dialog
 * and performs no further action.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.BaseActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    public DialogDismissListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
