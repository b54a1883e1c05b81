package com.calrefen.android.sdk;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under one tag.
 */
class Logger {

    private static final String TAG = "YuMeSDK";
    private static final Logger instance = new Logger();

    static Logger getInstance() {
        return instance;
    }

    void log(final String message) {
        Log.v(TAG, message);
    }

    void info(final String message) {
        Log.i(TAG, message);
    }

    void error(final String message) {
        Log.e(TAG, message);
    }
}
