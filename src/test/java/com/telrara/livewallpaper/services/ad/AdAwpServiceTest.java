/*
 * Checks the push-ad service: a pushed JSON list is stored, the service is started with the
 * add-data action, and the test runs it until it stops itself. Entries with op 1 add an ad: its
 * zip is downloaded and unpacked into a folder named by the ad id, its icon is saved as the id
 * with ".png", the zip is removed, and the ad is recorded in the ad database. An entry with op 2
 * and the same id removes that record.
 */
package com.telrara.livewallpaper.services.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telrara.livewallpaper.db.AdDbAdapter;
import com.telrara.livewallpaper.utils.DefAdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdAwpServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Stores the pushed list, then runs the service that pushAdd starts until it stops itself. */
    private void push(String list) throws InterruptedException {
        // pushADList must come before pushAdd, because the service works on the list stored here.
        AdAwpService.pushADList(list);
        AdAwpService.pushAdd(app, AdAwpService.ACTION_PUSH_AD_ADDATA);
        // pushAdd only queues a start; the service is built from that queued intent and run with
        // start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        AdAwpService service = Robolectric.buildService(AdAwpService.class, started).create().startCommand(0, 1).get();
        // Polls up to 100 rounds of 50 ms, about five seconds, for the service to stop itself,
        // which happens only after its downloads are done.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void pushedAdsAreDownloadedUnpackedAndStoredThenDeleted() throws Exception {
        push("[{\"op\":1,\"id\":\"push-ad\",\"type\":3,\"target\":\"http://files.example/download/app.apk\","
                + "\"zip\":\"http://files.example/download/wallpaper.zip\",\"icon\":\"http://files.example/media/blue.jpg\","
                + "\"duration\":8,\"name\":\"推荐应用\",\"desc\":\"点我下载\"}]");
        // After the add, the ad is in the database, the unpacked folder has adklwp.lwp, the icon
        // is saved as a png, and the zip is removed.
        assertTrue(new AdDbAdapter(app).hasContent("push-ad"));
        assertTrue(new File(DefAdUtil.AD_PATH + "push-ad", "adklwp.lwp").isFile());
        assertTrue(new File(DefAdUtil.AD_PATH + "push-ad.png").isFile());
        assertFalse(new File(DefAdUtil.AD_PATH + "push-ad.zip").exists());

        // Only op and id are needed to delete; the record is then gone from the database.
        push("[{\"op\":2,\"id\":\"push-ad\"}]");
        assertFalse(new AdDbAdapter(app).hasContent("push-ad"));
    }
}
