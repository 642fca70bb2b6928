/*
 * Draws a horizontal slide page turn from two bitmaps, with the animation position held in scrollX
 * and driven by a Scroller. Going forward, the next page stays still while the current page is
 * shifted right by scrollX. Going backward, the current page stays still and the next page slides
 * in from the left. An optional backdrop is drawn behind the moving page, shifted left by
 * scrollOffset. The bitmap fields are package-visible and must both be set before anything is
 * drawn.
 */
package com.evmeria.android.istory.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

public class BookReaderSlidePageWidget extends View {
	public static class RectList {
		/**
		 * Raw list of RectF slices; callers must cast the elements back to RectF.
		 */
		ArrayList rects;

		public RectList() {
			rects = new ArrayList();
		}

		public void addRect(RectF slice) {
			rects.add(slice);
		}
	}

	Bitmap backdrop;
	public int width = 480;
	public int height = 800;

	private int cornerX = 0;
	private int cornerY = 0;
	Bitmap currentPage = null;
	Bitmap nextPage = null;
	PointF touchPoint = new PointF();
	private int initialHeight = 800;
	RectList leftPages = null;
	RectList rightPages = null;
	boolean forward = true;
	float scrollX = 0;
	float scrollY = 0;
	int edgeWidth = 10;
	Paint paint = new Paint();
	Scroller scroller;
	int scrollOffset;

	Matrix matrix;

	public BookReaderSlidePageWidget(Context context, AttributeSet attrs) {

		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		matrix = new Matrix();
		scroller = new Scroller(getContext());
		this.touchPoint.x = 0.01f;
		this.touchPoint.y = 0.01f;

		// Built from the default 480x800 size using int arithmetic, so 800/3 becomes 266: left
		// slices are (0,0,320,266) and (0,266,160,800), and right slices are (320,0,480,266) and
		// (160,266,480,800). Later changes to width or height do not rebuild them.
		leftPages = new RectList();
		RectF left1 = new RectF(0, 0, width *2/3, height /3);
		leftPages.addRect(left1);
		RectF left2 = new RectF(0, height /3, width /3, height);
		leftPages.addRect(left2);

		rightPages = new RectList();
		RectF right1 = new RectF(width *2 / 3, 0, width, height /3);
		rightPages.addRect(right1);
		RectF right2 = new RectF(width /3, height /3, width, height);
		rightPages.addRect(right2);
		scrollOffset = 0;
		// Shifting right by 5 divides by 32, so the default width of 480 gives 15.
		edgeWidth = width >> 5;
	}

	private void drawCurrent(Canvas canvas, Bitmap currentPage) {
		canvas.save();
		canvas.translate(scrollX, 0);
		if (backdrop != null) {
			canvas.save();
			canvas.translate(-scrollOffset, 0);
			canvas.drawBitmap(backdrop, 0, 0, null);
			canvas.restore();
		}
		canvas.drawBitmap(currentPage, 0, 0, null);
		canvas.restore();
	}

	private void drawStatic(Canvas canvas, Bitmap nextPage) {
		canvas.save();
		canvas.drawBitmap(nextPage, 0, 0, null);
		canvas.restore();
	}

	private void drawFixed(Canvas canvas, Bitmap currentPage) {
		canvas.save();
		canvas.drawBitmap(currentPage, 0, 0, null);
		canvas.restore();
	}

	private void drawSlideOut(Canvas canvas, Bitmap nextPage) {
		canvas.save();
		// Offsets the page a full width plus scrollOffset to the left and moves it back by
		// scrollX; with scrollOffset 0 and width 480, scrollX 0 leaves it entirely off screen at
		// -480 and scrollX 480 places it exactly over the view.
		canvas.translate(scrollX - (scrollOffset + width), 0);
		if (backdrop != null) {
			canvas.save();
			canvas.translate(-scrollOffset, 0);
			canvas.drawBitmap(backdrop, 0, 0, null);
			canvas.restore();
		}
		canvas.drawBitmap(nextPage, 0, 0, null);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both pages are drawn in either direction, so nothing is drawn until both are set.
		if (nextPage == null || currentPage == null) {
			return;
		}
		if (forward) {
			canvas.save();
			drawStatic(canvas, nextPage);
			drawCurrent(canvas, currentPage);
			canvas.restore();
		} else {// backward
			canvas.save();
			drawFixed(canvas, currentPage);
			drawSlideOut(canvas, nextPage);
			canvas.restore();
		}

		canvas.save();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While the animation runs, this copies its current position and requests another draw,
		// which calls computeScroll again; the loop stops once the Scroller reports it has
		// finished.
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
			scrollY = scroller.getCurrY();
			postInvalidate();
		}
	}

}
