/*
 * Reaches the page widget and flip image only through ReadActivity's static accessors, passing the
 * held activity; onAnimationRepeat does nothing.
 */
package com.evmeria.android.ilisten;

import android.view.animation.Animation;

import com.evmeria.android.istory.read.ReadActivity;

/**
 * Same callbacks as NextPageAnimationListener: isVisible returns to true at animation start, and
 * the flip image is hidden at the end.
 */
public class PrevPageAnimationListener implements Animation.AnimationListener {
	final ReadActivity activity;
	public PrevPageAnimationListener(ReadActivity activity){
		this.activity = activity;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		// Set before postInvalidate so that the queued redraw sees isVisible as true.
		ReadActivity.getPageWidget(activity).isVisible = true;
		ReadActivity.getPageWidget(activity).postInvalidate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE removes the image from layout as well as hiding it.
		ReadActivity.getFlipImage(activity).setVisibility(android.view.View.GONE);
	}

}
