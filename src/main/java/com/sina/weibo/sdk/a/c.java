/*
 * Base for a background job: a subclass supplies n, which runs inside the FutureTask O through the
 * callable N after the thread priority is set to P. When O completes, done posts the result as
 * message 1 to handler y on the main looper, which calls onPostExecute and sets the status M from
 * its start value V to X. compareTo orders such futures by the priority copied from their
 * callable.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {
    /**
     * volatile so that the write made on the main thread in handleMessage is visible to other
     * threads.
     */
    volatile int M = b.V;
    /**
     * Read when call runs on the worker thread, so a change made before then takes effect.
     */
    int P = 5;
    Params[] Q;

    // Status values held in M
    public static final class b {
        protected b() {
        }

        public static final int V = 1;
        public static final int W = 2;
        public static final int X = 3;

        private static final int[] Y = new int[] {V, W, X};

        public static int[] o() {
            // Returns a copy, so callers cannot alter the shared array.
            return Y.clone();
        }
    }

    protected abstract Result n();
    protected void onPostExecute(Result result){}

    Handler y = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            a<?> message = (a<?>) msg.obj;
            switch (msg.what) {
                case 1:
                    // The result sits in U[0] because a wraps the single value from get() in a
                    // varargs array.
                    message.T.onPostExecute(message.U[0]);
                    message.T.M = c.b.X;
                    msg.obj = null;
                    break;
            }
        }
    };

    static final class a<Data> {
        final c T;
        final Data[] U;

        a(c task, Data... data) {
            this.T = task;
            this.U = data;
        }
    }

    abstract static class d<Params, Result> implements Callable<Result> {
        Params[] Z;
        int priority = 10;
    }

    final d<Params, Result> N = new d<Params, Result>() {
        @Override
        public final Result call() {
            android.os.Process.setThreadPriority(P);
            return n();
        }
    };

    /**
     * N is declared above O, so it is already set when O's initializer passes it to the
     * constructor.
     */
    final FutureTask<Result> O = new c_2(N) {
        @Override
        protected void done() {
            try {
                // done runs after completion, so get() returns at once; if n threw, get throws,
                // the exception is dropped, and onPostExecute never runs.
                Message message = y.obtainMessage(1, new a<>(c.this, get()));
                message.sendToTarget();
            } catch (ExecutionException | InterruptedException ignored) {
            }
        }

        @Override
        public int compareTo(Object another) {
            // A lower priority sorts first; the cast makes comparison with anything other than a
            // c_2 throw ClassCastException.
            return priority - ((c_2) another).priority;
        }
    };

    abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
        int priority;

        public c_2(d callable) {
            super(callable);
            // Copied once at construction, so later changes to the callable's priority do not
            // affect ordering; for N it is the default 10.
            priority = callable.priority;
        }
    }
}
