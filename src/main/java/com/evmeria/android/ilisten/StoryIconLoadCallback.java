/*
 * Image load callback that puts the loaded drawable on the story detail icon and records on the
 * activity that the icon is now cached.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

public class StoryIconLoadCallback implements ImageLoader.ImageLoadListener {

	final StoryDetailActivity activity;
	
	public StoryIconLoadCallback(StoryDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url,String tag) {
		// Shows the detail icon. iconCached is set only when the view was found and the drawable
		// applied.
		ImageView img=(ImageView) activity.findViewById(R.id.detail_icon_img);
		// findViewById returns null when the current content has no detail_icon_img view; the
		// drawable is then dropped and the flag is left unchanged.
		if(img!=null){
			img.setImageDrawable(drawable);
			StoryDetailActivity.setIconCached(activity, true);
		}
	}
}
