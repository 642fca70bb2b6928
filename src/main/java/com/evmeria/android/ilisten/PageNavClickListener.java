/*
 * Handles a tap on the reading page. A tap inside the horizontal menu band toggles the menu popup
 * by injecting a key event. Any other tap turns the page back or forward, depending on the corner
 * the page widget works out from the last touch point. Touch coordinates are read from
 * ReadActivity, where the touch listeners stored them earlier in the same gesture. Around a turn
 * the code raises the activity's maximum reading progress, which is the fraction pageEnd /
 * bookLength and only ever grows.
 */
package com.evmeria.android.ilisten;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.read.ReadActivity;

import java.io.IOException;

public class PageNavClickListener implements View.OnClickListener {
	final ReadActivity activity;
	public PageNavClickListener(ReadActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		// Multiplying by 1.0 forces double division: a pageEnd of 2500 in a book of length 10000
		// gives 0.25 rather than integer 0.
		double readProgress = ReadActivity.getPageReader(activity).getPageEnd()*1.0/ReadActivity.getPageReader(activity).getBookLength();
		if(ReadActivity.getMaxProgress(activity)<readProgress){
			ReadActivity.setMaxProgress(activity,readProgress);
		}
		// a tap in the middle area toggles the menu instead of turning the page
		if(ReadActivity.getTouchX(activity) >= ReadActivity.getMenuAreaLeft(activity) &&
				ReadActivity.getTouchX(activity) <= ReadActivity.getMenuAreaRight(activity)){

			// With no popup the tap does nothing. If the popup is hidden, MENU is injected to open
			// it. If it is showing, the shown flag is cleared first and BACK is injected to close
			// it. Injection failures are only logged.
			if(ReadActivity.getMenuPopup(activity)!= null){
				if(!ReadActivity.getMenuPopup(activity).isShowing()){
					try {
						PlayLauncher.sendKeyEvent(KeyEvent.KEYCODE_MENU);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ReadActivity.setMenuShown(activity,false);
					try {
						PlayLauncher.sendKeyEvent(KeyEvent.KEYCODE_BACK);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}else{

			// The widget needs the touch point before isLeftCorner can decide between the
			// previous and the next page.
			ReadActivity.getPageWidget(activity).calcCorner(ReadActivity.getTouchX(activity),ReadActivity.getTouchY(activity));

			if(ReadActivity.getPageWidget(activity).isLeftCorner()){
				try {
					// The reader moves first and is only then asked whether it is on the first
					// page. If it is, a toast is shown and there is no animation or redraw.
					ReadActivity.getPageReader(activity).prePage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(ReadActivity.getPageReader(activity).isFirstPage()){
					MyAppliction.showToast("已经是第一页", Toast.LENGTH_SHORT);
					return;
				}

				// A copy of the current page goes into the overlay, which animates away while the
				// real bitmap is redrawn with the new page. isVisible stays false until the
				// animation listener sets it at start.
				ReadActivity.getPageWidget(activity).isVisible = false;
				// The copy must be taken before drawPage, which paints the new page onto the same
				// bitmap through the current-page canvas. The copy keeps the old page for the
				// overlay animation.
				Bitmap img = Bitmap.createBitmap(ReadActivity.getCurPageBitmap(activity),0,0, ReadActivity.getCurPageBitmap(activity).getWidth(),ReadActivity.getCurPageBitmap(activity).getHeight());
				ReadActivity.getFlipImage(activity).setImageBitmap(img);
				ReadActivity.getFlipImage(activity).setVisibility(View.VISIBLE);
				ReadActivity.getFlipImage(activity).startAnimation(ReadActivity.getPrevPageAnimation(activity));
				ReadActivity.getPageReader(activity).drawPage(ReadActivity.getCurPageCanvas(activity));

			}else{
				try {
					// Same sequence as the backward branch, except that the last-page check stops
					// with a toast.
					ReadActivity.getPageReader(activity).nextPage();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(ReadActivity.getPageReader(activity).isLastPage()){
					MyAppliction.showToast("已经是最后一页", Toast.LENGTH_SHORT);
					return;
				}else{
					ReadActivity.getPageWidget(activity).isVisible = false;
					Bitmap img = Bitmap.createBitmap(ReadActivity.getCurPageBitmap(activity),0,0,ReadActivity.getCurPageBitmap(activity).getWidth(),ReadActivity.getCurPageBitmap(activity).getHeight());
					ReadActivity.getFlipImage(activity).setImageBitmap(img);
					ReadActivity.getFlipImage(activity).setVisibility(View.VISIBLE);
					ReadActivity.getFlipImage(activity).startAnimation(ReadActivity.getNextPageAnimation(activity));
					ReadActivity.getPageReader(activity).drawPage(ReadActivity.getCurPageCanvas(activity));
				}
			}
			
			// Recomputed after the turn so the new pageEnd can raise the maximum. The early
			// returns at the first or last page skip this and the invalidate.
			readProgress = ReadActivity.getPageReader(activity).getPageEnd()*1.0/ReadActivity.getPageReader(activity).getBookLength();
			if(ReadActivity.getMaxProgress(activity)<readProgress){
				ReadActivity.setMaxProgress(activity,readProgress);
			}
			// postInvalidate asks the widget to redraw with the updated bitmap, and it can be
			// called from any thread.
			ReadActivity.getPageWidget(activity).postInvalidate();

		}
	}
}
