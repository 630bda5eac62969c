/*
 * Stand-in for Umeng Social's UMImage: a share image given as a bitmap or a path/url.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String path) {
    }
}
