/*
 * Dialog button listener that finishes the held story detail screen; it ignores both the dialog
 * and the button index, so any button closes the screen.
 */
package com.evmeria.android.ilisten;

import android.content.DialogInterface;

import com.evmeria.android.istory.StoryDetailActivity;

public class CloseClickListener implements DialogInterface.OnClickListener
{
    final StoryDetailActivity activity;

    public CloseClickListener(StoryDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
