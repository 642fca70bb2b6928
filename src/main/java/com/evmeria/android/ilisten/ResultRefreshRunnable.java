/*
 * Each time it runs, shows the SearchView's current hot word list as its results.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.controls.SearchView;


public class ResultRefreshRunnable implements Runnable {
	final SearchView searchView;
	public ResultRefreshRunnable(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public void run() {
		SearchView.showResults(searchView, SearchView.getHotWordList(searchView));
	}
}
