package com.nortafen.m2m.internal.analytics;

import android.content.Context;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

/**
 * Sends analytics events as SDK log events when the server config names a provider ("none" turns
 * them off) and the device is online; counts every event in local data.
 */
public class AnalyticsProvider {
    private static final String TAG = "inmarket." + AnalyticsProvider.class.getSimpleName();
    private final Context context;
    private final LocalData localData;
    private final ConnectivityUtils connectivityUtils;
    private final DebugUtils debugUtils;

    public AnalyticsProvider(Context context, LocalData localData, ConnectivityUtils connectivityUtils, DebugUtils debugUtils) {
        this.context = context;
        this.localData = localData;
        this.connectivityUtils = connectivityUtils;
        this.debugUtils = debugUtils;
    }

    public void send(String eventName) {
        localData.putInt("ANALYTICS", eventName, localData.getInt("ANALYTICS", eventName, 0) + 1);
        if (debugUtils.isDebugEnabled()) {
            Log.d(TAG, "event " + eventName);
        }
        if (!"none".equals(M2MSvcConfig.getOrLoadInstance(context).getAnalyticsProviders()) && connectivityUtils.isConnected()) {
            M2MServiceUtil.sendLogEvent(eventName, "analytics", null);
        }
    }
}
