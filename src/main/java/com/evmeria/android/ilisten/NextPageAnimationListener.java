/*
 * Animation listener for the next-page turn. Both actions go through ReadActivity's static
 * accessors on the held activity, and repeats are ignored.
 */
package com.evmeria.android.ilisten;

import android.view.animation.Animation;

import com.evmeria.android.istory.read.ReadActivity;

/**
 * Pairs with PageNavClickListener: lets the page widget draw again once the overlay animation
 * starts, and hides the overlay image when it ends.
 */
public class NextPageAnimationListener implements Animation.AnimationListener {
	final ReadActivity activity;
	public NextPageAnimationListener(ReadActivity activity){
		this.activity = activity;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		// isVisible is set before postInvalidate, so the queued redraw sees the widget as visible.
		ReadActivity.getPageWidget(activity).isVisible = true;
		// postInvalidate only queues the redraw, which then runs on the UI thread.
		ReadActivity.getPageWidget(activity).postInvalidate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE takes the flip image out of the layout as well as hiding it.
		ReadActivity.getFlipImage(activity).setVisibility(android.view.View.GONE);
	}

}
