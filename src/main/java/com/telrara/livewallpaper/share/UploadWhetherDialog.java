/*
 * Holds an activity, a wallpaper id and an upload listener passed to its constructor; no method
 * here reads them.
 */
package com.telrara.livewallpaper.share;

import androidx.fragment.app.FragmentActivity;

public class UploadWhetherDialog{
	private FragmentActivity mActivity;
	private String mLwpId;
	
	private UploadDialog.OnUploadListener mOnUploadListener;
	
	public UploadWhetherDialog(FragmentActivity activity, String lwpId, UploadDialog.OnUploadListener onUploadListener){
		mActivity = activity;
		mLwpId = lwpId;
		mOnUploadListener = onUploadListener;
	}
}
