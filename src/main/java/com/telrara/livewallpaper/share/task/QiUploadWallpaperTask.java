/*
 * Packs a locally saved wallpaper into a zip and uploads it to Qiniu storage under the key mId,
 * with name, description, session, tags and flags sent as x: custom variables. doInBackground only
 * builds the zip at mFilePath. If zipping succeeded and no cancel arrived, onPostExecute calls
 * postMethod, which hands the file, token and options to UploadManager. Qiniu then calls progress
 * and complete on this same object, and both relay to the UploadWallpaperTask.OnUploadListener.
 * The volatile mCanceled flag, set by cancelTask, is read by doInBackground, onPostExecute,
 * complete and the cancellation signal, so a cancel can take effect at any stage.
 */
package com.telrara.livewallpaper.share.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.data.Uploadbean;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ZipUtil;
import com.telrara.tasknew.AsyncTaskNew;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiUploadWallpaperTask extends AsyncTaskNew<Void, Integer, Boolean> implements UpCompletionHandler, UpProgressHandler {

    private Context mContext;
    private String mId;
    private String mName;
    private String mDesc;
    private String mFilePath;
    private String mThumbPath;
    private boolean mIsPublic;
    private String mSession;
    private String mUploadUrl;
    private boolean mIsTop;
    private String mToken;
    /**
     * Custom upload variables built once in the constructor; the booleans are sent as the strings
     * true or false.
     */
    private Map<String, String> mParams;

    private int retryCount = 0;
    private static final int ZIP_RETRY_MAX = 2;
    private static final int UPLOAD_RETRY_MAX = 2;
    private static final int UPLOAD_SUCCEED = 1;
    private static final int UPLOAD_FAILED = -1;

    private volatile boolean mCanceled = false;

    private long totalSize = 0;
    private UploadWallpaperTask.OnUploadListener mUploadListener;

    private int mUploadCode;

    public QiUploadWallpaperTask(Context context, String mId, String mName, String mThumbPath, boolean mIsPublic,
                                 boolean mIsTop, String mDesc, String mSession, String token) {
        this.mContext = context;
        this.mId = mId;
        this.mName = mName;

        this.mThumbPath = mThumbPath;
        this.mIsPublic = mIsPublic;
        this.mDesc = mDesc;
        this.mSession = mSession;
        this.mUploadUrl = Const.URL.DIY_UPLOAD;
        this.mIsTop = mIsTop;
        // Path of the zip to create and then upload; doInBackground must have written it before
        // postMethod runs.
        this.mFilePath = Const.DIR.UPLOAD + File.separator + mId;
        this.mToken = token;

        mParams = new HashMap<>();
        mParams.put("x:name", mName);
        mParams.put("x:desc", mDesc);
        mParams.put("x:sid", mSession);
        mParams.put("x:tag", "DIY");
        mParams.put("x:top", mIsTop + "");
        mParams.put("x:public", mIsPublic + "");
        uploadManager = new UploadManager();
    }

    public QiUploadWallpaperTask(Context context, String mId, String mName, String mThumbPath, boolean mIsPublic,
                                 boolean mIsTop, String mDesc, String mSession, String token, String tag) {
        this.mContext = context;
        this.mId = mId;
        this.mName = mName;

        this.mThumbPath = mThumbPath;
        this.mIsPublic = mIsPublic;
        this.mDesc = mDesc;
        this.mSession = mSession;
        this.mUploadUrl = Const.URL.DIY_UPLOAD;
        this.mIsTop = mIsTop;
        this.mFilePath = Const.DIR.UPLOAD + File.separator + mId;
        this.mToken = token;

        mParams = new HashMap<>();
        mParams.put("x:name", mName);
        mParams.put("x:desc", mDesc);
        mParams.put("x:sid", mSession);
        // A non-empty tag turns x:tag into a JSON array with DIY first; for example, tag Nature
        // gives ["DIY","Nature"]. Otherwise x:tag stays the plain string DIY.
        if (!TextUtils.isEmpty(tag)) {
            JSONArray array = new JSONArray();
            array.put("DIY");
            array.put(tag);
            mParams.put("x:tag", array.toString());
        } else {
            mParams.put("x:tag", "DIY");
        }
        mParams.put("x:top", mIsTop + "");
        mParams.put("x:public", mIsPublic + "");
        uploadManager = new UploadManager();
    }

    public QiUploadWallpaperTask(Context context, String mId, String mName, String mThumbPath, boolean mIsPublic,
                                 boolean mIsTop, String mDesc, String mSession, String token, List<String> tags) {
        this.mContext = context;
        this.mId = mId;
        this.mName = mName;

        this.mThumbPath = mThumbPath;
        this.mIsPublic = mIsPublic;
        this.mDesc = mDesc;
        this.mSession = mSession;
        this.mUploadUrl = Const.URL.DIY_UPLOAD;
        this.mIsTop = mIsTop;
        this.mFilePath = Const.DIR.UPLOAD + File.separator + mId;
        this.mToken = token;

        mParams = new HashMap<>();
        mParams.put("x:name", mName);
        mParams.put("x:desc", mDesc);
        mParams.put("x:sid", mSession);
        // Same rule for any number of tags, which keep their order after DIY; a null or empty list
        // gives plain DIY.
        if (tags != null && !tags.isEmpty()) {
            JSONArray array = new JSONArray();
            array.put("DIY");
            for (String tag : tags) {
                array.put(tag);
            }
            LogUtil.e(this, "QiUploadWallpaperTask", "tags: " + array);
            mParams.put("x:tag", array.toString());
        } else {
            mParams.put("x:tag", "DIY");
        }
        mParams.put("x:top", mIsTop + "");
        mParams.put("x:public", mIsPublic + "");
        uploadManager = new UploadManager();
    }

    public void cancelTask() {
        // Only sets the flag; each place that reads it decides how far the task gets.
        mCanceled = true;
    }

    /**
     * Qiniu polls this during the upload, so cancelTask aborts an upload already in progress.
     */
    private UpCancellationSignal mSignal = new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
            return mCanceled;
        }
    };

    @Override
    public void complete(String key, ResponseInfo info, JSONObject obj) {
        if (mCanceled)
            return;
        // When the reply is OK but has no resp object, no listener callback fires at all.
        if (info.isOK()) {
            mUploadCode = UPLOAD_SUCCEED;

            // Success is reported only when "resp" is an object. The id comes from resp and msg
            // comes from the top level of the reply; a reply without an id is a failure.
            JSONObject jsonObject = obj.optJSONObject("resp");
            if (jsonObject != null) {
                Uploadbean bean = new Uploadbean();
                bean.id = jsonObject.optString("id");
                bean.msg = obj.optString("msg");
                if (bean.id.length() == 0) {
                    mUploadCode = UPLOAD_FAILED;
                    notifyUploadFailed();
                    return;
                }

                notifyUploadSucceed(bean);
            }
        } else {
            mUploadCode = UPLOAD_FAILED;
            notifyUploadFailed();
        }
    }

    public DataInputStream dataOutStreamToDataInStream(DataOutputStream dop) {
        return null;
    }

    @Override
    public void progress(String key, double percent) {
        // Qiniu reports a fraction from 0 to 1, and the cast truncates it, so 0.456 becomes 45.
        notifyProgressChanged((int) (percent * 100));
        Log.e("qiniu-upload", Double.toString(percent));
    }

    public void setOnUploadListener(UploadWallpaperTask.OnUploadListener listener) {
        mUploadListener = listener;
    }

    private void notifyProgressChanged(int progress) {
        if (mUploadListener != null) {
            mUploadListener.onProgressChanged(progress);
        }
    }

    private void notifyUploadSucceed(Uploadbean bean) {
        if (mUploadListener != null) {
            mUploadListener.onUploadSucceed(bean);
        }
    }

    private void notifyUploadFailed() {
        if (mUploadListener != null) {
            mUploadListener.onUploadFailed();
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A cancel before zipping returns false, which onPostExecute reports as onUploadFailed
        // because it tests the result before mCanceled.
        if (mCanceled)
            return false;

        if (!zipRes()) {
            ToastUtil.showToast(mContext, "压缩上传文件失败");
            mUploadCode = UPLOAD_FAILED;
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result) {
            if (mUploadListener != null)
                mUploadListener.onUploadFailed();
            return;
        }
        // Reached only after a successful zip; a cancel that arrives during zipping ends the task
        // here without any callback.
        if (mCanceled)
            return;
        postMethod();
    }


    /**
     * outputStream must be a ByteArrayOutputStream or the cast throws ClassCastException; the
     * returned stream reads a copy of the bytes written so far.
     */
    public ByteArrayInputStream parse(OutputStream outputStream) throws Exception {
        // 取得内存输出流对象
        ByteArrayOutputStream memoryStream = (ByteArrayOutputStream) outputStream;

        return new ByteArrayInputStream(
                memoryStream.toByteArray());

    }

    private void postMethod() {
        // Key mId names the stored object. The UploadOptions carry mParams, no MIME type, no CRC
        // check, this object as progress handler and mSignal for cancellation. The call returns at
        // once, and the outcome arrives through complete.
        uploadManager.put(mFilePath, mId, mToken, this, new UploadOptions(mParams, null, false, this, mSignal));
    }

    private UploadManager uploadManager;

    private boolean zipRes() {
        LogUtil.i(this, "zipRes");
        boolean isZiped = false;

        File resPath = new File(Const.DIR.LOCAL, mId + ".zip");

        int zipTime = 0;
        // zipTime++ < ZIP_RETRY_MAX allows two passes (zipTime 0 and 1). A pass whose zipFiles
        // call throws or returns false is retried. When resPath does not exist, both passes do
        // nothing and the method returns false.
        while (!isZiped && zipTime++ < ZIP_RETRY_MAX) {
            if (resPath.exists()) {
                try {
                    // The entries listed under resPath are zipped into the file at mFilePath.
                    File[] srcFiles = resPath.listFiles();
                    File zipFile = new File(mFilePath);
                    isZiped = ZipUtil.zipFiles(zipFile, "", srcFiles);
                } catch (Exception e) {
                    e.printStackTrace();
                    isZiped = false;
                    continue;
                }
            }
        }

        return isZiped;
    }

}
