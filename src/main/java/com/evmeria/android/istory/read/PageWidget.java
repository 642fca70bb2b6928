/*
 * Holds the state for a corner page-curl effect inside a FrameLayout: page bitmaps, the corner
 * being dragged, Bezier point fields, a dimming color filter, and gradient shadows built once in
 * the constructor. calcCorner maps a touch to the nearest corner and records whether it folds
 * along the bottom-left to top-right diagonal. setSize sets the dimensions and scales the shadow
 * width from them. Drawing fills the view with gray and paints the current page on top while
 * isVisible is true; setBitmaps must supply a current page before that happens.
 */
package com.evmeria.android.istory.read;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PageWidget extends FrameLayout {


    private float shadowSize = 14;// 阴影宽度
    public int width = 0;
    public int height = 0;
    /** 背面阴影颜色 */
    int backShadowColors[];
    /** 折页阴影颜色 */
    int foldShadowColors[];
    /** 背面左侧阴影 */
    GradientDrawable backLeftShadow;
    /** 背面右侧阴影 */
    GradientDrawable backRightShadow;
    /** 当前页左侧阴影 */
    GradientDrawable frontLeftShadow;
    /** 当前页右侧阴影 */
    GradientDrawable frontRightShadow;
    /** 翻转折页左侧阴影 */
    GradientDrawable leftShadow;
    /** 翻转折页右侧阴影 */
    GradientDrawable rightShadow;
    /** 顶部阴影 */
    GradientDrawable topShadow;
    /** 底部阴影 */
    GradientDrawable bottomShadow;
    private int cornerX = 0;
    private int cornerY = 0;
    Bitmap currentPage = null;
    Bitmap nextPage = null;
    PointF touchPoint = new PointF();
    PointF dragPoint = new PointF();

    PointF bezierStart = new PointF();
    PointF bezierControl = new PointF();
    PointF bezierVertex = new PointF();
    PointF bezierEnd = new PointF();


    PointF bezierStart2 = new PointF();
    PointF bezierControl2 = new PointF();
    PointF bezierVertex2 = new PointF();
    /**
     * Nine entries in the order Matrix.setValues expects, with the final perspective entry set to
     * 1 so that a matrix built from them stays affine.
     */
    float[] matrixValues = {0, 0, 0, 0, 0, 0, 0, 0, 1.0f};
    /**
     * Evaluated once at construction, while width and height are still 0, so it starts at 0;
     * setSize does not recompute it.
     */
    float diagonal = (float) Math.hypot(width, height);
    public boolean isVisible = true;
    private boolean isMoving = false;
    Paint paint;
    ColorMatrixColorFilter colorFilter;
    Matrix matrix;

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout, as a ViewGroup, skips onDraw by default; clearing the flag makes onDraw
        // run.
        setWillNotDraw(false);
        initShadows();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        ColorMatrix cm = new ColorMatrix();
        // In ColorMatrix's 4x5 row layout, this scales red, green and blue by 0.55 and adds 10,
        // and scales alpha by 0.2; for example, a red of 200 becomes 120 and a full alpha of 255
        // becomes 51.
        float[] array = {0.55f, 0, 0, 0, 10, 0, 0.55f, 0, 0, 10, 0, 0, 0.55f,
                0, 10, 0, 0, 0, 0.2f, 0};
        cm.set(array);
        colorFilter = new ColorMatrixColorFilter(cm);

        matrix = new Matrix();

        this.touchPoint.x = 0.01f;
        this.touchPoint.y = 0.01f;
    }

    /**
     * 计算拖动的是哪个角
     *
     * @param x 触摸点X
     * @param y 触摸点Y
     */
    public void calcCorner(float x, float y) {
        //左角还是右角
        if (x <= width / 2)
            cornerX = 0;
        else
            cornerX = width;

        //上角还是下角
        if (y <= height / 2)
            cornerY = 0;
        else
            cornerY = height;

        //标记拖动页是 左下到右上 还是 左上到右下
        if ((cornerX == 0 && cornerY == height) || (cornerX == width && cornerY == 0))
            isCornerFold = true;
        else
            isCornerFold = false;
    }

    public void setBitmaps(Bitmap current, Bitmap bg) {
        currentPage = current;
        nextPage = bg;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The shadow width tracks the page width at 2 percent, so a width of 480 gives 9.6 and
        // replaces the initial 14.
        shadowSize = width * 0.02f;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (isVisible) {
            canvas.drawColor(0xffaaaaaa);

            // currentPage must not be null while the widget is visible; a recycled bitmap is
            // skipped because Canvas refuses to draw one, leaving only the gray fill.
            if (!currentPage.isRecycled()) {
                canvas.drawBitmap(currentPage, 0, 0, null);
            }
        }

    }

    public boolean isLeftCorner() {
        // True when calcCorner chose the left side, and also before it is first called, because
        // cornerX starts at 0.
        return cornerX <= 0;
    }

    private Path foldPath = new Path();
    private Path shadowPath = new Path();
    /**
     * Set by calcCorner, which splits at width/2 and height/2 (ties go left or top); with a
     * 480x800 page, a touch at (300,100) picks corner (480,0) and sets this to true, while a touch
     * at (100,100) picks (0,0) and sets it to false.
     */
    boolean isCornerFold;

    private void initShadows() {
        // Each pair of shadows shares one color array but uses mirrored orientations; the front
        // colors run from fully transparent (zero alpha) to a partly opaque dark gray, the back
        // colors from opaque to transparent, and the fold colors from half alpha to transparent.
        int[] frontShadowColors = new int[]{0x333333, 0xb0333333};
        frontRightShadow = new GradientDrawable(Orientation.RIGHT_LEFT, frontShadowColors);
        frontRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        frontLeftShadow = new GradientDrawable(Orientation.LEFT_RIGHT, frontShadowColors);
        frontLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        backShadowColors = new int[]{0xff111111, 0x111111};

        backRightShadow = new GradientDrawable(Orientation.RIGHT_LEFT,
                backShadowColors);
        backRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backLeftShadow = new GradientDrawable(Orientation.LEFT_RIGHT,
                backShadowColors);
        backLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldShadowColors = new int[]{0x80111111, 0x111111};
        leftShadow = new GradientDrawable(Orientation.LEFT_RIGHT,
                foldShadowColors);
        leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        rightShadow = new GradientDrawable(Orientation.RIGHT_LEFT,
                foldShadowColors);
        rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        topShadow = new GradientDrawable(Orientation.TOP_BOTTOM, foldShadowColors);
        topShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomShadow = new GradientDrawable(Orientation.BOTTOM_TOP, foldShadowColors);
        bottomShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

}
