/*
 * A minimal horizontal progress bar: a 5-pixel-high rectangle whose width is the given percentage
 * of the view width, redrawn on each setProgress.
 */
package com.mobile.vid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.backup.bpp.R;

public class WebViewProgressBar extends View {

    private static final int[] EMPTY_INT_ARRAY = new int[0];

    private Paint paint;
    /**
     * A percentage; ProgressWebView passes values from 5 to 100.
     */
    private int progress = 1;

    public WebViewProgressBar(Context context) {
        super(context);
        paint = new Paint(Paint.DITHER_FLAG);

        paint.setStyle(Paint.Style.STROKE);
        // Stroke style with width 5 on a 5-pixel-high rectangle makes the outline read as a solid
        // bar.
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.primary_light));

    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // invalidate schedules a redraw with the new width.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplying before dividing keeps integer precision: width 1080 at 37 percent gives
        // 39960 / 100 = 399 pixels.
        canvas.drawRect(0, 0, getWidth()*progress/100, 5, paint);
    }
}
