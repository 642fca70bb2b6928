/*
 * Key listener that runs a search for a SearchViewSecond when Enter is pressed down, mirroring the
 * editor action listener. Blank text hides the search button and clear icon and shows the error
 * tip and icon. Non-blank text logs an input event, unless voice input was active, in which case
 * it clears the voice flag instead, and then calls the search listener.
 */
package com.evmeria.android.ilisten;

import android.view.KeyEvent;
import android.view.View;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.istory.controls.SearchViewSecond;

public class SearchViewSecondKeyListener implements android.view.View.OnKeyListener {
	final SearchViewSecond searchViewSecond;
	public SearchViewSecondKeyListener(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean consumed = false;
		
		// Only a press of Enter searches.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Trimming makes text of only spaces count as blank.
			String keyword = searchViewSecond.getSearchEditor().getText().toString().trim();
			
			if(StringUtils.isEmpty(keyword)){
				SearchViewSecond.getSearchButton(searchViewSecond).setVisibility(View.GONE);
				SearchViewSecond.getSearchCleanImg(searchViewSecond).setVisibility(View.GONE);
				SearchViewSecond.getErrorTipView(searchViewSecond).setVisibility(View.VISIBLE);
				SearchViewSecond.getErrorIconImg(searchViewSecond).setVisibility(View.VISIBLE);
				 
				// Blank input returns false, so the Enter key falls through to other handlers.
				return consumed;
			}    
			
			///触发搜索关键词
			if(!SearchViewSecond.isVoiceInputActive(searchViewSecond)){
				AppAgent.onEvent(SearchViewSecond.getActivity(searchViewSecond),"search", "input");
			}else{
				SearchViewSecond.setVoiceActive(searchViewSecond, false);
			}
			
			SearchViewSecond.getSearchListener(searchViewSecond).onSearch(keyword);
			
			// Only a press of Enter with non-blank text consumes the key. All other keys pass through.
			consumed = true;
		}
		
		return consumed; 
	}

}
