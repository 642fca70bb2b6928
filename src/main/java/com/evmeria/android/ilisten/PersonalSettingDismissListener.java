/*
 * Dialog button listener for the personal settings screen. It dismisses the dialog for any button,
 * and the which argument is not consulted.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.PersonalSettingActivity;

public class PersonalSettingDismissListener implements DialogInterface.OnClickListener
{
    final PersonalSettingActivity activity;

    public PersonalSettingDismissListener(PersonalSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
