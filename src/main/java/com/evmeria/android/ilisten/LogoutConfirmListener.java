/*
 * Confirm-button listener for logout that dismisses the dialog, saves the user info, clears the
 * application session and finishes the settings screen.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.PersonalSettingActivity;

public class LogoutConfirmListener implements DialogInterface.OnClickListener
{
    final PersonalSettingActivity activity;

    public LogoutConfirmListener(PersonalSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // The save runs before the session is cleared; swapping the two would run the save after
        // the session is emptied.
        MyAppliction.getInstance().saveUserInfo();
        MyAppliction.getInstance().session.clear();
        activity.finish();
    }
}
