/*
 * Reads the asset story_search_auto line by line into a list and hands that list to the SearchView
 * as its associational words.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.controls.SearchView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 加载自动完成词文件并且将其保存在内存中
 */
public class AutoCompleteLoader implements Runnable {
	final SearchView searchView;
	public AutoCompleteLoader(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public void run() {
		ArrayList<String> autoCompWords = new ArrayList<String>();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(searchView.getResources().getAssets().open("story_search_auto")));
			String line = null;
			while((line=br.readLine())!=null){
				autoCompWords.add(line);
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		} finally {
			try {
				// Runs in finally, so the view always gets a list: all lines, only the lines read
				// before an exception or OutOfMemoryError, or an empty list if the asset failed to
				// open.
				SearchView.setAssociationalWords(searchView, autoCompWords);
				if (br != null)
					br.close();
			} catch (Exception e2) {
			}
		}
	}
}
