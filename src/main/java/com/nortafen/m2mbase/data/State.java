package com.nortafen.m2mbase.data;

import android.content.Context;

import com.nortafen.m2mbase.util.M2MBaseServiceUtil;

import java.util.UUID;

/**
 * The base layer's view of the SDK state: the app context and ad-tracking choice come from the
 * running location SDK, the device uuid is made once and kept.
 */
public class State {

    private static final State instance = new State();

    public static State getInstance() {
        return instance;
    }

    public Context getContext() {
        return com.nortafen.m2m.internal.State.getInstance().getContext();
    }

    public boolean isAppInForeground(Context context) {
        return com.nortafen.m2m.internal.State.getInstance().isAppInForeground(context);
    }

    public boolean isLimitAdTrackingEnabled() {
        return com.nortafen.m2m.internal.State.getInstance().isLimitAdTracking();
    }

    /** Null until the SDK has a context. */
    public synchronized String getDeviceUuid() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        String uuid = M2MBaseServiceUtil.getSharedPreferences(context).getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            M2MBaseServiceUtil.getSharedPreferences(context).edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    /** How the device uuid was made: the SDK generates it. */
    public String getDeviceUuidSource() {
        return getDeviceUuid() == null ? null : "generated";
    }

    public static void saveLastInitTime(Context context, long epochSeconds) {
        M2MBaseServiceUtil.getSharedPreferences(context).edit().putLong("last_init_time", epochSeconds).apply();
    }
}
