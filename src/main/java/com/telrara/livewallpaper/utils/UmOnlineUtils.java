/*
 * Applies remotely configured switches at startup. One switch starts or stops a monitoring process
 * by channel. The other writes a boolean preference that other code reads. initOnlineParams runs
 * both in order, and a failure in either is logged rather than propagated.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.ixdetro.usetup.UsetupUtils;
import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.manager.PrefManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class UmOnlineUtils {

    private static final String TAG = "UmOnlineUtils";

    /**
     * Catches Error as well as Exception, so a failure such as a missing native library is also
     * reported to Crashlytics instead of crashing the caller.
     */
    public static void initOnlineParams(final Context context) {
        LogUtil.e(TAG, "initOnlineParams()");
        try {
            startUsetupAna(context);
            startPraise(context);

        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        } catch (Error e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);
        }
    }


    /**
     * An empty or absent config value does nothing: the monitor is neither started nor stopped.
     */
    private static void startUsetupAna(Context context) {
        try {
            String values = UmengOnlineUtil.getConfigParam(context, "open_usetup_ana_channel");// 设置的渠道等于 all 或者 设置渠道中包含本渠道才打开分析
            if (!TextUtils.isEmpty(values)) {
                // Entries are not trimmed, so "a, b" holds " b", which never matches the channel
                // "b".
                String[] keys = values.split(",");//输入后台使用逗号隔开每个渠道
                if (keys.length > 0) {
                    boolean isAtSet = false;
                    // "all" is recognized only as the first entry; in a later position it is just
                    // compared as a channel name.
                    if (keys[0].equalsIgnoreCase("all")) {//如果第一个参数是all就打开分析,跳过循环
                        UsetupUtils.startMonitor(context);
                        isAtSet = true;
                    } else {//循环本渠道和设置的渠道相等返回true
                        for (String str : keys) {
                            if (str.equalsIgnoreCase(VersionUtil.getUmengChannel(context))) {
                                UsetupUtils.startMonitor(context);
                                isAtSet = true;
                                break;
                            }
                        }
                    }
                    // When this channel is not enabled, a monitor started earlier is stopped,
                    // using the pid that was written to its pid file.
                    if (!isAtSet) {//如果没有设置本渠道就应该把关闭分析判断在内
                        String pidFilePath = UsetupUtils.getPidFilePath();
                        File file = new File(pidFilePath);
                        if (file.exists()) {//如果文件存在就需要杀死进程
                            BufferedReader buffreader = new BufferedReader(new FileReader(file));
                            String line = "";
                            String content = "";
                            try {
                                while ((line = buffreader.readLine()) != null) {
                                    // Lines are joined without separators, so the file is expected
                                    // to hold a single number.
                                    content += line;
                                }
                            } finally {
                                buffreader.close();
                            }
                            if (!TextUtils.isEmpty(content)) {
                                // A non-numeric pid throws here, is caught below and only logged.
                                // The process is not killed and the file is kept.
                                int pid = Integer.parseInt(content);
                                LogUtil.i(TAG, "pid = " + pid);
                                Process.killProcess(pid);
                                file.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * Only the exact, case-sensitive "true" turns the switch on. Any other non-empty value, such
     * as "True", writes false, and an empty or missing value leaves the stored preference
     * unchanged.
     */
    private static void startPraise(Context context) {
        String cfgName = "open_praise";
        String value = UmengOnlineUtil.getConfigParam(context, cfgName);
        LogUtil.e(TAG, "startPraise", "value = " + value);
        if (!TextUtils.isEmpty(value)) {
            if (value.equals("true")) {
                LogUtil.e(TAG, "startPraise", "set praise = true");
                PrefManager.getInstance().setBooleanToPrefs(context, "praise_detail_switch", true);
            } else if (value.equals("false")) {
                LogUtil.e(TAG, "startPraise", "set praise = false");
                PrefManager.getInstance().setBooleanToPrefs(context, "praise_detail_switch", false);
            } else {
                LogUtil.e(TAG, "startPraise", "set praise = false");
                PrefManager.getInstance().setBooleanToPrefs(context, "praise_detail_switch", false);
            }
        }
    }

}
