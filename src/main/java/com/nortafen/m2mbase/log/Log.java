/*
 * Sends every SDK message to android.util.Log at the priority the method names. The three shared
 * Channel objects put their name and a colon in front of the message, so network.log("Tag",
 * "timeout") writes "network: timeout" at info level under "Tag". The static methods pass the
 * message through unchanged. Nothing here buffers or filters.
 */
package com.nortafen.m2mbase.log;

/**
 * The SDK's log: the channels base, network and logger, and plain calls, all on android.util.Log.
 */
public class Log {

    public static final Channel base = new Channel("base");
    public static final Channel network = new Channel("network");
    /**
     * Messages on this field carry the prefix "location", not "logger".
     */
    public static final Channel logger = new Channel("location");

    /** One log channel; its name goes in front of each message. */
    public static class Channel {
        private final String name;

        /**
         * Package-private, so code outside this package can only use the channels declared above.
         */
        Channel(String name) {
            this.name = name;
        }

        public void verbose(String tag, String message) {
            android.util.Log.v(tag, name + ": " + message);
        }

        public void debug(String tag, String message) {
            android.util.Log.d(tag, name + ": " + message);
        }

        /**
         * Writes at info priority.
         */
        public void log(String tag, String message) {
            android.util.Log.i(tag, name + ": " + message);
        }

        public void warning(String tag, String message) {
            android.util.Log.w(tag, name + ": " + message);
        }

        public void error(String tag, String message) {
            android.util.Log.e(tag, name + ": " + message);
        }
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void warning(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    /**
     * The throwable goes to the platform call, which adds its stack trace to the entry.
     */
    public static void logException(String tag, String message, Throwable e) {
        android.util.Log.e(tag, message, e);
    }
}
