/*
 * Loads every app entry from CtxUtil.getAllApp on a background thread and splits it into two
 * lists: entries whose package and activity match one in mAppPackageNames go to mAppList, up to a
 * limit, and the rest go to a new list. onPostExecute passes the map, with both key strings, to
 * the listener on the main thread. A non-null mAppList is filled in place, so the caller's list
 * grows.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.telrara.livewallpaper.utils.CtxUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SlShortCutGetAllAppTask extends AsyncTask<Void, Void, HashMap<String, Object>>
{

	private static final String KEY_MY_APPS = "key_my_apps";

	private static final String KEY_OTHER_APPS = "key_other_apps";

	private List<AppItem> mAppPackageNames;

	private List<AppItem> mAppList;

	private Context mContext;

	public OnTaskListener onTaskListener;

	public SlShortCutGetAllAppTask(Context mContext, List<AppItem> PackageNames,
	        List<AppItem> AppList)
	{
		this.mContext = mContext;
		this.mAppPackageNames = PackageNames;
		this.mAppList = AppList;
	}

	public void setOnTaskListener(OnTaskListener onTaskListener)
	{
		this.onTaskListener = onTaskListener;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected HashMap<String, Object> doInBackground(Void... params)
	{
		HashMap<String, Object> result = new HashMap<String, Object>();
		List<AppItem> my = new ArrayList<AppItem>();
		// A null list is replaced so the result map always holds a list under KEY_MY_APPS.
		if (mAppList == null) {
			mAppList = new ArrayList<AppItem>();
		}
		try
		{
			List<ResolveInfo> appInfoList = CtxUtil.getAllApp(mContext.getApplicationContext());
			
			for (int i = 0; i < appInfoList.size(); i++)
			{
				AppItem app = new AppItem();
				ResolveInfo info = appInfoList.get(i);
				String pkg = info.activityInfo.packageName;
				app.setPkgName(pkg);
				app.setActivityName(info.activityInfo.name);
				app.setType(0);// 应用
				String name = info.activityInfo
						.loadLabel(mContext.getPackageManager()).toString();
				app.setName(name);
				// 放进其他应用列表
				if (!AppItemListContain(mAppPackageNames, app))
				{
					my.add(app);
				} else {
					// A match is kept only while the name list is longer than mAppList plus one:
					// with five names and an empty mAppList, matches are added at sizes 0 to 3, so
					// at most four are kept and later matches go to the other list.
					if (mAppPackageNames.size() > mAppList.size() + 1) {
						mAppList.add(app);
					} else {
						my.add(app);
					}
				}
			}
		}
		catch (Exception e)
		{
			// An exception ends the scan, and the lists built so far are still returned.
			e.printStackTrace();
		}
		
		result.put(KEY_MY_APPS, mAppList);
		result.put(KEY_OTHER_APPS, my);

		return result;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		this.cancel(true);
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result)
	{
		super.onPostExecute(result);
		// With no listener set, the result is dropped.
		if (onTaskListener != null)
			onTaskListener.onFinish(result, KEY_MY_APPS, KEY_OTHER_APPS);
	}

	public interface OnTaskListener
	{
		public void onFinish(HashMap<String, Object> result, String key_my_apps,
		        String key_other_apps);
	}

	private boolean AppItemEquals(AppItem first, AppItem second)
	{
		// Entries with a null package or activity never match, not even each other.
		return first != null && second != null && first.getPkgName() != null
		        && second.getPkgName() != null && first.getActivityName() != null
		        && second.getActivityName() != null
		        && first.getPkgName().equals(second.getPkgName())
		        && first.getActivityName().equals(second.getActivityName());
	}

	private boolean AppItemListContain(List<AppItem> list, AppItem app)
	{
		for (AppItem next : list)
		{
			if (AppItemEquals(next, app))
			{
				return true;
			}
		}
		return false;
	}
}
