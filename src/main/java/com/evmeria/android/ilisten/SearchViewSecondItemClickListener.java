/*
 * Runs a search with the tapped list entry's trimmed text. Before that it logs a statistics event
 * labelled history when the view is in display mode 4096, and associational otherwise.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.widget.AdapterView;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.istory.controls.SearchViewSecond;

public class SearchViewSecondItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	
	final SearchViewSecond searchViewSecond;
	
	public SearchViewSecondItemClickListener(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// toString on the adapter item gives the text that is searched; e.g. an entry "  cats "
		// searches cats.
		String popUpResultString = parent.getItemAtPosition(position).toString().trim();
		
		// 4096: history mode
		if(SearchViewSecond.getDisplayMode(searchViewSecond)==4096){
			///搜索历史记录点击
			AppAgent.onEvent(SearchViewSecond.getActivity(searchViewSecond),"search", "history");
		}else{
			AppAgent.onEvent(SearchViewSecond.getActivity(searchViewSecond),"search", "associational");
		}
		SearchViewSecond.getSearchListener(searchViewSecond).onSearch(popUpResultString);
		 
	}
	 

}
