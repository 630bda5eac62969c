/*
 * Draws a faint full rim, then a colored arc that starts at the top and runs clockwise for
 * mProgress degrees. Both strokes are 3 dp wide, and setProgress redraws the view.
 */
package com.telrara.livewallpaper.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress as a ring: setProgress takes degrees, 0 (nothing) to 360 (done).
 */
public class ProgressWheel extends View {
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels, used as the stroke width for both paints.
        float width = 3 * context.getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(width);
        mRimPaint.setColor(Color.parseColor("#40FFFFFF"));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(width);
        mBarPaint.setColor(Color.parseColor("#FF00A9CE"));
    }

    public void setProgress(int degrees) {
        mProgress = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mBarPaint.getStrokeWidth();
        // Insets the oval by a stroke width, so the stroke, which is centered on the oval edge, is
        // not clipped at the view bounds.
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        // -90 starts the arc at the top, and a positive sweep runs clockwise; e.g. 90 fills the
        // top-right quarter, and 360 or more draws the full ring.
        canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);
    }
}
