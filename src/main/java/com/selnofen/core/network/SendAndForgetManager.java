/*
 * Stores JSON POST requests in a folder on disk and sends them one at a time, oldest valid item
 * first, while the manager is running and the device is connected. Instances live in a static map
 * keyed by name: createInstance builds and registers one, getInstance looks it up, and start hooks
 * up network events and queues the first attempt. All attempts run on a one-thread scheduler. The
 * isSending flag allows at most one request in flight. SendCallback either deletes a sent item and
 * queues the next attempt, or records a failed try and schedules RetryAttempt.
 */
package com.selnofen.core.network;

import android.content.Context;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.async.ICallback;
import com.selnofen.core.async.SuccessCallback;
import com.selnofen.core.io.BaseRestrictedFolder;
import com.selnofen.core.io.JsonRequestItem;
import com.selnofen.core.log.Logger;
import com.selnofen.core.util.GenericEventType;
import com.selnofen.core.util.NetworkEventsReceiver;
import com.selnofen.core.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SendAndForgetManager {

    /**
     * decodeString reads this table for its deltas, and callers also pass entries from it as
     * arguments, so changing or moving any byte changes every string built from it.
     */
    static final byte[] encodedStrings = {98, 16, -127, 110, 19, 10, -9, -34, 46, -9, -29, 42, 4, -10, -1, 16, -38, 21, 14, -12, 7, -1, 14, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -27, 30, -28, 28, 9, -6, -60, 2, -8, 14, -12, 70, 10, 7, -14, 14, 2, -18, 18, 3, -75, 2, -1, 16, -42, 38,
        6, 2, -18, 14, -10, 3, -60, 2, 2, -4, 2, -71, 2, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -27, 30, -28, 28, 9, -6, -60, 2, -8, 14, -12, 79, 2, 6, -83, 74, -4, 9, -6, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -60, 2, -8, 14, -12,
        70, 10, 7, -14, 14, 16, -12, -3, 20, -14, -27, 38, 6, 2, -18, 14, -10, 3, -60, 2, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -27, 30, -28, 28, 9, -6, -60, 2, -8, 14, -12, 79, 2, 6, -83, 84, 2, -18, 18, 3, -14, 0, -13, 10, -9, -20,
        32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -60, 2, -8, 14, -12, 88, -13, 4, 1, -75, 84, -13, 10, -9, -67, 80, 0, -8, 34, 2, -4, 21, -8, 9, 19, 10, -9, -34, 46, -9, -29, 42, 4, -10, -1, 16, -38, 21, 14, -12, 7, -1, 14, -81, 83, -12, 13, 5, -15, 15, 2, -83, 85, -18,
        7, 12, -14, 9, -25, 19, 10, -9, 6, 6, -6, -35, 31, 12, 1, -9, 0, 3, 9, -66, 2, -8, 14, -12, 83, -12, 16, 2, -2, -3, -77, 85, -11, -2, -68, 68, -1, 12, 1, -9, 0, 3, 9, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -60, 2, -8, 14, -12, 69, 12, 0,
        -70, 78, -83, 73, -6, 22, -16, -68, 81, -10, 14, 2, -9, 11, 2, -14, 0, -67, 71, 4, 4, -6, -68, 85, -4, -78, 84, -13, 10, -9, 19, 10, -9, -34, 46, -9, -29, 42, 4, -10, -1, 16, -38, 21, 14, -12, 7, -1, 14, -73, 2, 21, 14, -12, 7, -1, 14, -81, 88, -13, 12, -11,
        -71, 81, 3, -2, 8, -12, -4, 2, 0, -67, 76, -5, 21, -88, 66, 12, 7, -12, -3, 4, 22, -88, 70, 20, -14, 11, 2, 0, -13, 10, -9, -34, 35, 18, 2, -19, 12, -25, 20, 13, 5, -15, 15, 2, -75, 2, 6, -10, 16, -12, -3, 19, -13, -18, 20, 16, -1, -8, -3, 15, -47, 45, 7, -6, 7,
        -75, 2, 0, 5, 2, -41, 42, -3, 0, -26, 34, -1, -8, 6, -6, -18, 28, -25, 30, -5, -67, 2, -8, 14, -12, 70, 10, 7, -14, 14, 16, -12, -3, 20, -14, -27, 38, 6, 2, -18, 14, -10, 3, -13, 19, 12, -11, -28, 27, 21, -80, 2, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27,
        37, -15, 17, -15, -27, 30, -28, 28, 9, -6, -60, 2, -8, 14, -12, 84, -13, 10, -9, 6, 6, -6, -13, 10, -9, -20, 32, -8, -30, 45, -2, -1, -27, 37, -15, 17, -15, -27, 30, -28, 28, 9, -6, -60, 2, -8, 14, -12, 79, 2, -78, 79, -8, 16, 4, -7, 4, -6};

    /**
     * Maps each key to its single manager. It is read and written only through the synchronized
     * static methods, and a null key is always replaced by the same default key first.
     */
    private static final HashMap instances = new HashMap();
    static final Logger logger = new Logger();

    private final Context context;
    final INetworkManager networkManager;
    final BaseRestrictedFolder requestFolder;
    private final NetworkEventsReceiver networkEventsReceiver;
    private final String instanceKey;
    /**
     * With one thread, the tasks queued here never run at the same time as each other, though
     * network callbacks may arrive on other threads.
     */
    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Starts false, so no request is sent until a connected event arrives, even after start has
     * run.
     */
    AtomicBoolean isConnected = new AtomicBoolean(false);
    AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Claimed with compareAndSet by an attempt that is about to send. It is released when there is
     * nothing to send, when the send succeeds, or when an offline failure occurs.
     */
    AtomicBoolean isSending = new AtomicBoolean(false);

    private SuccessCallback connectedCallback;
    private SuccessCallback disconnectedCallback;

    /**
     * Builds the callbacks and the storage folder, but registers nothing and sends nothing; start
     * does that.
     */
    private SendAndForgetManager(String key, Context context, INetworkManager networkManager) throws IOException {

        // Queues an attempt on every reconnect, so items stored while offline, or left after an
        // offline failure, start to drain again.
        this.connectedCallback = new SuccessCallback() {
            @Override
            public void onFinished(Object o) {

                SendAndForgetManager.this.isConnected.set(true);
                SendAndForgetManager.this.scheduler.execute(new SendAttempt(SendAndForgetManager.this));
            }
        };

        // Only clears the flag. A request already handed to the network manager is not cancelled;
        // later attempts simply stop at the connectivity check.
        this.disconnectedCallback = new SuccessCallback() {
            @Override
            public void onFinished(Object o) {

                SendAndForgetManager.this.isConnected.set(false);
            }
        };

        this.context = context;
        this.instanceKey = key;

        // The directory name is the md5 of the key, so the same key always maps to the same
        // directory under the app's files dir. The second argument, 10485760, equals 10 × 1024 ×
        // 1024.
        this.requestFolder = new BaseRestrictedFolder<JsonRequestItem> (new File(context.getFilesDir(), Utility.md5(key)), 10485760L);
        this.networkManager = networkManager;
        this.networkEventsReceiver = new NetworkEventsReceiver();
    }

    /**
     * The network manager and receiver are started before isRunning is set. The queued attempt
     * returns at once unless a connected event has already set isConnected.
     */
    public void start() {

        this.networkManager.start(this.context);
        this.networkEventsReceiver.registerReceiver(this.context);

        // All three registrations pass the same decoded string, and stop must pass that same
        // string to unregister them.
        this.networkEventsReceiver.registerCallback(GenericEventType.ConnectedByWiFi, this.decodeString(encodedStrings[18],encodedStrings[252], (short) encodedStrings[14]), this.connectedCallback);
        this.networkEventsReceiver.registerCallback(GenericEventType.ConnectedByMobile, this.decodeString( encodedStrings[18], encodedStrings[252], (short) encodedStrings[14] ), this.connectedCallback);
        this.networkEventsReceiver.registerCallback(GenericEventType.NotConnected, this.decodeString( encodedStrings[18], encodedStrings[252],(short)  encodedStrings[14]), this.disconnectedCallback);

        this.isRunning.set(true);
        this.scheduler.execute(new SendAttempt(this));
    }

    /**
     * Clearing isRunning makes queued or delayed attempts return without sending. The scheduler
     * itself keeps running, and a request already queued still reports to its SendCallback.
     */
    public void stop() {
        this.networkManager.stop();
        this.isRunning.set(false);
        this.networkEventsReceiver.unregisterCallback(GenericEventType.ConnectedByWiFi, this.decodeString( encodedStrings[18],encodedStrings[252], (short) encodedStrings[14] ) );
        this.networkEventsReceiver.unregisterCallback(GenericEventType.ConnectedByMobile, this.decodeString( encodedStrings[18], encodedStrings[252], (short) encodedStrings[14] ));
        this.networkEventsReceiver.unregisterCallback(GenericEventType.NotConnected, this.decodeString( encodedStrings[18], encodedStrings[252],(short)  encodedStrings[14]));
        this.networkEventsReceiver.unregisterReceiver(this.context);

    }

    /**
     * Synchronized on the class, so two threads can't both pass the duplicate check for one key. A
     * null key becomes the same default that getInstance uses for null.
     */
    static public synchronized SendAndForgetManager createInstance(String key, Context applicationContext, INetworkManager networkManager) throws IOException {

        return switch (( key ) == null ? 1 : 0) {
            case 1 -> createNewInstance(decodeString((byte) encodedStrings[211], (byte) encodedStrings[187], (short) 216), applicationContext, networkManager);
            default -> createNewInstance(key, applicationContext, networkManager);
        };
    }

    /**
     * Reached only from createInstance, which holds the class lock.
     */
    static private SendAndForgetManager createNewInstance(String key, Context applicationContext, INetworkManager networkManager) throws IOException {

        // A key that is already registered makes this throw IllegalAccessError, so each key has at
        // most one instance.
        switch(instances.containsKey(key) ? 1 : 0 ){
            case 1:
                throw new IllegalAccessError(decodeString(encodedStrings[221], encodedStrings[42], (short) 369));
            default:
        }

        // The instance is stored only after the constructor succeeds, so an IOException leaves the
        // map unchanged.
        SendAndForgetManager instance = new SendAndForgetManager(key, applicationContext, networkManager);
        instances.put(key, instance);

        return instance;
    }


    /**
     * Returns null when no instance has been created for the key.
     */
    static public synchronized SendAndForgetManager getInstance(String key) {

        if ((key) == null) {
            key = decodeString((byte) encodedStrings[211], (byte) encodedStrings[187], (short) 216);
        }

        return (SendAndForgetManager) SendAndForgetManager.instances.get(key);

    }


    /**
     * The item expires 604800000 ms (7 × 24 × 3600 × 1000, one week) after now and gets the
     * default of 3 retries. It is stored before the attempt is queued, so the attempt can find it.
     */
    public void postJsonStringToUrl(String jsonString, String url) {
        JsonRequestItem requestItem = new JsonRequestItem(url, jsonString, System.currentTimeMillis() + 604800000L);
        this.requestFolder.put(requestItem);
        this.scheduler.execute(new SendAttempt(this));
    }

    /**
     * Decodes a string from encodedStrings; each stored byte is the delta to the next character.
     */
    static String decodeString(byte length, int c, short k) {

        // The result has length + 6 bytes. The first byte is c + 68, and each later byte adds
        // table[index] − 1 to the one before it, with index starting at k + 5. For example, length
        // −5 gives a single byte, c + 68, and reads no table entry.
        int size = length + 6;
        byte[] v = encodedStrings;
        byte[] s = new byte[size];
        int current = c + 68;
        int index = k + 4;
        int j = 0;

        while (true) {
            index++;
            int next = j + 1;
            s[j] = (byte) current;
            if (next == size) {
                // The high-byte constructor with 0 maps each byte to a char from 0 to 255 without
                // any charset. Interning makes equal results share one String object.
                return (new String(s, 0)).intern();
            }
            // current stays an int here; only its low 8 bits are kept when it is stored through
            // the byte cast.
            current = v[index] + current - 1;
            j = next;
        }
    }

    /**
     * The nested switches amount to three guards: return if the manager is not running, if it is
     * offline, or if the flag is already held. Otherwise the attempt claims the flag and sends the
     * oldest valid item.
     */
    static final class SendAttempt implements Runnable {

        private SendAndForgetManager manager;

        SendAttempt(SendAndForgetManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {

            switch (!manager.isRunning.get() ? 'I' : 'P') {
                default:
                    switch (!manager.isConnected.get() ? '\"' : 20) {
                        default:
                            // If another attempt holds the flag, this one does nothing; the
                            // holder's callback or retry queues the next attempt.
                            switch (!manager.isSending.compareAndSet(false, true) ? 'W' : ']') {
                                default:

                                    // The item is only peeked here, not removed, so a failed or
                                    // lost send leaves it stored for a later try.
                                    String key = manager.requestFolder.getOldestValidKey();
                                    switch (key != null ? 12 : '\"') {
                                        case 12:

                                            JsonRequestItem item = (JsonRequestItem) manager.requestFolder.peek(key);
                                            switch (item == null ? 'T' : 28) {
                                                case 28:

                                                    PostRequestWithJsonResponse request = new PostRequestWithJsonResponse(item.getUrl(), item.getJsonData(), new SendCallback(manager, key, item), true);
                                                    // The flag stays set here. The SendCallback releases
                                                    // it when the request finishes or fails.
                                                    manager.networkManager.addToRequestQueue(request, SendAndForgetManager.decodeString((byte) -SendAndForgetManager.encodedStrings[459], SendAndForgetManager.encodedStrings[252], (short) 222));
                                                    break;

                                                case 'T':
                                                    // Releases the flag, because no request and no
                                                    // callback will follow to release it.
                                                    manager.isSending.set(false);
                                                    break;
                                            }
                                            break;
                                        default:
                                            // With nothing to send, the flag is released, and
                                            // nothing is queued until a new post or a reconnect.
                                            manager.isSending.set(false);
                                            break;
                                    }
                                    break;
                                case 'W':
                                    break;
                            }
                            break;
                        case '\"':
                            break;
                    }
                    break;
                case 'I':
                    break;
            }
        }
    }

    /**
     * Carries the key and the in-memory item that were sent, so the result can be applied to that
     * same stored entry.
     */
    static final class SendCallback implements ICallback {

        private SendAndForgetManager manager;
        private String key;
        private JsonRequestItem item;

        SendCallback(SendAndForgetManager manager, String key, JsonRequestItem item) {
            this.manager = manager;
            this.key = key;
            this.item = item;
        }

        @Override
        public final void onFinished(Object object) {
            // The item is removed before the flag is released, so the attempt queued next can't
            // pick the same key again.
            this.manager.requestFolder.remove(key);
            this.manager.isSending.set(false);
            this.manager.scheduler.execute(new SendAttempt(this.manager));
        }

        @Override
        public final void onError(Throwable t) {

            t.getMessage();

            // An offline failure only frees the flag and leaves the retry count unchanged, and the
            // connected callback restarts sending. An online failure keeps the flag set until RetryAttempt runs
            // one second later.
            switch (manager.isConnected.get() ? 'L' : 29) {
                // Online: the failure counts against the item's retries.
                default:
                    switch (!manager.requestFolder.contains(key) ? 'W' : '$') {
                        case '$':
                            // The counter grows on the captured copy, and replace writes it back.
                            // After the third failure, isValid on the stored item returns false.
                            item.increaseNumberOfRetries();
                            try {
                                manager.requestFolder.replace(item, key);
                            } catch (FileNotFoundException e1) {
                                // A failed replace is only reported; the retry is still scheduled
                                // below, using whatever count is stored.
                                CaughtExceptionManager.handleException(e1);
                            }
                            break;
                    }

                    // Reschedule
                    manager.scheduler.schedule(new RetryAttempt(manager), 1, TimeUnit.SECONDS);
                    break;

                // Offline: the stored item's retry count stays as it was.
                case 29:
                    manager.isSending.set(false);
                    break;
            }
        }
    }

    /**
     * Runs after the retry delay and attempts the next send
     */
    static final class RetryAttempt implements Runnable {

        /**
         * Reuses the manager's scheduler, folder and flags; it holds no state of its own.
         */
        private SendAndForgetManager manager;

        RetryAttempt(SendAndForgetManager manager) {
            this.manager = manager;
        }

        @Override
        public final void run() {

            // This clears the flag that the SendCallback error path left set, so the compare-and-set below can
            // claim it again. Without this step, no later attempt could send.
            manager.isSending.set(false);

            // Applies the same checks as SendAttempt: stop if not running or offline.
            switch (!manager.isRunning.get() ? 'I' : 'P') {
                default:
                    switch (!manager.isConnected.get() ? '\"' : 20) {
                        default:
                            switch (!manager.isSending.compareAndSet(false, true) ? 'W' : ']') {
                                default:
                                    // Same selection as SendAttempt: the oldest valid key, peeked
                                    // rather than removed.
                                    String key = manager.requestFolder.getOldestValidKey();
                                    switch (key != null ? 12 : '\"') {
                                        case 12:
                                            JsonRequestItem item = (JsonRequestItem) manager.requestFolder.peek(key);
                                            switch (item == null ? 'T' : 28) {
                                                case 28:
                                                    PostRequestWithJsonResponse request = new PostRequestWithJsonResponse(item.getUrl(), item.getJsonData(), new SendCallback(manager, key, item), true);
                                                    // Uses the same queue tag as SendAttempt, so retries
                                                    // and first sends share one queue name.
                                                    manager.networkManager.addToRequestQueue(request, SendAndForgetManager.decodeString((byte) -SendAndForgetManager.encodedStrings[459], SendAndForgetManager.encodedStrings[252], (short) 222));
                                                    break;
                                                case 'T':
                                                    // A missing item releases the flag, since no
                                                    // callback will follow.
                                                    manager.isSending.set(false);
                                                    break;
                                            }
                                            break;
                                        case '\"':
                                            // With the folder empty, the flag stays free and the
                                            // retry chain ends here.
                                            manager.isSending.set(false);
                                            break;
                                    }
                                    break;
                                case 'W':
                                    break;
                            }
                            break;
                        case '\"':
                            break;
                    }
                    break;
                case 'I':
                    break;
            }
        }
    }
}
