/*
 * Describes one toggle in the lock screen's tool panel, such as wifi, network or ringer, and saves
 * the chosen list as a JSON string in SlPrefs. Only each toggle's type and name are saved. Icons
 * are looked up again from three resource arrays indexed in parallel, so sl_tool_widget_type,
 * sl_tool_widget_icon_res and sl_tool_widget_icon_res_open must list their entries in the same
 * order. status and isOpening are runtime state and are never written.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.content.res.TypedArray;

import com.telrara.livewallpaper.R;
import com.telrara.screenlocker.utils.SlPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlToolWidgetBean extends SlToolBean {

    public boolean status;//wifi,network,ringer 等开关状态

    public boolean isOpening;//wifi,network,ringer 等开关切换状态

    public int iconResOpenId;//开关开启后的图标

    public SlToolWidgetBean() {

    }

    public SlToolWidgetBean(String name, int type, int iconResId, int iconResOpenId) {
        this.name = name;
        this.type = type;
        this.iconResId = iconResId;
        this.iconResOpenId = iconResOpenId;
    }

    /**
     * 将{@link SlToolWidgetBean}对象集合写入到json对象
     *
     * @param context
     * @param list
     */
    public static void writeJson(Context context, List<SlToolWidgetBean> list) throws JSONException {
        // The stored string holds only the type and name of each toggle.
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            SlToolWidgetBean bean = list.get(i);
            JSONObject object = new JSONObject();
            object.put("type", bean.getType());
            object.put("name", bean.getName());
            array.put(object);
        }
        SlPrefs.setToolWidget(context, array.toString());
    }

    /**
     * 从json对象中读取{@link SlToolWidgetBean}对象集合
     *
     * @param context
     * @return
     */
    public static List<SlToolWidgetBean> readJson(Context context) throws JSONException {
        int[] widgetType = context.getResources().getIntArray(R.array.sl_tool_widget_type);
        TypedArray widgetIconRes = context.getResources().obtainTypedArray(R.array.sl_tool_widget_icon_res);
        TypedArray widgetIconResOpen = context.getResources().obtainTypedArray(R.array.sl_tool_widget_icon_res_open);
        // Boxed copy of the type array, so that indexOf() can map a stored type to its position in
        // the resources.
        List<Integer> typeList = new ArrayList<Integer>();
        for (int i = 0;i < widgetType.length;i ++) {
            typeList.add(widgetType[i]);
        }
        List<SlToolWidgetBean> list = new ArrayList<SlToolWidgetBean>();
        String json = SlPrefs.getToolWidget(context);
        // With nothing stored, the full default list from the resources is used.
        if (json == null) {
            list.addAll(getDefaultWidgets(context));
        } else {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String name = object.optString("name");
                int type = object.optInt("type");
                // The stored type, not the entry's position in the JSON, picks the icons. If the
                // resource types were {3, 1}, a stored type 1 gives index 1 and reads the icons at
                // position 1 of both icon arrays.
                int index = typeList.indexOf(type);
                int iconResId = widgetIconRes.getResourceId(index, 0);
                int iconResOpenId = widgetIconResOpen.getResourceId(index, 0);
                list.add(new SlToolWidgetBean(name, type, iconResId, iconResOpenId));
            }
        }
        // Both typed arrays are recycled only after every entry has been built, since TypedArray
        // must be recycled once reading is done.
        widgetIconRes.recycle();
        widgetIconResOpen.recycle();
        return list;
    }

    public static List<SlToolWidgetBean> getDefaultWidgets(Context context) {
        List<SlToolWidgetBean> list = new ArrayList<SlToolWidgetBean>();
        // Names come from sl_tool_widget_name at the same index, so that array must be at least as
        // long as the type array.
        String[] widgetNames = context.getResources().getStringArray(R.array.sl_tool_widget_name);
        int[] widgetType = context.getResources().getIntArray(R.array.sl_tool_widget_type);
        TypedArray widgetIconRes = context.getResources().obtainTypedArray(R.array.sl_tool_widget_icon_res);
        TypedArray widgetIconResOpen = context.getResources().obtainTypedArray(R.array.sl_tool_widget_icon_res_open);
        for (int i = 0; i < widgetType.length; i++) {
            // A missing icon resource gives an id of 0.
            list.add(new SlToolWidgetBean(widgetNames[i], widgetType[i], widgetIconRes.getResourceId(i, 0),
                    widgetIconResOpen.getResourceId(i, 0)));
        }
        widgetIconRes.recycle();
        widgetIconResOpen.recycle();
        return list;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isOpening() {
        return isOpening;
    }

    public void setOpening(boolean isOpening) {
        this.isOpening = isOpening;
    }

    public int getIconResOpenId() {
        return iconResOpenId;
    }

    public void setIconResOpenId(int iconResOpenId) {
        this.iconResOpenId = iconResOpenId;
    }
}
