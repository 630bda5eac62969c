/*
 * Blocks touches on the status bar by placing a transparent, non-focusable window over the top
 * edge of the screen, as wide as the screen and as tall as the status bar. disableStatusBar builds
 * the view and params once and adds the window; enableStatusBar removes it. mCoverShown makes
 * repeated disable or enable calls do nothing extra.
 */
package com.telrara.screenlocker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;

public class SlStatusBarHelper {

	private Context mContext;
	private WindowManager mWindowManager;
	private View mCoverView;
	private WindowManager.LayoutParams mLayoutParams;
	private boolean mCoverShown;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public SlStatusBarHelper(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	}

	public final void disableStatusBar() {
		if (!mCoverShown) {
			if (mCoverView == null) {
				DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				int height = CtxUtil.getStatusBarHeight(mContext);
				mLayoutParams = new WindowManager.LayoutParams();
				// TYPE_SYSTEM_ERROR is a system overlay type that draws above the status bar.
				// Adding it can throw without overlay permission, and the catch below handles
				// that.
				mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				mLayoutParams.x = 0;
				mLayoutParams.y = 0;
				mLayoutParams.width = width;
				mLayoutParams.height = height;
				mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				mLayoutParams.format = PixelFormat.TRANSPARENT;
				mCoverView = new View(mContext);
			}
			try {
				LogUtil.e(this, "disableStatusBar");
				mWindowManager.addView(mCoverView, mLayoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set even when addView threw, so later disable calls do nothing until enableStatusBar
			// runs. That removeView error is caught as well.
			mCoverShown = true;
		}
	}

	public final void enableStatusBar() {
		if (mCoverShown && mCoverView != null) {
			try {
				LogUtil.e(this, "enableStatusBar");
				mWindowManager.removeView(mCoverView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCoverShown = false;
		}
	}
}
