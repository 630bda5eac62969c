/*
 * Lets a broadcast flag one download as interrupted. regester creates a receiver bound to a
 * notification id and registers it for ACTION_FAVORATE_INTERRUPT. getDeletePendingIntent builds
 * the matching PendingIntent carrying that id, and isInterrupted turns true once a broadcast with
 * the same id arrives. The flag is never reset, and the caller must pass the receiver to
 * unregester when done.
 */
package com.telrara.livewallpaper.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadingBoardcast extends BroadcastReceiver {

    /**
     * The atomic flag makes the write in onReceive visible to a reader on another thread.
     */
    private AtomicBoolean isInterrupt = new AtomicBoolean(false);

    public static final String DATA_NOTIFY_ID = "DATA_NOTIFY_ID";

    public static final String ACTION_FAVORATE_INTERRUPT = "ACTION_FAVORATE_INTERRUPT";

    public final int mNotifyId;

    public DownloadingBoardcast(int notifyId) {
        mNotifyId = notifyId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION_FAVORATE_INTERRUPT.equals(intent.getAction())) {
            // -1 is the default when the extra is missing, so an intent without an id matches only
            // a receiver made with id -1.
            int notifyId = intent.getIntExtra(DATA_NOTIFY_ID, -1);

            if(notifyId == mNotifyId) {
                isInterrupt.set(true);
            }
        }
    }

    public static DownloadingBoardcast regester(Context context, int notifyId) {
        DownloadingBoardcast result = new DownloadingBoardcast(notifyId);
        context.registerReceiver(result, new IntentFilter(ACTION_FAVORATE_INTERRUPT));
        return result;
    }

    public static void unregester(Context context, DownloadingBoardcast boardcast) {
        try {
            // Exceptions are swallowed, such as the IllegalArgumentException thrown for a receiver
            // that is not registered, so unregistering twice only prints a trace.
            context.unregisterReceiver(boardcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PendingIntent getDeletePendingIntent(Context context, int notifyId) {
        Intent intent = new Intent(ACTION_FAVORATE_INTERRUPT);
        intent.putExtra(DATA_NOTIFY_ID, notifyId);
        // notifyId also serves as the request code, so each id gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        return PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public boolean isInterrupted() {
        return isInterrupt.get();
    }
}
