/*
 * Runs submitted Runnables on a cached thread pool, which reuses idle threads and creates new ones
 * as needed; null tasks are ignored, and any exception from submitting is logged rather than
 * thrown.
 */
package com.drabelix.officials.async;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * execute Runnable.
 */
class RunnableExecutor {

    protected ExecutorService executor;

    public RunnableExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            executor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error_tag", "RunnableExecutor execute Exception:" + e.getMessage());
        }
    }
}
