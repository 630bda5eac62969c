/*
 * Launch screen that waits for the start manager's consent callback. On consent it sets up the
 * database, the downloader, the ad SDK and analytics, then shows a splash ad in adContainer. A
 * flag chooses which of two ad paths runs. When the ad is skipped, dismissed, times out or fails
 * to load, control goes to onNext, which opens the home activity and closes this one.
 */
package com.jaldanex.live.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetro.util.WeiBoUtil;
import com.telrara.gro.config.GMAdManagerHolder;
import com.telrara.gro.manager.AdSplashManager;
import com.telrara.gro.util.HuaweiAdUtil;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.quarivik.adkit.basics.models.OnSplashImpl;
import com.quarivik.adkit.polymers.polymer.ADTool;
import com.quarivik.commons.ArkTool;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.leon.channel.helper.ChannelReaderUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

/**
 * 应用启动页Activity
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Created only after consent, in initAdLoader, which is why it is null-checked before loading.
     */
    private AdSplashManager mAdSplashManager;

    /**
     * Static and set only after consent and setup, so other code in the process can see that
     * start-up ran; nothing here resets it.
     */
    public static boolean hasAccept = false;

    private GMSplashAdListener mSplashAdListener;

    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.adContainer);
        ArkTool.setDefaultConfig(this, ChannelReaderUtil.getChannel(this));
        // The callback gets whether start-up is allowed; refusal closes the activity before
        // anything is initialized.
        ArkTool.getStartManager().startApp(this, allow -> {
            if (!allow) {
                finish();
                return;
            }
            GMAdManagerHolder.init(SplashActivity.this);
            LitePal.initialize(this);
            FileDownloader.setup(this);
            // Must run before initAdLoader, because the manager is built with mSplashAdListener
            // and would otherwise receive null.
            initListener();
            initAdLoader();
            initUM();
            hasAccept = true;
            loadSplash();
        });
    }

    private void initListener() {
        mSplashAdListener = new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                Log.d("TAG", "onAdClicked");
            }

            @Override
            public void onAdShow() {
                Log.d("TAG", "onAdShow");
            }

            @Override
            public void onAdShowFail(AdError adError) {
                // A show failure requests the same ad unit again instead of moving on, so
                // navigation then depends on the new load's callbacks.
                if (mAdSplashManager != null) {
                    mAdSplashManager.loadSplashAd("YOUR_SPLASH_AD_UNIT_ID");
                }
            }

            @Override
            public void onAdSkip() {
                onNext();
            }

            @Override
            public void onAdDismiss() {
                onNext();
            }
        };
    }

    private void initAdLoader() {
        mAdSplashManager = new AdSplashManager(SplashActivity.this, false, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                // Success only renders the ad; leaving the screen happens later, on skip or
                // dismiss in mSplashAdListener.
                mAdSplashManager.getSplashAd().showAd(adContainer);
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                // getSplashAd may be null on failure, so it is checked before the load details are
                // logged.
                if (mAdSplashManager.getSplashAd() != null) {
                    Log.d("TAG", "ad load infos: " + mAdSplashManager.getSplashAd().getAdLoadInfoList());
                }
                onNext();
            }

            @Override
            public void onAdLoadTimeout() {
                onNext();
            }
        }, mSplashAdListener);
    }

    private void initUM() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelReaderUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null);
        WeiBoUtil.getInstance().initWeibo(this);
    }

    private void loadSplash() {
        // When set, the other SDK's splash wrapper is used and mAdSplashManager is bypassed; both
        // of its callbacks move on.
        if (HuaweiAdUtil.isShowHuaweiAd) {
            ADTool.getADTool().getManager().getSplashWrapper().loadSplash(SplashActivity.this, adContainer, new OnSplashImpl() {
                @Override
                public void onAdDisable() {
                    onNext();
                }

                @Override
                public void onAdShouldLaunch() {
                    onNext();
                }
            });
        } else {
            if (mAdSplashManager != null) {
                mAdSplashManager.loadSplashAd("YOUR_SPLASH_AD_UNIT_ID");
            }
        }
    }

    private void onNext() {
        // Several callbacks can reach here; after the first finish, isFinishing is true, so the
        // home screen is not launched twice.
        if (!isFinishing()) {
            startActivity(new Intent(this, AwpHomeActivity.class));
            finish();
        }
    }

}
