/*
 * Dialog button listener for the login-user screen. It dismisses the dialog whichever button is
 * pressed, and the which argument is not consulted.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.LoginUserActivity;

public class LoginUserDismissListener implements DialogInterface.OnClickListener {
    final LoginUserActivity activity;

    public LoginUserDismissListener(LoginUserActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
	
}
