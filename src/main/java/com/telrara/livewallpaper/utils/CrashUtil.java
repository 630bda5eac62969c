/*
 * Installs a process-wide handler for uncaught exceptions. It builds a JSON crash report of
 * device, app and stack details, posts it in the background, and then hands the crash on. The
 * handler that was the default at install time is captured first and is called once the post
 * finishes or fails, so the usual crash behaviour still follows; when there was none, the process
 * is killed. Each call of initCrashExceptionHandler wraps whichever handler was installed before
 * it.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.os.Build;

import com.telrara.tasknew.AsyncTaskNew;

import java.util.HashMap;

import org.json.JSONObject;

public class CrashUtil {

    public static void initCrashExceptionHandler(final Context context) {
        // 设置该CrashHandler为程序的默认处理器
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                String did = DeviceUtil.getUniqueID(context.getApplicationContext());
                String umengChannel = VersionUtil.getUmengChannel(context.getApplicationContext());
                String version = VersionUtil.getAppVersionName(context.getApplicationContext());
                String brand = DeviceUtil.getBrand();
                String model = DeviceUtil.getModel();
                String system = Build.VERSION.RELEASE;
                String tag = "test_372";

                LogUtil.i(tag, "uncaughtException", "ex toString = " + ex.toString());
                StackTraceElement[] stackTrace = null;
                String msg = ex.toString() + "\n";
                // msg starts with the outer exception's toString. The cause's stack is used when
                // present and non-empty, otherwise the exception's own stack; only one of the two
                // traces is included.
                if(ex.getCause() != null) {
                    stackTrace = ex.getCause().getStackTrace();
                }
                if(null == stackTrace || stackTrace.length == 0) {
                    stackTrace = ex.getStackTrace();
                }
                for (StackTraceElement s : stackTrace) {
                    msg += s.toString() + "\n";
                    LogUtil.i(tag, "uncaughtException", "element toString = " + s.toString());
                }

                LogUtil.e(tag, "uncaughtException", "msg = " + msg);

                // Every value is stored as a string, including the current time in epoch
                // milliseconds; the whole object is then sent as the single form field named key.
                JSONObject json = new JSONObject();
                try {
                    json.put("did", did);
                    json.put("ctm", "" + System.currentTimeMillis());
                    json.put("channel", umengChannel);
                    json.put("version", version);
                    json.put("brand", brand);
                    json.put("model", model);
                    json.put("tag", tag);
                    json.put("system", system);
                    json.put("msg", msg);
                } catch (Exception e) {
                    e.getStackTrace();
                }
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("key", json.toString());
                LogUtil.e(tag, "uncaughtException", "param = " + params.toString());
                try {
                    // The request runs in doInBackground, and the handler returns as soon as
                    // execute is called. The crash is passed on only from the finally block, so
                    // that happens whether the request succeeds or throws.
                    new AsyncTaskNew<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            LogUtil.e(tag, "uncaughtException", "onPreExecute");
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            try {
                                // Uses the application context of the context captured when the
                                // handler was installed.
                                String requestPostData = NetUtil.requestPostData(context.getApplicationContext(), "http://analytics.example/v2/live/crash", params);
                                LogUtil.i(tag, "result = " + requestPostData);
                            } finally {
                                // The report is sent first; then the app crashes as it would without this handler.
                                if (previousHandler != null) {
                                    previousHandler.uncaughtException(thread, ex);
                                } else {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }
                            return null;
                        }
                    }.execute();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
    }//end initCrashExceptionHandler
}
