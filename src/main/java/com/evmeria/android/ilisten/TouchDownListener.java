/*
 * Records where a finger touches down on the reading view, so PageNavClickListener can later
 * choose between the menu and a page turn from that point. Only ACTION_DOWN is recorded, and
 * returning false lets the click still fire.
 */
package com.evmeria.android.ilisten;

import android.view.MotionEvent;
import android.view.View;

import com.evmeria.android.istory.read.ReadActivity;

public class TouchDownListener implements View.OnTouchListener {
	final ReadActivity activity;
	public TouchDownListener(ReadActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			ReadActivity.setTouchX(activity,event.getX());
			ReadActivity.setTouchY(activity,event.getY());
		}
		return false;
	}
}
