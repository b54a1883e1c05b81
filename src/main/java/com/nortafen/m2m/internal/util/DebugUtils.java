package com.nortafen.m2m.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.nortafen.m2m.internal.data.M2MSvcConfig;

/**
 * Whether SDK debug output is on: a debuggable app, or debug logging enabled by the server config.
 */
public class DebugUtils {
    private final Context context;

    public DebugUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isDebugEnabled() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                || M2MSvcConfig.getOrLoadInstance(context).getEnableDebugLog();
    }
}
