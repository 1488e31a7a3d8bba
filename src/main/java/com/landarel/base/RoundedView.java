/*
 * Draws a round indicator that is either filled or only outlined, switched by setChecked, which
 * repaints the view. onDraw fits the circle inside the smaller side of the view and insets it by
 * half the stroke, so the outline is not clipped at the edges.
 */
package com.landarel.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small round indicator beside the origin and destination fields: a filled circle when checked,
 * a hollow one when not.
 */
public class RoundedView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked = false;

    public RoundedView(Context context) {
        this(context, null);
    }

    public RoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        // The 2 dp stroke is converted to pixels; for example, density 3 gives 6 px.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2;
        // For example, a 24 by 30 px view with a 6 px stroke gives a radius of 12 - 3 = 9.
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        // A view no wider than its stroke draws nothing.
        if (radius <= 0) {
            return;
        }
        mPaint.setStyle(mChecked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
