package com.telrara.livewallpaper.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Loads list thumbnails at the list's item size: from the cache's file for the image id when there
 * is one, else from the image's address (Glide), showing the loading image meanwhile. Paused while
 * the list flings.
 */
public class ImageFetcher {
    private final Context mContext;
    private int mImageSize;
    private Bitmap mLoadingBitmap;
    private ImageCache mImageCache;

    public ImageFetcher(Context context, int imageSize) {
        mContext = context;
        mImageSize = imageSize;
    }

    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    public void addImageCache(ImageCache cache) {
        mImageCache = cache;
    }

    public void setImageSize(int size) {
        mImageSize = size;
    }

    public void setPauseWork(boolean pause) {
        RequestManager glide = Glide.with(mContext);
        if (pause) {
            glide.pauseRequests();
        } else {
            glide.resumeRequests();
        }
    }

    public void setExitTasksEarly(boolean exit) {
        setPauseWork(exit);
    }

    // Glide writes its disk cache as it goes; on close the decoded bitmaps are let go.
    public void flushCache() {
    }

    public void closeCache() {
        Glide.get(mContext).clearMemory();
    }

    public void addExtraCacheFile(String imgid, File file) {
        if (mImageCache != null) {
            mImageCache.addExtraCacheFile(imgid, file);
        }
    }

    /**
     * @param id    the wallpaper's id
     * @param imgid the image's id, which is its address when it is not a cached file
     */
    public void loadImage(String id, String imgid, ImageView imageView) {
        File file = mImageCache == null ? null : mImageCache.getCacheFile(imgid);
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(mContext).load(file != null ? file : imgid);
        if (mLoadingBitmap != null) {
            request = request.placeholder(new BitmapDrawable(mContext.getResources(), mLoadingBitmap));
        }
        if (mImageSize > 0) {
            request = request.override(mImageSize);
        }
        request.into(imageView);
    }
}
