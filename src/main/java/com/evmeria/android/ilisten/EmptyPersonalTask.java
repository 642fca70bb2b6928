/*
 * Runnable bound to a personal screen whose run does nothing, so posting it to a handler has no
 * effect.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.PersonalActivity;

public class EmptyPersonalTask implements Runnable
{
    final PersonalActivity activity;
    
    public EmptyPersonalTask(PersonalActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
    }
}
