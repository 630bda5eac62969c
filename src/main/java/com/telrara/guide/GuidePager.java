/*
 * A plain guide page: a full-size, center-cropped ImageView built in code shows resId, and tapping
 * it calls click() on the parent GuideFragment, which moves to the next page or dismisses.
 */
package com.telrara.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.ImageUtil;

public final class GuidePager extends Fragment {
	private static final String KEY_CONTENT = "GuidePager";
	/**
	 * Falls back to guide0 unless newInstance or restored state sets it.
	 */
	private int resId = R.drawable.guide0;

	/**
	 * resId goes into a field and not arguments, so only onSaveInstanceState carries it across
	 * recreation.
	 */
	public static GuidePager newInstance(int resId) {
		GuidePager gp = new GuidePager();
		gp.resId = resId;
		return gp;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT))
			resId = savedInstanceState.getInt(KEY_CONTENT);
		ImageView iv = new ImageView(getActivity());
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageBitmap(ImageUtil.loadBitmapFromRes(getActivity(), resId));
		iv.setOnClickListener(new View.OnClickListener() {
			
			// Requires GuideFragment as the parent fragment, or the cast throws.
			@Override
			public void onClick(View arg0) {
				((GuideFragment)getParentFragment()).click();
			}
		});

		return iv;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves resId under KEY_CONTENT for onCreateView to read back.
		outState.putInt(KEY_CONTENT, resId);
	}
}
