/*
 * Searches for the text of a tapped preset item after logging a "search"/"preset" statistics
 * event.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.istory.controls.SearchView;

public class PresetItemClickListener implements OnItemClickListener {
	final SearchView searchView;
	public PresetItemClickListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		AppAgent.onEvent(SearchView.getActivity(searchView), "search", "preset");
		// The item's toString is used unchanged, without the trimming applied to typed or
		// suggested input.
		SearchView.startSearch(searchView, adapterView.getItemAtPosition(position).toString());
	}
}
