/*
 * Keeps the associational words that contain the keyword, matched case-sensitively, and posts them
 * to the SearchView's handler as message 55. SearchMessageHandler then passes them to
 * showWordsWithMode.
 */
package com.evmeria.android.ilisten;

import android.os.Message;

import com.evmeria.android.istory.controls.SearchView;

import java.util.ArrayList;

public class FilterKeywordsRunnable implements Runnable {
	final SearchView searchView;
	final String keyword;
	public FilterKeywordsRunnable(SearchView searchView, String keyword) {
		this.searchView = searchView;
		this.keyword = keyword;
	}
	
	@Override
	public void run() {
		ArrayList<String> words = new ArrayList<String>();
		ArrayList<String> historyWords = SearchView.getAssociationalWords(searchView);
		for (String hw : historyWords) {
			// An empty keyword matches every word.
			if (hw.contains(keyword)) {
				words.add(hw);
			}
		}

		Message msg = Message.obtain();
		msg.obj = words;
		msg.what = 55;
		searchView.handler.sendMessage(msg);
	}
}
