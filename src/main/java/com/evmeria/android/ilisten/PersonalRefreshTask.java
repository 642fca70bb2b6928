/*
 * Runnable that, when run, asks the personal screen to refresh its favorite count through the
 * activity's static helper.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.PersonalActivity;

public class PersonalRefreshTask implements Runnable
{
    final PersonalActivity activity;
    
    public PersonalRefreshTask(PersonalActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        PersonalActivity.refreshFavoriteCount(activity);
    }
}
