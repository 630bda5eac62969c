/*
 * Shares through Android's system chooser with an ACTION_SEND intent, either as an image stream
 * from a file or as plain text. Both methods build the same subject and body text, and both show a
 * failure toast if the chooser cannot be started.
 */
package com.ixdetro.picasso.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdetro.util.FileProvider7;
import com.ixdetro.util.ToastUtil;
import com.qq.e.R;

import java.io.File;

public class ShareToOther {

    private static final String shareTo = "other";

    /**
     * 分享图片
     *
     * @param context
     */
    public static void share(Context context, File dtFile, ShareContentModel shareContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The body is the description plus a newline and the target URL when that URL is
        // non-empty; with a null model it is empty. Example: desc "Nice" and url "u" give
        // "Nice\nu".
        String extraText = "";
        if (shareContent != null) {
            extraText = shareContent.getDesc();
            if (!TextUtils.isEmpty(shareContent.getShowTartgUrl())) {
                extraText += "\n" + shareContent.getShowTartgUrl();
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, extraText);

        // The stream URI comes from FileProvider7 for dtFile rather than from the file path
        // directly.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider7.getUriForFile(context, dtFile));
        // startActivity can throw, for instance ActivityNotFoundException when nothing handles the
        // intent; any exception is logged and shown to the user as a toast instead of propagating.
        try {
            context.startActivity(Intent.createChooser(intent,
                    context.getString(com.telrara.livewallpaper.R.string.share_dialog_title)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, com.telrara.livewallpaper.R.string.op_failed);
        }
    }


    public static void shareText(Context context, ShareContentModel shareContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        String extraText = "";
        if (shareContent != null) {
            extraText = shareContent.getDesc();
            if (!TextUtils.isEmpty(shareContent.getShowTartgUrl())) {
                extraText += "\n" + shareContent.getShowTartgUrl();
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, extraText);
        try {
            context.startActivity(Intent.createChooser(intent,
                    context.getString(com.telrara.livewallpaper.R.string.share_dialog_title)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, com.telrara.livewallpaper.R.string.op_failed);
        }
    }
}
