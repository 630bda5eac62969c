package com.telrara.screenlocker;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.telrara.livewallpaper.utils.CtxUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Loads every launcher app, one entry a package, and marks those in the saved package list as
 * selected with their place in that list as weight. The result map holds "AllAppList" (sorted),
 * "PkgList" (the saved packages still installed, in order) and "SelectedList".
 */
public class GetAllAppTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

	private Context mContext;
	private List<String> mPkgs;
	private OnTaskListener mListener;

	public GetAllAppTask(Context context, List<String> pkgs) {
		mContext = context.getApplicationContext();
		mPkgs = pkgs;
	}

	public void setOnTaskListener(OnTaskListener listener) {
		mListener = listener;
	}

	@Override
	protected HashMap<String, Object> doInBackground(Void... params) {
		List<AppBean> all = new ArrayList<AppBean>();
		List<String> pkgList = new ArrayList<String>();
		List<AppBean> selected = new ArrayList<AppBean>();
		for (ResolveInfo info : CtxUtil.getAllApp(mContext)) {
			String pkg = info.activityInfo.packageName;
			if (containsPkg(all, pkg)) {
				continue;
			}
			AppBean bean = new AppBean(pkg, info.activityInfo.name);
			int index = mPkgs == null ? -1 : mPkgs.indexOf(pkg);
			if (index >= 0) {
				bean.setSelected(true);
				bean.setWeight(index + 1);
			}
			all.add(bean);
		}
		Collections.sort(all);
		for (AppBean bean : all) {
			if (bean.isSelected()) {
				selected.add(bean);
				pkgList.add(bean.getPckName());
			}
		}
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("AllAppList", all);
		result.put("PkgList", pkgList);
		result.put("SelectedList", selected);
		return result;
	}

	private static boolean containsPkg(List<AppBean> list, String pkg) {
		for (AppBean bean : list) {
			if (bean.getPckName().equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		if (mListener != null) {
			mListener.onFinish(result);
		}
	}

	public interface OnTaskListener {
		void onFinish(HashMap<String, Object> result);
	}
}
