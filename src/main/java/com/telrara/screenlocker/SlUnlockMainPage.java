package com.telrara.screenlocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

import java.util.Date;
import java.util.Locale;

/**
 * The lock page's clock, date, weekday and battery, kept current while the page is shown.
 */
public class SlUnlockMainPage extends RelativeLayout {

	/**
	 * The transparent unlock page follows the main page's background through this listener.
	 */
	public static onViewBgChangeListener onViewBgChangeUnlockViewListener;

	private TextView mTime;
	private TextView mDate;
	private TextView mWeek;
	private ImageView mBattery;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				updateBattery(intent);
			} else {
				updateTime();
			}
		}
	};

	public SlUnlockMainPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTime = (TextView) findViewById(R.id.time);
		mDate = (TextView) findViewById(R.id.date);
		mWeek = (TextView) findViewById(R.id.week);
		mBattery = (ImageView) findViewById(R.id.batIcon);
		updateTime();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		Intent battery = getContext().registerReceiver(mReceiver, filter);
		if (battery != null) {
			updateBattery(battery);
		}
		updateTime();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mReceiver);
	}

	private void updateTime() {
		Date now = new Date();
		Locale locale = Locale.getDefault();
		mTime.setText(String.format(locale, "%tR", now));
		mDate.setText(String.format(locale, "%tm/%td", now, now));
		mWeek.setText(String.format(locale, "%tA", now));
	}

	/**
	 * One of five images a state, 20 percent each.
	 */
	private void updateBattery(Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		boolean charging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_CHARGING;
		TypedArray images = getResources().obtainTypedArray(
				charging ? R.array.battery_charging_images : R.array.battery_normal_images);
		mBattery.setImageResource(images.getResourceId(Math.min(4, level * 100 / Math.max(1, scale) / 20), 0));
		images.recycle();
	}

	public void clearMainPageBg() {
		setBackgroundColor(0);
		if (onViewBgChangeUnlockViewListener != null) {
			onViewBgChangeUnlockViewListener.onChangeBg(0f);
		}
	}

	public interface onViewBgChangeListener {
		void onChangeBg(float alpha);
	}

	public interface OpenSystemAppListener {
		void openMessage(String packageName);

		void openSms();

		void openCall();
	}
}
