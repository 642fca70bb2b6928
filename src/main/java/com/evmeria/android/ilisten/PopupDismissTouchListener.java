/*
 * Closes the reader's menu popup when a touch lands in the page area between the menus. If the
 * bottom menu is showing, the popup is dismissed only when Y is strictly between the top menu's
 * bottom and the bottom menu's top. Otherwise any Y below the top menu dismisses it.
 */
package com.evmeria.android.ilisten;

import android.view.MotionEvent;
import android.view.View;

import com.evmeria.android.istory.read.ReadActivity;

public class PopupDismissTouchListener implements View.OnTouchListener {
	final ReadActivity activity;
	public PopupDismissTouchListener(ReadActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Recorded for every action, not just down, so touchY follows moves and the lift point as
		// well.
		ReadActivity.setTouchY(activity,event.getY());
		if(ReadActivity.isBottomMenuShown(activity)){
			if(ReadActivity.getTouchY(activity)<ReadActivity.getBottomMenu(activity).getTop() && 
					ReadActivity.getTouchY(activity) > ReadActivity.getTopMenuBottom(activity)){
				ReadActivity.getMenuPopup(activity).dismiss();
			}
		}else{
			if(ReadActivity.getTouchY(activity) > ReadActivity.getTopMenuBottom(activity)){
				ReadActivity.getMenuPopup(activity).dismiss();
			}
		}
		// Returning false leaves the event unconsumed, so other listeners and click handling still
		// receive it.
		return false;
	}

}
