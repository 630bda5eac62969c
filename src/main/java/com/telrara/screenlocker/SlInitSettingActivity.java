/*
 * Runs the screen-locker setup page, whose rows open system settings for the default home,
 * auto-start (the row is visible only when CtxUtil.isMIUI() is true) and removal of the system
 * lock. Most settings launches are followed at once by an SlGuideTranActivity tip stacked on top.
 * onResume refreshes each row's status from live system state and, while the static
 * isOnDisableHomeUnlockSettingProgress flag is set, continues the default-home flow. The public
 * static helpers take any Context and share static state: the flag, the chooser counter, the
 * cached launcher list and the current list dialog.
 */
package com.telrara.screenlocker;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.CustomAlertDialog;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlPrefs;

import java.util.List;

public class SlInitSettingActivity extends Activity {
    private RelativeLayout removeDLockLayout;
    private TextView adapterMiuiTitle;

    private final Handler mHandler = new Handler();
    private PackageManager mPackageManager;
    /**
     * Static so the item-click listener built inside showLauncherLists can dismiss it; it holds
     * the dialog from the most recent showLauncherLists call.
     */
    private static CustomAlertDialog mLauncherListDialog;
    /**
     * Filled by the background task on the first showLauncherLists call; once set, later calls
     * reuse it without rescanning for launchers.
     */
    private static List<ResolveInfo> mLauncherInfoList;
    private RelativeLayout mDisableHomeLayout;
    private TextView mDisableHomeDescribe;
    private TextView mAdapterMiuiTitle;
    private RelativeLayout mAdapterMiuiLayout;
    private TextView mAdapterMiuiDescribe;
    private ImageView mBackLayout;
    private TextView removeDLockDescrible;
    /*
     * 标示屏蔽是否被点击（ 用于判断是否改变默认桌面）
     */
    public static boolean isOnDisableHomeUnlockSettingProgress = false;
    /*
     * 标示系统桌面选择数量
     */
    public static int systemHomeChooserCount = 0;
    /*
     * 系统默认桌面 == 设置默认桌面false 不等（1，0） == 等（2）
     */
    private int setDisableHomeState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_init_setting);
        // The flag is static and outlives earlier instances, so it is reset here to keep the first
        // onResume from resuming a stale home flow.
        isOnDisableHomeUnlockSettingProgress = false;
        mPackageManager = getPackageManager();
        initView();
    }

    private void initView() {
        SlPrefs.setSlDisableHomeAtFirstUnlockGuide(this, false);
        mBackLayout = (ImageView) findViewById(R.id.arrow_left);
        mDisableHomeLayout = (RelativeLayout) findViewById(R.id.disableHome_layout);
        mDisableHomeDescribe = (TextView) findViewById(R.id.disableHome_describle);
        mAdapterMiuiLayout = (RelativeLayout) findViewById(R.id.adapterMiuiLayout);
        mAdapterMiuiTitle = (TextView) findViewById(R.id.adapterMiuiTitle);
        mAdapterMiuiDescribe = (TextView) findViewById(R.id.adapterMiuiDescrible);
        removeDLockLayout = (RelativeLayout) findViewById(R.id.removeDLockLayout);
        // Same id as mAdapterMiuiTitle, so both fields reference one TextView.
        adapterMiuiTitle = (TextView) findViewById(R.id.adapterMiuiTitle);

        mDisableHomeLayout.setOnClickListener(new MyOnClickListener());
        mAdapterMiuiLayout.setOnClickListener(new MyOnClickListener());
        removeDLockLayout.setOnClickListener(new MyOnClickListener());
        mBackLayout.setOnClickListener(new MyOnClickListener());
        //MIUI显示
        if (CtxUtil.isMIUI()) {
            mAdapterMiuiLayout.setVisibility(View.VISIBLE);
            if(CtxUtil.isMIUIV6()) {
                adapterMiuiTitle.setText(R.string.miui_v6_auto_launch_swither);
            }
        } else {
            mAdapterMiuiLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is refreshed on every resume because the user returns here from system settings
        // screens.
        setDisableHomeState();
        // On V6 isOpenAutoRunService is not consulted, so that row keeps its initial enabled state
        // and status text.
        if (!CtxUtil.isMIUIV6()) {
            setMiuiState();
        }
        // Example: flag set, another app is the default home, systemHomeChooserCount is 0, so the
        // pref is set and showHomeChooser runs. With a count of 2 or more, the count is reset to
        // 0, and only non-MIUI devices get the clear-default dialog.
        if (isOnDisableHomeUnlockSettingProgress) {
            if (CtxUtil.isMyDefaultLauncher(this)) {
                // 默认Home设置为自己的Home
                showLauncherLists(this);
            } else if (systemHomeChooserCount < 2) {
                SlPrefs.setSlLauncherNotJumpToSystemLauncher(this, true);
                showHomeChooser(this);
            } else {
                systemHomeChooserCount = 0;
                if(CtxUtil.isMIUI()){
                    return;
                }
                showClearDialog(this);
            }
        }
    }
    
    private void setDisableHomeState() {
        // Shows "settings" when this app resolves as the default home and "not set" otherwise, and
        // advances setDisableHomeState.
        boolean flag = CtxUtil.isMyDefaultLauncher(this);
        if(flag){
            mDisableHomeDescribe.setText(getString(R.string.settings));
            if(setDisableHomeState == 1){
                IxdetroAnalysis.event("sl_first_sdh_done");
            }
            setDisableHomeState = 2;
        } else {
            mDisableHomeDescribe.setText(getString(R.string.not_set));
            setDisableHomeState = 1;
        }
    }

    private void setMiuiState() {
        boolean flag = CtxUtil.isOpenAutoRunService(this);
        // When auto-run is already open, the row is disabled and grayed so it cannot be tapped
        // again; otherwise it is enabled and reads "not set".
        if(flag){
            mAdapterMiuiLayout.setEnabled(false);
            mAdapterMiuiDescribe.setText(getString(R.string.settings));
            mAdapterMiuiTitle.setTextColor(getResources().getColor(
                    R.color.gray_selected));
        } else {
            mAdapterMiuiLayout.setEnabled(true);
            mAdapterMiuiDescribe.setText(getString(R.string.not_set));
            mAdapterMiuiTitle.setTextColor(getResources().getColor(
                    R.color.sl_text_black_two));
        }
    }

    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.arrow_left:
                finish();
                break;
            case R.id.disableHome_layout:
                // If this app is not yet the default home, the explanatory dialog is shown first;
                // if it already is, the user goes straight to picking a launcher.
                if(!CtxUtil.isMyDefaultLauncher(SlInitSettingActivity.this)){
                    showChooseHomeDialog(SlInitSettingActivity.this);
                } else {
                    showLauncherLists(SlInitSettingActivity.this);
                }
                break;
            case R.id.adapterMiuiLayout:
                setMiuiAutoLaunch(SlInitSettingActivity.this);
                break;
            case R.id.removeDLockLayout:
                showClearSysLock(SlInitSettingActivity.this);
                break;
            }
        }
    }
    /*
     * 小米手机自动启动引导页
     */
    public static void setMiuiAutoLaunch(Context context) {
        // Clearing the flag keeps the next onResume from reopening the home flow after the user
        // returns from auto-start settings. Devices that are neither V5 nor V6 get no screen at
        // all.
        isOnDisableHomeUnlockSettingProgress = false;
        if (CtxUtil.isMIUIV5()) {
            CtxUtil.launchAppAutoRunSetting(context);
            Intent autoLaunchIntent = new Intent(context, SlGuideTranActivity.class);
            autoLaunchIntent.putExtra(SlGuideTranActivity.GUIDE_TIP_TYPE_KEY, SlGuideTranActivity.GUIDE_TIP_TYPE_TEXT_PIC);
            context.startActivity(autoLaunchIntent);
        } else if (CtxUtil.isMIUIV6()){
            // 6.0 版本要设置到自启动管理中
        	Intent autoStartIntent = new Intent();
            // An explicit component; if that activity is absent, startActivity throws and the
            // catch below falls back to the security center's main screen.
            ComponentName autoStartComponent = new ComponentName("com.miui.securitycenter",
            		"com.miui.permcenter.autostart.AutoStartManagementActivity");
            autoStartIntent.setComponent(autoStartComponent);
            autoStartIntent.setAction("android.intent.action.VIEW");
            try {
            	context.startActivity(autoStartIntent);
            	// The guide is started second so it lands above the settings screen; tapping it
            	// finishes the guide and exposes the page below.
            	Intent autoLaunchMiuiV6Intent = new Intent(context, SlGuideTranActivity.class);
                autoLaunchMiuiV6Intent.putExtra(SlGuideTranActivity.GUIDE_TIP_TYPE_KEY, SlGuideTranActivity.GUIDE_TIP_TYPE_MIUI_V6_AUTOSTART_PIC);
                context.startActivity(autoLaunchMiuiV6Intent);
			} catch (Exception e) {
				// The fallback cannot jump straight to the auto-start page, so a text tip is shown
				// instead of the picture guide.
				Intent securityCenterIntent = new Intent();
                ComponentName securityCenterComponent = new ComponentName("com.miui.securitycenter",
                		"com.miui.securitycenter.MainActivity");
                securityCenterIntent.setComponent(securityCenterComponent);
                securityCenterIntent.setAction("android.intent.action.VIEW");
				try {
					context.startActivity(securityCenterIntent);
				} catch (Exception e2) {
					// If neither screen opens, no guide is shown, because a tip over this page
					// would point at nothing.
					return;
				}
				Intent autoLaunchMiuiV6Intent = new Intent(context, SlGuideTranActivity.class);
                autoLaunchMiuiV6Intent.putExtra(SlGuideTranActivity.GUIDE_TIP_TYPE_KEY, SlGuideTranActivity.GUIDE_TIP_TYPE_TEXT);
                autoLaunchMiuiV6Intent.putExtra(SlGuideTranActivity.GUIDE_TIP_TEXT_KEY, context.getString(R.string.miui_v6_auto_start_setting_tip));
                context.startActivity(autoLaunchMiuiV6Intent);
			}
        }
    }
    /*
     * 断开系统屏幕锁
     */
    public static void showClearSysLock(
            final Context context) {
        // Resets the flag for the same reason as setMiuiAutoLaunch; each branch opens a system
        // screen and then a guide above it.
        isOnDisableHomeUnlockSettingProgress = false;
        try {
            // Built before the branch but only launched in the non-MIUI branch, where the tip text
            // is added.
            Intent clearSysLockIntent = new Intent(context, SlGuideTranActivity.class);
            clearSysLockIntent.putExtra(SlGuideTranActivity.GUIDE_TIP_TYPE_KEY, SlGuideTranActivity.GUIDE_TIP_TYPE_TEXT);
            if (CtxUtil.isMIUI()) {
                Intent developmentSettingsIntent = new Intent(
                        Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                context.startActivity(developmentSettingsIntent);
                Intent clearSysLockMiuiIntent = new Intent(context, SlGuideTranActivity.class);
                clearSysLockMiuiIntent.putExtra(SlGuideTranActivity.GUIDE_TIP_TYPE_KEY, SlGuideTranActivity.GUIDE_TIP_TYPE_MIUI_DISABLE_SYSTEM_LOCKER_PIC);
                context.startActivity(clearSysLockMiuiIntent);
            } else {
                Intent intent = new Intent(
                        DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                context.startActivity(intent);
                clearSysLockIntent.putExtra(SlGuideTranActivity.GUIDE_TIP_TEXT_KEY, context.getString(R.string.close_sys_lock_tip));
                context.startActivity(clearSysLockIntent);
            }
        } catch (Exception e) {
            // Both launches share this try, so if the settings screen fails to open, the guide is
            // never started.
            e.printStackTrace();
        }
    }
 
    /*
     * 选择系统默认桌面对话框
     */
    public static void showChooseHomeDialog(final Context context) {
    	ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The LinearLayout serves only as the inflation parent, so the inflated root's layout
        // params are applied; attachToRoot is false, and the dialog receives the view alone.
        LinearLayout layout = new LinearLayout(context);
        layout.setVisibility(View.VISIBLE);
        layout.setLayoutParams(layoutParams);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_content_home_disable, layout, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.choise_default_home_image);
        // Error is caught too, so a failure to decode the image, such as an OutOfMemoryError,
        // shows a toast and the dialog still appears without the picture.
        try {
                imageView.setImageResource(R.drawable.choise_default_home);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.sl_choose_default_ixdetro);
        } catch (Error e) {
            e.printStackTrace();
            ToastUtil.showToast(context, R.string.sl_choose_default_ixdetro);
        }
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle("屏蔽Home键解锁");
        builder.setView(view);
        builder.setCancelable(true);
        // The negative button is the highlighted action that continues setup; the positive button
        // only cancels.
        builder.setNegativeButtonSelected(true);
        builder.setNegativeButton("去设置",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The pref is written before leaving this page, so it is already set when the user
                // returns.
                SlPrefs.setSlLauncherNotJumpToSystemLauncher(context, true);
                showHomeChooser(context);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(com.ishugui.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    /*
     * 清除默认桌面对话框
     */
    public static void showClearDialog(final Context context) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setVisibility(View.VISIBLE);
        layout.setLayoutParams(layoutParams);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_content_clear_default_home, layout, false);
        // Same guarded image load as in showChooseHomeDialog, but a failure here is only logged,
        // with no toast.
        try {
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.clear_default_imageview);
            imageView.setImageResource(R.drawable.clear_default_home);
        } catch (Exception e) {
            CrashlyticsUtil.logException(e);
        } catch (Error e) {
            CrashlyticsUtil.logException(e);
        }
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(R.string.sl_clear_default_launcher);
        builder.setView(view);
        builder.setCancelable(true);
        builder.setNegativeButtonSelected(true);
        builder.setNegativeButton(R.string.goto_setting,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SlPrefs.setSlLauncherNotJumpToSystemLauncher(context,
                                true);
                        // Hands off to CtxUtil.launchDefaultLauncher and logs "sl_first_sdh" after
                        // the dialog is dismissed.
                        CtxUtil.launchDefaultLauncher(context);
                        dialog.dismiss();
                        IxdetroAnalysis.event("sl_first_sdh");
                    }
                });
        builder.setPositiveButton(com.ishugui.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /*
     * 屏蔽Home键解锁
     */
    public static void showHomeChooser(Context context) {
        try {
            getDefaultHomePackageName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 运行系统Launcher设置界面
     * 
     * @param context
     *            上下文环境
     */
    public static void runDefaultHomeActivity(Context context) {
        // On MIUI the explicit chooser is tried first and the plain HOME intent is the fallback,
        // with a toast only if both fail; elsewhere only the plain intent is tried, and a failure
        // is logged without a toast.
        if (CtxUtil.isMIUI()) {
            try {
                runDefaultHomeActivityMIUI(context);
            } catch (Exception e) {
                e.printStackTrace();
                CrashlyticsUtil.logException(e);
                try {
                    runDefaultHomeActivityOther(context);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    ToastUtil.showToast(context, R.string.op_failed);
                    CrashlyticsUtil.logException(exception);
                }
            }
        }else {
            try {
                runDefaultHomeActivityOther(context);
            } catch (Exception exception) {
                exception.printStackTrace();
                CrashlyticsUtil.logException(exception);            
            }        
        }
    }
    
    private static void runDefaultHomeActivityMIUI(Context context) {
        Intent gohomeIntent = new Intent(Intent.ACTION_MAIN);
        gohomeIntent.addCategory(Intent.CATEGORY_HOME);
        gohomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gohomeIntent.putExtra("extra_do_not_launch_home", true);
        // Naming the platform resolver explicitly opens the app chooser instead of going straight
        // to the current default home; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
        // it.
        gohomeIntent.setClassName("android","com.android.internal.app.ResolverActivity");
        context.startActivity(gohomeIntent);
    }
    
    private static void runDefaultHomeActivityOther(Context context) {
        Intent gohomeIntent = new Intent(Intent.ACTION_MAIN);
        gohomeIntent.addCategory(Intent.CATEGORY_HOME);
        // No FLAG_ACTIVITY_NEW_TASK is added here, so a non-Activity context makes startActivity
        // throw, and runDefaultHomeActivity catches that.
        context.startActivity(gohomeIntent);
    }
    
    /**
     * 获取当前默认launcher的包名
     * 
     * @param context
     *            上下文环境
     * @return String
     */
    public static String getDefaultHomePackageName(Context context)
            throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY returns the default home when one is set; a null result makes the
        // next line throw a NullPointerException to the caller.
        ResolveInfo resolveInfo = context.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }
    /**
     * 选择解锁后进入的桌面
     * @param context
     */
    public static void showLauncherLists(final Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.sl_disable_launcher_listview, null);
        final SlLauncherListView launcherListView = (SlLauncherListView) view
                .findViewById(R.id.launcherlist);
        // The view is passed itself, and findViewById on a view matches its own id, so mListView
        // ends up being this same list.
        launcherListView.initViews(context, launcherListView);
        // On the first call the launchers are loaded in the background, and the dialog below opens
        // before they arrive; the list stays empty until onFinish binds the data.
        if (mLauncherInfoList == null) {
            GetAllLauncherTask task = new GetAllLauncherTask(context);
            task.setFitler(context.getPackageName());
            task.setOnTaskListener(new GetAllLauncherTask.OnTaskListener() {
                @Override
                public void onFinish(List<ResolveInfo> list) {
                    mLauncherInfoList = list;
                    launcherListView.initData(context, mLauncherInfoList);
                }
            });
            task.execute();
        } else {
            launcherListView.initData(context, mLauncherInfoList);
        }
        launcherListView.setOnItemClickListener(new SlLauncherListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ResolveInfo appInfo, int position) {
                // Reads from the static cache rather than appInfo; both come from the same list
                // passed to initData, so position indexes the same entry.
                String pkgCName = mLauncherInfoList.get(position).activityInfo.loadLabel(context.getPackageManager()).toString();
                String pkgName = mLauncherInfoList.get(position).activityInfo.packageName;
                String activity = mLauncherInfoList.get(position).activityInfo.name;
                LogUtil.d(this, "onItemClick", "pkgName = " + pkgName + ", pkgCName = " + pkgCName + ", activity = " + activity);
                SlPrefs.setChooseDesktopCName(context, pkgCName);
                // 保存默认Home
                SlPrefs.setChooseDesktopPkgName(context, pkgName);
                SlPrefs.setChooseDesktopActivityName(context, activity);
                // Clearing the flag keeps the next onResume from opening this list again.
                isOnDisableHomeUnlockSettingProgress = false;
                mLauncherListDialog.dismiss();
            }
        });
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
        builder.setTitle(R.string.disable_home_dialog2_title);
        builder.setView(view);
        // Assigned after show; a row can only be tapped once the dialog is showing, so the dismiss
        // in the listener sees this dialog.
        mLauncherListDialog = builder.show();        
    }
}
