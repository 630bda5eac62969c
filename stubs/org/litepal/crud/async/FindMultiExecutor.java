/*
 * Stand-in for LitePal's FindMultiExecutor: runs a query on a worker thread and hands the rows to
 * the listener on the main thread.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor<T> {
    private final Callable<List<T>> mQuery;

    public FindMultiExecutor(Callable<List<T>> query) {
        mQuery = query;
    }

    public void listen(final FindMultiCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<T> rows = null;
                try {
                    rows = mQuery.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<T> result = rows;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(result);
                    }
                });
            }
        }).start();
    }
}
