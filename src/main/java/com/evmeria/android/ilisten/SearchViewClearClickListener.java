/*
 * Click listener that empties a SearchView's search editor by clearing its existing Editable in
 * place rather than setting new text.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.controls.SearchView;

public class SearchViewClearClickListener implements android.view.View.OnClickListener {
	
	final SearchView searchView;
	
	public SearchViewClearClickListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public void onClick(View v) {
		// clear the search editor
		SearchView.getSearchEditor(searchView).getText().clear();
	}

}
