/*
 * Deletes a list of video resources in the background while a progress dialog shows how many have
 * been removed. onPreExecute builds the dialog with its maximum set to the list size.
 * doInBackground removes each item's database row and file, publishing a running count that
 * onProgressUpdate copies into both progress bars. onPostExecute dismisses the dialog. The dialog
 * field is created in onPreExecute and read by the later callbacks. The video saved under
 * "live_mp4_key" is kept while the check in CtxUtil reports the service running.
 */
package com.jaldanex.live.task;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.ixdetro.util.PrefUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.tasknew.AsyncTaskNew;
import com.jaldanex.live.model.ResourceBean;
import com.jaldanex.live.util.DBUtil;

import java.util.List;

public class JaldaNexDeleteTask extends AsyncTaskNew<Void, Integer, Void> {

    private Context mContext;
    private CommonProgressDialog downPrg;
    private List<ResourceBean> mList;
    private static final String tag = "JaldaNexDeleteTask";

    public JaldaNexDeleteTask(Context context, List<ResourceBean> list){
        mContext = context;
        mList= list;
    }

    @Override
    protected void onPreExecute() {
        downPrg = new CommonProgressDialog(mContext,
                mContext.getString(R.string.delete),
                null);

		downPrg.showAndroidProgressBar();
		downPrg.setIndeterminate(true);
		downPrg.showTelraraProgress();
		downPrg.setProgressHorizontalStyle();
		downPrg.setCanceledOnTouchOutside(false);
		downPrg.setTitle(mContext.getString(R.string.delete));
		downPrg.setCancelable(true);

		// Max is the list length, but the count only rises for deleted items, so three items with
		// one skipped end at 2 of 3.
		downPrg.setMax(mList.size());
		downPrg.setProgress(0);

		downPrg.setAndroidProgressBarProgressMax(mList.size());
		downPrg.setAndroidProgressBarProgress(0);

		// A back key-down is consumed (returns true), so back does not close the dialog even
		// though it is cancelable; every other key is passed on.
		downPrg.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
            ResourceBean deleteItem = mList.get(i);
            String usedVideo = PrefUtil.getString(mContext, "live_mp4_key", "");
            // The match ignores case and uses the file's absolute path.
            if(deleteItem.getMp4File().getAbsolutePath().equalsIgnoreCase(usedVideo)){//正在使用的视频不删除
                if(CtxUtil.isJaldaNexServiceRun(mContext)){
                    LogUtil.i(tag, "used video wp can't delete");
                    continue;
                }else{
                    // With the service stopped, the preference is pointed at a fixed file name
                    // before the in-use file is deleted, so it no longer names a removed file.
                    PrefUtil.putString(mContext, "live_mp4_key", "dilireba.mp4");
                }
            }
            // The row is deleted after the in-use check, so a skipped in-use video keeps both its
            // row and its file.
            int del = DBUtil.deleteItem(deleteItem);
            Log.e("DetailJaldaNexActivity", "del="+del);
            FileUtil.deleteFile(deleteItem.getMp4File().getAbsolutePath());
            // Pre-increment, so the first deletion publishes 1 and the last equals the number
            // actually removed.
            publishProgress(++count);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        downPrg.setProgress(values[0]);
        downPrg.setAndroidProgressBarProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Returns if the dialog was never built; errors from dismiss are caught and printed rather
        // than thrown.
        if (downPrg == null) return;
        try {
            downPrg.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
    }
}
