/*
 * Supplies the rows of the share-app chooser dialog, each showing one AppInfo's icon and label in
 * the alert_listitem layout. The list is read by position and never changed, so an item's id is
 * its position and the count is the list size.
 */
package com.evmeria.android.ilisten;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.android.istory.R;

import java.util.ArrayList;

final class ShareAppAdapter extends BaseAdapter{
	final ArrayList shareItems;
	final Activity activity;
	ShareAppAdapter(ArrayList shareItems, Activity activity){
		this.shareItems = shareItems;
		this.activity = activity;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Each item is cast to AppInfo, so the list must hold only AppInfo objects.
		AppInfo appInfo = (AppInfo) shareItems.get(position);
		LayoutInflater mInflater = LayoutInflater.from(activity);
		// A new row is inflated on every call instead of reusing convertView.
		convertView = mInflater.inflate(R.layout.alert_listitem, null);
		((ImageView) convertView.findViewById(R.id.alert_listitem_icon)).setImageDrawable(appInfo.icon);
		((TextView) convertView.findViewById(R.id.alert_listitem_text)).setText(appInfo.label);
		return convertView;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final Object getItem(int position) {
		return shareItems.get(position);
	}

	public final int getCount() {
		return shareItems.size();
	}
}
