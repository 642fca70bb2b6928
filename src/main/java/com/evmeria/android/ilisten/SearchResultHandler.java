/*
 * Shows the filtered word lists that SearchFilterTask posts on the search view in associational
 * mode 4097; messages with any other what value are ignored.
 */
package com.evmeria.android.ilisten;

import android.os.Handler;
import android.os.Message;

import com.evmeria.android.istory.controls.SearchViewSecond;

import java.util.ArrayList;

public class SearchResultHandler  extends Handler {
	final SearchViewSecond searchViewSecond;
	public SearchResultHandler(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// msg.obj is cast unchecked to ArrayList<String>, so every sender of what 55 must put
			// such a list in obj.
			case 55:
				// 4097: associational words mode
				SearchViewSecond.showWordsWithMode(searchViewSecond, (ArrayList<String>) msg.obj,4097);
				break;
		}
	}
}
