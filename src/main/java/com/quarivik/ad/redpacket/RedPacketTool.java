/*
 * Decides whether to show a red packet dialog and which link to launch, using the remote
 * configuration held by ConfigMapLoader. init sets up networking and starts one configuration
 * request. Reads go through getConfig to the shared map, so values read before the response
 * arrives come from the saved copy or are absent. An instance made with Builder combines config
 * flags with flags from the "redpacket_dialog" preferences in show. showDialog builds the dialog
 * with a style picked by dismissType and the launch listener. getLaunchUrl rotates through the
 * configured links and keeps its position in preferences.
 */
package com.quarivik.ad.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.Map;

public class RedPacketTool implements Const {

    private static final String TAG = "RedPacketTool";

    /**
     * The last dialog created by showDialog, kept so show can dismiss it before deciding again.
     */
    private RedPacketDialog redPacketDialog;

    /**
     * When true, show bypasses the config and preference checks and opens the dialog unless the
     * activity is finishing.
     */
    private boolean debug;

    /**
     * Fallback for isRedPacketEnable when the config has no ad_dialog_enable key.
     */
    private boolean defaultEnable;
    /**
     * 0 selects the top-right dialog style; any other value selects the top-left one.
     */
    private int dismissType;
    @Nullable
    private OnLaunchListener onLaunchListener;

    private RedPacketTool(Builder builder) {
        dismissType = builder.dismissType;
        defaultEnable = builder.defaultEnable;
        debug = builder.debug;
        onLaunchListener = builder.onLaunchListener;
    }

    /**
     * Sets up Kalle first because ConfigMapLoader.request depends on it. The request uses only the
     * default parameters.
     */
    public static void init(Context context, boolean oldServer) {
        ConfigMapLoader.init(context);
        new ConfigMapLoader(context)
                .setServerOld(oldServer)
                .request();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Map<String, String> getConfig(Context context) {
        return ConfigMapLoader.getResponseMap(context);
    }

    @NonNull
    private static String[] getLinks(@NonNull Context context) {
        Map<String, String> config = getConfig(context);
        // Starts empty so a missing key yields no links and getNextLink falls back to its fixed
        // URL. Splitting "a,b,c" gives three links, and String.split drops trailing empty strings,
        // so "a,b," gives two.
        String[] links = new String[0];
        if (config != null && config.containsKey("ad_dialog_links")) {
            links = config.get("ad_dialog_links").split(",");
        }
        return links;
    }

    @NonNull
    public static String getLaunchUrl(@NonNull Context context) {
        return getNextLink(context, getLinks(context));
    }

    /**
     * Advances a stored index by one and wraps to 0 past the end. With three links and a stored 2,
     * the index becomes 3, wraps to 0 and links[0] is returned. The default of -1 makes the first
     * call return links[0]. The index is saved even when links is empty, and then the fixed
     * fallback URL is returned.
     */
    private static String getNextLink(Context context, String[] links) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("redpacket_dialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        int nextLinkId = sharedPreferences.getInt("ad_link_id", -1);
        nextLinkId++;
        // Also resets an index left from a longer list: a stored 5 with two links becomes 6, then
        // 0.
        if (nextLinkId >= links.length) {
            nextLinkId = 0;
        }
        editor.putInt("ad_link_id", nextLinkId).apply();

        String nextLink;
        if (links.length == 0) {
            Log.e(TAG, "null link");
            nextLink = "https://act.adintl.cn/channel/index?cid=1124&appKey=YOUR_APP_KEY";
        } else {
            nextLink = links[nextLinkId];
            Log.e(TAG, "link:" + nextLinkId + "--->" + nextLink);
        }
        return nextLink;
    }


    /**
     * Builds a key that changes every calendar day, so a flag stored under it applies to that day
     * only.
     */
    protected static String getTodayKey() {
        return "redpacket_prefix_" + DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
    }

    /**
     * Once the key is present, only the exact string "true" enables the dialog. Any other value,
     * such as "1" or "TRUE", disables it whatever the default is.
     */
    public static boolean isRedPacketEnable(@NonNull Context context, boolean defalutEnable) {
        Map<String, String> config = getConfig(context);
        boolean isEnable = defalutEnable;
        if (config != null && config.containsKey("ad_dialog_enable")) {
            isEnable = TextUtils.equals(String.valueOf(true), config.get("ad_dialog_enable"));
        }
        Log.e(TAG, "isEnable:" + isEnable);
        return isEnable;
    }

    private boolean isShowEveryday(@NonNull Context context) {
        Map<String, String> config = getConfig(context);
        // Defaults to true when the key is absent; if present, the same exact-"true" rule as
        // isRedPacketEnable applies.
        boolean everyDayShow = true;
        if (config != null && config.containsKey("ad_dialog_show")) {
            everyDayShow = TextUtils.equals(String.valueOf(true), config.get("ad_dialog_show"));
        }
        Log.e(TAG, "isEverydayShow:" + everyDayShow);
        return everyDayShow;
    }

    @NonNull
    private String getImageGifUrl(@NonNull Context context) {
        Map<String, String> config = getConfig(context);
        String imageGifUrl = "http://s.wallpaper-app.example/jaldanex/redbag.gif";
        if (config != null && config.containsKey("ad_dialog_img")) {
            imageGifUrl = config.get("ad_dialog_img");
        }
        Log.e(TAG, "imgUrl:" + imageGifUrl);
        return imageGifUrl;
    }

    /**
     * Returns early for a finishing activity, then closes any dialog still showing, so this
     * instance keeps at most one open.
     */
    public void show(@NonNull Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("redpacket_dialog", Context.MODE_PRIVATE);

        //dialog
        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            redPacketDialog.dismiss();
            redPacketDialog = null;
        }

        //logic judge
        boolean showToday = sharedPreferences.getBoolean(getTodayKey(), false);
        boolean show = sharedPreferences.getBoolean("redpacket_show", false);
        boolean isEnable = isRedPacketEnable(context, defaultEnable);
        String imageGifUrl = getImageGifUrl(context);
        boolean isShowEveryday = isShowEveryday(context);

        // Outside debug, the dialog needs the enable flag plus one of two cases: it has never been
        // shown, or daily showing is on and today's key is unset. Enabled, shown before, daily on
        // and today false gives a dialog; the same with daily off gives none.
        if (debug || (isEnable && (!show || (isShowEveryday && !showToday)))) {
            showDialog(context, imageGifUrl);
        }
    }

    public void showDialog(@NonNull Context context, @NonNull String imageUrl) {
        // Direct calls replace redPacketDialog without dismissing an earlier one; only show
        // dismisses first.
        redPacketDialog = new RedPacketDialog(context, dismissType == 0 ? R.style.RedEnvelopDialogStyle_TOP_RIGHT : R.style.RedEnvelopDialogStyle_TOP_LEFT)
                .setImageUrl(imageUrl)
                .setOnLaunchListener(onLaunchListener);
        redPacketDialog.show();
    }

    public interface OnLaunchListener {
        void onShouldLaunch(@NonNull View view);
    }


    /**
     * Defaults are dismissType 0, defaultEnable false, debug false and no launch listener.
     */
    public final static class Builder {
        private OnLaunchListener onLaunchListener;

        private int dismissType;
        private boolean defaultEnable;
        private boolean debug;


        private Builder() {
        }

        @NonNull
        public Builder withDefaultEnable(boolean defaultEnable) {
            this.defaultEnable = defaultEnable;
            return this;
        }

        public Builder withDebug() {
            this.debug = true;
            return this;
        }

        @NonNull
        public Builder withDismissType(int val) {
            dismissType = val;
            return this;
        }

        public Builder withLaunch(@NonNull OnLaunchListener val) {
            onLaunchListener = val;
            return this;
        }

        @NonNull
        public RedPacketTool build() {
            return new RedPacketTool(this);
        }
    }
}
