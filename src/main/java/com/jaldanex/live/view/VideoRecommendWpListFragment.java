/*
 * List fragment whose arguments hold only a request URL under "key_request_url", and which cancels
 * its tracked ResponseJsonByIdTask objects when it is destroyed.
 */
package com.jaldanex.live.view;

import android.os.Bundle;

import com.telrara.livewallpaper.task.ResponseJsonByIdTask;

import java.util.ArrayList;
import java.util.List;

public class VideoRecommendWpListFragment extends JaldaNexListFragment{
    public static final String TAG = "VideoRecommendWpListFragment";
	
	private List<ResponseJsonByIdTask> mResponseJsonByIdTasks = new ArrayList<ResponseJsonByIdTask>();
	public static VideoRecommendWpListFragment newInstance(String mRequestUrl) {
		VideoRecommendWpListFragment fragment = new VideoRecommendWpListFragment();
		Bundle b = new Bundle();
		b.putString("key_request_url", mRequestUrl);
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public void onDestroy() {
		// Tasks are cancelled before the parent class runs its own teardown.
		cancelResponseJsonByIdTasks();
		super.onDestroy();
	}
	
	/**
	 * Calls doCancel on each non-null task, then empties the list, so a second call finds nothing
	 * to cancel.
	 */
	private void cancelResponseJsonByIdTasks() {
		if (mResponseJsonByIdTasks == null) return;
		for (ResponseJsonByIdTask task : mResponseJsonByIdTasks) {
			if (task == null) continue;
			task.doCancel();
		}
		mResponseJsonByIdTasks.clear();
	}
}
