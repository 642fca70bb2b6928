/*
 * Hides the soft keyboard when the watched view is touched. The exception is the first touch after
 * results are shown, which only clears the resultShown flag.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;

import com.evmeria.android.istory.controls.SearchView;

/**
 * 触摸时隐藏键盘
 */
public class TouchHideKeyboardListener implements OnTouchListener {
	final SearchView searchView;
	public TouchHideKeyboardListener(SearchView searchView) {
		this.searchView = searchView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (SearchView.isResultShown(this.searchView)) {
			SearchView.setResultShown(searchView, false);
		} else {
			try {
				InputMethodManager imm = (InputMethodManager) SearchView
                        .getActivity(searchView)
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED; any
				// exception here is only printed.
				imm.hideSoftInputFromWindow(SearchView.getSearchEditor(searchView).getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns false so the touch still reaches the view's own handling.
		return false;
	}
}
