/*
 * Unpacks the bundled DIY template archive from assets into Const.DIR.DIY_TEMPLATE behind a
 * non-cancelable progress dialog, then tells the listener whether unpacking succeeded.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;

import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DefDiyUtil;
import com.telrara.livewallpaper.utils.ZipUtil;
import com.telrara.tasknew.AsyncThread;

import java.io.IOException;

public class DiyCopyAssetsDataTask
		extends AsyncThread<Void, Integer, Void> {

	private Context mContext;
	private CopyListener mListener;
	private CommonProgressDialog downPrg;
	/**
	 * Starts true and becomes false only when unpacking throws IOException; read on the UI thread
	 * in onPostExecute.
	 */
	private boolean mSuccess;

	public interface CopyListener {
		public void onCopyFinish(boolean success);
	}

	public DiyCopyAssetsDataTask(Context context, CopyListener listener) {
		mSuccess = true;
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		downPrg = new CommonProgressDialog(mContext, null, mContext.getString(R.string.loading_wait));
		downPrg.showTelraraProgress();
		downPrg.setIndeterminate(true);
		downPrg.setCancelable(false);
		downPrg.setCanceledOnTouchOutside(false);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			ZipUtil.unZipInDirFromAssets(mContext, "diy/diy_template.zip", Const.DIR.DIY_TEMPLATE, true);
			mSuccess = true;
		} catch (IOException e) {
			mSuccess = false;
			e.printStackTrace();
		}
		// Runs even after a failed unpack, so the default DIY setup is initialised either way.
		DefDiyUtil.initDefDiy(mContext);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Errors while dismissing are swallowed so that the listener is still told the result.
		if (downPrg != null) {
			try {
				downPrg.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mListener != null)
			mListener.onCopyFinish(mSuccess);
	}
}
