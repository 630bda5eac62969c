/*
 * Runs font downloads one at a time on its own thread. addTask checks storage, the task limit and
 * the URL, then wraps the font in a FontDownloadTask whose listener reports back to this manager.
 * It queues the task, broadcasts it, and starts the thread if that thread is not alive. run then
 * takes the next task each time no other is downloading and executes it. A task sits first in
 * TaskQueue and then in mDownloadingTasks, and completion, errors, pauses and deletes remove it
 * and send an intent with action com.telrara.livewallpaper.AwpConfigActivity, whose integer "type"
 * extra names the event.
 */
package com.telrara.livewallpaper.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telrara.livewallpaper.Const;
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

/**
 * 字体下载管理器
 *
 */
public class FontDownloadManager extends Thread {

    // 同时能执行的下载任务的最大数
    private static final int MAX_DOWNLOAD_THREAD_COUNT = 1;

    /**
     * Tasks waiting to start; run moves each one into mDownloadingTasks when it takes it.
     */
    private TaskQueue mTaskQueue;

    /**
     * Tasks already executed; poll compares this list's size with the limit, so with a limit of 1
     * the next task waits until this list is empty.
     */
    private List<FontDownloadTask> mDownloadingTasks;

    private Context mContext;

    /**
     * addTask refuses a new task once queued plus downloading tasks reach 100, so the 101st gets a
     * toast instead.
     */
    private static final int MAX_TASK_COUNT = 100;

    /**
     * volatile makes the write in close visible to the loops in run and poll, which then exit at
     * their next check.
     */
    private volatile Boolean isRunning = false;

    public FontDownloadManager(Context context) {

        this.mContext = context;

        mTaskQueue = new TaskQueue();

        mDownloadingTasks = new ArrayList<FontDownloadTask>();
    }

    public void startManage() {
        // The flag is set before start so that run's loop does not see false and exit at once.
        isRunning = true;
        this.start();
    }

    public void close() {
        isRunning = false;
        // Cancels running tasks first; pauseAllTask then sends type 21 broadcasts and empties the
        // queue.
        stopDownloadingTask();
        pauseAllTask();
    }

    public boolean isRunning() {
        return isRunning;
    }

    private synchronized void addDownloadingTask(FontDownloadTask task) {
        mDownloadingTasks.add(task);
    }

    private synchronized void stopDownloadingTask() {
        Iterator<FontDownloadTask> iterator = mDownloadingTasks.iterator();
        while (iterator.hasNext()) {
            FontDownloadTask task = iterator.next();
            // The task stays in mDownloadingTasks here; pauseAllTask, which close calls next,
            // removes it.
            task.cancel(false);
        }
    }

    @Override
    public void run() {
        super.run();

        while (isRunning) {

            // poll returns null only after it sees isRunning false, so a null ends the loop and
            // the thread.
            FontDownloadTask task = mTaskQueue.poll();
            if (task == null) {
                break;
            }
            LogUtil.i(this, "run", "name = " + task.getName());
            // Recording the task before execute fills the slot at once, so the next poll waits
            // instead of starting a second download.
            addDownloadingTask(task);
            task.execute();
        }
    }

    /**
     * 添加一个下载任务
     *
     * @param name
     * @param url
     * @param isAdd 是否要往srv中添加一个任务
     */
    public void addTask(String name, String url, boolean isAdd) {

        // Checks run in order: storage, then capacity, then URL; each failure shows a toast and
        // queues nothing.
        if (!DeviceUtil.isSDCardMounted()) {
            LogUtil.w(this, "addTask", "SD卡不能读写");
            ToastS.makeText(mContext, "SD卡不能读写");
            return;
        }
        if (getTotalTaskCount() >= MAX_TASK_COUNT) {
            LogUtil.w(this, "addTask", "任务列表已满");
            ToastS.makeText(mContext, "任务列表已满");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastS.makeText(mContext, "URL为空,无法执行,请重试");
            return;
        }

        try {
            // A malformed URL from the task constructor is only printed, so the caller gets no
            // toast and no broadcast.
            addTask(newDownloadTask(name, url), isAdd);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    private void addTask(FontDownloadTask downloadTask, boolean isAdd) {
        // isAdd picks the broadcast: type 20 with is_paused true for a new task, type 5 for a
        // resumed one.
        mTaskQueue.offer(downloadTask);

        if (isAdd) {
            broadcastAddTask(downloadTask.getName(), downloadTask.getUrl());
        } else {
            broadcastContinueTask(downloadTask.getName(), downloadTask.getUrl());
        }

        // Starts the thread only when it is neither flagged as running nor alive.
        if (!isRunning && !isAlive()) {
            this.startManage();
        }
    }


    private FontDownloadTask newDownloadTask(String name, String url) throws MalformedURLException {
        FontDownloadTaskListener downloadTaskListener = new FontDownloadTaskListener() {

            @Override
            public void updateProcess(FontDownloadTask downloadTask) {

                Intent intent = new Intent("com.telrara.livewallpaper.AwpConfigActivity");
                intent.putExtra("type", 0);
                // process_speed has the form "120kbps | 300 / 900", built from speed, downloaded
                // size and total size; progress is sent as type 0.
                intent.putExtra("process_speed", downloadTask.getDownloadSpeed() + "kbps | " + downloadTask.getDownloadSize() + " / " + downloadTask.getTotalSize());
                intent.putExtra("process_progress", downloadTask.getDownloadPercent());
                intent.putExtra("font_name", downloadTask.getName());
                intent.putExtra("font_url", downloadTask.getUrl());
                mContext.sendBroadcast(intent);
            }

            @Override
            public void preDownload(FontDownloadTask downloadTask) {
            }

            @Override
            public void finishDownload(FontDownloadTask downloadTask) {
                // Completion removes the task from both lists, which frees the slot that poll
                // waits on.
                completeTask(downloadTask);
            }

            @Override
            public void errorDownload(FontDownloadTask downloadTask, Throwable error, long dialogType) {
                // An error with no Throwable is ignored. Otherwise the task is dropped (see
                // errorTask).
                if (error != null) {
                    ToastS.makeText(mContext, "Error: " + error.getMessage());
                    LogUtil.e(this, "errorDownload", "Error: " + error.getMessage());
                    errorTask(downloadTask, dialogType);
                }
            }

            @Override
            public void networkException(FontDownloadTask downloadTask) {
                // A network failure pauses the task with type 21 and removes it without the type 8
                // error broadcast.
                pauseTask(downloadTask);
            }
        };
        // Files go to Const.DIR.CONFIG_FONT, and name becomes the task name that hasTask and
        // deleteTask match on.
        return new FontDownloadTask(mContext, name, Const.DIR.CONFIG_FONT, url, downloadTaskListener);
    }


    private void broadcastAddTask(String name, String url) {
        LogUtil.i(this, "broadcastAddTask");
        // A newly added task is always announced with is_paused true.
        broadcastAddTask(name, url, true);
    }

    private void broadcastAddTask(String name, String url, boolean isPaused) {
        Intent intent = new Intent("com.telrara.livewallpaper.AwpConfigActivity");
        intent.putExtra("type", 20);
        intent.putExtra("font_name", name);
        intent.putExtra("font_url", url);
        intent.putExtra("is_paused", isPaused);
        mContext.sendBroadcast(intent);
    }

    private void broadcastContinueTask(String name, String url) {
        Intent intent = new Intent("com.telrara.livewallpaper.AwpConfigActivity");
        intent.putExtra("type", 5);
        intent.putExtra("font_name", name);
        intent.putExtra("font_url", url);
        mContext.sendBroadcast(intent);
    }

    public void reBroadcastAddAllTask() {
        // Locking mTaskQueue takes the same monitor as TaskQueue's synchronized methods, so the
        // queue cannot change between size and get; tasks already downloading are not re-sent.
        synchronized (mTaskQueue) {
            for (int i = 0; i < mTaskQueue.size(); ++i) {
                FontDownloadTask task = mTaskQueue.get(i);
                broadcastAddTask(task.getName(), task.getUrl());
            }
        }
    }

    public boolean hasTask(String name) {
        // Searches the queue under its lock, then the downloading list; names are compared with
        // equals on each task's name, so task names must be non-null.
        synchronized (mTaskQueue) {
            for (int i = 0; i < mTaskQueue.size(); ++i) {
                FontDownloadTask task = mTaskQueue.get(i);

                if (task.getName().equals(name)) {
                    return true;
                }
            }
        }

        for (int i = 0; i < mDownloadingTasks.size(); ++i) {
            FontDownloadTask task = mDownloadingTasks.get(i);
            if (task.getName().equals(name)) {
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
     * addTask compares this sum with MAX_TASK_COUNT.
     */
    public int getTotalTaskCount() {
        return getQueueTaskCount() + getDownloadingTaskCount();
    }

    /**
     * Queued tasks are cancelled and announced before the queue is cleared, and then the
     * downloading list is walked the same way.
     */
    public synchronized void pauseAllTask() {
        for (int i = 0; i < mTaskQueue.size(); ++i) {
            FontDownloadTask task = mTaskQueue.get(i);
            if (task != null) {
                pauseTaskByAll(task);
            }
        }

        mTaskQueue.removeAll();

        for (int i = 0; i < mDownloadingTasks.size(); ++i) {
            FontDownloadTask task = mDownloadingTasks.get(i);
            if (task != null) {
               pauseTaskByAll(task);
            }
        }
    }

    /**
     * Not synchronized and leaves the queue alone, since pauseAllTask clears the queue itself.
     */
    public void pauseTaskByAll(FontDownloadTask task) {
        if(task == null) {
            return;
        }
        // onCancelled is called on the task directly; exceptions from the broadcast or the removal
        // are only printed.
        task.onCancelled();

        try {
            Intent intent = new Intent("com.telrara.livewallpaper.AwpConfigActivity");
            intent.putExtra("type", 21);
            intent.putExtra("font_name", task.getName());
            mContext.sendBroadcast(intent);

            mDownloadingTasks.remove(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the task from both lists and sends type 21 with the font name; a null task is
     * ignored.
     */
    public synchronized void pauseTask(FontDownloadTask task) {
        if(task == null) {
            return;
        }
        task.onCancelled();

        try {
                Intent intent = new Intent("com.telrara.livewallpaper.AwpConfigActivity");
                intent.putExtra("type", 21);
                intent.putExtra("font_name", task.getName());
                mContext.sendBroadcast(intent);

            mDownloadingTasks.remove(task);
            mTaskQueue.remove(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteTask(String name) {
        LogUtil.i(this, "deleteTask", "name = " + name);
        LogUtil.i(this, "deleteTask", "mTaskQueue.size() = " + mTaskQueue.size());
        // delete the temp file
        for (int i = 0; i < mTaskQueue.size(); ++i) {
            FontDownloadTask task = mTaskQueue.get(i);
            if(task != null) {
                if(task.getName().equals(name)) {
                    // The temp file is <name>.temp in Const.DIR.DOWNLOAD, so name "Kai" gives
                    // Kai.temp.
                    File cacheFile = new File(Const.DIR.DOWNLOAD, name + ".temp");
			        if(cacheFile.exists()){
				        cacheFile.delete();
                    }

                    task.onCancelled();
                    mDownloadingTasks.remove(task);
                    mTaskQueue.remove(task);

                    Intent intent = new Intent("com.telrara.livewallpaper.AwpConfigActivity");
                    intent.putExtra("type", 23);
                    intent.putExtra("font_name", name);
                    mContext.sendBroadcast(intent);

                    return;
                }
            }
        }

        Intent intent = new Intent("com.telrara.livewallpaper.AwpConfigActivity");
        intent.putExtra("type", 23);
        intent.putExtra("font_name", name);
        mContext.sendBroadcast(intent);
    }

    public synchronized void completeTask(FontDownloadTask downloadTask) {
        mDownloadingTasks.remove(downloadTask);
        mTaskQueue.remove(downloadTask);

        Intent intent = new Intent("com.telrara.livewallpaper.AwpConfigActivity");
        // Type 22 carries the URL under font_url, while errorTask puts it under url.
        intent.putExtra("type", 22);
        intent.putExtra("font_name", downloadTask.getName());
        intent.putExtra("font_url", downloadTask.getUrl());
        mContext.sendBroadcast(intent);
    }

    public synchronized void errorTask(FontDownloadTask task, long errorCode) {
        // Any failed task is dropped, freeing its download slot, and type 8 is sent.
        mDownloadingTasks.remove(task);
        mTaskQueue.remove(task);

        Intent intent = new Intent("com.telrara.livewallpaper.AwpConfigActivity");
        intent.putExtra("type", 8);
        intent.putExtra("font_name", task.getName());
        intent.putExtra("url", task.getUrl());
        mContext.sendBroadcast(intent);
    }

    /**
     * Every method locks the TaskQueue itself, so outside code can lock mTaskQueue to iterate
     * without the queue changing.
     */
    private class TaskQueue {
        // 任务队列
        private Queue<FontDownloadTask> taskQueue = new LinkedList<FontDownloadTask>();


        public TaskQueue() {

        }

        public synchronized void offer(FontDownloadTask task) {
            taskQueue.offer(task);
        }

        /**
         * Checks once a second until fewer than MAX_DOWNLOAD_THREAD_COUNT tasks are running and
         * one is queued, or returns null once the manager stops running. InterruptedException is
         * swallowed, so an interrupt does not end the wait.
         */
        public FontDownloadTask poll() {
            FontDownloadTask task = null;

            // TODO: 等待是否合理
            while(isRunning) {
                // Only the take itself is locked; sleeping outside the lock lets offer, get and
                // size go ahead during the wait.
                if (mDownloadingTasks.size() < MAX_DOWNLOAD_THREAD_COUNT) {
                    synchronized (this) {
                        task = taskQueue.poll();
                    }
                    if(task != null){
                        break;
                    }
                }
                try {
                    Thread.sleep(1000); // 有任务正在下载或队列为空时，等待1秒再取
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return task;
        }

        public synchronized FontDownloadTask get(int index) {
            // An index past the end gives null instead of an exception, and remove(int) then
            // removes nothing.
            if (index >= size()) {
                return null;
            }

            // The cast holds because taskQueue is created as a LinkedList and never reassigned;
            // get walks the list, so loops that call it cost O(n²).
            return (FontDownloadTask) (((LinkedList) taskQueue).get(index));
        }

        public synchronized int size() {
            return taskQueue.size();
        }

        public synchronized boolean remove(int index) {
            // Removal is by element, so when a task appears twice only its first entry is removed.
            return taskQueue.remove(get(index));
        }

        public synchronized boolean remove(FontDownloadTask task) {
            return taskQueue.remove(task);
        }

        public synchronized void removeAll() {
            taskQueue.clear();
        }
    }
}
