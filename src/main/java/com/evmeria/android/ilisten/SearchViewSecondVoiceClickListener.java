/*
 * Click handler on SearchViewSecond that clears its error state and restarts voice input, reaching
 * the view through SearchViewSecond's static accessors on the held instance.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.istory.controls.SearchViewSecond;

public class SearchViewSecondVoiceClickListener implements android.view.View.OnClickListener {
	
	final SearchViewSecond searchViewSecond;
	
	public SearchViewSecondVoiceClickListener(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}
	
	@Override
	public void onClick(View v) { 
		// Clears the empty-keyword error that the search listeners showed, then switches back to
		// voice input.
		SearchViewSecond.getErrorTipView(searchViewSecond).setVisibility(View.GONE);
		SearchViewSecond.getErrorIconImg(searchViewSecond).setVisibility(View.GONE);
		
		// recover to voice
		SearchViewSecond.startVoiceInput(searchViewSecond);
	}
	
}
