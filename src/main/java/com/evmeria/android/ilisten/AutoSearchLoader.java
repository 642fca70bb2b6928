/*
 * Reads the bundled asset story_search_auto line by line on whatever thread runs it and hands the
 * collected lines to SearchViewSecond.onWordsLoaded, one list entry per line in file order.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.controls.SearchViewSecond;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AutoSearchLoader implements Runnable {
	
	final SearchViewSecond searchViewSecond;

	public AutoSearchLoader(SearchViewSecond searchViewSecond) {
		 this.searchViewSecond = searchViewSecond;
	} 

	@Override
	public void run() {
		ArrayList<String> array = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(searchViewSecond.getResources().getAssets().open("story_search_auto")));

			String line;
			while ((line = reader.readLine()) != null) {
				array.add(line);
			}
		} catch (Exception e) {
			
		} catch (OutOfMemoryError e) {
		} finally {
			try {
				// This runs in finally, so the view always receives a list, even when opening or
				// reading fails; it then holds only the lines read so far, possibly none.
				SearchViewSecond.onWordsLoaded(searchViewSecond, array);
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			 
			}
		}
		
	}

}
