/*
 * Runnable that switches the personal screen's tip switcher between two fixed hint texts, then
 * queues the activity's tip-hide task.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.PersonalActivity;

public class HintToggler implements Runnable
{
    final PersonalActivity activity;
    
    public HintToggler(PersonalActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // The switcher's tag records which text was shown last: null means the second text, so the
        // first is shown and the tag set to 1, and the reverse clears it.
        if(PersonalActivity.getTipSwitcher(activity).getTag() == null)
        {
            PersonalActivity.getTipSwitcher(activity).setText("\u559C\u6B22\u8BFB\u8BFB\uFF0C\u6253\u5206\u9F13\u52B1\u4E0B\u5427");
            PersonalActivity.getTipSwitcher(activity).setTag(1);
        }
        else
        {
            PersonalActivity.getTipSwitcher(activity).setText("\u9047\u5230\u95EE\u9898\uFF1F\u7ED9\u6211\u4EEC\u53CD\u9988\u5427");
            PersonalActivity.getTipSwitcher(activity).setTag(null);
        }

        // Every run schedules the hide task five seconds later on the activity's own handler.
        PersonalActivity.getHandler(activity).postDelayed(PersonalActivity.getTipHideTask(activity), 5000);
    }

}
