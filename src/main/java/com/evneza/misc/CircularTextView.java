/*
 * Draws a TextView's text on top of a filled circle with a ring around it. draw sizes the circle
 * from the larger of width and height. It paints the stroke color as a full disc, then the solid
 * color as a smaller disc inset by strokeWidth, so only a ring of that width shows. Finally the
 * TextView draws its text on top. Colors and stroke width come only from the setters and are zero
 * until those are called.
 */
package com.evneza.misc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Turns a TextView into a circle with a border/background.
 */

public class CircularTextView extends AppCompatTextView {

    private float strokeWidth;

    private int strokeColor;

    private int solidColor;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {

        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(solidColor);
        backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Width 80 and height 60 give h = 80 and radius 40. With strokeWidth 4, the inner disc has
        // radius 36, leaving a 4-pixel ring.
        int h = Math.max(getHeight(), getWidth());

        int radius = h / 2;

        setHeight(h);
        setWidth(h);

        canvas.drawCircle(radius, radius, radius, strokePaint);
        canvas.drawCircle(radius, radius, radius - this.strokeWidth, backgroundPaint);
        super.draw(canvas);
    }

    public void setStrokeWidth(int dp) {
        // Converts dp to pixels: 2 dp at a density of 3.0 gives a 6-pixel ring.
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = (dp * scale);
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = Color.parseColor(strokeColor);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setSolidColor(String solidColor) {
        this.solidColor = Color.parseColor(solidColor);
    }
}
