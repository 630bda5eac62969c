/*
 * Splash item whose view shows the splash drawable and an enter button that opens
 * AwpWebViewActivity at a fixed web address. Like the other splash beans, it keeps one lazily
 * built meta info in a static field of its own. Its readJson leaves every field untouched.
 */
package com.telrara.livewallpaper.data.splash;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrara.livewallpaper.AwpWebViewActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashUrlBean extends SplashBean {

    /**
     * @Fields serialVersionUID : 创建版本号
     */
    private static final long serialVersionUID = -1810443434806528024L;
    private static SplashItemMetaInfo<SplashBean> metaInfo;

    public String mLoadkUrl;

    @Override
    public void readJson(JSONObject json) throws JSONException {
    }

    @Override
    public SplashItemMetaInfo<SplashBean> getMetaInfo() {
        // Built once on first use. The Class<?> detour in the cast is needed because
        // Class<SplashUrlBean> cannot be cast directly to Class<SplashBean>.
        if (metaInfo == null) {
            @SuppressWarnings("unchecked")
            Class<SplashBean> itemClass = (Class<SplashBean>) (Class<?>) SplashUrlBean.class;
            metaInfo = new SplashItemMetaInfo<SplashBean>(itemClass, 0, R.layout.splash_view) {
                private static final long serialVersionUID = -844691719056891242L;

                @Override
                public View createView(final LayoutInflater inflater, SplashBean item) {
                    FrameLayout layout = (FrameLayout) super.createView(inflater, item);
                    ImageView imageView = (ImageView) layout.findViewById(R.id.saimageview);

                    // The bitmap is decoded through ImageUtil.readBitmap with the inflater's
                    // context on every createView call, rather than set as a resource id.
                    Bitmap bp = ImageUtil.readBitmap(inflater.getContext(), R.drawable.splash);
                    imageView.setImageBitmap(bp);

                    Button btn = (Button) layout.findViewById(R.id.sabutton);
                    btn.setText("立即进入");
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String strUrl = "http://www.baidu.com";
                            // The inflater parameter is final so the listener can use its context
                            // to start the activity when the button is clicked.
                            AwpWebViewActivity.launch(inflater.getContext(), strUrl);
                        }
                    });
                    return layout;
                }
            };
        }
        return metaInfo;
    }

}
