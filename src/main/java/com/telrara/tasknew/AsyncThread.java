/*
 * AsyncTaskNew with an executor that starts a new thread named "AsyncThread" for each task instead
 * of using the shared pool; every other behaviour is inherited.
 */
package com.telrara.tasknew;

import java.util.concurrent.Executor;

/**
 * 与AsyncTaskNew相同, 但每次execute都在一个新线程中执行doInBackground
 */
public abstract class AsyncThread<Params, Progress, Result> extends AsyncTaskNew<Params, Progress, Result> {

	private static final Executor sThreadExecutor = new Executor() {
		@Override
		public void execute(Runnable command) {
			new Thread(command, "AsyncThread").start();
		}
	};

	@Override
	Executor getExecutor() {
		return sThreadExecutor;
	}
}
