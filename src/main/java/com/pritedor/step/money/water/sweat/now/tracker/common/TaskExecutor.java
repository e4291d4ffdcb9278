/*
 * Wraps one fixed-size ThreadPoolExecutor behind the Executor interface: every task handed to
 * execute runs on that pool, and both static accessors return the same shared instance.
 */
package com.pritedor.step.money.water.sweat.now.tracker.common;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background executor: a small pool of daemon threads whose idle threads time
 * out, so it costs nothing while the app is quiet.
 */
public class TaskExecutor implements java.util.concurrent.Executor {

    public static final TaskExecutor instance = new TaskExecutor();

    public final ExecutorService executor;

    public TaskExecutor() {
        // At least two threads, even on a single-core device. With core and maximum size equal and
        // an unbounded queue, tasks beyond that count wait in the queue rather than starting extra
        // threads.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            public final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r, "habit-task-" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Lets even core threads end after 30 idle seconds; the pool starts new ones for the next
        // task.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance.
     */
    public static TaskExecutor getExecutor() {
        return instance;
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        executor.execute(runnable);
    }
}
