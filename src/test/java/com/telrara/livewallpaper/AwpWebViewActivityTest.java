/*
 * Opens the web view activity on a server page and works its toolbar. After the load it checks the
 * URL, the page the test backend serves, that no "Android" script interface is added, and that
 * forward starts disabled. The link is then followed by hand, and back, forward, refresh and close
 * are clicked in turn, each with its effect checked.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixdetro.web.WebActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AwpWebViewActivityTest {

    @Test
    public void loadsTheServerPageBackForwardRefreshClose() throws Exception {
        String url = "http://s.example/web_html/home_float.html";
        String link = "http://s.example/web_html/user_agreement.html";
        AwpWebViewActivity activity = Robolectric.buildActivity(AwpWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AwpWebViewActivity.class).putExtra("url", url)).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        ShadowWebView view = shadowOf(web);
        assertEquals(url, view.getLastLoadedUrl());
        // WebActivityTest.served gives the page for the URL, which must hold the expected title.
        assertTrue(WebActivityTest.served(url).contains("<title>壁纸推荐</title>"));
        assertNull(view.getJavascriptInterface("Android"));
        assertFalse(activity.findViewById(R.id.web_next).isEnabled());

        // the user follows a link in the page (the engine keeps the history)
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(web, link));
        // The client returning false leaves the WebView to load the link itself; the shadow's
        // history is filled by hand with the page and then the link, so the link is current.
        view.pushEntryToHistory(url);
        view.pushEntryToHistory(link);

        // Back moves to the page and enables forward; forward returns to the link, the last entry,
        // and is disabled again.
        activity.findViewById(R.id.web_previous).performClick();
        assertEquals(url, web.getUrl());
        assertTrue(activity.findViewById(R.id.web_next).isEnabled());
        activity.findViewById(R.id.web_next).performClick();
        assertEquals(link, web.getUrl());
        assertFalse(activity.findViewById(R.id.web_next).isEnabled());

        activity.findViewById(R.id.web_refresh).performClick();
        // One click, exactly one reload counted.
        assertEquals(1, view.getReloadInvocations());

        activity.findViewById(R.id.web_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
