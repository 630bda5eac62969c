/*
 * Draws a progress ring centred in the view, starting at the top and sweeping clockwise in
 * proportion to progress out of 100. Radius and stroke width come from XML attributes and the ring
 * colour from a colour resource. setProgress stores the value and schedules a redraw, and the
 * ring's bounds are recomputed from the current size on every draw.
 */
package com.telrara.livewallpaper.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telrara.livewallpaper.R;

public class CircleProgressView extends View {
	private int mXCenter;
	private int mYCenter;

	private float mTxtHeight; // 画笔字体的高度
	private float mTxtWidth; // 画笔字体的宽度
	private float mRadius;   // 中间圆的半径
	private int mCircleColor; // 中间圆的颜色
	private float mStrokeWidth; // 圆环的宽度
	private Paint mRingPaint;    // 圆环的画笔
	private int mRingColor;	    // 圆环的颜色
	private int mTotalProgress = 100; // 圆环的总进度
	private int mProgress;           // 圆环的当前进度
	private float mRingRadius;//圆环半径
	/**
	 * 控件绘制所在的矩形
	 */
	RectF oval;


	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initVariable();

		oval = new RectF();
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, 0, 0);
		// The defaults 80 and 10 are in pixels.
		mRadius = typedArray.getDimension(R.styleable.CircleProgressView_radius, 80);
		mStrokeWidth = typedArray.getDimension(R.styleable.CircleProgressView_strokeWidth, 10);
		mCircleColor = typedArray.getColor(R.styleable.CircleProgressView_circleColor, 0xffffffff);
		mRingColor	= context.getResources().getColor(R.color.red_one);
		// The stroke is centred on its path, so placing the path half a stroke outside mRadius
		// puts the ring's inner edge on mRadius: radius 80 and stroke 10 give 85.
		mRingRadius = mRadius + mStrokeWidth / 2.0f;
		typedArray.recycle();
	}

	private void initVariable() {
		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);  //消除锯齿
		mRingPaint.setColor(mRingColor); //设置画笔颜色
		mRingPaint.setStyle(Paint.Style.STROKE);//设置为空心
		mRingPaint.setStrokeWidth(mStrokeWidth); //设置画笔的宽度
	}


	@Override
	protected void onDraw(Canvas canvas) {
		mXCenter = getWidth()/2; //获取圆心的x坐标
		mYCenter = getHeight()/2;
		// Zero or negative progress draws nothing. The float cast stops the ratio from truncating,
		// so 25 of 100 sweeps 90 degrees.
		if (mProgress > 0) {
			oval.left = mXCenter - mRingRadius;
			oval.top = mYCenter - mRingRadius;
			oval.right = mXCenter - mRingRadius + 2 * mRingRadius;
			oval.bottom = mYCenter - mRingRadius  + 2 * mRingRadius;
			canvas.drawArc(oval, -90, ((float) mProgress / mTotalProgress) * 360, false, mRingPaint);
		}
	}

	/**
	 * 获取到已经下载的长度
	 * @param progress 下载的长度
	 */
	public void setProgress(int progress){
		mProgress = progress;
		// postInvalidate lets callers on other threads request the redraw.
		postInvalidate();
	}
}
