/*
 * Holds off loading the story until the page widget has been measured. On the first pre-draw pass
 * it stores the widget's measured size on the activity and calls loadStory with the widget's width
 * and height. The inited flag is set first so later passes skip this block, and returning true
 * lets each draw go ahead.
 */
package com.evmeria.android.ilisten;

import android.view.ViewTreeObserver;

import com.evmeria.android.istory.read.ReadActivity;

public class ReadLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ReadActivity activity;
	public ReadLayoutPreDrawListener(ReadActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onPreDraw() {
		if (!ReadActivity.isPageSizeInited(activity)) {
			ReadActivity.setPageSizeInited(activity, true);
			ReadActivity.setPageSize(activity, ReadActivity.getPageWidget(activity).getMeasuredWidth(),
					ReadActivity.getPageWidget(activity).getMeasuredHeight());
			// When the activity is finishing, the size is still stored but the story is not
			// loaded. The flag stays set, so loading is never retried.
			if (activity.isFinishing())
				return true;
			ReadActivity.loadStory(activity, ReadActivity.getPageWidget(activity).width, ReadActivity.getPageWidget(activity).height);
		}
		return true;
	}

}
