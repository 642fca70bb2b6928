/*
 * Puts a loaded icon into the matching item of the recommended stories layout, using the index
 * passed in the callback.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

public class RecommendIconLoadCallback implements ImageLoader.ImageLoadListener {

	final StoryDetailActivity activity;
	public RecommendIconLoadCallback(StoryDetailActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onDrawableLoaded(Drawable drawable, String imgId, String imgUrl) {
		// imgUrl carries the child index inside the recommended stories layout
		ImageView img=(ImageView) activity.sameStoryLayout.getChildAt(Integer.parseInt(imgUrl)).findViewById(R.id.story_icon_view_img);
		// Skips items whose layout has no icon view.
		if(img!=null)
			img.setImageDrawable(drawable);
	}
}
