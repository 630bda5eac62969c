/*
 * Robolectric test that starts the ad library's bundle, splash, online-config and native-ad
 * requests, then checks in the requests recorded by Backend that each one carried its app and
 * device parameters. The server has no ads to give, so the test then waits for both failure
 * callbacks. Finally it checks that no config, bundle ad or ad app was kept.
 */
package com.ixdetro.ad;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.ixdetro.bean.IxdetroNativeAd;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.telrara.ad.showAdApp.AdUtil;
import com.telrara.livewallpaper.Backend;
import com.telrara.livewallpaper.user.MeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IxdetroAdRequestTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The request the backend stand-in received for host/path with the given parameter, as "GET host/path {params}". */
    private static String received(String hostPath, String param) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (String r : Backend.received()) {
                // The space after the path keeps a prefix path from matching a longer one, e.g.
                // .../v3/ad never matches .../v3/ad/config.
                if (r.startsWith("GET " + hostPath + " ") && r.contains(param)) {
                    return r;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return "";
    }

    @Test
    public void adRequestsCarryTheirParametersAndAFailedAnswerLeavesNoAd() throws Exception {
        // Array slots so the anonymous listeners can record results: index 0 is the online config,
        // index 1 is the native ads.
        final boolean[] failed = {false, false};
        AdUtil.initAd(app, false);
        IxdetroOnlineConfig.init(app, new IxdetroOnlineConfig.OnlineConfigListener() {
            @Override
            public void onSuccessed() {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        IxdetroAdRequest.requestNativeAds(app, "home_rect", 3, new OnHttpResponseListener<IxdetroNativeAd>() {
            @Override
            public void onSuccessed(List<IxdetroNativeAd> ads) {
            }

            @Override
            public void onFailed() {
                failed[1] = true;
            }
        });

        // 推荐位 (引导页 1, 应用推荐 3) 与开屏广告, 带应用与设备参数
        String bundle = received("service.ad.ixdetro.com/v3/ad/bundle", "position=1");
        assertTrue(bundle, bundle.contains("app=live") && bundle.contains("appPackageName=" + app.getPackageName())
                && bundle.contains("osName=Android"));
        assertTrue(received("service.ad.ixdetro.com/v3/ad/bundle", "position=3").contains("app=live"));
        assertTrue(received("service.ad.ixdetro.com/v3/ad/splash", "app=live").contains("osName=Android"));
        // 在线配置与原生广告, 带默认参数
        String config = received("service.ad.vendor.example/v3/ad/config", "apiver=1");
        assertTrue(config, config.contains("os=android") && config.contains("channel=ixdetro"));
        // Checks that the requested limit of 3 and the position id passed to requestNativeAds
        // reach the query.
        String natives = received("service.ad.vendor.example/v3/ad", "posid=home_rect");
        assertTrue(natives, natives.contains("limit=3") && natives.contains("channel=ixdetro"));

        // 服务器没有广告可给 (404): 回调失败, 不留下广告和配置
        MeTab.idleUntil(() -> failed[0] && failed[1]);
        assertTrue(failed[0]);
        assertTrue(failed[1]);
        // After a failed fetch the online config reports itself invalid.
        assertTrue(IxdetroOnlineConfig.invalid());
        assertNull(AdUtil.getBundleAd());
        assertNull(AdUtil.getAdApp());
    }
}
