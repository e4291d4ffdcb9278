package com.callevex.base.sdk.util.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for background work of the base SDK. Idle threads end after a minute.
 */
public class ThreadPool {
    public static final ThreadPool instance = new ThreadPool();
    public static ExecutorService executor;

    public static ThreadPool getInstance() {
        return instance;
    }

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
