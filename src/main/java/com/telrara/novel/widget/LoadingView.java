/*
 * Draws a loading spinner: mLoadingCircleNum dots on a circle, each scaled by a ratio stepped from
 * a looping animation value. init reads the styled attributes and creates one uncomputed point
 * slot per dot. onMeasure forces a square size, computes the center and radius, and resets the
 * points; drawLoading computes positions lazily and draws each dot. The animator runs from 1.0
 * down to 0.2 in a loop; it starts on attach and stops on detach, and it redraws only after the
 * value moves more than mCriticalValue.
 */
package com.telrara.novel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telrara.livewallpaper.R;
import com.telrara.novel.utils.DimensionPixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义加载菊花
 */
public class LoadingView extends View {
    //小球的颜色
    private int mLoadingColor = Color.RED;

    //小球的个数，考虑到各个点之间的透明度有一个固定间隔渐变，所以数量建议不要超过10
    private float mAnimValue;
    /**
     * Animation value at the last redraw; the next redraw needs a change larger than
     * mCriticalValue from it.
     */
    private float mLastAnimValue;
    private int mLoadingCircleNum = 8;
    private int mLoadingDuration = 1000;
    /**
     * Dot diameter in pixels, converted from the dp attribute in init.
     */
    private int mLoadingCircleSize;
    /**
     * Distance from the center to each dot center, set in onMeasure.
     */
    private int mRadius;

    //小球显示的文字
    private String mLoadingText;

    //画笔
    private TextPaint mPaint;

    //属性动画
    private ValueAnimator valueAnimator;
    //属性动画的取值范围
    private static final float MAX_ANIM_VALUE = 1.0f;
    private static final float MIN_ANIM_VALUE = 0.2f;

    private int mCenterX;
    private int mCenterY;
    /**
     * One {x, y} slot per dot; -1 marks a position not yet computed.
     */
    private List<int[]> mPoints = new ArrayList<>();

    //刷新界面的临界值
    private double mCriticalValue = 0.05f;

    public LoadingView(Context context){
        super(context);
        init(null, 0);
    }

    public LoadingView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    //初始化各个成员变量
    private void init(AttributeSet attrs, int defStyle){
        // Attributes are read by index: 0 text, 1 color (default blue), 2 dot count (default 8), 4
        // dot size in dp (default 10), 3 duration in ms (default 1000).
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PagingLoadingView, defStyle, 0);
        mLoadingText = typedArray.getString(0);
        mLoadingColor = typedArray.getColor(1, Color.BLUE);
        mLoadingCircleNum = typedArray.getInteger(2, 8);
        int size = typedArray.getInteger(4, 10);
        mLoadingCircleSize = DimensionPixelUtil.dip2px(getContext(), size);
        // The dot count is fixed here; mPoints has exactly mLoadingCircleNum slots, which
        // drawLoading relies on.
        for(int i = 0; i < mLoadingCircleNum; i++){
            mPoints.add(new int[]{-1, -1});
        }
        mLoadingDuration = typedArray.getInteger(3, 1000);
        typedArray.recycle();
        // After the paint is set up, the redraw threshold becomes the smaller of 0.8/n - 0.01 and
        // 0.05. For 8 dots that is min(0.09, 0.05) = 0.05; for 20 dots it is min(0.03, 0.05) =
        // 0.03.
        mPaint = new TextPaint();
        //去锯齿
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //水平居左
        mPaint.setTextAlign(Paint.Align.LEFT);
        //设置颜色
        mPaint.setColor(mLoadingColor);

        //打印的次数不应该超过20
        mCriticalValue = Math.min(0.8f / mLoadingCircleNum - 0.01f, 0.05f);
    }

    //打开加载动画
    private void startLoading(){
        // Falls from 1.0 to 0.2 each cycle, so getRadio shifts the largest dot from one position
        // to the next.
        valueAnimator = ValueAnimator.ofFloat(MAX_ANIM_VALUE, MIN_ANIM_VALUE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimValue = (float) animation.getAnimatedValue();
                // Skipping small changes reduces the number of invalidate calls per cycle.
                if (Math.abs(mAnimValue - mLastAnimValue) > mCriticalValue) {
                    invalidate();
                    // Updated only when a redraw is requested, so small steps add up until they
                    // pass the threshold.
                    mLastAnimValue = mAnimValue;
                }
            }
        });
        //设置循环
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        //设置时长
        valueAnimator.setDuration(mLoadingDuration);
        //设置插值器
        valueAnimator.setInterpolator(new LinearInterpolator());
        //开启动画
        valueAnimator.start();
    }

    //关闭加载动画
    private void stopLoading(){
        // The null check lets stop run twice, or before any start, without error.
        if(valueAnimator != null){
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLoading(canvas);
    }

    //在界面上绘制小黑点进行加载
    private void drawLoading(Canvas canvas){
        for(int i = 0; i < mLoadingCircleNum; i++){
            int[] point = mPoints.get(i);
            // Coordinates are kept once computed, until the next measure resets them.
            if(point[0] == -1 || point[1] == -1){
                //计算每一个结点的坐标
                point[0] = (int) (mCenterX + mRadius * Math.cos(2 * Math.PI / mLoadingCircleNum * i));
                // Dot i sits at angle 2*pi*i/n; y is subtracted because screen y grows downward.
                // With 8 dots, dot 2 is at 90 degrees, directly above the center.
                point[1] = (int) (mCenterY - mRadius * Math.sin(2 * Math.PI / mLoadingCircleNum * i));
            }
            //在每个结点的中心画一个按比例缩放的圆，避免小黑点一起闪动的效果
            canvas.drawCircle(point[0], point[1], (mLoadingCircleSize / 2) * (float) getRadio(i), mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        //计算宽高
        int widthViewSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightViewSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both sides become the larger of the two given sizes, so the view is square even if one
        // dimension is bigger than offered.
        heightViewSize = Math.max(widthViewSize, heightViewSize);
        widthViewSize = heightViewSize;
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(widthViewSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightViewSize, MeasureSpec.EXACTLY));
        int widthSize = widthViewSize - paddingLeft - paddingRight;
        int heightSize = heightViewSize - paddingTop - paddingBottom;

        //计算出绕着中心做圆周运动的半径
        mCenterX = paddingLeft + widthSize / 2;
        // Centers are half the content size offset by paddingLeft and paddingTop.
        mCenterY = paddingTop + heightSize / 2;
        // The inset keeps the dots inside the content area: content width 200 and dot size 30 give
        // (200-30)/2 - 4 = 81.
        mRadius = (widthSize - mLoadingCircleSize) / 2 - 4;
        // The cached positions depend on the center and radius, so they are cleared after each
        // measure and recomputed in the next draw.
        for(int[] point : mPoints){
            point[0] = -1;
            point[1] = -1;
        }
    }

    /**
     * 每个点的缩放比例为一个阶梯，运动起来的时候随动画值阶梯变化
     */
    private double getRadio(int pointNum){
        // The ratio is the animation value minus pointNum*step, wrapped back into the 0.2 to 1.0
        // range, then floored at 0.5. With 8 dots the step is 0.1; at value 0.6, dot 0 gives 0.6,
        // dot 1 gives 0.5, and dot 5 gives 0.1, which wraps to 0.9.
        double alphaRadio = mAnimValue;
        double step = 0.8f / mLoadingCircleNum;
        alphaRadio -= pointNum * step;
        // Values at or below 0.2 are raised by 0.8 so the stepping cycles instead of going
        // negative.
        if(alphaRadio - MIN_ANIM_VALUE < 1e-6f){
            alphaRadio += MAX_ANIM_VALUE - MIN_ANIM_VALUE;
        }
        if(alphaRadio - 1.0 > 1e-6f){
            alphaRadio -= MAX_ANIM_VALUE - MIN_ANIM_VALUE;
        }
        // Dots never shrink below half their full size, so small dots stay visible.
        if(alphaRadio - 0.5 < 1e-6f){
            alphaRadio = 0.5;
        }
        return alphaRadio;
    }

    //随视图挂载和移除开启、关闭动画
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The animation runs only while attached, restarting with a new animator each time.
        startLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching cancels the loop and drops its listener.
        stopLoading();
    }


}
