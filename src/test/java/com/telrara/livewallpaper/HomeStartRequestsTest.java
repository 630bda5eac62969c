/*
 * Counts GET requests on the test backend for the config and for the version check across starts
 * of the home screen. The server's record is shared by all tests in the JVM, so counts are taken
 * first and compared as differences. Each start fetches the config and stores it in GlobalConfig;
 * the version check runs on the first start but not on the second.
 */
package com.telrara.livewallpaper;

import static com.telrara.livewallpaper.user.MeTab.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telrara.livewallpaper.manager.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeStartRequestsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static long count(String path) {
        // Entries look like "METHOD host/path {params}", so this prefix picks one method, host and
        // path.
        return Backend.received().stream().filter(r -> r.startsWith("GET service.example" + path)).count();
    }

    @Test
    public void startFetchesAndStoresTheGlobalConfigAndChecksTheVersionOnceADay() throws Exception {
        long configs = count("/v2/config");
        long checks = count("/v2/global");

        startHome();
        assertEquals(configs + 1, count("/v2/config"));
        assertTrue(GlobalConfig.getInstance(app).toString().contains("found_tab2_title"));
        assertEquals(checks + 1, count("/v2/global"));

        // the same day: the config again, the version not
        startHome();
        assertEquals(configs + 2, count("/v2/config"));
        assertEquals(checks + 1, count("/v2/global"));

        // a day later
        PrefManager.getInstance().setLongToPrefs(app, "global_update", System.currentTimeMillis() - 1);
        // With global_update one millisecond in the past, this start checks the version again.
        startHome();
        assertEquals(checks + 2, count("/v2/global"));
    }
}
