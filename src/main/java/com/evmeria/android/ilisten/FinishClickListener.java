/*
 * View click listener that finishes the held rich activity on any click, without looking at which
 * view was clicked.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.RichActivity;

public class FinishClickListener implements View.OnClickListener
{
    final RichActivity activity;

    public FinishClickListener(RichActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
