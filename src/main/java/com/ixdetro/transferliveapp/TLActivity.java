/*
 * Handles a tap on a download notification's action without showing any UI. Cancel raises a static
 * flag and removes the notification, and install hands the saved file to AppUtil. The activity
 * finishes in every case.
 */
package com.ixdetro.transferliveapp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdetro.transferliveapp.util.AppUtil;

import java.io.File;

/**
 * 下载通知的点击（安装）和划掉（取消下载），处理完即关闭
 */
public class TLActivity extends Activity {

    /**
     * Only ever set to true here; nothing in this class clears it.
     */
    public static boolean sCancelDownload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getStringExtra("key_action");
        // The id is 0 when the extra is missing.
        int notifyId = intent.getIntExtra("key_notify_id", 0);
        String path = intent.getStringExtra("key_app_path");
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if ("action_cancel".equals(action)) {
            sCancelDownload = true;
            nm.cancel(notifyId);
        } else if ("action_install".equals(action) && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            // If the file is gone, the notification stays and nothing is installed.
            if (file.exists()) {
                nm.cancel(notifyId);
                AppUtil.installApp(this, file);
            }
        }
        finish();
    }
}
