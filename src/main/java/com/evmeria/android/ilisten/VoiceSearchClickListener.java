/*
 * Click handler that clears the search view's error tip and icon before voice input starts,
 * reaching the view only through SearchView's static accessors.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.view.View.OnClickListener;

import com.evmeria.android.istory.controls.SearchView;

public class VoiceSearchClickListener implements OnClickListener {
	final SearchView searchView;
	public VoiceSearchClickListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public void onClick(View v) {
		// Hides the error tip and icon, then starts voice input.
		SearchView.getErrorTipView(searchView).setVisibility(View.GONE);
		SearchView.getErrorIconImg(searchView).setVisibility(View.GONE);
		SearchView.startVoiceInput(searchView);
	}
}
