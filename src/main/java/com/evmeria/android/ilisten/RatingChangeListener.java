/*
 * Updates CommentActivity's rating description whenever the rating bar changes.
 */
package com.evmeria.android.ilisten;

import android.widget.RatingBar;

import com.evmeria.android.istory.CommentActivity;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

	final CommentActivity activity;
	public RatingChangeListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		String text;
		// The text comes from the bar's integer progress, not the rating argument: progress is
		// grouped in pairs, so 7 and 8 share a text, and 0 or anything above 10 falls to the
		// default.
		switch (ratingBar.getProgress()) {
		case 1:
		case 2:
			text = "";
			break;
		case 3:
		case 4:
			text = "";
			break;
		case 5:
		case 6:
			text = "";
			break;
		case 7:
		case 8:
			text = "";
			break;
		case 9:
		case 10:
			text = "";
			break;
		default:
			text = "";
		}
		CommentActivity.getRatingText(this.activity).setText(text);
	}
}
