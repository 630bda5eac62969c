/*
 * A broadcast receiver that logs each broadcast it receives and then initializes online parameters
 * through UmOnlineUtils with the receiving context.
 */
package com.telrara.livewallpaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.UmOnlineUtils;

/**
 * 监听开机启动
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    public BootCompletedReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(this, "BootCompletedReceiver", "onReceive");
        UmOnlineUtils.initOnlineParams(context);
    }
}
