/*
 * Sets a loaded icon on the ImageView in the adapter's listView whose tag equals its URL; if no
 * row carries that URL, the drawable is not applied.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class CollectImageCallback implements ImageLoader.ImageLoadListener {
	final CollectAdapter adapter;

	CollectImageCallback(CollectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url, String tag) {
		ImageView iv = (ImageView) adapter.listView.findViewWithTag(url);
		if (iv != null) {
			iv.setImageDrawable(drawable);
		}
	}
}
