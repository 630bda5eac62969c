/*
 * Opens WebActivity in two ways and checks its WebView setup through Robolectric's ShadowWebView.
 * Opened from the settings for the service protocol, the page hides its top bar, shows the menu
 * and gets no JavaScript bridge. Opened with key_url on the app's own host, it loads with an extra
 * HTTP header and gets an "Android" bridge that can show toasts, open another WebActivity and
 * close the window. The same activity hands downloads to DownloadManager and can copy its URL from
 * the menu. served fetches each page directly, so the test also confirms the server really serves
 * it.
 */
package com.ixdetro.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.PopupWindow;

import com.telrara.livewallpaper.AwpSettingActivity;
import com.telrara.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The page as the server gives it. */
    public static String served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void serverPagesWithTheBridgeDownloadsAndMenu() throws Exception {
        // the user protocol, as the settings open it: no top bar, no bridge for others' hosts
        AwpSettingActivity settings = Robolectric.buildActivity(AwpSettingActivity.class, new Intent(app, AwpSettingActivity.class)).setup().get();
        settings.findViewById(R.id.user_protocol_rl).performClick();
        WebActivity protocol = Robolectric.buildActivity(WebActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowWebView protocolView = shadowOf((BaseWebView) protocol.findViewById(R.id.web_view));
        String protocolUrl = "http://s.example/web_html/livewp_service_protocol.html";
        assertEquals(protocolUrl, protocolView.getLastLoadedUrl());
        assertTrue(served(protocolUrl).contains("<title>服务协议</title>"));
        assertFalse(protocol.findViewById(R.id.web_top_bar_layout).isShown());
        assertTrue(protocol.findViewById(R.id.web_menu_layout).isShown());
        // A null interface means no bridge was added for the protocol's host.
        assertNull(protocolView.getJavascriptInterface("Android"));

        // a page of the app's own host gets the app's headers and the "Android" bridge
        String url = "http://ixdetro.com/web_html/red_packet.html";
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("key_url", url)).setup().get();
        ShadowWebView view = shadowOf((BaseWebView) activity.findViewById(R.id.web_view));
        assertEquals(url, view.getLastLoadedUrl());
        assertTrue(served(url).contains("<html>"));
        // The extra header sent with the load carries the app's package name.
        assertEquals("com.telrara.livewallpaper", view.getLastAdditionalHttpHeaders().get("Ixdetro-UA-Compatible"));
        JSInvokeNativeMethodClient bridge = (JSInvokeNativeMethodClient) view.getJavascriptInterface("Android");
        assertEquals("1.0", bridge.getVersionName());
        bridge.ToastClient("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        // openWebWindow returns true and starts a new WebActivity whose key_url is the given link.
        assertTrue(bridge.openWebWindow(protocolUrl));
        assertEquals(protocolUrl, shadowOf(activity).getNextStartedActivity().getStringExtra("key_url"));
        // a link to another host leaves the bridge's page for the browser
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(activity.findViewById(R.id.web_view), protocolUrl));
        assertEquals(protocolUrl, shadowOf(activity).getNextStartedActivity().getDataString());

        // a download goes to the system's download manager
        String apk = "http://s.downloads.example/liveapk/AdkLiveWallpaper-default-1.apk";
        // The arguments are URL, user agent, content disposition, MIME type and content length, in
        // the order that DownloadListener defines.
        view.getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 22);
        assertEquals("正在下载，请稍候……", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor downloads = dm.query(new DownloadManager.Query());
        assertTrue(downloads.moveToFirst());
        // The queued download's URI column holds the apk link, so the request reached
        // DownloadManager unchanged.
        assertEquals(apk, downloads.getString(downloads.getColumnIndex(DownloadManager.COLUMN_URI)));

        // the menu: copy the link
        activity.findViewById(R.id.web_more).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        View copy = menu.getContentView().findViewById(R.id.web_pop_copy);
        copy.performClick();
        // The menu dismisses itself once the copy has been clicked.
        assertFalse(menu.isShowing());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // closeWindow returns true and finishes the activity.
        assertTrue(bridge.closeWindow());
        assertTrue(activity.isFinishing());
    }
}
