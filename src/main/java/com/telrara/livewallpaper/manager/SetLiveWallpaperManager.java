/*
 * Starts the live-wallpaper setup flow for a chosen wallpaper path and shows repeating hint toasts
 * while a system wallpaper screen is open. gotoPreview is the entry point. It may first reset the
 * static wallpaper, then stores the path and a changed flag in preferences and sends analytics
 * events when the wallpaper id has a row in the local database. It then either confirms with a
 * toast or launches a system activity, falling back from the direct change intent to the chooser
 * and then to a help intent. Each launch route starts its own toast loop (init, then exec), and
 * resumeToastView stops both loops.
 */
package com.telrara.livewallpaper.manager;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.AwpService;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.task.VersionDownloadTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.HelpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.StrUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SetLiveWallpaperManager {

    private static final String TAG = "SetLiveWallpaperManager";
    public static final String BIG = "big";
    public static final String PREVIEW = "pre";
    public static final String HELP = "help";
    /**
     * Created lazily by getInstance; every caller shares its toast, timer and counter fields.
     */
    private static SetLiveWallpaperManager instance = null;
    private Toast lowToast;
    private Timer lowTimer;
    private int lowToastCount;
    private Toast highToast;
    private Timer highTimer;
    private int highToastCount;

    private SetLiveWallpaperManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static SetLiveWallpaperManager getInstance() {

        if (instance == null) {
            synchronized (SetLiveWallpaperManager.class) {
                if (instance == null) {
                    instance = new SetLiveWallpaperManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the toast used after the wallpaper chooser opens, inflating the prompt layout with no
     * parent and pinning it to the right edge, vertically centred. It must run before
     * execLowToast, which calls show() on this field.
     */
    public void initLowToast(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.prompt, null);
        lowToast = new Toast(context);
        lowToast.setView(layout);
        lowToast.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        lowToast.setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * Pre-decrements before checking, so a count of 5 shows the toast 4 times, 3000 ms apart. Each
     * round cancels the previous lowTimer before replacing it.
     */
    private void execLowToast() {

        if (this.lowTimer != null) {
            this.lowTimer.cancel();
        }
        if (--this.lowToastCount > 0) {
            lowToast.show();
            this.lowTimer = new Timer();
            this.lowTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    execLowToast();
                }
            }, 3000);
        }
    }

    /**
     * Works like initLowToast but for the direct change-wallpaper screen: the high_prompt layout
     * is centred at the bottom and raised by 45 dp, converted to pixels for the device.
     */
    public void initHighToast(Context context) {
        LogUtil.i(this, "initHighToast");
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View highLayout = inflater.inflate(R.layout.high_prompt, null);
        highToast = new Toast(context);
        highToast.setView(highLayout);
        highToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,
                DeviceUtil.dp2px(context, 45));
        highToast.setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * Follows the same loop as execLowToast. gotoPreview sets highToastCount to 2, so the first
     * call decrements it to 1 and shows the toast once. The timer call 3000 ms later decrements it
     * to 0 and stops.
     */
    private void execHighToast() {
        LogUtil.i(this, "execHighToast");
        if (this.highTimer != null) {
            this.highTimer.cancel();
        }
        if (--this.highToastCount > 0) {
            highToast.show();
            this.highTimer = new Timer();
            this.highTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    execHighToast();
                }
            }, 3000);
        }
    }


    /**
     * For each toast pair, hides the current toast and cancels the pending repeat, but only when
     * that pair has both been built and scheduled. The counters are left unchanged until the next
     * gotoPreview resets them.
     */
    public void resumeToastView() {
        if (highToast != null && highTimer != null) {
            highToast.cancel();
            highTimer.cancel();
        }
        if (lowToast != null && lowTimer != null) {
            lowToast.cancel();
            lowTimer.cancel();
        }
    }

    /**
     * When neither the change intent nor the chooser resolves, context is cast to Activity for
     * startActivityForResult, so callers that may reach that route must pass an Activity. from is
     * recorded only in the "set" analytics event. goSystemFlag lets an already running wallpaper
     * skip the system screen.
     */
    public void gotoPreview(final Context context, final String lwpPath,
                            String from, boolean goSystemFlag) {
        MyWallpaperDbAdapter db = new MyWallpaperDbAdapter(context);
        // Both repeat budgets are reset on every call, so each preview gets a fresh run of hints:
        // 5 yields four low toasts and 2 yields one high toast.
        this.lowToastCount = 5;
        this.highToastCount = 2;
        LogUtil.i(context, "gotoPreview", "lwpPath = " + lwpPath);

        // When the isEngineException preference is true, a 2x2 fully transparent bitmap is set as
        // the static wallpaper and the flag is cleared. If setWallpaper throws IOException, the
        // flag stays true and the reset is tried again on the next call.
        boolean isException = PrefManager.getInstance().getBooleanFromPrefs(context, "isEngineException", false);
        if (isException) {
            int w = 2, h = 2;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas canvasTemp = new Canvas(bitmap);
            canvasTemp.drawColor(Color.argb(0, 0, 0, 0));
            try {
                context.setWallpaper(bitmap);
                PrefManager.getInstance().setBooleanToPrefs(context, "isEngineException", false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Written before the branch below, so the path and changed flag are saved even when only
        // the done toast appears or every launch fails.
        PrefsUtil.setLwpPath(context, lwpPath);
        PrefsUtil.setLwpChanged(context, true);

        //当前壁纸的Id
        String id = StrUtil.getSubString(lwpPath);
        String lwpName = "";
        // Analytics events are sent only when this id has a database row; otherwise lwpName stays
        // empty and nothing is logged.
        if (db.hasContent(id)) {
            Cursor c = db.getContent(id);
            if (c != null) {
                try {
                    // The name column is read only when the cursor has rows. The finally block
                    // closes the cursor even if the read throws.
                    if (c.getCount() > 0) {
                        lwpName = c.getString(c
                                .getColumnIndex("name"));
                    }
                } finally {
                    c.close();
                }
            }
            LogUtil.i(context, "set lwp name : " + lwpName);
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("SetLwpName", lwpName);

            // The same one-entry map is sent under two event names; the separate "set" event
            // carries both the name and the caller's from value.
            MobclickAgent.onEvent(context, "event_start", event);
            MobclickAgent.onEvent(context, "event_setting", event);

            HashMap<String, String> newEvent = new HashMap<String, String>();
            newEvent.put("name", lwpName);
            newEvent.put("from", from);
            MobclickAgent.onEvent(context, "set", newEvent);

        }
        // If the live wallpaper is already running and the caller asked for this shortcut, only a
        // done toast is shown and no activity starts.
        if (PrefsUtil.isLwpStarted(context) && goSystemFlag) {
            ToastS.makeText(context, R.string.set_lwp_done);
        } else {
            try {
                // First choice is ACTION_CHANGE_LIVE_WALLPAPER with this app's AwpService as the
                // component extra, opening the preview for that one wallpaper. The high toast loop
                // starts only after startActivity returns without throwing.
                Intent intent = new Intent();
                ComponentName comp = new ComponentName(context.getPackageName(),
                        AwpService.class.getName());
                intent.putExtra(
                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, comp);
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                context.startActivity(intent);
                initHighToast(context);
                execHighToast();
            } catch (ActivityNotFoundException ex) {
                // Used when nothing handles the direct intent: the generic live wallpaper chooser,
                // paired with the low toast loop.
                try {
                    Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    context.startActivity(intent);
                    initLowToast(context);
                    execLowToast();
                } catch (ActivityNotFoundException e) {
                    // Last resort when the chooser also has no handler; 0 is the request code
                    // returned to the activity's result callback.
                    Intent intent = HelpUtil.chooseIntent(context);
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(intent, 0);
                }
            }
        }
    }

    /**
     * Compares the version parsed from the wallpaper path with the built-in engine version code.
     * Only when the wallpaper's version is higher is a cancelable dialog built, with an update
     * button and a dismiss button.
     */
    private void isUpgrade(final Context context, String lwpPath) {
        int lwpVer = VersionUtil.getVersion(lwpPath);
        // 内置引擎版本号
        int selfVer = VersionUtil.getEngineVersionCode(context);
        if (lwpVer > selfVer) {
            final CommonDialog dialog = new CommonDialog(context,
                    context.getString(R.string.tip),
                    context.getString(R.string.need_upgrade));

            dialog.setCancelable(true);
            dialog.setPositiveButton(
                    context.getString(R.string.alert_option_version_update_ok),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // With no mounted SD card, only a toast is shown and the dialog stays
                            // open. Otherwise the dialog is dismissed after whichever install
                            // route runs.
                            if (!DeviceUtil.isSDCardMounted()) {
                                ToastS.makeText(context, R.string.sdcard_no_mount);
                            } else {
                                try {// 优先走Market
                                    LogUtil.i(this, "upgrade from market");
                                    Intent marketIntent = new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id=com.telrara.livewallpaper"));
                                    context.startActivity(marketIntent);
                                } catch (Exception e) {// no market
                                    LogUtil.i(this, "upgrade from telrara");
                                    // Any exception from starting the store intent, not only
                                    // ActivityNotFoundException, switches to downloading the APK
                                    // from the URL kept in preferences into the app directory.
                                    String url = PrefsUtil.getApkUrl(context);
                                    LogUtil.i(this, "upgrade",
                                            "apkUrl=" + url);

                                    VersionDownloadTask task = new VersionDownloadTask(
                                            context, url, Const.DIR.APP
                                            + "/AdkLiveWallpaper.apk",
                                            true, false, true, null);
                                    task.execute();
                                }
                                dialog.dismiss();
                            }
                        }
                    });
            dialog.setNegativeButton(
                    context.getString(R.string.alert_option_version_update_no),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
