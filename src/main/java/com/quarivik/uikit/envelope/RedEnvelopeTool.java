/*
 * Decides whether the red-packet dialog is due and builds it. preload reads switches from
 * ConfigMapLoader's map and reports them through onStatus. When a show is due, it loads the image
 * with Glide; only on success does it mark the dialog as shown and hand over a RedEnvelopeDialog.
 * The shown state lives in SharedPrefUtils as an ever-shown flag plus one key per day. getNextLink
 * rotates through the comma-separated links and keeps its index in the same store.
 */
package com.quarivik.uikit.envelope;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quarivik.dict.ConfigMapLoader;
import com.quarivik.dict.SharedPrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 红包：开关、每日弹出、轮换链接都来自在线配置（ad_dialog_enable / ad_dialog_show / ad_dialog_img /
 * ad_dialog_links）。新版的 com.quarivik.ad.redpacket.RedPacketTool。
 */
public class RedEnvelopeTool {

    private static final String TAG = "RedEnvelopeTool";

    /**
     * Used only when the config has no ad_dialog_enable key.
     */
    private final boolean defaultEnable;
    /**
     * Passed unchanged to RedEnvelopeDialog; 0 puts the close button at the top right.
     */
    private final int dismissType;
    private final OnLaunchListener onLaunchListener;

    private RedEnvelopeTool(Builder builder) {
        defaultEnable = builder.defaultEnable;
        dismissType = builder.dismissType;
        onLaunchListener = builder.onLaunchListener;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private static Map<String, String> getConfig() {
        return ConfigMapLoader.getInstance().getResponseMap();
    }

    private static String[] getLinks() {
        String links = getConfig().get("ad_dialog_links");
        // Splits on commas without trimming. Example: "a,b," gives ["a","b"] because split drops
        // trailing empty parts. A missing or empty value gives an empty array.
        return TextUtils.isEmpty(links) ? new String[0] : links.split(",");
    }

    /**
     * 依次轮换配置里的链接
     */
    public static String getNextLink() {
        String[] links = getLinks();
        if (links.length == 0) {
            Log.e(TAG, "null link");
            // With no links configured, a fixed link is returned and the stored index is not
            // touched.
            return "https://act.adintl.cn/channel/index?cid=1124&appKey=YOUR_APP_KEY";
        }
        // Example with links a,b,c: nothing stored reads -1, so index 0 gives a, then 1 gives b,
        // then 2 gives c, then 3 is >= 3 and wraps to 0. A stored index past the end of a shorter
        // list also wraps to 0.
        int nextLinkId = SharedPrefUtils.get("ad_link_id", -1) + 1;
        if (nextLinkId >= links.length) {
            nextLinkId = 0;
        }
        // Saved before returning, so the next call continues from this position.
        SharedPrefUtils.put("ad_link_id", nextLinkId);
        return links[nextLinkId];
    }

    private static boolean isTrue(String key, boolean def) {
        String value = getConfig().get(key);
        // A missing key gives def. A present value counts as true only if it equals "true"
        // exactly, so "1" or "TRUE" read as false.
        return value == null ? def : TextUtils.equals(String.valueOf(true), value);
    }

    private static String getTodayKey() {
        // Uses the device's time zone and locale. Each new day yields a new key, so the daily flag
        // starts unset without clearing older keys.
        return "redpacket_prefix_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * 报告开关状态；需要弹出时加载红包图片，加载好后交出对话框
     */
    public void preload(final Activity activity, final OnPreloadListener listener) {
        boolean open = isTrue("ad_dialog_enable", defaultEnable);
        boolean everyday = isTrue("ad_dialog_show", true);
        // Due when enabled, and either the dialog has never been shown, or daily showing is on and
        // today's key is unset. Example: enabled, shown before, ad_dialog_show missing so it
        // counts as true: the dialog is shown once per day. With "false", it is not shown again.
        boolean show = open && (!SharedPrefUtils.get("redpacket_show", false)
                || (everyday && !SharedPrefUtils.get(getTodayKey(), false)));
        // Called on every preload before any loading, even when show is false; closeIcon is always
        // true and text is always empty.
        listener.onStatus(open, show, true, "", getLinks());
        if (!show) {
            return;
        }
        String img = getConfig().get("ad_dialog_img");
        if (TextUtils.isEmpty(img)) {
            // Fallback image used when the config gives none.
            img = "http://s.wallpaper-app.example/jaldanex/redbag.gif";
        }
        // Glide.with(activity) ties the load to the activity's lifecycle, so the request is
        // cleared if the activity is destroyed first.
        Glide.with(activity).load(img).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // The flags are set only once the image is ready, so a failed load leaves the
                // dialog due on the next preload.
                SharedPrefUtils.put("redpacket_show", true);
                SharedPrefUtils.put(getTodayKey(), true);
                // The dialog is built but not shown; the listener decides when to show it.
                listener.onResourceReady(new RedEnvelopeDialog(activity, resource, dismissType, onLaunchListener));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                listener.onLoadFailed("load image failed");
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    public interface OnLaunchListener {
        void onShouldLaunch(View view);
    }

    public interface OnPreloadListener {
        void onLoadFailed(String error);

        void onStatus(boolean open, boolean show, boolean closeIcon, String text, String[] links);

        void onResourceReady(RedEnvelopeDialog dialog);
    }

    /**
     * Fields left unset stay at their defaults: dismissType 0, defaultEnable false and no launch
     * listener.
     */
    public final static class Builder {
        private OnLaunchListener onLaunchListener;
        private int dismissType;
        private boolean defaultEnable;

        private Builder() {
        }

        public Builder withDefaultEnable(boolean defaultEnable) {
            this.defaultEnable = defaultEnable;
            return this;
        }

        public Builder withDismissType(int val) {
            dismissType = val;
            return this;
        }

        public Builder withLaunch(OnLaunchListener val) {
            onLaunchListener = val;
            return this;
        }

        public RedEnvelopeTool build() {
            return new RedEnvelopeTool(this);
        }
    }
}
