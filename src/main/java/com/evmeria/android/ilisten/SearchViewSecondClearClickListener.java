/*
 * Click listener that empties a SearchViewSecond's search editor by clearing its Editable in
 * place; unlike the SearchView counterpart, it reaches the editor through an instance method.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.controls.SearchViewSecond;

public class SearchViewSecondClearClickListener implements android.view.View.OnClickListener {
	
	final SearchViewSecond searchViewSecond;
	
	public SearchViewSecondClearClickListener(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}
	
	@Override
	public void onClick(View v) {
		searchViewSecond.getSearchEditor().getText().clear();
	}

}
