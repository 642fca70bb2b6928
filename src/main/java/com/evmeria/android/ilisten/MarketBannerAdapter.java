/*
 * Supplies one full-width ImageView per banner bean to a Gallery, choosing each picture from the
 * bean's "image" value. getItem wraps the position with a modulo, so any position maps into the
 * list; e.g. with 3 banners, position 4 gives index 1.
 */
package com.evmeria.android.ilisten;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.istory.R;

import java.util.ArrayList;

/**
 * Banners of the market head gallery. "image_2" and "image_3" are built-in pictures; any other
 * image is the file of that name cached in AppConfig.imageDir.
 */
public class MarketBannerAdapter extends BaseAdapter {
	final Activity activity;
	final ArrayList<BaseBean> items;

	public MarketBannerAdapter(Activity activity, ArrayList<BaseBean> items, Gallery gallery) {
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position % items.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; the layout, scale type and image are reset on
		// every call.
		ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(activity);
		// 470x190 banners stretched to the screen width
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Height keeps the 470:190 ratio using integer division; e.g. a 1080-pixel-wide screen
		// gives 1080 * 190 / 470 = 436.
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, width * 190 / 470));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		String image = ((BaseBean) getItem(position)).getStr("image");
		Bitmap bitmap;
		if ("image_2".equals(image)) {
			imageView.setImageResource(R.drawable.index_ad_cygs_470x190);
		} else if ("image_3".equals(image)) {
			imageView.setImageResource(R.drawable.index_ad_ddn_470x190);
		} else if ((bitmap = BitmapFactory.decodeFile(AppConfig.imageDir + StorageUtils.getFileName(image))) != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.market_gally_def);
		}
		return imageView;
	}
}
