/*
 * Click listener that marks a SearchView's results as shown through SearchView.setResultShown; the
 * clicked view itself is not used.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.controls.SearchView;

public class SearchViewExpandListener implements android.view.View.OnClickListener {
	
	final SearchView searchView;
	
	public SearchViewExpandListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public void onClick(View v) {
		SearchView.setResultShown(searchView, true);
	}

}
