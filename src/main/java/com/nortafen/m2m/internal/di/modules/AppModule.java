/*
 * Keeps the application context and creates the local data, connectivity and debug helpers from
 * it, with one new object per call.
 */
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

/**
 * Provides the application context and the helpers built on it.
 */
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        // Stores the application context rather than the caller's, so helpers kept for the
        // process's lifetime never hold an activity.
        this.context = context.getApplicationContext();
    }

    public Context appContext() {
        return context;
    }

    public ConnectivityUtils connectivityUtils() {
        return new ConnectivityUtils(context);
    }

    public DebugUtils debugUtils() {
        return new DebugUtils(context);
    }

    public LocalData localData() {
        return new LocalData(context);
    }
}
