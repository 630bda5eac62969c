/*
 * Gathers device details into a JSON object: network type, screen sizes, OS level and release,
 * public IP, channel, and brand, device code and unique ID.
 */
package com.telrara.livewallpaper.fb;

import android.content.Context;
import android.os.Build;

import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.PublicIp;
import com.telrara.livewallpaper.utils.VersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackUtil {
    private static final String tag = "FeedbackUtil";


    public static void feedback(Context context) {

        final JSONObject msg = new JSONObject();
        try {
            msg.put("Net", NetUtil.getNetworkTypeAll(context));
            // Written as display width x height followed by the desired size in brackets, for
            // example 1080x2340(1080x2400).
            msg.put("Reso", DeviceUtil.getDisplayW(context) + "x" + DeviceUtil.getDisplayH(context)
                    + "(" + DeviceUtil.getDesiredWidth(context) + "x" + DeviceUtil.getDesiredHeight(context) + ")");
            msg.put("version", Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
            msg.put("IP", new PublicIp(context).getIP());
            msg.put("Channel", VersionUtil.getUmengChannel(context));
            msg.put("Devices", Build.BRAND + " " + Build.DEVICE + "  " + DeviceUtil.getUniqueID(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
