/*
 * Base DialogFragment that adds no behaviour of its own: each lifecycle callback it overrides,
 * plus visibility-hint changes, writes an info entry through LogUtil with the fragment as source
 * and otherwise defers to the superclass. Subclasses get this tracing just by extending it.
 */
package com.telrara.dialog;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.telrara.livewallpaper.utils.LogUtil;

/**
 * UI 对话框基类
 */
public class BaseDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
	}

	@Override
	public void onDestroy() {
		// Logging comes before super.onDestroy() so the entry is written while the fragment is
		// still intact; onPause uses the same order.
		LogUtil.i(this, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.i(this, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i(this, "onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(this, "onResume");
	}

	@Override
	public void onPause() {
		LogUtil.i(this, "onPause");
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.i(this, "onSaveInstanceState");
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		LogUtil.i(this, "onViewStateRestored");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint value is added to the log entry so show and hide transitions can be told apart.
		LogUtil.i(this, "setUserVisibleHint","isVisibleToUser="+isVisibleToUser);
	}

}
