package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telrara.livewallpaper.manager.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeStartRequestsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void startHome() throws InterruptedException {
        Robolectric.buildActivity(AwpHomeActivity.class, new Intent(app, AwpHomeActivity.class)).setup();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static long count(String path) {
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
        startHome();
        assertEquals(checks + 2, count("/v2/global"));
    }
}
