/*
 * Slides the detail control bar in with an upward animation. DetailScrollTouchListener posts it
 * during a drag.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

public class ShowBarRunnable implements Runnable {

	final StoryDetailActivity activity;
	public ShowBarRunnable(StoryDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void run() {
		// Shows the bar only while the info view is showing and the control view exists, so a late
		// post after leaving that view does nothing.
		if(StoryDetailActivity.isInfoShowing(activity)&&StoryDetailActivity.getControlView(activity)!=null){
			StoryDetailActivity.getControlView(activity).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_up_show_500));
			StoryDetailActivity.getControlView(activity).setVisibility(View.VISIBLE);
		}
	}
}
