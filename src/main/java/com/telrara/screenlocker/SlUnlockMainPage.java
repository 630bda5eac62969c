/*
 * onFinishInflate finds the views and fills in the clock. onAttachedToWindow registers one
 * receiver for battery and time broadcasts, installs mUpdateMessages as NotificationListener's
 * change callback and redraws everything. onDetachedFromWindow unregisters the receiver and clears
 * the callback only if this page still owns it. Each change rebuilds the message rows from
 * NotificationListener.sNotifications, and a tapped row passes its package to
 * OpenSystemAppListener.openMessage.
 */
package com.telrara.screenlocker;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

import java.util.Date;
import java.util.Locale;

/**
 * The lock page's clock, date, weekday and battery, kept current while the page is shown, and the
 * notifications of the apps chosen in SlAppActivity; a tap opens the app through the listener.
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
	private LinearLayout mMessages;
	private OpenSystemAppListener mOpenSystemAppListener;

	/**
	 * One receiver handles all four actions: a battery change updates the icon, and every other
	 * action (minute tick, time change or timezone change) redraws the clock.
	 */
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
		mMessages = (LinearLayout) findViewById(R.id.sl_messages);
		// Fills in the clock at inflation, so it is not blank before the page is attached.
		updateTime();
	}

	public void setOpenSystemAppListener(OpenSystemAppListener listener) {
		mOpenSystemAppListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky, so registering returns the last battery intent and the
		// icon can be set at once instead of waiting for the next change.
		Intent battery = getContext().registerReceiver(mReceiver, filter);
		if (battery != null) {
			updateBattery(battery);
		}
		updateTime();
		// The callback is a single static slot, so the page attached last owns it.
		NotificationListener.onNotificationsChanged = mUpdateMessages;
		// Runs once to show the notifications that were kept before this page was attached.
		mUpdateMessages.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mReceiver);
		// Clears the slot only if no other page has replaced it, so a detaching page does not drop
		// a newer page's callback.
		if (NotificationListener.onNotificationsChanged == mUpdateMessages) {
			NotificationListener.onNotificationsChanged = null;
		}
	}

	private final Runnable mUpdateMessages = new Runnable() {
		@Override
		public void run() {
			mMessages.removeAllViews();
			PackageManager pm = getContext().getPackageManager();
			// The rows follow the list order, which is newest first because NotificationListener
			// inserts at index 0.
			for (final StatusBarNotification sbn : NotificationListener.sNotifications) {
				CharSequence name = sbn.getPackageName();
				try {
					// When the package cannot be found, the row falls back to the package name.
					name = pm.getApplicationLabel(pm.getApplicationInfo(sbn.getPackageName(), 0));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				Bundle extras = sbn.getNotification().extras;
				TextView row = new TextView(getContext());
				// A missing title or text reads as empty, so a row shows the app name on one line
				// and "title text" on the next.
				row.setText(name + "\n" + extras.getCharSequence(Notification.EXTRA_TITLE, "") + " "
						+ extras.getCharSequence(Notification.EXTRA_TEXT, ""));
				row.setTextColor(getResources().getColor(R.color.text_white));
				row.setBackgroundColor(getResources().getColor(R.color.black_trans_60));
				row.setPadding(24, 12, 24, 12);
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// setOpenSystemAppListener must have been called before a tap, because the
						// listener is read when the row is clicked.
						mOpenSystemAppListener.openMessage(sbn.getPackageName());
					}
				});
				mMessages.addView(row);
			}
		}
	};

	private void updateTime() {
		Date now = new Date();
		Locale locale = Locale.getDefault();
		// %tR gives 24-hour time, such as 09:05. The date shows as month/day, such as 03/07, and
		// the weekday uses its full localized name.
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
		// The index is the percentage divided by 20 and capped at 4: level 57 of 100 gives 2, and
		// 100 gives 5, which is capped to 4. Math.max(1, scale) avoids dividing by a zero scale,
		// and a missing level reads as 0, which shows the first image.
		mBattery.setImageResource(images.getResourceId(Math.min(4, level * 100 / Math.max(1, scale) / 20), 0));
		// A TypedArray has to be recycled after use.
		images.recycle();
	}

	public void clearMainPageBg() {
		// Clears this page's background and sends alpha 0 to the unlock page so that it follows.
		setBackgroundColor(Color.TRANSPARENT);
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
