package com.ralvalor.mediaconvergence.common.user;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work that has no scheduler of its own.
 */
public final class ThreadPool {

    /**
     * A cached pool starts a new thread whenever all threads are busy and reuses idle ones. There
     * is no upper bound on thread count.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
