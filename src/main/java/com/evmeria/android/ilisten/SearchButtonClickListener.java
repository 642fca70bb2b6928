/*
 * Runs the same search path as the Enter and editor-action listeners when the search button is
 * clicked, using the trimmed editor text.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.view.View.OnClickListener;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.istory.controls.SearchView;

public class SearchButtonClickListener implements OnClickListener {
	final SearchView searchView;
	public SearchButtonClickListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public void onClick(View v) {
		String content = SearchView.getSearchEditor(searchView).getText().toString().trim();
		// Empty input hides the button and shows the error tip and icon; unlike the key listeners,
		// it leaves the clear icon as it is.
		if (StringUtils.isEmpty(content)) {
			SearchView.getSearchButton(searchView).setVisibility(View.GONE);
			SearchView.getErrorTipView(searchView).setVisibility(View.VISIBLE);
			SearchView.getErrorIconImg(searchView).setVisibility(View.VISIBLE);
		} else {
			if (!searchView.voiceSearching) {
				AppAgent.onEvent(SearchView.getActivity(searchView), "search", "input");
			} else {
				searchView.voiceSearching = false;
			}
			SearchView.startSearch(searchView, content);
		}
	}
}
