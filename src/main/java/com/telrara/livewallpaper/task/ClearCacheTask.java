/*
 * Clears cached video files on a background thread while a loading dialog with a cancel button is
 * shown. The preview folder is emptied outright. In the download folder, only .mp4 files with a
 * 24-hex-character name are considered: the one whose path is stored under the "live_mp4_key"
 * preference is skipped, and those whose name has no record in DBUtil are deleted. onPostExecute
 * then shows a toast and closes the dialog.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixdetro.util.PrefUtil;
import com.telrara.dialog.CustomAlertDialog;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.tasknew.AsyncTaskNew;
import com.jaldanex.live.util.DBUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClearCacheTask extends AsyncTaskNew<Void,Void,Void> {

	private Context mContext;

	public ClearCacheTask(Context context) {
		mContext = context;
	}

	private CustomAlertDialog mDialog;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				mContext);
		builder.setIsLoadingDialog(true);
		builder.setCancelable(false);
		builder.setCancelWithTouchOutside(false);
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.clear_cache_ing);
		builder.setCancelable(true);
		// The button calls cancel(true) on this task and closes the dialog itself.
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClearCacheTask.this.cancel(true);
						dialog.dismiss();
					}
				});

		// If showing fails, mDialog stays null and onPostExecute skips dismissing it.
		try {
			mDialog = builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			mDialog = null;
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Any Exception or Error from the sweep is printed and swallowed, so the task always
		// completes normally and the toast still shows.
		try {
			clearJaldaNex();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return null;
	}

	private void clearJaldaNex() {
		FileUtil.deleteAllFilesIn(new File(Const.DIR.PREVIEW_VIDEO));
		File downloadDir = new File(Const.DIR.DOWNLOAD_VIDEO);
		File[] files = downloadDir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				if (file == null)
					return false;
				// Read once for each file; the match ignores case and compares the full absolute
				// path.
				String usePath = PrefUtil.getString(mContext, "live_mp4_key", "");
				if (file.getAbsolutePath().equalsIgnoreCase(usePath)) {
					LogUtil.i(tag, "this file is used by jaldanex pathname = " + file.getAbsolutePath());
					return false;
				}
				// Matches names that start with 24 lowercase hex characters, e.g.
				// "0123456789abcdef01234567.mp4"; uppercase hex does not match.
				String pattern = "^[0-9a-f]{24}.mp4";
				Pattern p = Pattern.compile(pattern);
				Matcher m = p.matcher(file.getName());
				if (m.find()) {
					LogUtil.i(tag, "group = " + m.group() + " group count = " + m.groupCount());
					return true;
				}
				return false;
			}
		});
		LogUtil.i(tag, "files count == " + files.length);
		// Files are collected first and deleted afterwards; the DBUtil lookup key is the name with
		// ".mp4" removed.
		ArrayList<File> needDelete = new ArrayList<File>();
		for (File file : files) {
			if (!DBUtil.hasItem(file.getName().replace(".mp4", ""))) {
				needDelete.add(file);
			}
		}
		for (File file : needDelete) {
			if (file.exists())
				file.delete();
		}
		LogUtil.i(tag, "need delete files size = " + needDelete.size());
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	private static final String tag = "ClearCacheTask";
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Toast.makeText(mContext, "\u7f13\u5b58\u5df2\u6e05\u7a7a", Toast.LENGTH_SHORT).show();
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
