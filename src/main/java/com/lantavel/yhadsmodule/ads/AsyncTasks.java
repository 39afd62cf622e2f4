/*
 * Runs each task on the shared thread pool, so icon downloads need not wait for one another.
 */
package com.lantavel.yhadsmodule.ads;

import android.os.AsyncTask;

/**
 * Runs AsyncTasks in parallel on the shared thread pool.
 */
public class AsyncTasks {
    public static <P> void safeExecuteOnExecutor(AsyncTask<P, ?, ?> task, P... params) {
        // Unlike execute(), which may run tasks one by one, this starts the task on the parallel
        // pool.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
