/*
 * Posts Runnables to an Android Handler inside wrappers that catch and report anything the task
 * throws, then drop the task's entry. pendingRunnables maps each posted task to its wrapper, so
 * removeRunnable can cancel the right one.
 */
package com.bradeza.app;

import android.os.Handler;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * handlers do not inherently protect against bad Runnables.  It only attempts to log something
 * before your app abends.  This wrapper protects against that.
 */
@SuppressWarnings({"WeakerAccess", "InnerClassTooDeeplyNested"})
public class SafeHandler {
    protected final String name;
    // Weak keys let an entry go once nothing else holds the task. Posting one task twice keeps
    // only the newer wrapper, so removeRunnable cancels only that wrapper.
    protected final Map<Runnable, WrapperRunnable> pendingRunnables = Collections.synchronizedMap(new WeakHashMap<Runnable, WrapperRunnable>());
    protected final Handler handler;

    public SafeHandler(String name) {
        // The Handler created without arguments binds to the calling thread's Looper, so that
        // thread must have one.
        this(name, new Handler());
    }

    public SafeHandler(String name, Handler handler) {
        this.handler = handler;
        this.name = name;
    }

    public boolean postRunnable(Runnable task) {
        WrapperRunnable wrapper = new WrapperRunnable(task);
        pendingRunnables.put(task, wrapper);
        return handler.post(wrapper);
    }

    public void removeRunnable(Runnable task) {
        handler.removeCallbacks(pendingRunnables.get(task));
        pendingRunnables.remove(task);
    }

    public boolean postRunnableDelayed(Runnable task, long ms) {
        WrapperRunnable wrapper = new WrapperRunnable(task);
        pendingRunnables.put(task, wrapper);
        return handler.postDelayed(wrapper, ms);
    }

    protected class WrapperRunnable implements Runnable {
        protected final Runnable task;

        public WrapperRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // run() declares no checked exceptions, so catching RuntimeException and Error covers
            // everything it can throw. The entry is removed afterwards in every case.
            try {
                this.task.run();
            } catch (RuntimeException e) {
                Logging.reportErrorThrowable(e, "Handler %s, Runnable %s: %s", name, this.task.getClass().getName(), e);
            } catch (Error e) {
                Logging.reportErrorThrowable(e, "Handler %s, Runnable %s: %s", name, this.task.getClass().getName(), e);
            }
            pendingRunnables.remove(this.task);
        }
    }
}
