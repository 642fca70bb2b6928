package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evmeria.android.istory.R;
import com.evmeria.android.istory.StoryDetailActivity;

/**
 * Shows the detail icon once it loads. iconCached is set only when the image view was found and the
 * drawable applied.
 */
public class DetailIconLoadCallback implements ImageLoader.ImageLoadListener {

	final StoryDetailActivity activity;
	
	public DetailIconLoadCallback(StoryDetailActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url,String tag) {
		ImageView img=(ImageView) activity.findViewById(R.id.detail_icon_img);
		if(img!=null){
			img.setImageDrawable(drawable);
			StoryDetailActivity.setIconCached(activity, true);
		}
	}
}
