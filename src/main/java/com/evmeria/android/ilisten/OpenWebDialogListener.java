/*
 * Dialog button handler that dismisses the dialog and opens Web2Activity, passing the stored title
 * and url as bundle extras.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evmeria.android.istory.BaseActivity;
import com.evmeria.android.istory.Web2Activity;

public class OpenWebDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    final String title;
    final String url;
    public OpenWebDialogListener(BaseActivity activity, String title, String url) {
        this.activity = activity;
        this.title = title;
        this.url = url;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The dialog is already dismissed by this point, so a failing start, such as a missing
        // activity, only prints a stack trace and leaves the user on the current screen.
        try {
            Intent intent = new Intent();
            intent.setClass(activity, Web2Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("url", url);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
