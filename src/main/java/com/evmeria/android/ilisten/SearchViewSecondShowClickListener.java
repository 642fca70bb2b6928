/*
 * Click listener that marks a SearchViewSecond's hot words as shown; the hide-keyboard touch
 * listener then clears this flag on its next touch instead of hiding the keyboard.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.controls.SearchViewSecond;

public class SearchViewSecondShowClickListener implements
		android.view.View.OnClickListener {

	final SearchViewSecond searchViewSecond;

	public SearchViewSecondShowClickListener(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}

	@Override
	public void onClick(View v) {
		SearchViewSecond.setHotWordsShown(searchViewSecond, true);
	}

}
