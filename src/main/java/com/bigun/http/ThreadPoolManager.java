/*
 * Lazily created singleton, guarded by a lock, that wraps one cached thread pool. execute hands
 * each task to an idle pooled thread or starts a new one.
 */
package com.bigun.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络及耗时任务共用的线程池
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    /**
     * Threads are daemons named bg-pool, so unfinished tasks do not keep the JVM alive. A cached
     * pool has no upper limit on its thread count.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "bg-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
