/*
 * Queries the activities that handle ACTION_MAIN with CATEGORY_HOME on a background thread and
 * hands the filtered list to the listener on the main thread in onPostExecute. Call setFitler
 * before execute, because doInBackground reads mFilter.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the installed home screens, leaving out the package given to setFitler.
 */
public class GetAllLauncherTask extends AsyncTask<Void, Void, List<ResolveInfo>> {

	private Context mContext;
	/**
	 * When this is null every launcher is kept, since equals(null) is false.
	 */
	private String mFilter;
	private OnTaskListener mListener;

	public GetAllLauncherTask(Context context) {
		mContext = context;
	}

	public void setFitler(String pkgName) {
		mFilter = pkgName;
	}

	public void setOnTaskListener(OnTaskListener listener) {
		mListener = listener;
	}

	@Override
	protected List<ResolveInfo> doInBackground(Void... params) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> list = new ArrayList<ResolveInfo>();
		for (ResolveInfo info : mContext.getPackageManager().queryIntentActivities(intent, 0)) {
			// Only package names are compared, so every home activity of the filtered package is
			// dropped.
			if (!info.activityInfo.packageName.equals(mFilter)) {
				list.add(info);
			}
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<ResolveInfo> list) {
		// With no listener set, the result is discarded.
		if (mListener != null) {
			mListener.onFinish(list);
		}
	}

	public interface OnTaskListener {
		void onFinish(List<ResolveInfo> list);
	}
}
