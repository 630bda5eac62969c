/*
 * Loads a DIY resource by id for AwpPreviewActivity while showing a blocking "loading" dialog. If
 * the activity's DIY resource database already has the id, it reads the stored type and posts
 * message 2001 with ResId and ResType to the caller's Handler. Otherwise it requests the resource
 * from the server, parses the "resp" object into a DiyResBean, and passes it with its type name to
 * the activity's WebView download. mResType is shared between download and diyDownloaded.
 */
package com.telrara.livewallpaper.task;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.diy.DiyResBean;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncTaskNew;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDiyResTask extends AsyncTaskNew<Void, Void, Void> {

    private final static int HANDLER_DOWNLOADED = 1001;

    private CommonProgressDialog downPrg;
    private AwpPreviewActivity mContext;
    private String mResId;
	/**
	 * Optional callback. If it is not set, HANDLER_DOWNLOADED messages are ignored.
	 */
	private DownloadListener mDownloadListener;
    private Handler mHandler;
    private int mResType;

	public interface DownloadListener {
		void onDownloaded(String id, int type);
	}
	/**
	 * Created when the task is constructed, so it uses the looper of the constructing thread. On
	 * HANDLER_DOWNLOADED it passes the current mResId and mResType to the listener.
	 */
	Handler handler = new Handler() {
       @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
           case HANDLER_DOWNLOADED:
               if (mDownloadListener != null) {
                   mDownloadListener.onDownloaded(mResId, mResType);
               }
               break;
           }
        }
    };

	public DownloadDiyResTask(AwpPreviewActivity context, String id, Handler handler) {
		mContext = context;
		mResId = id;
        mHandler = handler;
	}

	public void setDownloadListener(DownloadListener listener) {
		mDownloadListener = listener;
	}

	@Override
	protected void onPreExecute() {
		downPrg = new CommonProgressDialog(mContext, null, mContext.getString(R.string.loading_wait));
		downPrg.showTelraraProgress();
		downPrg.setIndeterminate(true);
		// Neither Back nor an outside touch closes the dialog; only onPostExecute does.
		downPrg.setCancelable(false);
        downPrg.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
        download();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (downPrg != null) {
			downPrg.dismiss();
		}
	}

    /**
     * Runs on the background thread through doInBackground, so the network request and the sleep
     * stay off the UI thread.
     */
    public void download() {
        LogUtil.e(this, "download", "mResId = " + mResId);
        if (mContext.getDiyResDb().hasContent(mResId)) {
            LogUtil.e(this, "res has exist");
            try {
                // Short fixed pause on the cached path before the database is read. An interrupt
                // is only logged.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // -1 marks "no type read". If the cursor is null, no message is sent and mResType
            // keeps its previous value.
            int type = -1;
            Cursor cursor = mContext.getDiyResDb().getContent(mResId);
            if (cursor != null) {
                type = cursor.getInt(cursor.getColumnIndex("type"));
                cursor.close();
            }
            // Example: a stored row with type 3 sets mResType to 3 and posts what=2001 with
            // ResId=mResId and ResType=3.
            if (type != -1) {
                mResType = type;
                diyDownloaded();
            }
        } else {
            LogUtil.e(this, "download res");
            DiyResBean diyResBean = null;
            String url = Const.URL.DIY_RES_URL + "id=" + mResId;
            String result = NetUtil.requestData(mContext, url);
            // A null response or a JSON error leaves diyResBean null, so nothing is downloaded and
            // no message is posted.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        JSONObject object = jsonObject.getJSONObject("resp");
                        diyResBean = (DiyResBean) DiyResBean.parseBean(object).get(DiyResBean.class.getSimpleName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (diyResBean != null) {
                // mResType is set before the hand-off, so a later HANDLER_DOWNLOADED reports the
                // server's type.
                mResType = diyResBean.getType();
                String resType = DiyTemplateBean.resTypeToName(mResType);
                mContext.downloadResByWebview(diyResBean, resType);
            }
        }
    }

    private void diyDownloaded() {
        Message msg = Message.obtain();
        // The caller's Handler identifies this result by 2001; the bundle carries the id and type.
        msg.what = 2001;

        Bundle bundle = new Bundle();
        bundle.putString("ResId", mResId);
        bundle.putInt("ResType", mResType);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    
}
