/*
 * Loads a remote image into an ImageView through DataManager's image helper, with a Fragment or an
 * Activity as the load's owner. Each public entry first checks whether the host activity exists
 * and is not finishing. If it is, the load runs directly; if not, the load is posted to the
 * Android main thread through RxAndroid's scheduler. The private loaders act only when called on
 * the main looper, so a direct call made from another thread is silently dropped. A negative res
 * skips the placeholder image.
 */
package com.telrara.novel.utils;

import android.app.Activity;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.widget.ImageView;

import com.tormedex.lib.data.DataManager;
import com.tormedex.lib.data.image.ImageConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 类描述：Glide图片加载管理
 */
public class GlideUtils {

    /**
     * 加载图片
     * 
     * @param fragment Fragment
     * @param url url 图片地址
     * @param imageView imageView
     */
    public static void glideImageLoadFromUrl(final Fragment fragment, final ImageView imageView,
            final String url, final int res) {
        // fragment.getActivity() can be null for a detached fragment; that case falls through to
        // the deferred branch instead of failing here.
        if (isStartLoadImage(fragment.getActivity())) {
            loadImage(fragment, imageView, url, res);
        } else {
            // A missing or finishing activity does not cancel the load; the load is posted to the
            // main thread, so the looper check in loadImage passes when it runs there.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    loadImage(fragment, imageView, url, res);
                }
            });
        }
    }

    /**
     * 加载图片
     *
     * @param activity Activity
     * @param url url 图片地址
     * @param imageView imageView
     */
    public static void glideImageLoadFromUrl(final Activity activity, final ImageView imageView,
                                             final String url, final int res) {
        if (isStartLoadImage(activity)) {
            loadImage(activity, imageView, url, res);
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    loadImage(activity, imageView, url, res);
                }
            });
        }
    }




    private static void loadImage(Fragment fragment, ImageView imageView, String url, int res) {
        // Off the main thread nothing is loaded and no error is raised, so callers on worker
        // threads get no image.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ImageConfig imageConfig =  ImageConfig.create(imageView)
                    .with(fragment)
                    .setResource(url).setAnimMode(1);
            // Zero and positive ids are set as the placeholder; -1 or any other negative value
            // means no placeholder.
            if (res>=0){
                imageConfig.setPlaceHolder(res);
            }
            DataManager.getImageHelper().loadImage(imageConfig);
        }
    }

    private static void loadImage(Activity activity, ImageView imageView, String url, int res) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ImageConfig imageConfig =  ImageConfig.create(imageView)
                    .with(activity)
                    .setResource(url).setAnimMode(1);
            if (res>=0){
                imageConfig.setPlaceHolder(res);
            }
            DataManager.getImageHelper().loadImage(imageConfig);
        }
    }


    /**
     * True only for a non-null activity that has not begun finishing.
     */
    private static boolean isStartLoadImage(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            return true;
        }
        return false;
    }
}
