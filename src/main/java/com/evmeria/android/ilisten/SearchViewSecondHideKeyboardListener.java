/*
 * Touch listener for a SearchViewSecond. On each touch event it closes the hot-words display if
 * that is shown; otherwise it asks the input method manager to hide the soft keyboard for the
 * search editor's window.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evmeria.android.istory.controls.SearchViewSecond;

public class SearchViewSecondHideKeyboardListener implements android.view.View.OnTouchListener {

	final SearchViewSecond searchViewSecond;
	
	public SearchViewSecondHideKeyboardListener(SearchViewSecond searchViewSecond) {
		this.searchViewSecond = searchViewSecond;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (SearchViewSecond.isHotWordsShown(searchViewSecond)) {
			SearchViewSecond.setHotWordsShown(searchViewSecond, false);
		} else {
			try {
				// when touch hide keyboard
				((InputMethodManager) 
						SearchViewSecond.getActivity(searchViewSecond).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								searchViewSecond.getSearchEditor().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returning false lets the touched view still handle the event.
		return false;
	}

}
