/*
 * Stand-in for the book SDK's DataManager: its image helper hands the load on to Glide.
 */
package com.tormedex.lib.data;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.tormedex.lib.data.image.ImageConfig;

public class DataManager {
    private static final ImageHelper sImageHelper = new ImageHelper();

    public static ImageHelper getImageHelper() {
        return sImageHelper;
    }

    public static class ImageHelper {
        public void loadImage(ImageConfig config) {
            RequestBuilder<android.graphics.drawable.Drawable> request = (config.getFragment() != null
                    ? Glide.with(config.getFragment()) : Glide.with(config.getActivity())).load(config.getResource());
            if (config.getPlaceHolder() != 0) {
                request = request.placeholder(config.getPlaceHolder());
            }
            if (config.getAnimMode() == 0) {
                request = request.dontAnimate();
            }
            request.into(config.getImageView());
        }
    }
}
