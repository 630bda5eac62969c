/*
 * ProgressBar that draws its progress as a centred percentage on top of the bar. setProgress
 * recomputes the text before passing the value to the superclass, and onDraw measures that text
 * with a white 20 px paint and draws it at the centre of the view.
 */
package com.telrara.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TelraraProgressbar extends ProgressBar{
	Rect rect = new Rect(); 

	public TelraraProgressbar(Context context) 
	{ 
	super(context); 
	initText(); 
	} 

	public TelraraProgressbar(Context context, AttributeSet attrs) 
	{ 
	super(context, attrs); 
	initText(); 
	} 

	public TelraraProgressbar(Context context, AttributeSet attrs, int defStyle) 
	{ 
	super(context, attrs, defStyle); 
	initText(); 
	} 

	@Override 
	public synchronized void setProgress(int progress) 
	{ 
	// The text is recomputed before the superclass updates progress, so the redraw that follows
	// uses the new percentage.
	setText(progress); 
	super.setProgress(progress); 

	} 

	@Override 
	protected synchronized void onDraw(Canvas canvas) 
	{ 
	super.onDraw(canvas); 
	// The text's measured bounds give its centre, which is then aligned with the view's centre.
	mPaint.getTextBounds(text, 0, text.length(), rect); 
	// The bounds' centre is subtracted from half the view size: width 200 with a text centreX of
	// 15 gives x = 85.
	int x = getWidth() / 2 - rect.centerX(); 
	int y = getHeight() / 2 - rect.centerY(); 
	canvas.drawText(text, x, y, this.mPaint); 
	}
	private String text; 

	private Paint mPaint; 

	//初始化，画笔 
	private void initText() 
	{ 
	this.mPaint = new Paint(); 
	this.mPaint.setColor(Color.WHITE); 
	this.mPaint.setTextSize(20); 

	} 

	/**
	 * Recomputes the text from the current progress, for example after the maximum has changed.
	 */
	public void setText() 
	{ 
	setText(getProgress()); 
	} 
	//设置文字内容 
	private void setText(int progress) 
	{ 
	// Integer division truncates: progress 37 of max 120 gives 3700 / 120 = 30, so "30%".
	int percent = (progress * 100) / getMax(); 
	this.text = String.valueOf(percent)+"%"; 
	} 
}
