/*
 * Looks up, for each name in the given list, a font's details from Const.URL.FONT_URL and returns
 * them as FontBean objects to every listener passed to execute. A progress dialog is always shown
 * in onPreExecute and closed in onPostExecute. Names are fetched one after another, each with up
 * to three attempts, and one name that fails every attempt makes the whole result null.
 * mDownloadSuccess reflects the last request made, not every name.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.telrara.dialog.CommonProgressDialog;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.FontBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取字体图片、名字的task
 * 
 */
public class ResponseFontDataTask extends
        AsyncTask<ResponseFontDataTask.Listener, Void, List<FontBean>> {

    public interface Listener {
        void onFontDataDownloaded(List<FontBean> fonts, boolean downloadSuccess);
    }

    private Context mContext;
    private List<String> fontNames;
    private Listener[] mListeners;
    private CommonProgressDialog downPrg;
    private boolean mDownloadSuccess;

    /**
     * fontNames must not be null or contain null entries, since doInBackground calls size and
     * equals on them.
     */
    public ResponseFontDataTask(Context context, List<String> fontNames) {
        this.mContext = context;
        this.fontNames = fontNames;
        mDownloadSuccess = false;
    }

    @Override
    protected void onPreExecute() {
        // show loading Progress
        downPrg = new CommonProgressDialog(mContext, null,
                mContext.getString(R.string.loading_wait));
        downPrg.showTelraraProgress();
        downPrg.setIndeterminate(true);
        downPrg.setCancelable(true);
        downPrg.setCanceledOnTouchOutside(false);
    }

    @Override
    protected List<FontBean> doInBackground(Listener... params) {
        mListeners = params;
        List<FontBean> fontdatas = new ArrayList<FontBean>();
        for (int i = 0; i < fontNames.size(); i++) {
            String fontName = fontNames.get(i);
            // The entry equal to this literal is skipped and gets no FontBean, so the result can
            // be shorter than fontNames.
            if (fontName.equals("默认")) {
                continue;
            }
            // Uri.encode escapes the name so that spaces or non-ASCII characters still form a
            // valid query value.
            String url = Const.URL.FONT_URL + "name=" + Uri.encode(fontName);

            JSONObject json = null;
            String jsonStr = null;
            int max = 3;
            do {
                if (NetUtil.isNetworkAvailable(mContext)) {
                    jsonStr = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, url);
                    try {
                        json = new JSONObject(jsonStr);
                        mDownloadSuccess = true;
                    } catch (JSONException e) {
                        mDownloadSuccess = false;
                        e.printStackTrace();
                    } catch (Exception e) {
                        mDownloadSuccess = false;
                        e.printStackTrace();
                    }
                } else {
                    mDownloadSuccess = false;
                }
                if (json != null) {
                    break;
                } else if (max == 1) {
                    break;
                }
            }
            while (--max > 0);
            if (json == null) {
                mDownloadSuccess = false;
                LogUtil.w(this, "doInBackground", "download failed: json==null");
                // Returning here throws away fonts already fetched; the listeners get null even if
                // earlier names succeeded.
                return null;
            }

            FontBean bean = null;
            try {
                JSONObject resp = json.getJSONObject("resp");
                String name = resp.getString("name");
                String thumb = resp.getString("thumb");
                String origin = resp.getString("origin");
                String fontUrl = resp.getString("font");
                int length = resp.getInt("length");
                // size in MB, truncated to one decimal place
                float sizeMb = length / (1024 * 1024f);
                // Example: length 1,000,000 gives 0.9537 MB, times 10 is 9.537, cast to 9, so the
                // size is 0.9; 1,572,864 gives exactly 1.5.
                int tmp = (int) (sizeMb * 10);
                sizeMb = tmp / 10f;

                bean = new FontBean();
                bean.setName(name);
                bean.setThumb(thumb);
                bean.setOrigin(origin);
                bean.setFontUrl(fontUrl);
                bean.setSize(sizeMb);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fontdatas.add(bean);
        }

        // With an empty fontNames, or one holding only the skipped name, this is an empty list and
        // mDownloadSuccess stays false.
        return fontdatas;
    }

    @Override
    protected void onPostExecute(List<FontBean> result) {
        if (downPrg != null && downPrg.isShowing())
            downPrg.dismiss();

        if (mListeners == null)
            return;

        // Each listener receives the same list, or null after a failure.
        for (Listener listener : mListeners) {
            listener.onFontDataDownloaded(result, mDownloadSuccess);
        }

        mListeners = null;
    }

}
