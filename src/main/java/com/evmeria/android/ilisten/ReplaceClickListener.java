/*
 * On click, logs a "replace_click" event, refreshes the hot words and then shows the hot word
 * list. Because the refresh comes first, the list shown is read after it.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.view.View.OnClickListener;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.istory.controls.SearchView;


public class ReplaceClickListener implements OnClickListener {
	final SearchView searchView;
	public ReplaceClickListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public void onClick(View v) {
		AppAgent.onEvent(SearchView.getActivity(searchView), "replace_click", "replace");
		SearchView.refreshHotWords(searchView);
		SearchView.showResults(searchView, SearchView.getHotWordList(searchView));
	}
}
