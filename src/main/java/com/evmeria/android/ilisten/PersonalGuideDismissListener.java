/*
 * Dismisses the personal page guide overlay on tap and stores in the app-settings preferences that
 * the guide has been seen.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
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
        // Hides the tapped guide view, then saves the seen flag.
        v.setVisibility(View.GONE);
        // The flag is stored under the preference file named by key_pre_APP_SETTING; commit writes
        // it synchronously on the calling thread.
        activity
                .getSharedPreferences(activity.getString(R.string.key_pre_APP_SETTING), Context.MODE_PRIVATE)
                .edit()
                .putBoolean("guide_pocket_downloadhis_login", true)
                .commit();
    }
}
