/*
 * Checks runtime permissions for an activity and, when any are missing, shows a centered,
 * non-cancelable dialog listing the described permissions before asking the system through
 * AndPermission. One static instance holds the activity weakly and the most recent KvPermisson
 * callback. Descriptions registered with setPermissionDes are looked up in PermissionDataHelper's
 * map when the dialog is built. showCheckDialog is the entry point: it reports allGranted(true) at
 * once if everything is held, otherwise requestPermission builds the dialog. Tapping the footer's
 * confirm button dismisses the dialog and starts the real request, whose outcome goes to
 * allGranted or disGranted.
 */
package com.ralledor.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p> 隐私权限检测
 */
public class PermissionUtils {

    /**
     * Held weakly so the singleton does not keep the activity alive; every method dereferences
     * get() unchecked, so calls must happen while the activity exists.
     */
    private final WeakReference<Activity> weakReference;
    private static PermissionUtils instance;
    private static final String PermissionDes="permission_des";
    private KvPermisson kvPermisson;

    /**
     * Static, so a later requestPermission replaces it and the confirm listener dismisses
     * whichever dialog was created last.
     */
    private static DialogPlus dialog;

    /**
     * @return Create a uniform instance for the entire application.
     */
    public static PermissionUtils getInstance(Activity activity, KvPermisson kvPermisson) {
        // The instance is rebuilt when the activity changes; the latest callback is always used.
        if (instance == null || instance.weakReference.get() != activity) {
            instance = new PermissionUtils(activity, kvPermisson);
        }
        instance.kvPermisson = kvPermisson;
        return instance;
    }

    private PermissionUtils(Activity activity, KvPermisson kvPermisson) {
        weakReference = new WeakReference<>(activity);
        this.kvPermisson = kvPermisson;
    }

    /**
     * 设置权限说明
     */
    public  void setPermissionDes(String permission,String permissionDes){
        HashMap<String, PermissionData> permissionMap = PermissionDataHelper.getInstance().getPermissionMap();
        // An existing entry only gets its description replaced; a key mapped to null is left
        // untouched rather than filled in.
        if (permissionMap.containsKey(permission)){
            PermissionData data = permissionMap.get(permission);
            if (data!=null){
               data.setPermissionDes(permissionDes);
               permissionMap.put(permission,data);
            }
        }else {
            permissionMap.put(permission,new PermissionData(permission,permissionDes));
        }

    }


    /**
     * 检测是否需要显示状态,需要则显示
     * @param permissions 所有的permission数组
     */
    public void showCheckDialog(String[] permissions){
        // Skips the dialog entirely only when every permission in the array is already granted.
        if (AndPermission.hasPermissions(weakReference.get(),permissions)){
            kvPermisson.allGranted(true);
        }else {
            requestPermission(permissions);
        }
    }


    /**
     * @param permission the check permission
     * @return has permission or not.
     */
    private boolean checkPermission(String permission) {
        return weakReference.get().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * @param permissions The permissions to be checked
     *                    动态权限申请
     */
    private void requestPermission(String[] permissions) {
        HashMap<String, PermissionData> permissionMap = PermissionDataHelper.getInstance().getPermissionMap();
        List<PermissionData> list=new ArrayList<>();
        // Permissions without a registered, non-null entry are left out of the dialog list but are
        // still requested later, because the whole array is passed on.
        for (String permission : permissions) {
            if (permissionMap.containsKey(permission)){
                PermissionData permissionData = permissionMap.get(permission);
                if (permissionData!=null){
                    // Stores the current grant state on the shared entry object so the adapter
                    // receives which permissions are already held.
                    permissionData.setHasPemission(checkPermission(permission));
                    list.add(permissionData);
                }
            }

        }
        //默认宽320dp
        float widthPx =weakReference.get().getResources().getDisplayMetrics().density*320;

        // The height choice below counts the full permissions array, not the list, so three
        // requested permissions with only one description still get 530dp.
        PermissionAdapter adapter = new PermissionAdapter(weakReference.get(), list);
        View footer = LayoutInflater.from(weakReference.get()).inflate(R.layout.dialog_show_footer, null);
        // Width is 320dp converted to pixels, e.g. density 3 gives 960. More than two permissions
        // fix the height at 530dp; otherwise the content wraps.
        dialog = DialogPlus.newDialog(weakReference.get())
                .setAdapter(adapter)
                .setContentHolder(new ListHolder())
                .setCancelable(false)
                .setContentWidth((int) widthPx)
                .setFooter(footer)
                .setContentHeight(permissions.length>2?(int)(weakReference.get().getResources().getDisplayMetrics().density*530):ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeader(R.layout.dialog_show_header)
                .setGravity(Gravity.CENTER)
                .setExpanded(false)
                .create();
        dialog.show();
        // The footer was inflated without a parent, so its button is wired here after the dialog
        // is shown.
        footer.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against the static field being null or the dialog already closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Requests the original array, including already granted permissions, and routes
                // the result to the callback current on this instance when the result arrives.
                AndPermission.with(weakReference.get())
                        .runtime()
                        .permission(permissions)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                kvPermisson.allGranted(true);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // Both branches pass the denied list through unchanged, so
                                // implementations must accept null.
                                if (data == null) {
                                    kvPermisson.disGranted(null);
                                } else {
                                    kvPermisson.disGranted(data);
                                }
                            }
                        })
                        .start();
            }
        });
    }

}
