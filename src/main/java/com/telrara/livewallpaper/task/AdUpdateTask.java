/*
 * Refreshes the local ad cache on a background thread: it fetches an ad list as JSON, clears the
 * ads the database marks as not hit, then downloads and unpacks each listed ad the database does
 * not yet hold. Each ad lives under DefAdUtil.AD_PATH as a folder named by its id, beside an
 * <id>.png icon, and a temporary <id>.zip is removed after unpacking. getAdList keeps the last
 * ETag in a static field shared by all instances, so a later fetch sends it back and any non-200
 * reply ends the task early. isInAdDir checks every id before it is used to build a path for
 * deletion or download.
 */
package com.telrara.livewallpaper.task;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.data.ad.AdAwpBean;
import com.telrara.livewallpaper.db.AdDbAdapter;
import com.telrara.livewallpaper.utils.DefAdUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ZipUtil;
import com.telrara.tasknew.AsyncThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告缓存
 */
public class AdUpdateTask extends AsyncThread<Void, Void, Boolean> {

    private Context mContext;

    /**
     * Created in the constructor and used directly by doInBackground, which relies on it being
     * non-null.
     */
    private AdDbAdapter adapter;

    private String mAdUrl;

    public AdUpdateTask(Context context,String adUrl){
        mContext = context;
        this.mAdUrl=adUrl;

        getAdDbAdapter(context);
    }

    private AdDbAdapter getAdDbAdapter(Context context) {
        if (adapter == null) {
            adapter = new AdDbAdapter(context);
        }
        return adapter;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        LogUtil.e(this, "updateAdList", "doInBackground .......................................");

        //1、获取新的广告json列表
        String adList = getAdList(mAdUrl);
        LogUtil.e(this,"updateAdList","getAdList .................adList: "+adList);

        // Empty covers a non-200 reply (including 304 when the ETag still matches), a JSON code
        // other than 0, and any I/O or parse error.
        if(TextUtils.isEmpty(adList)){
            return false;
        }
        //2、将json文件解析成 AdAwpBean列表
        ArrayList<AdAwpBean> newList = AdAwpBean.parseList(adList);
        if(null==newList){
            return false;
        }
        LogUtil.e(this,"updateAdList","newList .................newList size: "+newList.size());

        boolean isOk = false;
        //新的列表要与已经存在的列表进行比较
        // 不存在,则进行添加到本地列表,并且下载文件,如果下载成功则保存到数据库中,如果下载失败则不添加到数据库中

        //3.查询数据库中所有没命中的项,进行删除
        Cursor cursor = adapter.getAllNoHitItem();

        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String adId = cursor
                        .getString(cursor.getColumnIndex("ad_id"));
                // Ids that would resolve outside the ad folder are skipped, so no deletion reaches
                // beyond it.
                if (!isInAdDir(adId)) {
                    continue;
                }
                FileUtil.deleteFolder(DefAdUtil.AD_PATH + adId);
                FileUtil.deleteFolder(DefAdUtil.AD_PATH + adId + ".png");
            }
        }
        // The cursor is closed whether or not it had rows; the rows themselves are deleted only
        // after all of the file deletions above.
        if (null != cursor) {
            cursor.close();
        }
        adapter.deleteAllNoHitItem();

        for (AdAwpBean bean : newList) {
            String adId = bean.getAdId();
            if (!isInAdDir(adId)) {
                continue;
            }

            File localPath = new File(DefAdUtil.AD_PATH + adId);

            //如果数据库中包含此条数据，则不需要下载，否则就是新增
            if (!adapter.hasContent(adId)) {
                //删除 path和icon
                FileUtil.deleteFolder(DefAdUtil.AD_PATH + adId);
                FileUtil.deleteFolder(DefAdUtil.AD_PATH + adId + ".png");
                // The icon is fetched only if the zip arrived, and the row is inserted only after
                // both downloads succeed and the zip is unpacked, so a failed ad has no row and is
                // downloaded again on the next run.
                isOk = download(bean.getUrl(), DefAdUtil.AD_PATH, adId + ".zip");

                LogUtil.e("AdAwpService", "sortMsg download isOk: " + isOk);

                if (isOk) {
                    isOk = download(bean.getIcon(), DefAdUtil.AD_PATH, adId + ".png");

                    if (isOk) {
                        File file = new File(DefAdUtil.AD_PATH + adId + ".zip");
                        if (file.exists()) {
                            localPath.mkdirs();
                            ZipUtil.unZipToDir(file.getAbsolutePath(), localPath.getAbsolutePath());
                            adapter.insertContentSafely(
                                    adId, 0, false, bean.getType(), bean.getTarget(),
                                    bean.getShowTime(),
                                    bean.getName(),
                                    bean.getDesc());
                            file.delete();
                            LogUtil.e("AdAwpService", "sortMsg add db ");
                        }
                    }
                }
            }

        }
        // isOk is overwritten for every ad that needs downloading, so the result reflects only the
        // last such ad; it stays false when the list holds none.
        return isOk;
    }

    @Override
    protected void onPostExecute(Boolean result) {

    }

    /**
     * Resolves both paths canonically, following ".." and links; e.g. with AD_PATH "/ads/", id
     * "../x" resolves to "/x" and fails, "." resolves to "/ads", which lacks the trailing
     * separator, and also fails, and the added separator keeps a sibling such as "/ads2" from
     * passing the prefix test.
     */
    private static boolean isInAdDir(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        try {
            String base = new File(DefAdUtil.AD_PATH).getCanonicalPath();
            String target = new File(DefAdUtil.AD_PATH + adId).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static final String IF_NONE_MATCH = "If-None-Match";
    /**
     * Static, so the ETag from the last 200 reply is reused by every later instance in the
     * process; each 200 replaces it, with null if the header is absent.
     */
    private static String ETAG = null;

    /**
     * 获取广告信息列表
     */
    private String getAdList(String adUrl) {
        HttpURLConnection connection = null;
        String result = null;
        try {
            URL url = new URL(adUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15 * 1000);
            LogUtil.e(this, "ETAG: " + ETAG);
            if (null != ETAG) {
                connection.setRequestProperty(IF_NONE_MATCH, ETAG);
            }
            connection.setRequestProperty("User-Agent", Const.UserAgent.userAgent(mContext));
            int code = connection.getResponseCode();
            LogUtil.e(this, "ResponseCode: " + code);
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    // Saved before the body is parsed, so it is kept even if the JSON code is
                    // non-zero or parsing fails.
                    ETAG = connection.getHeaderField("Etag");
                    LogUtil.e(this, "get ETAG: " + ETAG);

                    StringBuffer resultStr = new StringBuffer();
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String str = null;
                    try {
                        // Lines are joined without separators, which is enough for JSON text.
                        while (null != (str = br.readLine())) {
                            resultStr.append(str);
                        }
                    } finally {
                        br.close();
                    }
                    JSONObject jsonObj = new JSONObject(resultStr.toString());

                    // Only code 0 yields the "resp" value; a missing code defaults to -1 and
                    // counts as a failure.
                    int jsonCode = jsonObj.optInt("code", -1);
                    if(jsonCode==0){
                        result = jsonObj.optString("resp");
                    }
                    return result;
                default:
                    break;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Returns true only for a 200 reply whose body was copied without an I/O error; any other
     * status leaves the file untouched and returns false.
     */
    private boolean download(String urlStr, String dirPath, String fileName) {
        boolean downloadOk = false;
        HttpURLConnection urlConn = null;
        try {
            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("GET");
            urlConn.setConnectTimeout(15 * 1000);
            int code = urlConn.getResponseCode();
            LogUtil.e(this, "ResponseCode: " + code);
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    File filePath = new File(dirPath);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    File file = new File(filePath, fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    //直接使用文件输入输出流
                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream is = null;
                    try {
                        is = urlConn.getInputStream();

                        urlConn.getContentLength();

                        byte[] buf = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                        }
                    } finally {
                        // Both streams are closed even when reading fails; fos is opened outside
                        // the try, so it is never null here.
                        fos.close();
                        if (is != null) {
                            is.close();
                        }
                    }

                    downloadOk = true;
                    break;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return downloadOk;
    }
}
