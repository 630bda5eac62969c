/*
 * Runs doInBackground on a shared cached thread pool and delivers every other callback through a
 * main-looper Handler. execute() may run once per instance: it calls onPreExecute on the caller's
 * thread, wraps the work in a FutureTask and hands it to getExecutor(). Exactly one result is
 * posted per run. call()'s finally block posts it when the work started, and done() posts it when
 * the task was cancelled before starting. At delivery, the posted runnable checks the cancel flag
 * and calls either onCancelled or onPostExecute followed by finish.
 */
package com.telrara.tasknew;

import android.os.Handler;
import android.os.Looper;

import com.ixdetro.util.CrashlyticsUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * android.os.AsyncTask的替代: doInBackground在后台线程池中执行, 其余回调在主线程执行.
 * onPostExecute之后再调用finish(Result), 被取消时调用onCancelled().
 */
public abstract class AsyncTaskNew<Params, Progress, Result> {

	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Set when call() starts, telling done() that call() has already posted or will post the
	 * result.
	 */
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	/**
	 * Volatile so cancel() on another thread sees the future that execute() created.
	 */
	private volatile FutureTask<Result> mFuture;
	private boolean mExecuted;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled() {
	}

	/**
	 * 在onPostExecute之后调用
	 */
	protected void finish(Result result) {
	}

	/**
	 * Package-private so a subclass in this package can choose another executor.
	 */
	Executor getExecutor() {
		return sExecutor;
	}

	public final AsyncTaskNew<Params, Progress, Result> execute(final Params... params) {
		if (mExecuted) {
			throw new IllegalStateException("Cannot execute task: the task has already been executed");
		}
		mExecuted = true;
		onPreExecute();
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				mTaskInvoked.set(true);
				Result result = null;
				try {
					result = doInBackground(params);
				} catch (Throwable tr) {
					CrashlyticsUtil.logException(tr);
					throw tr;
				} finally {
					postResult(result);
				}
				return result;
			}
		}) {
			@Override
			protected void done() {
				// 开始执行前就被取消时, call()不会执行
				if (!mTaskInvoked.get()) {
					postResult(null);
				}
			}
		};
		getExecutor().execute(mFuture);
		return this;
	}

	private void postResult(final Result result) {
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked at delivery, so a cancel after the work ends but before the main thread
				// runs this still gives onCancelled.
				if (isCancelled()) {
					onCancelled();
				} else {
					onPostExecute(result);
					finish(result);
				}
			}
		});
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		FutureTask<Result> future = mFuture;
		// Before execute there is no future, so only the flag is set and true is returned; a later
		// run then ends in onCancelled.
		return future == null || future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	protected final void publishProgress(final Progress... values) {
		if (isCancelled()) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again because a cancel may land between posting and delivery.
				if (!isCancelled()) {
					onProgressUpdate(values);
				}
			}
		});
	}
}
