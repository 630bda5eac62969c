/*
 * Downloads APK files requested through start intents into the APK folder, shows a progress
 * notification for each one, and opens the system installer when a download finishes.
 * onStartCommand checks the target name, records it in downloadList to reject duplicates, posts a
 * notification and starts a DownloadRunnable thread. That thread streams the file through
 * downloadUpdateFile, which updates the notification as bytes arrive, then reports the outcome as
 * a Message to mHandler. mHandler clears the notification, installs on success, drops the name
 * from downloadList and stops the service once the list is empty. downloadNm and
 * downloadNotification are shared by all downloads and are set by createNotifyInfo, which must run
 * before notifyInfo.
 */
package com.telrara.livewallpaper.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotifyDownloadService extends Service{

    /**
     * Message.what codes sent from DownloadRunnable to mHandler; arg1 carries the notification id
     * and obj carries the download name.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private NotificationManager downloadNm = null;
    private Notification downloadNotification = null;
    /**
     * Names of downloads now running; onStartCommand adds a name and mHandler removes it on either
     * outcome, so an empty list means the service can stop.
     */
    private List<String> downloadList = new ArrayList<String>();

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(this, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(this, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(this, "onStartCommand", "flags = " + flags + ", startId = " + startId);
        if (intent != null) {
            String apkUrl = intent.getStringExtra("url");
            String apkName = intent.getStringExtra("name");
            // The saved name joins the "name" extra with the URL part found by getSavedAppName,
            // e.g. extra "Game" and ".../download/abc?name=..." give "Game_abc", which is later
            // stored as "Game_abc.apk".
            apkName = apkName + "_" + getSavedAppName(apkUrl);
            LogUtil.i(this, "onStartCommand", "url = " + apkUrl);
            LogUtil.i(this, "onStartCommand", "name = " + apkName);
            // A name whose resolved file would not sit under the APK folder is refused before any
            // state changes.
            if (!isInApkFolder(apkName)) {
                return super.onStartCommand(intent, flags, startId);
            }
            // A second request for a name that is already downloading only shows a toast and
            // starts nothing.
            if (!downloadList.contains(apkName)) {
                downloadList.add(apkName);
            } else {
                ToastS.makeText(NotifyDownloadService.this, apkName + getString(R.string.download_ing));
                return super.onStartCommand(intent, flags, startId);
            }
            // The folder must exist before the worker thread opens a file in it.
            File folderFile = new File(Const.DIR.APKS_FOLDER);  
  	      	if (!folderFile.exists()) {  
  	      		folderFile.mkdirs();  
  	      	}
            // base notification id, offset by startId so each download gets its own notification
            int id = 2130837987 + startId;
            LogUtil.i(this, "onStartCommand", "id = " + id);
            // The notification has to be built before notifyInfo fills in its text and progress
            // bar; here it starts at 0%.
            createNotifyInfo(id, apkName);
            notifyInfo(id, apkName, 0, 0);
        
            Runnable r = new DownloadRunnable(apkUrl, id, apkName);
            Thread thread = new Thread(r);
            thread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(this, "onDestroy");
        super.onDestroy();
    }
    
    /**
     * Created when the service object is constructed, so handleMessage runs on that thread (the
     * main thread), and notification, install and downloadList changes happen there rather than on
     * download threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    int id = msg.arg1;
                    String apkName = (String) msg.obj;
                    LogUtil.i(this, "handleMessage", "id = " + id + ", apkName = " + apkName);
                    downloadNm.cancel(id);
                    File file = new File(Const.DIR.APKS_FOLDER, apkName + ".apk");  
                    // Installing is tried only when the .apk file is still present.
                    if (file.exists()) {
                        install(file);
                    }
                    downloadList.remove(apkName);
                    IxdetroAnalysis.event("downloaded", "app", apkName);
                    if (downloadList != null && downloadList.size() == 0) {
                        NotifyDownloadService.this.stopSelf();
                    }
                    break;
                case DOWNLOAD_FAIL:
                    id = msg.arg1;
                    apkName = (String) msg.obj;
                    downloadNm.cancel(id);
                    downloadList.remove(apkName);
                    if (downloadList != null && downloadList.size() == 0) {
                        NotifyDownloadService.this.stopSelf();
                    }
                    break;
            }
        }
    };
    
    
    /**
     * Runs one download off the main thread and posts a single Message to mHandler with its
     * outcome.
     */
    class DownloadRunnable implements Runnable {
        /**
         * Obtained once per runnable; each path through run sends it exactly once.
         */
        Message message = Message.obtain();
        private String apkUrl;
        private int id;
        private String name;
        
        public DownloadRunnable(String apkUrl, int id, String name) {
            this.apkUrl = apkUrl;
            this.id = id;
            this.name = name;
        }
        
        
        @Override
        public void run() {
            message.arg1 = id;
            try {
                File file = new File(Const.DIR.APKS_FOLDER, name + ".apk");
                // An existing file with this name counts as already downloaded and is reported as
                // complete without touching the network.
                if (!file.exists()) {
                	long downloadedSize = downloadUpdateFile(apkUrl, file, id, name);
                	// Zero bytes means an empty body; the empty file is deleted so a later request
                	// downloads again instead of taking the existing-file shortcut.
                	if (downloadedSize > 0) {
                		message.what = DOWNLOAD_COMPLETE;
                		message.obj = name;
                		mHandler.sendMessage(message);
                	} else {
                		file.delete();
                		message.what = DOWNLOAD_FAIL;
                		message.obj = name;
                		mHandler.sendMessage(message);
                	}
                } else {
                	message.what = DOWNLOAD_COMPLETE;
                	message.obj = name;
                	mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                // Exceptions from downloadUpdateFile (a 404, network or file errors) end here and
                // are reported as a failure; the partial file was already deleted there.
                e.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                message.obj = name;
                mHandler.sendMessage(message);
            }
        }
    }
    
    /**
     * 创建通知栏 
     */
    private synchronized void createNotifyInfo(int nid, String name) {
        // Replaces the shared notification object; FLAG_AUTO_CANCEL lets a tap dismiss it, and its
        // content intent wraps an empty Intent.
        downloadNm = (NotificationManager) NotifyDownloadService.this.getSystemService(Context.NOTIFICATION_SERVICE);
        downloadNotification = new Notification(nid, name + getString(R.string.download_ing), System.currentTimeMillis());
        downloadNotification.icon = R.drawable.notify_icon;
        downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
        downloadNotification.contentView = new RemoteViews(getPackageName(), R.layout.notification_download);
        downloadNotification.contentView.setImageViewResource(R.id.notifyIcon, R.drawable.ic_launcher);
        PendingIntent rpi = PendingIntent.getActivity(NotifyDownloadService.this, 0,
                new Intent(), 0);
        downloadNotification.contentIntent = rpi;
    }
    
    /**
     * 更新通知栏
     * @param id                    //通知ID
     * @param progress              //进度
     * @param size                  //文件总大小
     */
    private synchronized void notifyInfo(int id, String name, int progress, int size){
        // Builds text such as "name ... 42%(5.00M)" from the percent and the total byte size, then
        // re-posts under the same id so the entry updates in place.
        String totalSize = intToStr(size);
        String proStr = name + "  " + this.getString(R.string.alert_version_downloading_note) + progress + "%"
                + "(" + totalSize + "M)";
        downloadNotification.contentView.setTextViewText(R.id.progressTv, proStr);
        downloadNotification.contentView.setProgressBar( R.id.progressBar, 100, progress, false);
        downloadNm.notify(id, downloadNotification);
    }
    
    /**
     * 下载文件
     * @param downloadUrl //下载地址
     * @param saveFile    //保存文件
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile, int id, String name) throws Exception {
        // Returns the number of bytes written; the file is opened in overwrite mode, so a new
        // attempt starts from the beginning.
        long downloadedSize = 0; //已下载的文件总大小
		int downloadPercent = 0; //下载进度
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
        try {
			URL url = new URL(downloadUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			urlConnection.setConnectTimeout(10*1000);
			urlConnection.setReadTimeout(20*1000);
			// getContentLength gives -1 when the server sends no length; progress updates are then
			// skipped while the download still runs.
			int apkTotalSize = urlConnection.getContentLength();// 文件总大小
			// A 404 becomes an exception so the catch below deletes the file and the caller
			// reports failure.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			inputStream = urlConnection.getInputStream();
			fileOutputStream = new FileOutputStream(saveFile, false); // 覆盖模式
			byte buffer[] = new byte[4096];
			int readSize = 0; // 每次读取的字节数
			while ((readSize = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, readSize);
				downloadedSize += readSize;

				// 下载进度
				if (apkTotalSize > 0 && (downloadPercent == 0 || (int) (downloadedSize * 100 / apkTotalSize) - 1 > downloadPercent)) {
				    downloadPercent++;
				    notifyInfo(id, name, downloadPercent, apkTotalSize);
				}
			}
		} catch (Exception e) {
			// a part of the apk must not be left to be installed later
			saveFile.delete();
			// Rethrowing lets DownloadRunnable turn the failure into DOWNLOAD_FAIL.
			throw e;
		} finally {
			// Each resource is closed in its own try so one failure does not skip the others.
			if (urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
        return downloadedSize;
    }
    
    /**
     * 安装应用
     */
    private void install(File file) {  
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context,
        // which has no task of its own; the file URI goes to whichever activity handles the APK
        // MIME type.
        Intent intent = new Intent(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");   
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        startActivity(intent);  
    }
    
    /**
     * Takes the text between "t20:" and "#t0:1", keeps the part before the first comma and
     * URL-decodes it as UTF-8; substring throws if a marker is missing.
     */
    private String getNameFromUrl(String _url){
        int first = _url.indexOf("t20:");
        int last =  _url.indexOf("#t0:1");
        String name = _url.substring(first+4, last).split(",")[0];
        try {
            name = URLDecoder.decode(name,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return name;
    }
    
    /**
     * Canonical paths resolve ".", ".." and symbolic links, so a name like "../x" maps outside the
     * folder and fails. Returns true only if some ancestor of the resolved target equals the
     * resolved folder; an IOException returns false.
     */
    private boolean isInApkFolder(String name) {
        try {
            File base = new File(Const.DIR.APKS_FOLDER, ".").getCanonicalFile();
            File target = new File(Const.DIR.APKS_FOLDER, name + ".apk").getCanonicalFile();
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * convert bytes to MB
     */
    private String intToStr(int size) {
        // Divides bytes by 1024 twice and formats two decimals, e.g. 5242880 gives "5.00"; the
        // decimal separator follows the default locale.
        float fSize = (size/1024f)/1024f;
        return String.format("%.2f", fSize);
    }
    
    /**
     * 获取保存文件名
     * @param downloadUrl //下载地址
     */
    private String getSavedAppName(String downloadUrl) {
        // The lazy group takes the shortest text between "download/" and the next "?name", e.g.
        // ".../download/abc?name=x" gives "abc"; with no match the result is empty, so the saved
        // name ends in "_".
        String fileName = "";
        Pattern pattern = Pattern.compile("download/(.*?)\\?name");
        Matcher matcher = pattern.matcher(downloadUrl);
        if( matcher.find() ){       
            fileName = matcher.group(1);
        }
        return fileName;
    }
}
