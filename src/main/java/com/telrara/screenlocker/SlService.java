/*
 * Runs a long-lived foreground service that owns the lock-screen window (SlWindow) and decides
 * when to lock, unlock, hide or re-show it. Static helpers turn each event into an integer
 * command: if no service instance exists they start the service with the command in an Intent, and
 * onStartCommand dispatches it; otherwise they call the instance directly. Broadcast receivers, a
 * call-state listener and a main-thread Handler feed screen, network, ringer, alarm and call
 * events into the same state. The fields mTopComponent, mCheckingTop and mUnlockedForRinging track
 * a temporary hide so that it can be undone later.
 */
package com.telrara.screenlocker;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.livewallpaper.AwpNative;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.SdkUtil;
import com.telrara.screenlocker.utils.KeyguardUtil;
import com.telrara.screenlocker.utils.SlPrefs;
import com.telrara.screenlocker.utils.WindowPermissionUtils;

import java.util.Calendar;

public class SlService extends Service {
    /**
     * Set in onCreate (and again in onStartCommand if still null) and cleared in onDestroy; the
     * static helpers use it to choose between a direct call and starting the service.
     */
    private static SlService sInstance = null;
    /**
     * Filled once when the class is loaded, from the native library load result; engineLoad()
     * reports it.
     */
    private static boolean FLAG_LIBLOAD = true;

    static {
        FLAG_LIBLOAD = AwpNative.loadLibraries();
    }

    private static final String TAG = SlService.class.getSimpleName();

    /**
     * Inflated only while the locker is enabled, so every use below null-checks it.
     */
    private SlWindow mSlWindow;

    /**
     * True while a hidden locker waits for the launched activity to leave the top; home and
     * recents presses only restore the locker in this state.
     */
    private boolean mCheckingTop;
    /**
     * The activity being watched by the launch and close polls; non-null also means
     * onActivityLaunch ignores further launches until it is cleared.
     */
    private ComponentName mTopComponent;
    /**
     * Saved from the latest onActivityLaunch and read again when the delayed launch check fires.
     */
    private boolean mCheckSecurity;
    /**
     * Polling periods in ms: launch checks repeat every 300, close checks every 700, and the first
     * close check after an explicit target waits 2000.
     */
    private static final long CHECK_LAUNCH_INTERVAL = 300;
    private static final long CHECK_CLOSE_INTERVAL = 700;
    private static final long CHECK_CLOSE_AFTER = 2000;
    /**
     * Set when an incoming or active call removed the locker, so the return to idle knows whether
     * to restore it.
     */
    private boolean mUnlockedForRinging;
    /**
     * Wall-clock times of the last screen on and off events, compared against the lock delay
     * preference in onScreenOn.
     */
    private long mScreenOnTime = 0;
    private long mScreenOffTime = 0;
    private PhoneStateListener mPhoneStateListener;


    /**
     * Handler message codes; separate from the CMD_ codes below even where the numbers match.
     */
    private static final int MSG_LOCK_SCREEN = 1;
    private static final int MSG_UNLOCK_SCREEN = 2;
    private static final int MSG_CHECK_ACTIVITY_LAUNCH = 3;
    private static final int MSG_CHECK_ACTIVITY_CLOSE = 4;

    public static SlService getInstance() {
        return sInstance;
    }

    public static boolean engineLoad(){
        return FLAG_LIBLOAD;
    }

    /**
     * Does nothing when the locker preference is off, so a disabled locker never starts the
     * service this way.
     */
    public static void start(Context context) {
        if (SlPrefs.isLockerEnabled(context)) {
            context.startService(new Intent(context, SlService.class));
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, SlService.class));
    }

    /**
     * When an instance already exists no binding is made and true is returned, so conn gets no
     * callback in that case.
     */
    public static boolean bind(Context context, ServiceConnection conn) {
        if (sInstance == null) {
            Intent intent = new Intent(context, SlService.class);
            return context.bindService(intent, conn, BIND_AUTO_CREATE);
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Intent action and extras that carry a command to onStartCommand when the service is not yet
     * running.
     */
    private static final String ACTION_EXECUTE_COMMAND = "com.telrara.livewallpaper.action.EXECUTE_COMMAND";
    private static final String EXTRA_KEY_COMMAND = "command";
    private static final String EXTRA_KEY_PARAMS = "params";

    /**
     * Command codes for executeCommand; an Intent without the command extra reads as CMD_UNKNOWN,
     * which matches no case and is ignored.
     */
    private static final int CMD_UNKNOWN = 0;
    private static final int CMD_LOCK_SCREEN = 1;
    private static final int CMD_UNLOCK_SCREEN = 2;
    private static final int CMD_ON_LOCKER_ENABLED = 3;
    private static final int CMD_ON_LOCKER_DISABLED = 4;
    private static final int CMD_ON_LOCKER_TYPE_CHANGED = 5;
    private static final int CMD_ON_USER_PRESENT = 6;
    private static final int CMD_ON_CALL_STATE_CHANGED = 7;
    private static final int CMD_ON_BOOT_COMPLETED = 8;
    private static final int CMD_ON_MEDIA_MOUNTED = 9;
    private static final int CMD_ON_ACTIVITY_LAUNCH = 10;
    private static final int CMD_RESET_LOCKER_PAGE = 11;
    private static final int CMD_OPEN_SLSLIDINGMENU  = 15;

    public static void executeCommand(Context context, int cmd) {
        executeCommand(context, cmd, null);
    }

    /**
     * With no live instance the command travels in an Intent and runs after onStartCommand;
     * otherwise it runs at once on the caller's thread. Exceptions and errors from startService
     * are printed and logged rather than thrown to the caller.
     */
    public static void executeCommand(Context context, int cmd, Bundle params) {
        if (sInstance == null) {
            Intent intent = new Intent(context, SlService.class);
            intent.setAction(ACTION_EXECUTE_COMMAND);
            intent.putExtra(EXTRA_KEY_COMMAND, cmd);
            if (params != null) {
                intent.putExtra(EXTRA_KEY_PARAMS, params);
            }
            try {
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
                CrashlyticsUtil.logException(e);
            }catch (Error e) {
                e.printStackTrace();
                CrashlyticsUtil.logException(e);
            }
        } else {
            sInstance.executeCommand(cmd, params);
        }
    }

    public static void lockScreen(Context context) {
        executeCommand(context, CMD_LOCK_SCREEN);
    }

    public static void unlockScreen(Context context) {
        LogUtil.e(context, "unlockScreen", "SlWindow call unlock");
        executeCommand(context, CMD_UNLOCK_SCREEN);
    }

    public static void openSlSlidingMenu(Context context) {
        LogUtil.e(context, "openSlSlidingMenu" );
        executeCommand(context, CMD_OPEN_SLSLIDINGMENU);
    }

    public static void onUserPresent(Context context) {
        executeCommand(context, CMD_ON_USER_PRESENT);
    }

    public static void onLockerEnabled(Context context) {
        executeCommand(context, CMD_ON_LOCKER_ENABLED);
    }

    public static void onLockerDisabled(Context context) {
        executeCommand(context, CMD_ON_LOCKER_DISABLED);
    }

    public static void onLockerTypeChanged(Context context) {
        executeCommand(context, CMD_ON_LOCKER_TYPE_CHANGED);
    }

    public static void onCallStateChanged(Context context) {
        executeCommand(context, CMD_ON_CALL_STATE_CHANGED);
    }

    public static void onBootCompleted(Context context) {
        executeCommand(context, CMD_ON_BOOT_COMPLETED);
    }

    public static void onMediaMounted(Context context) {
        executeCommand(context, CMD_ON_MEDIA_MOUNTED);
    }

    /**
     * Always sends a Bundle, which the instance dispatcher relies on for CMD_ON_ACTIVITY_LAUNCH; a
     * null target is left out and later reads back as null, which selects the polling path.
     */
    public static void onActivityLaunch(Context context, ComponentName targetComponent, boolean checkSecurity) {
        Bundle params = new Bundle();
        if (targetComponent != null) {
            params.putParcelable("TargetComponent", targetComponent);
        }
        params.putBoolean("CheckSecurity", checkSecurity);
        executeCommand(context, CMD_ON_ACTIVITY_LAUNCH, params);
    }

    public static void resetLockerPage(Context context) {
        executeCommand(context, CMD_RESET_LOCKER_PAGE);
    }

    /**
     * Built without a Looper, so it runs on the thread that creates the service, its main thread;
     * all delayed lock, unlock and poll steps are run from here.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCK_SCREEN :
                    lockScreen();
                    break;

                case MSG_UNLOCK_SCREEN :
                    unlockScreen();
                    break;

                case MSG_CHECK_ACTIVITY_LAUNCH :
                    checkActivityLaunch();
                    break;

                case MSG_CHECK_ACTIVITY_CLOSE :
                    checkActivityClose();
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        // Set before super.onCreate so that events arriving during setup reach this instance
        // directly instead of restarting the service.
        sInstance = this;
        super.onCreate();
        LogUtil.e(this, "onCreate");
        startForeground();
        // One receiver covers system-dialog closes, screen on/off, Wi-Fi, data, connectivity,
        // device policy and ringer changes; the 1000 priority only matters for ordered broadcasts.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ACTION_NETWORK_CHANGE);
        filter.addAction(ACTION_CONNECTIVITY_CHANGED);
        filter.addAction(ACTION_DEVICE_POLICY_MANAGER_STATE_CHANGED);
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        filter.setPriority(1000);
        registerReceiver(mReceiver, filter);

        IntentFilter alarmFilter = new IntentFilter();
        for(String action : ACTION_ALARM_ARRAY) {
            alarmFilter.addAction(action);
        }
        alarmFilter.setPriority(1000);
        registerReceiver(mAlarmReceiver, alarmFilter);

        TelephonyManager tm = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        // Routes call-state changes through the static helper, which calls back into this
        // instance; the instance re-reads the call state from TelephonyManager rather than using
        // the callback arguments.
        mPhoneStateListener = new PhoneStateListener(){

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                SlService.onCallStateChanged(SlService.this);
            }

        };
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        LogUtil.e(this, "onDestroy");
        // Pending lock, unlock and poll messages are dropped before the window is destroyed, so
        // none fires against a destroyed window.
        stopForeground(true);
        unregisterReceiver(mReceiver);
        unregisterReceiver(mAlarmReceiver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (mSlWindow != null) {
            mSlWindow.destroy();
            mSlWindow = null;
        }
        sInstance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e(this, "onStartCommand", "startId=" + startId);
        // Covers a restart where onStartCommand runs on an instance whose static reference was
        // cleared.
        if (sInstance == null) {
            sInstance = this;
        }

        // Creates the window lazily, so enabling the locker later and sending any command brings
        // it into existence.
        if (mSlWindow == null && SlPrefs.isLockerEnabled(this)) {
            mSlWindow = (SlWindow) LayoutInflater.from(this).inflate(R.layout.sl_window, null);
        }
        // START_STICKY restarts can deliver a null Intent; then only the window setup above
        // happens.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null && ACTION_EXECUTE_COMMAND.equals(action)) {
                int command = intent.getIntExtra(EXTRA_KEY_COMMAND, CMD_UNKNOWN);
                Bundle params = intent.getBundleExtra(EXTRA_KEY_PARAMS);
                executeCommand(command, params);
            }
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Only enters the foreground while the locker is enabled, using the notification from
     * SlMomentService; on newer platforms that service is started too. Failures are printed and
     * logged so that onCreate still finishes registering receivers.
     */
    private void startForeground() {
        try {
            if (SlPrefs.isLockerEnabled(this)) {
                startForeground(123, SlMomentService.getForegroundNotification(this));
                if (SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                    SlMomentService.start(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashlyticsUtil.logException(e);

        }
    }

    /**
     * Builds a minimum-priority notification whose tap opens SlSettingActivity with
     * "from"="notification"; icon, text and tap target are only set above the platform version
     * that SdkUtil.more checks.
     */
    public static Notification getForegroundNotification(Context context) {
        String tickerText = context.getResources().getString(R.string.app_name);
        String title = context.getResources().getString(R.string.sl_notification_title);
        String content = context.getResources().getString(R.string.sl_notification_content);
        Intent intent = new Intent(context, SlSettingActivity.class);
        intent.putExtra("from", "notification");
        PendingIntent pIntent = PendingIntent.getActivity(context, 101, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        if (SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentIntent(pIntent);
            builder.setTicker(tickerText);
            builder.setContentTitle(title);
            builder.setContentText(content);
        }
        builder.setPriority(Notification.PRIORITY_MIN);
        Notification notification = builder.build();
        // Replaces all builder flags with the foreground-service flag alone.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        return notification;
    }

    /**
     * Dispatches a command code on the calling thread; unknown codes fall through with no effect.
     */
    private void executeCommand(int cmd, Bundle params) {
        switch(cmd) {

            case CMD_LOCK_SCREEN :
                lockScreen();
                break;

            case CMD_UNLOCK_SCREEN :
                LogUtil.e(this, "executeCommand", "unlockScreen");
                // Unlock is posted with a 500 ms delay, while lock runs at once.
                unlockScreenDelayed(500);
                break;

            case CMD_ON_LOCKER_ENABLED :
                onLockerEnabled();
                break;

            case CMD_ON_LOCKER_DISABLED :
                onLockerDisabled();
                break;

            case CMD_ON_LOCKER_TYPE_CHANGED :
                onLockerTypeChanged();
                break;

            case CMD_ON_USER_PRESENT :
                onUserPresent();
                break;

            case CMD_ON_CALL_STATE_CHANGED :
                onCallStateChanged();
                break;

            case CMD_ON_BOOT_COMPLETED :
                onBootCompleted();
                break;

            case CMD_ON_MEDIA_MOUNTED :
                onMediaMounted();
                break;

            case CMD_ON_ACTIVITY_LAUNCH :
                // Assumes params is present, as onActivityLaunch always supplies it.
                onActivityLaunch((ComponentName) params.getParcelable("TargetComponent"), params.getBoolean("CheckSecurity"));
                break;

            case CMD_RESET_LOCKER_PAGE :
                resetLockerPage();
                break;

            case CMD_OPEN_SLSLIDINGMENU :
                // Switches the window's pager to index 2 with the second argument set to true.
                if (mSlWindow != null) {
                    mSlWindow.setPagerIndex(2, true);
                }
                break;
        }
    }

    /**
     * Disables the system keyguard while this locker is on; disabling reverses it and also stops
     * the service.
     */
    private void onLockerEnabled() {
        KeyguardUtil.disableKeyguard(this);
    }

    private void onLockerDisabled() {
        KeyguardUtil.reenableKeyguard(this);
        stopSelf();
    }

    private void onLockerTypeChanged() {
        if (mSlWindow != null) {
            mSlWindow.refreshLockType();
        }
    }

    /**
     * A home press while a launched activity is being watched counts as leaving it and brings the
     * locker back.
     */
    private void onHomePressed() {
        LogUtil.e(this, "onHomePressed");
        if (mCheckingTop) {
            onActivityClose();
        }
    }

    private void onRecentAppsPressed() {
        LogUtil.e(this, "onRecentAppsPressed");
        if (mCheckingTop) {
            onActivityClose();
        }
    }

    private void onWifiStateChanged() {
        LogUtil.e(this, "onWifiStateChanged");
        if (mSlWindow != null) {
            mSlWindow.onWifiStateChanged();
        }
    }

    private static final String ACTION_NETWORK_CHANGE = "android.intent.action.ANY_DATA_STATE";
    private static final String ACTION_CONNECTIVITY_CHANGED = "android.net.conn.CONNECTIVITY_CHANGE";
    private static final String ACTION_DEVICE_POLICY_MANAGER_STATE_CHANGED = "android.app.action.DEVICE_POLICY_MANAGER_STATE_CHANGED";

    private void onNetworkChanged() {
        LogUtil.e(this, "onNetworkChanged");
        if (mSlWindow != null) {
            mSlWindow.onNetworkChanged();
        }
    }

    /**
     * Classifies Wi-Fi and mobile states: neither connected, only Wi-Fi, or only mobile; when both
     * are connected no branch runs. Any exception from the lookups, such as a missing network
     * entry, is only printed.
     */
    private void onConnectivityChanged() {
        LogUtil.e(this, "onConnectivityChanged");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            if (wifiState != null && mobileState != null) {
                if (wifiState != State.CONNECTED && mobileState != State.CONNECTED) {
                    onDisconnected();
                } else if (wifiState == State.CONNECTED && mobileState != State.CONNECTED) {
                    onWifiConnected();
                } else if (wifiState != State.CONNECTED && mobileState == State.CONNECTED) {
                    onMobileConnected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDisconnected() {
        LogUtil.e(this, "onDisconnected");
    }

    private void onWifiConnected() {
        LogUtil.e(this, "onWifiConnected");
    }

    private void onMobileConnected() {
        LogUtil.e(this, "onMobileConnected");
    }

    /**
     * Entry for alarm broadcasts and external launches: while locked and not already tracking, it
     * either unlocks or hides the locker until the launched activity leaves the top.
     */
    private void onActivityLaunch(ComponentName targetComponent, boolean checkSecurity) {
        LogUtil.e(this, "onActivityLaunch", "targetComponent=" + targetComponent);
        mCheckSecurity = checkSecurity;
        // Returns early when unlocked or when a launch is already being watched, so repeated alarm
        // broadcasts do not restart the tracking.
        if (!isScreenLocked() || mTopComponent != null) {
            return;
        }
        // With no known target, the current top activity is recorded and polled every 300 ms until
        // something else appears on top.
        if (targetComponent == null) {
            mTopComponent = CtxUtil.getTopActivity(this);
            LogUtil.e(this, "onActivityLaunch", "mTopComponent=" + mTopComponent);
            mHandler.removeMessages(MSG_CHECK_ACTIVITY_LAUNCH);
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVITY_LAUNCH, CHECK_LAUNCH_INTERVAL);
        } else {
            // A security launch with the normal locker type fully unlocks; any other case only
            // hides the window and starts close polling after 2000 ms.
            if (mCheckSecurity && SlPrefs.getLockerType(this) == SlPrefs.LOCKER_NORMAL) {
                unlockScreen();
            } else {
                hideScreenLocker();
                mCheckingTop = true;
                mHandler.removeMessages(MSG_CHECK_ACTIVITY_CLOSE);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVITY_CLOSE, CHECK_CLOSE_AFTER);
            }
            mTopComponent = targetComponent;
        }
    }

    /**
     * Ends tracking: clears the watched activity, cancels both polls and shows the locker window
     * again.
     */
    private void onActivityClose() {
        LogUtil.e(this, "onActivityClose");
        mTopComponent = null;
        mCheckingTop = false;
        mHandler.removeMessages(MSG_CHECK_ACTIVITY_LAUNCH);
        mHandler.removeMessages(MSG_CHECK_ACTIVITY_CLOSE);
        showScreenLocker();
    }

    /**
     * Repeats while the recorded activity is still on top; when the top changes, the new top
     * becomes the watched activity and is then handled like an explicit launch, but its close poll
     * starts after 700 ms rather than 2000.
     */
    private void checkActivityLaunch() {
        LogUtil.e(this, "checkActivityLaunch", "mTopComponent=" + mTopComponent);
        if (mTopComponent != null) {
            ComponentName top = CtxUtil.getTopActivity(this);
            LogUtil.e(this, "checkActivityLaunch", "top=" + top);
            // equals is called on the stored component, so a null top counts as a change.
            if(mTopComponent.equals(top)) {
                mHandler.removeMessages(MSG_CHECK_ACTIVITY_LAUNCH);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVITY_LAUNCH, CHECK_LAUNCH_INTERVAL);
            } else {
                if (mCheckSecurity && SlPrefs.getLockerType(this) == SlPrefs.LOCKER_NORMAL) {
                    unlockScreen();
                } else {
                    hideScreenLocker();
                    mCheckingTop = true;
                    mHandler.removeMessages(MSG_CHECK_ACTIVITY_CLOSE);
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVITY_CLOSE, CHECK_CLOSE_INTERVAL);
                }
                mTopComponent = top;
            }
        }
    }

    /**
     * Keeps polling every 700 ms while the watched activity stays on top; any other top, including
     * null, restores the locker through onActivityClose.
     */
    private void checkActivityClose() {
        LogUtil.e(this, "checkActivityClose", "mTopComponent=" + mTopComponent);
        if (mTopComponent != null) {
            ComponentName top = CtxUtil.getTopActivity(this);
            LogUtil.e(this, "checkActivityClose", "top=" + top);
            if (mTopComponent.equals(top)) {
                mHandler.removeMessages(MSG_CHECK_ACTIVITY_CLOSE);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_ACTIVITY_CLOSE, CHECK_CLOSE_INTERVAL);
            } else {
                onActivityClose();
            }
        }
    }

    private void onRingerModeChanged() {
        LogUtil.e(this, "onRingerModeChanged");
        if (mSlWindow != null) {
            mSlWindow.onRingerModeChanged();
        }
    }

    private void onUserPresent() {
        LogUtil.e(this, "onUserPresent");
    }

    /**
     * Ringing and off-hook both take the unlock-for-call path, whose flag keeps the second call
     * from acting again; idle undoes it.
     */
    private void onCallStateChanged() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int callState = tm.getCallState();
        LogUtil.e(this, "onCallStateChanged", "callState=" + callState);
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE : {
                relockScreenForIdle();
                break;
            }

            case TelephonyManager.CALL_STATE_RINGING : {
                unlockScreenForRinging();
                break;
            }

            case TelephonyManager.CALL_STATE_OFFHOOK : {
                unlockScreenForRinging();
                break;
            }
        }
    }

    private void onBootCompleted() {
        LogUtil.e(this, "onBootCompleted");
    }

    private void onMediaMounted() {
        LogUtil.e(this, "onMediaMounted");
    }

    /**
     * Ignores every action while the locker preference is off, then routes each action to its
     * handler.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.e(context, "onReceive", "action=" + action);
            if (!SlPrefs.isLockerEnabled(context)) {
                LogUtil.i(context, "onReceive", "do nothing when locker disabled");
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // The "reason" extra tells home, recent-apps and call closes apart; closes without
                // a reason are ignored.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    LogUtil.e(this, "onReceive", "CLOSE_SYSTEM_DIALOGS: reason=" + reason);
                    if ("homekey".equals(reason)) {
                        onHomePressed();
                    } else if ("recentapps".equals(reason)) {
                        onRecentAppsPressed();
                    } else if ("call".equals(reason)) {
                        onCallStateChanged();
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onScreenOff();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onScreenOn();
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                onWifiStateChanged();
            } else if (ACTION_NETWORK_CHANGE.equals(action)) {
                onNetworkChanged();
            } else if (ACTION_CONNECTIVITY_CHANGED.equals(action)) {
                onConnectivityChanged();
            } else if (ACTION_DEVICE_POLICY_MANAGER_STATE_CHANGED.equals(action)) {
                // Any device policy state change is handled as the locker being disabled: the
                // keyguard is re-enabled and the service stops itself.
                onLockerDisabled();
            } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                onRingerModeChanged();
            }
        }

    };

    /**
     * Alarm-alert and snooze broadcast actions from several clock apps; each one is registered on
     * mAlarmReceiver.
     */
    private static final String[] ACTION_ALARM_ARRAY = {
            "com.android.alarmclock.ALARM_ALERT",
            "com.android.deskclock.ALARM_ALERT",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",
            "com.htc.android.worldclock.ALARM_ALERT",
            "com.sonyericsson.alarm.ALARM_ALERT",
            "zte.com.cn.alarmclock.ALARM_ALERT",
            "com.motorola.blur.alarmclock.ALARM_ALERT",
            "com.mobitobi.android.gentlealarm.ALARM_INFO",
            "com.splunchy.android.alarmclock.ALARM_ALERT",
            "com.urbandroid.sleep.alarmclock.ALARM_ALERT",
            "com.htc.android.ALARM_ALERT",
            "com.oppo.alarmclock.alarmclock.ALARM_ALERT",
            "com.android.alarmclock.SNOOZE_ALERT",
    };

    /**
     * An alarm counts as an activity launch with no known target and with the security check on,
     * so the normal locker type unlocks once the alarm screen reaches the top.
     */
    private BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e(context, "onReceive", "intent=" + intent);
            if (SlPrefs.isLockerEnabled(context)) {
                onActivityLaunch(null, true);
            }
        }

    };

    /**
     * Cancels the pending delayed lock when the screen comes back within the lock delay. Example:
     * delay 5000 ms, off at 10000, on at 13000: 3000 < 5000, so the lock is dropped.
     */
    private void onScreenOn() {
        LogUtil.e(this, "onScreenOn");
        LogUtil.e(this, "onScreenOn is locker enable = " + SlPrefs.isLockerEnabled(this));
        if (SlPrefs.isLockerEnabled(this)) {
            mScreenOnTime = System.currentTimeMillis();
            // Only cancels; if the delay has passed, the lock already ran from the message queued
            // in onScreenOff.
            if (mScreenOnTime - mScreenOffTime < SlPrefs.getDelayLock(this)) {
                LogUtil.i(this, "onScreenOn", "do not lock screen in lock delay");
                mHandler.removeMessages(MSG_LOCK_SCREEN);
            }
        }
    }

    /**
     * Clears activity tracking, queues the lock after the preferred delay if not already locked,
     * and resets the window page even when the locker is disabled.
     */
    private void onScreenOff() {
        LogUtil.e(this, "onScreenOff");
        mTopComponent = null;
        mCheckingTop = false;
        LogUtil.e(this, "onScreenOff is locker enable = " + SlPrefs.isLockerEnabled(this) + " isLocked = " + isScreenLocked());
        if (SlPrefs.isLockerEnabled(this)) {
            mScreenOffTime = System.currentTimeMillis();
            // Each screen-off while unlocked adds another delayed lock message; the first that
            // fires locks and later ones lock again.
            if (!isScreenLocked()) {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_SCREEN, SlPrefs.getDelayLock(this));
            }
        }
        LogUtil.e(this, "mSlWindow resetLockerPage = " +  mSlWindow);
        if (mSlWindow != null) {
            mSlWindow.resetLockerPage();
        }
    }

    private void resetLockerPage() {
        if (mSlWindow != null) {
            mSlWindow.resetLockerPage();
        }
    }

    /**
     * Reports unlocked when there is no window.
     */
    private boolean isScreenLocked() {
        if (mSlWindow != null) {
            return mSlWindow.isLocked();
        }
        return false;
    }

    /**
     * Before locking, two vendor checks of the floating-window permission open that vendor's
     * permission screen and a guide activity instead of locking. Otherwise the window locks only
     * when CtxUtil.hasNoCall reports no call.
     */
    private void lockScreen() {
        LogUtil.e(this, "lockScreen");
        mTopComponent = null;
        mCheckingTop = false;
        if(WindowPermissionUtils.isXiaoMi() && !WindowPermissionUtils.isMiuiFloatWindowOpAllowed(this) ){
            WindowPermissionUtils.openMiuiPermissionsEditor(this,getPackageName());
            CtxUtil.launchGuideActivity(this,"请找到[显示悬浮窗]选项并开启");
        }else if (WindowPermissionUtils.meizuCheck(this)) {
            WindowPermissionUtils.openMeizuPermissionMainActivity(this);
            CtxUtil.launchGuideActivity(this,"请打开[应用管理-安卓动态壁纸]并找到[悬浮窗权限]点击打开");

        }else {
            // A missing window or a call in progress leaves the screen unlocked.
            if (mSlWindow != null && CtxUtil.hasNoCall(this)) {
                mSlWindow.lock();
            }
        }

    }

    /**
     * Posts MSG_LOCK_SCREEN, which the Handler runs as lockScreen.
     */
    private void lockScreenDelayed(long delay) {
        mHandler.sendEmptyMessageDelayed(MSG_LOCK_SCREEN, delay);
    }

    /**
     * Returns true, and stores the current time, when the saved timestamp falls on an earlier
     * calendar day in the same year or in any other year. With no saved value the default 0 gives
     * 1970, so the first call is true. Example: saved day 100, today day 101 of the same year: 101
     * - 100 = 1 > 0, true; a second call on day 101 is false.
     */
    private boolean anotherDay() {
        long cur = System.currentTimeMillis();
        long pre = PrefManager.getInstance().getLongFromPrefs(this,  "locaker_num_update", 0);
        Calendar curDate = Calendar.getInstance();
        curDate.setTimeInMillis(cur);
        Calendar preDate = Calendar.getInstance();
        preDate.setTimeInMillis(pre);
        int curDay = curDate.get(Calendar.DAY_OF_YEAR);
        int preDay = preDate.get(Calendar.DAY_OF_YEAR);
        // The year check runs first, so a saved day 365 and today's day 1 of the next year still
        // count as a new day.
        if(curDate.get(Calendar.YEAR) != preDate.get(Calendar.YEAR) || (curDay - preDay) > 0){
            PrefManager.getInstance().setLongToPrefs(this, "locaker_num_update", cur);
            return true;
        }
        return false;
    }

    /**
     * Clears activity tracking, bumps a per-day unlock counter in preferences, tells the sliding
     * menu before unlocking the window, and unlocks it.
     */
    private void unlockScreen() {
        LogUtil.e(this, "unlockScreen");
        mTopComponent = null;
        mCheckingTop = false;

        // The counter restarts at 0 on the first unlock of each new day and is then incremented,
        // so the first unlock of a day stores 1.
        if (anotherDay()) {
            PrefManager.getInstance().setIntToPrefs(this, "locaker_num", 0);
        }
        int num = PrefManager.getInstance().getIntFromPrefs(this, "locaker_num", 0);
        PrefManager.getInstance().setIntToPrefs(this, "locaker_num", ++num);
        if (mSlWindow != null) {
            // The menu is notified before the window unlocks; a null menu is skipped.
            SlSlidingMenu slMenu = mSlWindow.getSlSlidingMenu();
            if(slMenu != null){
                slMenu.onUnlock();
            }
            mSlWindow.unlock();
        }

    }

    private void unlockScreenDelayed(long delay) {
        mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_SCREEN, delay);
    }

    /**
     * Undoes a call-time unlock once the phone is idle; the flag is cleared either way, but only
     * non-normal locker types are shown again, so the normal type stays unlocked after a call.
     */
    private void relockScreenForIdle() {
        LogUtil.e(this, "relockScreenForIdle", "mUnlockedForRinging=" + mUnlockedForRinging);
        if (mUnlockedForRinging) {
            mUnlockedForRinging = false;
            if (SlPrefs.getLockerType(this) != SlPrefs.LOCKER_NORMAL) {
                showScreenLocker();
            }
        }
    }

    /**
     * Acts once per call, since the flag blocks repeat ringing or off-hook events. The normal type
     * fully unlocks; other types just hide the window.
     */
    private void unlockScreenForRinging() {
        LogUtil.e(this, "unlockScreenForRinging", "mUnlockedForRinging=" + mUnlockedForRinging);
        if (!mUnlockedForRinging && mSlWindow != null) {
            if (SlPrefs.getLockerType(this) == SlPrefs.LOCKER_NORMAL) {
                unlockScreen();
                mUnlockedForRinging = true;
            } else {
                // The flag records whether the window was locked, so idle re-shows the locker only
                // if it had been locked when the call began.
                mUnlockedForRinging = mSlWindow.isLocked();
                hideScreenLocker();
            }
        }
    }

    private void showScreenLocker() {
        if (mSlWindow != null) {
            mSlWindow.show();
        }
    }

    private void hideScreenLocker() {
        if (mSlWindow != null) {
            mSlWindow.hide();
        }
    }

}
