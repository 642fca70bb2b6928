/*
 * TimerTask that toggles the soft keyboard through the activity's input method service, running on
 * the Timer's thread.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.evmeria.android.istory.RegUserActivity;

import java.util.TimerTask;

public class RegUserShowKeyboardTask extends TimerTask
{
    final RegUserActivity activity;

    public RegUserShowKeyboardTask(RegUserActivity activity)
    {
        this.activity = activity;
    }

    /**
     * No show flag is passed, and HIDE_NOT_ALWAYS as the hide flag means a keyboard opened with
     * SHOW_FORCED is not hidden by this toggle.
     */
    @Override
    public void run()
    {
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
