/*
 * Appends a record of each uncaught throwable to clientException.txt in the app directory, then
 * hands the throwable to whatever handler was the default when the constructor ran. Each record
 * holds a start marker, the throwable text, one line per stack frame, a timestamp and an end
 * marker, each ending in CRLF.
 */
package com.telrara.exception;

import android.content.Context;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

/**
 * 异常捕获器
 */
public class ClientUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    //旧的捕获异常者
    private Thread.UncaughtExceptionHandler mOldHandler;

    public ClientUncaughtExceptionHandler(Context context) {
        mContext = context;
        mOldHandler = Thread.getDefaultUncaughtExceptionHandler();//获取默认的系统异常捕获类，在回调中调用。
        LogUtil.d(this, "ClientUncaughtExceptionHandler", "oldHandler=" + mOldHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        //获取异常打印
        LogUtil.e(this, "uncaughtException", "called: " + throwable.toString());
        File file = new File(Const.DIR.APP, "clientException.txt");
        RandomAccessFile raf = null;
        try {
            if (!file.exists()) {  //文件不存在，新建
                file.createNewFile();
            }
            long length = file.length();
            // The limit is 2 * 1024 * 1024 = 2097152 bytes, checked before writing, so a file at
            // 2097000 bytes still takes the next record and only the crash after that resets it.
            if (length >= 2 * 1024 * 1024) { //文件大于2M，则删除重建
                file.delete();
                file.createNewFile();
                length = 0;
            }
            raf = new RandomAccessFile(file, "rwd");
            // Seeking to the old length appends the record; after a reset the length is 0.
            raf.seek(length);
            raf.writeBytes("---------------------------- start ---------------------------\r\n");
            // The exception text is written as UTF-8 so non-ASCII messages stay readable.
            raf.write((throwable.toString() + "\r\n").getBytes("UTF-8"));
            StackTraceElement[] elements = throwable.getStackTrace();
            for (int i = 0; i < elements.length; ++i) {
                raf.writeBytes(elements[i].toString() + "\r\n");
            }
            long l = System.currentTimeMillis();
            raf.writeBytes((new SimpleDateFormat("yyyy-MM-dd ---> HH:mm:ss")).format(l) + "\r\n");
            raf.writeBytes("----------------------------- end --------------------------\r\n");
        } catch (Exception e) {
            // Any failure while writing deletes the whole log, earlier records included.
            file.delete();
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        //恢复原异常捕获器，并交给它处理
        Thread.setDefaultUncaughtExceptionHandler(mOldHandler);
        // The default was put back just above, so uncaught exceptions after this one bypass the
        // file log.
        mOldHandler.uncaughtException(thread, throwable);
    }
}
