/*
 * Uploads a picture file as a multipart POST to the user-modify URL while a non-cancelable
 * progress dialog is shown. onPreExecute opens the dialog. doInBackground builds its own Apache
 * HttpClient, sends the file under "avatar" together with the optional string fields and the
 * session header, parses the JSON reply, and saves the returned avatar when the code is 0. mCode
 * and mResponseStr are filled in during doInBackground and read by finish, which picks the
 * UploadListener callback. onPostExecute closes the dialog.
 */
package com.telrara.livewallpaper.task.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserUploadPhotoTask extends AsyncTaskNew<String, Void, Boolean> {

    /**
     * These are extra form fields. When the map is null, only the file part is sent.
     */
    private Map<String, String> mParamMap;
    private String mPicPath;
    private String mUserId;

    private Context ctx;
    private CommonProgressDialog downPrg;

    /**
     * mCode stays -1 unless the reply JSON contains "code", so a reply without a code counts as
     * failure. mResponseStr stays "" when no body was read.
     */
    private int mCode = -1;
    private String mResponseStr = "";

    /**
     * The buffer is 8*1024 = 8192 bytes. The timeout of 10*1000 = 10,000 ms is used for the pool
     * wait, the socket read and the connect.
     */
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;
    private static final int DEFAULT_MAX_CONNECTIONS = 10;
    private static final int DEFAULT_MAX_PERROUTE = 5;
    private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;
    private static final String VERSION = "1.0";

    private int maxConnections = DEFAULT_MAX_CONNECTIONS;
    private int perRoute = DEFAULT_MAX_PERROUTE;
    private int timeout = DEFAULT_SOCKET_TIMEOUT;

    /**
     * The header name under which the current session from FloatApplication is sent with the
     * upload.
     */
    public static final String SESSION = "X-Transmission-Session-Id";

    /**
     * onSuccess fires only when no exception occurred and mCode is 0. Both callbacks receive mCode
     * and the raw response text.
     */
    public interface UploadListener {
        public void onSuccess(int code, String msg);

        public void onFailure(int code, String msg);
    }

    private UploadListener listener;

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    /*
     * picPath 图片的路径
     */
    public UserUploadPhotoTask(Context ctx, Map<String, String> paramMap, String picPath, String userId) {
        mParamMap = paramMap;
        mPicPath = picPath;
        mUserId = userId;
        this.ctx = ctx;
    }

    @Override
    protected void onPreExecute() {
        downPrg = new CommonProgressDialog(ctx, null, "正在上传，请稍后...");
        downPrg.showTelraraProgress();
        // Back dismisses the dialog and finishes the host. The cast requires ctx to be an
        // Activity, otherwise it throws ClassCastException.
        downPrg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                         if (keyCode == KeyEvent.KEYCODE_BACK) {
                                             dialog.dismiss();
                                             ((Activity) ctx).finish();
                                             return true;
                                         }
                                         return false;
                                     }
                                 }
        );
        downPrg.setIndeterminate(true);
        downPrg.setCancelable(false);
        downPrg.setCanceledOnTouchOutside(false);

    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Starts as true and becomes false unless mCode ends at 0, and any exception returns false
        // directly.
        boolean result = true;

		/*
		获得http_client
		 */
        final HttpParams httpParams = new BasicHttpParams();

        // In Apache HttpClient this timeout limits how long a request waits for a pooled
        // connection, which is separate from the socket timeouts below.
        ConnManagerParams.setTimeout(httpParams, timeout);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(perRoute));
        ConnManagerParams.setMaxTotalConnections(httpParams, maxConnections);

        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, DEFAULT_SOCKET_BUFFER_SIZE);

        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(httpParams, Const.UserAgent.userAgent(ctx));
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain http and default SSL https are registered on ports 80 and 443 so the connection
        // manager can serve either scheme.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        ClientConnectionManager tscm = null;
        try {
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            tscm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

            HttpClient httpclient = new DefaultHttpClient(tscm, httpParams);
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

            // Modify_INFO is used as a format string with the user id substituted into it.
            HttpPost httpPost = new HttpPost(String.format(Const.URL.User.Modify_INFO, mUserId));
            MultipartEntity entity = new MultipartEntity();
            File file = new File(mPicPath);
            entity.addPart("avatar", new FileBody(file));
            if (mParamMap != null) {
                for (String key : mParamMap.keySet()) {
                    String value = mParamMap.get(key);
                    // Every extra value is sent as a UTF-8 text part beside the file part.
                    entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                }
            }
            // This cast requires the application context to be FloatApplication.
            httpPost.addHeader(SESSION, ((FloatApplication) ctx.getApplicationContext()).getSession());
            httpPost.setEntity(entity);
            LogUtil.i(this, "doInBackground", "executing request " + httpPost.getRequestLine());
            HttpResponse response = httpclient.execute(httpPost);
            HttpEntity resEntity = response.getEntity();
            LogUtil.i(this, "doInBackground", "response status=" + response.getStatusLine());
            if (resEntity != null) {
                String resultText = EntityUtils.toString(resEntity, "utf-8");
                // The body is saved before parsing, so invalid JSON still leaves the raw text for
                // the listener, even though the catch below returns false.
                mResponseStr = resultText;
                JSONObject jsonObj = new JSONObject(resultText);
                JSONObject jsonObjRes = jsonObj.optJSONObject("res");
                // A missing "res" object gives an empty avatar string, and with code 0 that empty
                // string is what gets stored.
                String newAvator = jsonObjRes != null ? jsonObjRes.optString("avatar") : "";
                if (jsonObj.has("code")) {
                    mCode = jsonObj.optInt("code");
                    if (mCode == 0) {
                        PrefsUtil.setUserAvater(ctx, newAvator);
                    }
                }
                LogUtil.i(this, "doInBackground", "resultText=" + resultText);
            } else {
                // With no response entity, the stored avatar is cleared to null and mCode stays
                // -1, so the task reports failure.
                PrefsUtil.setUserAvater(ctx, null);
            }
            if (resEntity != null)
                resEntity.consumeContent();
            // This is the success path's shutdown. On an exception the catch shuts down tscm
            // instead, provided it was created.
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
            if (tscm != null) {
                tscm.shutdown();
            }
            return false;
        }

        // For example, {"code":0} gives true, {"code":3} gives false, and a reply without "code"
        // leaves -1 and gives false.
        if (mCode != 0) {
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is dismissed only if it exists and is still showing, because Back may already
        // have dismissed it.
        if (downPrg != null) {
            if (downPrg.isShowing()) {
                downPrg.dismiss();
            }
        }
    }

    @Override
    protected void finish(Boolean result) {
        super.finish(result);
        // The boolean result picks the callback. After an exception, mCode and mResponseStr hold
        // whatever was set before the failure, which may still be -1 and "".
        if (result) {
            if (listener != null) {
                listener.onSuccess(mCode, mResponseStr);
            }
        } else {
            if (listener != null) {
                listener.onFailure(mCode, mResponseStr);
            }
        }
    }
}
