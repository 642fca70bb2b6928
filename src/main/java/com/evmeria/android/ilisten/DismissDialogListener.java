package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.LoginUserActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    final LoginUserActivity activity;

    public DismissDialogListener(LoginUserActivity paramLoginUserActivity)
    {
      this.activity = paramLoginUserActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
	
}
