/*
 * Handles edits of a SearchView's editor the same way the SearchViewSecond watcher does, but with
 * no restore flag. Empty trimmed text shows the hot word list instead of history. Any other text
 * closes the recognizer dialog, hides the error views, shows the button and clear icon, and
 * triggers a search.
 */
package com.evmeria.android.ilisten;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evmeria.android.istory.controls.SearchView;

public class SearchViewTextWatcher implements TextWatcher{
	
		final SearchView searchView;
		
		public SearchViewTextWatcher(SearchView searchView) {
			this.searchView = searchView;
		}
		
		@Override
        public void afterTextChanged(Editable s) {
        }
 
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
 
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	
        	String keyword =s.toString().trim();
        	// Trimming means spaces-only text, e.g. "  ", is treated as empty and shows the hot
        	// words.
        	if(keyword.length()==0){
        		// INVISIBLE keeps the icon's layout space, unlike GONE.
        		SearchView.getSearchCleanImg(searchView).setVisibility(View.INVISIBLE);
        		SearchView.getSearchButton(searchView).setVisibility(View.VISIBLE);
        		SearchView.showResults(searchView, SearchView.getHotWordList(searchView));
        	}else{
        		
        		if(SearchView.getRecognizerDialog(searchView).isShowing()){
        			SearchView.getRecognizerDialog(searchView).dismiss();
        		}
        		
        		SearchView.getErrorTipView(searchView).setVisibility(View.GONE);
        		SearchView.getErrorIconImg(searchView).setVisibility(View.GONE);
        		
        		SearchView.getSearchButton(searchView).setVisibility(View.VISIBLE);
        		SearchView.getSearchCleanImg(searchView).setVisibility(View.VISIBLE);
        		SearchView.triggerSearch(searchView, keyword);
        	}
        }
	}
