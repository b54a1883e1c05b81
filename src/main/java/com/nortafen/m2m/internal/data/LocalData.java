package com.nortafen.m2m.internal.data;

import android.content.Context;

/**
 * Small values the SDK keeps between runs, grouped by section (one preferences file each).
 */
public class LocalData {
    private final Context context;

    public LocalData(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getInt(String section, String key, int defaultValue) {
        return context.getSharedPreferences(section, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public void putInt(String section, String key, int value) {
        context.getSharedPreferences(section, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
