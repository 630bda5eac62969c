package com.telrara.screenlocker;

import android.os.Bundle;

/**
 * Shows the locker guide the first time a locker is applied (SlUtil.openFisrtApplyLockGuide).
 */
public class SlFirstGuideActivity extends SlBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			new SlGuideFragment().show(getSupportFragmentManager(), "guide");
		}
	}
}
