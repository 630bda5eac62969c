/*
 * Logs an uncaught exception from any thread to a text file in the app directory, then marks the
 * wallpaper as not started and flags an engine exception in preferences. Finally it hands the
 * crash to whichever default handler was installed when this object was constructed. The
 * constructor takes that snapshot, and the crash path puts that handler back as the default before
 * calling it.
 */
package com.telrara.exception;

import android.content.Context;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;

public class ServiceUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler oldHandler = null;// 系统默认的异常处理（默认情况下，系统会终止当前的异常程序）
	private Context context=null;

	public ServiceUncaughtExceptionHandler(Context context){
		this.context=context;
		oldHandler = Thread.getDefaultUncaughtExceptionHandler();
		LogUtil.i(this, "MyUncaughtExceptionHandler", "oldHandler="+oldHandler);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e(this, "uncaughtException", "called: " +ex.toString());

		File f=new File(Const.DIR.APP, "serviceException.txt");//保存异常信息的文件
		RandomAccessFile raf=null;

		try{
			if (!f.exists())
				f.createNewFile();

			long length=f.length();
			// 文件超过2MB时清空重建
			if(length>=2*1024*1024){
				f.delete();
				f.createNewFile();
				length=0;
			}

			raf=new RandomAccessFile(f,"rwd");
			raf.seek(length);

			raf.writeBytes("---------------------------- start ---------------------------\r\n");
			// The exception text is written as UTF-8 so non-ASCII messages stay readable.
			raf.write((ex.toString()+"\r\n").getBytes("UTF-8"));
			StackTraceElement[] elements=ex.getStackTrace();
			for(int i=0;i<elements.length;i++){
				// writeBytes keeps only the low byte of each char, so stack lines are written one
				// byte per character, unlike the UTF-8 exception text above.
				raf.writeBytes(elements[i].toString()+"\r\n");
			}
			long t=System.currentTimeMillis();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd ---> HH:mm:ss");
			String time=sdf.format(t);
			raf.writeBytes(time+"\r\n");
			raf.writeBytes("----------------------------- end --------------------------\r\n");
		} catch (Exception e) {
			// Any failure while writing removes the whole log, including earlier entries.
			f.delete();
			e.printStackTrace();
		} finally {
			if(raf!=null){
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// These flags are set even when logging failed, and before the crash is passed on.
		PrefsUtil.setLwpStarted(context, false);
		PrefManager.getInstance().setBooleanToPrefs(context, "isEngineException", true);

		//将错误继续传递给该线程默认的UncaughtExceptionHandler
		Thread.setDefaultUncaughtExceptionHandler(oldHandler);
		oldHandler.uncaughtException(thread, ex);//系统默认的异常处理（默认情况下，系统会终止当前的异常程序）
	}

}
