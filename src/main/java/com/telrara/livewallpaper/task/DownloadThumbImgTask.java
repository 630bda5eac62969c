/*
 * Resolves a wallpaper's thumbnail and stores it locally. The background step asks the wallpaper
 * data endpoint for the record with this id and reads resp.imgid from the reply. It then downloads
 * the bytes at that address and writes them to Const.DIR.LOCAL, using the id as the file name.
 * Only when that save reports success does the UI-thread step write the id, name and image address
 * into the supplied database adapter.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.text.TextUtils;

import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncTaskNew;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadThumbImgTask extends AsyncTaskNew<Void, Void, Void> {

    private Context mContext;
    private String id;
    private String name;
    /**
     * Filled in the background step and read again in onPostExecute as the image address stored in
     * the database; it stays null if the reply lacks it.
     */
    private String imgId = null;
    /**
     * Set only by the file save; it stays false on no network, unparsable JSON or a missing imgid,
     * so the database is left untouched.
     */
    private boolean mSuccess = false;

    private MyWallpaperDbAdapter myWallpaperDb;

    public DownloadThumbImgTask(Context context, String id, String name, MyWallpaperDbAdapter db) {
        this.mContext = context;
        this.id = id;
        this.name = name;
        this.myWallpaperDb = db;
    }

    /*异步执行，可以执行耗时的操作*/

    @Override
    protected Void doInBackground(Void... params) {

        String url = Const.URL.LWP_DATA_LIST_URL + "id=" + id;
        JSONObject json = null;
        // Without a network, json stays null and the task ends at the next check.
        if (NetUtil.isNetworkAvailable(mContext)) {
            String response = HttpUtil.getInstance().httpClientString(mContext, Request.Method.GET, url);
            try {
                if (response != null)
                    json = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json == null)
            return null;

        try {
            JSONObject resp = json.getJSONObject("resp");
            imgId = resp.getString("imgid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isEmpty covers both a missing key (imgId still null) and an empty value.
        if (TextUtils.isEmpty(imgId))
            return null;

        if (NetUtil.isNetworkAvailable(mContext)) {
            // The network is checked again before this second request, and imgId serves as its
            // address.
            byte[] bmp = HttpUtil.getInstance().httpClientByte(mContext, Request.Method.GET, imgId);
            mSuccess = FileUtil.saveFileFromByte(bmp, Const.DIR.LOCAL, id);
        }

        return null;

    }

    /*在UI线程执行，接收doInBackground()返回的结果*/

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mSuccess)
            myWallpaperDb.updateContent(id, name, imgId, null);
    }
}
