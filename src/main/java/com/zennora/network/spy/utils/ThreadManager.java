/*
 * Runs tasks on one shared cached pool, which starts threads as needed and reuses idle ones.
 */
package com.zennora.network.spy.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
