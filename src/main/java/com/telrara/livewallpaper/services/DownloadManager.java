/*
 * Runs a background thread that queues download tasks and starts them one at a time, broadcasting
 * each state change of a task to the app through its DownloadBean. Callers add beans with addTask,
 * which builds a DownloadTask per bean (two for a DIY resource that needs a font) and offers it to
 * the inner TaskQueue. run() takes tasks from that queue, moves them into the downloading list and
 * executes them. The shared listener moves finished, failed or network-broken tasks out of both
 * collections, which frees the single download slot that TaskQueue.poll waits on; pause, delete
 * and close remove tasks from the same two collections.
 */
package com.telrara.livewallpaper.services;

import android.content.Context;
import android.content.Intent;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.services.data.AdInfo;
import com.telrara.livewallpaper.services.data.DiyResInfo;
import com.telrara.livewallpaper.services.data.DiyWallpaperInfo;
import com.telrara.livewallpaper.services.data.DownloadBean;
import com.telrara.livewallpaper.services.data.FontInfo;
import com.telrara.livewallpaper.services.data.WallpaperInfo;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DownloadManager extends Thread {
    private Context mContext;
    /**
     * Set by startManage and cleared by close; run() loops while it is true, and the private
     * addTask calls startManage when it is false.
     */
    private boolean isRunning = false;
    /**
     * Tasks waiting for the download slot; its methods lock on the TaskQueue object, not on the
     * manager.
     */
    private TaskQueue mTaskQueue;
    /**
     * Tasks handed to execute() that have not yet completed, failed, paused or been deleted; its
     * size, compared with MAX_DOWNLOAD_THREAD_COUNT, gates TaskQueue.poll.
     */
    private List<DownloadTask> mDownloadingTasks;
    
    /**
     * Limit on queued plus downloading tasks, checked by the public addTask.
     */
    private static final int MAX_TASK_COUNT = 100; //最大任务个数
    /**
     * With 1, poll hands out a new task only once the downloading list is empty.
     */
    private static final int MAX_DOWNLOAD_THREAD_COUNT = 1;//同时执行的下载线程个数
    
    public DownloadManager(Context context) {
        mContext = context;
        mTaskQueue = new TaskQueue();
        mDownloadingTasks = new ArrayList<DownloadTask>();
    }
    
    /**
     * Thread.start may be called only once per instance, so a manager that has been started only
     * has its flag set again.
     */
    public void startManage() {
        LogUtil.i(this, "startManage");
        isRunning = true;
        if (getState() == Thread.State.NEW) {
            start();
        }
    }
    
    /**
     * Running tasks are cancelled first, then pauseAllTask broadcasts a pause for every queued and
     * downloading task and empties the queue.
     */
    public void close() {
        LogUtil.i(this, "close", "isRunning set false");
        isRunning = false;
        stopDownloadingTask();
        pauseAllTask();
    }
    
    public boolean isRunning() {
        return isRunning;
    }
    
    private synchronized void addDownloadingTask(DownloadTask task) {
        mDownloadingTasks.add(task);
    }
    
    private synchronized void stopDownloadingTask() {
        // cancel(false) is called on each running task; the tasks stay in the list until
        // pauseAllTask or a listener callback removes them.
        Iterator<DownloadTask> it = mDownloadingTasks.iterator();
        while (it.hasNext()) {
            DownloadTask task = it.next();
            task.cancel(false);
        }
    }

    @Override
    public void run() {
        super.run();
        // poll blocks until the downloading list is below the limit and a task is waiting, so each
        // pass starts at most one download; the task is recorded as downloading before execute()
        // so the next poll sees the slot as taken.
        while (isRunning) {
            DownloadTask task = mTaskQueue.poll();
            addDownloadingTask(task);
            task.execute();
        }
    }

    // 是否新添加一项任务
    public void addTask(DownloadBean downloadBean, boolean isNewAdd) {
        // Both guards show a toast and drop the request without queuing anything.
        if (!DeviceUtil.isSDCardMounted()) {
            LogUtil.w(this, "addTask", "SD卡不能读写");
            ToastS.makeText(mContext, "SD卡不能读写");
            return;
        }

        // Example: 99 queued and 1 downloading gives 100, which is rejected; the check runs once
        // per call, before one or two tasks are added.
        if (getTotalTaskCount() >= MAX_TASK_COUNT) {
            LogUtil.w(this, "addTask", "任务列表已满");
            ToastS.makeText(mContext, "任务列表已满");
            return;
        }

        try {
            // Down type 2 is a DiyResInfo; when it needs a font, a FontInfo task built from the
            // same bean is queued right after it, so with one slot the resource downloads before
            // the font.
            if (downloadBean.getDownType() == 2) {
                DiyResInfo diy = (DiyResInfo) downloadBean;
                if (diy.isNeedDownloadFont()) {
                    addTask(newDownloadTask(diy, mTaskListener), isNewAdd);
                    addTask(newDownloadTask(new FontInfo(diy), mTaskListener), isNewAdd);
                } else {
                    addTask(newDownloadTask(diy, mTaskListener), isNewAdd);
                }
            } else {
                addTask(newDownloadTask(downloadBean, mTaskListener), isNewAdd);
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }

    }

    private void addTask(DownloadTask task, boolean isNewAdd) {
        if (!isRunning) {
            this.startManage();
        }
        mTaskQueue.offer(task);
        DownloadBean downloadBean = task.getDownloadBean();
        // isNewAdd picks an add broadcast for a fresh request or a continue broadcast for a
        // resumed one; the service passes true for its type 6 and false for type 5.
        if (isNewAdd) {
            downloadBean.broadcastAddTask(mContext, downloadBean);
        } else {
            // 继续start
            downloadBean.broadcastContinueTask(mContext, downloadBean);
        }
    }
    /**
     * Only queued tasks are announced again; a task in the downloading list is not.
     */
    public void reBroadcastAddAllTask() {
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownloadTask task = mTaskQueue.get(i);
            DownloadBean downloadBean = task.getDownloadBean();
            downloadBean.broadcastAddTask(mContext, downloadBean);
        }
    }

    /**
     * Searches only the queue, so an id whose task is already downloading gives false.
     */
    public boolean hasTask(String id) {
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownloadTask task = mTaskQueue.get(i);
            if (task.getDownloadBean().getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public int getQueueTaskCount() {
        return mTaskQueue.size();
    }

    public int getDownloadingTaskCount() {
        return mDownloadingTasks.size();
    }

    /**
     * Reads both sizes without the manager lock, so the sum is a snapshot.
     */
    public int getTotalTaskCount() {
        return getQueueTaskCount() + getDownloadingTaskCount();
    }

    /**
     * Matches by id in both collections; pauseTask(task) takes the same manager lock, which Java
     * allows because the lock is reentrant.
     */
    public synchronized void pauseTask(String id) {
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownloadTask task = mTaskQueue.get(i);
            if (task != null && task.getDownloadBean().getId().equals(id)) {
                pauseTask(task);
            }
        }

        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            DownloadTask task = mDownloadingTasks.get(i);
            if (task != null && task.getDownloadBean().getId().equals(id)) {
                pauseTask(task);
            }
        }
    }

    /**
     * Queued tasks are broadcast as paused and then the queue is cleared in one step; downloading
     * tasks leave their list one by one inside pauseTaskByAll.
     */
    public synchronized void pauseAllTask() {
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownloadTask task = mTaskQueue.get(i);
            if (task != null) {
                pauseTaskByAll(task);
            }
        }
        mTaskQueue.removeAll();

        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            DownloadTask task = mDownloadingTasks.get(i);
            if (task != null) {
                pauseTaskByAll(task);
            }
        }
    }

    /**
     * Unlike pauseTask it sends a pause-all broadcast and leaves the queue alone, since
     * pauseAllTask clears the queue itself; exceptions are printed and swallowed.
     */
    public void pauseTaskByAll(DownloadTask task) {
        if (task != null) {
            task.onCancelled();
            try {
                DownloadBean downloadBean = task.getDownloadBean();
                if(downloadBean != null)
                    downloadBean.broadcastPauseAll(mContext, downloadBean);
                task.getDownloadBean().getId();
                if (mDownloadingTasks.contains(task)) {
                    mDownloadingTasks.remove(task);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls onCancelled, broadcasts the pause, then drops the task from both collections, which
     * frees the download slot when it was running.
     */
    public synchronized void pauseTask(DownloadTask task) {
        if (task != null) {
            task.onCancelled();
            try {
                DownloadBean downloadBean = task.getDownloadBean();
                downloadBean.broadcastPauseTask(mContext, downloadBean);

                task.getDownloadBean().getId();
                if (mDownloadingTasks.contains(task)) {
                    mDownloadingTasks.remove(task);
                }

                mTaskQueue.remove(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void deleteTask(String id) {
        LogUtil.i(this, "deleteTask", "id = " + id);
        LogUtil.i(this, "deleteTask", "mTaskQueue.size() = " + mTaskQueue.size());
        for (int i = 0; i < mTaskQueue.size(); i++) {
            DownloadTask task = mTaskQueue.get(i);
            if (task != null) {
                if (task.getDownloadBean().getId().equals(id)) {
                    // The partial file is the id plus .zip.temp under Const.DIR.DOWNLOAD; for id
                    // abc that is abc.zip.temp.
                    File tempFile = new File(Const.DIR.DOWNLOAD, id + ".zip.temp");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    task.onCancelled();

                    if (mDownloadingTasks.contains(task)) {
                        mDownloadingTasks.remove(task);
                    }
                    mTaskQueue.remove(task);
                    // Only the first queued match is removed; the loop below then handles a task
                    // with that id that is already downloading.
                    break;
                }
            }
        }

        // This pass deletes no temp file.
        for (int i = 0; i < mDownloadingTasks.size(); i++) {
            DownloadTask task = mDownloadingTasks.get(i);
            if (task != null && task.getDownloadBean().getId().equals(id)) {
                task.onCancelled();
                mDownloadingTasks.remove(task);
                break;
            }
        }

        // The UI is told with type 4 and the id itself, not a bean, under the DownloadBean extra;
        // this is sent even when no task matched.
        Intent nofityIntent = new Intent("com.telrara.livewallpaper.TestHomeActivity");
        // 通知更新UI
        nofityIntent.putExtra("type", 4);
        nofityIntent.putExtra("DownloadBean", id);
        mContext.sendBroadcast(nofityIntent);
    }

    /**
     * Called from the listener's finishDownload; leaving the downloading list is what lets poll
     * hand out the next task.
     */
    public synchronized void completeTask(DownloadTask task) {
        if (mDownloadingTasks.contains(task)) {
            mDownloadingTasks.remove(task);
        }

        mTaskQueue.remove(task);
        DownloadBean downloadBean = task.getDownloadBean();
        if(downloadBean != null)
            downloadBean.broadcastCompleteTask(mContext, downloadBean);
    }

    /**
     * @param task
     * @param type
     */
    public synchronized void errorTask(DownloadTask task, long type) {
        // Same removal as completeTask, followed by an error broadcast.
        if (mDownloadingTasks.contains(task)) {
            mDownloadingTasks.remove(task);
        }
        mTaskQueue.remove(task);
        DownloadBean downloadBean = task.getDownloadBean();
        if(downloadBean != null)
            downloadBean.broadcastErrorTask(mContext, downloadBean);
    }

    /**
     * Each down type is cast to its bean class: 0 WallpaperInfo, 1 AdInfo, 2 DiyResInfo, 3
     * FontInfo, 4 DiyWallpaperInfo; types 1 and 3 pass the empty unZipPath default, any other type
     * returns null, and a bean whose class does not match its type throws ClassCastException.
     */
    private DownloadTask newDownloadTask(DownloadBean downloadBean, DownloadTaskListener listener) throws MalformedURLException {
        DownloadTask downloadTask = null;
        String downloadPath;
        String unZipPath = "";
        switch (downloadBean.getDownType()) {
        case 4:
            DiyWallpaperInfo diyWallpaper = (DiyWallpaperInfo) downloadBean;
            diyWallpaper.getId();
            downloadPath = diyWallpaper.getDownloadPath();
            unZipPath = diyWallpaper.getUnZipPath();
            downloadTask = new DownloadTask(mContext, downloadBean, downloadPath, unZipPath, listener);
            break;
        case 0:
            WallpaperInfo wallpaper = (WallpaperInfo) downloadBean;
            wallpaper.getId();
            downloadPath = wallpaper.getDownloadPath();
            unZipPath = wallpaper.getUnZipPath();
            downloadTask = new DownloadTask(mContext, downloadBean, downloadPath, unZipPath, listener);
            break;
        case 3:
            FontInfo font = (FontInfo) downloadBean;
            downloadPath = font.getDownloadPath();
            downloadTask = new DownloadTask(mContext, downloadBean, downloadPath, unZipPath, listener);
            break;
        case 2:
            DiyResInfo diyRes = (DiyResInfo) downloadBean;
            downloadPath = diyRes.getDownloadPath();
            unZipPath = diyRes.getUnZipPath();
            downloadTask = new DownloadTask(mContext, downloadBean, downloadPath, unZipPath, listener);
            break;
        case 1:
            AdInfo ad = (AdInfo) downloadBean;
            ad.getId();
            ad.getUrl();
            downloadPath = ad.getDownloadPath();
            downloadTask = new DownloadTask(mContext, downloadBean, downloadPath, unZipPath, listener);
            break;
        default:
            break;
        }

        return downloadTask;

    }

    /**
     * FIFO wrapper around a LinkedList whose methods lock on the TaskQueue instance.
     */
    private class TaskQueue {
        private Queue<DownloadTask> taskQueue;

        public TaskQueue() {
            taskQueue = new LinkedList<DownloadTask>();
        }

        public synchronized void offer(DownloadTask downloadTask) {
            taskQueue.offer(downloadTask);
        }

        /**
         * Every second it checks for a free slot and a waiting task, returning the head only when
         * both hold; an interrupt is printed and the wait goes on, so this call never returns
         * null.
         */
        public DownloadTask poll() {
            while (true) {
                if (mDownloadingTasks.size() < MAX_DOWNLOAD_THREAD_COUNT) {
                    DownloadTask downloadTask;
                    synchronized (this) {
                        downloadTask = taskQueue.poll();
                    }
                    if (downloadTask != null) {
                        return downloadTask;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Positions at or past the size yield null; the cast holds because the constructor always
         * creates a LinkedList.
         */
        public synchronized DownloadTask get(int position) {
            if (position >= size())
                return null;

            return ((LinkedList<DownloadTask>) taskQueue).get(position);
        }

        public synchronized int size() {
            return taskQueue.size();
        }

        public synchronized boolean remove(int position) {
            DownloadTask task = get(position);
            return taskQueue.remove(task);
        }

        public synchronized boolean remove(DownloadTask task) {
            return taskQueue.remove(task);
        }

        public synchronized void removeAll() {
            taskQueue.clear();
        }
    }

    /**
     * Callbacks from DownloadTask that route finish, error and network failures back into the
     * manager's synchronized methods.
     */
    DownloadTaskListener mTaskListener = new DownloadTaskListener() {

        @Override
        public void updateProcess(DownloadTask downloadTask) {
            DownloadBean downloadBean = downloadTask.getDownloadBean();
            // Progress for a DIY resource that also needs a font is not broadcast.
            if (downloadBean.getDownType() == 2 && ((DiyResInfo) downloadBean).isNeedDownloadFont()) {
                return;
            }
            if (downloadBean != null) {
                downloadBean.broadcastUpdateProgress(mContext, downloadTask);
            }
        }

        @Override
        public void preDownload(DownloadTask downloadTask) {
        }

        @Override
        public void finishDownload(DownloadTask downloadTask) {
            completeTask(downloadTask);
        }

        @Override
        public void errorDownload(DownloadTask downloadTask, Throwable error, long errorType) {
            // Only a non-null error shows a toast and removes the task through errorTask.
            if (error != null) {
                ToastS.makeText(mContext, "Error: " + error.getMessage());
                LogUtil.e(this, "errorDownload", "Error: " + error.getMessage());
                errorTask(downloadTask, errorType);
            }
        }

        @Override
        public void networkException(DownloadTask downloadTask) {
            LogUtil.e(this, "networkException", "pause task");
            // pauseTask already removes the task, so errorTask here only adds an error broadcast
            // after the pause broadcast.
            pauseTask(downloadTask);
            errorTask(downloadTask, -100L);
        }
    };

}
