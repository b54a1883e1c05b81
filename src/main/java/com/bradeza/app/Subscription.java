/*
 * Holds a single value and message and tells registered listeners when either changes, by posting
 * callbacks through each listener's own SafeHandler instead of calling them directly. setValue and
 * setMessage store their field, then notifyUpdated posts onUpdated to every listener.
 * notifyChanged posts onChanged instead and stores nothing. Listeners live in a WeakSet, and each
 * add, remove and iteration is done while synchronized on that set.
 */
package com.bradeza.app;

import com.bradeza.util.WeakSet;

public class Subscription<T> {

    private T value = null;
    private String message = null;
    
    /**
     * Guarded by its own monitor; any code that iterates or changes it must synchronize on it, as
     * the methods here do.
     */
    WeakSet<Listener<T>> listeners = new WeakSet<Listener<T>>();

    public void setMessage(String message) {
        this.message = message;
        notifyUpdated();
    }

    public void removeListener(Listener<T> l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    public T getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasValue() {
        return value != null;
    }

    public void addListener(final Listener<T> l) {
        if (l == null) {
            Logging.reportErrorThrowable(new NullPointerException(), "null listener");
            return;
        }
        synchronized (listeners) {
            listeners.add(l);
            // A listener added after a value exists gets one onUpdated posted right away, so it
            // need not wait for the next change; while the value is null, as before the first
            // setValue, nothing is posted.
            if (value != null) {
                l.handler.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        l.onUpdated(Subscription.this);
                    }
                });
            }
        }
    }

    protected void notifyUpdated() {
        synchronized (listeners) {
            for (final Listener<T> l : listeners) {
                // The callback runs later, when the handler runs it, so a listener reading the
                // subscription sees whatever value and message it holds then, not at posting time.
                l.handler.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        l.onUpdated(Subscription.this);
                    }
                });
            }
        }
    }

    public void setValue(T value) {
        this.value = value;
        notifyUpdated();
    }

    public void notifyChanged() {
        synchronized (listeners) {
            for (final Listener<T> l : listeners) {
                l.handler.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        l.onChanged(Subscription.this);
                    }
                });
            }
        }
    }

    public static abstract class Listener<T> {

        protected final SafeHandler handler;

        /**
         * A handler is required because every notification is delivered through it; a null handler
         * fails here rather than at the first post.
         */
        public Listener(SafeHandler handler) {
            if (handler == null) {
                throw new NullPointerException("handler cannot be null");
            }
            this.handler = handler;
        }

        public abstract void onUpdated(Subscription<T> subscription);

        public void onChanged(Subscription<T> subscription) {
            // default do nothing
        }
    }
}
