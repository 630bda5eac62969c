/*
 * Shares a content model to QQ Zone. share fills in defaults for blank fields and packs them, with
 * the caller's key type and an image list, into a bundle. QZoneShare then resolves a Tencent
 * instance and sends the bundle with a listener that toasts the outcome. Unlike the QQ helper,
 * this one looks up the Tencent instance on every call; only the listener is kept statically.
 */
package com.ixdetro.picasso.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.util.TencentUtils;
import com.telrara.livewallpaper.utils.LogUtil;
import com.qq.e.R;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareToQZone {
	private static final String tag = "ShareToQZone";

	private static IUiListener mQQShareListener;

	/**
	 * 分享到QQ空间
	 * @param mContext
	 * @param type
	 */
	public static void share(Context mContext, int type, ShareContentModel shareContent) {
		LogUtil.i(tag, "share type = " + type);

		final String title, desc, srcUrl;
		title = shareContent.getTitle();
		desc = shareContent.getDesc();
		srcUrl = shareContent.getShowTartgUrl();

		// Blank fields get defaults: the app name for the title, a default notice string for the
		// summary and a fixed site address for the URL, so none of these keys is ever empty.
		String showTitle = TextUtils.isEmpty(title)? mContext.getResources().getString(R.string.app_name) : title;
		String sharetext = TextUtils.isEmpty(desc)?
				mContext.getResources().getString(com.telrara.livewallpaper.R.string.share_default_notice) : desc;
		String url = TextUtils.isEmpty(srcUrl)? "http://www.wallpaper.example" : srcUrl;

		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, type);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, showTitle);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, sharetext);

		// The image list is always put, empty when there is no file path, and holds at most one
		// entry.
		final ArrayList<String> thumbImage = new ArrayList<String>();
		if(!TextUtils.isEmpty(shareContent.getFilePath())) {
			thumbImage.add(shareContent.getFilePath());
		}
		params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, thumbImage);

		// Requires an Activity; any other Context makes this cast throw ClassCastException.
		QZoneShare((Activity) mContext, params);
	}

	private static void QZoneShare(final Activity mActivity, Bundle params) {
		Tencent mTencent;
		// Falls back to creating a new Tencent instance with the application context when
		// TencentUtils has none.
		if(TencentUtils.getInstance().getTencent(mActivity) == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity.getApplicationContext());
		} else {
			mTencent = TencentUtils.getInstance().getTencent(mActivity);
		}

		// Created once and kept statically; its toasts use the application context.
		final Context appContext = mActivity.getApplicationContext();
		if(mQQShareListener == null) {
			mQQShareListener = new IUiListener() {
				@Override
				public void onCancel() {
					Toast.makeText(appContext, com.telrara.livewallpaper.R.string.share_cancel, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Object obj) {
					Toast.makeText(appContext, com.telrara.livewallpaper.R.string.share_success_tip1, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(UiError e) {
					Toast.makeText(appContext, com.telrara.livewallpaper.R.string.share_fail, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onWarning(int warning) {

				}
			};
		}
		mTencent.shareToQzone(mActivity, params, mQQShareListener);
	}


}
