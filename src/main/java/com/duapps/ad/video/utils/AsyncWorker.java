/*
 * Chains one background task with one main-thread task: start runs the background task on a shared
 * thread pool and posts its return value to the main task through a main-looper Handler. Either
 * task may be missing, and a missing background task hands null on.
 */
package com.duapps.ad.video.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on a background thread, then hands its result to a task on the main thread.
 */
public class AsyncWorker<T> {
    /**
     * Shared by every worker; a cached pool reuses idle threads and grows as tasks need.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private Task<T> background;
    private Task<T> main;

    public AsyncWorker<T> onBackground(Task<T> task) {
        background = task;
        return this;
    }

    public AsyncWorker<T> onMain(Task<T> task) {
        main = task;
        return this;
    }

    public void start() {
        // Bound to the main looper explicitly, so start can be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The background task always receives null as its argument.
                final T result = background != null ? background.run(null) : null;
                if (main != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            main.run(result);
                        }
                    });
                }
            }
        });
    }

    public interface Task<T> {
        T run(T param);
    }
}
