/*
 * A Gallery whose overrides claim every fling and scroll gesture, so dragging never moves its
 * items. The three constructors only pass their arguments to Gallery.
 */
package com.evmeria.android.istory.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MarketADGallery extends Gallery {
	public MarketADGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	 public MarketADGallery(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	 public MarketADGallery(Context context) {
	        super(context);
	    }
    /**
     * Returning true reports the fling as handled and skips Gallery's own handling, so no momentum
     * scroll starts.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return true;
	}
}
