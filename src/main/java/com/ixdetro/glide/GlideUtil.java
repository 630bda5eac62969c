/*
 * Wraps Glide loads into ImageViews, with an optional placeholder used both while loading and on
 * error, cache-only preloading, and shaped images. Every loadImageShape builds a request and
 * passes it through shape, which circle-crops it or center-crops and rounds its corners by a
 * radius converted from dp.
 */
package com.ixdetro.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Glide 加载图片
 */
public class GlideUtil {
    /** 圆形; 其他值为圆角, radius 为 dp */
    public static final int SHAPE_CIRCLE = 0;

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /** 只加载到缓存 */
    public static void loadImageInCache(Context context, String path) {
        // preload fetches into Glide's caches without a view, so a later load of the same path can
        // be served from cache.
        Glide.with(context).load(path).preload();
    }

    public static void loadImageShape(Context context, Object model, ImageView imageView, int shape) {
        // This overload passes radius 0, so any shape other than SHAPE_CIRCLE leaves the image
        // untransformed.
        shape(context, Glide.with(context).load(model), shape, 0).into(imageView);
    }

    public static void loadImageShape(Context context, String url, ImageView imageView, int shape, int radius) {
        shape(context, Glide.with(context).load(url), shape, radius).into(imageView);
    }

    public static void loadImageShape(Context context, String url, int placeholder, ImageView imageView, int shape, int radius) {
        shape(context, Glide.with(context).load(url).placeholder(placeholder).error(placeholder), shape, radius)
                .into(imageView);
    }

    /** key 变化时不用旧的缓存 */
    public static void loadImageShape(Context context, String url, String key, ImageView imageView, int shape, int radius) {
        // ObjectKey becomes part of the cache key, so a new key for the same url loads afresh.
        shape(context, Glide.with(context).load(url).signature(new ObjectKey(key)), shape, radius).into(imageView);
    }

    private static RequestBuilder<Drawable> shape(Context context, RequestBuilder<Drawable> builder, int shape, int radius) {
        if (shape == SHAPE_CIRCLE) {
            return builder.transform(new CircleCrop());
        }
        // Rounds to the nearest pixel: radius 5 at density 1.5 gives 7.5 + 0.5 = 8.
        int px = (int) (radius * context.getResources().getDisplayMetrics().density + 0.5f);
        // A zero or negative result skips every transform, keeping the view's own scaling.
        if (px <= 0) {
            return builder;
        }
        // CenterCrop runs first, so corners are rounded on the cropped image that fills the view.
        return builder.transform(new CenterCrop(), new RoundedCorners(px));
    }
}
