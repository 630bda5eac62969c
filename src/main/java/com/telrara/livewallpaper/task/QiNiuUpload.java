/*
 * Wraps one Qiniu upload of a local file and reports its outcome to an optional listener. The
 * constructor prepares the custom x:stype and x:sid parameters and an UploadManager. start hands
 * the file to the manager under the object key type_id, and the manager calls back progress and
 * complete on this object. cancel only raises a flag that the cancellation signal reports.
 */
package com.telrara.livewallpaper.task;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QiNiuUpload implements UpCompletionHandler, UpProgressHandler {
    public interface OnUploadListener {
        void onProgressChanged(double percent);
        void onUploadSucceed(JSONObject res);
        void onUploadFailed();
    }

    /**
     * Volatile because the flag is written by the caller of cancel and read by the upload manager
     * through mSignal, possibly on another thread.
     */
    private volatile boolean canceled = false;
    private Map<String, String> mParams;
    private UpCancellationSignal mSignal = new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
            return canceled;
        }
    };
    private String token;
    private UploadManager uploadManager;
    private File path;
    private String type;
    private int id;

    private OnUploadListener listener;

    public QiNiuUpload(String token, String bundleId, String type, File path,
                       int id) {
        this.type = type;
        this.id = id;
        this.token = token;
        this.path = path;

        mParams = new HashMap<>();
        mParams.put("x:stype", type);
        mParams.put("x:sid", bundleId);

        uploadManager = new UploadManager();
    }

    public void start() {
        // Key example: type "theme" and id 12 give "theme_12". The listener should be set before
        // this call so that it receives every callback.
        uploadManager.put(path, type + "_" + id, token, this, new UploadOptions(
                mParams, null, false, this, mSignal));
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {
        // Any non-OK response maps to onUploadFailed; without a listener, the outcome is dropped.
        if (info.isOK())
        {
            if(listener != null){
                listener.onUploadSucceed(res);
            }
        } else {
            if(listener != null){
                listener.onUploadFailed();
            }
        }
    }

    @Override
    public void progress(String key, double percent) {
        if (listener != null) {
            listener.onProgressChanged(percent);
        }
    }

    public void setOnUploadListener(OnUploadListener listener){
        this.listener = listener;
    }
}
