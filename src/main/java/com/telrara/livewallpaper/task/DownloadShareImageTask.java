/*
 * Downloads an image to a fixed temp file through the inherited download task, shows a cancelable
 * loading dialog meanwhile, and passes the file to the subclass's doShare.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.CustomAlertDialog;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;

import java.io.File;

public abstract class DownloadShareImageTask extends WpDownloadFileTask {
	private CustomAlertDialog mDialog;
	
	public DownloadShareImageTask(Context context, String url) {
		// All instances share the one target file share_temp.jpg under Const.DIR.APP.
		super(context, url, Const.DIR.APP + File.separator + "share_temp.jpg");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.loading_wait);
		builder.setIsLoadingDialog(true);
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DownloadShareImageTask.this.cancel(true);
				dialog.dismiss();
			}
		});
		mDialog = builder.show();
	}
	
	@Override
	protected void onPostExecute(String path) {
		// With an empty url, doShare gets null whatever path holds; this branch returns before
		// super.onPostExecute, while the other branches call it.
		if (TextUtils.isEmpty(mUrl)) {
			doShare(null);
			return;
		} else if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				doShare(file);
			} else {
				// A non-null path whose file is missing counts as a failed download, the same as a
				// null path.
				ToastUtil.showToast(mContext, R.string.down_fail);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.down_fail);
		}
		super.onPostExecute(path);
	}
	
	@Override
	protected void finish(String path) {
		super.finish(path);
		// Checks isShowing so that a dialog the cancel button already closed is not dismissed a
		// second time.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	public abstract void doShare(File file);
}
