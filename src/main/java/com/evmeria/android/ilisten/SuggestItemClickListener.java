/*
 * Searches for the trimmed text of a tapped suggestion. The search is logged as a "history" event
 * when the SearchView's list type is 4096 and as "associational" for any other type.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.istory.controls.SearchView;

/**
 * 关联项单击监听器
 */
public class SuggestItemClickListener implements OnItemClickListener {
	final SearchView searchView;
	public SuggestItemClickListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Trimming here keeps surrounding spaces in stored words out of the search.
		String content = adapterView.getItemAtPosition(position).toString().trim();
		if (SearchView.getListType(searchView) == 4096) {
			AppAgent.onEvent(SearchView.getActivity(searchView), "search", "history");	//统计
		} else {
			AppAgent.onEvent(SearchView.getActivity(searchView), "search", "associational"); //统计
		}
		SearchView.startSearch(searchView, content);
	}
}
