/*
 * Decides, before the item at a given position is opened, whether to offer a separate
 * live-wallpaper app, and otherwise hands the position back through OnContinueListener.
 * showTransferDialog is the entry point. It continues at once when transfer is disabled or the
 * stored opt-out flag is set. Otherwise it logs an analytics event and shows an open or an install
 * TransferDialog, chosen by whether the target package has a launch intent. Only the Continue
 * buttons write the opt-out flag; Open goes to launchApp and Download goes to the download helper.
 */
package com.telrara.livewallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.TransferDialog;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.video.UmengAnaUtil;

/**
 * 动态壁纸中心，转化
 */
public class JaldaNexTransferUtil {

    /**
     * Package that is probed for a launch intent and then started by the Open button.
     */
    public static final String LIVEWALLPAPER_PACKAGE_NAME = "com.novv.resshare";

    /**
     * Preference flag that, once true, makes showTransferDialog skip both dialogs and continue at
     * once; it holds the dialog's never-prompt checkbox value.
     */
    private static final String KEY_OPEN_LIVEWALLPAPER = "key_transfer_open_livewallpaper";

    /**
     * Fixed APK address that the install dialog's Download button passes to the download helper.
     */
    private static final String sDownloadURL = "https://dl.example/jaldanex/video-wp-livewallpaper-release.apk";

    /**
     * position is never read here; it only travels back to the listener. A null listener is
     * allowed, and then the continue steps do nothing.
     */
    public static void showTransferDialog(final Context context, final int position, final OnContinueListener listener) {

        if (context == null) {
            return;
        }

        // The cast requires an Activity context; any other Context type throws ClassCastException.
        // A finishing Activity gets neither a dialog nor a callback.
        if (((Activity) context).isFinishing())
            return;

        // With transfer disabled the caller proceeds as if Continue had been pressed.
        boolean enable = SdkUtils.isTransferEnable(context);
        if (!enable) {
            if (listener != null) {
                listener.onContinue(position);
            }
            return;
        }

        // Defaults to false, so a first-time user sees a dialog.
        boolean isOpenLiveWallpaper = PrefUtil.getBoolean(context, KEY_OPEN_LIVEWALLPAPER, false);
        if (isOpenLiveWallpaper) {
            if (listener != null) {
                listener.onContinue(position);
            }
        } else {
            // Logged before the variant is chosen, so this event counts both the open and the
            // install dialog.
            UmengAnaUtil.anaTransferJaldaNexOp(context, "dialog_show_detail");
            // A non-null launch intent counts as installed; a package with no launcher entry gets
            // the install dialog.
            if (context.getPackageManager().getLaunchIntentForPackage(LIVEWALLPAPER_PACKAGE_NAME) != null) {
                showOpenAppDialog(context, position, listener);
            } else {
                showInstallDialog(context, position, listener);
            }
        }

    }

    /**
     * Any failure, including a null launch intent for a package that is not installed, lands in
     * the catch blocks. These log it and show the operation-failed toast instead of propagating.
     */
    public static void launchApp(final Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent lanucherIntent = pm.getLaunchIntentForPackage(pkgName);
            // NEW_TASK lets the start work from a non-Activity context; setFlags replaces whatever
            // flags the launch intent already carried.
            lanucherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            lanucherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lanucherIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.op_failed);
        }
    }

    /**
     * Open neither calls the listener nor stores the flag, so the caller's flow stops there and
     * this dialog shows again next time.
     */
    private static void showOpenAppDialog(final Context context, final int position, final OnContinueListener listener) {
        TransferDialog dialog = new TransferDialog(context);
        dialog.setTransferTitle(R.string.notice).setTransferContent(R.string.transfer_notice_desc)
                .setTransferCommit(R.string.transfer_dialog_open, new TransferDialog.OnTransferCommit() {
                    @Override
                    public void onClick(TransferDialog dialog, boolean isNeverPrompted) {
                        dialog.dismiss();
                        UmengAnaUtil.anaTransferJaldaNexOp(context, "dialog_show_detail_open");
                        try {
                            launchApp(context, LIVEWALLPAPER_PACKAGE_NAME);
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
                // Only the Continue button persists the checkbox; if it was ticked, later
                // showTransferDialog calls go straight to onContinue.
                PrefUtil.putBoolean(context, KEY_OPEN_LIVEWALLPAPER, isNeverPrompted);
                UmengAnaUtil.anaTransferJaldaNexOp(context, "dialog_show_detail_continue");
                if (listener != null) {
                    listener.onContinue(position);
                }
            }
        }).buildTransfer();
    }

    private static void showInstallDialog(final Context context, final int position, final OnContinueListener listener) {
        TransferDialog dialog = new TransferDialog(context);
        dialog.setTransferTitle(R.string.notice).setTransferContent(R.string.transfer_notice_install_desc)
                .setTransferCommit(R.string.transfer_dialog_download, new TransferDialog.OnTransferCommit() {
                    @Override
                    public void onClick(TransferDialog dialog, boolean isNeverPrompted) {
                        // When APKs cannot be installed, the click does nothing and the dialog
                        // stays open.
                        if (AppInstallCheck.canInstallApk(context)) {
                            dialog.dismiss();
                            UmengAnaUtil.anaTransferJaldaNexOp(context, "dialog_show_detail_download");
                            try {
                                // If this call throws, the listener is skipped and only the
                                // failure toast appears.
                                AppDownloadUtil.donwloadApp(context, sDownloadURL, "彩蛋视频壁纸");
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
                PrefUtil.putBoolean(context, KEY_OPEN_LIVEWALLPAPER, isNeverPrompted);
                UmengAnaUtil.anaTransferJaldaNexOp(context, "dialog_show_detail_continue");
                if (listener != null) {
                    listener.onContinue(position);
                }
            }
        }).buildTransfer();
    }

    /**
     * Receives the position originally passed to showTransferDialog once the user may go on with
     * that item.
     */
    public interface OnContinueListener {
        void onContinue(int position);
    }
}
