/*
 * Describes one app shortcut in the lock screen's tool panel and saves the panel's shortcut list
 * as a JSON string in SlPrefs. The context constructor looks up the app's label and activity icon
 * through the package manager, so beans read back from storage get fresh names and icons.
 * readJson() builds a default list when nothing is stored. writeJson() saves the whole list, but
 * readJson() rebuilds only entries of type 4 (apps) and type 6 (the add-more button).
 */
package com.telrara.screenlocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlToolAppBean extends SlToolBean {

    //应用包名
    public String packageName;
    //应用入口Activity类名
    public String activityName;
    //应用图标
    public Drawable iconDrawable;

    public SlToolAppBean() {

    }

    /**
     * Used for entries that show a fixed drawable, such as the add-more button, with no package
     * lookup.
     */
    public SlToolAppBean(int type, int iconResId) {
        this.type = type;
        this.iconResId = iconResId;
    }

    public SlToolAppBean(Context context, int type, String packageName, String activityName) {
        this.type = type;
        this.packageName = packageName;
        this.activityName = activityName;

        // GET_UNINSTALLED_PACKAGES also matches packages removed but with data kept. If the
        // package is unknown, name and iconDrawable stay null; if only the activity is missing,
        // the name is set but the icon stays null. In both cases the bean is still built.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            this.name = pkgInfo.applicationInfo.loadLabel(pm).toString();

            ComponentName componentName = new ComponentName(packageName, activityName);
            iconDrawable = pm.getActivityIcon(componentName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将{@link SlToolAppBean}对象集合写入到json对象
     *
     * @param context
     * @param list
     */
    public static void writeJson(Context context, List<SlToolAppBean> list) throws JSONException {
        // Saves type, package, activity and icon resource for each entry; readJson() reads back
        // only type, package and activity.
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            SlToolAppBean bean = list.get(i);
            JSONObject object = new JSONObject();
            object.put("type", bean.getType());
            object.put("packageName", bean.getPackageName());
            object.put("activityName", bean.getActivityName());
            object.put("iconResId", bean.getIconResId());
            object.put("iconDrawable", bean.getIconDrawable());
            array.put(object);
        }
        LogUtil.e(context, "writeJson", "-----> " + array.toString());
        SlPrefs.setToolApp(context, array.toString());
    }

    /**
     * 从json对象中读取{@link SlToolAppBean}对象集合
     *
     * @param context
     * @return
     */
    public static List<SlToolAppBean> readJson(Context context) throws JSONException {
        List<SlToolAppBean> list = new ArrayList<SlToolAppBean>();
        String json = SlPrefs.getToolApp(context);
        // Nothing is stored yet, so defaults are built and returned without being saved: the
        // dialer, the messaging app and this app's own MainActivity as type-4 entries, then the
        // add-more entry last.
        if (json == null) {
            if (list.isEmpty()) {
                SlToolAppBean addBean = new SlToolAppBean();
                addBean.setType(6);
                addBean.setIconResId(R.drawable.sl_tool_add_more);
                try {
                    // Each default sits in its own try, so a lookup that throws drops only that
                    // entry.
                    AppItem item = CtxUtil.getDefaultDialApp(context);
                    list.add(new SlToolAppBean(context, 4, item.getPkgName(), item.getActivityName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AppItem item = CtxUtil.getDefaultSmsApp(context);
                    list.add(new SlToolAppBean(context, 4, item.getPkgName(), item.getActivityName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The add-more entry shares this try, so it is added only when the entry
                    // before it is built without throwing.
                    list.add(new SlToolAppBean(context, 4, context.getPackageName(), "com.ixdetro.picasso.view.MainActivity"));
                    list.add(addBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return list;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            String packageName = object.optString("packageName");
            String activityName = object.optString("activityName");
            // optInt gives 0 when type is missing, so such entries, like any type other than 4 or
            // 6, are dropped.
            int type = object.optInt("type");
            if (type == 6) {
                list.add(new SlToolAppBean(type, R.drawable.sl_tool_add_more));
            } else if (type == 4) {
                // An entry that points at this package's .lock.SlHomeLauncher is redirected to the
                // fixed MainActivity class before the bean is built.
                if(activityName.equals(context.getPackageName() + ".lock.SlHomeLauncher")){
                    activityName = "com.ixdetro.picasso.view.MainActivity";
                }
                list.add(new SlToolAppBean(context, type, packageName, activityName));
            }
        }
        return list;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

}
