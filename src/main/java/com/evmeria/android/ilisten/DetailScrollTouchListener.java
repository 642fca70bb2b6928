/*
 * Touch listener on the detail scroll view that times showing and hiding the control bar. It posts
 * ShowBarRunnable shortly after a drag and HideBarRunnable after the finger lifts. It returns
 * false, so the scroll view still handles every touch itself.
 */
package com.evmeria.android.ilisten;

import android.view.MotionEvent;
import android.view.View;

import com.evmeria.android.istory.StoryDetailActivity;

public class DetailScrollTouchListener implements View.OnTouchListener {
	
	final StoryDetailActivity activity;

	public DetailScrollTouchListener(StoryDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The loading flag is switched on the first time the view is scrolled down, and this
		// listener never turns it off.
		if(!StoryDetailActivity.isLoading(activity)&&StoryDetailActivity.getInfoScroll(activity).getScrollY()>0){
			StoryDetailActivity.setLoading(activity, true);
		}
		if(StoryDetailActivity.isInfoShowing(activity)&&StoryDetailActivity.getInfoScroll(activity).getScrollY()>=0){
			if(StoryDetailActivity.isLoading(activity)){
				if(event.getAction() == MotionEvent.ACTION_MOVE&&StoryDetailActivity.getControlView(activity).getVisibility()==View.VISIBLE){
					// During a drag with the bar visible, a show is posted after 100 ms.
					StoryDetailActivity.getHandler(activity).postDelayed(StoryDetailActivity.getShowRunnable(activity),100);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Removing any pending hide before posting a new one restarts the 600 ms delay
					// on each release, so only the last lift hides the bar.
					StoryDetailActivity.getHandler(activity).removeCallbacks(StoryDetailActivity.getHideRunnable(activity));
					StoryDetailActivity.getHandler(activity).postDelayed(StoryDetailActivity.getHideRunnable(activity),600);
				}
			}
		}
		return false;
	}

}
