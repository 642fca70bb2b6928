/*
 * Runnable that asks StoryDetailActivity for the comment page after the current one; e.g. page 2
 * when getCommentPage returns 1.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.StoryDetailActivity;

public class NextCommentPageTask implements Runnable
{
    final StoryDetailActivity activity;

    public NextCommentPageTask(StoryDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        StoryDetailActivity.requestCommentPage(activity, StoryDetailActivity.getCommentPage(activity) + 1);
    }
}
