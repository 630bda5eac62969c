/*
 * Splash item read from a server JSON object, holding on and off times, an image or HTML payload,
 * a target, app details and a screen value. Its createView picks which logo views in
 * splash_default_view are visible, based on the channel code reported by VersionUtil and on
 * VersionUtil.isShouFaTime. getFileName derives a local file name for the payload, using img as
 * the base and adding .html or .jpg.
 */
package com.telrara.livewallpaper.data.splash;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.RandomUtils;
import com.telrara.livewallpaper.utils.VersionUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashNewBean extends SplashBean implements Serializable {

    public long offtm;
    public long ontm;
    public String img;

    public String html;

    public int level;

    public String target;

    public String appName;

    public String packageName;

    public String thumb;

    private static final long serialVersionUID = 9039823314512564217L;
    public int screen;

    /**
     * Missing keys leave strings empty and numbers at 0; the id comes from the _id key and
     * packageName from the package key. The whole object is logged through LogUtil.e before any
     * field is read.
     */
    @Override
    public void readJson(JSONObject json) throws JSONException {
        LogUtil.e(this, "readJson", "object=" + json);
        id = json.optString("_id");
        offtm = json.optLong("offtm");
        target = json.optString("target");
        img = json.optString("img");
        level = json.optInt("level");
        screen = json.optInt("screen");
        appName = json.optString("appName");
        thumb = json.optString("thumb");
        html = json.optString("html");
        packageName = json.optString("package");
        ontm = json.optLong("ontm");
    }

    @Override
    public SplashItemMetaInfo<SplashNewBean> getMetaInfo() {
        // Built on the first call and then kept in the public static field declared at the end of
        // the class, so every SplashNewBean shares one instance.
        if (metaInfo == null) {
            metaInfo = new SplashItemMetaInfo<SplashNewBean>(SplashNewBean.class, 0, R.layout.splash_default_view) {
                private static final long serialVersionUID = -844691719056891242L;

                @Override
                public View createView(LayoutInflater inflater, SplashNewBean bean) {
                    View layout = super.createView(inflater, bean);

                    // All channel comparisons ignore case. This first check comes before the time
                    // test, so for this channel its own logo is shown and splash_default is hidden
                    // whatever isShouFaTime returns.
                    String channelCode = VersionUtil.getUmengChannel(layout.getContext());
                    if(channelCode.equalsIgnoreCase("goapk")) {
                        View logoAnzhi = layout.findViewById(R.id.logo_anzhi);
                        logoAnzhi.setVisibility(View.VISIBLE);
                        View defaultView = layout.findViewById(R.id.splash_default);
                        defaultView.setVisibility(View.GONE);
                    } else if (VersionUtil.isShouFaTime(FloatApplication.getInstance())) {
                        View defaultView = layout.findViewById(R.id.splash_default);
                        defaultView.setVisibility(View.GONE);
                        if(channelCode.equalsIgnoreCase("360")) {
                            View logo360 = layout.findViewById(R.id.logo_360);
                            logo360.setVisibility(View.VISIBLE);
                        } else if(channelCode.equalsIgnoreCase("tencent")) {
                            // 腾讯
                            View logoTencent = layout.findViewById(R.id.logo_tencent);
                            logoTencent.setVisibility(View.VISIBLE);
                        } else if (channelCode.equalsIgnoreCase("baidu") || channelCode.equalsIgnoreCase("91zhushou") || channelCode.equalsIgnoreCase("hiapk")) {
                            // 百度渠道 包括 91 和 安卓
                            View logoBaidu = layout.findViewById(R.id.logo_baidu_family);
                            logoBaidu.setVisibility(View.VISIBLE);
                        } else if(channelCode.equalsIgnoreCase("kupai")) {
                            // 酷派
                            View logoKupai = layout.findViewById(R.id.logo_kupai);
                            logoKupai.setVisibility(View.VISIBLE);
                        } else if(channelCode.equalsIgnoreCase("huawei")) {
                            // 华为
                            View logoHuawei = layout.findViewById(R.id.logo_huawei);
                            logoHuawei.setVisibility(View.VISIBLE);
                        } else if(channelCode.equalsIgnoreCase("sogou")) {
                            // 搜狗
                            View logoSogou = layout.findViewById(R.id.logo_sogou);
                            logoSogou.setVisibility(View.VISIBLE);
                        } else if(channelCode.equalsIgnoreCase("wo")) {
                            // 联通沃商店
                            View logoWo = layout.findViewById(R.id.logo_wo);
                            logoWo.setVisibility(View.VISIBLE);
                        } else if(channelCode.equalsIgnoreCase("ucshangdian")) {
                            View logoUc = layout.findViewById(R.id.logo_uc);
                            logoUc.setVisibility(View.VISIBLE);
                        } else if(channelCode.equalsIgnoreCase("sogouzhushou")) {
                            View logoSougou = layout.findViewById(R.id.logo_sougouzhushou);
                            logoSougou.setVisibility(View.VISIBLE);
                        } else {
                            View defautView = layout.findViewById(R.id.splash_default);
                            defautView.setVisibility(View.VISIBLE);
                        }
                    }
                    return layout;
                }
            };
        }
        return metaInfo;
    }

    /**
     * An html value that is empty or holds the literal text null counts as absent, and img is
     * tested the same way in that branch. Worked cases: html set and img abc gives abc.html; html
     * set and img empty gives 32 random letters plus .html; html empty and img abc gives abc.jpg;
     * both empty gives 32 random letters plus .jpg.
     */
    public String getFileName() {
        String filename;
        if (!TextUtils.isEmpty(html) && !html.equals("null")) {
            if (!TextUtils.isEmpty(img) && !img.equals("null")) {
                filename = img + ".html";
            } else {
                filename = RandomUtils.getRandomLetters(32) + ".html";
            }
        } else {
            if (TextUtils.isEmpty(img)) {
                filename = RandomUtils.getRandomLetters(32) + ".jpg";
            } else {
                filename = img + ".jpg";
            }
        }
        return filename;
    }

    /**
     * Shared cache for getMetaInfo; it is null until the first call.
     */
    public static SplashItemMetaInfo<SplashNewBean> metaInfo;

}
