/*
 * Zips a wallpaper's local resources and posts the archive with a thumbnail to the upload endpoint
 * on a background thread, reporting progress and the result to an optional listener.
 * doInBackground calls zipRes first and then postMethod, checking mCanceled between the steps so
 * that a cancelTask call stops further work. postMethod records success or failure in mUploadCode,
 * and onPostExecute reads that field on the UI thread to choose which listener callback to fire.
 * Progress comes from the multipart entity as bytes are written and is scaled against totalSize,
 * which is set just before the request runs.
 */
package com.telrara.livewallpaper.share.task;

import android.content.Context;
import android.os.AsyncTask;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.data.Uploadbean;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.ZipUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadWallpaperTask extends AsyncTask<Void, Integer, Uploadbean> {
    /**
     * Each limit caps the total number of attempts, not the extra retries: with 2, zipping and
     * posting are each tried at most twice.
     */
    private static final int ZIP_RETRY_MAX = 2;
    private static final int UPLOAD_RETRY_MAX = 2;
    private static final int UPLOAD_SUCCEED = 1;
    private static final int UPLOAD_FAILED = -1;

    /**
     * Counts failed posts across the recursive postMethod calls, which compare it with
     * UPLOAD_RETRY_MAX.
     */
    private int retryCount = 0;

    private Context mContext = null;

    private String mUploadUrl;

    private String mId; //壁纸ID

    private String mName;    //作品名
    private boolean mIsPublic;    //是否公开
    private String mDesc;    //描述

    private String mSession;  //上传壁纸时用以验证

    private String mFilePath;
    private String mThumbPath;

    private OnUploadListener mUploadListener;
    /**
     * Set on the background thread and read in onPostExecute; the starting value 0 matches neither
     * case there, so no listener callback fires.
     */
    private int mUploadCode;
    private boolean mCanceled = false;

    private long totalSize = 0;
    private boolean mIsTop;

    public interface OnUploadListener {
        void onUploadSucceed(Uploadbean uploadbean);

        void onUploadFailed();

        void onProgressChanged(int percent);
    }

    /**
     * Sets mCanceled as well as cancelling the AsyncTask, because doInBackground polls that flag
     * between zipping and posting, and onPostExecute checks it before notifying.
     */
    public void cancelTask() {
        super.cancel(true);
        mCanceled = true;
    }

    public void setOnUploadListener(OnUploadListener listener) {
        this.mUploadListener = listener;
    }

    private void notifyProgressChanged(int percent) {
        if (mUploadListener != null) {
            mUploadListener.onProgressChanged(percent);
        }
    }

    private void notifyUploadSucceed(Uploadbean uploadbean) {
        if (mUploadListener != null) {
            mUploadListener.onUploadSucceed(uploadbean);
        }
    }

    private void notifyUploadFailed() {
        if (mUploadListener != null) {
            mUploadListener.onUploadFailed();
        }
    }

    /**
     * Name and description are URL-encoded later in postMethod, so a null in either makes encoding
     * throw, which counts as a failed attempt; the zip is written to Const.DIR.UPLOAD/<id>, the
     * same path posted as the file part.
     */
    public UploadWallpaperTask(Context context, String id, String name, String thumbPath,
                               boolean isPublic, boolean isTop, String desc, String session) {
        this.mContext = context;
        this.mId = id;
        this.mName = name;
        this.mThumbPath = thumbPath;
        mIsPublic = isPublic;
        mDesc = desc;
        mSession = session;
        mUploadUrl = Const.URL.DIY_UPLOAD;
        mIsTop = isTop;
        mFilePath = Const.DIR.UPLOAD + File.separator + mId;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Uploadbean doInBackground(Void... params) {
        if (mCanceled)
            return null;
        // A failed zip ends the task as a failure without trying the upload.
        if (!zipRes()) {
            ToastS.makeText(mContext, "\u538b\u7f29\u4e0a\u4f20\u6587\u4ef6\u5931\u8d25");
            mUploadCode = UPLOAD_FAILED;
            return null;
        }

        if (mCanceled)
            return null;

        Uploadbean uploadbean = postMethod();
        if (mCanceled)
            return null;

        return uploadbean;
    }

    @Override
    protected void onPostExecute(Uploadbean result) {
        super.onPostExecute(result);
        if (mCanceled)
            return;
        switch (mUploadCode) {
            case UPLOAD_FAILED:
                notifyUploadFailed();
                break;
            case UPLOAD_SUCCEED:
                notifyUploadSucceed(result);
                break;
        }
    }

    /**
     * Works only when out is a ByteArrayOutputStream; any other stream makes the cast throw
     * ClassCastException. The returned stream reads a copy of the bytes written so far.
     */
    public ByteArrayInputStream parse(final OutputStream out) throws Exception {
        // 取得内存输出流
        ByteArrayOutputStream outStream = (ByteArrayOutputStream) out;
        return new ByteArrayInputStream(outStream.toByteArray());
    }

    public DataInputStream dataOutStreamToDataInStream(DataOutputStream out) {
        return null;
    }

    private Uploadbean postMethod() {
        Uploadbean uploadbean = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            // mUploadUrl is a format string taking the name, the public flag, the description and
            // the literal type "DIY" in that order; the appended "&top=" needs the formatted URL
            // to contain a query string already.
            String url = String.format(mUploadUrl, URLEncoder.encode(mName, "UTF-8"), mIsPublic,
                    URLEncoder.encode(mDesc, "UTF-8"), "DIY");

            String encodeTop = URLEncoder.encode(mIsTop + "", "UTF-8");
            url = url + "&top=" + encodeTop;

            HttpPost httpPost = new HttpPost(url);

            CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {

                @Override
                public void transferred(long num) {
                    // Percent of the whole multipart body sent, e.g. 512 of 2048 bytes gives 25.
                    notifyProgressChanged((int) ((num / (float) totalSize) * 100));
                }

            });

            httpPost.addHeader("X-Transmission-Session-Id", mSession);
            multipartContent.addPart("file", new FileBody(new File(mFilePath)));
            multipartContent.addPart("thumb", new FileBody(new File(mThumbPath)));
            // totalSize must be set after both parts are added and before execute, since the
            // progress listener divides by it while the body is written.
            totalSize = multipartContent.getContentLength();
            httpPost.setEntity(multipartContent);
            HttpResponse response = httpClient.execute(httpPost);
            StringBuilder responseStr = new StringBuilder(EntityUtils.toString(response.getEntity()));
            LogUtil.i(this, "upload", "response = " + responseStr);
            int code = response.getStatusLine().getStatusCode();
            LogUtil.i(this, "upload", "respCode = " + code);
            JSONObject object = new JSONObject(responseStr.toString());
            // The id comes from the nested "resp" object, while msg, score and rank are read from
            // the top level, with score and rank defaulting to 0.
            JSONObject jsonObject = object.optJSONObject("resp");

            if (jsonObject != null) {
                uploadbean = new Uploadbean();
                uploadbean.id = jsonObject.optString("id");
                uploadbean.msg = object.optString("msg");
                uploadbean.score = object.optInt("score", 0);
                uploadbean.rank = object.optInt("rank", 0);
            }

            // A reply without a non-empty id is handled like a network error and goes to the retry
            // path below.
            if (uploadbean.id == null || uploadbean.id.length() == 0) {
                throw new Exception("can not get diy source id after uploaded to server.");
            } else {
                mUploadCode = UPLOAD_SUCCEED;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // retryCount starts at 0, so the first failure makes it 1 and recurses once; the
            // second makes it 2, which reaches UPLOAD_RETRY_MAX and marks the upload as failed.
            if (++retryCount >= UPLOAD_RETRY_MAX) {
                mUploadCode = UPLOAD_FAILED;
            } else {
                uploadbean = postMethod();
            }
        }
        return uploadbean;
    }

    private boolean zipRes() {
        LogUtil.i(this, "zipRes");
        // The source is a directory named <id>.zip under Const.DIR.LOCAL; if it does not exist, no
        // attempt zips anything and the method returns false.
        File resFolder = new File(Const.DIR.LOCAL, mId + ".zip");
        boolean success = false;
        int count = 0;
        // count++ compares before it increments, so the loop runs at most ZIP_RETRY_MAX times and
        // stops at the first success.
        while (count++ < ZIP_RETRY_MAX && !success) {
            if (resFolder.exists()) {
                try {
                    // Files whose names end in "thumb" are left out of the archive; the thumbnail
                    // goes separately as the "thumb" part.
                    File[] list = resFolder.listFiles(new RemoveFilter("thumb"));
                    success = ZipUtil.zipFiles(new File(mFilePath), "", list);
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Rejects any name that ends with the given suffix, so with "thumb" it drops both "thumb" and
     * "mythumb" but keeps "thumb.png".
     */
    class RemoveFilter implements FilenameFilter {

        private String mRemoveFileName = "";

        public RemoveFilter(String name) {
            mRemoveFileName = name;
        }

        @Override
        public boolean accept(File dir, String filename) {
            return !filename.endsWith(mRemoveFileName);
        }

    }
}
