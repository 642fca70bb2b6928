/*
 * Hosts child activities inside one container view and keeps a most-recent-first list of them so
 * the previous child can be shown again. startChildActivity starts or resumes a child through the
 * local activity manager, puts its window's decor view into contentContainer and pushes the child.
 * showPreviousActivity pops the front entry and redisplays the next one the same way. Subclasses
 * must assign contentContainer and localActivityManager before the first startChildActivity call.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.LinkedList;

public class BaseGroupActivity extends ActivityGroup
{
    protected LinearLayout contentContainer;
    protected LocalActivityManager localActivityManager;
    protected LinkedList<Activity> activityStack = new LinkedList();

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Removes any earlier entry for the same activity before adding it at the front, so each
     * activity is listed at most once and the front is the most recent.
     */
    public void pushActivity(Activity activity)
    {
        activityStack.remove(activity);
        activityStack.addFirst(activity);
    }

    public void popActivity()
    {
        if (!activityStack.isEmpty())
            activityStack.removeFirst();
    }

    public Activity currentActivity()
    {
        Activity activity;
        if (!activityStack.isEmpty())
            activity = activityStack.getFirst();
        else
            activity = null;
        return activity;
    }

    public void showPreviousActivity()
    {
        // At least two entries are needed so that one is still left after the pop. The remaining
        // front activity is then restarted using its class name as the manager id and its own
        // intent.
        if (activityStack.size() < 2)
            return;
        popActivity();
        Activity activity = currentActivity();
        contentContainer.removeAllViews();
        Window window = localActivityManager.startActivity(activity.getClass().getName(), activity.getIntent());
        contentContainer.addView(window.getDecorView());
        contentContainer.requestFocus();
    }

    public void startChildActivity(Intent intent, String tag)
    {
        contentContainer.removeAllViews();
        Window window = localActivityManager.startActivity(tag, intent);
        contentContainer.addView(window.getDecorView());
        contentContainer.requestFocus();
        pushActivity(localActivityManager.getActivity(tag));
    }
}
