/*
 * On every touch event, sets a SearchView's results and hot-words flags. If the trimmed editor
 * text is empty, it then clears the hot-words flag and shows the loaded search history in mode
 * 4096; it never consumes the touch.
 */
package com.evmeria.android.ilisten;

import android.view.MotionEvent;
import android.view.View;

import com.evmeria.android.istory.controls.SearchView;

import java.util.List;

public class SearchViewTouchListener implements android.view.View.OnTouchListener {
	
	final SearchView searchView;
	
	public SearchViewTouchListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		SearchView.setResultShown(searchView, true);
		SearchView.setHotWordsShown(searchView, true);
		
		// The hot-words flag was just set, so only an empty editor decides this branch.
		if(SearchView.isHotWordsShown(searchView) && "".equals(SearchView.getSearchEditor(searchView).getText().toString().trim())){
				SearchView.setHotWordsShown(searchView, false);
				
				List<SearchRecord> historyWords = SearchView.getHistoryManager(searchView).loadSearchHistory();
				// 4096: history mode
				SearchView.showWordsWithMode(searchView, SearchView.parseWords(searchView,historyWords),4096);
			}
		
		return false;
	}
}
