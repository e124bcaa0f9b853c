/*
 * Runs each queued RequestSender's send on a shared pool of four scheduled worker threads. At most
 * four requests are in flight at once; the rest wait in the executor's queue.
 */
package com.lanrato.riversdk.core.net;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Sends RequestSenders on background threads, at once or after a delay.
 */
public class NetworkDispatcher {

    private static final NetworkDispatcher INSTANCE = new NetworkDispatcher();

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "RiverSDK-net");
                    // Daemon threads don't keep the process alive for requests that are queued or
                    // still running.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private NetworkDispatcher() {
    }

    public static NetworkDispatcher getInstance() {
        return INSTANCE;
    }

    public void enqueue(RequestSender sender) {
        enqueue(sender, 0L);
    }

    /**
     * Sends the request once the delay in milliseconds has passed.
     */
    public void enqueue(final RequestSender sender, long delayMs) {
        // A negative delay is clamped to 0 and sends at once; enqueue(sender) is the zero-delay
        // case.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                sender.send();
            }
        }, Math.max(0L, delayMs), TimeUnit.MILLISECONDS);
    }
}
