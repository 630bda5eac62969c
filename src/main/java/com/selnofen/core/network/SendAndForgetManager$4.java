package com.selnofen.core.network;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.async.ICallback;
import com.selnofen.core.io.JsonRequestItem;

import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

final class SendAndForgetManager$4 implements ICallback {

    private SendAndForgetManager manager;
    private String key;
    private JsonRequestItem item;

    SendAndForgetManager$4(SendAndForgetManager manager, String key, JsonRequestItem item) {
        this.manager = manager;
        this.key = key;
        this.item = item;
    }

    @Override
    public final void onFinished(Object object) {
        // On success the stored item is removed and the flag is freed. Then the next oldest item
        // is tried.
        this.manager.requestFolder.remove(key);
        this.manager.isSending.set(false);
        this.manager.scheduler.execute(new SendAndForgetManager$3(this.manager));
    }

    @Override
    public final void onError(Throwable t) {

        t.getMessage();

        // An offline failure only frees the flag and leaves the retry count unchanged, and the
        // connected callback restarts sending. An online failure keeps the flag set until $5 runs
        // one second later.
        switch (manager.isConnected.get() ? 'L' : 29) {
            default:
                // The item is rewritten only if it is still stored, so the raised retry count
                // persists on disk.
                switch (!manager.requestFolder.contains(key) ? 'W' : '$') {
                    case '$':
                        item.increaseNumberOfRetries();
                        try {
                            manager.requestFolder.replace(item, key);
                        } catch (FileNotFoundException e1) {
                            CaughtExceptionManager.handleException(e1);
                        }
                        break;
                }

                // Reschedule
                manager.scheduler.schedule(new SendAndForgetManager$5(manager), 1, TimeUnit.SECONDS);
                break;

            case 29:
                manager.isSending.set(false);
                break;
        }
    }
}
