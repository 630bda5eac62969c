package com.telrara.weibo;

import com.telrara.livewallpaper.utils.LogUtil;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * Hears how a Weibo post from the older share dialog ended; the dialog has already closed, so it
 * is only logged.
 */
public class SinaRequestListener implements RequestListener {

    @Override
    public void onComplete(String response) {
        LogUtil.i(this, "onComplete", response);
    }

    @Override
    public void onIOException(IOException e) {
        LogUtil.e(this, "onIOException", String.valueOf(e));
    }

    @Override
    public void onError(WeiboException e) {
        LogUtil.e(this, "onError", String.valueOf(e));
    }
}
