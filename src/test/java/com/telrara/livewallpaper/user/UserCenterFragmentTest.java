/*
 * Checks that the me tab's two agreement links open WebActivity on the pages named by the
 * key/value config, and that the banner area is shown but holds nothing.
 */
package com.telrara.livewallpaper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdetro.web.WebActivity;
import com.quarivik.dict.ConfigMapLoader;
import com.telrara.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    /**
     * Clicks the link, builds the WebActivity it started and returns the last URL its WebView
     * loaded.
     */
    private static String opened(MeTab me, int link) throws InterruptedException {
        me.click(link);
        WebActivity page = MeTab.follow(me.home, WebActivity.class);
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheConfiguredPagesAndTheBannerWaitsForAnAd() throws Exception {
        // the splash loads the key/value config that names the pages
        ConfigMapLoader.getInstance().getData();
        MeTab me = new MeTab();

        assertEquals("http://s.example/web_html/user_agreement.html", opened(me, R.id.user_privacy));
        assertEquals("http://s.example/web_html/privacy_agreement.html", opened(me, R.id.private_privacy));
        // the GroMore stand-in has no banner to fill the place with
        ViewGroup banner = (ViewGroup) me.view(R.id.bannerContainer);
        assertTrue(banner.isShown());
        assertEquals(0, banner.getChildCount());
    }
}
