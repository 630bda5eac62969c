/*
 * Deletes a list of wallpaper ids in the background, updating a non-dismissable progress dialog as
 * it goes and reporting to the caller's Handler. For each id it either skips the live wallpaper
 * that is currently running, sending its name to the Handler instead, or removes it fully. Full
 * removal asks DownloadService about the id, removes its rows from both database adapters, and
 * removes its local and download zip files. Progress advances once per id either way, and a final
 * DETELE_SUCCEED message is always sent when the loop ends.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.LocalFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.db.WallpaperExpandDbAdapter;
import com.telrara.livewallpaper.services.DownloadService;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.StrUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.io.File;
import java.util.List;

public class DeleteTask extends AsyncTaskNew<Void, Integer, Void> {
	
	private CommonProgressDialog downPrg;
	private Context mContext;
	/**
	 * Ids to delete, processed in list order; its size is the dialog's maximum, so an empty list
	 * shows a 0 of 0 dialog and goes straight to DETELE_SUCCEED.
	 */
	private List<String> mList;
	private Handler mHandler;
	private MyWallpaperDbAdapter myWallpaperDb;
	private WallpaperExpandDbAdapter mWeDb;
	
	public DeleteTask(Context context, List<String> list, Handler handler) {
		mContext = context;
		mList = list;
		mHandler = handler;
		myWallpaperDb = new MyWallpaperDbAdapter(mContext);
		mWeDb = new WallpaperExpandDbAdapter(mContext);
	}
	
	@Override
	protected void onPreExecute() {
		downPrg = new CommonProgressDialog(mContext, mContext.getString(R.string.delete), null);
		downPrg.showAndroidProgressBar();
		downPrg.setIndeterminate(true);
		downPrg.showTelraraProgress();
		downPrg.setProgressHorizontalStyle();
		downPrg.setCanceledOnTouchOutside(false);
		downPrg.setTitle(mContext.getString(R.string.delete));
		downPrg.setCancelable(true);
		// Both bars use the list size as max and receive the same 1-based count from
		// onProgressUpdate.
		downPrg.setMax(mList.size());
		downPrg.setProgress(0);
		downPrg.setAndroidProgressBarProgressMax(mList.size());
		downPrg.setAndroidProgressBarProgress(0);
		// 按下后返回也是不能取消的。
		downPrg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the down event is consumed, which blocks the dialog's default Back
				// handling; all other keys and actions fall through.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					
					return true;
				} else
					return false;
			}
		});
	}

	@Override
	protected Void doInBackground(Void... params) {
        // The running wallpaper's id is derived once from its stored path, before the loop, and
        // compared against each id.
        String lwpPath = PrefsUtil.getLwpPath(mContext);
        String setId = StrUtil.getSubString(lwpPath);
        boolean isLwpStarted = PrefsUtil.isLwpStarted(mContext);
		for (int i = 0; i < mList.size(); i++) {
			String id = mList.get(i);
			// The running wallpaper is never deleted. For example, with ids [a, b, c] and b
			// running, progress still goes 1, 2, 3 but only a and c are removed.
			if (isLwpStarted && setId.equals(id)) {
                LogUtil.i("DeleteTask", "sendMessage");

                // Stays empty if the cursor is null, so the Handler always receives a "name" key.
                String name = "";
                Cursor cursor = myWallpaperDb.getContent(id);
                if (cursor != null) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                    cursor.close();
                }

                Message msg = Message.obtain();
                msg.what = LocalFragment.DETELE_MESSAGE;
                Bundle b = new Bundle();
                b.putString("name", name);
                msg.setData(b);
                mHandler.sendMessage(msg);
                publishProgress(i+1);
				continue;
            }
			// Runs for every id that is not the running wallpaper, before its rows and files are
			// removed.
			deleteTask(id);
			// 删除DB
			if (myWallpaperDb.hasContent(id)) {
				myWallpaperDb.deleteContent(id);
			}
			
			if (mWeDb.hasContent(id, "diy_upload_id")) {
				mWeDb.deleteContent(id, "diy_upload_id");
			}
			// 删除sd卡
			File localFile = new File(Const.DIR.LOCAL, id + ".zip");
			LogUtil.i(this, "doInBackground", "localFile = " + localFile.getAbsolutePath());
			// The extracted zip under the local directory goes through FileUtil.deleteFolder,
			// while the two download-directory files are removed with File.delete and their
			// results ignored.
			if (localFile.exists()) {
				FileUtil.deleteFolder(localFile.getAbsolutePath());
			}
			
			File tempFile = new File(Const.DIR.DOWNLOAD, id + ".zip.temp");
			if (tempFile.exists()) {
				tempFile.delete();
			}
			
			File zipFile = new File(Const.DIR.DOWNLOAD, id + ".zip");
			if (zipFile.exists()) {
				zipFile.delete();
			}

			publishProgress(i+1);
		}
		return null;
	}
	
	/**
	 * 取消下载，删除文件
	 * @param id
	 */
	public void deleteTask(String id) {
		// Only starts the service with type 4 and the id, then returns. The service handles the
		// request on its own, so this call does not wait for it.
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.setAction("com.telrara.livewallpaper.services.IDownloadService");
		intent.putExtra("type", 4);
		intent.putExtra("id", id);
		mContext.startService(intent);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		downPrg.setProgress(values[0]);
		downPrg.setAndroidProgressBarProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		if (downPrg != null) {
			// Dismissal is wrapped so that an exception from the dialog's window does not stop the
			// success message below.
			try {
				downPrg.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sent even when some ids were skipped because their wallpaper was running.
		mHandler.sendEmptyMessage(LocalFragment.DETELE_SUCCEED);
	}
}
