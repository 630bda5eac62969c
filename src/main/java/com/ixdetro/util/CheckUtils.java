/*
 * Checks a set of runtime permissions and calls hasPermission at once when all are held. Otherwise
 * it shows an explanation dialog and, on confirm, asks the system for the whole set through a
 * one-off Activity Result registration. cancel is called when the user declines the explanation or
 * when any permission is denied.
 */
package com.ixdetro.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * 使用存储、相机前检查权限, 没有权限时先说明用途
 */
public class CheckUtils {

    public interface CheckCallback {
        void hasPermission();

        void cancel();
    }

    public static void checkStoragePermissions(Activity activity, CheckCallback callback) {
        check(activity, "需要存储权限", "保存和选择图片需要使用存储权限，请在接下来的提示中允许。", callback,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void checkCameraPermissions(Activity activity, CheckCallback callback) {
        check(activity, "需要相机权限", "拍照需要使用相机权限，请在接下来的提示中允许。", callback,
                Manifest.permission.CAMERA);
    }

    private static void check(Activity activity, String title, String message, final CheckCallback callback,
                              String... permissions) {
        // Every permission is checked, and one missing is enough to ask for all of them again,
        // including those already granted.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.hasPermission();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(activity, callback, permissions);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .show();
    }

    /**
     * The system asks the user next; the callback learns the answer.
     */
    private static void request(Activity activity, final CheckCallback callback, String... permissions) {
        // A one-element array lets the callback reach the launcher, which exists only after
        // register returns. The result cannot arrive before launch, so the launcher is set by
        // then.
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // Registering on the registry directly works after onCreate, unlike
        // registerForActivityResult. The activity must be a ComponentActivity, or the cast throws.
        ActivityResultLauncher<String[]> request = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "check_permissions", new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistering first frees the fixed key for the next request.
                        launcher[0].unregister();
                        // Example: {CAMERA=true} calls hasPermission, while {WRITE=true,
                        // READ=false} or an empty map calls cancel.
                        if (!result.isEmpty() && !result.containsValue(false)) {
                            callback.hasPermission();
                        } else {
                            callback.cancel();
                        }
                    }
                });
        launcher[0] = request;
        request.launch(permissions);
    }
}
