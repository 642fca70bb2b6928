package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.PersonalSettingActivity;

public class DismissDialogListener2 implements DialogInterface.OnClickListener
{
    final PersonalSettingActivity activity;

    public DismissDialogListener2(PersonalSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
