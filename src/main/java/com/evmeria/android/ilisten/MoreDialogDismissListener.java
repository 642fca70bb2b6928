/*
 * Closes the More screen's dialog when its button is pressed; the activity reference is stored but
 * not used.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.MoreActivity;

public class MoreDialogDismissListener implements DialogInterface.OnClickListener {

    final MoreActivity activity;

    public MoreDialogDismissListener(MoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
