package com.nortafen.m2m.internal.log;

/**
 * One named SDK logger. Every line goes to logcat under the caller's tag, prefixed with the
 * logger's name so the sources of the SDK output can be told apart.
 */
public class LogI {
    private final String name;

    public LogI(String name) {
        this.name = name;
    }

    public void debug(String tag, String message) {
        android.util.Log.d(tag, name + ": " + message);
    }

    public void info(String tag, String message) {
        android.util.Log.i(tag, name + ": " + message);
    }

    public void log(String tag, String message) {
        info(tag, message);
    }

    public void warn(String tag, String message) {
        android.util.Log.w(tag, name + ": " + message);
    }

    public void error(String tag, String message) {
        android.util.Log.e(tag, name + ": " + message);
    }

    public void error(String tag, String message, Throwable t) {
        android.util.Log.e(tag, name + ": " + message, t);
    }
}
