/*
 * Offers a separate wallpaper app before the caller opens the item at a given position, and falls
 * back to OnContinueListener when the offer is off or declined. showTransferDialog returns early
 * for a null or finishing Activity. It continues at once when transfer is disabled or the stored
 * opt-out flag is set; otherwise it picks the open or install TransferDialog by whether the target
 * package is installed. In both dialogs, Continue stores the never-prompt choice under one key and
 * calls the listener. Open starts the app without continuing, while Download starts an APK
 * download and then continues.
 */
package com.telrara.livewallpaper.utils;

import android.app.Activity;
import android.content.Context;

import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.TransferDialog;
import com.telrara.livewallpaper.R;

/**
 *  安卓壁纸，转化
 */
public class WpTransferUtil {

    /**
     * Once true, showTransferDialog skips both dialogs; only the Continue buttons write it.
     */
    private static final String KEY_CONTINUE_WP = "key_transfer_open_wp";
    private static final String WpAppPkg = "com.telrara";

    /**
     * The cast below requires an Activity context; position is only handed back to the listener.
     */
    public static void showTransferDialog(final Context context, final int position, final OnContinueListener listener) {
        if (context == null) {
            return;
        }

        if (((Activity) context).isFinishing())
            return;

        boolean enable = SdkUtils.isTransferEnable(context);
        if (!enable) {
            if (listener != null) {
                listener.onContinue(position);
            }
            return;
        }

        boolean isContinueWp = PrefUtil.getBoolean(context, KEY_CONTINUE_WP, false);
        if (isContinueWp) {
            if (listener != null) {
                listener.onContinue(position);
            }
        } else {
            if (CtxUtil.isAppInstalled(context, WpAppPkg)) {
                showOpenAppDialog(context, position, listener);
            } else {
                showInstallDialog(context, position, listener);
            }
        }
    }

    //打开安卓壁纸
    private static void showOpenAppDialog(final Context context, final int position, final OnContinueListener listener) {
        TransferDialog dialog = new TransferDialog(context);
        dialog.setTransferTitle(R.string.notice).setTransferContent(R.string.transfer_notice_desc_wp)
                .setTransferCommit(R.string.transfer_dialog_open, new TransferDialog.OnTransferCommit() {
                    @Override
                    public void onClick(TransferDialog dialog, boolean isNeverPrompted) {
                        dialog.dismiss();
                        try {
                            // launchAppFormPackage reports failure through its return value, so
                            // both a false result and a thrown exception show the same failure
                            // toast.
                            if (!CtxUtil.launchAppFormPackage(context, WpAppPkg, true)) {
                                ToastUtil.showToast(context, R.string.op_failed);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(context, R.string.op_failed);
                        } catch (Error e) {
                            e.printStackTrace();
                            ToastUtil.showToast(context, R.string.op_failed);
                        }
                    }
                }).setTransferCancel(R.string.transfer_dialog_continue, new TransferDialog.OnTransferCancel() {
            @Override
            public void onClick(TransferDialog dialog, boolean isNeverPrompted) {
                dialog.dismiss();
                // Stores the checkbox exactly as given, true or false, before continuing.
                PrefUtil.putBoolean(context, KEY_CONTINUE_WP, isNeverPrompted);
                if (listener != null) {
                    listener.onContinue(position);
                }
            }
        }).buildTransfer();
    }

    //下载安卓壁纸
    private static void showInstallDialog(final Context context, final int position, final OnContinueListener listener) {
        TransferDialog dialog = new TransferDialog(context);
        dialog.setTransferTitle(R.string.notice)
                .setTransferContent(R.string.transfer_notice_install_desc_wp)
                .setTransferCommit(R.string.transfer_dialog_download, new TransferDialog.OnTransferCommit() {
                    @Override
                    public void onClick(TransferDialog dialog, boolean isNeverPrompted) {
                        // If APKs cannot be installed, the click is ignored and the dialog remains
                        // open.
                        if (AppInstallCheck.canInstallApk(context)) {
                            dialog.dismiss();
                            try {
                                // downloadApkHttp rethrows any download Exception wrapped in a
                                // RuntimeException, so a failure lands in the catch below and the
                                // listener is skipped.
                                downloadApkHttp(context);
                                if (listener != null) {
                                    listener.onContinue(position);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(context, R.string.op_failed);
                            } catch (Error e) {
                                e.printStackTrace();
                                ToastUtil.showToast(context, R.string.op_failed);
                            }
                        }
                    }
                }).setTransferCancel(R.string.transfer_dialog_continue, new TransferDialog.OnTransferCancel() {
            @Override
            public void onClick(TransferDialog dialog, boolean isNeverPrompted) {
                dialog.dismiss();
                PrefUtil.putBoolean(context, KEY_CONTINUE_WP, isNeverPrompted);
                if (listener != null) {
                    listener.onContinue(position);
                }
            }
        }).buildTransfer();
    }

    /**
     * Fixed APK address, used only by downloadApkHttp.
     */
    private static final String sWpDownloadURL = "https://dl.example/apk/wallpaper-release-live.apk";

    private static void downloadApkHttp(Context context) {

        try {
            AppDownloadUtil.donwloadApp(context, sWpDownloadURL, "安卓壁纸");
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing lets the Download handler tell failure from success: it shows the toast
            // and does not continue.
            throw new RuntimeException(e);
        }

    }

    /**
     * Receives the position passed to showTransferDialog whenever the user may go on with that
     * item.
     */
    public interface OnContinueListener {
        void onContinue(int position);
    }
}
