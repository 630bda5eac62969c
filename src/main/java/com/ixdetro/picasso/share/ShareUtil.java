/*
 * Makes share thumbnails at most THUMB_SIZE pixels on the longer side, from a resource or from a
 * file. The file path first subsamples while decoding to save memory, and then both paths go
 * through scale.
 */
package com.ixdetro.picasso.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 分享用的缩略图（微信、微博限制缩略图大小，这里缩到 THUMB_SIZE 以内）
 */
public class ShareUtil {
    private static final int THUMB_SIZE = 120;

    public static Bitmap createThumbImage(Context context, int resId) {
        return scale(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public static Bitmap createThumbImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 1000x600 file gives a sample size of 1000/120 = 8, which decodes about
        // 125x75, and scale then trims that to 120x72.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        return scale(BitmapFactory.decodeFile(path, options));
    }

    private static Bitmap scale(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        // The ratio is capped at 1, so small images are copied, not enlarged. Each side is kept at
        // least 1 pixel.
        float ratio = Math.min(1f, (float) THUMB_SIZE / Math.max(bmp.getWidth(), bmp.getHeight()));
        return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * ratio)), Math.max(1, (int) (bmp.getHeight() * ratio)), true);
    }
}
