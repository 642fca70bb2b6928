/*
 * Filters the view's associational word list down to the entries that contain the keyword, and
 * posts the matches to the view's handler with what 55, where SearchResultHandler shows them.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.istory.controls.SearchViewSecond;

import java.util.ArrayList;

public class SearchFilterTask implements Runnable {
	final String keyword;
	final SearchViewSecond searchViewSecond;

	public SearchFilterTask(SearchViewSecond searchViewSecond,String keyword) {
		this.searchViewSecond = searchViewSecond;
		this.keyword = keyword; 
	}

	@Override
	public void run() {
		ArrayList<String> resultsList = new ArrayList<String>();
		ArrayList<String> list = SearchViewSecond.getAssociationalWords(searchViewSecond);
		
		for (String item : list) {
			// contains is a case-sensitive substring test, and an empty keyword matches every
			// item; e.g. keyword ab keeps cab and drops AB.
			if (item.contains(keyword)) {
				resultsList.add(item);
			}
		}

		Message message = Message.obtain();
		message.obj = resultsList;
		// 55: show the filtered results
		message.what = 55;
		// Sending through the handler moves the display step onto that handler's thread.
		searchViewSecond.handler.sendMessage(message);  
	}
}
