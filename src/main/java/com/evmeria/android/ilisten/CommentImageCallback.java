/*
 * Sets a loaded head image on the ImageView in the adapter's listView tagged with its URL, then
 * calls notifyDataSetChanged so rows rebind; nothing happens without a match.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class CommentImageCallback implements ImageLoader.ImageLoadListener {
	final CommentAdapter adapter;

	CommentImageCallback(CommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url, String tag) {
		ImageView iv = (ImageView) adapter.listView.findViewWithTag(url);
		if (iv != null) {
			iv.setImageDrawable(drawable);
			adapter.notifyDataSetChanged();
		}
	}
}
