/*
 * Logs a user in, then builds a second FloatApplication on the same base context and runs
 * onCreate, which must restore the user, uid and session from storage. Logging out then leaves a
 * null user and an empty uid and session.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telrara.livewallpaper.data.user.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatApplicationTest {

    @Test
    public void loginIsKeptAcrossRestartAndClearedByLogout() {
        FloatApplication app = (FloatApplication) RuntimeEnvironment.getApplication();
        UserBean user = new UserBean();
        user.id = "u42";
        user.name = "小明";
        app.setUserLoginIn(user, "session-1");

        FloatApplication restarted = new FloatApplication();
        // Sharing the first instance's base context lets the new instance read the same stored
        // data.
        restarted.attachBaseContext(app.getBaseContext());
        restarted.onCreate();
        assertEquals("u42", restarted.getUser_2().id);
        assertEquals("小明", restarted.getUser_2().name);
        assertEquals("u42", restarted.getUid());
        assertEquals("session-1", restarted.getSession());

        restarted.setUserLoginOut();
        assertNull(restarted.getUser_2());
        assertEquals("", restarted.getUid());
        assertEquals("", restarted.getSession());
    }
}
