/*
 * Points both realms at test hosts, rebuilds the URLs, and checks that every public field of
 * Const.URL and Const.URL.User, apart from the REALM and DIY_ONLINE_CATE_ ones, starts from one of
 * them, with more than 60 such URLs. The default realms are set and rebuilt at the end so the
 * static URLs hold them again.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ConstTest {

    @Test
    public void initBuildsEveryUrlFromTheChosenRealms() throws Exception {
        Const.URL.REALM = "http://test.service.example:8888/";
        Const.URL.REALM_USER = "http://test.account.example/v2";
        Const.URL.init();
        Const.URL.User.init();

        int urls = 0;
        for (Class<?> c : new Class<?>[]{Const.URL.class, Const.URL.User.class}) {
            for (Field f : c.getFields()) {
                // Each checked field is read as a static String; a public field of another type
                // would throw here.
                String value = (String) f.get(null);
                if (f.getName().startsWith("REALM") || f.getName().startsWith("DIY_ONLINE_CATE_")) {
                    continue;
                }
                // REALM_USER has no trailing slash, so a user URL passes only if the build adds
                // one.
                assertTrue(f.getName() + " = " + value,
                        value.startsWith("http://test.service.example:8888/v")
                                || value.startsWith("http://test.account.example/v2/"));
                urls++;
            }
        }
        assertTrue(urls > 60);

        Const.URL.REALM = "http://service.example/";
        Const.URL.REALM_USER = "https://account.example/v2";
        Const.URL.init();
        Const.URL.User.init();
    }
}
