/*
 * Fills a GridView of recommended apps from a list of beans, with each app's name and icon.
 * getView resets the icon to a default, resolves relative icon paths against the server file host
 * and asks ImageLoader for the drawable. A drawable it already has is shown at once; otherwise the
 * loader calls onDrawableLoaded later, which looks the view up by its URL tag.
 */
package com.evmeria.android.ilisten;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.MoreActivity;
import com.evmeria.android.istory.R;

import java.util.ArrayList;

/**
 * Recommended apps of the More tab: one icon and name per product. The icon view is tagged with
 * its URL, so a late load finds it in the grid.
 */
public class AppGridAdapter extends BaseAdapter implements ImageLoader.ImageLoadListener {
	final MoreActivity activity;
	final ArrayList<BaseBean> apps;
	final GridView gridView;

	public AppGridAdapter(MoreActivity activity, ArrayList<BaseBean> apps, GridView gridView) {
		this.activity = activity;
		this.apps = apps;
		this.gridView = gridView;
	}

	public int getCount() {
		return apps.size();
	}

	public Object getItem(int position) {
		return apps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused and only a missing convertView is inflated, so every field is set again
		// below.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.moreapp_item, null);
		}
		BaseBean bean = apps.get(position);
		((TextView) convertView.findViewById(R.id.moreapp_item_name)).setText(bean.getStr("prd_name"));
		ImageView icon = (ImageView) convertView.findViewById(R.id.moreapp_item_icon);
		// Set before loading so a reused row never keeps the previous app's icon while the new one
		// loads.
		icon.setImageResource(R.drawable.moreapp_item_icon_def);
		String url = bean.getStr("prd_icon_url");
		if (!StringUtils.isEmpty(url)) {
			url = url.startsWith("http://") ? url : MyAppliction.serverFileHost + url;
			icon.setTag(url);
			Drawable drawable = ImageLoader.getInstance().loadDrawableByHash(url, this, null);
			if (drawable != null) {
				icon.setImageDrawable(drawable);
			}
		}
		return convertView;
	}

	public void onDrawableLoaded(Drawable drawable, String url, String tag) {
		ImageView icon = (ImageView) gridView.findViewWithTag(url);
		// By then the view may have been reused and retagged with another URL; then
		// findViewWithTag finds nothing and the drawable is dropped.
		if (icon != null && drawable != null) {
			icon.setImageDrawable(drawable);
		}
	}
}
