/*
 * Resets the detail content scroll position to the top. DetailMessageHandler posts it after a
 * story message has been handled.
 */
package com.evmeria.android.ilisten;

import android.widget.ScrollView;

import com.evmeria.android.istory.R;

class ScrollTopRunnable implements Runnable {

	final DetailMessageHandler owner;
	ScrollTopRunnable(DetailMessageHandler handler) {
		this.owner=handler;
	}
	
	@Override
	public void run() {
		((ScrollView) owner.activity.findViewById(R.id.detail_info_content)).scrollTo(0, 0);
	}
}
