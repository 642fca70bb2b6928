/*
 * Puts a loaded image into the user-info head image view; the url and tag passed in by the loader
 * are ignored.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evmeria.android.istory.R;
import com.evmeria.android.istory.UserInfoActivity;

public class UserInfoHeadImageCallback implements
		ImageLoader.ImageLoadListener {

	final UserInfoActivity activity;
	
	public UserInfoHeadImageCallback(UserInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String url, String tag) {
		ImageView headImgView = (ImageView) activity.findViewById(R.id.userinfo_head_img);
		// The view lookup can return null, for example when the current layout has no view with
		// that id, and then the drawable is dropped.
		if(headImgView != null) {
			headImgView.setImageDrawable(drawable);
		}
	}

}
