/*
 * On each touch event, marks a SearchViewSecond's hot words and results as shown. When the trimmed
 * editor text is empty, it then clears the results flag and displays the loaded search history in
 * mode 4096.
 */
package com.evmeria.android.ilisten;

import android.view.MotionEvent;
import android.view.View;

import com.evmeria.android.istory.controls.SearchViewSecond;

import java.util.List;

public class SearchViewSecondTouchListener implements android.view.View.OnTouchListener {
	
	
	final SearchViewSecond searchViewSecond;
	
	public SearchViewSecondTouchListener(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) { 
		SearchViewSecond.setHotWordsShown(searchViewSecond, true);
		SearchViewSecond.setResultShown(searchViewSecond, true);
		
		// The results flag was just set to true, so only a blank editor decides this branch.
		if(SearchViewSecond.isResultShown(searchViewSecond) && "".equals(searchViewSecond.getSearchEditor().getText().toString().trim())){
			SearchViewSecond.setResultShown(searchViewSecond, false);
			List<SearchRecord> historyWords = SearchViewSecond.getHistoryManager(searchViewSecond).loadSearchHistory();
			// 4096: history mode
			SearchViewSecond.showWordsWithMode(searchViewSecond, SearchViewSecond.parseWords(searchViewSecond,historyWords),4096);
		} 
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
