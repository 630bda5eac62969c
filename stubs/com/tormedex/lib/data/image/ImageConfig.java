/*
 * Stand-in for the book SDK's ImageConfig: which image goes into which view, for which page,
 * with what placeholder and animation.
 */
package com.tormedex.lib.data.image;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class ImageConfig {
    private final ImageView mImageView;
    private Fragment mFragment;
    private Activity mActivity;
    private String mResource;
    private int mAnimMode;
    private int mPlaceHolder;

    private ImageConfig(ImageView imageView) {
        mImageView = imageView;
    }

    public static ImageConfig create(ImageView imageView) {
        return new ImageConfig(imageView);
    }

    public ImageConfig with(Fragment fragment) {
        mFragment = fragment;
        return this;
    }

    public ImageConfig with(Activity activity) {
        mActivity = activity;
        return this;
    }

    public ImageConfig setResource(String url) {
        mResource = url;
        return this;
    }

    public ImageConfig setAnimMode(int mode) {
        mAnimMode = mode;
        return this;
    }

    public ImageConfig setPlaceHolder(int res) {
        mPlaceHolder = res;
        return this;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getResource() {
        return mResource;
    }

    public int getAnimMode() {
        return mAnimMode;
    }

    public int getPlaceHolder() {
        return mPlaceHolder;
    }
}
