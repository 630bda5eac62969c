/*
 * Describes one kind of splash item by its bean class, a type number and a layout resource, and
 * uses the class to build beans from JSON through SplashBean.fromJson. The readers take either a
 * parsed object or raw text plus a root key and a tag key. createView inflates the layout, and
 * subclasses override it to fill the view.
 */
package com.telrara.livewallpaper.data.splash;

import android.view.LayoutInflater;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashItemMetaInfo<T extends SplashBean> implements Serializable {

	/**
	 * @Fields serialVersionUID : 创建版本号
	 */
	private static final long serialVersionUID = 6722265827061375983L;

	public Class<T> cls;
	public int type;
	public int itemResId;

	public SplashItemMetaInfo(Class<T> cls, int type, int resId) {
		this.cls = cls;
		this.type = type;
		this.itemResId = resId;
	}

	public T getItemFromJson(JSONObject json) throws JSONException {
		return SplashBean.fromJson(cls, json);
	}

	/**
	 * If tag is absent, optJSONArray returns null and length() throws; the exception is caught, so
	 * an empty list comes back. An error partway through returns the items read before it.
	 */
	public ArrayList<T> getItemListFromJson(JSONObject root, String tag) {
		ArrayList<T> items = new ArrayList<T>();
		try {
			JSONArray jsonArray = root.optJSONArray(tag);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				T item = getItemFromJson(jsonArray.getJSONObject(i));
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * A missing root key passes null on, which the other overload turns into an empty list.
	 */
	public ArrayList<T> getItemListFromJson(String metaJson, String root,
			String tag) {
		ArrayList<T> items = new ArrayList<T>();
		try {
			JSONObject json = new JSONObject(metaJson);
			JSONObject metaRoot = json.optJSONObject(root);
			return getItemListFromJson(metaRoot, tag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Returns null if the text is not JSON or if either key is missing.
	 */
	public T getItemFromJson(String metaJson, String root, String tag) {
		T item = null;
		try {
			JSONObject json = new JSONObject(metaJson);
			JSONObject metaRoot = json.optJSONObject(root);
			if (metaRoot == null) {
				return item;
			}

			JSONObject metaItem = metaRoot.optJSONObject(tag);
			if (metaItem == null) {
				return item;
			}
			return getItemFromJson(metaItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	public View createView(LayoutInflater inflater, T item) {
		return inflater.inflate(itemResId, null);
	}

	public static SplashItemMetaInfo<? extends SplashBean> from(int type) {
		return null;
	}


}
