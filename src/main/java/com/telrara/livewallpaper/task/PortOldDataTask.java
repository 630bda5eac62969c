/*
 * Migrates a legacy wallpaper list kept as JSON in the app's local.data file into the wallpaper
 * database. onPreExecute runs on the UI thread: it reads the file, takes its "items" array and
 * count, creates the HTTP and thumbs directories, and shows a progress dialog sized to that count.
 * doInBackground then walks the items, inserts those in state 0, registers existing local images
 * with the image fetcher, publishes progress, and deletes the file. onPostExecute closes the
 * dialog and messages the handler. mItems, mCount and localDataFile are shared between these
 * steps. mCount stays 0 whenever a check fails, so the loop then does nothing.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;

import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.imagecache.ImageFetcher;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortOldDataTask extends AsyncTask<Void, Integer, Void> {
	private Context mContext;
	private ImageFetcher mImageFetcher;
	private Handler mHandler;
	private MyWallpaperDbAdapter myWallpaperDb;
	private CommonProgressDialog downPrg;
	private File localDataFile;
	private JSONArray mItems;
	/**
	 * Number of items to migrate; stays at its default 0 unless a non-null "items" array is found.
	 */
	private int mCount;

	public PortOldDataTask(final Context context, final ImageFetcher imageFetcher, Handler handler) {
		this.mContext = context;
		this.mImageFetcher = imageFetcher;
		this.mHandler = handler;
		myWallpaperDb = new MyWallpaperDbAdapter(this.mContext);
	}

	@Override
	protected void onPreExecute() {
		localDataFile = new File(Const.DIR.APP, "local.data");
		if (localDataFile.exists()) {
			String localData = null;
			DataInputStream dins;
			FileInputStream fins = null;
			try {
				fins = new FileInputStream(localDataFile);
				dins = new DataInputStream(fins);
				// readUTF expects a two-byte length prefix followed by modified UTF-8, as written
				// by writeUTF, so the whole payload is limited to 65535 encoded bytes.
				localData = dins.readUTF();
				fins.close();
				dins.close();
			} catch (Exception e) {
				e.printStackTrace();
				// On a read failure no dialog is created and mCount stays 0, but doInBackground
				// still runs and deletes the file.
				return;
			} finally {
				// Closing an already closed FileInputStream has no effect, so this second close
				// covers only the exception path.
				if (fins != null) {
					try {
						fins.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			LogUtil.i(this, "load", "localData=" + localData);
			// localData is non-null here because a failed read returned above; an empty string
			// skips the migration.
			if (localData.length() != 0) {
				JSONObject localJson = null;
				try {
					localJson = new JSONObject(localData);
				} catch (JSONException e) {
					// A parse failure leaves localJson null, so no items are loaded.
					e.printStackTrace();
				}
				if (localJson != null) {
					// optJSONArray gives null when "items" is missing or is not an array.
					mItems = localJson.optJSONArray("items");

					if (mItems != null) {
						mCount = mItems.length();
						LogUtil.d(this, "portOldData: old item count = " + mCount);

						if (mCount != 0) {
							File httpDir = new File(Const.DIR.HTTP);
							if (!httpDir.exists()) {
								httpDir.mkdirs();
							}

							File thumbsDir = new File(Const.DIR.THUMBS);
							if (!thumbsDir.exists()) {
								thumbsDir.mkdirs();
							}

							LogUtil.i(this, "onPreExecute");

							downPrg = new CommonProgressDialog(mContext, mContext.getString(R.string.port_old_data), null);
							downPrg.showAndroidProgressBar();
							downPrg.setIndeterminate(true);
							downPrg.showTelraraProgress();
							downPrg.setProgressHorizontalStyle();
							downPrg.setCancelable(false);
							downPrg.setCanceledOnTouchOutside(false);

							downPrg.setTitle(mContext.getString(R.string.port_old_data));
							// This later call overrides the setCancelable(false) above.
							downPrg.setCancelable(true);
							// The maximum equals the item count, and progress is published as i +
							// 1, so with 4 items the last value is 4 and the bar is full.
							downPrg.setMax(mCount);
							downPrg.setProgress(0);
							downPrg.setAndroidProgressBarProgressMax(mCount);
							downPrg.setAndroidProgressBarProgress(0);

							downPrg.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									// Swallow the back key press
									return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
								}
							});
						}
					}
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the count of items processed so far, from 1 to mCount.
		downPrg.setProgress(values[0]);
		downPrg.setAndroidProgressBarProgress(values[0]);
	}

	@Override
	protected Void doInBackground(Void... params) {
		LogUtil.i(this, "doInBackground");
		for (int i = 0; i < mCount; i++) {
			JSONObject item = mItems.optJSONObject(i);
			// Entries that are not objects still advance the progress so the bar reaches its
			// maximum.
			if (item == null) {
				publishProgress(i + 1);
				continue;
			}
			String imgid = item.optString("id");
			String name = item.optString("name");
			String url = item.optString("url");
			String conf = item.optString("config");
			int state = item.optInt("state");
			// optInt returns 0 when "state" is missing, so items without a state are migrated too.
			if (state == 0) {
				myWallpaperDb.insertContentSafely(imgid, name, null, url, conf);
				// The cached image is looked up under the local directory by the item's id; only
				// an existing file is registered with the fetcher.
				File imgf = new File(Const.DIR.LOCAL, imgid);
				if (imgf.exists()) {
					LogUtil.i(this, "doInBackground", "name = " + name);
					mImageFetcher.addExtraCacheFile(imgid, imgf);
				}
			}
			publishProgress(i + 1);
		}
		// The file is removed after the loop whatever happened to single items, so the migration
		// is not repeated on a later run.
		localDataFile.delete();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		LogUtil.i(this, "onPostExecute");
		// downPrg is null whenever onPreExecute stopped before building the dialog.
		if (downPrg != null) {
			downPrg.dismiss();
		}
		mHandler.sendEmptyMessage(1002);
	}

}
