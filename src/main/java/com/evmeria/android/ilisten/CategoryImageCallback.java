/*
 * Sets a loaded icon on the ImageView in the adapter's parentView tagged with its URL; when no
 * view still carries that tag, the drawable is dropped.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class CategoryImageCallback implements ImageLoader.ImageLoadListener {
	final CategoryAdapter adapter;

	CategoryImageCallback(CategoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url, String tag) {
		ImageView iv = (ImageView) adapter.parentView.findViewWithTag(url);
		if (iv != null) {
			iv.setImageDrawable(drawable);
		}
	}
}
