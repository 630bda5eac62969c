/*
 * Base activity that sets the window features, starts crash reporting and analytics, and fans
 * system broadcasts and key presses out to registered listeners. onCreate registers a connectivity
 * receiver and a storage-media receiver; onDestroy unregisters both before clearing the listener
 * lists. Each connectivity change reaches every ConnectListener, while back and menu presses go to
 * OnKeyListeners in the order they were added until one returns true. isActivityActive, true
 * between onResume and onPause, gates the back key. Subclasses must supply getClassName.
 */
package com.telrara.livewallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.SdkUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class AwpActivity extends FragmentActivity {

	private SdcardStateReceiver mSdcardStateReceiver; // sdcard状态监听

	private ConnectReceiver mConnectReceiver; // 网络连接状态监听

	/**
	 * Listeners are held until removed or until onDestroy clears the list; null is never added.
	 */
	private List<OnKeyListener> mKeyListeners = new ArrayList<OnKeyListener>();

	private List<ConnectListener> mConnectListeners = new ArrayList<ConnectListener>();

	protected Context ctx;

	private boolean isActivityActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Exceptions and Errors from crash-reporting startup are both logged and swallowed, so a
		// failure there never stops the activity from being created.
		try {
			CrashlyticsUtil.startCrashlytic(this);
		} catch (Exception e) {
			LogUtil.i(this, e.getMessage());
		} catch (Error e) {
			LogUtil.i(this, e.getMessage());
		}

		// A null window background means nothing is drawn under the layout, so layouts need their
		// own background.
		getWindow().setBackgroundDrawable(null);

		ctx = getApplicationContext();

		// requestWindowFeature must run before any content is set, so it sits here, ahead of the
		// setContentView calls that subclasses make after super.onCreate.
		if (VersionUtil.isMeizu(this) && SdkUtil.more(Build.VERSION_CODES.HONEYCOMB)) {
			requestWindowFeature(Window.FEATURE_ACTION_BAR);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		if (VersionUtil.isMeizu(this)) {
			VersionUtil.fitMeizuOnCreate(this);
		}

		registReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isActivityActive = true;
	}

	@Override
	protected void onPause() {
		// Analytics pause and the inactive flag are recorded before super.onPause runs.
		MobclickAgent.onPause(this);
		isActivityActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Receivers are unregistered before super.onDestroy, and the null checks make a second
		// call harmless.
		unregistReceivers();
		clearAllListeners();
		super.onDestroy();

		ToastUtil.release();
	}

	public interface OnKeyListener {
		boolean onBackPressed();

		boolean onMenuPressed();
	}

	public interface ConnectListener {
		void onConnected();

		void onDisconnected();
	}

	@Override
	public void onBackPressed() {
		LogUtil.i(this, "onBackPressed", "onBackPressed");
		// Back presses while the activity is paused are dropped entirely; neither the listeners
		// nor super see them.
		if (!isActivityActive) {
			return;
		}
		if (notifyBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			LogUtil.i(this, "onKeyDown", "KEYCODE_MENU");
			// The listeners' result is ignored here: the menu key always continues to
			// super.onKeyDown.
			notifyMenuPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void registReceiver() {
		// connect receiver
		mConnectReceiver = new ConnectReceiver();
		IntentFilter connectIntentFilter = new IntentFilter();
		connectIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectReceiver, connectIntentFilter);
		// sdcard receiver
		mSdcardStateReceiver = new SdcardStateReceiver();
		IntentFilter sdcardIntentFilter = new IntentFilter();
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		sdcardIntentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file: data URI, so without this scheme the filter would match
		// none of them.
		sdcardIntentFilter.addDataScheme("file");
		registerReceiver(mSdcardStateReceiver, sdcardIntentFilter);
	}

	private void unregistReceivers() {
		if (mConnectReceiver != null) {
			unregisterReceiver(mConnectReceiver);
			mConnectReceiver = null;
		}
		if (mSdcardStateReceiver != null) {
			unregisterReceiver(mSdcardStateReceiver);
			mSdcardStateReceiver = null;
		}
	}

	public class SdcardStateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i(this, "onReceive", "action = " + action);
			// Mounting only shows a toast; the three removal actions re-check the card and toast
			// only if it is really not mounted.
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				ToastS.makeText(AwpActivity.this, "SD卡已挂载");
			} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || action.equals(Intent.ACTION_MEDIA_REMOVED) || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
				checkSDMounted();
			}
		}
	}

	public void clearAllListeners() {
		mKeyListeners.clear();
		mConnectListeners.clear();
	}

	public class ConnectReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The current state is re-read through NetUtil rather than taken from the intent,
				// so listeners hear whether a network is usable now.
				if (NetUtil.isNetworkAvailable(AwpActivity.this)) {
					LogUtil.i(this, "BroadcastReceiver", "connect network");
					notifyConnected();
				} else {
					LogUtil.i(this, "BroadcastReceiver", "disconnect network");
					notifyDisconnected();
					ToastS.makeText(AwpActivity.this, "网络已断开");
				}
			}
		}
	}

	private boolean checkSDMounted() {
		boolean mounted = DeviceUtil.isSDCardMounted();
		if (!mounted) {
			ToastS.makeText(this, "SD卡未挂载");
		}
		return mounted;
	}

	private boolean notifyBackPressed() {
		// The first listener returning true consumes the press; later listeners are not asked.
		for (OnKeyListener l : mKeyListeners) {
			if (l != null && l.onBackPressed()) {
				return true;
			}
		}
		return false;
	}

	private boolean notifyMenuPressed() {
		for (OnKeyListener l : mKeyListeners) {
			if (l != null && l.onMenuPressed()) {
				return true;
			}
		}
		return false;
	}

	private void notifyConnected() {
		// Every listener is called in order, with no early stop.
		for (ConnectListener l : mConnectListeners) {
			if (l != null) {
				l.onConnected();
			}
		}
	}

	private void notifyDisconnected() {
		for (ConnectListener l : mConnectListeners) {
			if (l != null) {
				l.onDisconnected();
			}
		}
	}

	public void addKeyListener(OnKeyListener l) {
		if (l != null) {
			mKeyListeners.add(l);
		}
	}

	public void removeKeyListener(OnKeyListener l) {
		// Removes only the first matching entry, so a listener added twice stays registered once.
		mKeyListeners.remove(l);
	}

	public void addConnectListener(ConnectListener l) {
		if (l != null) {
			mConnectListeners.add(l);
		}
	}

	public void removeConnectListener(ConnectListener l) {
		mConnectListeners.remove(l);
	}

	/**
	 * 此方法必须重写，返回这个类的名字.
	 */
	public abstract String getClassName();

	public boolean eventPage() {
		return true;
	}

}
