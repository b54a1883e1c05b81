/*
 * Runs Runnables on static scheduled pools of ten core threads each, one for network tasks and one
 * for general tasks, and replaces a pool with a fresh one once it has terminated. Network tasks
 * are recorded in activeTasks under their class's canonical name while they are queued or running,
 * so a later same-class submission can be checked against the recorded one. An entry is removed
 * when its task finishes or is rejected. Both paths run the task through runSafely, so exceptions
 * are logged before being rethrown.
 */
package com.nortafen.m2mbase.util;

import com.nortafen.m2mbase.log.Log;
import com.nortafen.m2mbase.network.BaseOkNetworkTask;
import com.nortafen.m2mbase.network.OkNetworkTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class BaseExecutorUtil {
    private static String TAG = "inmarket." + BaseExecutorUtil.class.getSimpleName();

    private static ScheduledThreadPoolExecutor pool =
            new ScheduledThreadPoolExecutor(10);

    private static ScheduledThreadPoolExecutor networkExecutor =
            new ScheduledThreadPoolExecutor(10);

    private static ScheduledThreadPoolExecutor taskExecutor =
            new ScheduledThreadPoolExecutor(10);

    /**
     * Maps a task class's canonical name to the Runnable last submitted for it; the map is also
     * the lock for every read and write of it.
     */
    private static final Map activeTasks = new HashMap();
    private static final Map taskQueue = new HashMap();

    public static synchronized void executeNetworkTask(final Runnable task) {
        // Tasks of the same class share one key, so a later submission replaces the earlier entry;
        // a local or anonymous class has a null canonical name, which HashMap accepts as a key.
        final String key = task.getClass().getCanonicalName();

        synchronized (activeTasks) {
            // The task is skipped only when it is a force-refresh BaseOkNetworkTask and a recorded
            // same-class OkNetworkTask has progress enabled; when isPendingNetworkTask is false,
            // isNetworkTaskActive is not called, so stale entries are not pruned on that path.
            if (!(isPendingNetworkTask(task) && (isNetworkTaskActive(task.getClass())))) {
                activeTasks.put(key, task);
                // A terminating pool rejects new work, so the entry is dropped at once; execute
                // below still runs and the rejection handler removes the key again.
                if (networkExecutor.isTerminating()) {
                    activeTasks.remove(key);
                } else if (networkExecutor.isTerminated()) {
                    networkExecutor = new ScheduledThreadPoolExecutor(10);
                }
                // The handler is set on every call so it captures this call's key; the class-level
                // lock keeps another call from swapping it before execute runs.
                networkExecutor.setRejectedExecutionHandler(
                        (runnable, threadPoolExecutor) -> onNetworkTaskRejected(key, runnable, threadPoolExecutor));
                networkExecutor.execute(() -> runNetworkTask(task, key));
            } else {
                Log.d(TAG, " inside isNetworkTaskActive");
            }
        }
    }

    public static synchronized void execute(final Runnable task) {
        Objects.requireNonNull(task);

        // Only a fully terminated pool is replaced; a pool that is still shutting down is kept,
        // and the task is rejected and just logged.
        if (taskExecutor.isTerminated()) {
            taskExecutor = new ScheduledThreadPoolExecutor(10);
        }

        taskExecutor.setRejectedExecutionHandler((runnable, threadPoolExecutor) ->
                onTaskRejected(runnable, threadPoolExecutor));
        taskExecutor.execute(() -> runSafely(task));
    }

    /**
     * Returns true only when the entry for this class is an OkNetworkTask with progress enabled;
     * an OkNetworkTask entry with the flag cleared is removed as a side effect, and entries of
     * other types stay and give false.
     */
    public static synchronized boolean isNetworkTaskActive(Class taskClass) {
        // ensure that only one instance of this task is running at a time
        synchronized (activeTasks) {
            String key = taskClass.getCanonicalName();
            Runnable activeTask = (Runnable) activeTasks.get(key);
            if(activeTask != null && OkNetworkTask.class.isAssignableFrom(activeTask.getClass())) {
                if (((OkNetworkTask) activeTask).isProgressEnabled()) {
                    Log.d(TAG, "active networks " + activeTasks.toString()
                            + "; current task " + activeTask.getClass().getSimpleName());
                    return true;
                } else {
                    activeTasks.remove(key);
                }
            }
            return false;
        }
    }

    /**
     * Rejection removes the entry by key alone, whichever task it currently maps to.
     */
    private static void onNetworkTaskRejected(String key, Runnable task
            , ThreadPoolExecutor threadPoolExecutor) {
        Log.logger.log(TAG, task.toString() + " is rejected");
        synchronized (activeTasks) {
            activeTasks.remove(key);
        }
    }

    private static void onTaskRejected(Runnable task
            , ThreadPoolExecutor threadPoolExecutor) {
        Log.logger.log(TAG, task.toString() + " is rejected");
    }

    private static void runNetworkTask(Runnable task, String key) {
        try {
            runSafely(task);
        } finally {
            synchronized (activeTasks) {
                // The two-argument remove deletes the entry only if it still maps to this task, so
                // a newer same-class task submitted meanwhile keeps its entry.
                activeTasks.remove(key, task);
            }
        }
    }

    /**
     * Only Exceptions are caught; they are logged and rethrown wrapped in a RuntimeException,
     * which propagates out of the pool worker running the task, while Errors pass through
     * unlogged.
     */
    private static void runSafely(final Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
            Log.logException(TAG, "Exception", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * True only for a BaseOkNetworkTask whose force-refresh flag is set; any other Runnable, or
     * null, gives false.
     */
    public static boolean isPendingNetworkTask(Runnable task) {
        boolean isPending = false;
        if(task instanceof BaseOkNetworkTask) {
            isPending = ((BaseOkNetworkTask) task).isForceRefresh();
        }
        return isPending;
    }

}
