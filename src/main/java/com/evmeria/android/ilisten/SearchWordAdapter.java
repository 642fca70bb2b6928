/*
 * Adapter for the hot search word list, one TextView row per string, reusing recycled rows.
 */
package com.evmeria.android.ilisten;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmeria.android.istory.R;

import java.util.List;

/**
 * 热点词adapter
 */
public class SearchWordAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<String> words = null;

	public SearchWordAdapter(LayoutInflater inflater, List<String> words) {
		// The list is held, not copied, and must be non-null. Changes to it appear after
		// notifyDataSetChanged.
		this.words = words;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public Object getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a word when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout parameters are dropped
			// and the list applies its defaults.
			convertView = inflater.inflate(R.layout.searchview_pre_item, null);
		}
		((TextView) convertView.findViewById(R.id.searchview_pre_item_word_tv)).setText(words.get(position));
		return convertView;
	}
}
