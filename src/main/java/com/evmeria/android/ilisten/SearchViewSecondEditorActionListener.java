/*
 * Handles the keyboard's search action for a SearchViewSecond. It reads the trimmed editor text
 * and, for blank input, hides the search button and clear icon and shows the error tip and icon.
 * Otherwise it logs an input statistics event and hands the keyword to the view's search listener.
 * When voice input was active, it skips the event and resets the voice flag instead.
 */
package com.evmeria.android.ilisten;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.istory.controls.SearchViewSecond;

public class SearchViewSecondEditorActionListener implements android.widget.TextView.OnEditorActionListener {

	final SearchViewSecond searchViewSecond;

	public SearchViewSecondEditorActionListener(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}

	@Override
	public boolean onEditorAction(TextView editor, int actionId, KeyEvent event) {
		boolean consumed = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			String keyword = searchViewSecond.getSearchEditor().getText().toString().trim(); 
			if(StringUtils.isEmpty(keyword)){
				SearchViewSecond.getSearchButton(searchViewSecond).setVisibility(View.GONE);
				SearchViewSecond.getSearchCleanImg(searchViewSecond).setVisibility(View.GONE);
				SearchViewSecond.getErrorTipView(searchViewSecond).setVisibility(View.VISIBLE);
				SearchViewSecond.getErrorIconImg(searchViewSecond).setVisibility(View.VISIBLE);
				 
				// Blank input returns false, leaving the action unconsumed so the input method may
				// apply its default handling.
				return consumed;
			}     
			

			///触发搜索关键词
			if(!SearchViewSecond.isVoiceInputActive(searchViewSecond)){
				AppAgent.onEvent(SearchViewSecond.getActivity(searchViewSecond),"search", "input");
			}else{
				SearchViewSecond.setVoiceActive(searchViewSecond, false);
			}
			
			SearchViewSecond.getSearchListener(searchViewSecond).onSearch(keyword);
         
			consumed = true;
		}
		return consumed;
	}

}
