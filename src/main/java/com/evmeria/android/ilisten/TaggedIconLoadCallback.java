/*
 * Puts a loaded image into the comment container's view whose tag is the two callback strings
 * joined together.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evmeria.android.istory.StoryDetailActivity;

public class TaggedIconLoadCallback implements ImageLoader.ImageLoadListener {

	final StoryDetailActivity activity;

	public TaggedIconLoadCallback(StoryDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String imgId,String imgUrl) {
		// The tag is the plain concatenation of the two strings; for example, "a" and "b" look up
		// "ab". If no view carries that tag, the drawable is dropped.
		ImageView img=(ImageView) StoryDetailActivity.getCommentContainer(activity).findViewWithTag(imgId+imgUrl);
		if(img!=null){
			img.setImageDrawable(drawable);
		}
	}
}
