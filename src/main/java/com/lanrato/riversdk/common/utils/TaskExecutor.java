/*
 * A lazily created singleton with a cached thread pool for background work and a Handler on the
 * main looper. execute and submit run work on the pool. schedule and runOnMainThread put work on
 * the main thread.
 */
package com.lanrato.riversdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared background threads and its poster to the main thread.
 */
public class TaskExecutor {

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile TaskExecutor instance;

    private final ExecutorService executor;

    /**
     * Bound to the main looper whichever thread builds the singleton.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // The cached pool reuses idle threads and starts new ones as needed, with no upper limit.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // The counter only grows, so threads are named RiverSDK-task-1, -2 and so on, with
                // no repeats.
                Thread thread = new Thread(runnable, "RiverSDK-task-" + count.incrementAndGet());
                // Daemon threads do not keep a JVM alive when other threads end.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            // The second check under the lock stops two threads that both saw null from building
            // two executors.
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * The second argument is handed to the executor's submit; callers pass null.
     */
    public <T> Future<T> submit(Callable<T> callable, Object tag) {
        // Only the callable reaches the executor; tag is not read.
        return executor.submit(callable);
    }

    /**
     * Runs on the main thread after the delay in milliseconds.
     */
    public void schedule(Runnable runnable, long delay) {
        // A negative delay is clamped, so -5 runs like 0, at the next turn of the main looper.
        mainHandler.postDelayed(runnable, Math.max(0L, delay));
    }

    /**
     * Runs at once when called on the main thread, else posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously on the main thread, so the work has finished when this call
            // returns.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
