/*
 * Gates features behind a user-agreement dialog and remembers acceptance in preferences.
 * needShowUserProtocol reads the flag, and showUserProtocol shows a non-cancelable dialog whose
 * two bracketed titles are clickable links. Its positive button stores the flag before calling the
 * listener. The links fetch their URLs from the remote app configuration at click time, not when
 * the dialog opens.
 */
package com.ixdetro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.quarivik.dict.ConfigMapLoader;

/**
 * 启动时和下载、设置、分享、上传前须同意用户协议, 同意后不再询问
 */
public class AcceptUserProtocol {
    private static final String KEY_ACCEPTED = "accept_user_protocol";
    private static final String USER_AGREEMENT = "《用户协议》";
    private static final String PRIVACY_AGREEMENT = "《隐私政策》";

    public interface OperationListener {
        void accept();

        void reject();
    }

    public static boolean needShowUserProtocol(Context context) {
        // Defaults to false, so a fresh install always needs the dialog.
        return !PrefUtil.getBoolean(context, KEY_ACCEPTED, false);
    }

    public static void showUserProtocol(final Context context, final OperationListener listener) {
        String message = "使用前请阅读并同意" + USER_AGREEMENT + "和" + PRIVACY_AGREEMENT + "。";
        SpannableString text = new SpannableString(message);
        setLink(text, USER_AGREEMENT, false);
        setLink(text, PRIVACY_AGREEMENT, true);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("用户协议和隐私政策")
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before accept() so the choice holds even if the listener throws
                        // or leaves the screen.
                        PrefUtil.putBoolean(context, KEY_ACCEPTED, true);
                        listener.accept();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rejecting stores nothing, so the dialog comes back the next time the
                        // flag is checked.
                        listener.reject();
                    }
                })
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void setLink(SpannableString text, String name, final boolean privacy) {
        // indexOf finds the first match; each title appears only once in the message.
        int start = text.toString().indexOf(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ConfigMapLoader.AppConfiguration config = ConfigMapLoader.getInstance().getConfigBean().getApp_configuration();
                // A missing configuration or an empty URL makes the tap do nothing.
                String url = config == null ? null : privacy ? config.getPrivacy_agreement() : config.getUser_greement();
                if (!TextUtils.isEmpty(url)) {
                    widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
