/*
 * Shows a list of strings as grid cells, one tag_gv_item view per word, reusing cells through a
 * holder stored in each view's tag.
 */
package com.evmeria.android.ilisten;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmeria.android.istory.R;

import java.util.ArrayList;

/**
 * 标签adapter
 */
public class TagGridAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<String> words = null;
	
	public TagGridAdapter(LayoutInflater inflater,ArrayList<String> words) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing; a non-null
		// list is kept by reference.
		this.words = (words==null?new ArrayList<String>():words);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagItemHolder hold;
		if(convertView==null){
			hold = new TagItemHolder();
			// Inflated without a parent, so the item layout's XML layout parameters are not
			// resolved against the grid.
			convertView = inflater.inflate(R.layout.tag_gv_item, null);
			hold.wordView = (TextView)convertView.findViewById(R.id.tag_gv_item_word_tv);
			convertView.setTag(hold);
		}else{
			hold = (TagItemHolder)convertView.getTag();
		}
		
		hold.wordView.setText(words.get(position));
		
		return convertView;
	}
	
	class TagItemHolder{
		TextView wordView;

		private TagItemHolder() {}
	}
}
