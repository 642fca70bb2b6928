/*
 * Dialog button handler that dismisses the dialog and then passes the stored push parameters,
 * together with the activity's context, to MainActivity's dispatch routine.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.BaseActivity;
import com.evmeria.android.istory.MainActivity;

import java.util.HashMap;

public class MainJumpDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final HashMap params;
    public MainJumpDialogListener(BaseActivity activity, HashMap params) {
        this.activity = activity;
        this.params = params;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        MainActivity.dispatchPushParams(activity.context, params);
    }
}
