package com.nortafen.m2m.internal.log;

/**
 * SDK logging: static android-style calls for internal traces, and named loggers for the SDK's
 * own areas (sdk, network, general) and for lines meant for the publisher (publicLogger).
 */
public final class Log {
    public static final LogI sdk = new LogI("sdk");
    public static final LogI sdkLog = sdk;
    public static final LogI logger = new LogI("location");
    public static final LogI network = new LogI("network");
    public static final LogI general = new LogI("general");
    public static final LogI publicLogger = new LogI("public");

    private Log() {
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable t) {
        android.util.Log.w(tag, message, t);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
