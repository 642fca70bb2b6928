/*
 * Starts a search with the trimmed editor text when the soft keyboard's search action fires. Empty
 * input instead hides the search button and clear icon and shows the error tip and icon.
 */
package com.evmeria.android.ilisten;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.istory.controls.SearchView;

public class EditorEnterListener implements OnEditorActionListener {
	final SearchView searchView;
	public EditorEnterListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String content = SearchView.getSearchEditor(searchView).getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				SearchView.getSearchButton(searchView).setVisibility(View.GONE);
				SearchView.getSearchCleanImg(searchView).setVisibility(View.GONE);
				SearchView.getErrorTipView(searchView).setVisibility(
						View.VISIBLE);
				SearchView.getErrorIconImg(searchView).setVisibility(
						View.VISIBLE);
				// Returning false leaves the action unconsumed.
				return false;
			}
			// A search begun by voice skips the "input" statistics event and resets
			// voiceSearching, so the next typed search is counted again.
			if (!searchView.voiceSearching) {
				AppAgent.onEvent(SearchView.getActivity(searchView), "search", "input");
			} else {
				searchView.voiceSearching = false;
			}
			SearchView.startSearch(searchView, content);
			return true;
		}
		// Other editor actions are not handled here.
		return false;
	}
}
