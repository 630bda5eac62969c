/*
 * Runs a splash-content sync through the SplashManager singleton as a background task. It does
 * nothing when no network is available.
 */
package com.telrara.livewallpaper.task.splash;

import android.content.Context;

import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.splash.SplashManager;
import com.telrara.tasknew.AsyncTaskNew;

public class SplashSyncTask extends AsyncTaskNew<Void, Void, Void> {

    private Context ctx;

    public SplashSyncTask(Context ctx) {
        super();
        this.ctx = ctx;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // Both Exception and Error are caught and only printed, so a failing sync never escapes
        // doInBackground, and the task returns null on every path.
        try {
            if(!NetUtil.isNetworkAvailable(ctx)){
                return null;
            }
            LogUtil.i(this, "doInBackground", "start");
            SplashManager splashManager = SplashManager.getInstance();
            splashManager.splashNewSync(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }

}
