/*
 * Scrolls the detail content view back to the top. DetailMessageHandler posts it after the first
 * comment page is bound.
 */
package com.evmeria.android.ilisten;

import android.widget.ScrollView;

import com.evmeria.android.istory.R;

/**
 * Holds the handler only to reach its activity when the post runs.
 */
class ScrollToTopAfterCommentsRunnable implements Runnable {
	final DetailMessageHandler owner;
	ScrollToTopAfterCommentsRunnable(DetailMessageHandler handler) {
		this.owner=handler;
	}
	@Override
	public void run() {
		((ScrollView) owner.activity.findViewById(R.id.detail_info_content)).scrollTo(0, 0);
	}
}
