/*
 * Shares a content model to QQ through the Tencent QQShare API. share builds a parameter bundle
 * from the model and the caller's key type. QQShare then sends it with a result listener that
 * toasts success, failure or cancellation. The QQShare object and the listener are static and
 * built on first use, so later calls reuse them.
 */
package com.ixdetro.picasso.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.ixdetro.util.TencentUtils;
import com.qq.e.R;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareToQQ {
	private static QQShare mQQShare;
	private static IUiListener mQQShareListener;

	/**
	 * 分享到QQ
	 * @param mContext
	 * @param operation
	 */
	public static void share(Context mContext, int operation, ShareContentModel shareContent) {
		// Created only once: the QQShare instance keeps the context and token of the first call,
		// and later calls with other activities do not rebuild it.
		if (mQQShare == null) {
			Tencent mTencent;
			if (TencentUtils.getInstance().getTencent(mContext) == null) {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext.getApplicationContext());
			} else {
				mTencent = TencentUtils.getInstance().getTencent(mContext);
			}
			mQQShare = new QQShare(mContext, mTencent.getQQToken());
		}

		final Bundle params = new Bundle();

		// getTitle, getShowTartgUrl and getDesc never return null, so these three keys are always
		// set, possibly to empty strings; only the file path can be null and skipped.
		if (shareContent.getTitle() != null) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, shareContent.getTitle());
		}
		if (shareContent.getShowTartgUrl() != null) {
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareContent.getShowTartgUrl());
		}
		if (shareContent.getDesc() != null) {
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent.getDesc());
		}
		if (shareContent.getFilePath() != null) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareContent.getFilePath());
		}
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, mContext.getString(R.string.app_name));
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, operation);

		// The context must be an Activity, otherwise this cast throws ClassCastException.
		QQShare((Activity) mContext, params);
	}

	private static void QQShare(final Activity mActivity, Bundle params) {
		// Created once and kept statically; its toasts use the application context.
		final Context appContext = mActivity.getApplicationContext();
		if (mQQShareListener == null) {
			mQQShareListener = new IUiListener() {
				@Override
				public void onWarning(int code) {
				}

				@Override
				public void onError(UiError error) {
					Toast.makeText(appContext, com.telrara.livewallpaper.R.string.share_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Object obj) {
					Toast.makeText(appContext, com.telrara.livewallpaper.R.string.share_success_tip1, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel() {
					Toast.makeText(appContext, com.telrara.livewallpaper.R.string.share_cancel, Toast.LENGTH_SHORT).show();
				}
			};
		}
		mQQShare.shareToQQ(mActivity, params, mQQShareListener);
	}
	
}
