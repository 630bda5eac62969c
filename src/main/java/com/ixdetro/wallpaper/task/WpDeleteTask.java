/*
 * Deletes the local image files of a list of wallpapers in a background task while a progress
 * dialog counts through the list. onPreExecute builds the dialog, sized to the list length.
 * doInBackground walks the list and publishes a running count, onProgressUpdate moves both
 * progress bars to that count, and onPostExecute dismisses the dialog.
 */
package com.ixdetro.wallpaper.task;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixdetro.wallpaper.model.WpBean;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.io.File;
import java.util.List;

public class WpDeleteTask extends AsyncTaskNew<Void, Integer, Void> {

    private final static String tag = WpDeleteTask.class.getSimpleName();

    private Context mContext;
    private List<WpBean> mList;

    private CommonProgressDialog downPrg;

    public WpDeleteTask(Context mContext, List<WpBean> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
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
        downPrg.setMax(mList.size());
        downPrg.setProgress(0);
        downPrg.setAndroidProgressBarProgressMax(mList.size());
        downPrg.setAndroidProgressBarProgress(0);
        // Back-key down events are consumed, so pressing back does not close the dialog while
        // files are being removed; all other keys pass through.
        downPrg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected Void doInBackground(Void... params) {
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            count++;
            // The count is published before the item is handled, so the bar reaches the list size
            // even when entries are skipped.
            publishProgress(count);

            WpBean item = mList.get(i);

            LogUtil.i(tag, "delete item filepath = " + item.filePath);

            // Beans without a local path have nothing to delete and are skipped.
            if (TextUtils.isEmpty(item.filePath)) {
                LogUtil.i(tag, "mItem.filePath == " + item.filePath);
                continue;
            }

            try {
                LogUtil.i(tag, "delete file == " + item.filePath);
                File wpFile = new File(item.filePath);
                // The boolean result of delete is ignored, so a file that could not be removed
                // goes unreported.
                wpFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        downPrg.setProgress(values[0]);
        downPrg.setAndroidProgressBarProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // downPrg is null only if onPreExecute never ran.
        if (downPrg == null)
            return;

        // Dismissing can fail once the hosting window is gone, so both exceptions and errors are
        // caught and the task ends quietly.
        try {
            downPrg.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
