/*
 * Shows the about screen with the app version, a back arrow, an update-check button and two hidden
 * tap gestures. One click handler serves the arrow, the button and the logo, while the version
 * text has its own listener. Five taps on the version text toast channel and version details; four
 * logo taps within one second open GlobalConfigActivity.
 */
package com.telrara.livewallpaper;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.task.VersionCheckTask;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;

import java.util.ArrayList;

public class AwpAboutActivity extends AwpActivity implements View.OnClickListener {
	private static final String TAG = "AwpAboutActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);
		initView();
	}

	private void initView() {
		((ImageView) findViewById(R.id.arrow_left)).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.version);
		String version = VersionUtil.getAppVersionName(this);
		tv.setText(String.format(getResources().getString(R.string.about_version), version));
		tv.setOnClickListener(new View.OnClickListener() {
			// Counts taps for the life of this listener; every fifth tap shows the toast and
			// restarts the count, so the taps need not be quick.
			int count = 0;

			@Override
			public void onClick(View view) {
				count++;
				if (count < 5) {
					return;
				}
				count = 0;
				String str = "channel = " + VersionUtil.getUmengChannel(view.getContext());
				str += ", debug = false,test_372";
				str += ", version = " + CtxUtil.getVersionName(view.getContext()) + "," + CtxUtil.getVersionCode(view.getContext());
				ToastUtil.showGeneralToastLongTime(view.getContext(), str);
			}
		});
		((Button) findViewById(R.id.checkNew)).setOnClickListener(this);
		findViewById(R.id.logo).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Logo tap times from elapsedRealtime, which keeps counting through sleep and is unaffected by
	 * clock changes.
	 */
	private ArrayList<Long> list = new ArrayList<Long>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_left:
			finish();
			break;
		case R.id.checkNew:
			// Starts the check with this install's version code.
			new VersionCheckTask(this, VersionUtil.getAppVersionCode(this), false).execute();
			break;
		case R.id.logo:
			list.add(SystemClock.elapsedRealtime());
			int size = list.size();
			if (size >= 4) {
				// Compares the newest tap with the one three taps earlier: taps at 0, 300, 600 and
				// 900 ms give 900 ≤ 1000 and open the config screen, and clearing the list makes
				// the next launch need four fresh taps.
				if (list.get(size - 1) - list.get(size - 4) <= 1000) {
					list.clear();
					ToastS.makeText(this, "你不小心打开了潘多拉的盒子");
					GlobalConfigActivity.launch(this);
				}
			}
			// Uses the size read before any clearing, so slow tapping is trimmed once the list
			// holds 16 entries, keeping it bounded.
			if (size > 15) {
				list.clear();
			}
			break;
		}
	}

	@Override
	public String getClassName() {
		return TAG;
	}
}
