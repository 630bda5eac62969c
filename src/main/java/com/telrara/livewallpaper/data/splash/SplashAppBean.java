/*
 * Splash item whose view shows a fixed image and a button on the splash_view layout. Its meta info
 * is built once and kept in a static field shared by every SplashAppBean. Its readJson takes
 * nothing from the JSON, so fromJson yields a bean with all fields at their defaults.
 */
package com.telrara.livewallpaper.data.splash;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrara.livewallpaper.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashAppBean extends SplashBean {

    /**
     * @Fields serialVersionUID : 创建版本号
     */
    private static final long serialVersionUID = -1810443434806528024L;
    private static SplashItemMetaInfo<SplashBean> metaInfo;

    public String mApkUrl;

    @Override
    public void readJson(JSONObject json) throws JSONException {
    }

    @Override
    public SplashItemMetaInfo<SplashBean> getMetaInfo() {
        // Created lazily on the first call; later calls return the same instance.
        if (metaInfo == null) {
            // The double cast through Class<?> is needed because Class<SplashAppBean> cannot be
            // cast straight to Class<SplashBean>.
            @SuppressWarnings("unchecked")
            Class<SplashBean> itemClass = (Class<SplashBean>) (Class<?>) SplashAppBean.class;
            metaInfo = new SplashItemMetaInfo<SplashBean>(itemClass, 0, R.layout.splash_view) {
                private static final long serialVersionUID = -844691719056891242L;

                @Override
                public View createView(final LayoutInflater inflater, SplashBean item) {
                    // The root of splash_view must be a FrameLayout or this cast throws
                    // ClassCastException.
                    FrameLayout layout = (FrameLayout) super.createView(inflater, item);
                    ImageView imageView = (ImageView) layout.findViewById(R.id.saimageview);
                    imageView.setImageResource(R.drawable.search);

                    Button btn = (Button) layout.findViewById(R.id.sabutton);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                    return layout;
                }
            };
        }
        return metaInfo;
    }

}
