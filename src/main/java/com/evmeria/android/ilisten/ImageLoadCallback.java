/*
 * Delivers a loaded icon to the list row whose ImageView is tagged with the same URL. If the row
 * was recycled and retagged for another story, no view matches and the drawable is dropped.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageLoadCallback implements ImageLoader.ImageLoadListener {
	final StoryListAdapter adapter;
	ImageLoadCallback(StoryListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onDrawableLoaded(Drawable drawable, String url,
			String tag) {
		ImageView imgView = (ImageView) adapter.listView
				.findViewWithTag(url);
		if (imgView != null) {
			imgView.setImageDrawable(drawable);
		}
	}
}
