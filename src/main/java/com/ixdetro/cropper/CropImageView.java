package com.ixdetro.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telrara.livewallpaper.utils.ImageUtil;

/**
 * Shows a photo fitted to the view with the crop window over it: the largest centred window of the
 * set aspect ratio. getCroppedImage returns that window of the (rotated) photo.
 */
public class CropImageView extends ImageView {
	private Bitmap mBitmap;
	private int mScreenW;
	private int mScreenH;
	private boolean mFixedAspectRatio;
	private int mAspectX = 1;
	private int mAspectY = 1;
	private final Paint mShade = new Paint();
	private final Paint mFrame = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mShade.setColor(0x99000000);
		mFrame.setColor(Color.WHITE);
		mFrame.setStyle(Paint.Style.STROKE);
		mFrame.setStrokeWidth(3);
	}

	public void setScreenSize(int width, int height) {
		mScreenW = width;
		mScreenH = height;
	}

	/**
	 * Reads the photo, scaled down towards the screen size set before.
	 */
	public void setImageDiscPath(String path) {
		int sample = mScreenW > 0 && mScreenH > 0 ? ImageUtil.getAdapterInSampleSize(path, mScreenW, mScreenH) : 1;
		mBitmap = ImageUtil.readBitmap(path, sample);
		setImageBitmap(mBitmap);
	}

	public void setFixedAspectRatio(boolean fixed) {
		mFixedAspectRatio = fixed;
		invalidate();
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		mAspectX = aspectX;
		mAspectY = aspectY;
		invalidate();
	}

	public void rotateImage(int degrees) {
		if (mBitmap == null) {
			return;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
		setImageBitmap(mBitmap);
	}

	public Bitmap getCroppedImage() {
		if (mBitmap == null) {
			return null;
		}
		Rect r = cropRect(mBitmap.getWidth(), mBitmap.getHeight());
		return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
	}

	/**
	 * The window inside a w x h picture: all of it without a fixed ratio, else the largest
	 * centred part of ratio aspectX:aspectY (for 720:1280 in a 1000 x 1000 photo, 562 x 1000).
	 */
	private Rect cropRect(int w, int h) {
		if (!mFixedAspectRatio || mAspectX <= 0 || mAspectY <= 0) {
			return new Rect(0, 0, w, h);
		}
		int cw = w;
		int ch = (int) ((long) w * mAspectY / mAspectX);
		if (ch > h) {
			ch = h;
			cw = (int) ((long) h * mAspectX / mAspectY);
		}
		int left = (w - cw) / 2;
		int top = (h - ch) / 2;
		return new Rect(left, top, left + Math.max(cw, 1), top + Math.max(ch, 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		RectF shown = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		getImageMatrix().mapRect(shown);
		Rect r = cropRect(mBitmap.getWidth(), mBitmap.getHeight());
		RectF window = new RectF(r);
		getImageMatrix().mapRect(window);
		canvas.drawRect(shown.left, shown.top, shown.right, window.top, mShade);
		canvas.drawRect(shown.left, window.bottom, shown.right, shown.bottom, mShade);
		canvas.drawRect(shown.left, window.top, window.left, window.bottom, mShade);
		canvas.drawRect(window.right, window.top, shown.right, window.bottom, mShade);
		canvas.drawRect(window, mFrame);
	}
}
