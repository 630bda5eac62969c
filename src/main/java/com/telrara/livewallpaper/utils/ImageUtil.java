/*
 * Static bitmap helpers that do five kinds of work: decode images from files, raw resources and
 * content URIs with sampling options; reshape bitmaps through Matrix and Canvas; apply per-pixel
 * effects over int ARGB arrays; convert NV21 camera frames; and write results to disk. No instance
 * state is kept, and only the constants below are shared. Methods with a recycle flag recycle the
 * source only when the platform returned a different object. overlayBitmap, drawTextBitmap and
 * sketch draw into the bitmap they receive, so it must be mutable; their get* counterparts copy it
 * first. The sketch effect runs through gaussGray, which calls findConstants and
 * transferGaussPixels.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.ixdetro.util.FileProvider7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * (Utility class for bitmap)
 */
public class ImageUtil {
	
	/**
	 * Log tag passed to the LogUtil calls that take both a tag and a method name.
	 */
	private static final String TAG = "ImageUtil";
	/**
	 * Size in bytes of the scratch buffer handed to the decoder as inTempStorage by several
	 * overloads; some others write the same 16 * 1024 inline.
	 */
	private static final int OPTIONS_TEMP_STORAGE = 16 * 1024;
	/**
	 * Pixel budget for extractThumbNail, 1920 * 1440 = 2,764,800 pixels; the sample size is raised
	 * until the source pixel count divided by it fits.
	 */
	private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;

	
	
	 /**
	  * Decodes a thumbnail of the image file, scaled to fit targetWidth x targetHeight,
	  * or scaled to fill and center-cropped to targetWidth x targetHeight when isCrop is set.
	  * 
	  * @param filePath
	  * @param targetHeight target height
	  * @param targetWidth target width
	  * @param isCrop
	  * @return the thumbnail, or null if decoding failed or ran out of memory
	  */
	public static Bitmap extractThumbNail(final String filePath, int targetHeight, int targetWidth, boolean isCrop) {
		 
		// One Options object serves both passes: the bounds pass fills outWidth and outHeight,
		// which the later steps still read after inSampleSize is set.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		
		try {
			 // Bounds-only pass: the decoder reads the header and fills outWidth and outHeight
			 // without allocating pixels, so the returned bitmap is normally null.
			 opt.inJustDecodeBounds = true;
			 Bitmap bm = BitmapFactory.decodeFile(filePath, opt);
			 if(bm != null)
				 bm.recycle();
			 
			 LogUtil.d("extractThumbNail", "extractThumbNail: round=" + targetWidth + "x" + targetHeight + ", crop=" + isCrop);
			 
			 // Multiplying by 1.0 and casting back to int leaves the values unchanged; in_w and
			 // in_h only feed the ratios below.
			 int in_h = (int) (opt.outHeight * 1.0);  
		     int in_w = (int) (opt.outWidth * 1.0); 
		     // Example used through this method: a 1600x900 file with targetWidth 800 and
		     // targetHeight 600 gives beX = 2.0 and beY = 1.5. The parameters arrive in the order
		     // height, then width.
		     double beX = in_w / (double)targetWidth;  
		     double beY = in_h / (double)targetHeight;  
		     LogUtil.d("extractThumbNail", "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
		     double be = 1;
		     
		     // Crop mode takes the smaller ratio, so the decoded image stays at least as large as
		     // the target on both sides and can be cut down. Fit mode takes the larger ratio, so
		     // both sides fit inside the target. In the example, crop picks 1.5 and fit picks 2.0.
		     if(isCrop) {
				if(beY > beX) {
					 be = beX;
				}
				else {
					 be = beY;
				}  
		     }
		     else {
		          if(beY < beX) {  
		               be = beX;  
		          } else {  
		               be = beY;  
		          }  
		     }
		     
		     // The cast truncates, so 1.5 becomes 1 and 2.0 becomes 2. Values below 1 are raised
		     // to 1 because the decoder needs a positive sample size, and BitmapFactory itself
		     // rounds the value down to a power of two.
		     opt.inSampleSize = (int) be;
		     if(opt.inSampleSize <= 1) {
		    	 opt.inSampleSize = 1;
		     }
		     
		     
		     // The check divides the pixel count by the sample size once, not by its square. A
		     // 6000x4000 file (24,000,000 pixels) starting at 1 climbs until 24,000,000 / n is at
		     // most 2,764,800, which first holds at n = 9. The 1600x900 example (1,440,000 pixels)
		     // already fits at 1.
		     while (opt.outHeight * opt.outWidth / opt.inSampleSize > MAX_DECODE_PICTURE_SIZE){
		    	 opt.inSampleSize++;
		    }
		     
		     int Bound_h = 0;
		     int Bound_w = 0;
		     
			 // Bound_w x Bound_h is the size the decoded bitmap is rescaled to, keeping the source
			 // aspect ratio, and the branch mirrors the ratio choice above. In crop mode the
			 // example has beY not greater than beX, so height is pinned at 600 and width is 600 *
			 // 1600 / 900 = 1066 after truncation. In fit mode the same file gives 800 x 450.
			 if(isCrop) {
				if (beY > beX) {
					Bound_w = targetWidth;
				    Bound_h = (int) (targetWidth * 1.0 * opt.outHeight / opt.outWidth);
				}
				else {
					Bound_h = targetHeight;
				    Bound_w = (int) (targetHeight * 1.0 * opt.outWidth / opt.outHeight);
				}
			 }
		     else {
		          if(beY < beX) {  
		               Bound_w = targetWidth;  
		               Bound_h = (int) (targetWidth * 1.0 * opt.outHeight / opt.outWidth);
		          } else {  
		               Bound_h = targetHeight;  
		               Bound_w = (int) (targetHeight * 1.0 * opt.outWidth / opt.outHeight);
		          }  
		     }  
		     
		     // Turning bounds mode off before the second call makes the decoder return real pixels
		     // at the chosen inSampleSize.
		     opt.inJustDecodeBounds = false;     
		             
		     LogUtil.i("extractThumbNail", "bitmap required size=" + Bound_w + "x" + Bound_h 
		    		 + ", orig=" + opt.outWidth + "x" + opt.outHeight + ", sample=" + opt.inSampleSize);
		     Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);
		     // A null result covers unreadable or non-image files; the method then returns null
		     // without any rescaling.
		     if(bitmap == null) {
		    	 LogUtil.w(TAG, "extractThumbNail", "bitmap decode failed");
		    	 return null;
		     }
		     
		     LogUtil.d(TAG, "extractThumbNail", "bitmap decoded size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
		     
		     Bitmap bitmapTemp = bitmap;
		     // Rescales the sampled bitmap to the exact bound with filtering. The platform may
		     // hand back the same object when the size already matches, which is why the source is
		     // recycled only when the two references differ; otherwise the caller would receive a
		     // recycled bitmap.
		     bitmap = Bitmap.createScaledBitmap(bitmapTemp, Bound_w, Bound_h, true/*filter*/);
		     
		     if(bitmap != null) {
		    	 if(bitmap != bitmapTemp)
		    		 bitmapTemp.recycle();
		     }
		     else {
		    	 bitmap = bitmapTemp;
		     }
			 
			 // Crop mode cuts a targetWidth x targetHeight window from the rescaled bitmap and
			 // recycles the intermediate under the same identity rule.
			 if(isCrop) {
				 bitmapTemp = bitmap;
				 // Centers the crop window. In the example the offsets are (1066 - 800) >> 1 = 133
				 // and 0. The bound was derived so the scaled image is at least targetWidth x targetHeight.
				 bitmap = Bitmap.createBitmap(bitmapTemp, (bitmapTemp.getWidth() - targetWidth) >> 1, (bitmapTemp.getHeight() - targetHeight) >> 1, targetWidth, targetHeight);
				 if(bitmap != null) {
					 if(bitmap != bitmapTemp)
						 bitmapTemp.recycle();
					 LogUtil.i("extractThumbNail", "bitmap croped size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
				 }
				 else {
					 bitmap = bitmapTemp;
				 }
			 }
			 		     
			 return bitmap;
		}
		 catch(OutOfMemoryError error) {
			error.printStackTrace();
			return null;
		}
	}

	/**
	 * 缩放图像
	 * 
	 * @param drawable
	 * @return
	 */
	public static Bitmap zoomDrawable(Drawable drawable, int w, int h) {
		// The intrinsic size is used both for the scale ratios and as the source region, so the
		// drawable must report a positive width and height.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// drawable转换成bitmap
		Bitmap oldbmp = ImageUtil.drawableToBitmap(drawable);
		// 创建操作图片用的Matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float sx = ((float) w / width);
		float sy = ((float) h / height);
		// Applying the smaller of the two ratios to both axes fits the drawable inside w x h
		// without distortion. A 200x100 drawable with w = 100, h = 100 gives sx = 0.5 and sy =
		// 1.0, so both axes use 0.5 and the result is 100x50.
		if (sx >= sy)
			sx = sy;
		// 设置缩放比例
		matrix.postScale(sx, sx);
		// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		return Bitmap.createBitmap(oldbmp, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * Encodes as PNG, which is lossless and ignores the quality argument. When needRecycle is true
	 * the bitmap is recycled only after compress has finished with it, and the caller must not use
	 * it afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bitmap,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 把drawable资源转化为bitmap位图
	 * 
	 * @param drawable
	 *            资源
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		// A drawable without an intrinsic size reports -1, and Bitmap.createBitmap rejects
		// non-positive dimensions, so this needs a drawable with a real size.
		int width = drawable.getIntrinsicWidth(); // 获取drawable长宽

		int height = drawable.getIntrinsicHeight();

		// 设置drawable的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		// 建立一个空的bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		// 建立对应bitmap的画布
		Canvas canvas = new Canvas(bitmap);
		// 把drawable的内容画到画布上
		drawable.setBounds(0, 0, width, height);
		// Drawing fills the whole bitmap because the bounds were just set to it. Opaque drawables
		// go into RGB_565, which uses two bytes per pixel instead of four and has no alpha
		// channel.
		drawable.draw(canvas);
		return bitmap;

	}

	/**
	 * 得到圆角的图
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// 新建一个bitmap图
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// The output is always ARGB_8888 so the area outside the rounded rectangle can stay
		// transparent.
		Canvas canvas = new Canvas(output);// 利用bitmap图生成画布

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the new canvas to fully transparent, so everything outside the rounded rectangle
		// drawn next has zero alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap
		// drawn next shows through the rounded mask and the corners stay transparent. The mask
		// colour's RGB never appears in the result; only its alpha matters.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * 获得带倒影的图片方法
	 */
	public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
		// Example: a 200x100 (width x height) bitmap yields a 200x150 result. The original fills
		// rows 0-99, a 4-row strip drawn with a default Paint starts at row 100, and the flipped
		// lower half of 50 rows starts at row 104.
		int reflectionGap = 4;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		// preScale(1, -1) flips vertically. Taking rows height/2 onward through that matrix gives
		// the lower half upside down, so the original's bottom row ends up at the top of the
		// reflection.
		Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, height/2, width, height/2, matrix, false);

		// height/2 uses integer division, so an odd height such as 101 adds 50 rows.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height/2), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint defaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		// The gradient runs from the original's bottom edge to just past the result's bottom, with
		// alpha going from 0x70 down to 0. With DST_IN, the rectangle drawn below multiplies the
		// alpha already on the canvas by this gradient, fading the gap strip and the reflection
		// toward transparent.
		LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0,bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ reflectionGap, paint);

		return bitmapWithReflection;
	}
		
	/**
	 * 根据文件的id获得该id的大小
	 * @param context
	 * @param pictureID
	 * @return 图片的大小
	 */
	public static BitmapFactory.Options getBitmapInfo(Context context,int pictureID){
		// Only bounds are decoded, so the returned Options carries outWidth and outHeight without
		// any pixel memory. The finally block closes the stream even when decoding throws.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = context.getResources().openRawResource(pictureID);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return options;
	}
	
	/**
	 * 根据图片路径获得该图片的大小
	 * @param picturePath
	 * @return
	 */
	public static BitmapFactory.Options getBitmapInfo(String picturePath){
		// Returns the Options whether or not a header could be read; getAdapterInSampleSize reads
		// its outWidth and outHeight.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, options);
		return options;
	}
	
	/**
	 * 根据文件的路径获得该路径文件的抽样大小
	 * @param picturePath
	 * @param realWidth
	 * @param realHeigth
	 * @return
	 */
	public static int getAdapterInSampleSize(String picturePath,int realWidth,int realHeigth) {
		BitmapFactory.Options options = getBitmapInfo(picturePath);
		int calcuHeight = options.outHeight;//原始图的高度
		int calcuWidh = options.outWidth;//原始图片的宽度
		// Both ratios are computed by integer division before being stored as float, so they are
		// whole numbers. A 3000x2000 source with realWidth 1000 and realHeigth 900 gives widthF =
		// 3 and heightF = 2 (not 2.22), and 3 is returned. A source smaller than the target gives
		// 0, which is raised to 1. Both targets must be non-zero or the int division throws
		// ArithmeticException.
		float widthF = 0.0f;
		float heightF = 0.0f;
		//计算图片高和目标高度的比值
		heightF = calcuHeight / realHeigth;
		//计算原始图片的宽度，期望的宽度的比值
		widthF = calcuWidh / realWidth;
		float temp = widthF;
		//取二者中较大的值
		if (heightF > widthF) {
			temp = heightF;
		}
		int inSampleSize =(int) Math.floor(temp);
		if(inSampleSize <= 0)inSampleSize = 1;
		return inSampleSize;
	}

	
	/**
	 * Builds decode options and delegates to loadBitmapFromRes. inPurgeable and inInputShareable
	 * are deprecated decoder hints.
	 */
	public static Bitmap readBitmap(Context context, int resourceID) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.loadBitmapFromRes(context, resourceID, option);
	}

	/**
	 * 读取一个资源中的图片
	 */
	public static Bitmap readBitmap(Context context, int resourceID,
			Bitmap.Config bitmapConfig) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = bitmapConfig;
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.loadBitmapFromRes(context, resourceID, option);
	}

	/**
	 * 读取一个资源中的图片
	 */
	public static Bitmap readBitmap(Context context, int resourceID,
			int inSampleSize)  {
		// inSampleSize shrinks each side by the given factor: 2 decodes a 1000x800 resource as
		// 500x400, and the decoder rounds other values down to a power of two.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inSampleSize = inSampleSize;
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.loadBitmapFromRes(context, resourceID, option);
	}

	/**
	 * 读取一个资源中的图片
	 */
	public static Bitmap readBitmap(Context context, int resourceID,
			Bitmap.Config bitmapConfig, int inSampleSize) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = bitmapConfig;
		option.inSampleSize = inSampleSize;
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.loadBitmapFromRes(context, resourceID, option);
	}

	/**
	 * 读取一个资源中的图片  
	 */
	public static Bitmap readBitmap(Context context, int resourceID,BitmapFactory.Options opt){
		// Same decode path as loadBitmapFromRes with Options. Any Exception, such as an unknown
		// resource id from openRawResource, is logged and gives null, while an OutOfMemoryError is
		// not caught and reaches the caller.
		Bitmap bitmap = null;
		InputStream in  = null;
		try {
			in = context.getResources().openRawResource(resourceID);
			bitmap = BitmapFactory.decodeStream(in, null, opt);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			if(null != in){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	return bitmap; 
	}
	
	
	/*************************读取SD卡的图片*********************************/

	
	/**
	 * 读取SD卡的图片
	 * On OutOfMemoryError the image is read again with a doubled sample size.
	 * 
	 * @param context
	 * @param path
	 * @param inSampleSize
	 * @return
	 */
	public static Bitmap readBitmap(Context context,String path,int inSampleSize) {
		File file;

		file = new File(path);
		// Missing, non-regular or unreadable files return null before any stream is opened.
		if (!file.exists() || !file.isFile() || !file.canRead()) {
			return null;
		}

		Bitmap bitmap = null;
		try {
			if (!file.exists() || !file.canRead())
				return bitmap;

			// bitmap options
			BitmapFactory.Options options = null;

			InputStream inputStream = null;

			try {
				// Opens the file through a content URI obtained from FileProvider7 and reads it
				// via the ContentResolver, rather than decoding the path directly.
				inputStream = context.getContentResolver().openInputStream(
						FileProvider7.getUriForFile(context, file));

				options = new BitmapFactory.Options();
				options.inTempStorage = new byte[8 * 1024];
				// inScaled false means no density scaling is applied on top of the sample size.
				options.inScaled = false;
				options.inPurgeable = true;
				options.inInputShareable = true;

				options.inSampleSize = inSampleSize;
				// 加载图片
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);

			} catch (OutOfMemoryError e) {
				// 内存不足，增加sample size再读
				e.printStackTrace();

				// After running out of memory, this attempt's options and stream are released and
				// the stream reference is nulled, so the finally block below does not close it a
				// second time around the retry.
				if (options != null) {
					options.inTempStorage = null;
				}
				bitmap = null;
				options = null;

				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (Exception e1) {
						e1.printStackTrace();
					} finally {
						inputStream = null;
					}
				}
				System.gc();
				
				//Raise
				inSampleSize += inSampleSize;

				// Retries recursively with the doubled sample size, so a start of 1 tries 1, 2, 4,
				// 8 and so on until a decode completes without running out of memory, each step
				// halving both sides again. The doubling only grows from a positive start value.
				bitmap = ImageUtil.readBitmap(context, path, inSampleSize);
			} catch (Exception e) {
				// Other exceptions from opening the URI or decoding are logged and leave bitmap
				// null.
				e.printStackTrace();
			} finally {
				if (options != null) {
					options.inTempStorage = null;
				}
				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						inputStream = null;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * 根据文件读取图片
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	public static Bitmap getBitmapByFile(Context context, File file) {

		// Same content-URI decode as the path overload of readBitmap, but at full size and with no
		// retry. An out-of-memory failure is logged after a collection request and the method
		// returns null.
		if (null == file || !file.exists() || !file.isFile() || !file.canRead()) {
			return null;
		}

		Bitmap bitmap = null;

		try {
			if (!file.exists() || !file.canRead()) {
				return bitmap;
			}

			InputStream inputStream = null;
			BitmapFactory.Options options = null;

			try {
				inputStream = context.getContentResolver().openInputStream(
						FileProvider7.getUriForFile(context, file));
				options = new BitmapFactory.Options();

				options.inTempStorage = new byte[8 * 1024];
				options.inScaled = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);

			} catch (OutOfMemoryError e) {
				// System.gc only requests a collection; nothing is retried here.
				System.gc();

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including success: it drops the scratch buffer reference and
				// closes the stream.
				if (options != null) {
					options.inTempStorage = null;
				}

				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						inputStream = null;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
	/**
	 * 读取SD卡的图片
	 * @param path
	 * @return
	 */
	public static Bitmap readBitmap(String path) throws  OutOfMemoryError{
		// Full-size ARGB_8888 decode of a file path with no density scaling; the other path
		// overloads below differ only in config or sample size.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inScaled=false;
		//写入缓存
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;    //Inform decoder that the input a shared pointer
		return ImageUtil.readBitmap(path, option);
	}
	
	/**
	 * 读取SD卡的图片
	 * 
	 * @param path
	 * @param bitmapConfig
	 * @return
	 */
	public static Bitmap readBitmap(String path, Bitmap.Config bitmapConfig) throws  OutOfMemoryError
	{
		
		// Same as readBitmap(String) except the caller chooses the pixel config.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = bitmapConfig;
		//写入缓存
		option.inTempStorage = new byte[16 * 1024];
		option.inScaled=false;
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.readBitmap(path, option);
	}
	
	/**
	 * 读取SD卡的图片  
	 * @return
	 */
	public static Bitmap readBitmap(String path, int inSampleSize) throws  OutOfMemoryError {
		// A sample size of 2 halves each side; the decoder rounds other values down to a power of
		// two.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inSampleSize = inSampleSize;
		option.inScaled=false;
		
		//写入缓存
		option.inTempStorage = new byte[16*1024];
		option.inPurgeable = true;
		option.inInputShareable = true;    //Inform decoder that the input a shared pointer
		return ImageUtil.readBitmap(path, option);
	}

	/**
	 * 读取SD卡的图片
	 * 
	 * @return
	 */
	public static Bitmap readBitmap(String path, Bitmap.Config bitmapConfig,
			int inSampleSize) throws  OutOfMemoryError
	{
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = bitmapConfig;
		option.inSampleSize = inSampleSize;
		option.inScaled=false;
		
		//写入缓存
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;    //Inform decoder that the input a shared pointer
		return ImageUtil.readBitmap(path, option);
	}
	
	
	/**
	 * 读取SD卡的图片  
	 * @return
	 */
	public static Bitmap readBitmap(String path, BitmapFactory.Options opt) throws OutOfMemoryError {
		
		Bitmap bitmap = null;
		try {
			// decodeFile returns null for a missing or undecodable file. An OutOfMemoryError is an
			// Error, not an Exception, so it passes this catch and reaches callers as their throws
			// clauses declare.
			bitmap = BitmapFactory.decodeFile(path, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 保存bitmap
	 * @param bitmap
	 * @param file
	 * @param format
	 * @param quality
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
		// Creates missing parent directories and the file, then overwrites the file with the
		// encoded bitmap. Every failure returns false instead of throwing, including an Error such
		// as out-of-memory and a NullPointerException when the path has no parent directory.
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			
			FileOutputStream fos = new FileOutputStream(file);
			// quality is 0-100 and is used by lossy formats such as JPEG; PNG ignores it.
			bitmap.compress(format, quality, fos);
			fos.flush();
			fos.close();			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} catch (Error e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * 
	 * 把NV21图象格式转成RGB32格式
	 * 
	 * @param outBuffer:
	 *            保存转换后的RGB32格式的数组
	 * @param yuv420sp:
	 *            NV21格式数据
	 * @param width :
	 *            图片宽度
	 * @param height :
	 *            图片高度
	 */
	public static void convertYUV420SPToARGB(final int[] outBuffer, final byte[] yuv420sp, int width, int height){
			// Y0 Y1 Y2 V0 U0 V1 U1'
			// NV21 format contains a full-resolution luma (Y) plane followed
			// by interleaved 2x2 subsampled U and V planes with a byte order of
			// V, U.
		    
	        if (null == outBuffer) {
	        	throw new NullPointerException("buffer 'rgbBuf' is null");
	        }
	        
	        // The output needs one int per pixel. The input needs one luma byte per pixel plus
	        // half as many chroma bytes: 640x480 takes 307,200 ints and 307,200 + 153,600 =
	        // 460,800 bytes.
	        int minLength = width * height;
	        if (outBuffer.length < minLength) {
	        	throw new IllegalArgumentException("buffer 'rgbBuf' size "
	        			+ outBuffer.length + " < minimum " + minLength);
	        }
	        
	        if (null == yuv420sp) {
	        	throw new NullPointerException("buffer 'yuv420sp' is null");
	        }
	        
	        minLength = width * height * 3 / 2;
	        if (yuv420sp.length < minLength) {
	        	throw new IllegalArgumentException("buffer 'yuv420sp' size "
	        			+ yuv420sp.length + " < minimum " + minLength);
	        }
	        
	        // NUV is the offset where the interleaved chroma plane starts, right after the width *
	        // height luma bytes.
	        final int NUV = width * height;
			int i = 0, j = 0, yp = 0;
			int u = 0, v = 0;
			int yScaled = 0, r = 0, g = 0, b = 0;

			for (j = 0; j < height; j++) {
				// Chroma has half the vertical resolution, so two luma rows share one chroma row:
				// j >> 1 maps rows 0 and 1 to chroma row 0, and rows 2 and 3 to row 1. Each chroma
				// row holds width bytes, one V and one U for every two pixels.
				int uvp = NUV + (j >> 1) * width;
				u = 0;
				v = 0;

				for (i = 0; i < width; i++, yp++) {
					
					// 0xff & turns Java's signed bytes into 0..255. Subtracting 16 removes the
					// luma offset, and values below 16 are treated as black.
					int y = (0xff & ((int) yuv420sp[yp])) - 16;
					if (y < 0) y = 0;
					
					// A new V,U pair is read on even columns only, so each pair colours two
					// neighbouring pixels; the pair read at i = 0 is reused at i = 1.
					if ((i & 1) == 0) {
						v = (0xff & yuv420sp[uvp++]) - 128;
						u = (0xff & yuv420sp[uvp++]) - 128;	
					}
					
					// 转换公式 (fixed point, scaled by 1024):
					// r = (1.164 * y + 1.596 * v);
					// g = (1.164 * y - 0.813 * v - 0.391 * u);
					// b = (1.164 * y + 2.018 * u);
					yScaled = 1192 * y;
					// The integer coefficients are the float factors in the comment above times
					// 1024 (1.164 * 1024 ≈ 1192, 1.596 * 1024 ≈ 1634), so r, g and b carry 10
					// fractional bits. Example: luma 235 with neutral chroma gives y = 219 and
					// yScaled = 261,048 in all three channels.
					r = (yScaled + 1634 * v);
					g = (yScaled - 833 * v - 400 * u);
					b = (yScaled + 2066 * u);

					// 262143 is 2^18 - 1, eight colour bits above ten fractional bits. The shifts
					// below move bits 10..17 into place: r << 6 lands at bits 16..23, g >> 2 at
					// 8..15, b >> 10 at 0..7. In the example, 261,048 >> 10 = 254 per channel,
					// with an opaque alpha.
					if (r < 0)
						r = 0;
					else if (r > 262143)
						r = 262143;
					if (g < 0)
						g = 0;
					else if (g > 262143)
						g = 262143;
					if (b < 0)
						b = 0;
					else if(b > 262143)
						b = 262143;
					
					// 配出RGB32数据
					outBuffer[i + j * width] = (0xff000000) | ((r << 6) & 0xff0000)
							| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
				}
			}
	}

	/**
	 * 解码NV21格式图片为Bitmap
	 * @param buffer
	 * @param yds
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap decodeYUV420SP_oldApi(int buffer[], byte[] yds, int width,
			int height) {

		// A null buffer is replaced by a fresh width * height array. A caller-supplied buffer can
		// be reused across frames, and convertYUV420SPToARGB throws if it is too small.
		if(buffer==null){
			buffer = new int[width * height];
		}
		
		ImageUtil.convertYUV420SPToARGB(buffer, yds, width, height);
		return Bitmap.createBitmap(buffer, width, height,
				Bitmap.Config.ARGB_8888);

	}

	public static void saveYuvToJpeg_oldApi(
			File pFile,
			int buffer[],
			byte[] yds,
			int width,
			int height,
			int quality){
		
		// The intermediate bitmap is recycled after saving, and saveBitmap's success flag is not
		// passed back to the caller.
		Bitmap bmp = ImageUtil.decodeYUV420SP_oldApi(buffer, yds, width, height);
		if(bmp != null){
			ImageUtil.saveBitmap(bmp, pFile, Bitmap.CompressFormat.JPEG, quality);
			bmp.recycle();
		}
	}
	
	public static Bitmap decodeYUV420SP_newApi(byte[] yds, int width,
			int height, int imgFormat, int quality){
		// YuvImage with null strides derives the row strides from the width. The frame is
		// JPEG-compressed in memory and decoded back, so the result carries JPEG loss set by
		// quality, and imgFormat must be a format YuvImage accepts or its constructor throws.
		YuvImage image = new YuvImage(yds,imgFormat,width, height,  null);
		
		//Note:这里的输出流实际上是在内存中，不用关心byteOutputStream.flush();,
		//byteOutputStream.close();
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), quality,byteOutputStream);
		
		ByteArrayInputStream byteInputStream = 
				new ByteArrayInputStream(byteOutputStream.toByteArray());
		return BitmapFactory.decodeStream(byteInputStream);
	}
	
	public static void saveYuvToJpeg_newApi(
			File pFile,
			byte[] yds,
			int width,
			int height,
			int imgFormat,
			int quality) {
		
		try {
			// No parent directories are created here. Only IOException is caught, so an imgFormat
			// that YuvImage rejects still throws to the caller.
			if(!pFile.exists()){
				pFile.createNewFile();
			}
			
			YuvImage image = new YuvImage(yds,imgFormat,width, height,  null);
			FileOutputStream fos = new FileOutputStream(pFile);
			image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), quality,fos);
			fos.flush();
			fos.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards to decodeYUV420SP_newApi, so the result always goes through a JPEG round trip at
	 * the given quality.
	 */
	public static Bitmap decodeYUV420SP(int buffer[], byte[] yds, int width, int height,
			int imgFormat, int quality){
		return ImageUtil.decodeYUV420SP_newApi(yds, width, height, imgFormat, quality);
	}
	
	public static void saveYuvToJpeg(
			File pFile,
			int buffer[],
			byte[] yds,
			int width,
			int height,
			int imgFormat,
			int quality){
		
		ImageUtil.saveYuvToJpeg_newApi(pFile, yds, width, height, imgFormat, quality);
	}
	
	/**
	 * Each resource overload builds its Options and ends in loadBitmapFromRes(Context, int,
	 * Options).
	 */
	public static Bitmap loadBitmapFromRes(Context context, int resId)  {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.loadBitmapFromRes(context, resId, option);
	}
	
	public static Bitmap loadBitmapFromRes(Context context, int resId, Bitmap.Config bitmapConfig)  {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = bitmapConfig;
		
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.loadBitmapFromRes(context, resId, option);
	}
	
	/**
	 * 读取一个资源中的图片 
	 */
	public static Bitmap loadBitmapFromRes(Context context, int resId, int sampleSize)  {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		option.inSampleSize = sampleSize;    
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.loadBitmapFromRes(context, resId, option);
	}
	
	/**
	 * 读取一个资源中的图片 
	 */
	public static Bitmap loadBitmapFromRes(Context context, int resId, 
			Bitmap.Config bitmapConfig, int sampleSize){
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = bitmapConfig;
		
		option.inSampleSize = sampleSize;   
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.loadBitmapFromRes(context, resId, option);
	}
	
	/**
	 * 读取一个资源中的图片  
	 */
	public static Bitmap loadBitmapFromRes(Context context, int resId, BitmapFactory.Options opt){
		// openRawResource throws for an unknown id. That and any other Exception are logged and
		// give null, and once opened the stream is closed in finally.
		Bitmap bitmap = null;
		InputStream in  = null;
		try {
			in = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(in, null, opt);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			if(null != in){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	return bitmap; 
	}
	
	/**
	 * 旋转bitmap
	 * @param srcBitmap 旋转的bitmap
	 * @param rotateAngle 需要旋转的角度，范围一般在【0-360】,(不过对于超过这个范围的顺时针的角度，
	 * 		前提也是顺时针，自己可算出实际旋转的角它是这样算的：实际角度=rotateAngle%360)
	 * @return 旋转后的bitmap
	 */
	public static Bitmap getRotatedBitamp(Bitmap srcBitmap,float rotateAngle){
			// The result is sized to the rotated bounds: a 90 or 270 degree turn of a 300x200
			// bitmap gives 200x300, and other angles give a larger bounding box.
			Matrix matrix = new Matrix();
			matrix.setRotate(rotateAngle);
			return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
	}
	
	/**
	 * createBitmap may return srcBitmap itself when no transform is needed, such as angle 0 on an
	 * immutable bitmap. The identity check keeps that object from being recycled.
	 */
	public static Bitmap getRotatedBitamp(Bitmap srcBitmap,float rotateAngle, boolean isRecycle){
		Matrix matrix = new Matrix();
		matrix.setRotate(rotateAngle);
		Bitmap rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		
		if (isRecycle) {
			if(rotatedBitmap != srcBitmap)
				srcBitmap.recycle();
		}
		
		return rotatedBitmap;
	}
	
	/**
	 * 以指定的坐标为中心旋转bitmap
	 * @param srcBitmap 旋转的bitmap
	 * @param rotateAngle 需要旋转的角度，范围一般在【0-360】,(不过对于超过这个范围的顺时针的角度，
	 * 		前提也是顺时针，自己可算出实际旋转的角它是这样算的：实际角度=rotateAngle%360)
	 * @param rotateCircleX 旋转中心点的x坐标
	 * @praram rotateCircleY 旋转中心点的y坐标
	 * @return 旋转后的bitmap
	 */
	public static Bitmap getRotatedBitamp(Bitmap srcBitmap, float rotateAngle, float rotateCircleX,float rotateCircleY){
			Matrix matrix = new Matrix();
			matrix.setRotate(rotateAngle,rotateCircleX,rotateCircleY);
			return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
	}
	
	/**
	 * 按比例缩放bitmap
	 * @param srcBitmap 要缩放的bitmap
	 * @param dstWidth x轴缩放倍数
	 * @param dstHeight y轴缩放倍数
	 * @return
	 */
	public static Bitmap getScaledBitmap(Bitmap srcBitmap,float dstWidth, float dstHeight){
		// dstWidth and dstHeight act as scale factors here: 0.5f and 0.5f turn a 400x300 bitmap
		// into 200x150, and a negative factor mirrors that axis.
		Matrix matrix = new Matrix();
		matrix.setScale(dstWidth, dstHeight);
		return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
	}
	
	/**
	 * 以指定的点为中心按比例缩放bitmap
	 * @param srcBitmap 缩放的bitmap
	 * @param dstWidth x轴缩放倍数
	 * @param dstHeight y轴缩放倍数
	 * @param pointX 以那个点为中心点
	 * @param pointY 以那个点为中心点
	 * @return 缩放后的bitmap
	 */
	public static Bitmap getScaledBitmap(Bitmap srcBitmap,float dstWidth, float dstHeight,float pointX, float pointY){
		Matrix matrix = new Matrix();
		matrix.setScale(dstWidth, dstHeight, pointX, pointY);
		return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
	}
	
	/**
	 * 将指定的bitmap在原始bitmap上进行缩放
	 * A caller is responsible for recycling the original bitmap, the new one is fully owned by the caller.
	 * 
	 * @param srcBitmap 缩放的bitmap
	 * @param dstWidth 目的宽度
	 * @param dstHeight 目的高度
	 * @return 缩放后的bitmap
	 * 
	 * @see android.graphics.Bitmap#createScaledBitmap(Bitmap, int, int, boolean)
	 */
	public static Bitmap getScaledBitmap(Bitmap srcBitmap,int dstWidth, int dstHeight) {
		// These int arguments are target pixel sizes. The platform may return srcBitmap itself
		// when the size already matches.
		return Bitmap.createScaledBitmap(srcBitmap, dstWidth, dstHeight, true);
	}
	
	/**
	 * A null source is logged and yields null. A platform exception, such as a non-positive target
	 * size, also yields null and leaves the source unrecycled.
	 */
	public static Bitmap getScaledBitmap(Bitmap srcBitmap,int dstWidth, int dstHeight, boolean recycle) {
		Bitmap dstBitmap = null;
		if (srcBitmap != null) {
			try {
				dstBitmap = Bitmap.createScaledBitmap(srcBitmap, dstWidth, dstHeight, true);
				if (recycle) {
					if (dstBitmap != srcBitmap) 
						srcBitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.w(TAG, "getScaledBitmap", "source bitmap is null");
		}
		return dstBitmap;
	}
	/**
	 * 以【0，0】点为原点，根据坐标轴向量镜像翻转bitmap
	 * @param srcBitmap bitmap 要翻转的bitmap
	 * @param verOrHop 0 - 沿着垂直(Y)轴翻转，1 - 沿着水平(X)轴翻转
	 * @return
	 */
	public static Bitmap getMirroredBitmap(Bitmap srcBitmap ,int verOrHop){
		Matrix matrix = new Matrix();
		// 0 negates x, giving a left-right mirror, and 1 negates y, giving an upside-down image.
		// Any other value keeps the identity matrix, so createBitmap may return the source object
		// itself.
		switch (verOrHop) {
		case 0:
			matrix.setScale(-1.0f, 1.0f);
			break;
			
		case 1:
			matrix.setScale(1.0f, -1.0f);
			break;
		default:
			break;
		}
		return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
	}
	
	/**
	 * 根据坐标轴向量给bitmap添加倾角
	 * @param srcBitmap
	 * @param skewXangle 沿着x轴的倾斜角 。小于0 ，表示向向左倾斜；大于0,表示向右倾斜
	 * @param skewYangle 沿着y轴的倾斜角。小于0 ，表示向向上倾斜；大于0,表示向下倾斜
	 * @return 倾斜后的bitmap
	 */
	public static Bitmap getSkewedBitmap(Bitmap srcBitmap,float skewXangle ,float skewYangle){
		Matrix matrix = new Matrix();
		// The arguments reach setSkew as skew factors, not degrees. Factor kx shifts each point's
		// x by kx times its y, so 0.5f on a 100-pixel-tall bitmap widens the result by 50 pixels.
		matrix.setSkew(skewXangle, skewYangle);
		return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);	
	}
	
	/**
	 * 以指定的点为中心添加倾角
	 * @param srcBitmap
	 * @param skewXangle
	 * @param skewYangle
	 * @param skewCircleX
	 * @param skewCircleY
	 * @return
	 */
	public static Bitmap getSkewedBitmap(Bitmap srcBitmap,float skewXangle ,float skewYangle,float skewCircleX, float skewCircleY){
		Matrix matrix = new Matrix();
		matrix.setSkew(skewXangle, skewYangle, skewCircleX, skewCircleY);
		return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);	
	}
	
	
	/**
	 * The region must lie inside the source, or createBitmap throws IllegalArgumentException.
	 */
	public static Bitmap getCropedBitmap(Bitmap srcBitmap, int x, int y, int width, int height) {
		return Bitmap.createBitmap(srcBitmap, x, y, width, height);
	}
	
	/**	
	 * @param srcBitmap
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param isRecycle
	 * @return 
	 */
	public static Bitmap getCroppedBitmap(Bitmap srcBitmap, int x, int y, int width, int height, boolean isRecycle) {
		Bitmap dstBitmap = null; 
		if (srcBitmap != null) {
			try {
				// An out-of-range region throws inside the try and yields null without recycling
				// the source. The source is recycled only when isRecycle is set and a distinct
				// bitmap came back.
				dstBitmap = Bitmap.createBitmap(srcBitmap, x, y, width, height);
				if(dstBitmap != srcBitmap && isRecycle) {
					srcBitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.w(TAG, "getCroppedBitmap", "source bitmap is null");
		}
		
		return dstBitmap;
	}
	
	/**
	 * 根据给出的width、height修改bitmap的大小
	 * 使用了图片的调整，其操作方式是将维持原来图片的长宽比，使得符合配置条件的边达到指定的大小，然后计算相应的裁剪量，对图片进行裁剪。
	 * 这样有可能导致图片丢失了原来的一些内容，但是这种方式可以保持原有图片的比例，不至于产生大小缩放后物体形状的变形，以至于缩放后整个画面都是模糊或者具有压缩的感觉。
	 * @param srcBitmap
	 * @param dstWidth
	 * @param dstHeight
	 * @param crop
	 * @param isFilter
	 * @return AdaptedBitmap
	 */
	public static Bitmap getAdaptedBitmap(Bitmap srcBitmap,int dstWidth, int dstHeight,boolean crop,boolean isFilter) {
		if(srcBitmap == null)
			return null;
		final int srcWidth = srcBitmap.getWidth();
		final int srcHeigth = srcBitmap.getHeight();
		// Comparing srcHeight * dstWidth with srcWidth * dstHeight compares the two aspect ratios
		// using integers only. Example: source 400x300 and target 200x200 give 60,000 and 80,000,
		// so the second branch runs.
		final int fHeightResize = srcHeigth * dstWidth;//buffer used fix floats
		final int fWidthResize = srcWidth * dstHeight; //buffer used fix floats
		int scaledWidth;
		int scaledHeight;
		
		if(fHeightResize > fWidthResize) {
			//X轴放大的倍率大于Y轴：不裁剪时以Y轴为基准，裁剪时以X轴为基准
			if(!crop) {
				scaledWidth = fWidthResize/srcHeigth;
				scaledHeight = dstHeight;
			}
			else {
				scaledWidth = dstWidth;
				scaledHeight = fHeightResize/srcWidth;
			}
		}
		else if (fHeightResize < fWidthResize) {
			//Y轴放大的倍率大于X轴：裁剪时以Y轴为基准，不裁剪时以X轴为基准
			if(crop) {
				// In the example with crop, height is pinned at 200 and width becomes 80,000 / 300
				// = 266, and the crop below starts at x = (266 - 200) / 2 = 33. Without crop,
				// width is pinned and height becomes 60,000 / 400 = 150.
				scaledWidth = fWidthResize/srcHeigth;
				scaledHeight = dstHeight;
			}
			else {
				scaledWidth = dstWidth;
				scaledHeight = fHeightResize/srcWidth;
			}
		}
		else { //同比例放大以dstWidth , dstHeight为目标bitmap的宽高
			scaledWidth = dstWidth;
			scaledHeight = dstHeight;
			// Equal ratios scale straight to the target, and crop is switched off because nothing
			// needs trimming.
			crop = false;
		}
		
		Bitmap scaledBitmap = getScaledBitmap(srcBitmap, scaledWidth, scaledHeight, isFilter);
		if(crop) {
			// getCroppedBitmap is called with isRecycle true, so the intermediate scaled bitmap is
			// recycled when a new one is returned.
			return getCroppedBitmap(scaledBitmap, (scaledWidth - dstWidth)/2,(scaledHeight - dstHeight)/2, dstWidth, dstHeight, true);
		}
		else
			return scaledBitmap;
	}

	/**
	 * 在原始bitmap上居中叠加指定的mapBitmap
	 * @param srcBitmap 原始bitmap
	 * @param mapBitmap 指定的bitmap
	 * @return
	 */
	public static Bitmap overlayBitmap(Bitmap srcBitmap, Bitmap mapBitmap){
		// The offsets centre mapBitmap; if mapBitmap is larger than srcBitmap they go negative and
		// only its middle lands on the canvas. srcBitmap must be mutable because the Canvas draws
		// straight into it, and the same object is returned.
		int mapBitmapX = (srcBitmap.getWidth() - mapBitmap.getWidth())/2;
		int mapBitmapY = (srcBitmap.getHeight() - mapBitmap.getHeight())/2;
		Canvas canvas = new Canvas(srcBitmap);
		canvas.drawBitmap(srcBitmap, 0, 0, null);
		canvas.drawBitmap(mapBitmap,mapBitmapX ,mapBitmapY, null);
		canvas.save();
		canvas.restore();
		return srcBitmap;
	}
	/**
	 * (x, y) is the top-left corner of mapBitmap in srcBitmap's pixel coordinates.
	 */
	public static Bitmap overlayBitmap(Bitmap srcBitmap, Bitmap mapBitmap,int x, int y){
		Canvas canvas = new Canvas(srcBitmap);
		canvas.drawBitmap(srcBitmap, 0, 0, null);
		canvas.drawBitmap(mapBitmap,x, y, null);
		canvas.save();
		canvas.restore();
		return srcBitmap;
	}
	/**
	 * 输出图层的bitmap
	 * @param srcBitmap
	 * @param mapBitmap
	 * @return
	 */
	public static Bitmap getOverlaidBitmap(Bitmap srcBitmap, Bitmap mapBitmap) {
		// Copying to a mutable ARGB_8888 bitmap leaves srcBitmap untouched and lets the overlay
		// work even on an immutable source; the caller owns the copy.
		Bitmap copyedBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
		return overlayBitmap(copyedBitmap, mapBitmap);
	}
	
	public static Bitmap getOverlaidBitmap(Bitmap srcBitmap, Bitmap mapBitmap, int left, int top) {
		Bitmap copyedBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
		return overlayBitmap(copyedBitmap, mapBitmap, left, top);
	}
	
	public static Bitmap drawTextBitmap(final Bitmap srcBitmap, final String text, final int x, final int y, int color)
	{
		// Draws in place, so srcBitmap must be mutable. y is the text baseline, not its top, and
		// the default Paint gives default text size with no anti-aliasing.
		Canvas canvas = new Canvas(srcBitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawText(text, x, y, paint);
		canvas.save();
		canvas.restore();
		
		return srcBitmap;
	}

	public static Bitmap getDrawnTextBitmap(final Bitmap srcBitmap, final String text, final int x, final int y, int color) {
		// Same copy-first pattern as getOverlaidBitmap, so srcBitmap is left unchanged.
		Bitmap copyedBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
		return drawTextBitmap(copyedBitmap, text, x, y, color);
	}
	
	/**
	 * 模拟老照片特效的方法
	 * @param srcBitmap
	 * @return
	 */
	public static Bitmap oldRemeber(Bitmap srcBitmap){
		// Applies a sepia-style colour matrix to every pixel and writes into a new RGB_565 bitmap,
		// so source alpha is dropped and channels lose low bits. time only feeds the log line.
		long time = System.currentTimeMillis();
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		
		Bitmap bmp = Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
		
		int pixColor = 0;
		int pixR = 0;
		int pixG = 0;
		int pixB = 0;
		
		int newR = 0;
		int newG = 0;
		int newB = 0;
		int[] pixels = new int[width * height];
		srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		
		for(int i =0;i<height;i++){
			for(int k=0;k<width;k++){
				
				//获得Pixel的RGB值
				pixColor = pixels[width * i + k];
				// All weights below are positive, so only the upper bound needs clamping. White
				// (255, 255, 255) gives 344, 306 and 238, which clamp to 255, 255 and 238.
				pixR = Color.red(pixColor);
				pixG = Color.green(pixColor);
				pixB = Color.blue(pixColor);
				
				//套用公式
				newR = (int)(0.393 * pixR + 0.769 * pixG + 0.189 * pixB);
				newG = (int)(0.349 * pixR + 0.686 * pixG + 0.168 * pixB);
				newB = (int)(0.272 * pixR + 0.534 * pixG + 0.131 * pixB);
				
				//防止越界
				if(newR>255){
					newR = 255;
				}
				if(newG>255){
					newG = 255;
				}
				if(newB>255){
					newB = 255;
				}
				
				//赋予到新的颜色
				pixColor = Color.argb(255, newR, newG, newB);
				pixels[width * i + k] = pixColor;
			}
		}
		bmp.setPixels(pixels, 0, width, 0, 0, width,height);
		long time2 = System.currentTimeMillis();
		LogUtil.d("may", "used time="+(time2 - time));
		return bmp;
	}
	/**
	 * 图片毛玻璃效果
	 * @param srcBitmap
	 * @return
	 */
	public static Bitmap blurImage(Bitmap srcBitmap) {
		// Box blur: each inner pixel becomes the mean of its 3x3 neighbourhood, read with one
		// getPixel call per neighbour. The loops run from delta to size - delta, so the one-pixel
		// border of bmpBlur is never written.
		long startTime = System.currentTimeMillis();
		int imageW = srcBitmap.getWidth();
		int imageH = srcBitmap.getHeight();
		Bitmap bmpBlur = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.RGB_565);
		int x = 0, y = 0, i = 0, j = 0;
		int pixels = 0;
		int pixR = 0;
		int pixG = 0;
		int pixB = 0;
		int newR = 0;
		int newG = 0;
		int newB = 0;
		int pixColor = 0;
		int delta = 1;
		int idx = 0;
		int[][] colors = new int[9][3];
		for (x = delta; x < imageW - delta; x++) {
			for (y = delta; y < imageH - delta; y++) {
				idx = 0;
				// idx always equals i. The switch walks the eight neighbours clockwise from the
				// top-left, then the centre; the order does not change the sums.
				for (i = 0; i < 9; i++) {
					switch (i) {
					case 0:
						idx = i;
						pixels = srcBitmap.getPixel(x - delta, y - delta);
						break;
					case 1:
						idx = i;
						pixels = srcBitmap.getPixel(x, y - delta);
						break;
					case 2:
						idx = i;
						pixels = srcBitmap.getPixel(x + delta, y - delta);
						break;
					case 3:
						idx = i;
						pixels = srcBitmap.getPixel(x + delta, y);
						break;
					case 4:
						idx = i;
						pixels = srcBitmap.getPixel(x + delta, y + delta);
						break;
					case 5:
						idx = i;
						pixels = srcBitmap.getPixel(x, y + delta);
						break;
					case 6:
						idx = i;
						pixels = srcBitmap.getPixel(x - delta, y + delta);
						break;
					case 7:
						idx = i;
						pixels = srcBitmap.getPixel(x - delta, y);
						break;
					case 8:
						idx = i;
						pixels = srcBitmap.getPixel(x, y);
						break;
					}
					pixR = Color.red(pixels);
					pixG = Color.green(pixels);
					pixB = Color.blue(pixels);
					
					colors[idx][0] = pixR;
					colors[idx][1] = pixG;
					colors[idx][2] = pixB;
				}
				newB = 0;
				newR = 0;
				newG = 0;
				int sumR = 0, sumG = 0, sumB = 0;
				for (j = 0; j < 9; j++) {
					sumR += colors[j][0];
					sumG += colors[j][1];
					sumB += colors[j][2];
				}
				// The float division and cast truncate, so nine samples summing to 1,000 give 111.
				newR = (int) ((float) sumR / 9.0f);
				newG = (int) ((float) sumG / 9.0f);
				newB = (int) ((float) sumB / 9.0f);
				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));
				pixColor = Color.argb(255, newR, newG, newB);
				bmpBlur.setPixel(x, y, pixColor);
			}
		}
		long endTime = System.currentTimeMillis();
		LogUtil.d("blurImage()", "used time="+(endTime - startTime));
		return bmpBlur;
	}
	/**
	 * 高斯模糊图片方法
	 * @param srcBitmap
	 * @return
	 */
	public static Bitmap blurImageAmeliorate(Bitmap srcBitmap){
		// Weighted 3x3 blur with weights 1-2-1 / 2-4-2 / 1-2-1, which sum to 16; alpha divides the
		// weighted sum back into the 0..255 range.
		long startTime = System.currentTimeMillis();
		//高斯矩阵
		int[] gauss = new int[]{1,2,1,
								2,4,2,
								1,2,1};
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		int pixR = 0;
		int pixG = 0;
		int pixB = 0;
		
		int pixColor = 0;
		
		int newR = 0;
		int newG = 0;
		int newB = 0;
		
		int idx =0;
		float alpha = 1.0f/16.0f;
		int[] pixels =new int[width * height];
		srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Neighbours are read from pixels while results go to the clone, so every output uses
		// unblurred inputs; writing in place would feed already blurred values into later pixels.
		// Border pixels keep their original colour from the clone.
		int[] blurred = pixels.clone();
		for(int i = 1;i<height - 1;i++){
			for(int k = 1;k<width - 1;k++){
				idx = 0;
				for(int m=-1;m<=1;m++){
					for(int n=-1;n<=1;n++){
						pixColor = pixels[width * (i + m) + (k + n)];
						pixR = Color.red(pixColor);
						pixG = Color.green(pixColor);
						pixB = Color.blue(pixColor);
						
						newR = newR + pixR * gauss[idx];
						newG = newG + pixG * gauss[idx];
						newB = newB + pixB * gauss[idx];
						idx++;
				}
			}
				// Compound assignment on an int casts the float product back and truncates. A
				// uniform area of 100 sums to 1,600 and stays 100, and a sum of 1,615 also becomes
				// 100.
				newR *= alpha;
				newG *= alpha;
				newB *= alpha;
				newR = Math.min(255,Math.max(0, newR));
				newG = Math.min(255,Math.max(0, newG));
				newB = Math.min(255,Math.max(0, newB));
				blurred[width * i + k] = Color.argb(255, newR, newG, newB);
				// The accumulators are declared outside the loops, so they must be reset after
				// every pixel.
				newR = 0;
				newG = 0;
				newB = 0;
			}
		}
		bitmap.setPixels(blurred, 0, width, 0, 0, width, height);
		long endTime = System.currentTimeMillis();
		LogUtil.d("blurImageAmeliorate", "used time="+(endTime - startTime));
		return bitmap;
	}
	
	/**
	 * 铅笔画特效
	 * @param srcBitmap
	 * @return
	 */
	public static Bitmap sketch(Bitmap srcBitmap){
		// Pencil effect: grey levels are inverted, blurred by gaussGray, then combined with the
		// original grey by a dodge division. The result is written back into srcBitmap, which must
		// be mutable and is the object returned.
		long startTime = System.currentTimeMillis();
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		int[] oldPx = new int[width * height];
		int[] newPx = new int[width * height];
		int i,k,pixColor,pixR,pixG,pixB;
		srcBitmap.getPixels(oldPx, 0, width, 0, 0, width, height);
		for(i = 0;i<height;i++){
			for(k = 0;k<width;k++){
				pixColor = oldPx[i*width+k];
				pixR = Color.red(pixColor);
				pixG = Color.green(pixColor);
				pixB = Color.blue(pixColor);
				// From here oldPx holds plain grey levels 0..255 rather than colours, and newPx
				// holds the inverted levels that gaussGray will blur.
				int newEerge = (pixR + pixG + pixB)/3;
				oldPx[i * width + k] = newEerge;
				newPx[i * width + k] = 255 - newEerge;
			}
		}
		// Radii of 5 in both directions. gaussGray overwrites every entry of newPx with blurred
		// values clamped to 0..255.
		gaussGray(newPx, 5, 5, width, height);
		
		for(i = 0;i<height;i++){
			for(k=0;k<width;k++){
				int a1 = oldPx[i * width + k];
				// newPx is at most 255, so b1 is at least 1 and the division is always defined.
				// Example: grey 200 with a blurred inverse of 55 gives b1 = 201 and (200 << 8) /
				// 201 = 254. Results above 255 are capped.
				int b1 = 256 - newPx[i * width + k];
				int diff = (a1 << 8)/b1;
				diff = Math.min(diff, 255);
				pixColor = Color.rgb(diff, diff, diff);
				oldPx[i * width + k] = pixColor;
			}
		}
		srcBitmap.setPixels(oldPx, 0, width, 0, 0, width, height);
		long endTime = System.currentTimeMillis();
		LogUtil.d("blurImageAmeliorate", "used time="+(endTime - startTime));
		return srcBitmap;
	}
	
	//高斯灰度渐变
	private static int gaussGray(int[] psour,double horz,double vert,int width,int height){
		
		// Recursive Gaussian blur of a single-channel int image stored row-major in psour, done in
		// place: first every column, then every row. Each line is filtered once forward into val_p
		// and once backward into val_m with fourth-order recursions, and the two are added. The
		// return value is always 0.
		double[] n_p = new double[5];
		double[] n_m = new double[5];
		double[] d_p = new double[5];
		double[] d_m = new double[5];
		double[] bd_p = new double[5];
		double[] bd_m = new double[5];
		
		int terms;
		
		int[] initial_p = new int[4];
		int[] initial_m = new int[4];
		
		int row;
		
		int max_len = Math.max(width, height);
		double [] val_p = new double[max_len];
		double [] val_m = new double[max_len];
		int [] src = new int[max_len];
		int [] dest = new int[max_len];
		
		int i,j;
		
		int src_ind,dest_ind;
		
		int start,step,length;
		
		//判断垂直方向(Y轴方向)
		if(vert > 0.0){
			// The radius is raised by one and turned into the standard deviation at which the
			// Gaussian falls to 1/255 of its peak at that distance: vert = 5 becomes 6, and
			// sqrt(36 / (2 ln 255)) ≈ 1.80.
			vert = Math.abs(vert) + 1.0;
			findConstants(n_p, n_m, d_p, d_m, bd_p, bd_m,Math.sqrt(-(vert*vert) / (2*Math.log(1.0/255.0))));
			//Filter down the columns
			for(row = 0;row < width;row++){
				start = row;
				step = width;
				length = height;
				
				//First Clear whole array to 0
				for(i = 0;i < max_len;i++){
					// The recursions below add into these slots, so they must start at zero for
					// each line.
					val_p[i] = val_m[i] = 0.0;
				}
				
				//Copy the column
				for(i = 0;i < length;i++){
					src[i] = psour[start + i * step];
				}
				
				// The first and last samples stand in for values beyond the line's ends, so the
				// filter starts as if the line were padded with its edge values.
				initial_p[0]= src[0];
		        initial_m[0]=src[length-1];

		       src_ind=0;
		       dest_ind=length-1;
		       for (i=0; i<length; i++) {
		    	   // terms limits the look-back to samples that exist. At i = 2 only offsets 0, 1
		    	   // and 2 are used, so src_ind - j and dest_ind + j stay within 0..length-1.
		    	   terms=(i<4)?i:4;
		    	   for (j=0; j<=terms; j++)  {
		    		   val_p[src_ind] += n_p[j]*src[src_ind-j] - d_p[j]*val_p[src_ind-j];
		    		   val_m[dest_ind] += n_m[j]*src[dest_ind+j] - d_m[j]*val_m[dest_ind+j];
		    	   }
		    	   // Look-back taps that would fall before the line's start use the padded edge
		    	   // value instead. n minus bd is the contribution of a constant input whose
		    	   // output has already settled, so a flat line stays flat at its edges.
		    	   for (j=i+1; j<=4; j++) {
		    		   val_p[src_ind] += (n_p[j]-bd_p[j])*initial_p[0];
		    		   val_m[dest_ind] += (n_m[j]-bd_m[j])*initial_m[0];
		    		   }
		    	   src_ind++;
		    	   dest_ind--;
		    		}
		       
		      // bytes is 1 because each entry is one grey value. The forward and backward
		      // responses are summed, clamped and copied back into psour at the column stride.
		      transferGaussPixels(val_p, val_m, dest, 1, length);
			  for(i=0;i<length;i++){
				  psour[start + i * step] = dest[i];
			  }
			}
		}
		
    	//判断水平方向(X轴方向)
        if (horz > 0.0) {
        	horz = Math.abs(horz) + 1.0;
          // Both radii have been raised by one at this point; when they match, the constants from
          // the vertical pass are reused.
          if (horz != vert) {
        	  findConstants(n_p, n_m, d_p, d_m, bd_p, bd_m,Math.sqrt(-(horz*horz) / (2*Math.log(1.0/255.0))));
          }
          //Filter across the rows

          for (row = 0; row < height; row++) {
            // Rows are contiguous, so a row starts at row * width with step 1, where the column
            // pass used the column index with step width.
            start = row * width;
            step = 1;
            length = width;

            for(i=0;i<max_len;i++){
            	val_p[i]=val_m[i]=0.0;
            }
            for(i=0;i<length;i++){
            	src[i]=psour[start+i*step];
            }
            initial_p[0]=src[0];
            initial_m[0]=src[length-1];
            src_ind=0;
            dest_ind=length-1;
            for(i=0;i<length;i++){
            	terms=(i<4)?i:4;
            	for(j=0;j<=terms;j++){
            		val_p[src_ind]+=n_p[j]*src[src_ind-j]-d_p[j]*val_p[src_ind-j];
            		val_m[dest_ind]+=n_m[j]*src[dest_ind+j]-d_m[j]*val_m[dest_ind+j];
            	}
            	for(j=i+1;j<=4;j++){
            		val_p[src_ind]+=(n_p[j]-bd_p[j])*initial_p[0];
            		val_m[dest_ind]+=(n_m[j]-bd_m[j])*initial_m[0];
            	}
            	src_ind++;
            	dest_ind--;
            }
            transferGaussPixels(val_p, val_m, dest, 1, length);
            for(i=0;i<length;i++){
            	psour[start+i*step]=dest[i];
            }
          }
        }
        return 0; 
	}
	
	// 计算递归高斯滤波的系数
	private static void findConstants(double n_p[], double n_m[], 
			double d_p[], double d_m[], double bd_p[], double bd_m[],
			double std_dev){
		
		double div;
		double a0,a1,a2,a3,b1,b2,left_corner,right_corner;
		double a_sum,b_sum,d_sum;
		
		int i;
		
		//定义a,b,c,d
		div = std_dev * Math.sqrt(6.283186);
		
		// Fixed coefficients of the fourth-order recursive approximation: the a terms are scaled
		// by div, and the b terms and the two angles by std_dev. The combinations below turn them
		// into feed-forward (n) and feedback (d) tap weights for the forward pass.
		a0 = 1.6803 / div;
		a1 = 3.735 / div;
		a2 = -0.6803 / div;
		a3 = -0.2598 / div;
		b1 = -1.783 / std_dev;
		b2 = -1.723 / std_dev;
		left_corner = 0.6318 / std_dev;
		right_corner = 1.997 / std_dev;
		
		//设置n_p
		n_p[0] = a0 + a2;
		
		n_p[1] = Math.exp(b2) * (a3*Math.sin(right_corner) - (a2 + (2*a0))*Math.cos(right_corner)) +
				Math.exp(b1)*(a1*Math.sin(left_corner) - (a0+(2*a2))*Math.cos(left_corner));
		
		n_p[2] = 2*Math.exp((b1+b2)) * ((a0 + a2)*Math.cos(right_corner) * Math.cos(left_corner) 
				- a1*Math.cos(right_corner) * Math.sin(left_corner) 
				- a3*Math.cos(left_corner)*Math.sin(right_corner)) 
				+a2*Math.exp((2*b1)) + a0*Math.exp(2*b2);
		n_p[3] = Math.exp((b2+(2*b1))) * (a3*Math.sin(right_corner)-a2*Math.cos(right_corner)) 
				+ Math.exp((b1 + (2*b2))) * (a1*Math.sin(left_corner) - a0*Math.cos(left_corner));
		n_p[4]=0.0;

	    //设置d_p
	    d_p[0]=0.0;
	    // d_p holds the feedback weights. d_p[0] is zero because the current output does not feed
	    // back into itself.
	    d_p[1]=-2*Math.exp(b2)*Math.cos(right_corner) - 2*Math.exp(b1)*Math.cos(left_corner);
	    d_p[2]=4*Math.cos(right_corner)*Math.cos(left_corner)*Math.exp(b1+b2)
	      +Math.exp(2*b2)+Math.exp(2*b1);
	    d_p[3]=-2*Math.cos(left_corner)*Math.exp(b1+2*b2)
	      -2*Math.cos(right_corner)*Math.exp(b2+2*b1);
	    d_p[4]=Math.exp(2*b1+2*b2);
	    
	    //设置d_m
	    for(i=0;i<=4;i++)
	    	d_m[i]=d_p[i];
	    
	    //设置n_m
	    n_m[0]=0.0;
	    // The backward pass reuses the same feedback weights. Its feed-forward weights are shifted
	    // so that n_m[0] = 0, which keeps the current sample, already counted by the forward pass,
	    // from being added twice.
	    for(i=1;i<=4;i++)
	      n_m[i]=n_p[i]-d_p[i]*n_p[0];
	    
	    a_sum=b_sum=d_sum=0.0;
	    for(i=0;i<=4;i++){
	      a_sum+=n_p[i];
	      b_sum+=n_m[i];
	      d_sum+=d_p[i];
	    }
	    
	    // For a constant input c, each pass settles at c * sum(n) / (1 + sum(d)). a_sum and b_sum
	    // are those gains, and bd_p and bd_m scale the feedback weights by them for the edge
	    // padding in gaussGray.
	    a_sum = a_sum/(d_sum+1.0);
	    b_sum = b_sum/(d_sum+1.0);
	    
	    //设置bd_p, bd_m
	    for(i=0;i<=4;i++){
	      bd_p[i]=d_p[i]*a_sum;
	      bd_m[i]=d_m[i]*b_sum;
    }
	}
	
	/**
	 * Adds the forward and backward responses element by element, clamps each sum to 0..255 and
	 * truncates it to int. width times bytes is the count of values written; gaussGray passes
	 * bytes = 1.
	 */
	private static void transferGaussPixels(double[] src1,double[] src2,int[] dest,int bytes,int width){
		int i,j,k;
		double sum;
		i = j = k = 0;
		
		width *= bytes;
		
		while(i < width){
			sum = src1[j++];
			sum += src2[k++];
			
			if(sum > 255){
				sum =255;
			}
			else if(sum < 0 ){
				sum = 0;
			}
			
			dest[i++] = (int) sum;
		}
	}
	
	/**
	 * 浮雕效果
	 * @param bmpSource
	 * @return
	 */
	public static Bitmap emboss(Bitmap bmpSource ) {
        // Each inner pixel becomes its right neighbour minus itself plus 127 per channel, so flat
        // areas turn mid grey and edges lighter or darker. Working left to right in place still
        // reads original values, because x + 1 has not been overwritten yet. The one-pixel border
        // keeps its original colours.
        int width = bmpSource.getWidth();
        int height = bmpSource.getHeight();
        Bitmap bmpReturn = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        int x = 0, y = 0, pixColor = 0;
        int newR = 0, newG = 0, newB = 0;
        int pixR = 0, pixG = 0, pixB = 0;
        int pixels[] = new int[width * height];
        bmpSource.getPixels(pixels, 0, width, 0, 0, width, height);
        for (y = 1; y < height-1; y++) {
            for (x = 1; x < width-1; x++) {
                // 当前像素颜色，与右侧像素求差
                pixColor = pixels[y * width + x];
                pixR = Color.red(pixColor);
                pixG = Color.green(pixColor);
                pixB = Color.blue(pixColor);
 
                pixColor = pixels[y * width + x + 1];
                // Example: a red of 100 with 160 to its right gives 160 - 100 + 127 = 187; the
                // other way round gives 100 - 160 + 127 = 67.
                newR = Color.red(pixColor) - pixR + 127;
                newG = Color.green(pixColor) - pixG + 127;
                newB = Color.blue(pixColor) - pixB + 127;
                newR = Math.min(255, Math.max(0, newR));
                newG = Math.min(255, Math.max(0, newG));
                newB = Math.min(255, Math.max(0, newB));
 
                pixels[y*width+x] = Color.argb(255, newR, newG, newB);
            }
        }
        bmpReturn.setPixels(pixels, 0, width, 0, 0, width, height);
 
        return bmpReturn;
    }
	/**
	 * Laplacian sharpen with weights of 9 at the centre and -1 around it, which sum to 1. Each
	 * term is scaled by alpha = 0.3 and truncated to int before being added. Neighbours come from
	 * pixels and results go to the clone.
	 */
	public static Bitmap sharpenImageAmeliorate(Bitmap srcBitmap){
		long startTime = System.currentTimeMillis();
		//拉普拉斯矩阵
		int[] laplacian = new int[] { 
									   -1, -1, -1,
									   -1, 9, -1,
									   -1, -1, -1 
									};
		
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		Bitmap bmp = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);
		int pixR = 0;
		int pixG = 0;
		int pixB = 0;
		
		int pixColor = 0;
		
		int newR = 0;
		int newG = 0;
		int newB = 0;
		
		int idx =0;
		float alpha = 0.3f;
		int[] pixels =new int[width * height];
		srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] sharpened = pixels.clone();
		for(int i = 1;i<height - 1;i++){
			for(int k = 1;k<width - 1;k++){
				idx = 0;
				for(int m=-1;m<=1;m++){
					for(int n=-1;n<=1;n++){
						pixColor = pixels[width * (i + m) + (k + n)];
						pixR = Color.red(pixColor);
						pixG = Color.green(pixColor);
						pixB = Color.blue(pixColor);
						// Every term is multiplied by 0.3, so a flat area of 100 yields 270 - 8 *
						// 30 = 30, while the contrast across an edge is amplified before the
						// clamp.
						newR = newR + (int)(pixR*laplacian[idx]*alpha);
						newG = newG + (int)(pixG*laplacian[idx]*alpha);
						newB = newB + (int)(pixB*laplacian[idx]*alpha);
						idx++;
					}
				}
				newR = Math.min(255,Math.max(0, newR));
				newG = Math.min(255,Math.max(0, newG));
				newB = Math.min(255,Math.max(0, newB));
				sharpened[width * i + k] = Color.argb(255, newR, newG, newB);
				newR = 0;
				newG = 0;
				newB = 0;
			}
		}
		bmp.setPixels(sharpened, 0, width, 0, 0, width, height);
		long endTime = System.currentTimeMillis();
		LogUtil.d("sharpenImageAmeliorate", "used time="+(endTime - startTime));
		return bmp;
	}
	/**
	 * 底片效果
	 * @param srcBitmap
	 * @return
	 */
	public static Bitmap film(Bitmap srcBitmap){
		// Negative effect: each channel becomes 255 minus its value. The loops start at 1 and stop
		// one short of each edge, so the outer ring of pixels is copied unchanged into the RGB_565
		// result.
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		int pixeR = 0;
		int pixeG = 0;
		int pixelB = 0;
		
		int pixelColor = 0;
		
		int newR = 0;
		int newG = 0;
		int newB = 0;
		
		int[] pixeles = new int[width * height];
		srcBitmap.getPixels(pixeles, 0, width, 0, 0, width, height);
		for(int i=1;i<height-1;i++){
			for(int k=1;k<width-1;k++){
				pixelColor = pixeles[width * i + k];
				pixeR = Color.red(pixelColor);
				pixeG = Color.green(pixelColor);
				pixelB = Color.blue(pixelColor);
				
				newR = 255-pixeR;
				newG = 255-pixeG;
				newB = 255-pixelB;
				
				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));
				
				pixelColor = Color.argb(255, newR, newG, newB);
				pixeles[width * i + k] = pixelColor;
			}
		}
		bmp.setPixels(pixeles, 0, width, 0, 0, width, height);
		return bmp;
	}
	/**
	 * 光照效果
	 * @param srcBitmap
	 * @param centerX
	 * @param centerY
	 * @return
	 */
	public static Bitmap sunshine(Bitmap srcBitmap,int centerX,int centerY){
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	
		int pixeR = 0;
		int pixeG = 0;
		int pixelB = 0;
		
		int pixelColor = 0;
		
		int newR = 0;
		int newG = 0;
		int newB = 0;
		
		// The lit disc is centred on (centerX, centerY), and its radius is the smaller of the two
		// coordinates, so it reaches the nearer of the top and left edges. A centre at 0 on either
		// axis gives radius 0, and no pixel is brightened.
		int radius = Math.min(centerX, centerY);
		
		int strength = 150;
		
		int[] pixeles = new int[width * height];
		srcBitmap.getPixels(pixeles, 0, width, 0, 0, width, height);
		int pixeDistance = 0;
		for(int i=1;i<height-1;i++){
			for(int k=1;k<width-1;k++){
				pixelColor = pixeles[width * i + k];
				pixeR = Color.red(pixelColor);
				pixeG = Color.green(pixelColor);
				pixelB = Color.blue(pixelColor);
				
				newR = pixeR;
				newG = pixeG;
				newB = pixelB;
				
				// pixeDistance is the squared distance, truncated to int, so it can be compared
				// with the squared radius without a square root for pixels outside the disc.
				pixeDistance = (int) (Math.pow(centerY - i, 2)
						+ Math.pow(centerX - k, 2));
				if (pixeDistance < radius * radius) {
					// The added brightness falls linearly from 150 at the centre to 0 at the rim,
					// so half the radius away adds 75. Sums above 255 are caught by the clamp
					// below.
					int result = (int) (strength * (1.0 - Math
							.sqrt(pixeDistance) / radius));
					newR = pixeR + result;
					newG = pixeG + result;
					newB = pixelB + result;
				}
				
				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));
				
				pixelColor = Color.argb(255, newR, newG, newB);
				pixeles[width * i + k] = pixelColor;
			}
		}
		bmp.setPixels(pixeles, 0, width, 0, 0, width, height);
		return bmp;
	}
	/**
	 * 调整大小
	 * @param srcBitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap resizeImage(Bitmap srcBitmap,int newWidth,int newHeight){
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();
		// Returns srcBitmap itself when the size already matches. The caller cannot assume a new
		// object and must not recycle the source while still using the result.
		if(width == newWidth && height == newHeight)
			return srcBitmap;
		return ImageUtil.getScaledBitmap(srcBitmap, newWidth, newHeight);
	}
	
	/**
	 * @param fileName
	 * @param options
	 * @return 每调用一次该函数就会在自己的内存空间里多产生一块bitmap的内存空间，在处理bitmap
	 * 		的时候应当做好内存的回收工作。
	 */	
	public static Bitmap loadBitmapFromFile(
			String fileName,BitmapFactory.Options options){
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(fileName, options);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return bitmap; 
	}
	
	/**
	 * Always decodes at inSampleSize 2, halving each side: a 4000x3000 file comes back as
	 * 2000x1500 with a quarter of the pixels. An OutOfMemoryError is not caught by
	 * loadBitmapFromFile(String, Options) and reaches the caller.
	 */
	public static Bitmap loadBitmapFromFile(String fileName) throws OutOfMemoryError {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		//1/2 size of orig picture ,x and y both 1/2
		option.inSampleSize = 2;
		option.inScaled = false;
		
		option.inTempStorage = new byte[OPTIONS_TEMP_STORAGE];
		option.inPurgeable = true;
		option.inInputShareable = true;
		return ImageUtil.loadBitmapFromFile(fileName, option);
	}
	
	/**
	 * 获取图片的旋转角度
	 * @param path
	 * @return
	 */
	public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
                // Maps the EXIF orientation tag to a clockwise rotation in degrees. A missing tag
                // reads as ORIENTATION_NORMAL and gives 0. Mirrored orientations are not in the
                // switch and also give 0, as does a file whose IOException is logged.
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
        } catch (IOException e) {
                e.printStackTrace();
        }
        return degree;
	}
	
	/**
	 * 判断文件是否是图片
	 * @param filePath
	 * @return
	 */
	public static boolean isImage(String filePath) {
		boolean isImage = true;
		// Drawable.createFromPath returns null for a null path or a file that cannot be decoded as
		// a bitmap. On success the whole image is decoded and then dropped, so the check costs a
		// full decode.
		Drawable drawable = Drawable.createFromPath(filePath);
		if(drawable == null) {
			isImage = false;
		}
		return isImage;
	}
}
