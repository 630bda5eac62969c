/*
 * Stand-in for the Weibo SDK's ImageObject: the image as JPEG bytes (setImageObject in the older
 * SDK, setImageData in the newer).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends MediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        setImageData(bitmap);
    }

    public void setImageData(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
