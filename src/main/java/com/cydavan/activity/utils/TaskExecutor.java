/*
 * Lazily created singleton that runs submitted Runnables on one shared cached thread pool.
 */
package com.cydavan.activity.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static TaskExecutor instance;
    private ExecutorService executor;

    // 将构造器设为私有
    private TaskExecutor() {
        // A cached pool reuses idle threads and starts new ones on demand, with no fixed upper
        // limit.
        executor = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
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
}
