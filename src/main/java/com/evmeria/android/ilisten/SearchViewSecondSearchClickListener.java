/*
 * Click handler for a SearchViewSecond's search button that checks the trimmed editor text and
 * starts a search through the view's search listener.
 */
package com.evmeria.android.ilisten;

import android.view.View;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.istory.controls.SearchViewSecond;

public class SearchViewSecondSearchClickListener implements android.view.View.OnClickListener {
	final SearchViewSecond searchViewSecond;

	public SearchViewSecondSearchClickListener(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}

	@Override
	public void onClick(View v) {
		 
		String keyword = searchViewSecond.getSearchEditor().getText().toString().trim();
		// Blank text hides the button and shows the error tip and icon; unlike the key and
		// editor-action listeners, it leaves the clear icon's visibility unchanged.
		if(StringUtils.isEmpty(keyword)){
			SearchViewSecond.getSearchButton(searchViewSecond).setVisibility(View.GONE);
			SearchViewSecond.getErrorTipView(searchViewSecond).setVisibility(View.VISIBLE);
			SearchViewSecond.getErrorIconImg(searchViewSecond).setVisibility(View.VISIBLE);
			 
			return;
		}    
		
		///触发搜索关键词
		if(!SearchViewSecond.isVoiceInputActive(searchViewSecond)){
			// The input statistics event is skipped when voice input was active, and that flag is
			// then set back to false.
			AppAgent.onEvent(SearchViewSecond.getActivity(searchViewSecond),"search", "input");
		}else{
			SearchViewSecond.setVoiceActive(searchViewSecond, false);
		}
		
		SearchViewSecond.getSearchListener(searchViewSecond).onSearch(keyword);    
      
	}
}
