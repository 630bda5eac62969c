/*
 * Unlock page that builds its content from the locker type stored in SlPrefs. For digit or pattern
 * locks it inflates a passlock panel and shows it; for other types it stays empty. The static
 * IS_PASSLOCK flag mirrors whether a panel is currently shown. init also installs a static
 * background-change listener on SlUnlockMainPage that fades this view for normal lockers, and
 * onDetachedFromWindow clears that listener.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixdetro.util.ViewUtil;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.screenlocker.utils.SlPrefs;

public class SlStaticUnlockView extends RelativeLayout {

	/**
	 * The last alpha passed to the fade, used as the start of the next fade so consecutive changes
	 * chain together. It starts at 0.
	 */
	private float oldAlpha = 0.0f;
	public static boolean IS_PASSLOCK = false;

	private SlUnlockPasslockPanel mPasslockPanelLayout;

	/**
	 * Records whether mPasslockPanelLayout was inflated. refreshLockType uses it to choose between
	 * a full rebuild and a re-show.
	 */
	private boolean loadPassLockPanel = false;

	public SlStaticUnlockView(Context context) {
		super(context);
	}

	public SlStaticUnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlStaticUnlockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	public void init() {
		initLockType();

		// This is a static field, so only one listener exists at a time. A later instance
		// overwrites it, and detaching any instance sets it to null.
		SlUnlockMainPage.onViewBgChangeUnlockViewListener = new SlUnlockMainPage.onViewBgChangeListener() {
			@Override
			public void onChangeBg(float alpha) {
				// 其余类型锁屏不透明化
				if (SlPrefs.getLockerType(getContext()) == SlPrefs.LOCKER_NORMAL) {
					ViewUtil.startAlphaAnimation(SlStaticUnlockView.this, oldAlpha, alpha, 0, false);
					oldAlpha = alpha;
				}
			}
		};
	}

	private void initLockType() {
		int type = SlPrefs.getLockerType(getContext());
		// Drops any earlier panel before the rebuild.
		removeAllViews();

		if (type == SlPrefs.LOCKER_DIGIT || type == SlPrefs.LOCKER_PATTERN) {
			LogUtil.e(this, "initLockType", "add pass lock panel");
			mPasslockPanelLayout = (SlUnlockPasslockPanel) LayoutInflater.from(getContext()).inflate(
					R.layout.sl_unlock_passlock_panel, null);
			initPasslockPanelListener();
			addView(mPasslockPanelLayout);
			passlockPanelIn();
			loadPassLockPanel = true;
		} else {
			loadPassLockPanel = false;
			IS_PASSLOCK = false;
		}
	}

	/**
	 * 未加载密码面板时重新初始化锁屏类型，否则刷新面板显示
	 */
	public void refreshLockType() {
		if (!loadPassLockPanel) {
			initLockType();
		} else {
			// Once a panel is loaded, switching to a type other than digit or pattern only hides
			// it through show(false); it is not removed.
			passlockPanelIn();
		}
	}

	/**
	 * 根据锁屏类型显示或隐藏密码面板
	 */
	public void passlockPanelIn() {
		// Requires mPasslockPanelLayout to be inflated. refreshLockType calls this only when
		// loadPassLockPanel is true.
		int type = SlPrefs.getLockerType(getContext());
		if (type == SlPrefs.LOCKER_PATTERN || type == SlPrefs.LOCKER_DIGIT) {
			mPasslockPanelLayout.show(true);
			mPasslockPanelLayout.initPasslock();
			IS_PASSLOCK = true;
		} else {
			mPasslockPanelLayout.show(false);
			IS_PASSLOCK = false;
		}
	}

	private void initPasslockPanelListener() {
		mPasslockPanelLayout.setCancelPassLockPanelListener(new SlUnlockPasslockPanel.CancelPassLockPanelListener() {
			@Override
			public void onCancel() {
				// Cancelling the panel resets the main pager through the SlWindow singleton.
				SlWindow.getInstance().resetMainViewPager();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SlUnlockMainPage.onViewBgChangeUnlockViewListener = null;
	}
}
