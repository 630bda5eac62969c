/*
 * Draws a bitmap, decoded once from a resource, at the view's top-left corner and keeps a progress
 * value from 0 to 100. setProgress stores the value and redraws. layout turns the value into a
 * rectangle edge, which onDraw logs.
 */
package com.telrara.livewallpaper.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

public class AdCountdownView extends View {

    private Paint mPaint = new Paint();
    private Bitmap pathBm;


    private Rect rect = new Rect();

    private int progress = 0;
    //绑定自定义属性的构造方法
    public AdCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathBm = BitmapFactory.decodeResource(getResources(), R.drawable.ad_float_progress);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 becomes 100.
        if (progress < 0) progress = 0;
        if (progress > 100) progress = 100;
        this.progress = progress;

        invalidate();
    }
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);

        rect.set(l, t, r, b);

        LogUtil.d(this, "AdCountdownView", "setProgress " +progress);

        // With r = 400 and progress 25, left becomes 400 * 75 / 100 = 300. setProgress alone does
        // not rerun this.
        rect.left = (int) (rect.right * (100 - progress) / 100.0f);

        LogUtil.d(this, "AdCountdownView", "setProgress left: " + rect.left);
    }

    //绘制内容
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LogUtil.d(this, "AdCountdownView", "rect: l " +rect.left + " r: " + rect.right);

        canvas.drawBitmap(pathBm, 0, 0, mPaint);
    }
}
