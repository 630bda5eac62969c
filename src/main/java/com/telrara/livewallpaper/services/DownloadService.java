/*
 * Android service that receives download commands as intents and drives one DownloadManager.
 * onStartCommand acts only on the IDownloadService action, reads an int type extra and maps it to
 * start or re-announce, pause by id, delete by id, resume or add a serialized DownloadBean, shut
 * down, or pause everything. The manager is created in onCreate and again lazily after a shutdown
 * set it to null; onDestroy closes it. Binding returns null, so commands arrive only through
 * started intents.
 */
package com.telrara.livewallpaper.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.telrara.livewallpaper.services.data.DownloadBean;
import com.telrara.livewallpaper.utils.LogUtil;

public class DownloadService extends Service {
    private static final String TAG = DownloadService.class.getSimpleName();
    private DownloadManager mDownloadManager;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "onBind");
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "onCreate");
        mDownloadManager = new DownloadManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pauseAll();
        LogUtil.i(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String id;
        LogUtil.i(TAG, "onStart");
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.telrara.livewallpaper.services.IDownloadService")) {
            // Type 7 sets the manager to null, so a later command builds a fresh one here.
            if (mDownloadManager == null) {
                mDownloadManager = new DownloadManager(this);
            }
            int type = intent.getIntExtra("type", -1);
            DownloadBean downloadBean;
            switch (type) {
            // A manager not yet running is started; a running one broadcasts its queued tasks
            // again.
            case 2:
                if (!mDownloadManager.isRunning()) {
                    mDownloadManager.startManage();
                } else {
                    mDownloadManager.reBroadcastAddAllTask();
                }
                break;
            // Empty or missing ids are ignored for pause and delete.
            case 3:
                id = intent.getStringExtra("id");
                intent.getStringExtra("url");
                intent.getIntExtra("down_type", -1);
                if (!TextUtils.isEmpty(id)) {
                    mDownloadManager.pauseTask(id);
                }
                break;
            case 4:
                id = intent.getStringExtra("id");
                if (!TextUtils.isEmpty(id)) {
                    mDownloadManager.deleteTask(id);
                }
                break;
            case 5:
                // Type 5 resumes and type 6 adds new; both need a non-empty URL and skip ids that
                // hasTask already finds in the queue.
                downloadBean = (DownloadBean) intent.getSerializableExtra("DownloadBean");
                if (downloadBean != null) {
                    id = downloadBean.getId();
                    if (!TextUtils.isEmpty(downloadBean.getUrl())) {
                        if (!mDownloadManager.hasTask(id))
                            mDownloadManager.addTask(downloadBean, false);
                    }
                }
                break;
            case 6:
                downloadBean = (DownloadBean) intent.getSerializableExtra("DownloadBean");
                if (downloadBean != null) {
                    id = downloadBean.getId();
                    if (!TextUtils.isEmpty(downloadBean.getUrl())) {
                        if (!mDownloadManager.hasTask(id))
                            mDownloadManager.addTask(downloadBean, true);
                    }
                }
                break;
            case 7:
                // close pauses everything, then the service stops itself.
                mDownloadManager.close();
                mDownloadManager = null;
                DownloadService.this.stopSelf();
                break;
            case 9:
                pauseAll();
                break;
            default:
                break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The null check covers the time after type 7 cleared the manager.
     */
    private void pauseAll() {
        if (mDownloadManager != null) {
            mDownloadManager.close();
        }
    }
}
