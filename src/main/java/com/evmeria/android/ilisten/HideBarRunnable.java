/*
 * Slides the detail control bar out with a downward animation and hides it. It is posted by
 * DetailScrollTouchListener after a touch ends.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

public class HideBarRunnable implements Runnable {

	final StoryDetailActivity activity;
	public HideBarRunnable(StoryDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void run() {
		// Does nothing if the control view or handler is gone.
		if(StoryDetailActivity.getControlView(activity)!=null&&StoryDetailActivity.getHandler(activity)!=null){
			StoryDetailActivity.getControlView(activity).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_down_hide_500));
			StoryDetailActivity.getControlView(activity).setVisibility(View.GONE);
			// Drops any queued show, so a pending ShowBarRunnable cannot bring the bar back right
			// after it is hidden.
			StoryDetailActivity.getHandler(activity).removeCallbacks(StoryDetailActivity.getShowRunnable(activity));
		}
	}
}
