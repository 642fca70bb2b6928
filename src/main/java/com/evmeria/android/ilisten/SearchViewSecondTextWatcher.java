/*
 * Reacts to each edit of a SearchViewSecond's editor. Empty trimmed text hides the clear icon,
 * shows the search button and lists the history words. Any other text dismisses an open recognizer
 * dialog, hides the error tip and icon, shows the button and clear icon, and triggers a search
 * with the trimmed keyword. The static restoreFlag suppresses all of this for one change.
 */
package com.evmeria.android.ilisten;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evmeria.android.istory.controls.SearchViewSecond;

public class SearchViewSecondTextWatcher implements TextWatcher {
		
		final SearchViewSecond searchViewSecond;
		
		public SearchViewSecondTextWatcher(SearchViewSecond searchViewSecond) {
			this.searchViewSecond = searchViewSecond;
		}
		
		@Override
        public void afterTextChanged(Editable s) {
        }
 
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
 
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	
        	// restoreFlag is static, so this skip is shared by every SearchViewSecond. The first
        	// change after it is set only shows the clear icon and resets the flag, without
        	// searching.
        	if(SearchViewSecond.restoreFlag){ 
        		SearchViewSecond.getSearchCleanImg(searchViewSecond).setVisibility(View.VISIBLE);
        		SearchViewSecond.restoreFlag = false;
        	}else{
		    	// Trimming makes spaces-only input count as empty; e.g. "  " shows history rather
		    	// than searching.
		    	String keyword =s.toString().trim();
		    	if(keyword.length()==0){
		    		// INVISIBLE rather than GONE keeps the clear icon's space in the layout, so
		    		// neighbouring views do not shift.
		    		SearchViewSecond.getSearchCleanImg(searchViewSecond).setVisibility(View.INVISIBLE);
		    		SearchViewSecond.getSearchButton(searchViewSecond).setVisibility(View.VISIBLE);
		    		SearchViewSecond.showResults(searchViewSecond, SearchViewSecond.getHistoryWords(searchViewSecond));
		    	}else{
		    		
		    		// Typed text closes any recognizer dialog that is open before the search is
		    		// triggered.
		    		if(SearchViewSecond.getRecognizerDialog(searchViewSecond).isShowing()){
		    			SearchViewSecond.getRecognizerDialog(searchViewSecond).dismiss();
		    		}
		    		
		    		SearchViewSecond.getErrorTipView(searchViewSecond).setVisibility(View.GONE);
		    		SearchViewSecond.getErrorIconImg(searchViewSecond).setVisibility(View.GONE);
		    		 
		    		SearchViewSecond.getSearchButton(searchViewSecond).setVisibility(View.VISIBLE);
		    		SearchViewSecond.getSearchCleanImg(searchViewSecond).setVisibility(View.VISIBLE);
		    		SearchViewSecond.triggerSearch(searchViewSecond, keyword);
		    	}
        	}
        }
	}
