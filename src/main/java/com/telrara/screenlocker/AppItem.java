/*
 * Models an entry in a shortcut list, either a real app or the MORE placeholder, and stores the
 * list in preferences as JSON. writeJson saves the name, package and activity of APP entries and
 * sets the changed flag. readJson rebuilds the list and keeps only installed packages; it falls
 * back to CtxUtil's defaults when nothing is saved and puts a MORE entry first. readJson2 does the
 * same without the install check or the MORE entry. The component constructors look up the
 * activity to load its icon.
 */
package com.telrara.screenlocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppItem {


	/**
	 * Entry kinds held in type: only APP entries are written to JSON, and MORE is built without a
	 * package or activity.
	 */
	public static final int APP = 0;
	public static final int MORE = 1;
	private String name;
	private int type;
	private Drawable icon;
	private String pkgName;
	private String activityName;


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public AppItem() {
		
	}
	
	/**
	 * Sets type to APP and loads the icon at once; a component that resolves to nothing leaves
	 * icon null.
	 */
	public AppItem(Context ctx ,String pkgname, String activityName, String name) {
		super();
		type = AppItem.APP;
		this.pkgName = pkgname;
		this.activityName = activityName;
		this.name = name;

		PackageManager pm = ctx.getPackageManager();
		try {
			Intent i = new Intent();
			i.setComponent(new ComponentName(pkgName, activityName));
			
			// An intent with an explicit component resolves to at most that activity, so the first
			// result is the one to use; any exception here just leaves icon unset.
			List<ResolveInfo> list = pm.queryIntentActivities(i,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && list.size() > 0) {
				ResolveInfo info = list.get(0);
				icon = info.loadIcon(pm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AppItem(int type) {
		this.type = type;
	}

	public AppItem(Context ctx, int type, String name, String pkg, String act) {
		this.pkgName = pkg;
		this.activityName = act;
		this.type = type;
		this.name = name;

		PackageManager pm = ctx.getPackageManager();
		try {
			Intent i = new Intent();
			i.setComponent(new ComponentName(pkgName, activityName));
			List<ResolveInfo> list = pm.queryIntentActivities(i,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && list.size() > 0) {
				ResolveInfo info = list.get(0);
				icon = info.loadIcon(pm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeJson(Context c, List<AppItem> bindList) {
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i = 0; i < bindList.size(); i++) {
				AppItem itemApp = bindList.get(i);
				// MORE and other non-APP entries are skipped, so the placeholder that readJson
				// adds is never saved.
				if (itemApp.getType() == APP) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", itemApp.getName());
					jsonObject.put("pkgName", itemApp.getPkgName());
					jsonObject.put("activityName", itemApp.getActivityName());
					jsonArray.put(jsonObject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.e(c, "----whiteJson" + jsonArray.toString());
		SlPrefs.setShortcutAppList(c, jsonArray.toString());
		// The changed flag is set on every write, even when the list matches what was stored
		// before.
		SlPrefs.setShortcutAppListChanged(c, true);
	}

	/**
	 * Read ShortCut list from json array.
	 * @param c
	 * @return A list of added apps
	 */
	public static List<AppItem> readJson(Context c) {
		String jsonstring = SlPrefs.getShortcutAppList(c);
		LogUtil.i(c, "jsonstring = " + jsonstring);
		List<AppItem> apps = new ArrayList<AppItem>();
		JSONArray json = null;
		if (!TextUtils.isEmpty(jsonstring)) {
			try {
				json = new JSONArray(jsonstring);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.optJSONObject(i);
				String name = obj.optString("name");
				String pkg = obj.optString("pkgName");
				String activityName = obj.optString("activityName");
				// Entries whose package is no longer installed are dropped, so uninstalled apps
				// fall out of the list on the next read without rewriting preferences.
				if (CtxUtil.checkApkExist(c, pkg)) {
					apps.add(new AppItem(c, AppItem.APP, name, pkg, activityName));
				} 
			}
		}else{
			// A null or empty saved string means no list was stored, so the default items are used
			// instead.
			apps.addAll(CtxUtil.getDefaultAppItem(c));
		}
		// This is inserted after filtering, so the MORE entry is always at index 0 and the size is
		// one more than the app count.
		apps.add(0, new AppItem(AppItem.MORE));
		LogUtil.e(c, "----readJson===="+apps.size());
		return apps;
	}
	
	/**
	 * Read ShortCut list from json array.
	 * @param c
	 * @return A list of added apps
	 */
	public static List<AppItem> readJson2(Context c) {
		String jsonstring = SlPrefs.getShortcutAppList(c);
		List<AppItem> apps = new ArrayList<AppItem>();
		JSONArray json = null;
		if (!TextUtils.isEmpty(jsonstring)) {
			try {
				json = new JSONArray(jsonstring);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < json.length(); i++) {
				JSONObject obj = json.optJSONObject(i);
				String name = obj.optString("name");
				String pkg = obj.optString("pkgName");
				String activityName = obj.optString("activityName");
				// Unlike readJson, every saved entry is kept whether or not it is installed, and
				// no MORE entry is added.
				apps.add(new AppItem(c, AppItem.APP, name, pkg, activityName));
			}
		}else{
			apps.addAll(CtxUtil.getDefaultAppItem(c));
		}
		LogUtil.e(c, "----readJson2===="+apps.size());
		return apps;
	}

}
