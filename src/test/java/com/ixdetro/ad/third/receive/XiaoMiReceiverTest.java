package com.ixdetro.ad.third.receive;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixdetro.ad.util.LogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiReceiverTest {

    @Test
    public void installAndDownloadCallbacksOfTheAdSdkAreLogged() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LogUtil.setLogLevel(3); // the ad library's log on, as AdConfig sets it when debugging
        // the receiver the manifest registers for installs
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ad.app")), 0);
        String name = null;
        for (ResolveInfo info : found) {
            if (info.activityInfo.name.endsWith("XiaoMiReceiver")) {
                name = info.activityInfo.name;
            }
        }
        XiaoMiReceiver receiver = (XiaoMiReceiver) Class.forName(name).newInstance();

        // what the Xiaomi SDK calls once its download finishes and the app is installed
        receiver.onDownloadCompleted(app, "com.ad.app");
        receiver.onInstallCompleted(app, "com.ad.app");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XiaoMiReceiver");
        assertEquals("onDownloadCompleted s = com.ad.app", logs.get(0).msg);
        assertEquals("onInstallCompleted s = com.ad.app", logs.get(1).msg);
    }
}
