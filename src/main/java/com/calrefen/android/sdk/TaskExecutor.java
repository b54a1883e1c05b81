/*
 * Holds one shared cached thread pool that reuses idle threads and creates a new thread when none
 * is free.
 */
package com.calrefen.android.sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads.
 */
class TaskExecutor {

    private static final Executor executor = Executors.newCachedThreadPool();

    static Executor getExecutor() {
        return executor;
    }
}
