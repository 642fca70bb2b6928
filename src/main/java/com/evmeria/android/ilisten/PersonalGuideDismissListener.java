package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.PersonalActivity;
import com.evmeria.android.istory.R;

public class PersonalGuideDismissListener implements View.OnClickListener {

    final PersonalActivity activity;

    public PersonalGuideDismissListener(PersonalActivity personalActivity) {
        activity = personalActivity;
    }

    @Override
    public void onClick(View v) {
        // 8 is View.GONE and hides the tapped guide view. The seen flag is then saved with mode 0
        // (MODE_PRIVATE).
        v.setVisibility(8);
        activity
                .getSharedPreferences(activity.getString(R.string.key_pre_APP_SETTING), 0)
                .edit()
                .putBoolean("guide_pocket_downloadhis_login", true)
                .commit();
    }
}
