package com.telrara.livewallpaper;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.List;

/**
 * Starts the backend stand-in (com.telrara.server.BackendServer) once per test JVM; it stops when
 * the JVM exits. Surefire runs this listener before the tests (pom.xml), so every test has the
 * server up; a test run some other way calls Backend.start() first. The server class is loaded by
 * the system class loader, so all Robolectric sandboxes share the one server.
 */
public class Backend extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    public static void start() {
        call("startOnce");
    }

    /** The requests the server received, each as "METHOD host/path {params}". */
    @SuppressWarnings("unchecked")
    public static List<String> received() {
        return (List<String>) call("received");
    }

    /** The verification code the server "sent" to a phone number. */
    public static String lastSmsCode(String tel) {
        return (String) call("lastSmsCode", tel);
    }

    /** Sets one value of the server's key/value config. */
    public static void kv(String key, String value) {
        call("kv", key, value);
    }

    private static Object call(String method, String... args) {
        try {
            Class<?> server = Class.forName("com.telrara.server.BackendServer", true, ClassLoader.getSystemClassLoader());
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            return server.getMethod(method, types).invoke(null, (Object[]) args);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: " + method, e);
        }
    }
}
