/*
 * Fans scan callbacks out to the registered listeners. dispatch copies the weak listener set,
 * finds the interface method by name from the runtime classes of the arguments, and hands one task
 * per listener to ExecutorUtil; each task posts the reflective call to the main looper. Listeners
 * are held weakly, so one with no strong reference elsewhere drops out without unregister.
 * register and unregister also forward each listener to M2MBeaconMonitor.
 */
package com.nortafen.m2mss.manager;

import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2mss.M2MScanListenerInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends scan events to registered listeners on the main thread. Events that are not sent through
 * dispatch go to State.getInstance().getDelegate() instead and never reach the registered listeners.
 */
public class M2MScanListenerManager implements M2MScanListenerInterface {

    private static String TAG = "inmarket." + M2MScanListenerManager.class.getSimpleName();
    /**
     * Keys are the listeners and values are placeholder objects; only key presence matters. Every
     * access locks on the map itself.
     */
    private WeakHashMap listeners = new WeakHashMap();

    private void dispatch(final String method, final Object... params) {
        Log.e(TAG, "call(" + method + ") with " + params.length + " params");
        final Map<M2MScanListenerInterface, Object> listenerRefs;
        synchronized (M2MScanListenerManager.this.listeners) {
            // Copying under the lock lets listeners register or unregister while tasks run; the
            // copied entries stay reachable from the tasks even if a listener is unregistered
            // meanwhile.
            listenerRefs = new HashMap(M2MScanListenerManager.this.listeners);
        }

        List<Runnable> invocationTasks = new ArrayList<>(listenerRefs.size());
        try {
            List<Class<?>> paramTypeList = new ArrayList<Class<?>>();
            // Every argument must be non-null since its getClass() supplies the lookup type, and
            // that runtime class must equal the declared one: a subclass of JSONObject passed to
            // onSuccessfulScan fails the lookup.
            for (Object x : params) paramTypeList.add(x.getClass());
            Class<?>[] paramTypes = paramTypeList.toArray(new Class<?>[paramTypeList.size()]);

            final Method listenerMethod =
                    M2MScanListenerInterface.class.getMethod(method, paramTypes);
            for (final Map.Entry entry : listenerRefs.entrySet()) {
                invocationTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        // The task only posts to the main looper, so the listener itself runs on
                        // the main thread whatever thread runs this task.
                        invokeOnMainThread(listenerMethod, entry, params);
                    }//run
                });
            }//for
            Log.e(TAG, "Calling executeTasks with " + invocationTasks.size() + " runnables");
            ExecutorUtil.executeTasks(invocationTasks);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException", e);
        }
    }

    /**
     * Exceptions thrown by a listener arrive wrapped in InvocationTargetException and are logged,
     * so one failing listener neither stops the others nor breaks the main thread's loop.
     */
    private static void invokeListener(Method listenerMethod,Map.Entry listenerRef,Object[] params) {
        try {
            listenerMethod.invoke(listenerRef.getKey(), params);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    private static void invokeOnMainThread(Method listenerMethod, Map.Entry entry, Object[] params) {
        // A new Handler on the main looper per call; posting from any thread queues the call
        // there.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        final java.lang.reflect.Method finalListenerMethod = listenerMethod;
        final Map.Entry finalListenerRef = entry;
        final Object[] finalParams = params;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                invokeListener(finalListenerMethod, finalListenerRef, finalParams);
            }
        });
    }

    @Override
    public void didShowScanner() {
        // No arguments, so this resolves the zero-parameter didShowScanner method.
        dispatch("didShowScanner");
    }

    @Override
    public void engagementDismissed() {
        // Goes straight to the State delegate, synchronously on the calling thread.
        State.getInstance().getDelegate().engagementDismissed();
    }

    @Override
    public void engagementNotAvailable() {
        State.getInstance().getDelegate().engagementNotAvailable();
    }

    @Override
    public void engagementReceived() {
        State.getInstance().getDelegate().engagementReceived();
    }

    @Override
    public void engagementShowing() {
        State.getInstance().getDelegate().engagementShowing();
    }

    @Override
    public void onAvailableOpps(JSONObject response) {
        State.getInstance().getDelegate().onAvailableOpps(response);
    }

    @Override
    public void onAvailableProducts(String locationId, JSONArray products) {
        // locationId and products must both be non-null for the method lookup in dispatch to
        // succeed.
        dispatch("onAvailableProducts", locationId, products);
    }

    @Override
    public void onAvailableScanLocations(JSONArray locations) {
        dispatch("onAvailableScanLocations", locations);
    }

    @Override
    public void onDetection(JSONObject response) {
        State.getInstance().getDelegate().onDetection(response);
    }

    @Override
    public void onError(JSONObject error) {
        State.getInstance().getDelegate().onError(error);
    }

    @Override
    public void onFailedScan(String locationId, JSONObject error, JSONObject response) {
        // error and response must both be non-null, since dispatch derives the lookup types from
        // them.
        dispatch("onFailedScan", locationId, error, response);
    }

    @Override
    public void onM2MServiceStopped() {
        State.getInstance().getDelegate().onM2MServiceStopped();
    }

    @Override
    public void onM2mDecisionWithData(JSONObject response) {
        State.getInstance().getDelegate().onM2mDecisionWithData(response);
    }

    @Override
    public void onScanSenseDismissed() {
        dispatch("onScanSenseDismissed");
    }

    @Override
    public void onStartM2MService() {
        State.getInstance().getDelegate().onStartM2MService();
    }

    @Override
    public void onSuccessfulScan(String locationId, JSONObject response) {
        dispatch("onSuccessfulScan", locationId, response);
    }

    /**
     * Null is ignored here but is still passed to M2MBeaconMonitor.addListener first. Registering the same
     * listener twice keeps a single entry.
     */
    public void register(M2MScanListenerInterface listener) {
        M2MBeaconMonitor.addListener(listener);
        synchronized (this.listeners) {
            if (listener != null) {
                if (listeners.get(listener) == null) {
                    listeners.put(listener, new Object());
                }
            }
        }
    }

    /**
     * Mirrors register: M2MBeaconMonitor is told first, then the entry is removed; a null or
     * unknown listener leaves the map unchanged.
     */
    public void unregister(M2MScanListenerInterface listener) {
        M2MBeaconMonitor.removeListener(listener);
        synchronized (this.listeners) {
            if (listener != null) {
                if (listeners.get(listener) != null) {
                    listeners.remove(listener);
                }
            }
        }
    }
}
