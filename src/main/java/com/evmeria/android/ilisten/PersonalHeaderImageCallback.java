/*
 * Receives a loaded drawable from ImageLoader and shows it as the logged-in header image on the
 * personal screen.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evmeria.android.istory.PersonalActivity;
import com.evmeria.android.istory.R;

public class PersonalHeaderImageCallback implements ImageLoader.ImageLoadListener {

    final PersonalActivity activity;

    public PersonalHeaderImageCallback(PersonalActivity personalActivity) {
        activity = personalActivity;
    }

    @Override
    public void onDrawableLoaded(Drawable d, String url, String md5) {
        ImageView imageView = (ImageView) activity.findViewById(R.id.pocket_menu_personal_login_header_img);
        // The view is looked up at callback time and skipped when it is absent from the current
        // layout.
        if (imageView != null) {
            imageView.setImageDrawable(d);
        }
    }
}
