package com.ixdetro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 下载、设置、分享、上传前须同意用户协议, 同意后不再询问
 */
public class AcceptUserProtocol {
    private static final String KEY_ACCEPTED = "accept_user_protocol";

    public interface OperationListener {
        void accept();

        void reject();
    }

    public static boolean needShowUserProtocol(Context context) {
        return !PrefUtil.getBoolean(context, KEY_ACCEPTED, false);
    }

    public static void showUserProtocol(final Context context, final OperationListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("用户协议和隐私政策")
                .setMessage("使用此功能前，请阅读并同意《用户协议》和《隐私政策》。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefUtil.putBoolean(context, KEY_ACCEPTED, true);
                        listener.accept();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.reject();
                    }
                })
                .show();
    }
}
