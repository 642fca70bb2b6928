/*
 * Handles Enter on the search editor the same way as the keyboard search action. Empty trimmed
 * text hides the search button and clear icon and shows the error tip and icon; otherwise the text
 * is searched.
 */
package com.evmeria.android.ilisten;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.istory.controls.SearchView;

public class EnterKeyListener implements OnKeyListener {
	final SearchView searchView;
	public EnterKeyListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the press of Enter searches; its release passes on.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			String content = SearchView.getSearchEditor(searchView).getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				SearchView.getSearchButton(searchView).setVisibility(View.GONE);
				SearchView.getSearchCleanImg(searchView).setVisibility(View.GONE);
				SearchView.getErrorTipView(searchView).setVisibility(View.VISIBLE);
				SearchView.getErrorIconImg(searchView).setVisibility(View.VISIBLE);
				// False lets the key event continue to other handlers.
				return false;
			}
			// Voice-started searches reset the flag instead of logging an "input" event.
			if (!searchView.voiceSearching) {
				AppAgent.onEvent(SearchView.getActivity(searchView), "search", "input");
			} else {
				searchView.voiceSearching = false;
			}
			SearchView.startSearch(searchView, content);
			return true;
		}
		return false;
	}
}
