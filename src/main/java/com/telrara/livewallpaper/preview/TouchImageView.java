package com.telrara.livewallpaper.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * Shows the user's photo under a wallpaper's frame; one finger moves it, two fingers zoom it.
 * CreatNewPhoto cuts the photo, as placed on screen, to the wallpaper's draw area: the opaque part
 * of the draw picture, or the polygon of points in that picture's pixels.
 */
public class TouchImageView extends View {
	private Bitmap gintama;
	private Matrix matrix = new Matrix();
	private float lastX, lastY, lastDistance;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public TouchImageView(Context context) {
		super(context);
	}

	public void setGintama(Bitmap bitmap) {
		gintama = bitmap;
		matrix.reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (gintama != null) {
			canvas.drawBitmap(gintama, matrix, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float d = distance(event);
				if (lastDistance > 0) {
					float scale = d / lastDistance;
					matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
				}
				lastDistance = d;
			} else {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int left = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(left);
			lastY = event.getY(left);
			break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * The photo in the opaque part of the draw picture, at that picture's size; null before a photo
	 * is chosen.
	 */
	public Bitmap CreatNewPhoto(byte[] drawBytes) {
		Bitmap draw = BitmapFactory.decodeByteArray(drawBytes, 0, drawBytes.length);
		Bitmap photo = placePhoto(draw, null);
		if (photo != null) {
			Paint maskPaint = new Paint();
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			new Canvas(photo).drawBitmap(draw, 0, 0, maskPaint);
		}
		draw.recycle();
		return photo;
	}

	/**
	 * The photo inside the polygon of points (the draw picture's pixels), at the draw picture's size;
	 * null before a photo is chosen.
	 */
	public Bitmap CreatNewPhotoClip(byte[] drawBytes, List<float[]> points) {
		Bitmap draw = BitmapFactory.decodeByteArray(drawBytes, 0, drawBytes.length);
		Path path = null;
		if (points != null && points.size() > 2) {
			path = new Path();
			path.moveTo(points.get(0)[0], points.get(0)[1]);
			for (int i = 1; i < points.size(); i++) {
				path.lineTo(points.get(i)[0], points.get(i)[1]);
			}
			path.close();
		}
		Bitmap photo = placePhoto(draw, path);
		draw.recycle();
		return photo;
	}

	/**
	 * This view shows the frame at its width, so its pixels map onto the draw picture by the ratio
	 * of the two widths.
	 */
	private Bitmap placePhoto(Bitmap draw, Path clip) {
		if (gintama == null || draw == null) {
			return null;
		}
		Bitmap photo = Bitmap.createBitmap(draw.getWidth(), draw.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		if (clip != null) {
			canvas.clipPath(clip);
		}
		Matrix m = new Matrix(matrix);
		float scale = getWidth() > 0 ? (float) draw.getWidth() / getWidth() : 1f;
		m.postScale(scale, scale);
		canvas.drawBitmap(gintama, m, paint);
		return photo;
	}
}
