/*
 * Shown as a full-screen dialog by SlFirstGuideActivity, with an SlUseGuidePage built around this
 * fragment as its content. Tearing down the view finishes the hosting activity, so closing the
 * guide also closes that activity.
 */
package com.telrara.screenlocker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.telrara.livewallpaper.R;

/**
 * Full-screen guide to the locker: one guide page whose tap closes the guide and its activity.
 */
public class SlGuideFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run in onCreate, before the dialog is created, or it does not take
		// effect.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new SlUseGuidePage(getActivity(), this, R.drawable.sl_first_guide_bg, true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// getActivity can be null once the fragment is detached.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
