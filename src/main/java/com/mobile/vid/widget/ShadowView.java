/*
 * Draws a soft vertical shadow: a linear gradient shader is rebuilt on every measure pass and
 * painted over the full view bounds.
 */
package com.mobile.vid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ShadowView extends View {

    private Paint paint = new Paint();

    public ShadowView(Context context) {
        super(context);

    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ShadowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Transparent (color 0) at one third of the height, fading to black at alpha 0x10 at the
        // bottom; CLAMP keeps the top third clear. Height 300 gives a gradient from y 100 to 300,
        // using integer division.
        LinearGradient linearGradient = new LinearGradient(0, getMeasuredHeight()/3, 0, getMeasuredHeight(), 0, 0x10000000, Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the shader set in onMeasure, so nothing is drawn with a gradient before the first
        // measure.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

    }


}
