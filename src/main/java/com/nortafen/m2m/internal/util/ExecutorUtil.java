package com.nortafen.m2m.internal.util;

import android.content.Context;

import com.nortafen.m2m.internal.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools of the SDK. Tasks given to execute are counted per class while they wait or run,
 * so callers can refuse a second request of the same kind.
 */
public final class ExecutorUtil {
    private static final String TAG = "inmarket." + ExecutorUtil.class.getSimpleName();
    private static final ExecutorService taskExecutor = Executors.newFixedThreadPool(4);
    private static final ExecutorService asyncExecutor = Executors.newCachedThreadPool();
    private static final Map<Class<?>, AtomicInteger> activeTasks = new ConcurrentHashMap<>();
    private static final List<Runnable> deferredActions = new ArrayList<>();

    private ExecutorUtil() {
    }

    private static AtomicInteger counter(Class<?> c) {
        return activeTasks.computeIfAbsent(c, k -> new AtomicInteger());
    }

    public static void execute(Runnable task) {
        final AtomicInteger count = counter(task.getClass());
        count.incrementAndGet();
        taskExecutor.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                Log.e(TAG, "Task " + task.getClass().getSimpleName() + " failed", t);
            } finally {
                count.decrementAndGet();
            }
        });
    }

    public static void executeAsync(Runnable runnable) {
        asyncExecutor.execute(runnable);
    }

    public static void executeTasks(List<Runnable> tasks) {
        for (Runnable task : tasks) {
            asyncExecutor.execute(task);
        }
    }

    /**
     * True while a task of exactly this class waits or runs.
     */
    public static boolean isRunning(Class<?> taskClass) {
        AtomicInteger count = activeTasks.get(taskClass);
        return count != null && count.get() > 0;
    }

    /**
     * Held until the app next comes to the foreground, when awaitDeferredActions runs them.
     */
    public static void defer(Runnable action) {
        synchronized (deferredActions) {
            deferredActions.add(action);
        }
    }

    /**
     * Runs the deferred actions and blocks until all have finished.
     */
    public static void awaitDeferredActions(Context context) throws InterruptedException {
        List<Callable<Object>> actions = new ArrayList<>();
        synchronized (deferredActions) {
            for (Runnable action : deferredActions) {
                actions.add(Executors.callable(action));
            }
            deferredActions.clear();
        }
        Log.v(TAG, "awaitDeferredActions() - running " + actions.size() + " actions");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor.invokeAll(actions);
        } finally {
            executor.shutdown();
            executor.awaitTermination(30, TimeUnit.SECONDS);
        }
    }
}
